/*
 * Shows a searchable, paged list of activities with pull-down refresh and pull-up paging, and
 * opens a detail screen when an item is tapped. onCreated wires the search button, the refresh
 * listener and the item click, then loads page 1. Every load goes through getDatas, which appends
 * results to mActivitiesDatas; the adapter holds that same list, so each change is followed by
 * setmDatasList to redraw it. Search and pull-down both clear the list and reset mPage to 1 before
 * loading, while pull-up raises mPage and appends. The current search text is sent with every
 * page.
 */
package com.obmeno.sciencepalace.ui.home.recentactivities;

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
import com.obmeno.sciencepalace.ui.singlepage.ActivitiesDetailAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.InputMethodUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.recent_activities_act)
public class RecentActivitiesAct extends MxBaseActivity {

    /**
     * Empty-state view. It is shown when page 1 comes back null or empty and hidden again when
     * page 1 has data; later pages never touch it.
     */
    private LinearLayout mLlNoData;

    private PullToRefreshListView mPtrlvActivitiesList;   //更新列表
    private RecentActivitiesListAdapter mActivitiesListAdapter;
    private EditText mEdtActivitiesSearch;    //搜索框

    /**
     * Backing list for the adapter. The same instance is passed to setmDatasList, so clearing or
     * appending here changes what the list shows once setmDatasList notifies the adapter.
     */
    private List<ActivityBean> mActivitiesDatas;
    /**
     * 1-based index of the last page requested. It is reset to 1 whenever the list is cleared, and
     * steps back when a later page fails.
     */
    private int mPage = 1;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_recent_activities_title);
        mEdtActivitiesSearch = findViewById(R.id.edt_recent_activities_search);
        mLlNoData = findViewById(R.id.ll_no_data);
        mPtrlvActivitiesList = findViewById(R.id.ptrlv_recent_activities);

        findViewById(R.id.iv_recent_activities_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchKey = mEdtActivitiesSearch.getText().toString();
                InputMethodUtils.hide(RecentActivitiesAct.this);
                // A search starts again from the first page. The list is emptied and mPage reset
                // before the request, so its results never mix with those of an earlier query.
                mActivitiesDatas.clear();
                mActivitiesListAdapter.setmDatasList(mActivitiesDatas);
                mPage = 1;
                // A search shows the waiting dialog because no pull indicator is running in this
                // case; a pull-down does not call it.
                showWaitting();
                getDatas(searchKey);
            }
        });

        llTitle.getBackground().setAlpha(255);//0~255透明度值
        // Top padding equal to the status bar height keeps the title content below the status bar.
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        //刷新回调
        mPtrlvActivitiesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新,刷新数据
                mPage = 1;
                // The search text is kept, so a pull-down reloads the current filtered list from
                // page 1.
                mActivitiesDatas.clear();
                mActivitiesListAdapter.setmDatasList(mActivitiesDatas);
                getDatas(mEdtActivitiesSearch.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                if (mActivitiesDatas.size() > 0) {
                    mPage++;
                    getDatas(mEdtActivitiesSearch.getText().toString());
                } else {
                    mPtrlvActivitiesList.onRefreshComplete();
                }
            }
        });

        //列表点击监听
        mPtrlvActivitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one. Position 0 is ignored, and position n maps to
                // mActivitiesDatas index n - 1; for example, a tap at position 3 opens the third
                // loaded activity.
                if (position == 0) {
                    return;
                }

                Intent intent = new Intent(RecentActivitiesAct.this, ActivitiesDetailAct.class);
                // The detail screen receives only the activity guid, under the key guid.
                intent.putExtra("guid", mActivitiesDatas.get(position - 1).getGuid());

                startActivity(intent);
            }
        });

        // _glideBitmapPic comes from MxBaseActivity and is the bitmap Glide request the adapter
        // uses to load cover images.
        mActivitiesListAdapter = new RecentActivitiesListAdapter(this, _glideBitmapPic);
        mPtrlvActivitiesList.setAdapter(mActivitiesListAdapter);

        mActivitiesDatas = new ArrayList<>();
        showWaitting();
        // The first load asks for page 1 with whatever text the search box holds at creation.
        getDatas(mEdtActivitiesSearch.getText().toString());
    }

    /**
     * Requests page mPage, 10 items, filtered by searchKey (the search text, possibly empty). Every
     * outcome calls onRefreshComplete and hideWaitting, so neither the refresh indicator nor the
     * waiting dialog stays up.
     */
    private void getDatas(String searchKey) {
        ActivityApiBiz.getHomeActivit(mPage, LocalConfig.PAGE_COUNT, searchKey,
                new ResultUIListener<List<ActivityBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed later page is asked for again by the next pull-up.
                        if (mPage > 1) {
                            mPage--;
                        }
                        mPtrlvActivitiesList.onRefreshComplete();
                        hideWaitting();
                    }

                    @Override
                    public void onResponse(List<ActivityBean> datas) {
                        if (mPage == 1) { // 下来刷新或第一次加载
                            // On page 1 the list was just cleared, so an empty or null result
                            // shows the empty-state view instead of rows.
                            if (datas == null || datas.size() == 0) {
                                mLlNoData.setVisibility(View.VISIBLE);
                            } else {
                                mLlNoData.setVisibility(View.GONE);
                                mActivitiesDatas.addAll(datas);
                                mActivitiesListAdapter.setmDatasList(mActivitiesDatas);
                            }
                        } else if (mPage > 1) {
                            // An empty later page means there is nothing more. mPage steps back,
                            // for example from 4 to 3, so the next pull-up asks for page 4 again
                            // rather than 5.
                            if (datas == null || datas.size() == 0) {
                                Toast.makeText(RecentActivitiesAct.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                mPage--;
                            } else {
                                mActivitiesDatas.addAll(datas);
                                mActivitiesListAdapter.setmDatasList(mActivitiesDatas);
                            }
                        }
                        mPtrlvActivitiesList.onRefreshComplete();
                        hideWaitting();
                    }

                    @Override
                    public void onBizError(int status, @Nullable String msg, Request request) {
                        // This is the same step-back as in onError, applied to an error status
                        // returned by the server.
                        if (mPage > 1) {
                            mPage--;
                        }
                        mPtrlvActivitiesList.onRefreshComplete();
                        hideWaitting();
                    }
                });
    }

    /**
     * These MxBaseActivity hooks are left empty on this screen.
     */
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
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void onPreFinish() {

    }
}
