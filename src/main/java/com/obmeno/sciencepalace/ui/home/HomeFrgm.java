/*
 * Builds the home screen: two horizontal and vertical lists (recent activities and information
 * items) are fetched from the server when the view is created and again on each pull-down refresh.
 * Each request callback, success or failure, sets its own flag and posts a delayed message. The
 * handler ends the refresh spinner only when both flags are set. Scrolling fades in the
 * search/scan bar's background, hides it on deep pull-down and switches the system bar between
 * light and dark, and that state is reapplied when the fragment is shown again. Taps on the entry
 * tiles and list items open the matching activity screens.
 */
package com.obmeno.sciencepalace.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.ActivityApiBiz;
import com.obmeno.sciencepalace.api.biz.HotNewsApiBiz;
import com.obmeno.sciencepalace.bean.ActivityBean;
import com.obmeno.sciencepalace.bean.NewsBean;
import com.obmeno.sciencepalace.ui.home.booking.BookingHomeAct;
import com.obmeno.sciencepalace.ui.home.infosofsciencepalace.InfosOfSciencePalaceAct;
import com.obmeno.sciencepalace.ui.home.introductionofexhibits.IntroductionOfExhibitsAct;
import com.obmeno.sciencepalace.ui.home.recentactivities.RecentActivitiesAct;
import com.obmeno.sciencepalace.ui.home.sepcialeffecttheater.SpecialEffectTheaterAct;
import com.obmeno.sciencepalace.ui.singlepage.AboutUsAct;
import com.obmeno.sciencepalace.ui.singlepage.ActivitiesDetailAct;
import com.obmeno.sciencepalace.ui.singlepage.NoticeOfVisitAct;
import com.obmeno.sciencepalace.ui.singlepage.ScanQRCodeAct;
import com.obmeno.sciencepalace.ui.singlepage.SciencePalaceWebViewDetailAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseFragment;
import com.obmeno.sciencepalace.utils.base.glide.GlideApp;
import com.obmeno.sciencepalace.utils.base.glide.transformation.RoundTransformation;

import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.home_frgm)
public class HomeFrgm extends MxBaseFragment implements View.OnClickListener {


    private LinearLayout mLlActivitiesContent;
    private LinearLayout mLlInfoOfSciencepalace;
    private LinearLayout mLlHomeSearchScan;

    private PullToRefreshScrollView mSvHomeContent;
    /**
     * Background alpha of the search/scan bar, 0 to 255. It is kept in a field so
     * doChangeSystemBar can reapply it after the fragment is hidden and shown.
     */
    private int searchScanAlpha = 0;

    /**
     * True while the scroll view is at or above its top (y <= 0). It chooses the system bar mode
     * passed to OsUtils.setSystemBarLight.
     */
    private boolean isLight = true;

    /**
     * Set once the activities request has answered in any way. It is cleared on each pull-down.
     */
    private boolean mActivityFlag;

    /**
     * Same role as mActivityFlag, for the information request.
     */
    private boolean mInfoFlag;

    // Completes the pull-to-refresh once both home requests have finished.
    @SuppressLint("HandlerLeak")
    private Handler finishRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // This is checked when the message is delivered, 500 ms after a callback. The first of
            // the two callbacks finds the other flag still false and does nothing, so only the
            // later one's message completes the refresh.
            if (mActivityFlag && mInfoFlag) {

                mSvHomeContent.onRefreshComplete();
            }
        }
    };

    @Override
    protected void onViewCreated(View view) {

        OsUtils.setSystemBarLight(getActivity(), isLight);

        mSvHomeContent = view.findViewById(R.id.sv_home_content);

        // The listener reads mLlHomeSearchScan, which is assigned further below. That works
        // because scroll events arrive only after onViewCreated has returned.
        mSvHomeContent.setScrollViewListener(new PullToRefreshScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Clamps the offset to the alpha range. For example, y = 100 gives alpha 100, y =
                // 300 gives 255, and a negative overscroll gives 0, which makes the bar fully
                // transparent at the top.
                searchScanAlpha = y < 0 ? 0 : (y > 255 ? 255 : y);
                mLlHomeSearchScan.getBackground().setAlpha(searchScanAlpha);

                isLight = y <= 0;

                // On a pull-down past 13 px of overscroll, the bar is hidden so it does not cover
                // the refresh header. It reappears as soon as y is -13 or more.
                if(y < -13){
                    mLlHomeSearchScan.setVisibility(View.GONE);
                }else{
                    mLlHomeSearchScan.setVisibility(View.VISIBLE);
                }
                OsUtils.setSystemBarLight(getActivity(), isLight);
            }
        });

        mSvHomeContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Cleared so that the refresh ends only once both new answers are in.
                mActivityFlag = false;
                mInfoFlag = false;
                getInfoOfSciencepalace();
                getActivities();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        mLlActivitiesContent = view.findViewById(R.id.ll_recent_activities_content);

        mLlInfoOfSciencepalace = view.findViewById(R.id.ll_information_of_sciencepalace_content);

        mLlHomeSearchScan = view.findViewById(R.id.ll_home_search_scan);

        // The stored alpha starts at 0, so the bar begins transparent until the user scrolls.
        mLlHomeSearchScan.getBackground().setAlpha(searchScanAlpha);

        // The top padding is the status bar height plus 5 dp, so the bar's content sits below the
        // status bar. The bottom padding is a plain 5 dp.
        int scanLayoutTopPadding = DensityUtils.getStatusBarHeightByResource(view.getContext()) + DensityUtils.dip2px(view.getContext() ,5);
        int scanLayoutBottomPadding =  DensityUtils.dip2px(view.getContext() ,5);

        mLlHomeSearchScan.setPadding(0, scanLayoutTopPadding, 0, scanLayoutBottomPadding);
        view.findViewById(R.id.ll_about_us).setOnClickListener(this);

        view.findViewById(R.id.ll_notice_of_visit).setOnClickListener(this);

        view.findViewById(R.id.ll_booking).setOnClickListener(this);

        view.findViewById(R.id.ll_introduction_of_exhibits).setOnClickListener(this);

        view.findViewById(R.id.ll_special_effect_theater).setOnClickListener(this);

        view.findViewById(R.id.tv_more_activities).setOnClickListener(this);


        view.findViewById(R.id.tv_more_informations).setOnClickListener(this);

        view.findViewById(R.id.rl_search).setOnClickListener(this);

        view.findViewById(R.id.iv_home_scan).setOnClickListener(this);

        // The first load runs with both flags false. This is harmless because onRefreshComplete is
        // only reached after both answers.
        getInfoOfSciencepalace();
        getActivities();
    }

    @Override
    protected void onFragmentShowStateChanged(boolean hidden) {
        if(! hidden){
            doChangeSystemBar();
        }
    }

    @Override
    protected void toUserShowState(boolean isVisibleToUser) {

    }

    @Override
    public void doFragmentRefresh() {

    }

    /**
     * Called from onFragmentShowStateChanged when the fragment becomes visible. It restores the
     * bar mode and alpha that were saved by the scroll listener.
     */
    @Override
    public void doChangeSystemBar() {

        OsUtils.setSystemBarLight(getActivity(), isLight);
        mLlHomeSearchScan.getBackground().setAlpha(searchScanAlpha);
    }

    /**
     * Maps the clicked view's id to a destination screen. Any id outside the switch leaves intent
     * null, and nothing is started.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_about_us:
                intent = new Intent(getContext(), AboutUsAct.class);
                break;
            case R.id.ll_notice_of_visit:
                intent = new Intent(getContext(), NoticeOfVisitAct.class);
                break;
            case R.id.ll_booking:
                intent = new Intent(getContext(), BookingHomeAct.class);
                break;
            case R.id.ll_introduction_of_exhibits:
                intent = new Intent(getContext(), IntroductionOfExhibitsAct.class);
                break;
            case R.id.ll_special_effect_theater:
                intent = new Intent(getContext(), SpecialEffectTheaterAct.class);
                break;
            case R.id.tv_more_activities:
                intent = new Intent(getContext(), RecentActivitiesAct.class);
                break;
            case R.id.tv_more_informations:
                intent = new Intent(getContext(), InfosOfSciencePalaceAct.class);
                break;
            case R.id.rl_search:
                intent = new Intent(getContext(), HomeSearchAct.class);
                break;
            case R.id.iv_home_scan:
                intent = new Intent(getContext(), ScanQRCodeAct.class);
                break;
        }

        if (null != intent) {
            startActivity(intent);
        }
    }

    private void getActivities() {

        // Each of the three callbacks sets mActivityFlag and posts the message, so a pull-down
        // refresh can finish even when this request fails.
        ActivityApiBiz.getHomeActivit(1, 5, "", new ResultUIListener<List<ActivityBean>>() {
            @Override
            public void onError(Request request, Exception ex) {

                mActivityFlag = true;
                finishRefreshHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onResponse(List<ActivityBean> data) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }

                // A null or empty list keeps whatever images were already shown.
                if (null != data && data.size() > 0) {
                    addActivityContent(data);
                }
                mActivityFlag = true;
                finishRefreshHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                mActivityFlag = true;
                finishRefreshHandler.sendEmptyMessageDelayed(1, 500);
            }
        });

    }

    /**
     * Rebuilds the activities strip as one rounded ImageView per item. It is sized to fit about
     * three across the screen.
     */
    private void addActivityContent(List<ActivityBean> data) {

        // The request builder is rebuilt on each fill. It skips the disk cache and cross-fades
        // each bitmap in over 500 ms.
        _glideBitmapPic = GlideApp.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(BitmapTransitionOptions.withCrossFade(500));
        // Clearing first makes a refresh replace the items instead of appending to them.
        mLlActivitiesContent.removeAllViews();
        // Integer arithmetic is used here. For example, with a 1080 px wide screen and 12 dp equal
        // to 36 px, this gives 360 - 72 + 7 = 295 px wide. The height is then 295 / 3 * 2 = 98 * 2
        // = 196 px, because the division truncates first.
        int layoutImgWidth = getResources().getDisplayMetrics().widthPixels/3 - DensityUtils.dip2px(getContext(),12)*2 + 7;
        int layoutImgHeight = (layoutImgWidth/3*2);
        final int lrPadding = DensityUtils.dip2px(getContext(),12);
        final int tbPadding = DensityUtils.dip2px(getContext(),9);

        for (int i = 0; i < data.size(); i++) {

            ActivityBean activityBean = data.get(i);

            ImageView ivItem = new ImageView(getContext());

            LinearLayout.LayoutParams minImgParams = new LinearLayout.LayoutParams(layoutImgWidth, layoutImgHeight);
            // From the fifth item on, the right margin is kept as well
            minImgParams.setMargins(lrPadding, tbPadding, i >= 4 ? lrPadding : 0, tbPadding);

            ivItem.setLayoutParams(minImgParams);

            ivItem.setScaleType(ImageView.ScaleType.FIT_XY);

            // The guid is stored as a tag keyed by a resource id, so the shared click logic can
            // read it back from the clicked view.
            ivItem.setTag(R.string.app_name, activityBean.getGuid());

            ivItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), ActivitiesDetailAct.class);
                    intent.putExtra("guid", (String) v.getTag(R.string.app_name));
                    startActivity(intent);
                }
            });

            mLlActivitiesContent.addView(ivItem);

            // The image URL is the server base joined with the item's cover path. Failures show
            // error_activity, and RoundTransformation is applied with the argument 5.
            _glideBitmapPic.load(LocalConfig.SERVER_URL + activityBean.getCover_url()).error(R.drawable.error_activity).transform(new RoundTransformation(getActivity(), 5)).into(ivItem);
        }
    }

    private void getInfoOfSciencepalace() {

        // The same flag protocol as getActivities applies here, using mInfoFlag.
        HotNewsApiBiz.getNewsInfoList(1, 5, "", new ResultUIListener<List<NewsBean>>() {
            @Override
            public void onError(Request request, Exception ex) {

                mInfoFlag = true;
                finishRefreshHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onResponse(List<NewsBean> data) {
                if (getActivity() == null) {
                    return;
                }
                if (null != data && data.size() > 0) {

                    addInfoOfSciencepalaceContent(data);
                }
                mInfoFlag = true;
                finishRefreshHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                mInfoFlag = true;
                finishRefreshHandler.sendEmptyMessageDelayed(1, 500);
            }
        });
    }

    /**
     * Replaces the information list with one inflated row per NewsBean. Each row has a fixed 70 dp
     * height and shows a cover, a title and a release date.
     */
    private void addInfoOfSciencepalaceContent(List<NewsBean> data) {

        _glideBitmapPic = GlideApp.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(BitmapTransitionOptions.withCrossFade(500));

        mLlInfoOfSciencepalace.removeAllViews();

        for (int i = 0; i < data.size(); i++) {

            final NewsBean newsBean = data.get(i);

            View itemView = View.inflate(getContext(), R.layout.home_information_of_sciencepalace_list_item, null);

            ImageView ivItemImg = itemView.findViewById(R.id.iv_infosp_pic);

            TextView tvItemTitle = itemView.findViewById(R.id.tv_infosp_title);

            TextView tvItemDate = itemView.findViewById(R.id.tv_infosp_date);

            int h = DensityUtils.dip2px(getContext(),70);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);

            itemView.setLayoutParams(itemParams);

            // The whole bean is kept as the tag, so the click handler can read every field it
            // forwards to the detail screen.
            itemView.setTag(newsBean);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), SciencePalaceWebViewDetailAct.class);

                    NewsBean newsBean = (NewsBean) v.getTag();

                    // The extras carry the notice content, name, release time and guid.
                    // SciencePalaceWebViewDetailAct receives these together with a type value of
                    // 2.
                    intent.putExtra("type", 2);
                    intent.putExtra("content", newsBean.getStrNotice());
                    intent.putExtra("title", newsBean.getStrNewsName());
                    intent.putExtra("time", newsBean.getDateReleaseTime());
                    intent.putExtra("guid",newsBean.getGuid());
                    startActivity(intent);

                }
            });

            // No rounding transform is applied here, unlike the activity images. Failed loads show
            // error_news.
            _glideBitmapPic.load(LocalConfig.SERVER_URL + newsBean.getStrCoverUrl()).error(R.drawable.error_news).into(ivItemImg);

            tvItemTitle.setText(newsBean.getStrNewsName());

            tvItemDate.setText(newsBean.getDateReleaseTime());

            // Rows are added in list order, so the server's order is the display order.
            mLlInfoOfSciencepalace.addView(itemView);
        }
    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }
}
