// Stand-in for the handmark PullToRefresh library (the app's own fork): pull to refresh around a
// ScrollView, which takes the child views written inside it in XML. Its ScrollViewListener gets the
// content's offset: the ScrollView's scroll plus the pull, so y goes below 0 while pulled past the top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public interface ScrollViewListener {

        void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener mScrollViewListener;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                notifyScrollChanged(l + PullToRefreshScrollView.this.getScrollX(), t + PullToRefreshScrollView.this.getScrollY(),
                        oldl + PullToRefreshScrollView.this.getScrollX(), oldt + PullToRefreshScrollView.this.getScrollY());
            }
        };
    }

    /** The pull moves this view's own scroll. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ScrollView scrollView = getRefreshableView();
        notifyScrollChanged(scrollView.getScrollX() + l, scrollView.getScrollY() + t,
                scrollView.getScrollX() + oldl, scrollView.getScrollY() + oldt);
    }

    private void notifyScrollChanged(int x, int y, int oldx, int oldy) {
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    /** Child views written inside this view in XML go into the ScrollView. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        getRefreshableView().addView(child, index, params);
    }
}
