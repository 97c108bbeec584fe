/*
 * Full-screen image viewer. The "showList" extra holds image paths joined by the "==5542=="
 * separator, and each path becomes an ImageView loaded from LocalConfig.SERVER_URL. A ViewPager
 * with ShowImageAdapter pages through these views and opens on the entry equal to the "selectItem"
 * extra. Tapping any image closes the viewer.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.show_image_act)
public class ShowImageAct extends MxBaseActivity {

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);

        LinearLayout llTitle       = findViewById(R.id.ll_show_img_title);
        ViewPager vpImgs            = findViewById(R.id.vp_showimgs);

        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

        if (getIntent() != null) {
            String showList = getIntent().getStringExtra("showList");
            String selectImgName = getIntent().getStringExtra("selectItem");
            // Stays 0 when no entry matches selectItem, so the first image shows.
            int currentItem = 0;
            // For example, "a.jpg==5542==b.jpg" splits into two entries, while an empty string
            // gives one empty entry.
            String[] imgs = showList.split("==5542==");
            List<ImageView> imageShowList = new ArrayList<>();
            for (int i = 0; i < imgs.length; i ++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowImageAct.this.finish();
                    }
                });
                // With selectItem "b.jpg" in that example, currentItem becomes 1. If names repeat,
                // the last match wins.
                if (selectImgName.equals(imgs[i])) {
                    currentItem = i;
                }

                // 加载图片
                _glideBitmapPic.load(LocalConfig.SERVER_URL + "/" + imgs[i]).error(R.drawable.z_home_activity_del).into(imageView);
                imageShowList.add(imageView);
            }

            vpImgs.setAdapter(new ShowImageAdapter(imageShowList));
            // Passing false jumps to the chosen page without a scroll animation.
            vpImgs.setCurrentItem(currentItem, false);

        }
    }

    /**
     * These MxBaseActivity hooks are left empty, so their events do nothing in the image viewer.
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
