/*
 * Final confirmation screen of the volunteer flow. It styles the title bar like the step screens,
 * opaque with status-bar-height top padding, and reports result 265 when it finishes.
 */
package com.obmeno.sciencepalace.ui.my.volunteer;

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

@ZIView(id = R.layout.volunteer_success_act)
public class VolunteerSuccessAct extends MxBaseActivity {
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(VolunteerSuccessAct.this, false);
        LinearLayout titles = findViewById(R.id.ll_volunteer_title);
        titles.getBackground().setAlpha(255);
        titles.setPadding(0, DensityUtils.getStatusBarHeightByResource(VolunteerSuccessAct.this), 0, 0);
    }

    @Override
    protected void onPreFinish() {
        // The step screens, which start their children with request 263, check for 265 to return
        // it upward and close in turn.
        setResult(265);
    }

    /**
     * Unused base-class hooks, left empty.
     */
    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onOtherFeedBack(Intent data) {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

    }
}
