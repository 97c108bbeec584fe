/*
 * Lists notices in pages, filtered by the text in the search box, and opens a notice's detail
 * screen on tap. Every load goes through getDatas, which appends server rows to mNotificationDatas
 * and shows them through the adapter. That list and mPage are shared by pull-down, pull-up, the
 * search button, the first load and the token-change reload. Each reset clears the list and sets
 * mPage to 1 before fetching, and pull-up raises mPage first. The host activity is cast to MainAct
 * for its wait dialog, so this fragment must sit inside MainAct.
 */
package com.obmeno.sciencepalace.ui.notification;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.NotificationApiBiz;
import com.obmeno.sciencepalace.bean.NotificationBean;
import com.obmeno.sciencepalace.ui.MainAct;
import com.obmeno.sciencepalace.ui.singlepage.SciencePalaceWebViewDetailAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.InputMethodUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.notification_frgm)
public class NotificationFrgm extends MxBaseFragment {


    private TextView mTvNotificationTitle;
    private LinearLayout mLlNoData;
    private PullToRefreshListView mPtrlvNotificationList;
    private EditText mEdtNotificationSearch;
    /**
     * The adapter is given this same list object, so clear and addAll change what it shows once
     * setmDatasList triggers a notify.
     */
    private List<NotificationBean> mNotificationDatas;
    /**
     * The 1-based page most recently requested. Pull-up raises it before the request, and failures
     * or an empty later page lower it again, so it tracks the last page that loaded.
     */
    private int mPage = 1;
    private NotificationListAdapter mNotificationListAdapter;
    /**
     * The token used for the current rows. A different stored token when the fragment is shown
     * triggers a full reload.
     */
    private String mFlagToken;

    @Override
    protected void onViewCreated(View view) {

        OsUtils.setSystemBarLight(getActivity(), false);


        mTvNotificationTitle = view.findViewById(R.id.tv_notification_title);
        mEdtNotificationSearch = view.findViewById(R.id.edt_notification_search);
        mLlNoData = view.findViewById(R.id.ll_no_data);
        mPtrlvNotificationList = view.findViewById(R.id.ptrlv_notification);

        mTvNotificationTitle.getBackground().setAlpha(255);
        // Title gets the status bar height plus 7dp of top padding and 7dp of bottom padding.
        mTvNotificationTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(view.getContext()) + DensityUtils.dip2px(view.getContext(), 7), 0, DensityUtils.dip2px(view.getContext(), 7));


        mPtrlvNotificationList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging and empties the shown rows before fetching, so the fresh page 1 is
                // not appended after stale rows.
                mPage = 1;
                mNotificationDatas.clear();
                mNotificationListAdapter.setmDatasList(mNotificationDatas);
                getDatas(mEdtNotificationSearch.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging up only ends the pull while nothing is loaded, so a page after an empty
                // first page is never requested.
                if (mNotificationDatas.size() > 0) {
                    mPage++;
                    getDatas(mEdtNotificationSearch.getText().toString());
                } else {
                    mPtrlvNotificationList.onRefreshComplete();
                }
            }
        });
        mPtrlvNotificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the data index is position - 1, so tapping position 3
                // opens mNotificationDatas.get(2).
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent(getContext(), SciencePalaceWebViewDetailAct.class);
                // The detail screen receives type 1 plus the notice HTML, title, release time and
                // guid of the tapped row.
                intent.putExtra("type", 1);
                intent.putExtra("content", mNotificationDatas.get(position - 1).getNotice());
                intent.putExtra("title", mNotificationDatas.get(position - 1).getNotice_name());
                intent.putExtra("time", mNotificationDatas.get(position - 1).getRelease_time());
                intent.putExtra("guid", mNotificationDatas.get(position - 1).getGuid());

                startActivity(intent);
            }
        });


        // The adapter starts with a null list and reports zero rows until the first setmDatasList
        // call.
        mNotificationListAdapter = new NotificationListAdapter(getContext(), _glideBitmapPic);
        mPtrlvNotificationList.setAdapter(mNotificationListAdapter);
        mNotificationDatas = new ArrayList<>();
        mFlagToken = (String) SharedPreferenceUtils.get(getActivity(), LocalConfig.SP_TOKEN, "");
        // A search restarts paging from page 1 with the typed title and hides the keyboard before
        // the request.
        view.findViewById(R.id.iv_notification_search).setOnClickListener(v -> {

            String searchTitleStr = mEdtNotificationSearch.getText().toString();
            InputMethodUtils.hide(getActivity());
            mNotificationDatas.clear();
            mNotificationListAdapter.setmDatasList(mNotificationDatas);
            mPage = 1;
            ((MainAct) getActivity()).showWaittingMain();
            getDatas(searchTitleStr);
        });
        ((MainAct) getActivity()).showWaittingMain();
        // The first load uses whatever the search box holds when the view is created.
        getDatas(mEdtNotificationSearch.getText().toString());
    }


    /**
     * Reads the token fresh on every call and sends mPage, LocalConfig.PAGE_COUNT, a fixed 1 and
     * the search text. The result is applied to the shared list according to mPage at response
     * time.
     */
    private void getDatas(String searchTitleStr) {
        NotificationApiBiz.getNoticeList((String) SharedPreferenceUtils.get(getActivity(), LocalConfig.SP_TOKEN, ""), mPage, LocalConfig.PAGE_COUNT, 1, searchTitleStr, new ResultUIListener<List<NotificationBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Once the fragment has no activity, the response is dropped without touching
                // views or paging state.
                if (getActivity() == null) {
                    return;
                }
                // A failed later page is asked for again by the next pull-up.
                if (mPage > 1) {
                    mPage--;
                }
                mPtrlvNotificationList.onRefreshComplete();

                ((MainAct) getActivity()).hideWaittingMain();
            }

            @Override
            public void onResponse(List<NotificationBean> notificationBeans) {
                if (getActivity() == null) {
                    return;
                }
                // An empty first page shows the no-data view. An empty later page toasts and steps
                // mPage back, so if page 3 comes back empty, mPage returns to 2 and the next
                // pull-up asks for 3 again. Non-empty pages are appended, and page 1 also hides
                // the no-data view.
                if (mPage == 1 && (notificationBeans == null || notificationBeans.size() == 0)) {
                    mLlNoData.setVisibility(View.VISIBLE);
                } else if (mPage > 1 && (notificationBeans == null || notificationBeans.size() == 0)) {
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    mPage--;
                } else if (mPage == 1) {
                    mLlNoData.setVisibility(View.GONE);
                    mNotificationDatas.addAll(notificationBeans);
                    mNotificationListAdapter.setmDatasList(mNotificationDatas);
                } else if (mPage > 1) {
                    mNotificationDatas.addAll(notificationBeans);
                    mNotificationListAdapter.setmDatasList(mNotificationDatas);
                }

                // Every branch ends the pull animation and hides MainAct's wait dialog.
                mPtrlvNotificationList.onRefreshComplete();
                ((MainAct) getActivity()).hideWaittingMain();
            }

            @Override
            public void onBizError(int code, String message, Request request) {
                if (getActivity() == null) {
                    return;
                }
                // A business error rolls back a later page the same way onError does.
                if (mPage > 1) {
                    mPage--;
                }
                mPtrlvNotificationList.onRefreshComplete();
                ((MainAct) getActivity()).hideWaittingMain();
            }
        });
    }

    @Override
    protected void onFragmentShowStateChanged(boolean hidden) {
        // Runs when hidden is false. A token that differs from mFlagToken drops the loaded rows
        // and reloads page 1 with the current search text.
        if (!hidden) {
            doChangeSystemBar();
            String token = (String) SharedPreferenceUtils.get(getActivity(), LocalConfig.SP_TOKEN, "");
            if (!token.equals(mFlagToken)) {
                mNotificationDatas.clear();
                mNotificationListAdapter.setmDatasList(mNotificationDatas);
                mPage = 1;
                // Storing the new token here makes the reload happen once per token change, not on
                // every show.
                mFlagToken = token;
                getDatas(mEdtNotificationSearch.getText().toString());
            }
        }
    }

    /**
     * Repeats the system bar call and the opaque title background from onViewCreated each time the
     * fragment is shown.
     */
    @Override
    public void doChangeSystemBar() {
        OsUtils.setSystemBarLight(getActivity(), false);
        mTvNotificationTitle.getBackground().setAlpha(255);
    }

    @Override
    public void doFragmentRefresh() {

    }

    @Override
    protected void toUserShowState(boolean isVisibleToUser) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }
}
