/*
 * A ViewPager whose swiping setScrollble can turn off. Unless its parent fixes its height, it
 * takes the height of the page the adapter matches to getCurrent(). resetHeight asks for a new
 * layout only when the given position is the current item.
 */
package com.obmelio.jiutuche.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {
    private boolean scrollble = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    public void resetHeight(int position) {
        if (position == getCurrentItem()) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = currentPage();
        // An EXACTLY height is kept; otherwise the page decides. For example, an AT_MOST 2000 spec
        // with a page measuring 640 high becomes EXACTLY 640.
        if (page != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View currentPage() {
        Object item = getCurrent();
        if (item == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getAdapter().isViewFromObject(getChildAt(i), item)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, the super call is skipped and false is returned, so the pager
        // neither drags nor intercepts and children still get their touches.
        return scrollble && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollble && super.onInterceptTouchEvent(ev);
    }
}
