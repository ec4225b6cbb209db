/*
 * Shows a list of cigar brands, each row with a logo, brand name and nick name, grouped under
 * letter headers. Binding compares a row's upper-cased first letter with the first row holding
 * that letter, so each group gets one header only when the list arrives already sorted by letters.
 * updateList swaps in a new list and redraws every row. A click listener, when set, receives the
 * row view and its bound position.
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
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MyCigarBrandListAdapter extends RecyclerView.Adapter<MyCigarBrandListAdapter.ViewHolder> {
    private List<CigarTypeInfoBean.CigarTypeInfo> mData;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public MyCigarBrandListAdapter(Context context, List<CigarTypeInfoBean.CigarTypeInfo> data) {
        mInflater=LayoutInflater.from(context);
        mData=data;
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the item_myfocuspeople row layout. The four views are looked up once here and
        // kept in the holder, so binding does no findViewById.
        View view = mInflater.inflate(R.layout.item_myfocuspeople, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvTag= (TextView) view
                .findViewById(R.id.tv_myfocussorttag);
        viewHolder.img_heaad=(ImageView)view.findViewById(R.id.img_myfocushead);
        viewHolder.tvName= (TextView) view
                .findViewById(R.id.tv_myfocusnickname);
        viewHolder.tv_myfocusaccount=(TextView)view.findViewById(R.id.tv_myfocusaccount);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final  ViewHolder holder, final int position) {
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if(position == getPositionForSection(section)){
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(mData.get(position).getLetters());
        }else{
            holder.tvTag.setVisibility(View.GONE);
        }
        //为每个条目设置点击事件监听
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // The cast requires the context passed to the constructor to be an Activity. The holder
        // drawable is shown while the logo loads and again if the load fails.
        if (!BaseActivity.isDestroy((Activity) mContext))//判断Activity是否被销毁
        {
            Glide.with(mContext).load(mData.get(position).getLogoUrl()).apply(RequestOptions.bitmapTransform(new CenterCrop()).error(mContext.getResources().getDrawable(R.drawable.cigarlogo_holder)).placeholder(mContext.getResources().getDrawable(R.drawable.cigarlogo_holder))).into(holder.img_heaad);
        }
        holder.tvName.setText(mData.get(position).getBrandName());
        holder.tv_myfocusaccount.setText(mData.get(position).getNickName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTag;
        ImageView img_heaad;
        TextView tvName;
        TextView tv_myfocusaccount;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public void updateList(List<CigarTypeInfoBean.CigarTypeInfo> data){
        mData=data;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public int getSectionForPosition(int position) {
        // Upper-cased like getPositionForSection's, so headers match whatever case letters are
        // stored in. Letters must be non-empty.
        return mData.get(position).getLetters().toUpperCase().charAt(0);
    }

    /**
     * A linear scan runs on every bind, so binding cost grows with list size. It returns -1 when
     * no row's upper-cased first letter has the given character code.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
