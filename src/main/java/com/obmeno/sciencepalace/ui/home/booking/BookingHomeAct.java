/*
 * Booking entry screen with a personal button and a team button. Each button checks the stored
 * login token: if the token is blank it opens LoginAct without waiting for a result; otherwise it
 * opens the matching notice screen for a result. When any screen started for a result returns
 * result code 258, this screen closes too.
 */
package com.obmeno.sciencepalace.ui.home.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.ui.singlepage.LoginAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

/**
 * 预约首页
 */
@ZIView(id = R.layout.booking_home_act)
public class BookingHomeAct extends MxBaseActivity {

    /**
     * Sent with both notice screens; onActivityResult checks only resultCode, not this code.
     */
    private static final int BOOKING_REQUEST_CODE = 256;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {

        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_booking_home_title);
        // Makes the title background opaque and pads it down by the status bar height.
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);
        findViewById(R.id.iv_booking_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read on every tap, so logging in through LoginAct takes effect on
                // the next tap. A missing token defaults to "", which StringUtils.isBlank treats
                // as logged out.
                String token = (String) SharedPreferenceUtils.get(BookingHomeAct.this, LocalConfig.SP_TOKEN, "");
                if (StringUtils.isBlank(token)) {
                    Intent intent = new Intent(BookingHomeAct.this, LoginAct.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BookingHomeAct.this, BookingPersonalNoticeAct.class);
                    startActivityForResult(intent, BOOKING_REQUEST_CODE);
                }
            }
        });
        // Same login check as the personal button, leading to the team notice screen instead.
        findViewById(R.id.iv_booking_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = (String) SharedPreferenceUtils.get(BookingHomeAct.this, LocalConfig.SP_TOKEN, "");
                if (StringUtils.isBlank(token)) {
                    Intent intent = new Intent(BookingHomeAct.this, LoginAct.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BookingHomeAct.this, BookingTeamNoticeAct.class);
                    startActivityForResult(intent, BOOKING_REQUEST_CODE);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies; result code 258 closes this screen as well.
        if (258 == resultCode) {
            this.finish();
        }
    }

    /**
     * This and the following overrides are empty base-class hooks with no effect here.
     */
    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onTitleCenterSearchClick(View centerView) {

    }

    @Override
    protected void onTitleRightOperationClick(View rightView) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }
}
