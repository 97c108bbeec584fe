/*
 * Shows one popular-science entry picked in PolularScienceFrgm: its title, a web view loaded from
 * the server by the entry's guid, a blurred header picture, and the entry's point names as tags in
 * a flow layout. All data comes from intent extras set by the list screen. The tag views are added
 * first. A delayed handler message later adds up the flow layout's measured line heights and fixes
 * the layout's height to that total.
 */
package com.obmeno.sciencepalace.ui.polularscience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.handmark.pulltorefresh.library.internal.DensityUtil;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.customwidget.MyNoScrollWebView;
import com.obmeno.sciencepalace.customwidget.XCFlowLayout;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.ImageUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.List;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.polularscience_detail_act)
public class PolularScienceDetailAct extends MxBaseActivity {
    /**
     * Flow layout that holds the tag chips. processTips fills it, and mProcessXCFlayoutHandler
     * later reads its per-line heights to size it.
     */
    private XCFlowLayout mFlowTips;


    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_polular_science_detail_title);
        mFlowTips = findViewById(R.id.flow_tips);
        // Alpha 255 makes the title background fully opaque.
        llTitle.getBackground().setAlpha(255);
        // Top padding equal to the status bar height pushes the title content down below the
        // status bar area.
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);
        if (getIntent() != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
            ((MyNoScrollWebView) findViewById(R.id.tv_content)).loadUrl(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=3&guid=" + getIntent().getStringExtra("guid"));
            // The picture is loaded as a Bitmap so it can be blurred before it is shown. Its URL
            // is the server root plus the relative "url" extra.
            _glideBitmapPic
                    .load(LocalConfig.SERVER_URL + getIntent().getStringExtra("url"))
                    .error(R.mipmap.default_detail_top_bg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Blurs at the picture's own width and height with radius 25, then
                            // puts the result in the header ImageView.
                            Bitmap newBitmap = ImageUtils.blurBitmapByRender(PolularScienceDetailAct.this, resource, resource.getWidth(), resource.getHeight(), 25);
                            ((ImageView) findViewById(R.id.iv_top_bg)).setImageBitmap(newBitmap);
                        }
                    });
            // Tag names are joined with "=880230=" by the list screen
            String[] tipNames = getIntent().getStringExtra("list").split("=880230=");
            // An empty "list" string splits into one empty element, so one blank tag is still
            // added.
            processTips(tipNames);
        }
    }

    /**
     * Adds one styled TextView per tag name to the flow layout, then schedules message 1 on
     * mProcessXCFlayoutHandler 500 ms later.
     */
    private void processTips(String[] tipNames) {
        // Every tag gets 10 dp left and right margins, 20 dp on top and none below. The 7 dp by 3
        // dp padding sits inside the rounded background.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtil.dip2px(this, 10);
        lp.rightMargin = DensityUtil.dip2px(this, 10);
        lp.topMargin = DensityUtil.dip2px(this, 20);
        lp.bottomMargin = 0;
        for (String s : tipNames) {
            TextView tagsTv = new TextView(this);
            tagsTv.setText(s);
            tagsTv.setTextColor(getResources().getColor(R.color.register_account_hint_text_color));
            tagsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            tagsTv.setBackgroundResource(R.drawable.polularscience_blue_roundconner_bg);
            tagsTv.setPadding(DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 3), DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 3));
            tagsTv.setGravity(Gravity.CENTER);
            mFlowTips.addView(tagsTv, lp);
        }
        // Resize the flow layout once its lines have been measured
        mProcessXCFlayoutHandler.sendEmptyMessageDelayed(1, 500);
    }

    @SuppressLint("HandlerLeak")
    private Handler mProcessXCFlayoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For lines of 40, 40 and 30 px, the height becomes 110 px.
            int height = getXCFHeight(mFlowTips.getmLineHeight());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            llp.setMargins(DensityUtil.dip2px(PolularScienceDetailAct.this, 30), 0, DensityUtil.dip2px(PolularScienceDetailAct.this, 30), DensityUtil.dip2px(PolularScienceDetailAct.this, 30));
            mFlowTips.setLayoutParams(llp);
        }
    };

    /**
     * Adds up the per-line heights. An empty list gives height 0.
     */
    private int getXCFHeight(List<Integer> lineHeights) {
        int resultHeight = 0;
        for (int i = 0; i < lineHeights.size(); i++) {
            resultHeight += lineHeights.get(i);
        }
        return resultHeight;
    }

    /**
     * This and the overrides below are hooks declared by MxBaseActivity and do nothing on this
     * screen.
     */
    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onTitleCenterSearchClick(View v) {

    }

    @Override
    protected void onTitleRightOperationClick(View v) {

    }
}
