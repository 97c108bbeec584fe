/*
 * Edits one profile text value for PersonalInfoAct: the caller passes a "type" (1, 2 or 3) that
 * picks the title, and a "value" that prefills the field. Save returns the edited text under the
 * "value" extra with result code 0x104, and the caller recognises the result by that extra rather
 * than by the code.
 */
package com.obmeno.sciencepalace.ui.my.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

/**
 * 用户信息编辑
 */
@ZIView(id = R.layout.personal_info_edit_act)
public class PersonalInfoEditAct extends MxBaseActivity{

    private TextView mTitle;
    private EditText mEdtValue;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout myLayout = findViewById(R.id.ll_my_personal_info);
        mTitle = findViewById(R.id.tv_title);
        mEdtValue = findViewById(R.id.edt_value);
        myLayout.getBackground().setAlpha(255);
        myLayout.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);
        // Without both extras, the title and field keep their layout defaults; an unknown type
        // closes the screen.
        if (getIntent() != null && getIntent().hasExtra("type") && getIntent().hasExtra("value")) {
            int type = getIntent().getIntExtra("type", -1);
            String value = getIntent().getStringExtra("value");
            switch (type) {
                case 1:
                    mTitle.setText("姓名");
                    break;
                case 2:
                    mTitle.setText("身份证号");
                    break;
                case 3:
                    mTitle.setText("电话");
                    break;
                default:
                    finish();
                    break;
            }
            mEdtValue.setText(value);
        }
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("value", mEdtValue.getText().toString());
                // 0x104 is neither RESULT_OK nor RESULT_CANCELED; PersonalInfoAct picks this
                // result up because its "value" extra is present.
                setResult(0x104, intent);
                finish();
            }
        });
    }

    /**
     * Base-class hooks that this screen leaves empty.
     */
    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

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
    protected void onPreFinish() {

    }

    @Override
    protected void onTitleCenterSearchClick(View v) {

    }

    @Override
    protected void onTitleRightOperationClick(View v) {

    }
}
