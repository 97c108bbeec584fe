/*
 * Runs the sign-up screen. The register button first checks the form through checkForm, and only
 * when that passes does doRegister send the fields to UserApiBiz.register. The four EditText
 * fields are bound once in onCreated and read again at submit time, so the values sent are
 * whatever the fields hold at the moment of the tap. A successful response and the "has account"
 * link both open LoginAct and finish this activity, so pressing back does not return here.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.UserApiBiz;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SecrecyUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.register_act)
public class RegisterAct extends MxBaseActivity {

    private EditText mEdtRealName;
    private EditText mEdtIdCard;
    private EditText mEdtMobile;
    private EditText mEdtPassword;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, true);

        LinearLayout llRegisterTitle        = findViewById(R.id.ll_register_title);
        mEdtRealName                        = findViewById(R.id.edt_real_name);
        mEdtIdCard                          = findViewById(R.id.edt_idcard);
        mEdtMobile                          = findViewById(R.id.edt_mobile_phone);
        mEdtPassword                        = findViewById(R.id.edt_password);

        // Pads the title row's top by the status-bar height that DensityUtils reports, so the
        // title content starts below the status bar.
        llRegisterTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        // 已有账号？去登录
        findViewById(R.id.tv_has_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegisterAct.this, LoginAct.class);
                startActivity(i);
                finish();
            }
        });

        // 注册按钮
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查表单
                if (checkForm()) {
                    // 注册流程
                    doRegister();
                }
            }
        });

    }

    // 检查表单
    private boolean checkForm() {
        // Checks run from top to bottom and stop at the first failure, each time showing a toast
        // and focusing the field at fault. Blankness is tested before validity, so an empty name
        // gets the fill-in message rather than the invalid-name one.
        String realName = mEdtRealName.getText().toString();
        if (StringUtils.isBlank(realName)) {
            Toast.makeText(RegisterAct.this, "请填写姓名！", Toast.LENGTH_SHORT).show();
            mEdtRealName.requestFocus();
            return false;
        }
        if (StringUtils.isInvalidName(realName)) {
            Toast.makeText(RegisterAct.this, "请填写有效姓名！", Toast.LENGTH_SHORT).show();
            mEdtRealName.requestFocus();
            return false;
        }

        String idCard = mEdtIdCard.getText().toString();
        if (StringUtils.isBlank(idCard)) {
            Toast.makeText(RegisterAct.this, "请填写身份证号！", Toast.LENGTH_SHORT).show();
            mEdtIdCard.requestFocus();
            return false;
        }
        if (StringUtils.isInvalidIDNumber(idCard)) {
            Toast.makeText(RegisterAct.this, "请填写有效的身份证号！", Toast.LENGTH_SHORT).show();
            mEdtIdCard.requestFocus();
            return false;
        }

        // Only blankness is checked for the password, so any non-blank text passes.
        String pwd = mEdtPassword.getText().toString();
        if (StringUtils.isBlank(pwd)) {
            Toast.makeText(RegisterAct.this, "请填写密码！", Toast.LENGTH_SHORT).show();
            mEdtPassword.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Shows the waiting indicator before the request and hides it in each of the three callbacks.
     * This clears the indicator on a network error, a business error or a success alike.
     */
    private void doRegister() {
        showWaitting();

        UserApiBiz.register(
                mEdtRealName.getText().toString(),
                mEdtIdCard.getText().toString(),
                mEdtMobile.getText().toString(),
                SecrecyUtils.md5(mEdtPassword.getText().toString()),
                new ResultUIListener<Boolean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideWaitting();
                    }
                    @Override
                    public void onResponse(Boolean result) {
                        hideWaitting();
                        // Any successful response, whatever its Boolean value, hands over to the
                        // login screen and closes this one.
                        Intent i = new Intent(RegisterAct.this, LoginAct.class);
                        startActivity(i);
                        finish();
                    }
                    @Override
                    public void onBizError(int bizErrCode, String msg, Request request) {
                        hideWaitting();
                    }
                }
        );
    }

    /**
     * These MxBaseActivity hooks are left empty, so title search, the right-side action, the radio
     * toggles, pre-finish, other feedback and permission results do nothing on this screen.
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
