/*
 * Collects and validates the names and ID numbers of one or two companions for an individual
 * booking, then returns them to the screen that started it. onCreated wires the views and reads
 * the companion count and any earlier entries from the launching intent. It also sets up the
 * confirm button, which runs checkForm. checkForm copies the edit texts into the four peer fields,
 * and only when every check passes are those fields packed into the result intent with code 256.
 * The count field set in onCreated decides both whether the second block is shown and whether
 * checkForm validates it.
 */
package com.obmeno.sciencepalace.ui.home.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.bean.UserInfoBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

/**
 * 非单人
 */
@ZIView(id = R.layout.booking_personal_peerinfo_act)
public class BookingPersonalPeerInfoAct extends MxBaseActivity {

    /**
     * The first pair of edit texts holds the first companion; the pair suffixed 1 holds the
     * second.
     */
    private EditText mEdtName, mEdtIdCard, mEdtName1, mEdtIdCard1;
    /**
     * Companion count from the launching intent, -1 when the extra is absent; only the value 2
     * makes checkForm validate the second companion.
     */
    private int count;

    /**
     * Filled by checkForm and sent back on confirm; with count 1 the second pair is never read, so
     * name1 and idcard1 go back as empty strings.
     */
    private String peerName = "", peerIdCard = "", peerName1 = "", peerIdCard1 = "";

    @Override
    protected void onCreated(@Nullable Bundle bundle) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_booking_personal_peer_title);
        mEdtName = findViewById(R.id.edt_peer_name);
        mEdtIdCard = findViewById(R.id.edt_idcard);
        mEdtName1 = findViewById(R.id.edt_peer_name2);
        mEdtIdCard1 = findViewById(R.id.edt_idcard2);
        // Full alpha (255) makes the title background opaque, and top padding equal to the status
        // bar height keeps the title content below the status bar.
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0,
                0);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkForm returns false it has already shown a toast and focused the
                // offending field, so no result is set and the screen stays open.
                if (checkForm()) {
                    Intent intent = new Intent();
                    intent.putExtra("name", peerName);
                    intent.putExtra("idcard", peerIdCard);
                    intent.putExtra("name1", peerName1);
                    intent.putExtra("idcard1", peerIdCard1);
                    setResult(256, intent);
                    finish();
                }
            }
        });

        if (getIntent() != null) {
            Intent intent = getIntent();
            count = intent.getIntExtra("count", -1);
            // Count 1 hides the second companion block; any other value, including the -1 default,
            // leaves it visible.
            if (count == 1) {
                findViewById(R.id.ll_two_peer_info).setVisibility(View.GONE);
            }//获取传递过来的第一个同行人姓名、身份证以及第二个同行人姓名、身份证
            // Extras from the caller prefill the form so earlier entries reappear; a missing extra
            // gives null, which the edit text shows as empty.
            mEdtName.setText(intent.getStringExtra("name"));
            mEdtIdCard.setText(intent.getStringExtra("idcard"));
            mEdtName1.setText(intent.getStringExtra("name1"));
            mEdtIdCard1.setText(intent.getStringExtra("idcard1"));
        }
    }

    /**
     * 校验同行人表单
     */
    private boolean checkForm() {
		// The stored user profile is parsed only when its JSON string is non-blank; otherwise bean
		// stays null and both checks against the user's own ID number are skipped.
		String strJson = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_USERINFO, "");
		UserInfoBean bean = null;
		if (StringUtils.isNotBlank(strJson)) {
			bean = new Gson().fromJson(strJson, UserInfoBean.class);
		}

        // Checks run in a fixed order (blank name, invalid name, blank ID, invalid ID, same ID as
        // the user) and stop at the first failure, so the user sees one message at a time.
        peerName = mEdtName.getText().toString();
        if (StringUtils.isBlank(peerName)) {
            Toast.makeText(this, "请填写第一名同行人姓名", Toast.LENGTH_SHORT).show();
            mEdtName.requestFocus();
            return false;
        }

        if (StringUtils.isInvalidName(peerName)) {
            Toast.makeText(this, "请填写有效的第一名同行人姓名", Toast.LENGTH_SHORT).show();
            mEdtName.requestFocus();
            return false;
        }

        peerIdCard = mEdtIdCard.getText().toString();
        if (StringUtils.isBlank(peerIdCard)) {
            Toast.makeText(this, "请填写第一名同行人身份证", Toast.LENGTH_SHORT).show();
            mEdtIdCard.requestFocus();
            return false;
        }

        if (StringUtils.isInvalidIDNumber(peerIdCard)) {
            Toast.makeText(this, "请填写有效的第一名同行人身份证", Toast.LENGTH_SHORT).show();
            mEdtIdCard.requestFocus();
            return false;
        }

        // An exact string match against the stored profile's ID number stops the booking user from
        // listing themselves as a companion.
        if (null != bean && bean.getIdCard().equals(peerIdCard)) {
            Toast.makeText(this, "第一名同行人身份证不能跟您的身份证相同", Toast.LENGTH_SHORT).show();
            mEdtIdCard.requestFocus();
            return false;
        }

        // The second companion goes through the same checks only when count is 2; with count 1 the
        // method returns true right after the first companion's checks.
        if (count == 2) {
            peerName1 = mEdtName1.getText().toString();
            if (StringUtils.isBlank(peerName1)) {
                Toast.makeText(this, "请填写第二名同行人姓名", Toast.LENGTH_SHORT).show();
                mEdtName1.requestFocus();
                return false;
            }

            if (StringUtils.isInvalidName(peerName1)) {
                Toast.makeText(this, "请填写有效的第二名同行人姓名", Toast.LENGTH_SHORT).show();
                mEdtName1.requestFocus();
                return false;
            }

            peerIdCard1 = mEdtIdCard1.getText().toString();
            if (StringUtils.isBlank(peerIdCard1)) {
                Toast.makeText(this, "请填写第二名同行人身份证", Toast.LENGTH_SHORT).show();
                mEdtIdCard1.requestFocus();
                return false;
            }

            if (StringUtils.isInvalidIDNumber(peerIdCard1)) {
                Toast.makeText(this, "请填写有效的第二名同行人身份证", Toast.LENGTH_SHORT)
                        .show();
                mEdtIdCard1.requestFocus();
                return false;
            }

            if (null != bean && bean.getIdCard().equals(peerIdCard1)) {
                Toast.makeText(this, "第二名同行人身份证不能跟您的身份证相同", Toast.LENGTH_SHORT).show();
                mEdtIdCard1.requestFocus();
                return false;
            }

        }

        return true;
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
