/*
 * Search page that hands a choice back to its caller and finishes, using result code 0x107 with
 * one of the extras "name", "tip" or "theme". On start it shows a wait indicator, then fetches tag
 * codes and afterwards theme codes. Each of the two requests sets its flag whatever the outcome.
 * The theme step posts a delayed message whose handler fixes the theme flow layout's height from
 * its line heights and hides the wait indicator. Saved search history from the app object is
 * listed as clickable rows. A scan button starts the QR scanner for a result.
 */
package com.obmeno.sciencepalace.ui.home.introductionofexhibits;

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
import android.widget.EditText;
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
 * @Description 科普介绍搜索页
 */
@ZIView(id= R.layout.introduction_of_exhibits_search_act)
public class IntroductionOfExhibitsSearchAct extends MxBaseActivity{

    private static final int SCAN_QRCODE_REQUEST_CODE1 = 0x100;
    private LinearLayout mLlHostory,mFlowTips;
    private XCFlowLayout mFlowTheme;

    /**
     * Set when the theme request ends, by success, error or business error.
     */
    private boolean mThemeFlag;
    /**
     * Set when the tag request ends. Themes are fetched only after this is set, so it is already
     * true when the handler runs.
     */
    private boolean mTipsFlag;


    /**
     * Runs 500 ms after the theme request ends, once the theme views added by then have been laid
     * out.
     */
    @SuppressLint("HandlerLeak")
    private Handler mProcessXCFlayoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int height;
            if(mThemeFlag){
                // The height is the sum of the flow layout's line heights; for example, two lines
                // of 90 px give a 180 px tall layout, with 25 dp side margins and a 5 dp top
                // margin.
                height = getXCFHeight(mFlowTheme.getmLineHeight());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
                params.setMargins(DensityUtil.dip2px(IntroductionOfExhibitsSearchAct.this,25),DensityUtil.dip2px(IntroductionOfExhibitsSearchAct.this,5),DensityUtil.dip2px(IntroductionOfExhibitsSearchAct.this,25),0);
                mFlowTheme.setLayoutParams(params);
            }

            // Both flags must be set before the wait indicator is hidden, even when a request
            // failed.
            if(mTipsFlag && mThemeFlag){
                hideWaitting();
            }
        }
    };


    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this,false);
        LinearLayout llTitle = findViewById(R.id.ll_introduction_of_exhibits_search_title);
        mLlHostory = findViewById(R.id.ll_search_history);
        mFlowTips = findViewById(R.id.flow_exhibits_tips);
        mFlowTheme = findViewById(R.id.flow_exhibits_theme);
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0,DensityUtils.getStatusBarHeightByResource(this),0,0);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = ((EditText)findViewById(R.id.edt_exhibits_search)).getText().toString();
                // A blank keyword only shows a toast, and the page stays open.
                if(StringUtils.isBlank(name)){
                    Toast.makeText(IntroductionOfExhibitsSearchAct.this,"请输入关键字",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyword is saved before returning so it appears in the history list next
                // time.
                SciencePalaceApp.setHistroy(name);
                Intent intent = new Intent();
                intent.putExtra("name",name);
                // Every return path uses 0x107, so the caller tells the choices apart by the extra
                // key.
                setResult(0x107,intent);
                finish();
            }
        });

        findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroductionOfExhibitsSearchAct.this, ScanQRCodeAct.class);
                startActivityForResult(intent,SCAN_QRCODE_REQUEST_CODE1);
            }
        });

        // Hidden only by the handler after both requests have ended.
        showWaitting();
        getTips();

        // History is filled at once, without waiting for the network requests.
        processHistoryDatas(SciencePalaceApp.getHistory());
    }

    private void getTips(){
        // Each of the three callbacks sets mTipsFlag and calls getThemes, so the theme request is
        // still made when the tag request fails.
        SystemCodeApiBiz.getSystemCodeList(1, 0, new ResultUIListener<List<ExhibitsTipBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                mTipsFlag = true;
                getThemes();
            }

            @Override
            public void onResponse(List<ExhibitsTipBean> result) {
                // A null or empty result adds no tag views.
                if(result != null && result.size() > 0){
                    processTipsDatas(result);
                }
                mTipsFlag = true;
                getThemes();
            }

            @Override
            public void onBizError(int code, String message, Request request) {
                mTipsFlag = true;
                getThemes();
            }
        });
    }

    private void getThemes(){
        // Each of the three outcomes sets mThemeFlag and posts the delayed handler message, so the
        // wait indicator is still hidden after a failure.
        SystemCodeApiBiz.getSystemCodeList(2, 0, new ResultUIListener<List<ExhibitsThemeBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                mThemeFlag = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0,500);
            }

            @Override
            public void onResponse(List<ExhibitsThemeBean> result) {
                if(result != null && result.size() > 0){
                    processThemeDatas(result);
                }
                mThemeFlag = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0,500);

            }

            @Override
            public void onBizError(int code, String message, Request request) {
                mThemeFlag = true;
                mProcessXCFlayoutHandler.sendEmptyMessageDelayed(0,500);
            }
        });
    }

    /**
     * 处理标签数据
     * @param result
     */
    private void processTipsDatas(List<ExhibitsTipBean> result) {
        Random random = new Random();
        for(int i = 0; i <result.size(); i++){
            TextView tipsTv = new TextView(this);
            tipsTv.setText(result.get(i).getSys_name());
            // nextInt(3) gives 0, 1 or 2 and picks matching entries from mTipsBg and
            // mTipsTextColor; for example, 1 gives the green background with green text.
            int index = random.nextInt(3);
            tipsTv.setTextColor(getResources().getColor(mTipsTextColor[index]));
            tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            tipsTv.setBackgroundResource(mTipsBg[index]);
            tipsTv.setPadding(DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,15),DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,15));
            tipsTv.setGravity(Gravity.CENTER);
            tipsTv.setTag(result.get(i).getSys_name());
            // The plain tag holds the display name, while the tag keyed by R.string.all holds the
            // guid, which is what a click returns.
            tipsTv.setTag(R.string.all,result.get(i).getGuid());
            tipsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("tip",(String)v.getTag(R.string.all));
                    setResult(0x107,intent);
                    finish();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,DensityUtil.dip2px(this,10),0);
            tipsTv.setLayoutParams(params);
            mFlowTips.addView(tipsTv);
        }
        // This right padding is 10 raw pixels, not converted from dp.
        mFlowTips.setPadding(0,0,10,0);
    }


    /**
     * 处理主题数据
     * @param result
     */
    private void processThemeDatas(List<ExhibitsThemeBean> result) {

        // One params object is shared by every theme view, so changing it would affect all of
        // them.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.rightMargin = DensityUtil.dip2px(this,15);
        params.topMargin = DensityUtil.dip2px(this,15);
        params.bottomMargin = 0;

        for(int i = 0; i < result.size(); i++){
            TextView themeTv = new TextView(this);
            themeTv.setText(result.get(i).getSys_name());
            themeTv.setTextColor(getResources().getColor(R.color.exhibits_gray_text_color));
            themeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            themeTv.setBackgroundResource(R.drawable.exhibits_gray_theme_bg);
            themeTv.setPadding(DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,10),DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,10));
            themeTv.setGravity(Gravity.CENTER);
            themeTv.setTag(result.get(i).getSys_name());
            // As with tags, a click returns the guid under "theme", not the displayed name.
            themeTv.setTag(R.string.all,result.get(i).getGuid());
            themeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("theme",(String)v.getTag(R.string.all));
                    setResult(0x107,intent);
                    finish();
                }
            });
            mFlowTheme.addView(themeTv,params);
        }

    }

    /**
     * Both arrays must keep three index-aligned entries to match the bound of nextInt(3).
     */
    private int[] mTipsBg = {R.drawable.exhibits_blue_tip_bg,R.drawable.exhibits_green_tip_bg,R.drawable.exhibits_orange_tip_bg};
    private int[] mTipsTextColor = {R.color.exhibits_blue_text_color,R.color.exhibits_green_text_color,R.color.exhibits_orange_text_color};


    /**
     * 加载历史数据
     * @param datas
     */
    private void processHistoryDatas(List<String> datas){

        // Clearing first keeps repeated calls from duplicating rows; datas must not be null.
        mLlHostory.removeAllViews();
        for(int i = 0; i < datas.size(); i++){
            View historyItem = View.inflate(this,R.layout.home_search_history_list_item,null);
            TextView tvHisoryItem = historyItem.findViewById(R.id.tv_tip_name);

            historyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // A history row returns its stored keyword under "name", like a typed search,
                    // but without saving it to history again.
                    intent.putExtra("name",(String)v.getTag());
                    setResult(0x107,intent);
                    finish();
                }
            });

            String tag = datas.get(i);
            historyItem.setTag(tag);
            tvHisoryItem.setText(tag);
            mLlHostory.addView(historyItem);
        }
    }


    /**
     * Adds up the line heights in order; an empty list gives 0, and for example 60, 60 and 45 give
     * 165.
     */
    private int getXCFHeight(List<Integer> datas){

        int height = 0;

        for(int i = 0; i < datas.size(); i++){
            height += datas.get(i);
        }

        return height;
    }

    /**
     * This page has no radio group, title actions, permission requests or extra results, so these
     * base-class hooks do nothing.
     */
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
    protected void onOtherFeedBack(Intent data) {

    }

    @Override
    protected void requestPermissionSuccess(int code) {

    }

    @Override
    protected void requestPermissionFail(int code) {

    }

    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onPreFinish() {
    }
}
