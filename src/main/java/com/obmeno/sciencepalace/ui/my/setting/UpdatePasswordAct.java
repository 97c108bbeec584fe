/*
 * Password change screen. checkForm validates the three fields in order, and only when it passes
 * does doUpdate send the old and new passwords to the server. Both passwords go through
 * SecrecyUtils.md5 before UserApiBiz.updatePassWord; the confirmation field is checked only on the
 * device and never sent. A response closes the screen after a toast, while either error callback
 * just hides the waiting indicator and leaves the fields filled for another try.
 */
package com.obmeno.sciencepalace.ui.my.setting;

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
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SecrecyUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView( id = R.layout.update_password_act )
public class UpdatePasswordAct extends MxBaseActivity {

    private LinearLayout mLlUpdatePasswordTitle;
    private EditText mEdtOldPW;
    private EditText mEdtNewPw;
    private EditText mEdtConfirmNewPW;

    @Override
    protected void onCreated( @Nullable Bundle savedInstanceState ) {
        OsUtils.setSystemBarLight( this, false );

        mLlUpdatePasswordTitle = findViewById( R.id.ll_update_password_title );
        mEdtOldPW = findViewById( R.id.edt_old_password );
        mEdtNewPw = findViewById( R.id.edt_new_password );
        mEdtConfirmNewPW = findViewById( R.id.edt_confirm_new_password );
        // Opaque title background, pushed below the status bar by padding equal to its height.
        mLlUpdatePasswordTitle.getBackground().setAlpha( 255 );
        int statusBarHeight = DensityUtils.getStatusBarHeightByResource( this );
        mLlUpdatePasswordTitle.setPadding( 0, statusBarHeight, 0, 0 );

        findViewById( R.id.tv_update ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( checkForm() ) {
                    doUpdate();
                }
            }
        } );
    }

    private void doUpdate() {
        showWaitting();
        // The token comes from shared preferences, or is an empty string when none is stored.
        String tokenStr = ( String ) SharedPreferenceUtils.get( this, LocalConfig.SP_TOKEN, "" );
        String oldPwStr = mEdtOldPW.getText().toString();
        String newPwStr = mEdtNewPw.getText().toString();
        UserApiBiz.updatePassWord( tokenStr, SecrecyUtils.md5( oldPwStr ), SecrecyUtils.md5( newPwStr ), new ResultUIListener<Boolean>() {
            @Override
            public void onError( Request request, Exception e ) {
                hideWaitting();
            }

            @Override
            public void onResponse( Boolean aBoolean ) {
                hideWaitting();
                Toast.makeText( UpdatePasswordAct.this,
                        "\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff0c\u4e0b\u6b21\u767b\u5f55\u8bf7\u4f7f\u7528\u65b0\u5bc6\u7801\u3002",
                        Toast.LENGTH_SHORT ).show();
                finish();
            }

            // The business error's code and message are not shown, and the form stays as typed.
            @Override
            public void onBizError( int code, String msg, Request request ) {
                hideWaitting();
            }
        } );
    }

    /**
     * Returns false at the first check that fails, after a toast and after moving focus to the
     * field to correct. The order is blank old password, blank new password, blank confirmation,
     * then a new password that differs from the confirmation.
     */
    private boolean checkForm() {
        String oldPwStr = mEdtOldPW.getText().toString();
        if ( StringUtils.isBlank( oldPwStr ) ) {
            Toast.makeText( this, "\u8bf7\u586b\u5199\u65e7\u5bc6\u7801", Toast.LENGTH_SHORT ).show();
            mEdtOldPW.requestFocus();
            return false;
        }

        String newPwStr = mEdtNewPw.getText().toString();
        if ( StringUtils.isBlank( newPwStr ) ) {
            Toast.makeText( this, "\u8bf7\u586b\u5199\u65b0\u5bc6\u7801", Toast.LENGTH_SHORT ).show();
            mEdtNewPw.requestFocus();
            return false;
        }

        String confirmPwStr = mEdtConfirmNewPW.getText().toString();
        if ( StringUtils.isBlank( confirmPwStr ) ) {
            Toast.makeText( this, "\u8bf7\u586b\u5199\u786e\u8ba4\u65b0\u5bc6\u7801", Toast.LENGTH_SHORT ).show();
            mEdtConfirmNewPW.requestFocus();
            return false;
        }

        // Compares the exact text, so "abc" and "abc " count as different.
        if ( !newPwStr.equals( confirmPwStr ) ) {
            Toast.makeText( this, "\u65b0\u5bc6\u7801\u4e0e\u786e\u8ba4\u5bc6\u7801\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT ).show();
            mEdtConfirmNewPW.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * MxBaseActivity callbacks this screen does not use.
     */
    @Override
    protected void onOtherFeedBack( Intent intent ) {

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

    @Override
    protected void onTitleCenterSearchClick( View view ) {

    }

    @Override
    protected void onTitleRightOperationClick( View view ) {

    }

    @Override
    protected void requestPermissionSuccess( int requestCode ) {

    }

    @Override
    protected void requestPermissionFail( int requestCode ) {

    }
}
