/*
 * Sign-up form for an activity. It shows the stored user's name and ID, lets the phone number be
 * edited, and lets the user pick 0, 1 or 2 companions. The sign button runs checkForm and then
 * doConmit, which posts the sign-up with the activity guid and time guid taken from the launching
 * intent. On success, the returned sign-in code goes to RecentActivitiesSignSuccessAct, started
 * with request code 256. When that screen returns 256, this one also returns 256 and closes.
 */
package com.obmeno.sciencepalace.ui.home.recentactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.ActivityApiBiz;
import com.obmeno.sciencepalace.bean.UserInfoBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * 说明: 活动报名
 */
@ZIView(id = R.layout.recent_activities_sign_act)
public class RecentActivitiesSignAct extends MxBaseActivity {
    private ImageView mIvNone;
    private ImageView mIvOne;
    private ImageView mIvTwo;
    private EditText mEdtPhone;

    /**
     * Parsed in onCreated from the JSON stored under SP_USERINFO. It stays null when nothing is
     * stored, and checkForm then blocks the submit.
     */
    private UserInfoBean userinfo;
    /**
     * Companion count picked with the three round checkboxes. It starts at 0, the int default, is
     * sent to the server, and is shown on the success screen.
     */
    private int mPeerCount;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_activities_sign_title);
        mIvNone = findViewById(R.id.iv_none);
        mIvOne = findViewById(R.id.iv_one);
        mIvTwo = findViewById(R.id.iv_two);
        mEdtPhone = findViewById(R.id.edt_phone);

        llTitle.getBackground().setAlpha(255);//0~255透明度值
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // doConmit reads userinfo's name and ID, so it runs only after checkForm has
                // confirmed that userinfo is set and the phone is not blank.
                if (checkForm()) {
                    doConmit();
                }
            }
        });
        // The three option rows act as a radio group. Each row sets mPeerCount and marks its own
        // icon with checkbox_round_1, while the other two icons get checkbox_round_0.
        findViewById(R.id.ll_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPeerCount = 0;
                mIvNone.setImageResource(R.drawable.checkbox_round_1);
                mIvOne.setImageResource(R.drawable.checkbox_round_0);
                mIvTwo.setImageResource(R.drawable.checkbox_round_0);
            }
        });
        findViewById(R.id.ll_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPeerCount = 1;
                mIvNone.setImageResource(R.drawable.checkbox_round_0);
                mIvOne.setImageResource(R.drawable.checkbox_round_1);
                mIvTwo.setImageResource(R.drawable.checkbox_round_0);
            }
        });
        findViewById(R.id.ll_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPeerCount = 2;
                mIvNone.setImageResource(R.drawable.checkbox_round_0);
                mIvOne.setImageResource(R.drawable.checkbox_round_0);
                mIvTwo.setImageResource(R.drawable.checkbox_round_1);
            }
        });

        // User info is stored as a JSON string with an empty default. When it is blank, the name,
        // ID and phone views keep their layout values and userinfo stays null.
        String userJson = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_USERINFO, "");
        if (StringUtils.isNotBlank(userJson)) {
            userinfo = new Gson().fromJson(userJson, UserInfoBean.class);

            ((TextView) findViewById(R.id.tv_name)).setText(userinfo.getUserName());
            ((TextView) findViewById(R.id.tv_idcard)).setText(userinfo.getIdCard());
            // A missing phone number becomes an empty field, which checkForm rejects until a
            // number is typed.
            mEdtPhone.setText(userinfo.getTelphone() == null ? "" : userinfo.getTelphone());
        }
    }

    /**
     * The phone is checked: a blank value shows a toast, moves focus to the field and blocks the
     * submit. Without a stored user, whose name and ID the sign-up sends, a toast says so and the
     * submit is blocked too.
     */
    private boolean checkForm() {
        if (StringUtils.isBlank(mEdtPhone.getText().toString())) {
            Toast.makeText(this, "请填写电话", Toast.LENGTH_SHORT).show();
            mEdtPhone.requestFocus();
            return false;
        }
        if (userinfo == null) {
            Toast.makeText(this, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void doConmit() {
        showWaitting();
        String phone = mEdtPhone.getText().toString();
        // Both guids come from the launching screen's extras act_guid and act_time_guid. The token
        // is read from SP_TOKEN with an empty default.
        String guid = getIntent().getStringExtra("act_guid");
        String timeGuid = getIntent().getStringExtra("act_time_guid");

        ActivityApiBiz.addActivityUser(guid,
                (String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, ""),
                userinfo.getUserName(), phone, userinfo.getIdCard(), mPeerCount, timeGuid,
                new ResultUIListener<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only the waiting dialog is closed; the form keeps its values
                        // so the user can submit again.
                        hideWaitting();
                    }

                    @Override
                    public void onResponse(String signInCode) {
                        hideWaitting();
                        Intent intent = new Intent(RecentActivitiesSignAct.this,RecentActivitiesSignSuccessAct.class);
                        intent.putExtra("name", userinfo.getUserName());
                        intent.putExtra("idcard", userinfo.getIdCard());
                        intent.putExtra("phone", mEdtPhone.getText().toString());
                        intent.putExtra("peerCount",String.valueOf(mPeerCount));
                        // Double quotes are stripped from the returned code; for example, a
                        // response of "A1" with quote marks is passed on as A1, and the success
                        // screen builds it into the QR code.
                        intent.putExtra("qrcode",signInCode.replace("\"",""));
                        // Request code 256 is what onActivityResult checks when this screen comes
                        // back.
                        startActivityForResult(intent,256);
                    }

                    @Override
                    public void onBizError(int status, @Nullable String msg, Request request) {
                        hideWaitting();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 256. The success screen sets that
        // result in onPreFinish, so returning from it closes this form as well.
        if (requestCode == 256 && resultCode ==256){
            //从报名成功页面关闭本页面回到活动详情页
            setResult(256);
            finish();
        }
    }

    /**
     * These MxBaseActivity hooks are left empty on this screen.
     */
    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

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

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void onPreFinish() {

    }
}
