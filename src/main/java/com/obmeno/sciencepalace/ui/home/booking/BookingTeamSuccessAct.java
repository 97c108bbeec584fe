/*
 * Shows the confirmation of a group booking built from the launching intent's extras, and reports
 * through a result code how the user left. onCreated writes the unit name, contact person, mobile,
 * business phone, visit date and head count once. Continuing to book returns 259, opening my
 * bookings or the title back view returns 258, and the system back key returns 257, each followed
 * by finish.
 */
package com.obmeno.sciencepalace.ui.home.booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.ui.my.booking.MyBookingAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

/**
 * 团队预定成功
 */
@ZIView(id = R.layout.booking_team_success_act)
public class BookingTeamSuccessAct extends MxBaseActivity {

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_booking_team_success_title);
        // Full alpha makes the title background opaque, and the status-bar-height top padding
        // keeps the title content clear of the status bar.
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0,
                0);

        if (getIntent() != null) {
            // The head count is read as a String extra, unlike the int count on the individual
            // success screen, so a caller must put a String and a missing extra shows "null 人".
            Intent intent = getIntent();
            ((TextView) findViewById(R.id.tv_unit_name)).setText(intent.getStringExtra("unit"));
            ((TextView) findViewById(R.id.tv_contact_person)).setText(intent.getStringExtra
                    ("person"));
            ((TextView) findViewById(R.id.tv_mobile)).setText(intent.getStringExtra("mobile"));
            ((TextView) findViewById(R.id.tv_business_phone)).setText(intent.getStringExtra
                    ("busiphone"));
            ((TextView) findViewById(R.id.tv_visit_date)).setText(intent.getStringExtra
                    ("visitdate"));

            ((TextView) findViewById(R.id.tv_booking_count)).setText
                    (intent.getStringExtra("count") + " 人");

        }

        findViewById(R.id.tv_to_booking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing to book returns 259 with no data.
                setResult(259);
                finish();
            }
        });
        findViewById(R.id.tv_my_booking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyBookingAct is started first, then 258 is set before this screen finishes.
                Intent intent = new Intent(BookingTeamSuccessAct.this, MyBookingAct
                        .class);
                startActivity(intent);
                setResult(258);
                finish();
            }
        });

        // The inherited mIvBack view returns 258, the same as the my-bookings button.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(258);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back returns 257 rather than the default cancelled result.
        setResult(257);
        finish();
    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onTitleCenterSearchClick(View v) {

    }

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

}
