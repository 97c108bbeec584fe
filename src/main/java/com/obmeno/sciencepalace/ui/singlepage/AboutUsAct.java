/*
 * Shows two switchable tabs whose content comes from server pages loaded into two web views.
 * onCreated wires the tab clicks and calls getDatas. getDatas shows a waiting indicator, asks
 * AboutUsApiBiz, and on success points each web view at its page; every outcome hides the
 * indicator again. onClick keeps the tabs mutually exclusive by highlighting one tab with its
 * underline and content while reverting the other.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.AboutUsApiBiz;
import com.obmeno.sciencepalace.bean.AboutUsBean;
import com.obmeno.sciencepalace.customwidget.MyNoScrollWebView;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.about_us_act_new)
public class AboutUsAct extends MxBaseActivity implements View.OnClickListener{

    private TextView mTvAboutUs, mTvContactUs;
    private MyNoScrollWebView mTvAboutUsContent, mTvContactUstContent;

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(AboutUsAct.this, false);
        LinearLayout linearLayout = findViewById(R.id.ll_about_us_title);
        mTvAboutUs = findViewById(R.id.tv_about_us);
        mTvContactUs = findViewById(R.id.tv_contact_us);
        mTvAboutUsContent = findViewById(R.id.tv_about_us_content);
        mTvContactUstContent = findViewById(R.id.tv_contact_us_content);
        // Full opacity on the title bar background. Its top padding equals the status bar height,
        // so its contents sit below the status bar.
        linearLayout.getBackground().setAlpha(255);

        linearLayout.setPadding(0, DensityUtils.getStatusBarHeightByResource(AboutUsAct.this), 0, 0);

        // Both tabs share one handler, onClick, which tells them apart by view id.
        mTvAboutUs.setOnClickListener(AboutUsAct.this);
        mTvContactUs.setOnClickListener(AboutUsAct.this);

        getDatas();

    }

    private void getDatas() {
        // Shown before the request; each of the three callbacks hides it, so it does not stay up
        // after any reply.
        showWaitting();
        AboutUsApiBiz.getAboutUs(new ResultUIListener<AboutUsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(AboutUsBean result) {
                // Both pages load only after a successful response; the two URLs differ only in
                // the type parameter.
                mTvAboutUsContent.loadUrl(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=6");
                mTvContactUstContent.loadUrl(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=7");
                hideWaitting();
            }

            @Override
            public void onBizError(int code, String msg, Request request) {
                hideWaitting();
            }
        });
    }

    /**
     * Hooks required by MxBaseActivity; this screen does nothing in them.
     */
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
    protected void onTitleCenterSearchClick(View v) {

    }

    @Override
    protected void onTitleRightOperationClick(View v) {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        // Each case sets both tabs completely (text colour, underline view and content
        // visibility), so the result does not depend on which tab was selected before.
        switch (v.getId()){
            case R.id.tv_about_us:
                mTvAboutUs.setTextColor(getResources().getColor(R.color.my_logout_btn_color));
                findViewById(R.id.v_about_us).setVisibility(View.VISIBLE);

                mTvContactUs.setTextColor(getResources().getColor(R.color.my_text_color));
                findViewById(R.id.v_contact_us).setVisibility(View.GONE);

                // Only the chosen tab's web view stays visible; the other is hidden with GONE so
                // it takes no layout space.
                mTvContactUstContent.setVisibility(View.GONE);
                mTvAboutUsContent.setVisibility(View.VISIBLE);


                break;
            case R.id.tv_contact_us:
                mTvContactUs.setTextColor(getResources().getColor(R.color.my_logout_btn_color));
                findViewById(R.id.v_contact_us).setVisibility(View.VISIBLE);

                mTvAboutUs.setTextColor(getResources().getColor(R.color.my_text_color));
                findViewById(R.id.v_about_us).setVisibility(View.GONE);

                mTvContactUstContent.setVisibility(View.VISIBLE);
                mTvAboutUsContent.setVisibility(View.GONE);
                break;
        }
    }
}
