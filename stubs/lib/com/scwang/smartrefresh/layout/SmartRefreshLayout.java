/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves here.
 * The pull-down gesture is the support library's SwipeRefreshLayout; an upward drag that ends while
 * the content is already at its bottom asks the load-more listener for more.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Unlike the real layout, this one shows no load-more footer; the only feedback is the swipe
 * spinner for refresh.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The parameter is named in full: SwipeRefreshLayout's own OnRefreshListener shadows it here. */
    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && loadMoreListener != null && !loadingMore
                && downY - ev.getY() > touchSlop && !getChildAt(getChildCount() - 1).canScrollVertically(1)) {
            loadingMore = true;
            loadMoreListener.onLoadMore(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finishRefresh(boolean success) {
        // The success flag is ignored here; the real layout uses it to show a finished or failed
        // header.
        setRefreshing(false);
    }

    @Override
    public void finishLoadMore(boolean success) {
        loadingMore = false;
    }
}
