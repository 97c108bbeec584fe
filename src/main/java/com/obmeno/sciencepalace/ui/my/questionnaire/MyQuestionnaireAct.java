/*
 * Shows the user's answered questionnaires as a paged pull-to-refresh list and opens the detail
 * screen for a tapped entry. onCreated wires up the views, the adapter and the listeners, then
 * loads page 1. getDatas fetches the page held in mPage, and its callbacks append the results to
 * mQuestionnaireDatas, which the adapter reads by reference. Pull-down resets to page 1 and clears
 * the list, and pull-up advances mPage. A failed request or an empty later page rolls mPage back,
 * so the next pull-up asks for the same page number again.
 */
package com.obmeno.sciencepalace.ui.my.questionnaire;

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
import com.obmeno.sciencepalace.api.biz.QuestionnaireApiBiz;
import com.obmeno.sciencepalace.bean.QuestionnaireListBean;
import com.obmeno.sciencepalace.ui.singlepage.QuestionnaireDetailAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView( id = R.layout.my_questionnaire_act )
public class MyQuestionnaireAct extends MxBaseActivity {

    private LinearLayout mLlNoData;
    private PullToRefreshListView mPtrlvQuestionnaireList;
    private MyQuestionnaireListAdapter mQuestionnaireListAdapter;
    /**
     * Shared with the adapter by reference through setmDatasList, so an addAll here changes what
     * the list shows once the adapter is notified.
     */
    private List<QuestionnaireListBean> mQuestionnaireDatas;
    /**
     * The 1-based number of the page last requested. It never drops below 1, because each rollback
     * is guarded by mPage > 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreated( @Nullable Bundle savedInstanceState ) {
        OsUtils.setSystemBarLight( this, false );
        LinearLayout llQuestionnaireTitle = findViewById( R.id.ll_my_questionnaire_title );
        mLlNoData = findViewById( R.id.ll_no_data );
        mPtrlvQuestionnaireList = this.findViewById( R.id.ptrlv_questionnaire );
        // Makes the title background fully opaque and pads its top by the status bar height, so
        // its contents sit below the status bar.
        llQuestionnaireTitle.getBackground().setAlpha( 255 );
        int statusBarHeight = DensityUtils.getStatusBarHeightByResource( this );
        llQuestionnaireTitle.setPadding( 0, statusBarHeight, 0, 0 );
        mPtrlvQuestionnaireList.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // 执行下拉刷新
                mPage = 1;
                // Clearing the list and pushing it to the adapter before the request empties the
                // view at once; the page 1 response then refills it.
                mQuestionnaireDatas.clear();
                mQuestionnaireListAdapter.setmDatasList( mQuestionnaireDatas );
                getDatas();
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // When nothing is loaded yet, a pull-up only ends the refresh animation, so page 2
                // is never requested before page 1 has returned data.
                if ( mQuestionnaireDatas.size() > 0 ) {
                    // 执行上拉加载请求
                    mPage = mPage + 1;
                    getDatas();
                } else {
                    mPtrlvQuestionnaireList.onRefreshComplete();
                }
            }
        } );
        mPtrlvQuestionnaireList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // List positions run one ahead of the indices in mQuestionnaireDatas, so position
                // 0 is ignored and position 3 maps to element 2.
                if ( position == 0 ) {
                    return;
                }
                Intent intent = new Intent( MyQuestionnaireAct.this, QuestionnaireDetailAct.class );
                QuestionnaireListBean questionnaire = mQuestionnaireDatas.get( position - 1 );
                intent.putExtra( "done", true );
                intent.putExtra( "guid", "" );
                intent.putExtra( "user_q_guid", questionnaire.getGuid() );
                startActivity( intent );
            }
        } );
        // The adapter and the data list are created before the first getDatas call because its
        // callbacks write into both.
        mQuestionnaireListAdapter = new MyQuestionnaireListAdapter( this, _glideBitmapPic );
        mPtrlvQuestionnaireList.setAdapter( mQuestionnaireListAdapter );
        mQuestionnaireDatas = new ArrayList<>();
        showWaitting();
        getDatas();
    }

    private void getDatas() {
        // The token comes from shared preferences, or is an empty string when none is stored; the
        // request sends mPage and LocalConfig.PAGE_COUNT.
        String tokenStr = ( String ) SharedPreferenceUtils.get( this, LocalConfig.SP_TOKEN, "" );
        QuestionnaireApiBiz.getAnswerQuestionNaireList( tokenStr, mPage, LocalConfig.PAGE_COUNT, new ResultUIListener<List<QuestionnaireListBean>>() {
            @Override
            public void onError( Request request, Exception e ) {
                // Undoes the increment made in onPullUpToRefresh so that a retry asks for the same
                // page: if page 3 fails, mPage goes back to 2 and the next pull-up requests 3
                // again.
                if ( mPage > 1 ) {
                    mPage = mPage - 1;
                }
                mPtrlvQuestionnaireList.onRefreshComplete();
                hideWaitting();
            }

            @Override
            public void onResponse( List<QuestionnaireListBean> datas ) {
                // Four cases by page and result. An empty page 1 shows the no-data view. An empty
                // later page shows a toast and rolls mPage back. A non-empty page is appended, and
                // on page 1 the no-data view is also hidden.
                if ( mPage == 1 && ( datas == null || datas.size() == 0 ) ) {
                    //page = 1，数据为空
                    mLlNoData.setVisibility( View.VISIBLE );
                } else if ( mPage > 1 && ( datas == null || datas.size() == 0 ) ) {
                    //page > 1 返回数据为空
                    Toast.makeText( MyQuestionnaireAct.this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86", Toast.LENGTH_SHORT ).show();
                    mPage = mPage - 1;
                } else if ( mPage == 1 ) {
                    //page = 1  有数据
                    mLlNoData.setVisibility( View.GONE );
                    mQuestionnaireDatas.addAll( datas );
                    mQuestionnaireListAdapter.setmDatasList( mQuestionnaireDatas );
                } else if ( mPage > 1 ) {
                    //page > 1 有数据
                    mQuestionnaireDatas.addAll( datas );
                    mQuestionnaireListAdapter.setmDatasList( mQuestionnaireDatas );
                }
                // Each branch ends the refresh animation and hides the waiting indicator,
                // including the empty cases.
                mPtrlvQuestionnaireList.onRefreshComplete();
                hideWaitting();
            }

            @Override
            public void onBizError( int code, String msg, Request request ) {
                if ( mPage > 1 ) {
                    mPage = mPage - 1;
                }
                mPtrlvQuestionnaireList.onRefreshComplete();
                hideWaitting();
            }
        } );
    }

    /**
     * Overrides of MxBaseActivity callbacks that this screen leaves empty.
     */
    @Override
    protected void onOtherFeedBack( Intent intent ) {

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

    @Override
    protected void onTitleCenterSearchClick( View view ) {

    }

    @Override
    protected void onTitleRightOperationClick( View view ) {

    }

    @Override
    protected void requestPermissionSuccess( int requestCode ) {

    }

    @Override
    protected void requestPermissionFail( int requestCode ) {

    }
}
