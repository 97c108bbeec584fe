/*
 * Shows the booking notice; agreeing opens the personal booking form for a result. When that form
 * finishes with result code 257 or 258, this screen sets the same code as its own result and
 * closes too, so the outcome reaches whichever screen opened the notice. Any other code, including
 * 259, leaves the notice open.
 */
package com.obmeno.sciencepalace.ui.home.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.booking_personal_notice_act)
public class BookingPersonalNoticeAct extends MxBaseActivity {

    /**
     * Request code for the booking form; the result handler below checks only the result code,
     * never this value.
     */
    private static final int BOOKING_PERSONAL_REQUEST_CODE = 0x100;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout title = findViewById(R.id.ll_booking_notice_title);
        // The title bar is made opaque and padded by the status bar height so that it clears the
        // status bar.
        title.getBackground().setAlpha(255);
        title.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        findViewById(R.id.btn_agree_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookingPersonalNoticeAct.this, BookingPersonalAct.class);
                startActivityForResult(intent, BOOKING_PERSONAL_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result codes of the booking screen are passed back up
        if (resultCode == 257 || resultCode == 258) {
            // Setting the result before finish passes the same code on to this screen's caller.
            setResult(resultCode);
            finish();
        }
    }
}
