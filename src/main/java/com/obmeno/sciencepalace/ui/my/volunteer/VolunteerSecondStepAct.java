/*
 * Second screen of the volunteer application, with two modes chosen by the launching intent. When
 * strCollege is present, the record's school, major, education and work unit are shown locked, and
 * the next button passes only strJoinIn and strSpeciality to the third step. Otherwise the four
 * fields are editable and validated. Its next button copies every first-step extra and adds these
 * four before starting the third step with request 263. A 265 result from the third step is
 * returned upward, and this screen finishes.
 */
package com.obmeno.sciencepalace.ui.my.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.volunteer_second_step_act)
public class VolunteerSecondStepAct extends MxBaseActivity {
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(VolunteerSecondStepAct.this, false);
        LinearLayout titles = findViewById(R.id.ll_volunteer_title);
        titles.getBackground().setAlpha(255);
        titles.setPadding(0, DensityUtils.getStatusBarHeightByResource(VolunteerSecondStepAct.this), 0, 0);

        // Read-only mode depends only on the strCollege extra, which the first step adds when it
        // found an existing record.
        if (getIntent() != null && getIntent().hasExtra("strCollege")) {
            setInfos();
        } else {
            findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first-step extras are copied unchanged from this screen's own intent and
                    // the four typed values are added, so the third step receives the whole form
                    // so far.
                    if (checkForm()) {
                        String strCollege = ((EditText) findViewById(R.id.edt_school)).getText().toString();
                        String strMajor = ((EditText) findViewById(R.id.edt_major)).getText().toString();
                        String strEducation = ((EditText) findViewById(R.id.edt_degree)).getText().toString();
                        String strWorkUnit = ((EditText) findViewById(R.id.edt_unite)).getText().toString();
                        Intent intent = new Intent(VolunteerSecondStepAct.this, VolunteerThirdStepAct.class);
                        intent.putExtra("strIdentityType", getIntent().getStringExtra("strIdentityType"));
                        intent.putExtra("strVolunteerName", getIntent().getStringExtra("strVolunteerName"));
                        intent.putExtra("birth", getIntent().getStringExtra("birth"));
                        intent.putExtra("strPoliticalStatus", getIntent().getStringExtra("strPoliticalStatus"));
                        intent.putExtra("age", getIntent().getStringExtra("age"));
                        intent.putExtra("header", getIntent().getStringExtra("header"));
                        intent.putExtra("sex", getIntent().getStringExtra("sex"));
                        intent.putExtra("strCollege", strCollege);
                        intent.putExtra("strMajor", strMajor);
                        intent.putExtra("strEducation", strEducation);
                        intent.putExtra("strWorkUnit", strWorkUnit);
                        startActivityForResult(intent, 263);
                    }

                }
            });
        }
    }

    /**
     * Locks each field the same way as the first step's read-only mode: disabled, not focusable,
     * and with no key listener.
     */
    private void setInfos() {
        ((EditText) findViewById(R.id.edt_school)).setText(getIntent().getStringExtra("strCollege"));
        findViewById(R.id.edt_school).setEnabled(false);
        findViewById(R.id.edt_school).setFocusable(false);
        ((EditText) findViewById(R.id.edt_school)).setKeyListener(null);
        ((EditText) findViewById(R.id.edt_major)).setText(getIntent().getStringExtra("strMajor"));
        findViewById(R.id.edt_major).setEnabled(false);
        findViewById(R.id.edt_major).setFocusable(false);
        ((EditText) findViewById(R.id.edt_major)).setKeyListener(null);
        ((EditText) findViewById(R.id.edt_degree)).setText(getIntent().getStringExtra("strEducation"));
        findViewById(R.id.edt_degree).setEnabled(false);
        findViewById(R.id.edt_degree).setFocusable(false);
        ((EditText) findViewById(R.id.edt_degree)).setKeyListener(null);
        ((EditText) findViewById(R.id.edt_unite)).setText(getIntent().getStringExtra("strWorkUnit"));
        findViewById(R.id.edt_unite).setEnabled(false);
        findViewById(R.id.edt_unite).setFocusable(false);
        ((EditText) findViewById(R.id.edt_unite)).setKeyListener(null);

        findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VolunteerSecondStepAct.this, VolunteerThirdStepAct.class);
                intent.putExtra("strJoinIn",getIntent().getStringExtra("strJoinIn"));
                intent.putExtra("strSpeciality",getIntent().getStringExtra("strSpeciality"));
                startActivityForResult(intent, 263);
            }
        });
    }

    /**
     * Requires school, major, education and work unit in that order; the first blank one shows a
     * toast and ends the check.
     */
    private boolean checkForm() {
        if (StringUtils.isBlank(((EditText) findViewById(R.id.edt_school)).getText().toString())) {
            Toast.makeText(VolunteerSecondStepAct.this, "请填写院校", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isBlank(((EditText) findViewById(R.id.edt_major)).getText().toString())) {
            Toast.makeText(VolunteerSecondStepAct.this, "请填写所学专业", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isBlank(((EditText) findViewById(R.id.edt_degree)).getText().toString())) {
            Toast.makeText(VolunteerSecondStepAct.this, "请填写学历", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isBlank(((EditText) findViewById(R.id.edt_unite)).getText().toString())) {
            Toast.makeText(VolunteerSecondStepAct.this, "请填写工作单位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the first step, this calls super first for every result, cancellations included.
        super.onActivityResult(requestCode, resultCode, data);
        // The 265 result from the third step is passed back and this screen closes, continuing the
        // unwind toward the first step.
        if (requestCode == 263 && resultCode == 265) {
            setResult(265);
            finish();
        }
    }

    /**
     * Base-class hooks this screen leaves empty.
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
    protected void onPreFinish() {

    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

    }
}
