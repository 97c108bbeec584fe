/*
 * Lays out visible children left to right and starts a new line when the next child, with its
 * margins, would pass the inner width. onMeasure computes the wrapped size without storing
 * anything. onLayout repeats the line breaking on the measured sizes, refills mAllViews and
 * mLineHeight, and places the children row by row. The placed rows match the measured height only
 * while both passes break lines at the same children. The layout-params overrides make sure every
 * child carries MarginLayoutParams, which both passes cast to.
 */
package com.obmeno.sciencepalace.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换到下一行，子 View 的 margin 计入占位。
 * 每次布局后记录每一行的高度（px，含子 View 上下 margin），供调用处用 getmLineHeight() 求总高度。
 */
public class XCFlowLayout extends ViewGroup {

    //每一行的 View
    private List<List<View>> mAllViews = new ArrayList<>();
    //每一行的高度
    private List<Integer> mLineHeight = new ArrayList<>();

    public XCFlowLayout(Context context) {
        this(context, null);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 每一行的高度，按行的先后排列；还没有布局或没有子 View 时为空列表
     */
    public List<Integer> getmLineHeight() {
        // Returns the live list, which the next onLayout clears and refills, so read it after
        // layout and copy it if you keep it.
        return mLineHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 一行可用的宽度，UNSPECIFIED 时不换行
        int maxLineWidth = modeWidth == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : sizeWidth - getPaddingLeft() - getPaddingRight();

        // width holds the widest finished line and height the sum of finished line heights.
        // lineWidth and lineHeight describe the line being filled.
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children take no space and are skipped here and in onLayout alike.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Used width and height are 0 because a child's line position is not known yet, so
            // each child is measured against the whole parent spec.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The lineWidth > 0 test puts a child wider than maxLineWidth alone on a line instead
            // of leaving an empty line before it. Example: maxLineWidth 300 and children 120, 120
            // and 100 wide. After two children lineWidth is 240, and 240 + 100 > 300, so the third
            // starts line two.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // 换行
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last line is never closed inside the loop, so it is added here. With no visible
        // children, both totals stay 0 apart from padding.
        width = Math.max(width, lineWidth);
        height += lineHeight;

        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // EXACTLY keeps the parent's size. Otherwise resolveSize caps the content size at an
        // AT_MOST limit, or uses it as it is when UNSPECIFIED.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : resolveSize(width, widthMeasureSpec),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both lists are rebuilt on every layout pass, so rows from an earlier child set do not
        // remain.
        mAllViews.clear();
        mLineHeight.clear();

        // Uses the width the parent actually assigned, so a final width different from the
        // measured one moves the line breaks.
        int maxLineWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<>();

        // 按宽度把子 View 分行，记录每行的 View 和高度
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Same wrapping rule as onMeasure, but it tests for a non-empty line instead of a
            // positive width.
            if (!lineViews.isEmpty() && lineWidth + childWidth > maxLineWidth) {
                mAllViews.add(lineViews);
                mLineHeight.add(lineHeight);
                lineViews = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }
        if (!lineViews.isEmpty()) {
            mAllViews.add(lineViews);
            mLineHeight.add(lineHeight);
        }

        // 逐行摆放
        int top = getPaddingTop();
        for (int i = 0; i < mAllViews.size(); i++) {
            int left = getPaddingLeft();
            for (View child : mAllViews.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                // Reuses the measured sizes without measuring again. The margins offset the child
                // inside its slot.
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Children are top-aligned within a row. Each row moves down by its tallest child plus
            // that child's vertical margins.
            top += mLineHeight.get(i);
        }
    }

    /**
     * Children inflated from XML get their margin attributes read here.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added from code without params get WRAP_CONTENT and zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Foreign params are converted, keeping their width and height.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other types makes addView convert them through generateLayoutParams(p), so the
        // MarginLayoutParams casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
