/*
 * Shows the splash layout for 3000 ms, then opens MainAct and finishes, so pressing back does not
 * return to the splash.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.ui.MainAct;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.splash_act)
public class SplashAct extends MxBaseActivity{

    private Handler mHandler;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        // The callback runs on the thread that created the handler. Returning false lets Handler
        // also call its own handleMessage, which does nothing by default.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                startActivity(new Intent(getApplicationContext(),MainAct.class));
                finish();
                return false;
            }
        });
        // The message code 0 is not read by the callback; only the 3000 ms delay matters.
        mHandler.sendEmptyMessageDelayed(0,3000);
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages means that if the splash is destroyed before 3000 ms pass, the
        // callback no longer opens MainAct afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * These MxBaseActivity hooks are left empty, so their events do nothing on the splash screen.
     */
    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }
}
