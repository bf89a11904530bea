// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a RecyclerView adapter that inflates
// one layout per item (or one per view type through a MultiTypeDelegate) and hands each row to
// convert(); one header and one footer layout, an empty view, item / long / child click listeners
// with the data position, and a load-more row at the end.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    private static final int LOAD_MORE_DEFAULT = 1;
    private static final int LOAD_MORE_LOADING = 2;
    private static final int LOAD_MORE_FAIL = 3;
    private static final int LOAD_MORE_END = 4;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean footerViewAsFlow;
    private MultiTypeDelegate<T> mMultiTypeDelegate;
    private RecyclerView mRecyclerView;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_MORE_DEFAULT;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        if (layoutResId != 0) this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data

    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        if (mRequestLoadMoreListener != null) mLoadMoreEnable = true;
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size());
        if (mData.size() == newData.size()) notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) return;
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        notifyItemRangeChanged(internalPosition, mData.size() - position);
        if (mData.isEmpty()) notifyDataSetChanged();
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    // ---- header, footer, empty view

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) notifyItemInserted(0);
        return mHeaderLayout.getChildCount() - 1;
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) notifyDataSetChanged();
        return mFooterLayout.getChildCount() - 1;
    }

    /** Replaces the footer layout's content with this view. */
    public int setFooterView(View footer) {
        if (mFooterLayout != null) mFooterLayout.removeAllViews();
        return addFooterView(footer);
    }

    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** With true the footer takes one cell of a grid instead of a whole row. */
    public void setFooterViewAsFlow(boolean footerViewAsFlow) {
        this.footerViewAsFlow = footerViewAsFlow;
    }

    public boolean isFooterViewAsFlow() {
        return footerViewAsFlow;
    }

    /** Shown in place of the rows while the data is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setEmptyView(@LayoutRes int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    public void setEmptyView(@LayoutRes int layoutResId) {
        if (mRecyclerView == null) throw new IllegalStateException("bind the adapter to a RecyclerView first");
        setEmptyView(layoutResId, mRecyclerView);
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    public int getEmptyViewCount() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    // ---- recycler view

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    // ---- listeners

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public final OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---- load more

    /** The listener is asked for the next page when the load-more row at the end is shown. */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mLoadMoreEnable = true;
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        if (getRecyclerView() == null) mRecyclerView = recyclerView;
    }

    public int getLoadMoreViewCount() {
        return mRequestLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    public int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    /** This page has loaded; the next one is asked for when the end shows again. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** There is no more data: the end row says so and asks for nothing. */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreStatus = LOAD_MORE_END;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** Loading failed: a tap on the end row asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreStatus = LOAD_MORE_FAIL;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public boolean isLoading() {
        return mLoadMoreStatus == LOAD_MORE_LOADING;
    }

    // ---- view types

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    protected int getDefItemViewType(int position) {
        if (mMultiTypeDelegate != null) return mMultiTypeDelegate.getDefItemViewType(mData, position);
        return super.getItemViewType(position);
    }

    public boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) return 1;
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) return EMPTY_VIEW;
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        int adjPosition = position - headers;
        if (adjPosition < mData.size()) return getDefItemViewType(adjPosition);
        adjPosition -= mData.size();
        if (adjPosition < getFooterLayoutCount()) return FOOTER_VIEW;
        return LOADING_VIEW;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(detach(mHeaderLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(mFooterLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(mEmptyLayout));
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(createLoadMoreView(parent));
                holder.itemView.setOnClickListener(v -> {
                    if (mLoadMoreStatus == LOAD_MORE_FAIL) {
                        mLoadMoreStatus = LOAD_MORE_DEFAULT;
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                });
                break;
            default:
                int layoutId = mMultiTypeDelegate != null ? mMultiTypeDelegate.getLayoutId(viewType) : mLayoutResId;
                holder = createBaseViewHolder(mLayoutInflater.inflate(layoutId, parent, false));
                bindViewClickListener(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Always creates a plain BaseViewHolder and casts it to K. The library instead finds, by
        // reflection, the BaseViewHolder subclass given as K and constructs that. An adapter
        // declared with a subclass therefore gets a ClassCastException where its code uses the
        // holder as that subclass.
        return (K) new BaseViewHolder(view);
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            if (mOnItemClickListener != null && position >= 0) mOnItemClickListener.onItemClick(this, v, position);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            return mOnItemLongClickListener != null && position >= 0
                    && mOnItemLongClickListener.onItemLongClick(this, v, position);
        });
    }

    private View createLoadMoreView(ViewGroup parent) {
        // The load-more row is a bare TextView showing one symbol per state. The library's default
        // instead inflates a layout with a progress bar and separate loading, failed and end
        // messages.
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMoreView((TextView) holder.itemView);
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    private void bindLoadMoreView(TextView view) {
        if (mLoadMoreStatus == LOAD_MORE_DEFAULT && mRequestLoadMoreListener != null) {
            mLoadMoreStatus = LOAD_MORE_LOADING;
            // asked after this layout pass, as the listener usually changes the data
            view.post(() -> {
                if (mLoadMoreStatus == LOAD_MORE_LOADING) mRequestLoadMoreListener.onLoadMoreRequested();
            });
        }
        switch (mLoadMoreStatus) {
            case LOAD_MORE_FAIL:
                view.setText("\u21bb");
                break;
            case LOAD_MORE_END:
                view.setText("\u2014");
                break;
            default:
                view.setText("\u2026");
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup defaultLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == FOOTER_VIEW && footerViewAsFlow) return 1;
                    return isFixedViewType(type) ? gridManager.getSpanCount() : defaultLookup.getSpanSize(position);
                }
            });
        }
    }
}
