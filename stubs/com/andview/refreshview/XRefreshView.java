// Stand-in for the XRefreshView library (com.andview.refreshview; not served by any registry):
// pull-to-refresh on the support SwipeRefreshLayout, plus load-more when the RecyclerView inside
// is scrolled to its end.
package com.andview.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class XRefreshView extends SwipeRefreshLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private XRefreshViewListener mListener;
    private boolean mAutoLoadMore;
    private boolean mLoadingMore;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    /** Watches a RecyclerView put inside: scrolling down to its end asks for more. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /** Whether reaching the list's end loads more by itself. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** Turns the pull-down gesture on or off; startRefresh works either way. */
    public void setPullRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    /** Shows the refresh spinner and asks the listener to refresh, as a pull down would. */
    public void startRefresh() {
        setRefreshing(true);
        notifyRefresh();
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    /** The requested page has arrived: the end of the list may ask again. */
    public void stopLoadMore() {
        mLoadingMore = false;
    }

    /** Same as stopLoadMore(); hideFooter is for the library's footer view, which this has none of. */
    public void stopLoadMore(boolean hideFooter) {
        stopLoadMore();
    }

    private void notifyRefresh() {
        if (mListener != null) {
            mListener.onRefresh();
            mListener.onRefresh(true);
        }
    }

    private void loadMore() {
        if (mListener != null && mAutoLoadMore && !mLoadingMore && !isRefreshing()) {
            mLoadingMore = true;
            mListener.onLoadMore(false);
        }
    }
}
