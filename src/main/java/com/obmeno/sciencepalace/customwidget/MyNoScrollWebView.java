/*
 * Measures its height against a very large AT_MOST limit, so the view takes its full content
 * height and an enclosing scroll container does the scrolling. Width handling and all other
 * WebView behavior are inherited.
 */
package com.obmeno.sciencepalace.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 不滚动的 WebView：高度取内容的完整高度，放在 ScrollView 里时随外层一起滚动
 */
public class MyNoScrollWebView extends WebView {

    public MyNoScrollWebView(Context context) {
        super(context);
    }

    public MyNoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受父布局限制，按内容高度展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 stays within the 30 size bits of a MeasureSpec, so it does not
        // spill into the two mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
