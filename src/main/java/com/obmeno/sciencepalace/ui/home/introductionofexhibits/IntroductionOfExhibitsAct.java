/*
 * Shows a paged grid of exhibits from ExhibitsApiBiz, filtered by floor, tag guid, theme and name,
 * plus a tag list from SystemCodeApiBiz for the current floor. onCreated reads the starting
 * filters from the launching intent, builds the floor popup, and starts both requests. The floor
 * popup, the tag popup, the pull gestures and a search result in onActivityResult each change the
 * shared filter fields and mPage, clear mExhibitsDatas, and request again. Each request callback
 * sets its done flag and posts a delayed message to mHandler. The handler ends the pull refresh
 * and hides the waiting indicator only once both flags are true.
 */
package com.obmeno.sciencepalace.ui.home.introductionofexhibits;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.ExhibitsApiBiz;
import com.obmeno.sciencepalace.api.biz.SystemCodeApiBiz;
import com.obmeno.sciencepalace.bean.ExhibitsBean;
import com.obmeno.sciencepalace.bean.ExhibitsTipBean;
import com.obmeno.sciencepalace.ui.singlepage.ScanQRCodeAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.introduction_of_exhibits_act)
public class IntroductionOfExhibitsAct extends MxBaseActivity {
    /**
     * Request code for the search screen; onActivityResult checks only the result code 263, not
     * this value.
     */
    private static final int EXHIBITS_SEARCH_REQUEST_CODE = 0x100;
    private PullToRefreshGridView mPtrgvExhibitsList;
    private IntroductionOfExhibitsListAdapter mIntroductionOfExhibitsListAdapter;
    /**
     * Backs the grid adapter and grows page by page; every filter change clears it. onItemClick
     * indexes into it by grid position.
     */
    private List<ExhibitsBean> mExhibitsDatas;
    private LinearLayout mLlNoData;
    /**
     * Guid of the selected tag, sent as the tip filter; an empty string means no tag filter.
     */
    private String tip ="";
    private String theme = "";
    private String name = "";
    /**
     * 0 is the "all" entry of the floor popup, and its other three entries set 1 to 3. The same
     * value also selects which tags getTips loads.
     */
    private int floor = 0;
    /**
     * One-based page index. A pull-up raises it before requesting, and it is stepped back when
     * that page fails or comes back empty.
     */
    private int mPage = 1;
    /**
     * The tag TextView now highlighted in the tag popup. Clicks compare against it by identity, so
     * tapping the current tag again does nothing.
     */
    private View oldView;
    private PopupWindow mPwFloor;
    /**
     * Stays null until the first non-empty tag response, which is why the tv_tips click checks for
     * null.
     */
    private PopupWindow mPwTip;
    /**
     * Last non-empty tag list, including the "全部" entry that initTipsPopupWindow inserts at index
     * 0.
     */
    private List<ExhibitsTipBean> mTipsList;


    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_introduction_of_exhibits_title);
        mPtrgvExhibitsList = findViewById(R.id.ptrgv_exhibits);
        mLlNoData = findViewById(R.id.ll_no_data);
        // Alpha 255 makes the title background fully opaque. The top padding equals the status bar
        // height, so the title content sits below it.
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroductionOfExhibitsAct.this, IntroductionOfExhibitsSearchAct.class);
                startActivityForResult(intent, EXHIBITS_SEARCH_REQUEST_CODE);
            }
        });

        // Must run before any tv_floors click, and before onActivityResult reads the popup's
        // content view.
        initFloorPopupWindow();
        findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroductionOfExhibitsAct.this, ScanQRCodeAct.class);
                startActivity(intent);
            }
        });

        mPtrgvExhibitsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Starts again from page 1 and drops theme and name, but keeps floor and tip, so a
                // refresh keeps the floor and tag filters.
                mPage = 1;
                mExhibitsDatas.clear();
                mIntroductionOfExhibitsListAdapter.setmDatasList(mExhibitsDatas);
                theme = "";
                name = "";
                getDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Does not ask for another page while the list is empty, so an empty first page
                // never leads to a request for page 2; the pull just ends.
                if (mExhibitsDatas.size() > 0) {
                    mPage++;
                    getDatas();
                } else {
                    mPtrgvExhibitsList.onRefreshComplete();
                }
            }
        });

        mPtrgvExhibitsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IntroductionOfExhibitsAct.this, IntroductionOfExhibitsDetailAct.class);
                // Passes the tapped exhibit's guid to the detail screen under the key "guid".
                intent.putExtra("guid", mExhibitsDatas.get(position).getGuid());
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_floors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwFloor.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        findViewById(R.id.tv_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPwTip!=null)
                    mPwTip.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });

        // Created before any request so that onActivityResult can loop over it even when no tags
        // have loaded.
        mTipsList = new ArrayList<>();
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra("tip")) {
                tip = intent.getStringExtra("tip");
            }
            if (intent.hasExtra("name")) {
                name = intent.getStringExtra("name");
            }
            if (intent.hasExtra("theme")) {
                theme = intent.getStringExtra("theme");
            }
        }

        // The adapter is set before mExhibitsDatas exists. The list is passed to the adapter only
        // when a response arrives or a filter resets.
        mIntroductionOfExhibitsListAdapter = new IntroductionOfExhibitsListAdapter(this, _glideBitmapPic);
        mPtrgvExhibitsList.setAdapter(mIntroductionOfExhibitsListAdapter);
        mExhibitsDatas = new ArrayList<>();
        // getTips and getDatas each clear their own flag, so the indicator shown here stays up
        // until both callbacks have reported.
        showWaitting();
        getTips();
        getDatas();

    }


    /**
     * Builds the floor popup with four entries that share one pattern. Each dismisses, returns if
     * that floor is already chosen, highlights itself and greys the others, stores the floor,
     * resets both labels, clears the tag, then reloads page 1 and the tag list.
     */
    private void initFloorPopupWindow() {
        View mPopFloor = LayoutInflater.from(this).inflate(R.layout.exhibits_floor_popup, null);
        Button btnCancel = mPopFloor.findViewById(R.id.btn_cancel);
        final TextView tvAll = mPopFloor.findViewById(R.id.tv_all);
        final TextView tvOne = mPopFloor.findViewById(R.id.tv_one);
        final TextView tvTwo = mPopFloor.findViewById(R.id.tv_two);
        final TextView tvThree = mPopFloor.findViewById(R.id.tv_three);
        // Starts with "all" highlighted, matching the initial floor of 0.
        tvAll.setTextColor(getResources().getColor(R.color.app_color));
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwFloor.dismiss();
                // Picking the floor already shown only closes the popup and sends no request.
                if (floor == 0)
                    return;
                tvAll.setTextColor(getResources().getColor(R.color.app_color));
                tvOne.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvTwo.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvThree.setTextColor(getResources().getColor(R.color.home_info_text_color));
                floor = 0;
                ((TextView) findViewById(R.id.tv_floors)).setText("楼层:全部");
                ((TextView) findViewById(R.id.tv_tips)).setText("标签:全部");
                mPage = 1;
                // Tags are fetched per floor, so the old tag is dropped and the label reset before
                // getTips loads the new floor's tags.
                tip = "";
                showWaitting();
                mExhibitsDatas.clear();
                mIntroductionOfExhibitsListAdapter.setmDatasList(mExhibitsDatas);
                getDatas();
                // Tags are reloaded because getSystemCodeList takes the new floor value.
                getTips();

            }
        });
        tvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwFloor.dismiss();
                if (floor == 1)
                    return;
                tvOne.setTextColor(getResources().getColor(R.color.app_color));
                tvAll.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvTwo.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvThree.setTextColor(getResources().getColor(R.color.home_info_text_color));
                floor = 1;
                ((TextView) findViewById(R.id.tv_floors)).setText("楼层:一层");
                ((TextView) findViewById(R.id.tv_tips)).setText("标签:全部");
                mPage = 1;
                tip = "";
                showWaitting();
                mExhibitsDatas.clear();
                mIntroductionOfExhibitsListAdapter.setmDatasList(mExhibitsDatas);
                getDatas();
                getTips();
            }
        });
        tvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwFloor.dismiss();
                if (floor == 2)
                    return;
                tvTwo.setTextColor(getResources().getColor(R.color.app_color));
                tvOne.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvAll.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvThree.setTextColor(getResources().getColor(R.color.home_info_text_color));
                floor = 2;
                ((TextView) findViewById(R.id.tv_floors)).setText("楼层:二层");
                ((TextView) findViewById(R.id.tv_tips)).setText("标签:全部");
                mPage = 1;
                tip = "";
                showWaitting();
                mExhibitsDatas.clear();
                mIntroductionOfExhibitsListAdapter.setmDatasList(mExhibitsDatas);
                getDatas();
                getTips();
            }
        });
        tvThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwFloor.dismiss();
                if (floor == 3)
                    return;
                tvThree.setTextColor(getResources().getColor(R.color.app_color));
                tvOne.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvTwo.setTextColor(getResources().getColor(R.color.home_info_text_color));
                tvAll.setTextColor(getResources().getColor(R.color.home_info_text_color));
                floor = 3;
                ((TextView) findViewById(R.id.tv_floors)).setText("楼层:三层");
                ((TextView) findViewById(R.id.tv_tips)).setText("标签:全部");
                mPage = 1;
                tip = "";
                showWaitting();
                mExhibitsDatas.clear();
                mIntroductionOfExhibitsListAdapter.setmDatasList(mExhibitsDatas);
                getDatas();
                getTips();
            }
        });
        // The click handlers above read mPwFloor only when tapped, so creating the window after
        // them is enough.
        mPwFloor = new PopupWindow(mPopFloor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwFloor.dismiss();
            }
        });
    }


    /**
     * Done flags for the two requests. A request that runs alone, such as getDatas after a tag
     * pick or pull, leaves the other flag at whatever its last run set.
     */
    private boolean getDatasFlag;
    private boolean getTipFlag;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Finishes only when both requests have reported. Each callback posts its own message,
            // so the second to arrive does the work.
            if (getDatasFlag && getTipFlag) {
                mPtrgvExhibitsList.onRefreshComplete();
                hideWaitting();
            }
        }
    };

    private void getDatas() {
        getDatasFlag = false;
        // Sends the current page, the page size from LocalConfig, and all four filters together;
        // empty strings go as they are.
        ExhibitsApiBiz.getExhibitsList(mPage, LocalConfig.PAGE_COUNT, floor,tip,theme,name, new ResultUIListener<List<ExhibitsBean>>() {
            @Override
            public void onError(Request request, Exception error) {
                // A failed later page is asked for again by the next pull-up.
                if (mPage > 1) {
                    mPage--;
                }
                getDatasFlag = true;
                mHandler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onResponse(List<ExhibitsBean> datas) {
                // Four outcomes. An empty first page shows the no-data view. An empty later page
                // toasts "没有更多数据了" and steps mPage back, so pulling up again asks for the same
                // page. A non-empty first page hides the no-data view and adds its items, and a
                // non-empty later page adds its items. Example: a pull-up from page 2 requests
                // page 3, and an empty reply sets mPage back to 2.
                if (mPage == 1 && (datas == null || datas.size() == 0)) {
                    mLlNoData.setVisibility(View.VISIBLE);
                } else if (mPage > 1 && (datas == null || datas.size() == 0)) {
                    Toast.makeText(IntroductionOfExhibitsAct.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    mPage--;
                } else if (mPage == 1) {
                    mLlNoData.setVisibility(View.GONE);
                    mExhibitsDatas.addAll(datas);
                    mIntroductionOfExhibitsListAdapter.setmDatasList(mExhibitsDatas);
                } else if (mPage > 1) {
                    mExhibitsDatas.addAll(datas);
                    mIntroductionOfExhibitsListAdapter.setmDatasList(mExhibitsDatas);
                }

                getDatasFlag = true;
                mHandler.sendEmptyMessageDelayed(0, 500);


            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                // Same handling as onError: step back a later page and report done, leaving the
                // list as it was.
                if (mPage > 1) {
                    mPage--;
                }
                getDatasFlag = true;
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * Loads the tags for the current floor. Only a non-empty reply replaces mTipsList and rebuilds
     * the popup; an empty or failed reply keeps the previous popup and list.
     */
    private void getTips() {
        getTipFlag = false;
        SystemCodeApiBiz.getSystemCodeList(1, floor, new ResultUIListener<List<ExhibitsTipBean>>() {
            @Override
            public void onError(Request request, Exception error) {
                getTipFlag = true;
                mHandler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onResponse(List<ExhibitsTipBean> datas) {
                if (datas != null && datas.size() > 0) {
                    mTipsList = datas;
                    initTipsPopupWindow(datas);
                }
                getTipFlag = true;
                mHandler.sendEmptyMessageDelayed(0, 500);

            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                getTipFlag = true;
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initTipsPopupWindow(final List<ExhibitsTipBean> datas) {
        View mPopTip = LayoutInflater.from(this).inflate(R.layout.exhibits_tip_popup, null);
        Button btnCancel = mPopTip.findViewById(R.id.btn_cancel);
        ExhibitsTipBean all = new ExhibitsTipBean();
        all.setSys_name("全部");
        all.setGuid("");
        // Adds a "全部" entry at index 0 of the list passed in. From getTips that list is the same
        // object stored in mTipsList, so the entry also stays in mTipsList.
        datas.add(0, all);

        LinearLayout llTipsContent = mPopTip.findViewById(R.id.ll_tips_content);
        llTipsContent.removeAllViews();
        // Runs once per entry, including the inserted "全部" at index 0. A list of n tags from the
        // server gives n + 1 rows.
        for (int i = 0; i < datas.size(); i++) {
            View mParent = View.inflate(this, R.layout.introduction_of_exhibits_tips_list_item, null);
            final TextView mTextView = mParent.findViewById(R.id.tv_tip);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    mPwTip.dismiss();
                    // A tap on the row already highlighted only closes the popup.
                    if (oldView == v) {
                        return;
                    } else {
                        // A row whose name contains "全部" clears the tag filter; any other row uses
                        // the guid stored under R.string.all.
                        if ((((String) v.getTag()).contains("全部"))) {
                            ((TextView) findViewById(R.id.tv_tips)).setText("标签:" + v.getTag());
                            tip = "";
                        } else {
                            ((TextView) findViewById(R.id.tv_tips)).setText("标签:" + v.getTag());
                            tip = (String) v.getTag(R.string.all);
                        }

                        ((TextView) v).setTextColor(getResources().getColor(R.color.app_color));
                        if (oldView != null) {
                            ((TextView) oldView).setTextColor(getResources().getColor(R.color.home_info_text_color));
                        }
                        // Only the list is reloaded, not the tags, since the tag list depends on
                        // the floor alone.
                        oldView = v;
                        mPage = 1;
                        showWaitting();
                        mExhibitsDatas.clear();
                        mIntroductionOfExhibitsListAdapter.setmDatasList(mExhibitsDatas);
                        getDatas();
                    }
                }
            });
            // Highlights the "全部" row when there is no tag filter, or else the row whose guid
            // equals tip, and points oldView at it. Example: with tip "" row 0 is highlighted.
            // With tip equal to row 2's guid, row 2 is highlighted and the tv_tips label shows its
            // name.
            if (i == 0 && StringUtils.isBlank(tip)) {
                oldView = mTextView;
                mTextView.setTextColor(getResources().getColor(R.color.app_color));
            } else if (StringUtils.isNotBlank(tip) && datas.get(i).getGuid().equals(tip)) {
                oldView = mTextView;
                mTextView.setTextColor(getResources().getColor(R.color.app_color));
                ((TextView) findViewById(R.id.tv_tips)).setText("标签:" + datas.get(i).getSys_name());
            } else {
                mTextView.setTextColor(getResources().getColor(R.color.home_info_text_color));
            }
            // The tags are set after the listener is attached, but they are read only when a row
            // is tapped.
            mTextView.setTag(datas.get(i).getSys_name());
            mTextView.setTag(R.string.all, datas.get(i).getGuid());
            mTextView.setText(datas.get(i).getSys_name());

            llTipsContent.addView(mParent);
        }
        // Replaces any earlier tag popup; from here on, the tv_tips click shows this one.
        mPwTip = new PopupWindow(mPopTip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwTip.dismiss();
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 263 with data is handled, whatever the request code. The labels start
        // at "全部" and may be changed below by the tag lookup.
        if (resultCode == 263 && data != null) {
            ((TextView) findViewById(R.id.tv_floors)).setText("楼层:全部");
            ((TextView) findViewById(R.id.tv_tips)).setText("标签:全部");
            if (data.hasExtra("tip")) {
                tip = data.getStringExtra("tip");
                // Looks up the returned guid in the loaded tips to show its name and rebuild the
                // popup with it highlighted, from the tips after the "全部" entry that the popup
                // adds again. If no entry matches, the label stays "全部" while tip still holds the
                // guid.
                for(int i =0 ;i<mTipsList.size();i++){
                    if(mTipsList.get(i).getGuid().equals(tip)){
                        ((TextView) findViewById(R.id.tv_tips)).setText("标签:" + mTipsList.get(i).getSys_name());
                        initTipsPopupWindow(new ArrayList<>(mTipsList.subList(1, mTipsList.size())));
                        break;
                    }
                }

            } else {
                tip = "";
            }
            // A missing extra clears that filter, so a search replaces any earlier name and theme
            // instead of adding to them.
            if (data.hasExtra("name")) {
                name = data.getStringExtra("name");
            } else {
                name = "";
            }
            if (data.hasExtra("theme")) {
                theme = data.getStringExtra("theme");
            } else {
                theme = "";
            }
            mPage = 1;
            // A search always resets the floor to all, matching the "楼层:全部" label set above
            // and the floor popup's highlight.
            floor = 0;
            // The floor TextViews are locals in initFloorPopupWindow, so their highlight is reset
            // through the popup's content view.
            View pop = mPwFloor.getContentView();
            ((TextView) pop.findViewById(R.id.tv_all)).setTextColor(getResources().getColor(R.color.app_color));
            ((TextView) pop.findViewById(R.id.tv_one)).setTextColor(getResources().getColor(R.color.home_info_text_color));
            ((TextView) pop.findViewById(R.id.tv_two)).setTextColor(getResources().getColor(R.color.home_info_text_color));
            ((TextView) pop.findViewById(R.id.tv_three)).setTextColor(getResources().getColor(R.color.home_info_text_color));
            mExhibitsDatas.clear();
            mIntroductionOfExhibitsListAdapter.setmDatasList(mExhibitsDatas);
            showWaitting();
            // Reloads page 1 with the returned filters, and reloads the tags because the floor is
            // now 0.
            getDatas();
            getTips();
        }
    }

    /**
     * Empty bodies for hooks required by MxBaseActivity; this screen takes no action on any of
     * them.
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
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    protected void onOtherFeedBack(Intent data) {

    }
}
