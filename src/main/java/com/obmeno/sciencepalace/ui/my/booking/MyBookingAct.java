/*
 * Shows the user's bookings as a paged pull-to-refresh list, fetched from the booking API with the
 * token saved in shared preferences. onCreated wires the views and listeners, creates the adapter
 * and the backing list, then loads page 1. Pulling down resets to page 1 and clears the list, and
 * pulling up asks for the next page; each response appends to mBookingDatas and passes it back to
 * the adapter. Tapping a row opens a team or personal detail screen for a result, and result code
 * 260 from that screen reloads the list from page 1.
 */
package com.obmeno.sciencepalace.ui.my.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.BookingApiBiz;
import com.obmeno.sciencepalace.bean.BookingBean;
import com.obmeno.sciencepalace.ui.home.booking.BookingHomeAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * 我的预约
 */
@ZIView(id = R.layout.my_booking_act)
public class MyBookingAct extends MxBaseActivity {

    private PullToRefreshListView mPtrlvMyBookingList;
    private MyBookingListAdapter mBookingListAdapter;

    /**
     * Holds the page currently requested or last loaded. It starts at 1 and steps back by one when
     * a later page fails or comes back empty, so it stays on the last page that held data.
     */
    private int mPage = 1;
    /**
     * A single list shared with the adapter; refreshes clear it and refill it in place rather than
     * replacing it.
     */
    private List<BookingBean> mBookingDatas;
    private LinearLayout mLlNoData;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);

        LinearLayout llTitle = findViewById(R.id.ll_my_booking_title);
        mLlNoData = findViewById(R.id.ll_no_data);
        mPtrlvMyBookingList = findViewById(R.id.ptrlv_my_booking);

        mLlNoData.setVisibility(View.GONE);

        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        findViewById(R.id.btn_wanna_booking)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyBookingAct.this, BookingHomeAct.class);
                        startActivity(intent);
                        // The list screen closes once the booking home screen is opened.
                        finish();
                    }
                });

        mPtrlvMyBookingList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                // Relies on mBookingDatas and the adapter, which are created further down in
                // onCreated, before any pull gesture can reach this listener.
                mBookingDatas.clear();
                mBookingListAdapter.setmDatasList(mBookingDatas);

                getDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With nothing loaded there is no next page to ask for, so the pull-up only stops
                // its animation.
                if (mBookingDatas.size() > 0){
                    mPage++;

                    getDatas();
                }else {
                    mPtrlvMyBookingList.onRefreshComplete();
                }
            }
        });

        mPtrlvMyBookingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a non-data row and the other positions are offset by
                // one, so position 3 maps to mBookingDatas index 2.
                if (position == 0){
                    return;
                }

                BookingBean bean = mBookingDatas.get(position - 1);

                Intent intent;
                // Ticket types whose text contains the team marker open the team detail screen;
                // every other type opens the personal detail screen.
                if (bean.getNumTicketType().contains("团体")){
                    intent = new Intent(MyBookingAct.this, MyBookingDetailTeamAct.class);
                }else {
                    intent = new Intent(MyBookingAct.this, MyBookingDetailPersonalAct.class);
                }
                intent.putExtra("guid", bean.getGuid());
                intent.putExtra("num", bean.getStrOrderNumber());
                // onActivityResult matches request code 259 together with result code 260, which
                // the personal detail screen sets after a successful cancel.
                startActivityForResult(intent, 259);
            }
        });

        mBookingListAdapter = new MyBookingListAdapter(this);
        mPtrlvMyBookingList.setAdapter(mBookingListAdapter);

        mBookingDatas = new ArrayList<>();

        showWaitting();
        getDatas();
    }

    private void getDatas(){
        // Requests page mPage with LocalConfig.PAGE_COUNT rows per page. The token falls back to
        // an empty string when none is saved.
        BookingApiBiz.getMyBookingList((String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, ""), mPage, LocalConfig.PAGE_COUNT,
                new ResultUIListener<List<BookingBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors stop the refresh animation and the wait indicator, and step a
                        // failed later page back so the next pull-up asks for it again. The list
                        // is left unchanged.
                        if (mPage > 1){
                            mPage--;
                        }
                        mPtrlvMyBookingList.onRefreshComplete();
                        hideWaitting();
                    }

                    @Override
                    public void onResponse(List<BookingBean> data) {
                        // There are four cases. An empty first page shows the no-data view. An
                        // empty later page shows a toast and steps mPage back; for example,
                        // pulling up to page 3 and getting nothing leaves mPage at 2. A non-empty
                        // first page hides the no-data view and fills the list. A non-empty later
                        // page is appended.
                        if (mPage == 1 && (data == null || data.size() == 0)){
                            mLlNoData.setVisibility(View.VISIBLE);
                        }else if (mPage > 1 && (data == null || data.size() == 0)){
                            Toast.makeText(MyBookingAct.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            mPage--;
                        }else if (mPage == 1){
                            mLlNoData.setVisibility(View.GONE);

                            mBookingDatas.addAll(data);
                            mBookingListAdapter.setmDatasList(mBookingDatas);
                        }else if (mPage > 1){
                            mBookingDatas.addAll(data);
                            mBookingListAdapter.setmDatasList(mBookingDatas);
                        }

                        mPtrlvMyBookingList.onRefreshComplete();
                        hideWaitting();
                    }

                    @Override
                    public void onBizError(int resultCode, String resultMsg, Request request) {
                        // Business errors get the same recovery as onError: a failed later page is
                        // stepped back so that the next pull-up requests it again.
                        if (mPage > 1){
                            mPage--;
                        }
                        mPtrlvMyBookingList.onRefreshComplete();
                        hideWaitting();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel on the detail screen changes this list, so the list is cleared and page 1 is
        // fetched again while the wait indicator shows.
        if (requestCode == 259 && resultCode == 260){
            showWaitting();
            mPage = 1;
            mBookingDatas.clear();
            mBookingListAdapter.setmDatasList(mBookingDatas);
            getDatas();
        }
    }

    /**
     * This and the overrides that follow are required by the base activity and do nothing on this
     * screen.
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
