/*
 * Shows the last step of a volunteer application and submits it. If the incoming intent carries
 * "strJoinIn", the two note fields only display the passed values and the button is greyed with no
 * click listener set here. Otherwise a tap checks the form, uploads the image named by the
 * "header" extra, stores the upload result in mUploadBean and then calls doSave. doSave sends
 * every earlier extra, both notes and the upload guid to the server. On success it opens
 * VolunteerSuccessAct, and a 265 result from that screen is passed back to this screen's caller.
 */
package com.obmeno.sciencepalace.ui.my.volunteer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.UserApiBiz;
import com.obmeno.sciencepalace.api.biz.VolunteerApiBiz;
import com.obmeno.sciencepalace.bean.UploadBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.ImageUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.Calendar;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.volunteer_third_step_act)
public class VolunteerThirdStepAct extends MxBaseActivity {
    /**
     * Set only by a non-null upload response, just before doSave reads its guid, so doSave must
     * run after a successful doUploadPic.
     */
    private UploadBean mUploadBean;

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onOtherFeedBack(Intent frombackIntent) {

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
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);

        // Makes the title bar fully opaque and pads its top by the status bar height so its
        // content sits below the status bar.
        LinearLayout llTitle = findViewById(R.id.ll_volunteer_title);
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        // Read-only mode is chosen only by the presence of "strJoinIn"; the "strSpeciality" extra
        // is read without a presence check.
        if (getIntent() != null && getIntent().hasExtra("strJoinIn")) {
            ((EditText) findViewById(R.id.tv_note1)).setText(getIntent().getStringExtra("strJoinIn"));
            findViewById(R.id.tv_note1).setEnabled(false);
            findViewById(R.id.tv_note1).setFocusable(false);
            ((EditText) findViewById(R.id.tv_note1)).setKeyListener(null);

            ((EditText) findViewById(R.id.tv_note2)).setText(getIntent().getStringExtra("strSpeciality"));
            findViewById(R.id.tv_note2).setEnabled(false);
            findViewById(R.id.tv_note2).setFocusable(false);
            ((EditText) findViewById(R.id.tv_note2)).setKeyListener(null);
            findViewById(R.id.btn_commit_apply).setBackgroundColor(Color.parseColor("#bbbbbb"));
        } else {
            // One filter instance is shared by both note fields; it holds no per-field state, so
            // sharing is harmless.
            InputFilter emojiFilter = new InputFilter() {
                Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The match is run over the whole source, not only start..end, so one matching
                    // character rejects the entire insertion. For example, pasting six letters
                    // plus one matching symbol inserts nothing and shows the toast.
                    if (emoji.matcher(source).find()) {
                        Toast.makeText(VolunteerThirdStepAct.this, "不支持输入表情", Toast.LENGTH_LONG).show();
                        return "";
                    }
                    // Returning null keeps the inserted text unchanged, as the InputFilter
                    // contract defines.
                    return null;
                }
            };

            ((EditText) findViewById(R.id.tv_note1)).setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(100)});
            ((EditText) findViewById(R.id.tv_note2)).setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(100)});


            // Both note fields run the emoji filter before a 100-character limit. The click
            // disables the button and shows the wait dialog before validating, so further taps are
            // ignored while a submission runs; a failed check restores both.
            findViewById(R.id.btn_commit_apply).setOnClickListener(v -> {

                findViewById(R.id.btn_commit_apply).setEnabled(false);
                showWaitting();
                if (checkForm()) {
                    this.doUploadPic();
                } else {
                    findViewById(R.id.btn_commit_apply).setEnabled(true);
                    hideWaitting();
                }
            });
        }


    }

    /**
     * Sends the stored token (an empty string if none) and the "header" image, encoded by
     * ImageUtils.encode. Both error callbacks re-enable the button and hide the wait dialog
     * without a message. A null body adds a toast. A real body is stored and chained into doSave,
     * which leaves the wait dialog showing.
     */
    private void doUploadPic() {
        UserApiBiz.uploadFile((String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, ""), ImageUtils.encode(getIntent().getStringExtra("header")), new ResultUIListener<UploadBean>() {
            @Override
            public void onError(Request request, Exception e) {
                findViewById(R.id.btn_commit_apply).setEnabled(true);
                hideWaitting();

            }

            @Override
            public void onResponse(UploadBean uploadBean) {
                if (null == uploadBean) {
                    findViewById(R.id.btn_commit_apply).setEnabled(true);
                    hideWaitting();
                    Toast.makeText(VolunteerThirdStepAct.this, "保存失败", Toast.LENGTH_SHORT).show();

                } else {
                    mUploadBean = uploadBean;
                    doSave();
                }
            }

            @Override
            public void onBizError(int code, String message, Request request) {
                findViewById(R.id.btn_commit_apply).setEnabled(true);
                hideWaitting();

            }
        });
    }

    /**
     * Checks the first note before the second and returns at the first blank one, so a tap shows
     * at most one toast.
     */
    private boolean checkForm() {
        if (StringUtils.isBlank(((EditText) findViewById(R.id.tv_note1)).getText().toString())) {
            Toast.makeText(this, "请填写参加过何种志愿工作或培训", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isBlank(((EditText) findViewById(R.id.tv_note2)).getText().toString())) {
            Toast.makeText(this, "请填写有何特长", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Reads the token again rather than reusing the one from the upload. It builds the request
     * from the original intent's extras, so those extras must still be present.
     */
    private void doSave() {
        String token = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, "");
        Intent intent = getIntent();

        // Age is the current calendar year minus the text before the first dash in "birth",
        // ignoring month and day. A birth year two below the current year gives 2, even if the
        // birthday has not passed yet.
        int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(intent.getStringExtra("birth").split("-")[0]);
        // The uploaded image is sent by the guid held in mUploadBean, as the fourth argument.
        VolunteerApiBiz.insertVolunteerInfo(token, intent.getStringExtra("strIdentityType"), intent.getStringExtra("strVolunteerName"), mUploadBean.getGuid(),
                intent.getStringExtra("sex"), intent.getStringExtra("birth"), intent.getStringExtra("strPoliticalStatus"),
                intent.getStringExtra("strCollege"), intent.getStringExtra("strMajor"), intent.getStringExtra("strEducation"),
                intent.getStringExtra("strWorkUnit"), ((EditText) findViewById(R.id.tv_note1)).getText().toString(),
                ((EditText) findViewById(R.id.tv_note2)).getText().toString(), age, new ResultUIListener<Boolean>() {
            @Override
            public void onError(Request request, Exception e) {
                findViewById(R.id.btn_commit_apply).setEnabled(true);
                hideWaitting();

            }

            @Override
            public void onResponse(Boolean aBoolean) {
                // The Boolean is not inspected: any response hides the wait dialog and opens the
                // success screen with the button still disabled.
                hideWaitting();
                Intent intent = new Intent(VolunteerThirdStepAct.this, VolunteerSuccessAct.class);
                startActivityForResult(intent, 263);
            }

            @Override
            public void onBizError(int code, String message, Request request) {
                findViewById(R.id.btn_commit_apply).setEnabled(true);

                hideWaitting();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 263 returning 265 closes this screen and hands 265 to its caller; any other
        // result leaves it open.
        if (requestCode == 263 && resultCode == 265) {
            setResult(265);
            finish();
        }
    }

    @Override
    protected void onTitleCenterSearchClick(View v) {

    }

    @Override
    protected void onTitleRightOperationClick(View v) {

    }
}
