/*
 * Shows an exhibit's detail page from its intent extras: the title as plain text, the content
 * parsed from HTML, and a header image loaded from the server path in the "url" extra and blurred
 * before display. The title bar is made opaque and padded by the status bar height before any
 * content is filled in. The remaining base-class callbacks are left empty.
 */
package com.obmeno.sciencepalace.ui.home.introductionofexhibits;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.ImageUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.inject.view.annotation.ZIView;

/**
 * @Description 科普介绍详情页
 */
@ZIView(id= R.layout.introduction_of_exhibits_expand_detail_act)
public class IntroductionOfExhibitsExpandDetailAct extends MxBaseActivity{
    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this,false);
        LinearLayout llTitle = findViewById(R.id.ll_polular_science_detail_title);
        // Drawable alpha runs from 0 to 255, so 255 makes the title bar background fully opaque.
        llTitle.getBackground().setAlpha(255);
        // Top padding equal to the status bar height keeps the title contents below the system
        // bar.
        llTitle.setPadding(0,DensityUtils.getStatusBarHeightByResource(this),0,0);

        // With no intent, the page keeps its layout defaults and no image request is made.
        if(getIntent() != null){
            TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(getIntent().getStringExtra("title"));
            // Html.fromHtml turns the markup in "content" into styled text, so tags are rendered
            // rather than shown literally.
            Spanned mSpannedContent = Html.fromHtml(getIntent().getStringExtra("content"));
            TextView tvContent = findViewById(R.id.tv_content);
            tvContent.setText(mSpannedContent);

            // The "url" extra is appended directly to the server, so it must start with a slash.
            // The bitmap goes to a custom target rather than the view, so it can be blurred before
            // it is shown.
            _glideBitmapPic
                    .load(LocalConfig.SERVER_URL + getIntent().getStringExtra("url"))
                    .error(R.mipmap.default_detail_top_bg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            // Glide delivers this callback on the main thread. The bitmap is
                            // blurred at its own width and height with the argument 25, and the
                            // result is set directly on the top background view.
                            Bitmap mBitmapBlur = ImageUtils.blurBitmapByRender(IntroductionOfExhibitsExpandDetailAct.this,resource,resource.getWidth(),resource.getHeight(),25);
                            ((ImageView)(findViewById(R.id.iv_top_bg))).setImageBitmap(mBitmapBlur);

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load shows the error image as it is.
                            ((ImageView)(findViewById(R.id.iv_top_bg))).setImageDrawable(errorDrawable);
                        }
                    });
        }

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
