/*
 * Shows the group visit notes fetched from the server and lets the user open the group booking
 * form only after ticking the agreement box. onCreated wires the agreement row and the agree
 * button, then calls getNotice, which shows the waiting indicator and fills the content view when
 * the notes arrive. mProtocolFlag, flipped by the agreement row, gates the agree button. When the
 * group form reports result code 257 or 258, onActivityResult passes the same code on and closes
 * this screen too.
 */
package com.obmeno.sciencepalace.ui.home.booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.ConfigManageBiz;
import com.obmeno.sciencepalace.bean.VisitNotesBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * 团队预定须知
 */
@ZIView(id = R.layout.booking_team_notice_act)
public class BookingTeamNoticeAct extends MxBaseActivity {

    /**
     * Request code for the group booking form; onActivityResult does not check it.
     */
    private static final int BOOKING_TEAM_REQUEST_CODE = 256;

    private TextView mTvNoticeContent;

    private ImageView mIvProtocol;
    /**
     * Stays false until the agreement row has been tapped an odd number of times.
     */
    private boolean mProtocolFlag;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_booking_notice_title);
        mIvProtocol = findViewById(R.id.iv_team_protocol);
        mTvNoticeContent = findViewById(R.id.tv_notice_content);
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0,
                0);

        findViewById(R.id.btn_agree_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without agreement only a toast is shown and no form is opened.
                if (mProtocolFlag) {
                    Intent intent = new Intent(BookingTeamNoticeAct.this, BookingTeamAct.class);
                    startActivityForResult(intent, BOOKING_TEAM_REQUEST_CODE);
                } else {
                    Toast.makeText(BookingTeamNoticeAct.this, R.string.team_protocol_agree_hint,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.ll_team_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is picked from the old flag before it flips: false shows checkbox_yes,
                // and the flag then becomes true.
                mIvProtocol.setImageResource(mProtocolFlag ? R.drawable.checkbox_no :
                        R.drawable.checkbox_yes);
                mProtocolFlag = !mProtocolFlag;
            }
        });


        getNotice();
    }

    /**
     * 获取参观须知
     */
    private void getNotice() {
        // Each of the three callbacks hides the waiting indicator, so it is dismissed on success,
        // network error and business error alike.
        showWaitting();
        ConfigManageBiz.searchGroupVisitNotes(new ResultUIListener<VisitNotesBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(VisitNotesBean result) {
                // A null result leaves the content text as the layout set it.
                if (result != null) {
                    mTvNoticeContent.setText(result.getNotes());
                }
                hideWaitting();
            }

            @Override
            public void onBizError(int errorType, String errorMessage, Request request) {
                hideWaitting();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 257 and 258 are forwarded and close this screen; any other code, such as 259 or a
        // cancel, keeps the notes open.
        if (resultCode == 257 || resultCode == 258) {
            setResult(resultCode);
            finish();
        }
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
