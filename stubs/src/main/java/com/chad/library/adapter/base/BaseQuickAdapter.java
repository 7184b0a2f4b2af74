// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base): list adapter with header, footer, empty view and load-more.
package com.chad.library.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int ITEM = 0, HEADER = 0x111, LOADING = 0x222, FOOTER = 0x333, EMPTY = 0x555;
    private static final int STATUS_DEFAULT = 0, STATUS_LOADING = 1, STATUS_FAIL = 2, STATUS_END = 3;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int mLayoutResId;
    private List<T> mData;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private FrameLayout mEmptyLayout;
    private TextView mLoadMoreView;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable, mLoadMoreEndGone;
    private int mLoadMoreStatus = STATUS_DEFAULT;
    private int mPreLoadNumber = 1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        addHeaderView(header, -1);
    }

    public void addHeaderView(View header, int index) {
        if (mHeaderLayout == null) mHeaderLayout = newRowLayout(header);
        mHeaderLayout.addView(header, index);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) mFooterLayout = newRowLayout(footer);
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    public void setEmptyView(View emptyView) {
        mEmptyLayout = new FrameLayout(emptyView.getContext());
        mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId) {
        setEmptyView(LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false));
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        setEnableLoadMore(true);
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    /** Load-more is asked for when one of the last {@code preLoadNumber} rows is bound. */
    public void setPreLoadNumber(int preLoadNumber) {
        mPreLoadNumber = preLoadNumber;
    }

    public void loadMoreComplete() {
        showStatus(STATUS_DEFAULT);
    }

    public void loadMoreFail() {
        showStatus(STATUS_FAIL);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages; with {@code gone} the load-more row is removed, else it says so. */
    public void loadMoreEnd(boolean gone) {
        mLoadMoreEndGone = gone;
        showStatus(STATUS_END);
        notifyDataSetChanged();
    }

    private void showStatus(int status) {
        mLoadMoreStatus = status;
        if (mLoadMoreView != null) {
            mLoadMoreView.setText(status == STATUS_FAIL ? "加载失败，点击重试" : status == STATUS_END ? "没有更多数据了" : "正在加载...");
        }
    }

    private void loadMore() {
        showStatus(STATUS_LOADING);
        // Posted: the listener may change the adapter, which is not allowed while binding.
        mRecyclerView.post(mLoadMoreListener::onLoadMoreRequested);
    }

    private int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    private int getLoadMoreViewCount() {
        return mLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty()
                && !(mLoadMoreStatus == STATUS_END && mLoadMoreEndGone) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Header plus empty row: the header stays shown beside the empty view, while the library
        // drops the header here unless setHeaderAndEmpty(true) was called.
        if (isEmptyShown()) return getHeaderLayoutCount() + 1;
        return getHeaderLayoutCount() + mData.size() + (mFooterLayout == null ? 0 : 1) + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int p = position - getHeaderLayoutCount();
        if (p < 0) return HEADER;
        if (isEmptyShown()) return EMPTY;
        if (p < mData.size()) return ITEM;
        return p == mData.size() && mFooterLayout != null ? FOOTER : LOADING;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        fullSpanRows((RecyclerView) parent);
        View view;
        if (viewType == HEADER) view = detach(mHeaderLayout);
        else if (viewType == FOOTER) view = detach(mFooterLayout);
        else if (viewType == EMPTY) view = detach(mEmptyLayout);
        else if (viewType == LOADING) {
            // A plain centred TextView, whose text showStatus sets, stands in for the library's
            // load-more layout with its progress bar.
            mLoadMoreView = new TextView(parent.getContext());
            mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            mLoadMoreView.setGravity(Gravity.CENTER);
            int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
            mLoadMoreView.setPadding(0, pad, 0, pad);
            mLoadMoreView.setOnClickListener(v -> {
                if (mLoadMoreStatus == STATUS_FAIL) loadMore();
            });
            showStatus(mLoadMoreStatus);
            view = mLoadMoreView;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        }
        // Always a plain BaseViewHolder, whereas the library builds the holder subclass named by K
        // through reflection; a K other than BaseViewHolder itself would fail at this cast when
        // the holder is used.
        final K holder = (K) new BaseViewHolder(view);
        if (viewType == ITEM) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == ITEM) convert(holder, mData.get(position - getHeaderLayoutCount()));
        if (getLoadMoreViewCount() == 1 && mLoadMoreStatus == STATUS_DEFAULT
                && position >= getItemCount() - mPreLoadNumber) {
            loadMore();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        fullSpanRows(recyclerView);
    }

    /** Header, footer, empty and load-more rows take a whole row of a grid. */
    private void fullSpanRows(RecyclerView recyclerView) {
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        // The library replaces any lookup on attach, but here a lookup the app already set is
        // kept, so its sizes then apply to header, footer, empty and load-more rows too.
        if (!(grid.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup)) return;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == ITEM ? 1 : grid.getSpanCount();
            }
        });
    }

    private static LinearLayout newRowLayout(View child) {
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return layout;
    }

    private static View detach(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }
}
