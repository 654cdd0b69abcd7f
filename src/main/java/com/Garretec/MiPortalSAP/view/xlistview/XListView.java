/*
 * A ListView that reports pull gestures to an IXListViewListener. A drag of more than 48dp
 * downward that ends while the list is at its top calls onRefresh(). A drag of more than 48dp
 * upward that ends with the last item visible calls onLoadMore(). Only the press and release
 * positions are compared, and every event still goes to ListView, so normal scrolling is
 * unchanged.
 */
package com.Garretec.MiPortalSAP.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 列表：在顶部下拉时刷新，拉到底部时加载更多
 */
public class XListView extends ListView {
    private IXListViewListener mListViewListener;
    private float mDownY;
    /** 触发刷新或加载的最小拉动距离 */
    private final float mPullDistance;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 48 dp to pixels, for example 144 px at density 3.0.
        mPullDistance = 48 * context.getResources().getDisplayMetrics().density;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A positive dy means the finger moved down. The check runs at release, after
                // ListView has scrolled, so the position tested is the one at release.
                float dy = ev.getY() - mDownY;
                if (mListViewListener != null) {
                    if (dy > mPullDistance && isAtTop()) {
                        mListViewListener.onRefresh();
                    } else if (dy < -mPullDistance && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
                        mListViewListener.onLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // Position 0 alone is not enough; the first row must also not be scrolled above the top
        // padding.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
