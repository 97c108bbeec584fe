/*
 * Login screen: the user enters an account and a password, and neither may be blank. The account
 * and the result of SecrecyUtils.md5 on the password go to UserApiBiz.login while a wait indicator
 * shows. On success the returned user guid and token go into shared preferences, a login broadcast
 * is sent and the screen closes. On either error callback it only hides the indicator. A register
 * link replaces this screen with RegisterAct.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.UserApiBiz;
import com.obmeno.sciencepalace.bean.LoginBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SecrecyUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.login_act)
public class LoginAct extends MxBaseActivity {
    private EditText mEdtAccount;
    private EditText mEdtPassword;

    /**
     * These base-class hooks for permissions, title bar, radio buttons and other results do
     * nothing, because this screen reacts to none of those events.
     */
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
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onOtherFeedBack(Intent data) {

    }

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, true);

        LinearLayout llLoginTitle = findViewById(R.id.ll_login_title);
        mEdtAccount = findViewById(R.id.edt_account);
        mEdtPassword = findViewById(R.id.edt_password);

        // The top padding equals the status bar height, which keeps the title row below the status
        // bar.
        llLoginTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this),
                0, 0);
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent toIntent = new Intent(LoginAct.this, RegisterAct.class);
                startActivity(toIntent);
                // Finishing drops the login screen from the back stack, so Back from RegisterAct
                // does not return here.
                finish();
            }
        });
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkForm()) {
                    doLogin();
                }
            }
        });
    }

    /**
     * Checks the account first and stops at the first blank field, which gets a short toast and
     * the focus. For example, if both fields are empty, only the account prompt appears. Returns
     * true only when neither field is blank by StringUtils.isBlank.
     */
    private boolean checkForm() {
        if (StringUtils.isBlank(mEdtAccount.getText().toString())) {
            Toast.makeText(LoginAct.this, "请填写身份证/账号！", Toast.LENGTH_SHORT).show();
            mEdtAccount.requestFocus();
            return false;
        }
        if (StringUtils.isBlank(mEdtPassword.getText().toString())) {
            Toast.makeText(LoginAct.this, "请填写密码！", Toast.LENGTH_SHORT).show();
            mEdtPassword.requestFocus();
            return false;
        }
        return true;
    }

    private void doLogin() {
        showWaitting();
        UserApiBiz.login(mEdtAccount.getText().toString(), SecrecyUtils.md5(mEdtPassword.getText().toString()), new ResultUIListener<LoginBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // The wait indicator is hidden and the screen stays open with the typed values, so
                // the user can try again.
                hideWaitting();
            }

            @Override
            public void onResponse(LoginBean bean) {
                // The guid and token are saved before the broadcast, so anything receiving
                // LocalConfig.BROADCAST_LOGIN can already read them from shared preferences.
                SharedPreferenceUtils.put(LoginAct.this, LocalConfig.SP_USERGUID, bean.getUserguid());
                SharedPreferenceUtils.put(LoginAct.this, LocalConfig.SP_TOKEN, bean.getToken());
                Intent intent = new Intent();
                intent.setAction(LocalConfig.BROADCAST_LOGIN);
                sendBroadcast(intent);
                hideWaitting();
                finish();
            }

            @Override
            public void onBizError(int code, String errMsg, Request request) {
                // Business errors are handled like onError: the code and errMsg are not shown
                // here, and only the indicator is hidden.
                hideWaitting();
            }
        });
    }

    @Override
    protected void onPreFinish() {

    }
}
