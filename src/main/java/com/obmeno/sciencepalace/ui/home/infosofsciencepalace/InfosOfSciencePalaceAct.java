/*
 * Shows a searchable, paged list of news items and opens a detail screen for a tapped item. A
 * search tap, a pull-down or the first load each clear the shared list and fetch page 1 for the
 * text in the search box, while a pull-up fetches the next page with the same text. getDatas is
 * the single fetch path: its callbacks append results to mInfosDatas, hand that same list to the
 * adapter, adjust mPage on empty or failed pages, and end the refresh and wait indicators.
 */
package com.obmeno.sciencepalace.ui.home.infosofsciencepalace;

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
import com.obmeno.sciencepalace.api.biz.HotNewsApiBiz;
import com.obmeno.sciencepalace.bean.NewsBean;
import com.obmeno.sciencepalace.ui.singlepage.SciencePalaceWebViewDetailAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.InputMethodUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.infos_of_sciencepalace_act)
public class InfosOfSciencePalaceAct extends MxBaseActivity {

    private LinearLayout mLlNoData;

    private EditText mEdtInfosSearch;
    private PullToRefreshListView mPtrlvInfosList;
    private InfosOfSciencePalaceListAdapter mInfosListAdapter;
    /**
     * The one list the adapter shows; clearing it and passing it to the adapter again refreshes
     * the rows, because the adapter keeps this reference rather than a copy.
     */
    private List<NewsBean> mInfosDatas;

    /**
     * One-based page index. It resets to 1 on search or pull-down, rises by one on pull-up, and
     * falls back by one when a later page comes back empty or fails.
     */
    private int mPage = 1;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout mLlTitle = findViewById(R.id.ll_info_of_sciencepalace_title);
        mEdtInfosSearch = findViewById(R.id.edt_info_of_sciencepalace_search);
        mLlNoData = findViewById(R.id.ll_no_data);
        mPtrlvInfosList = findViewById(R.id.ptrlv_info_of_sciencepalace);

        findViewById(R.id.iv_info_of_sciencepalace_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strKey = mEdtInfosSearch.getText().toString();
                InputMethodUtils.hide(InfosOfSciencePalaceAct.this);
                // Clearing before the fetch means results for the new key replace, not extend, the
                // old ones.
                mInfosDatas.clear();
                mInfosListAdapter.setmDatasList(mInfosDatas);
                mPage = 1;
                showWaitting();
                getDatas(strKey);
            }
        });

        // Alpha 255 makes the title background fully opaque, and the top padding of one status-bar
        // height keeps the title content below the status bar.
        mLlTitle.getBackground().setAlpha(255);
        mLlTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);


        mPtrlvInfosList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                mPage = 1;
                mInfosDatas.clear();
                mInfosListAdapter.setmDatasList(mInfosDatas);
                // A pull-down reuses the current search text, so refreshing keeps the active
                // filter.
                getDatas(mEdtInfosSearch.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only asks for the next page once something has loaded. With an empty
                // list, the page number stays at 1 and the pull just ends.
                if (mInfosDatas.size() > 0) {
                    mPage = mPage + 1;
                    getDatas(mEdtInfosSearch.getText().toString());
                } else {
                    mPtrlvInfosList.onRefreshComplete();
                }
            }
        });

        mPtrlvInfosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                if (position == 0) {
                    return;
                }

                Intent mIntent = new Intent(InfosOfSciencePalaceAct.this, SciencePalaceWebViewDetailAct.class);
                mIntent.putExtra("type", 2);
                // The list's data index is the row position minus one for the header, so row 1
                // maps to mInfosDatas.get(0).
                mIntent.putExtra("content", mInfosDatas.get(position - 1).getStrNotice());
                mIntent.putExtra("title", mInfosDatas.get(position - 1).getStrNewsName());
                mIntent.putExtra("time", mInfosDatas.get(position - 1).getDateReleaseTime());
                mIntent.putExtra("guid", mInfosDatas.get(position - 1).getGuid());
                startActivity(mIntent);

            }
        });

        mInfosListAdapter = new InfosOfSciencePalaceListAdapter(this, _glideBitmapPic);
        mPtrlvInfosList.setAdapter(mInfosListAdapter);

        // The list must exist before the first getDatas call, since its callbacks append to it.
        mInfosDatas = new ArrayList<>();

        showWaitting();
        getDatas(mEdtInfosSearch.getText().toString());
    }

    private void getDatas(String strSearchKey) {

        // The server is asked for page mPage with LocalConfig.PAGE_COUNT items, filtered by the
        // search key.
        HotNewsApiBiz.getNewsInfoList(mPage, LocalConfig.PAGE_COUNT, strSearchKey, new ResultUIListener<List<NewsBean>>() {

            @Override
            public void onError(Request request, Exception e) {
                // A failed later page is asked for again by the next pull-up.
                if (mPage > 1) {
                    mPage--;
                }
                mPtrlvInfosList.onRefreshComplete();
                hideWaitting();
            }

            @Override
            public void onResponse(List<NewsBean> mNewsBeans) {

                // The four branches split on first page versus later page, and empty or null
                // versus non-empty results. An empty first page shows the no-data view without
                // touching the list.
                if (mPage == 1 && (null == mNewsBeans || mNewsBeans.size() == 0)) {

                    mLlNoData.setVisibility(View.VISIBLE);

                } else if (mPage > 1 && (null == mNewsBeans || mNewsBeans.size() == 0)) {
                    Toast.makeText(InfosOfSciencePalaceAct.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    mPage--;

                } else if (mPage == 1) {

                    // The no-data view is hidden only here, so it stays visible after an empty
                    // first page until a later first page brings items.
                    mLlNoData.setVisibility(View.GONE);
                    mInfosDatas.addAll(mNewsBeans);

                    mInfosListAdapter.setmDatasList(mInfosDatas);

                } else if (mPage > 1) {
                    mInfosDatas.addAll(mNewsBeans);

                    mInfosListAdapter.setmDatasList(mInfosDatas);
                }
                // Every branch ends the pull animation and the wait indicator, whether or not data
                // arrived.
                mPtrlvInfosList.onRefreshComplete();
                hideWaitting();
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                // Handled the same way as a network error: a failed later page is undone so the
                // page count matches what is loaded.
                if (mPage > 1) {
                    mPage--;
                }
                mPtrlvInfosList.onRefreshComplete();
                hideWaitting();
            }
        });

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onTitleRightOperationClick(View v) {

    }

    @Override
    protected void onTitleCenterSearchClick(View v) {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

}
