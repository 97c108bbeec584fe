/*
 * Shows one personal booking, looked up by the guid extra, and lets the user cancel it. When the
 * guid extra is present, onCreated builds a confirmation popup, starts the detail request and
 * wires the cancel button to the popup. Confirming runs doCancel, whose success sets result 260
 * and closes the screen so the list screen reloads. setData fills the views from the fetched bean
 * and from user info saved as JSON in shared preferences. It marks people with uncollected tickets
 * in red and, based on the booking state, either hides the price rows or shows the cancel button.
 */
package com.obmeno.sciencepalace.ui.my.booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.BookingApiBiz;
import com.obmeno.sciencepalace.bean.BookingBean;
import com.obmeno.sciencepalace.bean.UserInfoBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * 我的预约 个人订单详情
 */
@ZIView(id = R.layout.my_booking_detail_personal_act)
public class MyBookingDetailPersonalAct extends MxBaseActivity {

    /**
     * The confirmation popup is built once in initPopupWindow and shown from the cancel button; it
     * exists only when the guid extra was present.
     */
    private PopupWindow mPWNotice;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);

        LinearLayout llTitle = findViewById(R.id.ll_booking_detail_title);
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        // Without a guid there is nothing to look up or cancel, so the views stay unfilled and the
        // cancel button gets no listener.
        if (getIntent() != null && getIntent().hasExtra("guid")){
            initPopupWindow();

            getInfo(getIntent().getStringExtra("guid"));

            findViewById(R.id.btn_cancel_booking)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPWNotice.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        }
                    });
        }
    }

    private void initPopupWindow(){
        View view = LayoutInflater.from(this).inflate(R.layout.notice_popup, null);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        // The popup is match-parent in both directions, so it covers the whole screen.
        mPWNotice = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The notice warns about a daily cancellation limit before the user confirms.
        tvTitle.setText("每天取消预约满3次后，当天不能再订票，您确定要取消订票吗？");

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPWNotice.dismiss();
                doCancel();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out only closes the popup and sends no request.
                mPWNotice.dismiss();

            }
        });
    }

    private void doCancel(){
        showWaitting();

        // Sends the saved token, or an empty string when none is saved, along with the same guid
        // extra used for the lookup.
        BookingApiBiz.cancelBooking((String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, ""),
                getIntent().getStringExtra("guid"),
                new ResultUIListener<Boolean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors only hide the wait indicator; the screen stays open and the user
                        // can confirm again.
                        hideWaitting();
                    }

                    @Override
                    public void onResponse(Boolean data) {
                        hideWaitting();
                        // Result 260 tells MyBookingAct to clear its list and reload page 1. The
                        // returned Boolean is not inspected, so any successful response counts as
                        // a cancel.
                        setResult(260);
                        finish();
                    }

                    @Override
                    public void onBizError(int resultCode, String resultMsg, Request request) {
                        hideWaitting();
                    }
                });
    }

    private void getInfo(String guid){
        showWaitting();
        // The lookup sends only the guid and no token.
        BookingApiBiz.getBookingInfo(guid, new ResultUIListener<BookingBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(BookingBean data) {
                setData(data);
                hideWaitting();
            }

            @Override
            public void onBizError(int resultCode, String resultMsg, Request request) {
                hideWaitting();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setData(BookingBean bean){
        // When the saved user-info JSON is blank, the holder name and id-card views keep whatever
        // the layout sets.
        String userInfoStr = (String) SharedPreferenceUtils.get(MyBookingDetailPersonalAct.this, LocalConfig.SP_USERINFO, "");
        if (StringUtils.isNotBlank(userInfoStr)) {
            // The holder is written to two pairs of views: the booking header, and the
            // ticket-holder row that the uncollected check below may turn red.
            UserInfoBean userInfoBean = new Gson().fromJson(userInfoStr, UserInfoBean.class);
            ((TextView)findViewById(R.id.tv_name)).setText(userInfoBean.getUserName());
            ((TextView)findViewById(R.id.tv_idcard)).setText(userInfoBean.getIdCard());

            ((TextView)findViewById(R.id.tv_name1)).setText(userInfoBean.getUserName());
            ((TextView)findViewById(R.id.tv_idcard1)).setText(userInfoBean.getIdCard());
        }

        ((TextView) findViewById(R.id.tv_num)).setText(getIntent().getStringExtra("num"));

        ((TextView) findViewById(R.id.tv_visit_date_content)).setText(bean.getVisitDate());
        ((TextView) findViewById(R.id.tv_phone)).setText(bean.getMobilePhone());

        ((TextView) findViewById(R.id.tv_booking_date)).setText(bean.getVisitDate());
        ((TextView) findViewById(R.id.tv_ticket_price)).setText("");
        ((TextView) findViewById(R.id.tv_peer_count)).setText(bean.getPeerCount() + "人");

        ((TextView) findViewById(R.id.tv_peer_name)).setText(StringUtils.isBlank(bean.getPersonName1()) ? "": bean.getPersonName1());
        ((TextView) findViewById(R.id.tv_peer_idcard)).setText(StringUtils.isBlank(bean.getPersonIdCard1()) ? "": bean.getPersonIdCard1());

        ((TextView) findViewById(R.id.tv_peer_name1)).setText(StringUtils.isBlank(bean.getPersonName2()) ? "": bean.getPersonName2());
        ((TextView) findViewById(R.id.tv_peer_idcard1)).setText(StringUtils.isBlank(bean.getPersonIdCard2()) ? "": bean.getPersonIdCard2());

        //未取票设置
        int count = 0;
        // Each of the three people (holder, companion 1, companion 2) whose ticket state is 1 is
        // counted and drawn in red. A null state is not counted.
        if (bean.getTicketState() != null && bean.getTicketState() == 1){ //本人未取票
            count++;
            ((TextView) findViewById(R.id.tv_name1)).setTextColor(getResources().getColor(R.color.red));
            ((TextView) findViewById(R.id.tv_idcard1)).setTextColor(getResources().getColor(R.color.red));
        }

        if (bean.getTicketState1() != null && bean.getTicketState1() == 1){   //同行人1未取票
            count++;
            ((TextView) findViewById(R.id.tv_peer_name)).setTextColor(getResources().getColor(R.color.red));
            ((TextView) findViewById(R.id.tv_peer_idcard)).setTextColor(getResources().getColor(R.color.red));
        }

        if (bean.getTicketState2() != null && bean.getTicketState2() == 1){  //同行人2未取票
            count++;
            ((TextView) findViewById(R.id.tv_peer_name1)).setTextColor(getResources().getColor(R.color.red));
            ((TextView) findViewById(R.id.tv_peer_idcard1)).setTextColor(getResources().getColor(R.color.red));
        }

        // For example, if the holder and companion 2 are uncollected, count is 2 and the status
        // view shows 2 followed by the uncollected label on red. With a count of 0, the status
        // view keeps its layout text.
        if (count > 0){
            ((TextView) findViewById(R.id.tv_show_state)).setText(count + "人未取票");
            findViewById(R.id.tv_show_state).setBackgroundColor(getResources().getColor(R.color.red));
        }

        // A state containing any of the four closed-state markers hides the price row and its
        // divider. Any other state shows the cancel button instead.
        if (bean.getState().contains("已取消") || bean.getState().contains("已使用") || bean.getState().contains("审核不通过") || bean.getState().contains("已过期")){
            findViewById(R.id.ll_price)
                    .setVisibility(View.GONE);
            findViewById(R.id.v_price)
                    .setVisibility(View.GONE);
        }else {
            findViewById(R.id.btn_cancel_booking)
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Base activity hooks with nothing to do on this screen.
     */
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
    protected void onPreFinish() {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onTitleCenterSearchClick(View targetView) {

    }

    @Override
    protected void onTitleRightOperationClick(View targetView) {

    }


}
