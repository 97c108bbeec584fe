/*
 * Shows a paged, pull-to-refresh list of questionnaires fetched through QuestionnaireApiBiz.
 * Tapping a row opens its detail screen, or the login screen when no token is stored. mPage and
 * mQuestionnaireDatas are the shared state: pull-down resets to page 1 and empties the list, and
 * pull-up moves to the next page. getDatas requests the current page and appends the rows,
 * stepping mPage back when a later page fails or comes back empty. The adapter is handed the same
 * list object after each change. A reload from page 1 also happens on resume when refreshFlag is
 * set, or whenever the stored token differs from mFlagToken.
 */
package com.obmeno.sciencepalace.ui.questionnaire;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.QuestionnaireApiBiz;
import com.obmeno.sciencepalace.bean.QuestionnaireListBean;
import com.obmeno.sciencepalace.ui.MainAct;
import com.obmeno.sciencepalace.ui.singlepage.LoginAct;
import com.obmeno.sciencepalace.ui.singlepage.QuestionnaireDetailAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.questionnaire_frgm)
public class QuestionnaireFrgm extends MxBaseFragment {
    private PullToRefreshListView mPtrlvQuestionnaireList;
    private QuestionnaireListAdapter mQuestionnaireListAdapter;
    private LinearLayout mLlNoData;

    private TextView mTvQuestionnaireTitle;

    /**
     * 1-based page number of the latest request; getDatas reads it and the callbacks may step it
     * back.
     */
    private int mPage = 1;

    /**
     * Rows gathered across all loaded pages. Item clicks index into it, so it must match what the
     * adapter shows.
     */
    private List<QuestionnaireListBean> mQuestionnaireDatas;

    /**
     * When set before this fragment resumes, onResume reloads from page 1 and then clears it.
     * Being static, it is shared by every instance.
     */
    public static boolean refreshFlag;
    /**
     * Token seen at the last full reload. It is compared with the stored token to detect a login
     * or logout since then.
     */
    private String mFlagToken;

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void toUserShowState(boolean isVisibleToUser) {

    }

    @Override
    protected void onViewCreated(View bindview) {
        OsUtils.setSystemBarLight(getActivity(), false);
        mTvQuestionnaireTitle = bindview.findViewById(R.id.tv_questionnaire_title);
        mLlNoData = bindview.findViewById(R.id.ll_no_data);
        mPtrlvQuestionnaireList = bindview.findViewById(R.id.ptrlv_questionnaire);

        // Full opacity on the title background; doChangeSystemBar repeats this when the fragment
        // is shown again.
        mTvQuestionnaireTitle.getBackground().setAlpha(255);
        // Top padding is the status bar height plus 7dp, so the title text sits below the status
        // bar. For example, a 72px bar at density 3 gives 72 + 21 = 93px on top and 21px below.
        int headPadding = DensityUtils.getStatusBarHeightByResource(bindview.getContext()) + DensityUtils.dip2px
                (bindview.getContext(), 7);
        int padding = DensityUtils.dip2px(bindview.getContext(), 7);

        mTvQuestionnaireTitle.setPadding(0, headPadding, 0, padding);

        mPtrlvQuestionnaireList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 and emptying the list first makes the response take the
                // mPage == 1 branch, which fills a fresh list instead of appending.
                mPage = 1;
                mQuestionnaireDatas.clear();
                mQuestionnaireListAdapter.setmDatasList(mQuestionnaireDatas);
                getDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only moves to the next page once something has loaded; with an empty
                // list it just ends the refresh animation.
                if (mQuestionnaireDatas.size() > 0) {
                    mPage++;
                    getDatas();
                } else {
                    mPtrlvQuestionnaireList.onRefreshComplete();
                }
            }
        });

        mPtrlvQuestionnaireList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the pull-to-refresh header
                if (position == 0) return;
                String token = (String) SharedPreferenceUtils.get(getActivity(), LocalConfig.SP_TOKEN, "");

                if (StringUtils.isBlank(token)) {
                    Intent intent = new Intent(getContext(), LoginAct.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), QuestionnaireDetailAct.class);
                    // Shift by one to skip the header row: list position 1 is the first
                    // questionnaire, at index 0.
                    QuestionnaireListBean dataBean = mQuestionnaireDatas.get(position - 1);
                    intent.putExtra("done", dataBean.isIf_done());
                    intent.putExtra("guid", dataBean.getGuid());
                    intent.putExtra("user_q_guid", dataBean.getUserinfo_guid());

                    startActivity(intent);
                }
            }
        });
        // The adapter gets this fragment's own list object through setmDatasList, so both always
        // refer to the same rows.
        mQuestionnaireListAdapter = new QuestionnaireListAdapter(getContext(), _glideBitmapPic);
        mPtrlvQuestionnaireList.setAdapter(mQuestionnaireListAdapter);

        mQuestionnaireDatas = new ArrayList<>();
        // Remembers the token used for this first load, so showing and resuming only reload when
        // it changes.
        mFlagToken = (String) SharedPreferenceUtils.get(getActivity(), LocalConfig.SP_TOKEN, "");
        ((MainAct) getActivity()).showWaittingMain();
        getDatas();
    }

    private void getDatas() {

        // The token is read fresh for each request and may be the empty default when nobody is
        // logged in. Page size comes from LocalConfig.PAGE_COUNT.
        String token = (String) SharedPreferenceUtils.get(getContext(), LocalConfig.SP_TOKEN, "");
        QuestionnaireApiBiz.getQuestionNaireList(token, mPage, LocalConfig.PAGE_COUNT, new ResultUIListener<List<QuestionnaireListBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Skips all view work if the fragment is no longer attached when the reply
                // arrives.
                if (getActivity() == null) {
                    return;
                }
                // A failed later page is asked for again by the next pull-up.
                if (mPage > 1) {
                    mPage--;
                }
                mPtrlvQuestionnaireList.onRefreshComplete();
                ((MainAct) getActivity()).hideWaittingMain();
            }

            @Override
            public void onResponse(List<QuestionnaireListBean> result) {
                if (getActivity() == null) {
                    return;
                }
                // There are four cases. An empty first page shows the no-data view. An empty later
                // page shows a toast and steps mPage back: a request for page 3 that returns
                // nothing leaves mPage at 2, so the next pull-up asks for page 3 again. A first
                // page with rows hides the no-data view, and a later page appends.
                if (mPage == 1 && (result == null || result.size() == 0)) {
                    mLlNoData.setVisibility(View.VISIBLE);
                } else if (mPage > 1 && (result == null || result.size() == 0)) {
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    mPage--;
                } else if (mPage == 1) {
                    mLlNoData.setVisibility(View.GONE);
                    mQuestionnaireDatas.addAll(result);
                    mQuestionnaireListAdapter.setmDatasList(mQuestionnaireDatas);
                } else if (mPage > 1) {
                    mQuestionnaireDatas.addAll(result);
                    mQuestionnaireListAdapter.setmDatasList(mQuestionnaireDatas);
                }
                // In every case the refresh animation and the host's waiting indicator end here.
                mPtrlvQuestionnaireList.onRefreshComplete();
                ((MainAct) getActivity()).hideWaittingMain();
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                if (getActivity() == null) {
                    return;
                }
                // Same rollback as onError, for a failure reported by the server.
                if (mPage > 1) {
                    mPage--;
                }
                mPtrlvQuestionnaireList.onRefreshComplete();
                ((MainAct) getActivity()).hideWaittingMain();
            }
        });

    }


    @Override
    protected void onFragmentShowStateChanged(boolean hidden) {
        // Only when the fragment becomes visible: restore the bar style, and if the token changed
        // while it was hidden, reload from page 1 under the new token.
        if (!hidden) {
            doChangeSystemBar();
            String token = (String) SharedPreferenceUtils.get(getActivity(), LocalConfig.SP_TOKEN, "");
            if(!token.equals(mFlagToken)){
                mQuestionnaireDatas.clear();
                mQuestionnaireListAdapter.setmDatasList(mQuestionnaireDatas);
                mPage = 1;
                mFlagToken = token;
                getDatas();
            }
        }
    }

    @Override
    public void doFragmentRefresh() {


    }

    @Override
    public void doChangeSystemBar() {
        OsUtils.setSystemBarLight(getActivity(), false);
        mTvQuestionnaireTitle.getBackground().setAlpha(255);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A set refreshFlag forces a full reload; otherwise only a token change since the last
        // load does.
        if (refreshFlag) {
            ((MainAct) getActivity()).hideWaittingMain();
            mPage = 1;
            mQuestionnaireDatas.clear();
            mQuestionnaireListAdapter.setmDatasList(mQuestionnaireDatas);
            getDatas();
            // Cleared after use so the next resume does not reload again.
            refreshFlag = false;
        }else{
            String token = (String) SharedPreferenceUtils.get(getActivity(), LocalConfig.SP_TOKEN, "");
            if(!token.equals(mFlagToken)){
                mQuestionnaireDatas.clear();
                mQuestionnaireListAdapter.setmDatasList(mQuestionnaireDatas);
                mPage = 1;
                mFlagToken = token;
                getDatas();
            }
        }

    }
}
