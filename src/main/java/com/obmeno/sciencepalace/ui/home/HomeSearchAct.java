/*
 * Builds the search screen: a keyword box, a scan button, a list of past searches, and two groups
 * of server-fetched chips (tags and themes). Loading is chained: onCreated shows a waiting
 * indicator and requests tags, and however that request ends it sets mTipsFlag and requests
 * themes. The theme callback then sets mThemeFlag and posts a delayed message, so the handler
 * resizes the theme flow layout from its line heights and hides the indicator. A search, chip or
 * history row opens IntroductionOfExhibitsAct with one extra ("name", "tip" or "theme") and closes
 * this screen.
 */
package com.obmeno.sciencepalace.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.internal.DensityUtil;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.SciencePalaceApp;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.SystemCodeApiBiz;
import com.obmeno.sciencepalace.bean.ExhibitsThemeBean;
import com.obmeno.sciencepalace.bean.ExhibitsTipBean;
import com.obmeno.sciencepalace.customwidget.XCFlowLayout;
import com.obmeno.sciencepalace.ui.home.introductionofexhibits.IntroductionOfExhibitsAct;
import com.obmeno.sciencepalace.ui.singlepage.ScanQRCodeAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.StringUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.List;
import java.util.Random;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * 搜索页面
 */
@ZIView(id = R.layout.home_search_act)
public class HomeSearchAct extends MxBaseActivity {


    /**
     * Request code sent with the scanner launch.
     */
    private static final int SCAN_QRCODE_REQUEST_CODE = 256;
    //流式布局
    private XCFlowLayout mFlowTheme;
    /**
     * Holds one inflated row per history entry and is rebuilt by processHistoryDatas.
     */
    private LinearLayout mLlHostory;
    /**
     * Holds the tag chips that processTipsDatas adds.
     */
    private LinearLayout mFlowTips;
    //主题，标签的加载标识
    private boolean mThemeFlag;
    /**
     * Set to true once the tag request ends, on success or failure.
     */
    private boolean mTipsFlag;
    /**
     * Created during field initialization, so it runs on the activity's thread. It reads
     * mFlowTheme's measured line heights, so it must run after the theme chips are laid out; each
     * caller posts it with a 500 ms delay.
     */
    @SuppressLint("HandlerLeak")
    private Handler mProcessXCFlayoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mThemeFlag) {
                //根据XCFlayout的行高计算其总高度
                int height = getXCFHeight(mFlowTheme.getmLineHeight());
                //根据总高度重新设置XCFlowLayout的高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                // Margins are 25dp left and right and 5dp on top, with no bottom margin.
                params.setMargins(DensityUtil.dip2px(HomeSearchAct.this, 25), DensityUtil.dip2px(HomeSearchAct.this, 5), DensityUtil.dip2px(HomeSearchAct.this, 25), 0);
                mFlowTheme.setLayoutParams(params);
            }
            // Themes are requested only after the tag request ends, so mTipsFlag is already true
            // when a message arrives and the first message hides the indicator.
            if (mTipsFlag && mThemeFlag) {
                hideWaitting();
            }
        }
    };
    /**
     * Parallel to mTipsTextColor: one index picks a matching background and text color. Both
     * arrays have 3 entries, matching random.nextInt(3).
     */
    private int[] mTipsBg = {R.drawable.exhibits_blue_tip_bg, R.drawable.exhibits_green_tip_bg, R.drawable.exhibits_orange_tip_bg};
    private int[] mTipsTextColor = {R.color.exhibits_blue_text_color, R.color.exhibits_green_text_color, R.color.exhibits_orange_text_color};

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llSearchTitle = findViewById(R.id.ll_home_search_title);
        mLlHostory = findViewById(R.id.ll_search_history);
        mFlowTips = findViewById(R.id.flow_exhibits_tips);
        mFlowTheme = findViewById(R.id.flow_exhibits_theme);
        // Makes the title background fully opaque; the top padding equal to the status bar height
        // keeps its content below the status bar.
        llSearchTitle.getBackground().setAlpha(255);
        llSearchTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is read at click time.
                String searchText = ((TextView) findViewById(R.id.edt_home_search)).getText().toString();
                // Blank input only shows a toast; nothing is saved and the screen stays open.
                if(StringUtils.isBlank(searchText)) {
                    Toast.makeText(HomeSearchAct.this,"请输入关键字",Toast.LENGTH_SHORT).show();
                }else {
                    // The keyword is stored in history before navigating, so it shows in the list
                    // next time.
                    SciencePalaceApp.setHistroy(searchText);
                    Intent intent = new Intent(HomeSearchAct.this, IntroductionOfExhibitsAct.class);
                    intent.putExtra("name",searchText);
                    startActivity(intent);
                    // Closing this screen means Back from the results screen skips past the search
                    // screen.
                    finish();
                }
            }
        });
        findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeSearchAct.this, ScanQRCodeAct.class);

                startActivityForResult(intent, SCAN_QRCODE_REQUEST_CODE);
            }
        });

        // The indicator stays visible until the handler sees both flags set.
        showWaitting();
        getTips();
        // History is drawn at once from the app-level store, with no network request.
        processHistoryDatas(SciencePalaceApp.getHistory());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requests list type 1. Each of the three outcomes sets mTipsFlag and starts getThemes, so
     * themes still load when tags fail. A null or empty response adds no chips.
     */
    private void getTips() {
        //获取标签
        SystemCodeApiBiz.getSystemCodeList(1, 0, new ResultUIListener<List<ExhibitsTipBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                mTipsFlag = true;
                getThemes();
            }

            @Override
            public void onResponse(List<ExhibitsTipBean> response) {
                if (null != response && response.size() > 0) {
                    processTipsDatas(response);
                }
                mTipsFlag = true;
                getThemes();
            }

            @Override
            public void onBizError(int statusCode, String displayMsg, Request request) {
                mTipsFlag = true;
                getThemes();
            }
        });
    }

    /**
     * Requests list type 2. Each outcome sets mThemeFlag and posts message 0 after 500 ms, so the
     * indicator is hidden even when the request fails.
     */
    private void getThemes() {
        //获取主题
        SystemCodeApiBiz.getSystemCodeList(2, 0, new ResultUIListener<List<ExhibitsThemeBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                mThemeFlag = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onResponse(List<ExhibitsThemeBean> response) {
                if (null != response && response.size() > 0) {
                    processThemeDatas(response);
                }
                mThemeFlag = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onBizError(int statusCode, String displayMsg, Request request) {
                mThemeFlag = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * 填充标签数据
     */
    private void processTipsDatas(List<ExhibitsTipBean> response) {
        // A new Random on each call means chip colors differ between visits.
        Random random = new Random();
        for (int i = 0; i < response.size(); i++) {
            //将标签显示在界面上
            TextView tipText = new TextView(this);
            tipText.setText(response.get(i).getSys_name());
            // bgIndex is 0 to 2 and indexes both arrays, so, for example, 1 gives the green
            // background with green text.
            int bgIndex = random.nextInt(3);
            tipText.setTextColor(getResources().getColor(mTipsTextColor[bgIndex]));
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tipText.setBackgroundResource(mTipsBg[bgIndex]);
            tipText.setPadding(
                    DensityUtil.dip2px(this, 20),
                    DensityUtil.dip2px(this, 15),
                    DensityUtil.dip2px(this, 20),
                    DensityUtil.dip2px(this, 15));
            tipText.setGravity(Gravity.CENTER);
            //数据存放在tag中
            tipText.setTag(response.get(i).getSys_name());
            tipText.setTag(R.string.all, response.get(i).getGuid());
            //设置点击事件
            tipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeSearchAct.this, IntroductionOfExhibitsAct.class);
                    intent.putExtra("tip", (String)v.getTag(R.string.all));
                    startActivity(intent);
                    finish();
                }
            });

            // Each chip asks for full width and has a 10dp right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            //设置margin
            params.setMargins(0, 0, DensityUtil.dip2px(this, 10), 0);
            tipText.setLayoutParams(params);
            //添加到父View
            mFlowTips.addView(tipText);
        }
        // The right padding is 10 raw pixels, not converted from dp.
        mFlowTips.setPadding(0,0,10,0);
    }

    /**
     * 填充主题数据
     */
    private void processThemeDatas(List<ExhibitsThemeBean> response) {
        // One params object is shared by every theme chip: a 15dp right and top margin and none on
        // the left or bottom.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.leftMargin = 0;
        lp.rightMargin = DensityUtil.dip2px(this, 15);
        lp.topMargin = DensityUtil.dip2px(this, 15);
        lp.bottomMargin = 0;
        for (int i = 0; i < response.size(); i++) {
            //将主题显示在界面上
            TextView themeText = new TextView(this);
            themeText.setText(response.get(i).getSys_name());
            themeText.setTextColor(getResources().getColor(R.color.exhibits_gray_text_color));
            themeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            themeText.setBackgroundResource(R.drawable.exhibits_gray_theme_bg);
            themeText.setPadding(
                    DensityUtil.dip2px(this, 20),
                    DensityUtil.dip2px(this, 10),
                    DensityUtil.dip2px(this, 20),
                    DensityUtil.dip2px(this, 10));
            themeText.setGravity(Gravity.CENTER);
            //数据存放在tag中
            themeText.setTag(response.get(i).getSys_name());
            // The click handler passes this guid as the "theme" extra.
            themeText.setTag(R.string.all, response.get(i).getGuid());
            themeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeSearchAct.this, IntroductionOfExhibitsAct.class);
                    intent.putExtra("theme", (String)v.getTag(R.string.all));
                    startActivity(intent);
                    finish();
                }
            });

            //添加到父View
            mFlowTheme.addView(themeText, lp);
        }
    }

    /**
     * 填充历史数据
     */
    private void processHistoryDatas(List<String> history) {
        // Clearing first keeps repeated calls from duplicating rows.
        mLlHostory.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            //将历史记录显示在界面上
            View v = View.inflate(this, R.layout.home_search_history_list_item, null);
            TextView tipText = v.findViewById(R.id.tv_tip_name);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeSearchAct.this, IntroductionOfExhibitsAct.class);
                    // v here is the clicked row itself, so its tag is the history string set
                    // below.
                    intent.putExtra("name", (String)v.getTag());
                    startActivity(intent);
                    finish();
                }
            });
            String data = history.get(i);

            v.setTag(data);

            tipText.setText(data);
            //添加到父View
            mLlHostory.addView(v);
        }
    }

    /**
     * Adds up the row heights; for example, rows of 40, 40 and 40 px give 120. An empty list gives
     * 0, which makes mFlowTheme zero height when no themes load.
     */
    private int getXCFHeight(List<Integer> mLineHeight) {
        int height = 0;
        for (int i = 0; i < mLineHeight.size(); i++) {
            height += mLineHeight.get(i);
        }
        return height;
    }

    /**
     * This and the following overrides are empty base-class hooks with no effect on this screen.
     */
    @Override
    protected void onOtherFeedBack(Intent intent) {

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
    protected void onTitleCenterSearchClick(View centerView) {

    }

    @Override
    protected void onTitleRightOperationClick(View rightView) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }
}
