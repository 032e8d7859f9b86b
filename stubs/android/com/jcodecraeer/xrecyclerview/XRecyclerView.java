// A stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview), written for this project:
// a RecyclerView with a load-more footer, only the members the app calls (pull-to-refresh is not provided;
// the app always turns it off).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;


/**
 * 用户的 adapter 被包一层，末尾加上 LoadingMoreFooter；滚动停在离末尾 limit 项以内时回调 onLoadMore，
 * 直到 loadMoreComplete() 或 setNoMore() 才会再次回调。
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_FOOTER = 10001;

    private final LoadingMoreFooter footView;
    private final AdapterDataObserver dataObserver = new DataObserver();
    private WrapAdapter wrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean isLoadingData = false;
    private boolean isNoMore = false;
    private int limitNumberToCallLoadMore = 1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footView = new LoadingMoreFooter(context);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    // 本替身没有下拉刷新头，app 总是传 false
    public void setPullRefreshEnabled(boolean enabled) {
    }

    // 各种样式都用系统的圆形进度条显示
    public void setLoadingMoreProgressStyle(int style) {
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footView;
    }

    public void setLimitNumberToCallLoadMore(int limitNumberToCallLoadMore) {
        this.limitNumberToCallLoadMore = limitNumberToCallLoadMore;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        footView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        footView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * 页面销毁时释放监听与 adapter
     */
    public void destroy() {
        mLoadingListener = null;
        setAdapter(null);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            // 用户 adapter 的 notify* 转给外层
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || isNoMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses can trigger load-more in this stub; with a
        // StaggeredGridLayoutManager the method just returns here, whereas the library also finds
        // the last visible position in a staggered grid.
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // 总数含 footer 一项
        if (lastVisible >= layoutManager.getItemCount() - 1 - limitNumberToCallLoadMore) {
            isLoadingData = true;
            footView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                if (footView.getParent() != null) {
                    ((ViewGroup) footView.getParent()).removeView(footView);
                }
                return new ViewHolder(footView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }

    /**
     * This stub forwards only onChanged, so notifyItemInserted and the other range notifications
     * of the inner adapter never reach the wrapper; the library forwards those as well.
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }
    }
}
