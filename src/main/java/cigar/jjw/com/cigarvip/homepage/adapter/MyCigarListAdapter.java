/*
 * Shows a list of cigar detail entries in a RecyclerView: each row has a logo, two text fields and
 * an optional letter header. A row shows the header only when it is the first row in the list
 * whose letters start with that uppercase character, so a sorted list gets one header per letter
 * group. getSectionForPosition and getPositionForSection work together in onBindViewHolder to make
 * that test. Clicks go to the listener registered through setOnItemClickListener. updateList swaps
 * the backing list and rebinds every row.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MyCigarListAdapter extends RecyclerView.Adapter<MyCigarListAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    /**
     * Backing list; getItemCount, binding and the section lookups all read it, and updateList
     * replaces the reference rather than editing it.
     */
    private List<CigarDetailsInfoBean.CigarDetails> mData;
    /**
     * Binding casts this context to Activity, so the adapter must be built with an Activity or
     * binding throws ClassCastException.
     */
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MyCigarListAdapter(Context context, List<CigarDetailsInfoBean.CigarDetails> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_selectcigarlist, parent,false);
        final ViewHolder holder = new ViewHolder(view);
        // The tag starts hidden; onBindViewHolder decides on each bind whether to show it.
        holder.tvTag = (TextView) view.findViewById(R.id.tv_myfocussorttag);
        holder.tvTag.setVisibility(View.GONE);
        holder.img_heaad =(ImageView)view.findViewById(R.id.img_myfocushead);
        holder.tvName = (TextView) view.findViewById(R.id.tv_myfocusnickname);
        holder.tvAccount = (TextView) view.findViewById(R.id.tv_myfocusaccount);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(mData.get(position).getLetters());
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }
        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            // The click listener is attached during binding and only when a listener is already
            // registered, so rows bound before setOnItemClickListener is called get no click
            // handler until they are rebound.
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }
        // The Glide load is skipped once the hosting Activity is destroyed; the default head
        // drawable is shown when the logo fails to load.
        if (!BaseActivity.isDestroy((Activity) mContext)) {
            Glide.with(mContext).load(mData.get(position).getLogoUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterInside())
                            .error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))).into(holder.img_heaad);
        }
        holder.tvName.setText(mData.get(position).getGuanName());
        holder.tvAccount.setText(mData.get(position).getNickName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAccount;
        TextView tvTag;
        ImageView img_heaad;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void updateList(List<CigarDetailsInfoBean.CigarDetails> newData) {
        mData = newData;
        notifyDataSetChanged();
    }

    /**
     * 获取当前位置的数据
     */
    public Object getItem(int position) {
        return mData.get(position);
    }


    //在这里采用了ascii码值进行比较
    public int getSectionForPosition(int position) {
        // Returns the char code of the uppercased first letter, e.g. letters "b" gives 'B', which
        // is 66. An empty letters string throws StringIndexOutOfBoundsException.
        return mData.get(position).getLetters().toUpperCase().charAt(0);
    }
    //得到该首字母第一次出现的位置
    public int getPositionForSection(int section) {
        // Linear scan from the top, so each bind costs O(n). It returns -1 when nothing matches,
        // but that cannot happen from onBindViewHolder because the row's own letter always
        // matches.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters().toUpperCase();
            int firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

}
