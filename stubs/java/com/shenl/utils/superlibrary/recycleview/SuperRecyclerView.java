// Stand-in for the maker's helper library (com.shenl.utils): a RecyclerView with pull-to-refresh
// and load-more. The adapter set is shown below a refresh header (position 0, no height unless
// pulled or refreshing) and above a load-more footer (shown while a page loads). Pulling the
// header down past its height at the top of the list calls onRefresh; a scroll that stops with
// the list's end in view calls onLoadMore. The empty view shows instead of the list while the
// adapter has no rows.
package com.shenl.utils.superlibrary.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class SuperRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = Integer.MAX_VALUE;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    private final TextView refreshHeader;
    private final FrameLayout footer;
    private final int refreshHeight;
    private View footView;
    private View emptyView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private float lastY = -1;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer = new FrameLayout(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, refreshHeight / 3, 0, refreshHeight / 3);
        text.setText("加载中...");
        setLoadMoreFootView(text);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    loadMoreIfAtEnd();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter instanceof WrapAdapter) {
            adapter = ((WrapAdapter) adapter).inner;
        }
        if (wrapAdapter != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.relay);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        spanFullRows();
        updateEmptyView();
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        spanFullRows();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** The refresh header is a line of text here; the style of a progress animation is not used. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The view shown at the list's end while a page loads. */
    public void setLoadMoreFootView(View view) {
        footView = view;
        footer.removeAllViews();
        footer.addView(view);
        view.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    public void completeRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void completeLoadMore() {
        setLoading(false);
    }

    /** true: the last page is in, load-more stops until the next refresh. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        footView.setVisibility(loading ? VISIBLE : GONE);
    }

    private void loadMoreIfAtEnd() {
        if (loadingListener == null || !loadMoreEnabled || loading || noMore || refreshing
                || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        LayoutManager layout = getLayoutManager();
        int last = -1;
        if (layout instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        } else if (layout instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layout).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // the footer has no height until it shows, so the last row counts as the end
        if (last >= wrapAdapter.getItemCount() - 2) {
            setLoading(true);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean canPull = refreshEnabled && !refreshing && loadingListener != null && wrapAdapter != null;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY == -1 ? 0 : e.getRawY() - lastY;
                lastY = e.getRawY();
                int height = refreshHeader.getLayoutParams().height;
                if (canPull && atTop() && (dy > 0 || height > 0)) {
                    setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                    refreshHeader.setText(refreshHeader.getLayoutParams().height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
                    if (refreshHeader.getLayoutParams().height > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (canPull && refreshHeader.getLayoutParams().height > 0) {
                    if (refreshHeader.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        noMore = false;
                        setLoading(false);
                        setHeaderHeight(refreshHeight);
                        refreshHeader.setText("正在刷新...");
                        loadingListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The refresh header is laid out at the top edge: the list is scrolled to its start. */
    private boolean atTop() {
        View frame = (View) refreshHeader.getParent();
        return frame != null && frame.getParent() == this && frame.getTop() >= getPaddingTop();
    }

    private void setHeaderHeight(int height) {
        refreshHeader.getLayoutParams().height = height;
        refreshHeader.requestLayout();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            boolean empty = wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    /** In a grid the header, the footer and the adapter's header views take a whole row. */
    private void spanFullRows() {
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            final GridLayoutManager.SpanSizeLookup own = grid.getSpanSizeLookup();
            if (own instanceof FullRows) {
                return;
            }
            grid.setSpanSizeLookup(new FullRows() {
                @Override
                public int getSpanSize(int position) {
                    return isFullRow(position) ? grid.getSpanCount() : own.getSpanSize(position - 1);
                }
            });
        }
    }

    private abstract static class FullRows extends GridLayoutManager.SpanSizeLookup {
    }

    private boolean isFullRow(int position) {
        if (wrapAdapter == null || position == 0 || position == wrapAdapter.getItemCount() - 1) {
            return true;
        }
        return wrapAdapter.inner instanceof SuperBaseAdapter
                && position - 1 < ((SuperBaseAdapter<?>) wrapAdapter.inner).getHeaderViewCount();
    }

    /** The caller's adapter between the refresh header and the load-more footer. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {

        final Adapter inner;
        final AdapterDataObserver relay = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(relay);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH || viewType == TYPE_FOOTER) {
                // each holder has its own frame: the header or footer moves into the one attached
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(frame) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!isOwn(holder)) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!isOwn(holder)) {
                inner.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            View view = holder.getItemViewType() == TYPE_REFRESH ? refreshHeader : footer;
            if (isOwn(holder) && view.getParent() != holder.itemView) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ((ViewGroup) holder.itemView).addView(view);
            }
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams && isFullRow(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!isOwn(holder)) {
                inner.onViewRecycled(holder);
            }
        }

        private boolean isOwn(ViewHolder holder) {
            return holder.getItemViewType() == TYPE_REFRESH || holder.getItemViewType() == TYPE_FOOTER;
        }
    }
}
