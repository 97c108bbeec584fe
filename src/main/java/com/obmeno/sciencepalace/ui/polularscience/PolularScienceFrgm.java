/*
 * Lists popular-science entries in a pull-to-refresh list, paged through PolularScienceApiBiz and
 * filtered by the keyword in the search box. The fragment owns mPolularScienceDatas and hands that
 * same list to PolularScienceListAdapter, so clearing or appending it and then calling
 * setmPolularScienceList redraws the rows. Pull-down and the search button reset to page 1 and
 * clear the rows, while pull-up moves to the next page. Every reply, success or failure, ends the
 * pull and hides MainAct's waiting indicator. Tapping a row opens PolularScienceDetailAct with the
 * entry's fields as extras, and the fragment must be hosted by MainAct because it casts its
 * activity to that class.
 */
package com.obmeno.sciencepalace.ui.polularscience;

import android.content.Intent;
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
import com.obmeno.sciencepalace.api.biz.PolularScienceApiBiz;
import com.obmeno.sciencepalace.bean.PolularScienceBean;
import com.obmeno.sciencepalace.bean.PolularSciencePointBean;
import com.obmeno.sciencepalace.ui.MainAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.InputMethodUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.polularscience_frgm)
public class PolularScienceFrgm extends MxBaseFragment {

    private LinearLayout mLlPolularScienceTitle;
    private EditText mEdtNotificationSearch;
    private LinearLayout mLlNoData;
    private PullToRefreshListView mPtrlvPolularScienceList;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<PolularScienceBean> mPolularScienceDatas;
    private PolularScienceListAdapter mPolularScienceListAdapter;
    /**
     * Pages start at 1. Pull-up adds one, and it is taken back when a later page comes back
     * empty or fails.
     */
    private int mPage = 1;

    /**
     * Reapplies the system bar style and the opaque title whenever the fragment is shown again.
     */
    @Override
    protected void onFragmentShowStateChanged(boolean hidden) {
        if (!hidden) {
            doChangeSystemBar();
        }
    }

    @Override
    public void doChangeSystemBar() {
        OsUtils.setSystemBarLight(getActivity(), false);
        mLlPolularScienceTitle.getBackground().setAlpha(255);
    }

    @Override
    public void doFragmentRefresh() {

    }

    @Override
    protected void toUserShowState(boolean isVisibleToUser) {

    }

    @Override
    protected void onViewCreated(View rootView) {
        OsUtils.setSystemBarLight(getActivity(), false);
        mLlPolularScienceTitle = rootView.findViewById(R.id.ll_polularscience_title);
        mEdtNotificationSearch = rootView.findViewById(R.id.edt_notification_search);
        mLlNoData = rootView.findViewById(R.id.ll_no_data);
        mPtrlvPolularScienceList = rootView.findViewById(R.id.ptrlv_polularscience);
        // Starts a fresh search. The rows are emptied and redrawn before the request so old
        // results never mix with the new keyword's. The page is reset so onResponse treats the
        // reply as page 1.
        rootView.findViewById(R.id.iv_notification_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWords = mEdtNotificationSearch.getText().toString();
                InputMethodUtils.hide(getActivity());
                mPolularScienceDatas.clear();
                mPolularScienceListAdapter.setmPolularScienceList(mPolularScienceDatas);
                mPage = 1;
                ((MainAct) getActivity()).showWaittingMain();
                getDatas(keyWords);
            }
        });
        mLlPolularScienceTitle.getBackground().setAlpha(255);
        // The title gets the status bar height plus 7 dp on top and 7 dp below.
        int top = DensityUtils.getStatusBarHeightByResource(rootView.getContext()) + DensityUtils.dip2px(rootView.getContext(), 7);
        int bottom = DensityUtils.dip2px(rootView.getContext(), 7);
        mLlPolularScienceTitle.setPadding(0, top, 0, bottom);
        mPtrlvPolularScienceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page and the rows before the fetch makes the reply replace the
                // list instead of being appended to it.
                mPage = 1;
                mPolularScienceDatas.clear();
                mPolularScienceListAdapter.setmPolularScienceList(mPolularScienceDatas);
                getDatas(mEdtNotificationSearch.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only ends the pull while the list is empty, so a page beyond 1 is only
                // requested after rows exist.
                if (mPolularScienceDatas.size() > 0) {
                    // Example: with pages 1 and 2 loaded, mPage becomes 3 and page 3's rows are
                    // appended after the existing ones.
                    mPage += 1;
                    getDatas(mEdtNotificationSearch.getText().toString());
                } else {
                    mPtrlvPolularScienceList.onRefreshComplete();
                }
            }
        });
        mPtrlvPolularScienceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header
                if (position == 0) {
                    return;
                }
                // List view row i maps to item i - 1 in mPolularScienceDatas.
                int currentPosition = position - 1;
                Intent intent = new Intent(getContext(), PolularScienceDetailAct.class);
                intent.putExtra("title", mPolularScienceDatas.get(currentPosition).getKnowledgeTitle());
                intent.putExtra("content", mPolularScienceDatas.get(currentPosition).getNotice());
                intent.putExtra("url", mPolularScienceDatas.get(currentPosition).getPicture_url());
                intent.putExtra("guid", mPolularScienceDatas.get(currentPosition).getGuid());
                // Point names are joined with the separator that the detail screen splits on. The
                // separator goes before every name except the first, so points A and B give A,
                // separator, B, with no trailing separator.
                StringBuilder pointNames = new StringBuilder();
                String separator = "";
                for (PolularSciencePointBean pointBean : mPolularScienceDatas.get(currentPosition).getPointNameList()) {
                    pointNames.append(separator).append(pointBean.getPointName());
                    separator = "=880230=";
                }
                intent.putExtra("list", pointNames.toString());
                startActivity(intent);
            }
        });
        // The adapter starts with no list and shows 0 rows until the first setmPolularScienceList
        // call. The data list is created before the first request, and the listeners above only
        // touch it once the user acts.
        mPolularScienceListAdapter = new PolularScienceListAdapter(getContext(), _glideBitmapPic);
        mPtrlvPolularScienceList.setAdapter(mPolularScienceListAdapter);
        mPolularScienceDatas = new ArrayList<>();
        ((MainAct) getActivity()).showWaittingMain();
        getDatas(mEdtNotificationSearch.getText().toString());
    }

    /**
     * Requests page mPage with LocalConfig.PAGE_COUNT rows for the given keyword. Each reply is
     * judged against the value of mPage when it arrives, so callers set mPage before calling.
     * Every callback returns early once the fragment has no activity, because it would otherwise
     * cast and call a missing MainAct.
     */
    private void getDatas(String key) {
        PolularScienceApiBiz.getHotKnowledgeList(mPage, LocalConfig.PAGE_COUNT, key, new ResultUIListener<List<PolularScienceBean>>() {
            @Override
            public void onError(Request request, Exception ex) {
                if (getActivity() == null) {
                    return;
                }
                // A failed later page is asked for again by the next pull-up.
                if (mPage > 1) {
                    mPage -= 1;
                }
                mPtrlvPolularScienceList.onRefreshComplete();
                ((MainAct) getActivity()).hideWaittingMain();
            }

            // A server-side rejection is handled exactly like a network failure.
            @Override
            public void onBizError(int errorCode, String msg, Request request) {
                if (getActivity() == null) {
                    return;
                }
                if (mPage > 1) {
                    mPage -= 1;
                }
                mPtrlvPolularScienceList.onRefreshComplete();
                ((MainAct) getActivity()).hideWaittingMain();
            }

            @Override
            public void onResponse(List<PolularScienceBean> response) {
                if (getActivity() == null) {
                    return;
                }
                // Four cases. An empty first page shows the no-data view. An empty later page
                // shows a toast and steps mPage back, for example from 3 to 2, so the next pull-up
                // asks for page 3 again. A non-empty first page hides the no-data view and fills
                // the list. A non-empty later page appends.
                if (mPage == 1 && (response == null || response.size() == 0)) {
                    mLlNoData.setVisibility(View.VISIBLE);
                } else if (mPage > 1 && (response == null || response.size() == 0)) {
                    Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    mPage -= 1;
                } else if (mPage == 1) {
                    mLlNoData.setVisibility(View.GONE);
                    mPolularScienceDatas.addAll(response);
                    mPolularScienceListAdapter.setmPolularScienceList(mPolularScienceDatas);
                } else if (mPage > 1) {
                    mPolularScienceDatas.addAll(response);
                    mPolularScienceListAdapter.setmPolularScienceList(mPolularScienceDatas);
                }
                // Ending the pull here covers both directions, so the list leaves its refreshing
                // state whichever case ran.
                mPtrlvPolularScienceList.onRefreshComplete();
                ((MainAct) getActivity()).hideWaittingMain();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission hooks declared by MxBaseFragment that do nothing here.
     */
    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }
}
