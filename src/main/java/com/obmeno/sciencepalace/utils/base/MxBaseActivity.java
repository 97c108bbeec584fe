package com.obmeno.sciencepalace.utils.base;

import android.view.View;

import com.obmeno.sciencepalace.R;

/**
 * MxBaseActivity
 */
public abstract class MxBaseActivity extends MxBaseFragmentActivity {
    /**
     * Base for the single screens: the lifecycle, broadcast receiver, Glide request, waiting dialog
     * and abstract methods of MxBaseFragmentActivity, plus the title bar's back button.
     */

    @Override
    protected void initTitleWidget() {
        // 标题栏返回按钮（布局中的 @id/iv_back），在 onCreated 之前绑定，默认点击结束当前页面；
        // 子类可在 onCreated 中另设监听。布局中没有此控件时为 null。
        mIvBack = findViewById(R.id.iv_back);
        if (mIvBack != null) {
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
