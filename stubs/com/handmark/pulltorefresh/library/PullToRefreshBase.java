// Stand-in for the handmark PullToRefresh library (the app's own fork): a vertical layout holding the
// refreshable view. A vertical drag while that view is at its start (its end), in a mode that allows
// it, pulls the content along at half the finger's distance; released at 60dp or more of pull, it
// calls onPullDownToRefresh (onPullUpToRefresh) and holds the pull until onRefreshComplete.
// The mode comes from the XML attribute ptrMode (the app's attrs.xml: disabled=0, pullFromStart=1,
// pullFromEnd=2, both=3; pullFromStart when absent).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.DensityUtil;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int MODE_PULL_FROM_START = 0x1;

    private static final int MODE_PULL_FROM_END = 0x2;

    private static final float FRICTION = 2.0f;

    private static final float REFRESH_DISTANCE_DP = 60;

    private final T mRefreshableView;

    private final int mMode;

    private final int mTouchSlop;

    private final int mRefreshDistance;

    private OnRefreshListener2<T> mOnRefreshListener;

    private boolean mRefreshing;

    private boolean mBeingPulled;

    private boolean mPullFromStart;

    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        int ptrMode = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ptrMode});
        mMode = a.getInt(0, MODE_PULL_FROM_START);
        a.recycle();

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = DensityUtil.dip2px(context, REFRESH_DISTANCE_DP);

        // The refreshable view is built from the same XML attributes (divider, numColumns, ...);
        // id, visibility, padding and background stay with this view.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setVisibility(VISIBLE);
        mRefreshableView.setPadding(0, 0, 0, 0);
        mRefreshableView.setBackground(null);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Ends the refresh: the pulled content goes back. */
    public void onRefreshComplete() {
        mRefreshing = false;
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        follow(event);
        return mBeingPulled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        follow(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mBeingPulled) {
            mBeingPulled = false;
            onRelease();
        }
        return true;
    }

    /** Follows the finger: a DOWN starts a gesture, a MOVE may begin or carry on a pull. */
    private void follow(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mBeingPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event.getY());
                break;
        }
    }

    private void onMove(float y) {
        float dy = y - mDownY;
        if (!mBeingPulled && !mRefreshing) {
            if (dy > mTouchSlop && (mMode & MODE_PULL_FROM_START) != 0 && isReadyForPullStart()) {
                mBeingPulled = true;
                mPullFromStart = true;
            } else if (dy < -mTouchSlop && (mMode & MODE_PULL_FROM_END) != 0 && isReadyForPullEnd()) {
                mBeingPulled = true;
                mPullFromStart = false;
            }
        }
        if (mBeingPulled) {
            int pull = Math.round((mPullFromStart ? Math.max(0, dy) : Math.max(0, -dy)) / FRICTION);
            scrollTo(0, mPullFromStart ? -pull : pull);
        }
    }

    private void onRelease() {
        if (Math.abs(getScrollY()) < mRefreshDistance) {
            scrollTo(0, 0);
            return;
        }
        mRefreshing = true;
        scrollTo(0, mPullFromStart ? -mRefreshDistance : mRefreshDistance);
        if (mOnRefreshListener != null) {
            if (mPullFromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
