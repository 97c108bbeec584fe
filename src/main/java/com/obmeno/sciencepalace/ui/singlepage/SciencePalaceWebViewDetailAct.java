/*
 * Shows a detail page with a native title and time header above a WebView that loads content from
 * the server. The "type" intent extra picks the path. Type 3 fetches the notice from
 * NotificationApiBiz to fill the header before loading the page, while types 1 and 2 take the
 * title and time straight from intent extras and load at once. Each loading path builds the page
 * URL from LocalConfig.SERVER_URL_API and the "guid" extra. A missing intent, a missing "type" or
 * an unknown type shows only a failure toast.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.NotificationApiBiz;
import com.obmeno.sciencepalace.bean.NotificationBean;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.sciencepalace_webview_detail_act)
public class SciencePalaceWebViewDetailAct extends MxBaseActivity {

    private WebView mWvDetail;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);

        TextView tvTitle                = findViewById(R.id.tv_title);
        mWvDetail                       = findViewById(R.id.wv_detail);

        LinearLayout llTitle            = findViewById(R.id.ll_title);

        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        // JavaScript and zoom are off. The wide viewport with overview mode scales the page to the
        // screen width.
        mWvDetail.getSettings().setJavaScriptEnabled(false);
        mWvDetail.getSettings().setSupportZoom(false);
        mWvDetail.getSettings().setBuiltInZoomControls(false);
        mWvDetail.getSettings().setUseWideViewPort(true);
        mWvDetail.getSettings().setLoadWithOverviewMode(true);
        mWvDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Both overloads load the tapped link in this same WebView and return true, so links open
        // inside this WebView.
        mWvDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);   //在当前WebView内加载链接
                return true;         //true ，这告诉系统，我们处理该动作，
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This request-based overload loads only from LOLLIPOP on. Below that it still
                // returns true, so the tap is consumed without loading anything.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(String.valueOf(request.getUrl()));
                }
                return true;
            }
        });

        if (getIntent() != null) {
            if (getIntent().hasExtra("type")) {
                // A value that is not an int reads as -1, which matches no case and ends in the
                // failure toast.
                int type = getIntent().getIntExtra("type", -1);
                if (type == 3) {
                    tvTitle.setText(R.string.notification);
                    // For type 3 the header stays empty until getInfo's response fills it.
                    getInfo();
                } else {
                    //标题
                    TextView tvTitleContent = findViewById(R.id.tv_title_content);
                    tvTitleContent.setText(getIntent().getStringExtra("title"));
                    //时间
                    TextView tvTimeContent = findViewById(R.id.tv_time_content);
                    tvTimeContent.setText(getIntent().getStringExtra("time"));
                    switch (type) {
                        case 1:
                            tvTitle.setText(R.string.notification);
                            // Types 1 and 3 load the same URL with type=4, and type 2 uses type=5.
                            // The guid extra is appended as it is.
                            mWvDetail.loadUrl(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=4&guid=" + getIntent().getStringExtra("guid"));
                            break;
                        case 2:
                            tvTitle.setText(R.string.information_of_sciencepalace);
                            mWvDetail.loadUrl(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=5&guid=" + getIntent().getStringExtra("guid"));
                            break;
                        default:
                            Toast.makeText(this, "获取详情失败！", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            } else {
                Toast.makeText(this, "获取详情失败！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "获取详情失败！", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows the waiting indicator, requests the notice by the "guid" extra and hides the indicator
     * in every callback. Only a non-null response fills the header and loads the page, so an error
     * or a null result leaves the WebView blank.
     */
    private void getInfo(){
        showWaitting();
        NotificationApiBiz.getNoticeInfo(getIntent().getStringExtra("guid"), new ResultUIListener<NotificationBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideWaitting();
            }

            @Override
            public void onResponse(NotificationBean result) {
                if(result != null){
                    //标题
                    TextView tvTitleContent = findViewById(R.id.tv_title_content);
                    tvTitleContent.setText(result.getNotice_name());
                    //时间
                    TextView tvTimeContent = findViewById(R.id.tv_time_content);
                    tvTimeContent.setText(result.getRelease_time());

                    mWvDetail.loadUrl(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=4&guid=" + getIntent().getStringExtra("guid"));
                }
                hideWaitting();
            }

            @Override
            public void onBizError(int bizErrCode, String msg, Request request) {
                hideWaitting();
            }
        });
    }

    /**
     * These MxBaseActivity hooks are left empty, so their events do nothing on this detail screen.
     */
    @Override
    protected void onTitleCenterSearchClick(View view) {

    }

    @Override
    protected void onTitleRightOperationClick(View view) {

    }

    @Override
    protected void onRadioLeftChecked() {

    }

    @Override
    protected void onRadioRightChecked() {

    }

    @Override
    protected void onPreFinish() {

    }

    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }
}
