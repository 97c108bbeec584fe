/*
 * Shows special-effect theater movies under three tabs. Each tab keeps its own row list, row
 * container and page counter, while shared fields record the tab on screen (mCurrentType) and the
 * page being fetched. onCreated wires up the tabs and the pull-to-refresh scroll view, then loads
 * the type 3 tab and the top banner image. Every fetch goes through getDatas, whose reply adds
 * rows to the list and container of the type it was sent for and passes them to processDatas to
 * inflate. When a tab has no movies, the header's location, open time and price come from a cached
 * cinema record of that type, fetched by getCinemaList.
 */
package com.obmeno.sciencepalace.ui.home.sepcialeffecttheater;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.MovieApiBiz;
import com.obmeno.sciencepalace.bean.CinemaBean;
import com.obmeno.sciencepalace.bean.TheaterBean;
import com.obmeno.sciencepalace.bean.TheaterTopImgBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * The tab handlers, the refresh listener and the network replies all run on the main thread and
 * share the fields below. The type codes 1, 2 and 3 select both the request sent by getDatas and
 * the tab that receives its rows.
 */
@ZIView(id = R.layout.special_effect_theater_act)
public class SpecialEffectTheaterAct extends MxBaseActivity {

    private LinearLayout mLlMarchenTheater;
    private LinearLayout mLlDomeTheater;
    private LinearLayout mLl4DTheater;

    private TextView mTvMarchenTheater;
    private View mVMarchenTheater;
    private TextView mTvDomeTheater;
    private View mVDomeTheater;
    private TextView mTv4DTheater;
    private View mV4DTheater;

    private PullToRefreshScrollView mSvTheater;
    /**
     * Each tab has its own page counter, so switching tabs keeps each tab's position. A later page
     * that fails or comes back empty is taken back off its counter.
     */
    private int mMarchenPage = 1;
    private int mDomePage = 1;
    private int m4DPage = 1;
    private int mCurrentType = 3; // 1，4D 2：Dome 3.梦幻
    /**
     * Holds the page of the shown tab. It is copied from the tab's counter on each tab switch and
     * pull, and is 1 after a pull-down.
     */
    private int mCurrentPage = 1;
    /**
     * These flags make the Dome and 4D tabs fetch only on their first selection. The type 3 tab
     * needs no flag because onCreated loads it.
     */
    private boolean mFirstDome = true;
    private boolean mFirst4D = true;

    /**
     * Holds every row fetched so far for each tab. Its size decides whether a tab shows the
     * no-data view and whether a pull-up may ask for the next page.
     */
    private List<TheaterBean> mMarchenList;
    private List<TheaterBean> mDomeList;
    private List<TheaterBean> m4DList;

    /**
     * Holds cinema records, cached only when a reply holds exactly three of them.
     * setOpenDateLocation reads them to fill the header of a tab without movies.
     */
    private List<CinemaBean> mCinemas;
    private LinearLayout mLlNoData;

    /**
     * Base-class hooks this screen leaves empty, so these events do nothing here.
     */
    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_theater_title);
        mSvTheater = findViewById(R.id.sv_theater_content);
        mLlNoData = findViewById(R.id.ll_no_data);

        mLlMarchenTheater = findViewById(R.id.ll_marchen_theater_content);
        mLlDomeTheater = findViewById(R.id.ll_dome_theater_content);
        mLl4DTheater = findViewById(R.id.ll_dddd_theater_content);

        mTvMarchenTheater = findViewById(R.id.tv_marchen_theater);
        mVMarchenTheater = findViewById(R.id.v_marchen_theater);
        mTvDomeTheater = findViewById(R.id.tv_dome_theater);
        mVDomeTheater = findViewById(R.id.v_dome_theater);
        mTv4DTheater = findViewById(R.id.tv_dddd_theater);
        mV4DTheater = findViewById(R.id.v_dddd_theater);

        mMarchenList = new ArrayList<>();
        mDomeList = new ArrayList<>();
        m4DList = new ArrayList<>();
        mCinemas = new ArrayList<>();

        // An alpha of 255 makes the title bar's background fully opaque. The top padding equals
        // the status bar height, which keeps the title content below the status bar.
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        findViewById(R.id.rl_marchen_theater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedTab takes the chosen tab's views first, then the two others in either
                // order.
                selectedTab(mTvMarchenTheater, mVMarchenTheater, mTv4DTheater, mV4DTheater, mTvDomeTheater, mVDomeTheater);
                mLlMarchenTheater.setVisibility(View.VISIBLE);
                mLlDomeTheater.setVisibility(View.GONE);
                mLl4DTheater.setVisibility(View.GONE);

                // No fetch is needed here, because onCreated already requested type 3 page 1. The
                // header is filled straight from the first cached row, or from the cinema record
                // when the list is empty.
                mCurrentType = 3;
                mCurrentPage = mMarchenPage;
                if (mMarchenList.size() == 0) {
                    mLlNoData.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_theater_location)).setText("");
                    ((TextView) findViewById(R.id.tv_open_time)).setText("");
                    ((TextView) findViewById(R.id.tv_ticket_price)).setText("");
                    // This runs after the three fields were blanked, so they stay empty if no
                    // cinema of type 3 is cached.
                    setOpenDateLocation();
                } else {
                    mLlNoData.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_theater_location)).setText(mMarchenList.get(0).getStrCinamePosition());
                    ((TextView) findViewById(R.id.tv_open_time)).setText(mMarchenList.get(0).getDateOpenTime());
                    ((TextView) findViewById(R.id.tv_ticket_price)).setText(mMarchenList.get(0).getTicketPriceInfo());
                }
            }
        });

        findViewById(R.id.rl_dome_theater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab(mTvDomeTheater, mVDomeTheater, mTvMarchenTheater, mVMarchenTheater, mTv4DTheater, mV4DTheater);
                mLlMarchenTheater.setVisibility(View.GONE);
                mLlDomeTheater.setVisibility(View.VISIBLE);
                mLl4DTheater.setVisibility(View.GONE);

                mCurrentType = 2;
                mCurrentPage = mDomePage;
                // The flag is cleared before the request is sent, so tapping again while it is
                // pending sends nothing. If that first request fails, later taps do not retry;
                // only a pull-down reloads the tab.
                if (mFirstDome) {
                    showWaitting();
                    mFirstDome = false;
                    getDatas(mCurrentType, mCurrentPage);
                }
                // This check runs right after the request is sent, not after its reply. On a first
                // visit the list is still empty, so the no-data view shows until the reply's rows
                // hide it.
                if (mDomeList.size() == 0) {
                    mLlNoData.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_theater_location)).setText("");
                    ((TextView) findViewById(R.id.tv_open_time)).setText("");
                    ((TextView) findViewById(R.id.tv_ticket_price)).setText("");
                    setOpenDateLocation();
                } else {
                    mLlNoData.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_theater_location)).setText(mDomeList.get(0).getStrCinamePosition());
                    ((TextView) findViewById(R.id.tv_open_time)).setText(mDomeList.get(0).getDateOpenTime());
                    ((TextView) findViewById(R.id.tv_ticket_price)).setText(mDomeList.get(0).getTicketPriceInfo());
                }
            }
        });

        // 4D
        findViewById(R.id.rl_dddd_theater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab(mTv4DTheater, mV4DTheater, mTvMarchenTheater, mVMarchenTheater, mTvDomeTheater, mVDomeTheater);
                mLlMarchenTheater.setVisibility(View.GONE);
                mLlDomeTheater.setVisibility(View.GONE);
                mLl4DTheater.setVisibility(View.VISIBLE);

                mCurrentType = 1;
                mCurrentPage = m4DPage;
                // Same first-visit lazy load as the Dome tab, here for type 1.
                if (mFirst4D) {
                    showWaitting();
                    mFirst4D = false;
                    getDatas(mCurrentType, mCurrentPage);
                }
                if (m4DList.size() == 0) {
                    mLlNoData.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_theater_location)).setText("");
                    ((TextView) findViewById(R.id.tv_open_time)).setText("");
                    ((TextView) findViewById(R.id.tv_ticket_price)).setText("");
                    setOpenDateLocation();
                } else {
                    mLlNoData.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_theater_location)).setText(m4DList.get(0).getStrCinamePosition());
                    ((TextView) findViewById(R.id.tv_open_time)).setText(m4DList.get(0).getDateOpenTime());
                    ((TextView) findViewById(R.id.tv_ticket_price)).setText(m4DList.get(0).getTicketPriceInfo());
                }
            }
        });

        mSvTheater.setScrollViewListener(new PullToRefreshScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy) {
                // A scroll offset below -13 means the view was pulled past its top. The no-data
                // view is hidden then, so it does not show during the pull.
                if (y < -13) {
                    mLlNoData.setVisibility(View.GONE);
                }
            }
        });

        mSvTheater.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only the shown tab is reset. Its page goes back to 1 and its rows and views are
                // dropped, so the reply rebuilds the tab from scratch. The other tabs keep their
                // rows and counters.
                mCurrentPage = 1;
                switch (mCurrentType) {
                    case 1:
                        m4DPage = 1;
                        mLl4DTheater.removeAllViews();
                        m4DList.clear();
                        break;
                    case 2:
                        mDomePage = 1;
                        mLlDomeTheater.removeAllViews();
                        mDomeList.clear();
                        break;
                    case 3:
                        mMarchenPage = 1;
                        mLlMarchenTheater.removeAllViews();
                        mMarchenList.clear();
                        break;
                    default:
                        break;
                }
                getDatas(mCurrentType, mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A tab with no rows cannot page forward. The pull then ends at once, with no
                // request. For example, if Dome holds rows and mDomePage is 1, the counter becomes
                // 2 and page 2 is requested. If that page is empty, the reply sets the counter
                // back to 1.
                boolean canLoadMore = true;
                switch (mCurrentType) {
                    case 1:
                        if (m4DList.size() > 0) {
                            m4DPage += 1;
                            mCurrentPage = m4DPage;
                        } else {
                            canLoadMore = false;
                        }
                        break;
                    case 2:
                        if (mDomeList.size() > 0) {
                            mDomePage += 1;
                            mCurrentPage = mDomePage;
                        } else {
                            canLoadMore = false;
                        }
                        break;
                    case 3:
                        if (mMarchenList.size() > 0) {
                            mMarchenPage += 1;
                            mCurrentPage = mMarchenPage;
                        } else {
                            canLoadMore = false;
                        }
                        break;
                    default:
                        canLoadMore = false;
                        break;
                }
                if (canLoadMore) getDatas(mCurrentType, mCurrentPage);
                else
                    mSvTheater.onRefreshComplete();
            }
        });

        // The first load is for type 3 page 1, the tab shown by default. The banner request runs
        // alongside it and does not touch the waiting dialog.
        showWaitting();
        getDatas(mCurrentType, mMarchenPage);
        getTopImgUrl();
    }

    private void getCinemaList() {
        // Exactly three records count as a complete cache. In that case the header is filled
        // without a request. Any other count, zero included, triggers a refetch of page 1.
        if (mCinemas.size() == 3) {
            setOpenDateLocation();
        } else {
            showWaitting();
            MovieApiBiz.getCinemaList(1, LocalConfig.PAGE_COUNT,
                    new ResultUIListener<List<CinemaBean>>() {
                        @Override
                        public void onError(Request request, Exception error) {
                            mSvTheater.onRefreshComplete();
                            hideWaitting();
                        }

                        @Override
                        public void onResponse(List<CinemaBean> result) {
                            // A reply that is null or holds a number of records other than three
                            // leaves the cache as it was. The header then stays as the caller left
                            // it.
                            if (result != null && result.size() == 3) {
                                mCinemas.clear();
                                mCinemas.addAll(result);
                                setOpenDateLocation();
                            }
                            mSvTheater.onRefreshComplete();
                            hideWaitting();
                        }

                        @Override
                        public void onBizError(int errcode, String errmsg, Request request) {
                            mSvTheater.onRefreshComplete();
                            hideWaitting();
                        }
                    });
        }
    }

    /**
     * Finds the first cached cinema whose type equals mCurrentType and copies its fields to the
     * header. With no match, or an empty cache, the header is left unchanged.
     */
    private void setOpenDateLocation() {
        for (CinemaBean item : mCinemas) {
            if (item.getNumCinameType() == mCurrentType) {
                ((TextView) findViewById(R.id.tv_theater_location)).setText(item.getStrCinamePosition());
                ((TextView) findViewById(R.id.tv_open_time)).setText(item.getDateOpenTime());
                ((TextView) findViewById(R.id.tv_ticket_price)).setText(item.getTicketPriceInfo());
                break;
            }
        }
    }

    /**
     * The page size is fixed at 10. Every outcome, including errors, ends the pull animation and
     * hides the waiting dialog. A failed later page is taken back from its tab's counter, so the
     * next pull-up asks for it again.
     */
    private void getDatas(final int type, final int page) {
        MovieApiBiz.getMovieList(type, page, LocalConfig.PAGE_COUNT,
                new ResultUIListener<List<TheaterBean>>() {
                    @Override
                    public void onError(Request request, Exception error) {
                        // Page 1 is never rolled back, so its counter stays at 1. For a later
                        // page, the increment made by onPullUpToRefresh is undone. For example, if
                        // mMarchenPage was 3 when page 3 failed, it goes back to 2.
                        if (page > 1) {
                            if (type == 1) m4DPage -= 1;
                            else if (type == 2) mDomePage -= 1;
                            else if (type == 3) mMarchenPage -= 1;
                        }
                        mSvTheater.onRefreshComplete();
                        hideWaitting();
                    }

                    @Override
                    public void onResponse(List<TheaterBean> result) {
                        // The rows, the page and the tab are those this request was sent for. With
                        // no movies at all, the shown tab's header fields are cleared and then
                        // refilled from the cinema record of the current type, if one exists.
                        if (page == 1 && (result == null || result.size() == 0)) {
                            // The page is only cleared and marked empty if its type is still the
                            // shown tab. A reply for a tab the user has left does not blank the
                            // shown tab's header.
                            if (type == mCurrentType) {
                                mLlNoData.setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_theater_location)).setText("");
                                ((TextView) findViewById(R.id.tv_open_time)).setText("");
                                ((TextView) findViewById(R.id.tv_ticket_price)).setText("");
                            }
                            mSvTheater.onRefreshComplete();
                            hideWaitting();
                            // Even when the cinema cache is complete, this call rewrites the
                            // header from the cinema of mCurrentType, which may be a different
                            // type than the empty reply.
                            getCinemaList();
                        } else if (page > 1 && (result == null || result.size() == 0)) {
                            // An empty later page means the list has ended. The user gets a toast,
                            // and the counter is stepped back so that the next pull-up asks for
                            // the same page again.
                            Toast.makeText(SpecialEffectTheaterAct.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            switch (type) {
                                case 1:
                                    m4DPage -= 1;
                                    break;
                                case 2:
                                    mDomePage -= 1;
                                    break;
                                case 3:
                                    mMarchenPage -= 1;
                                    break;
                                default:
                                    break;
                            }
                            mSvTheater.onRefreshComplete();
                            hideWaitting();
                        } else {
                            // The no-data view is shared by all tabs, so it is hidden only when
                            // the rows belong to the tab on screen.
                            if (type == mCurrentType) {
                                mLlNoData.setVisibility(View.GONE);
                            }
                            LinearLayout llRoot = null;
                            // Rows go to the tab this request was sent for, even if another tab
                            // was selected while it was pending.
                            switch (type) {
                                case 1:
                                    m4DList.addAll(result);
                                    llRoot = mLl4DTheater;
                                    break;
                                case 2:
                                    mDomeList.addAll(result);
                                    llRoot = mLlDomeTheater;
                                    break;
                                case 3:
                                    mMarchenList.addAll(result);
                                    llRoot = mLlMarchenTheater;
                                    break;
                                default:
                                    break;
                            }
                            // Only the new rows are passed here, so a later page is added below
                            // the views already in place and none are rebuilt.
                            processDatas(llRoot, result);
                            mSvTheater.onRefreshComplete();
                            hideWaitting();
                        }
                    }

                    @Override
                    public void onBizError(int errcode, String errmsg, Request request) {
                        if (page > 1) {
                            if (type == 1) m4DPage -= 1;
                            else if (type == 2) mDomePage -= 1;
                            else if (type == 3) mMarchenPage -= 1;
                        }
                        mSvTheater.onRefreshComplete();
                        hideWaitting();
                    }
                });
    }

    /**
     * The prefixes in the row text are hard-coded in one language, which is why the lint check for
     * them is suppressed.
     */
    @SuppressLint("SetTextI18n")
    private void processDatas(LinearLayout llRoot, List<TheaterBean> result) {
        // The header shows the cinema of the shown tab only.
        if (llRoot.getVisibility() == View.VISIBLE) {
            ((TextView) findViewById(R.id.tv_theater_location)).setText(result.get(0).getStrCinamePosition());
            ((TextView) findViewById(R.id.tv_open_time)).setText(result.get(0).getDateOpenTime());
            ((TextView) findViewById(R.id.tv_ticket_price)).setText(result.get(0).getTicketPriceInfo());
        }
        // The rows are added to the container in the order the server sent them.
        for (int i = 0; i < result.size(); i++) {
            TheaterBean bean = result.get(i);
            View view = View.inflate(this, R.layout.special_effect_theater_list_item, null);
            ImageView ivPic = view.findViewById(R.id.iv_movie_pic);
            TextView tvName = view.findViewById(R.id.tv_movie_name);
            TextView tvDate = view.findViewById(R.id.tv_movie_showDate);
            TextView tvLong = view.findViewById(R.id.tv_movie_long);
            TextView tvTime = view.findViewById(R.id.tv_movie_time);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View onclickView) {
                    Intent intent = new Intent(SpecialEffectTheaterAct.this, SpecialEffectTheaterDetailAct.class);
                    // The GUID is read from the clicked view's tag rather than from the bean. This
                    // works because every row is tagged before it can be clicked.
                    intent.putExtra("guid", (String) onclickView.getTag());
                    startActivity(intent);
                }
            });
            // The picture URL is a path relative to the server. A load failure shows the error
            // drawable.
            _glideBitmapPic.load(LocalConfig.SERVER_URL + bean.getPicture_url()).error(R.drawable.error_movie).into(ivPic);
            tvName.setText(bean.getStrMovieName());
            tvDate.setText("展映时间：" + bean.getDateShowTime());
            tvLong.setText("观影时长：" + bean.getStrMovieLength());
            tvTime.setText(bean.getStrField());

            // The tag is the only link from a row view back to its movie.
            view.setTag(bean.getGuid());

            llRoot.addView(view);
        }
    }

    /**
     * The selected tab gets the highlight color and a visible underline. The other two get the
     * plain text color and a hidden underline, so only one tab ever looks selected.
     */
    private void selectedTab(TextView tvSel, View vSel, TextView tvUnSel1, View vUnSel1, TextView tvUnSel2, View vUnSel2) {
        tvSel.setTextColor(getResources().getColor(R.color.my_logout_btn_color));
        vSel.setVisibility(View.VISIBLE);
        vSel.setBackgroundColor(getResources().getColor(R.color.my_logout_btn_color));

        tvUnSel1.setTextColor(getResources().getColor(R.color.my_text_color));
        vUnSel1.setVisibility(View.GONE);
        vUnSel1.setBackgroundColor(getResources().getColor(R.color.my_text_color));

        tvUnSel2.setTextColor(getResources().getColor(R.color.my_text_color));
        vUnSel2.setVisibility(View.GONE);
        vUnSel2.setBackgroundColor(getResources().getColor(R.color.my_text_color));
    }

    private void getTopImgUrl() {
        MovieApiBiz.getMoviePictureUrl(new ResultUIListener<TheaterTopImgBean>() {
            @Override
            public void onError(Request request, Exception error) {

            }

            @Override
            public void onResponse(TheaterTopImgBean result) {
                // A null reply or a blank URL leaves the banner image as it is. The URL is taken
                // relative to the server, the same as movie pictures.
                if (result != null && StringUtils.isNotBlank(result.getUrl())) {
                    _glideBitmapPic.load(LocalConfig.SERVER_URL + result.getUrl()).into((ImageView) findViewById(R.id.iv_top_img));
                }
            }

            // Failures leave the banner as it was and show nothing to the user.
            @Override
            public void onBizError(int errcode, String errmsg, Request request) {

            }
        });
    }

    /**
     * More base-class hooks that this screen leaves empty.
     */
    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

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
