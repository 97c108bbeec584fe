/*
 * Shows the confirmation of an individual booking from the extras it was started with, and reports
 * through a result code how the user left. onCreated copies the visitor's name, phone, ID number
 * and visit date into text views once. It does the same for the companion count and up to two
 * companions. Continuing to book returns 259, opening my bookings or the title back view returns
 * 258, and the system back key returns 257, each followed by finish.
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
 * 预定成功
 */
@ZIView(id = R.layout.booking_personal_success_act)
public class BookingPersonalSuccessAct extends MxBaseActivity {

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_booking_personal_success_title);
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0,
                0);

        if (getIntent() != null) {
            Intent intent = getIntent();
            ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name0"));
            ((TextView) findViewById(R.id.tv_contact_phone)).setText(intent.getStringExtra
                    ("phone"));
            ((TextView) findViewById(R.id.tv_idcard)).setText(intent.getStringExtra("idcard0"));
            ((TextView) findViewById(R.id.tv_visit_date)).setText(intent.getStringExtra
                    ("visitdate"));

            // Here count is an int extra: 1 hides the second companion row, and the value is shown
            // as, for example, "2 人", or "-1 人" when the extra is absent.
            int count = intent.getIntExtra("count", -1);
            if (count == 1) {
                findViewById(R.id.ll_peer_two).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.tv_peer_info)).setText(count + " 人");
            ((TextView) findViewById(R.id.tv_peer_name)).setText(intent.getStringExtra("name"));
            ((TextView) findViewById(R.id.tv_peer_name1)).setText(intent.getStringExtra("name1"));
            ((TextView) findViewById(R.id.tv_peer_idcard)).setText(intent.getStringExtra("idcard"));
            ((TextView) findViewById(R.id.tv_peer_idcard1)).setText(intent.getStringExtra("idcard1"));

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
                // MyBookingAct is started first, then result 258 is set and this screen finishes.
                Intent intent = new Intent(BookingPersonalSuccessAct.this, MyBookingAct.class);
                startActivity(intent);
                setResult(258);
                finish();
            }
        });

        // The inherited mIvBack view returns 258 like the my-bookings button, whereas the system
        // back key below returns 257.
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
        // System back returns 257 instead of the default cancelled result.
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
