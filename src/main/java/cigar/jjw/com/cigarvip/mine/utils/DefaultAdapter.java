/*
 * Base class for a RecyclerView adapter: it keeps the rows in mDatas and holds one click listener
 * and one long-click listener, which subclasses store and call; none of these fields is set here.
 */
package cigar.jjw.com.cigarvip.mine.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of BaseRecyclerAdapter: holds the rows' data and the row click and long-click listeners.
 */
public abstract class DefaultAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;
    protected OnItemLongClickListener<T> mOnLongItemClickListener;

    /**
     * A null list counts as empty, so callers can ask this before any data has been given.
     */
    public boolean isEmpty() {
        return mDatas == null || mDatas.isEmpty();
    }

    public interface OnItemClickListener<T> {
        void onClick(View view, BaseRecyclerHolder holder, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View view, BaseRecyclerHolder holder, T item, int position);
    }
}
