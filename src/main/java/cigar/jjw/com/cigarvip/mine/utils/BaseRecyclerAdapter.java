/*
 * Provides a generic RecyclerView adapter that inflates a single item layout for every holder and
 * passes each bound item to the subclass's convert. The item list and the two item listeners are
 * inherited fields. Click and long-click handlers are attached once, when a holder is created, and
 * they look up the item by the holder's current position at click time.
 */
package cigar.jjw.com.cigarvip.mine.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends DefaultAdapter<T> {
    protected Context mContext;
    protected final int mItemLayoutId;

    /**
     * Starts with an empty ArrayList so that size and get calls work before any data is added.
     */
    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.mContext = context;
        mItemLayoutId = layoutId;
        mDatas = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear in the
     * adapter after a notify call.
     */
    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        mItemLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        BaseRecyclerHolder holder = new BaseRecyclerHolder(LayoutInflater.from(mContext)
                .inflate(mItemLayoutId, parent, false));
        // Handlers are set per holder rather than per bind, so rebinding a recycled holder does
        // not attach them again.
        setListener(parent, holder, viewType);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerHolder viewHolder = (BaseRecyclerHolder) holder;
        convert(viewHolder, mDatas.get(position), position);
    }

    public abstract void convert(BaseRecyclerHolder holder, T t, int position);

    @Override
    public int getItemCount() {
        // Returns zero whenever isEmpty is true, and otherwise the list size.
        return isEmpty() ? 0 : mDatas.size();
    }


    public void setClickListener(BaseRecyclerHolder holder, int viewId, View.OnClickListener
            listener) {
        View view = holder.getView(viewId);
        // This replaces any click listener already set on that view.
        view.setOnClickListener(listener);
    }

    /**
     * 设置条目点击和长按点击
     *
     * @param parent
     * @param viewHolder
     * @param viewType
     */
    protected void setListener(ViewGroup parent, final BaseRecyclerHolder viewHolder, int viewType) {
        // A subclass that returns false for a view type gets holders of that type with no click or
        // long-click handling.
        if (!isEnabled(viewType)) return;

        viewHolder.getConvertView().setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when the click happens, so a recycled holder reports
                    // its current row. NO_POSITION, such as during a pending removal, skips the
                    // callback.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    T item = mDatas.get(adapterPosition);
                    mOnItemClickListener.onClick(v, viewHolder, item, adapterPosition);
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongItemClickListener != null) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    // Returning false leaves the long press unconsumed, and the same happens when
                    // no long-click listener is set.
                    if (adapterPosition == RecyclerView.NO_POSITION) return false;
                    T item = mDatas.get(adapterPosition);
                    return mOnLongItemClickListener.onItemLongClick(v, viewHolder, item,
                            adapterPosition);
                }
                return false;
            }
        });
    }

    /**
     * 该item是否设置点击和长按事件
     *
     * @return
     */
    protected boolean isEnabled(int viewType) {
        // By default, every view type gets item click and long-click handlers.
        return true;
    }
}
