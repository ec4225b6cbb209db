/*
 * Shows cigar entries in a RecyclerView as groups, through the GroupedRecyclerViewAdapter base
 * class, which asks for counts and layouts and calls the bind methods here. Each GroupEntity
 * supplies a header text, a footer text and a list of CigarDetails children. Every group has both
 * a header and a footer, and both use the same layout and text view. setGroups and clear change
 * the data and then call notifyDataChanged to redraw.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.bean.GroupEntity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter {
    protected ArrayList<GroupEntity> mGroups;

    public GroupedListAdapter(Context context, ArrayList<GroupEntity> groups) {
        super(context);
        this.mGroups = groups;
    }


    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups, and a group with null children counts as zero
        // rows.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<CigarDetailsInfoBean.CigarDetails> children = mGroups.get(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    /**
     * mGroups holds the caller's list itself, so clear empties that same ArrayList for the caller
     * too.
     */
    public void clear(){
        if (mGroups != null) {
            mGroups.clear();
        }
        notifyDataChanged();
    }
    public void setGroups(ArrayList<GroupEntity> groups) {
        this.mGroups = groups;
        notifyDataChanged();
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_selectcigarheader;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_selectcigarheader;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_selectcigarlist;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_cigarlistheader, mGroups.get(groupPosition).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_cigarlistheader, mGroups.get(groupPosition).getFooter());
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        CigarDetailsInfoBean.CigarDetails cigarDetailsInfo = mGroups.get(groupPosition).getChildren().get(childPosition);
        ImageView logoImage = (ImageView) holder.get(R.id.img_myfocushead);
        // mContext must be an Activity. The logo load is skipped once that activity is destroyed,
        // and a failed load shows the default head drawable.
        if (!BaseActivity.isDestroy((Activity) mContext)) {
            Glide.with(mContext).load(cigarDetailsInfo.getLogoUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterInside())
                            .error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
                    .into(logoImage);
        }
        holder.setText(R.id.tv_myfocusnickname, cigarDetailsInfo.getGuanName());
        holder.setText(R.id.tv_myfocusaccount, cigarDetailsInfo.getNickName());
    }
}
