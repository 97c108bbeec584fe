/*
 * Shows one group booking whose id arrives as the "guid" intent extra, and lets the user cancel
 * it. onCreated builds the confirmation popup and calls getInfo. getInfo hands the fetched
 * BookingBean to setData, which fills the text fields, shows the cancel button for open bookings
 * and adds one tag view per group tour entry to the flow layout. Half a second later setData
 * resizes that layout to the sum of its line heights. Confirming in the popup runs doCancel, which
 * returns result code 260 to the caller on success.
 */
package com.obmeno.sciencepalace.ui.my.booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.DensityUtil;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.BookingApiBiz;
import com.obmeno.sciencepalace.bean.BookingBean;
import com.obmeno.sciencepalace.bean.ExhibitsThemeBean;
import com.obmeno.sciencepalace.customwidget.XCFlowLayout;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.my_booking_detail_team_act)
public class MyBookingDetailTeamAct extends MxBaseActivity {

    /**
     * Full-screen confirmation popup, built only when the intent carries a guid; the cancel
     * button's listener is set in that same case, so showing it never meets a null popup.
     */
    private PopupWindow mPWNotice;

    /**
     * Receives one TextView tag per group tour entry; setData also overrides its height once the
     * tags are in.
     */
    private XCFlowLayout mFlowVisitDemand;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_booking_detail_title);
        mFlowVisitDemand = findViewById(R.id.flow_visit_demand);

        // 255 is full opacity, so the title bar background is drawn solid even if its drawable was
        // partly transparent.
        llTitle.getBackground().setAlpha(255);
        // Top padding equal to the status bar height keeps the title content below the system bar,
        // which the line above sets to its non-light style.
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        // Without a guid there is nothing to load or cancel, so the screen stays on its unfilled
        // layout and the cancel button gets no click listener.
        if (getIntent() != null && getIntent().hasExtra("guid")) {
            initPopupWindow();
            getInfo(getIntent().getStringExtra("guid"));

            findViewById(R.id.btn_cancel_booking).setOnClickListener(v -> mPWNotice.showAtLocation(v, Gravity.BOTTOM, 0, 0));
        }
    }

    private void initPopupWindow() {
        View hintView = LayoutInflater.from(this).inflate(R.layout.notice_popup, null);

        TextView tvTitle = hintView.findViewById(R.id.tv_title);
        TextView tvConfirm = hintView.findViewById(R.id.tv_confirm);
        TextView tvCancel = hintView.findViewById(R.id.tv_cancel);

        mPWNotice = new PopupWindow(hintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Warns that after three cancellations in one day the user cannot book again that day.
        tvTitle.setText("每天取消预约满3次后，当天不能再订票，您确定要取消订票吗？");

        // The popup is dismissed first so the waiting indicator shown by doCancel is not hidden
        // behind it.
        tvConfirm.setOnClickListener(v -> {
            mPWNotice.dismiss();
            doCancel();
        });

        tvCancel.setOnClickListener(v -> mPWNotice.dismiss());
    }

    /**
     * Cancels the booking named by the guid extra, using the login token kept in shared
     * preferences (empty string if none is stored). On success it sets result code 260 and
     * finishes so the caller can react. On a business or network error it only hides the waiting
     * indicator and the screen stays open.
     */
    private void doCancel() {
        showWaitting();
        String token = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, "");
        BookingApiBiz.cancelBooking(token, getIntent().getStringExtra("guid"), new ResultUIListener<Boolean>() {
            @Override
            public void onBizError(int errorCode, String msg, Request request) {
                hideWaitting();
            }

            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(Boolean response) {
                hideWaitting();
                setResult(260);
                finish();
            }
        });
    }

    /**
     * Loads the booking for the given guid behind a waiting indicator; both error callbacks just
     * hide the indicator, leaving the fields empty.
     */
    private void getInfo(String guid) {
        showWaitting();
        BookingApiBiz.getBookingInfo(guid, new ResultUIListener<BookingBean>() {
            @Override
            public void onBizError(int errorCode, String msg, Request request) {
                hideWaitting();
            }

            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(BookingBean response) {
                // The views are filled before the indicator is hidden, so the user never sees the
                // blank layout between the two.
                setData(response);
                hideWaitting();
            }
        });
    }

    /**
     * Fills the detail views from the fetched booking. The number shown in tv_num comes from the
     * "num" intent extra, not from the bean.
     */
    @SuppressLint("SetTextI18n")
    private void setData(BookingBean data) {
        ((TextView) findViewById(R.id.tv_num)).setText(getIntent().getStringExtra("num"));
        ((TextView) findViewById(R.id.tv_visit_date_content)).setText(data.getVisitDate());
        ((TextView) findViewById(R.id.tv_unit_name)).setText(data.getUnitName());
        ((TextView) findViewById(R.id.tv_booking_count)).setText(data.getBookingNum() + "人");
        ((TextView) findViewById(R.id.tv_contact_person)).setText(data.getContacts());
        ((TextView) findViewById(R.id.tv_mobile)).setText(data.getMobilePhone());
        ((TextView) findViewById(R.id.tv_business_phone)).setText(data.getOfficePhone());
        ((TextView) findViewById(R.id.tv_booking_date)).setText(data.getVisitDate());

        // The cancel button is made visible only when the state text contains none of the four
        // terminal states: cancelled, used, rejected in review or expired.
        if (!(data.getState().contains("已取消") || data.getState().contains("已使用") || data.getState().contains("审核不通过") || data.getState().contains("已过期"))) {
            findViewById(R.id.btn_cancel_booking).setVisibility(View.VISIBLE);
        }

        // One shared params object for every tag: 15 dp gap to the right and 7 dp above, giving
        // spacing between tags and between rows.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 0;
        lp.rightMargin = DensityUtil.dip2px(this, 15);
        lp.topMargin = DensityUtil.dip2px(this, 7);
        lp.bottomMargin = 0;

        List<ExhibitsThemeBean> demands = data.getGroupTourList();
        // A missing tour list is treated as empty, so no tags are added and the later height sum
        // is 0 plus the 7 dp padding.
        if (demands == null) {
            demands = new ArrayList<>();
        }

        for (int i = 0; i < demands.size(); i++) {
            TextView tvDemand = new TextView(this);
            tvDemand.setText(demands.get(i).getStrSysName());
            tvDemand.setTextColor(getResources().getColor(R.color.white));
            tvDemand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvDemand.setBackgroundResource(R.drawable.bg_demand_sel);
            tvDemand.setPadding(DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 10));
            tvDemand.setGravity(Gravity.CENTER);
            mFlowVisitDemand.addView(tvDemand, lp);
        }

        // The resize runs 500 ms later on this thread's looper so the flow layout has time to lay
        // out the new tags and record its line heights before they are summed.
        new Handler(msg -> {
            // Height is the summed line heights plus 7 dp, since each row's 7 dp top margin leaves
            // space above the first line. With two lines of 40 px and 7 dp = 21 px this gives 101
            // px.
            int h = getXCFHeight(mFlowVisitDemand.getmLineHeight()) + DensityUtil.dip2px(MyBookingDetailTeamAct.this, 7);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
            lp1.setMargins(DensityUtil.dip2px(MyBookingDetailTeamAct.this, 25), 0, DensityUtil.dip2px(MyBookingDetailTeamAct.this, 25), 0);
            mFlowVisitDemand.setLayoutParams(lp1);
            return false;
        }).sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Adds up the per-line heights; an empty list yields 0.
     */
    private int getXCFHeight(List<Integer> lineHeight) {
        int addUp = 0;
        for (int i = 0; i < lineHeight.size(); i++) {
            addUp += lineHeight.get(i);
        }
        return addUp;
    }

    /**
     * These base-class hooks are left empty because this screen has no radio tabs, title search or
     * title action, feedback result or permission request.
     */
    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onTitleCenterSearchClick(View v) {

    }

    @Override
    protected void onTitleRightOperationClick(View v) {

    }

    @Override
    protected void onOtherFeedBack(Intent data) {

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
}
