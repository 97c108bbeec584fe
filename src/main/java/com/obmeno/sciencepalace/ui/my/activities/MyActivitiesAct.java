/*
 * Lists the activities the user has signed up for, page by page from the server, with a keyword
 * search, pull-down reload and pull-up paging. mActivitiesDatas accumulates every loaded page,
 * mPage is the page to request, and each load goes through getDatas, whose callbacks read mPage
 * when the response arrives. A tapped row opens the detail screen with the row's fields as extras.
 * A matching result from that screen updates the row's sign-up state in place instead of
 * reloading.
 */
package com.obmeno.sciencepalace.ui.my.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.ActivityApiBiz;
import com.obmeno.sciencepalace.bean.ActivityBean;
import com.obmeno.sciencepalace.bean.ActivitySignBean;
import com.obmeno.sciencepalace.ui.singlepage.ActivitiesDetailAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.InputMethodUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * 我的活动
 */

@ZIView(id = R.layout.my_activities_act)
public class MyActivitiesAct extends MxBaseActivity {

    private EditText mEdtActivitiesSearch;
    private PullToRefreshListView mPtrlvActivitiesList;
    private LinearLayout mLlNoData;
    /**
     * The same list object is passed to the adapter after each change. It is cleared by a search
     * or a pull-down and appended to by each non-empty page.
     */
    private List<ActivityBean> mActivitiesDatas;
    private MyActivitiesListAdapter mActivitiesListAdapter;
    /**
     * A 1-based page number, raised before a pull-up request and stepped back when that page fails
     * or comes back empty.
     */
    private int mPage = 1;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {

        // 系统状态栏
        OsUtils.setSystemBarLight(this, false);

        LinearLayout llTitle = findViewById(R.id.ll_my_activities_title);
        mEdtActivitiesSearch = findViewById(R.id.edt_my_activities_search);
        mLlNoData = findViewById(R.id.ll_no_data);
        mPtrlvActivitiesList = findViewById(R.id.ptrlv_my_activities);

        // A search reads the filter text once, then clears the list and resets to page 1 before
        // requesting, so results never mix with earlier pages.
        findViewById(R.id.iv_my_activities_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String filter = mEdtActivitiesSearch.getText().toString();
                // 隐藏输入法
                InputMethodUtils.hide(MyActivitiesAct.this);
                // 清空原数据
                mActivitiesDatas.clear();
                // Passing the emptied list empties the shown rows before the new response arrives.
                mActivitiesListAdapter.setmDatasList(mActivitiesDatas);
                // 重置页号
                mPage = 1;
                // 开始加载数据
                showWaitting();
                getDatas(filter);
            }
        });

        // 设置标题背景不透明
        llTitle.getBackground().setAlpha(255);
        // The title's top padding is exactly the status bar height.
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        // 设置下拉刷新、上拉加载的监听
        mPtrlvActivitiesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 重置页号
                mPage = 1;
                // 清空原数据
                mActivitiesDatas.clear();
                // A pull-down keeps the current search text as the filter, so it reloads the
                // filtered results from page 1.
                mActivitiesListAdapter.setmDatasList(mActivitiesDatas);
                // 重新获取
                getDatas(mEdtActivitiesSearch.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging up starts only when at least one item is loaded. With an empty list, a
                // pull-up sends no request and only ends the pull.
                if (mActivitiesDatas.size() > 0) {
                    // 翻页
                    mPage++;
                    // 获取下一页数据
                    getDatas(mEdtActivitiesSearch.getText().toString());
                } else {
                    mPtrlvActivitiesList.onRefreshComplete();
                }
            }
        });

        // Positions count one leading row before the data, so position 0 is ignored and data index
        // is position - 1; e.g. position 3 reads mActivitiesDatas index 2.
        mPtrlvActivitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取具体条目内容
                if (position == 0) {
                    return;
                }

                Intent intent = new Intent(MyActivitiesAct.this, ActivitiesDetailAct.class);
                intent.putExtra("guid", mActivitiesDatas.get(position - 1).getActivity_guid());
                
                intent.putExtra("dateSignDateEnd", mActivitiesDatas.get(position - 1).getDateSignDateEnd());
                intent.putExtra("dateSignDateStart", mActivitiesDatas.get(position - 1).getDateSignDateStart());
                intent.putExtra("activity_name",mActivitiesDatas.get(position - 1).getActivity_name());
                intent.putExtra("strConditions",mActivitiesDatas.get(position - 1).getStrConditions());
                intent.putExtra("cover_url",mActivitiesDatas.get(position-1).getCover_url());
                intent.putExtra("activity_cost",mActivitiesDatas.get(position-1).getActivity_cost());
                intent.putExtra("strOrganizer",mActivitiesDatas.get(position-1).getStrOrganizer());
                intent.putExtra("dateActivityDateStart",mActivitiesDatas.get(position-1).getDateActivityDateStart());
                intent.putExtra("dateActivityDateEnd",mActivitiesDatas.get(position-1).getDateActivityDateEnd());
                intent.putExtra("strActivityLocation",mActivitiesDatas.get(position-1).getStrActivityLocation());

                // 取第一个活动时间的人数限制和时间，无则为"0"
                intent.putExtra("limitPersenal",mActivitiesDatas.get(position - 1).getActivityTime().size()>0?mActivitiesDatas.get(position - 1).getActivityTime().get(0).getLimitPersenal():"0");
                intent.putExtra("time",mActivitiesDatas.get(position - 1).getActivityTime().size()>0?mActivitiesDatas.get(position - 1).getActivityTime().get(0).getTime():"0");

                // getHadSignUp() must not be null for these four extras.
                intent.putExtra("numSignStatus", mActivitiesDatas.get(position - 1).getHadSignUp().getNumSignStatus());
                intent.putExtra("numCancelStatus", mActivitiesDatas.get(position - 1).getHadSignUp().getNumCancelStatus());
                intent.putExtra("numStatus", mActivitiesDatas.get(position - 1).getHadSignUp().getNumStatus());
                intent.putExtra("viewStatus",mActivitiesDatas.get(position - 1).getHadSignUp().getViewStatus());

                // Request code 257 is the one onActivityResult checks.
                startActivityForResult(intent, 257);
            }
        });

        // 设置列表数据适配器
        mActivitiesListAdapter = new MyActivitiesListAdapter(this, _glideBitmapPic);
        // The adapter is set before the list exists, but it gets the list only through
        // setmDatasList after a load.
        mPtrlvActivitiesList.setAdapter(mActivitiesListAdapter);


        // 初始化数据
        mActivitiesDatas = new ArrayList<>();

        // 显示等待对话框
        showWaitting();

        // 获取数据
        getDatas(mEdtActivitiesSearch.getText().toString());
    }

    /**
     * 获取活动列表
     * @param filter    过滤条件
     */
    private void getDatas(String filter){
        // Sends the stored token, the current mPage, LocalConfig.PAGE_COUNT as page size and the
        // filter.
        ActivityApiBiz.getMyActivityInfoList(
                (String) SharedPreferenceUtils.get(MyActivitiesAct.this, LocalConfig.SP_TOKEN, ""),
                mPage,
                LocalConfig.PAGE_COUNT,
                filter,
                new ResultUIListener<List<ActivityBean>>() {
                    // Neither error path changes the list. A failed later page steps mPage back,
                    // so the next pull-up asks for it again; then they end the pull animation and
                    // close the waiting dialog.
                    @Override
                    public void onError(Request request, Exception exception) {
                        if (mPage > 1) {
                            mPage--;
                        }
                        // 刷新完成
                        mPtrlvActivitiesList.onRefreshComplete();
                        // 关闭等待框
                        hideWaitting();
                    }

                    // Traced cases: page 1 empty shows the no-data view and leaves the list empty;
                    // page 3 empty shows a toast and steps mPage back to 2; page 1 with data hides
                    // the no-data view and appends; page 2 or later with data only appends. The
                    // no-data view is hidden again only by a non-empty first page.
                    @Override
                    public void onResponse(List<ActivityBean> response) {

                        // 当且仅当是第一页，并且没有有效数据的情况下，显示“没有数据”
                        if (mPage == 1 && (null == response || response.size() == 0)) {
                            mLlNoData.setVisibility(View.VISIBLE);
                        } else if (mPage > 1 && (null == response || response.size() == 0)) {
                            // 不是第一页，最后一页没有数据时
                            Toast.makeText(MyActivitiesAct.this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86", Toast.LENGTH_SHORT).show();
                            // 页码不累加
                            mPage--;
                        } else if (mPage == 1) {
                            // 只要有数据，即隐藏“无数据”
                            mLlNoData.setVisibility(View.GONE);
                            // 数据。不仅第一页采用追加的方式，后面所有页也都采用追加的方式
                            mActivitiesDatas.addAll(response);
                            // 拼装页面
                            mActivitiesListAdapter.setmDatasList(mActivitiesDatas);
                        } else if (mPage > 1) {
                            // 数据。不仅第一页采用追加的方式，后面所有页也都采用追加的方式
                            mActivitiesDatas.addAll(response);
                            // 拼装页面
                            mActivitiesListAdapter.setmDatasList(mActivitiesDatas);
                        }
                        // 刷新完成
                        mPtrlvActivitiesList.onRefreshComplete();
                        // 关闭等待框
                        hideWaitting();
                    }

                    @Override
                    public void onBizError(int code, String msg, Request request) {
                        if (mPage > 1) {
                            mPage--;
                        }
                        // 刷新完成
                        mPtrlvActivitiesList.onRefreshComplete();
                        // 关闭等待框
                        hideWaitting();
                    }
                });
    }

    /**
     * Only a request code of 257 with result code 259 and a "guid" extra is handled here; every
     * other result goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 取消报名成功后，更新界面
        if (requestCode == 257 && resultCode == 259 && data != null && data.hasExtra("guid")) {
            // 获取当前选中的活动
            String guid = data.getStringExtra("guid");
            ActivityBean activityBean = null;
            int position = -1;
            // The scan stops at the first item whose getActivity_guid() equals the returned guid; with no
            // match nothing changes. Each item's getActivity_guid() must be non-null for equals to be
            // called on it.
            for(int i = 0; i < mActivitiesDatas.size(); i++){
                if (mActivitiesDatas.get(i).getActivity_guid().equals(guid)) {
                    activityBean = mActivitiesDatas.get(i);
                    position = i;
                    break;
                }
            }

            if (null != activityBean) {
                // The sign-up object of the matching item is changed in place: cancel status
                // becomes 2 and the status text is replaced.
                ActivitySignBean signBean = activityBean.getHadSignUp();
                // 取消成功，取消状态为可编辑
                signBean.setNumCancelStatus(2);
                signBean.setViewStatus("\u91cd\u65b0\u62a5\u540d");
                activityBean.setHadSignUp(signBean);
                // 移除并再次加入，加到原位置
                mActivitiesDatas.remove(position);
                mActivitiesDatas.add(position, activityBean);
                mActivitiesListAdapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The title and radio callbacks of the base activity have no use on this screen, so they are
     * left empty.
     */
    @Override
    protected void onRadioLeftChecked() {
        // do nothing
    }

    @Override
    protected void onRadioRightChecked() {
        // do nothing
    }

    @Override
    protected void onTitleCenterSearchClick(View v) {
        // do nothing
    }

    @Override
    protected void onTitleRightOperationClick(View v) {
        // do nothing
    }

    @Override
    protected void onPreFinish() {
        // do nothing
    }

    @Override
    protected void onOtherFeedBack(Intent data) {
        // do nothing
    }

    /**
     * This screen does not react to permission results.
     */
    @Override
    protected void requestPermissionSuccess(int requestCode) {
        // do nothing
    }

    @Override
    protected void requestPermissionFail(int requestCode) {
        // do nothing
    }
}
