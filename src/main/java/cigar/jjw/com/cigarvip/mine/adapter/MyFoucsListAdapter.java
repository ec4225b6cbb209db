/*
 * Binds user records into RecyclerView rows, grouped by the uppercased first character of each
 * record's getLetters(). Each row shows a letter header when it is the first row of its group, a
 * circular avatar loaded with Glide, level badges, and the nickname and account text. The cancel
 * button (tv_other) asks for confirmation, shows a loading dialog and posts to user/shieldUser
 * with shieldType "1". On success, ShieldUserRequest gives the row's record to the activity's
 * refreshList. mData is shared by binding, the click handlers and the network callback, and
 * updateList swaps it and redraws every row.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.jmessage.util.StringUtil;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.activity.ShieldUserListActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFoucsListAdapter extends RecyclerView.Adapter<MyFoucsListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;   //监听事件
    private List<UserBean.UserInfo> mData; //数据
    private Context mContext;
    /**
     * Read only in onCreateViewHolder, so set it before rows are created; holders that already
     * exist keep the tv_other visibility they were given.
     */
    public boolean isShield = false;//不展示屏蔽
    private CigarApplication cigarApplication;
    /**
     * Receives the record whose shielding was cancelled, through refreshList in the network
     * success callback.
     */
    private ShieldUserListActivity shieldUserListActivity;

    //数据从外界传进来
    public MyFoucsListAdapter(Context context, List<UserBean.UserInfo> mData, CigarApplication cigarApplication, ShieldUserListActivity shieldUserListActivity) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
        this.mContext = context;
        this.cigarApplication = cigarApplication;
        this.shieldUserListActivity = shieldUserListActivity;

    }

    //在Adapter中加入接口回调
    public interface OnItemClickListener {
        void onItemClick(View view, int position);//第二个参数为数据在数据源中的位置
    }

    //Activity使用接口回调
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyFoucsListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.item_myfocuspeople, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(v);
        viewHolder.tvTag = v.findViewById(R.id.tv_myfocussorttag);
        viewHolder.img_heaad = v.findViewById(R.id.img_myfocushead);
        viewHolder.tvName = v.findViewById(R.id.tv_myfocusnickname);
        viewHolder.tvAccount = v.findViewById(R.id.tv_myfocusaccount);
        viewHolder.tvMobile = v.findViewById(R.id.tv_myfocusmobile);
        viewHolder.tv_userlevel = v.findViewById(R.id.tv_userlevel);
        viewHolder.linear_username = v.findViewById(R.id.linear_username);
        // The mobile field is hidden in every row and never filled in.
        viewHolder.tvMobile.setVisibility(View.GONE);
        viewHolder.tv_other = v.findViewById(R.id.tv_other);
        if (isShield) {
            viewHolder.tv_other.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_other.setVisibility(View.GONE);
        }
        // The label is set whatever isShield is, so the text is ready if the view is made visible.
        viewHolder.tv_other.setText(mContext.getResources().getString(R.string.text_cancelshield));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyFoucsListAdapter.ViewHolder holder, final int position) {

        // The first row of each letter group is the lowest index whose first letter matches this
        // row's. With letters "a","A","b": position 1 gives section 'A' (65), found first at index
        // 0, so its tag is hidden; position 2 gives 'B', found at 2, so the tag shows "b". This
        // groups correctly only if rows with the same letter sit next to each other.
        int section = getPositionForSection(getSectionForPosition(position));
        if (position == section) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(mData.get(position).getLetters());
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }
        // Only rows bound after setOnItemClickListener get a click handler, and the callback gets
        // the position captured at bind time.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // A null or empty URL, or the literal "picUrl", counts as no avatar, and the default head
        // drawable is loaded instead. Both branches apply the same circle crop, with the default
        // head as placeholder and as error image.
        if (mData.get(position).getPicUrl() == null || mData.get(position).getPicUrl().equals("picUrl") || mData.get(position).getPicUrl().equals("")) {
            // Glide is not started for a destroyed activity; isDestroy takes the context cast to
            // Activity.
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new CircleCrop())
                        .error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead));

                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(mRequestOptions)
                        .into(holder.img_heaad);
            }
        } else {
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new CircleCrop())
                        .error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead));
                Glide.with(mContext)
                        .load(mData.get(position).getPicUrl())
                        .apply(mRequestOptions)
                        .into(holder.img_heaad);
            }
        }

        // The badge appears only for a positive level, e.g. 3 shows "LV.3"; null or 0 hides it.
        if (mData.get(position).getUserLevel() != null && mData.get(position).getUserLevel() > 0) {
            holder.tv_userlevel.setVisibility(View.VISIBLE);
            holder.tv_userlevel.setText("LV." + mData.get(position).getUserLevel());
        } else {
            holder.tv_userlevel.setVisibility(View.GONE);
        }
        // Recycled holders still carry badges from the row they showed before; without this,
        // badges would pile up with each rebind.
        holder.linear_username.removeAllViews();
        if (mData.get(position).getKnowledgeLevel() != null && mData.get(position).getKnowledgeLevel() > 0) {
            ImageView imgview = new ImageView(mContext);
            // The drawable name is built from the level, e.g. level 2 gives "knowledge_lv2" when
            // lit and "gknowledge_lv2" when not, and cigarApplication.getResourceId resolves it.
            String lightLevel = "knowledge_lv" + mData.get(position).getKnowledgeLevel();
            String blackLevel = "gknowledge_lv" + mData.get(position).getKnowledgeLevel();
            if (mData.get(position).isKnowledgeLight()) {
                imgview.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lightLevel)));
            } else {
                imgview.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(blackLevel)));
            }

            holder.linear_username.addView(imgview);
        }
        // Added after the knowledge badge, so the reward badge always follows it in the container.
        if (mData.get(position).getRewardLevel() != null && mData.get(position).getRewardLevel() > 0) {
            ImageView imgview = new ImageView(mContext);
            String lightLevel = "reward_lv" + mData.get(position).getRewardLevel();
            String blackLevel = "greward_lv" + mData.get(position).getRewardLevel();
            if (mData.get(position).isRewardLight()) {
                imgview.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lightLevel)));
            } else {
                imgview.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(blackLevel)));
            }
            holder.linear_username.addView(imgview);
        }
        // The explanation URL comes from the stored explain preferences under "userlevel"; it is
        // null if that key is absent.
        holder.tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid", mData.get(position).getPkId());
                intent.putExtra("levelType", "userlevel");
                intent.putExtra("url", explainInfo.getString("userlevel", null));
                mContext.startActivity(intent);
            }
        });
        // Tapping anywhere on the badge container opens the same screen, but with the
        // "expertlevel" type and URL.
        holder.linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid", mData.get(position).getPkId());
                intent.putExtra("levelType", "expertlevel");
                intent.putExtra("url", explainInfo.getString("expertlevel", null));
                mContext.startActivity(intent);
            }
        });
        holder.tvName.setText(mContext.getResources().getString(R.string.text_nickname) + "：" + mData.get(position).getNickName());
        // Rows without an account hide the field instead of showing an empty label.
        if (StringUtil.isEmpty(mData.get(position).getAccount())) {
            holder.tvAccount.setVisibility(View.GONE);
        } else {
            holder.tvAccount.setVisibility(View.VISIBLE);
            holder.tvAccount.setText(mContext.getResources().getString(R.string.login_account) + "：" + mData.get(position).getAccount());
        }

        holder.tv_other.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The id is read when the button is tapped, from the record at the position
                // captured when the row was bound.
                final String supkid = mData.get(position).getPkId();
                new AlertDialog.Builder(mContext).setTitle(R.string.dialog_tip)
                        .setMessage(R.string.text_cancelshielduser)
                        .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                // "1" takes the cancel branch in ShieldUserRequest, which shows
                                // the cancel-success toast and refreshes the list; the first
                                // argument is the logged-in user's id.
                                ShieldUserRequest(cigarApplication.getUserPkId(), supkid, "1", position);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

    }

    /**
     * Posts upkId, supkId and shieldType with the user token. Both the success and failure
     * callbacks dismiss the loading dialog opened before the call. With shieldType "0" a success
     * only shows a toast; any other value also hands mData.get(position) to the activity.
     */
    private void ShieldUserRequest(String upkId, final String supkId, final String shieldType, final int position) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("supkId", supkId));
        params.add(new OkHttpUtils.Param("shieldType", shieldType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/shieldUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("sdsds", "-----------屏蔽用户返回成功--------------" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Code 0 is success, 1007, -1 and 1001 map to fixed messages, and -3 shows the
                    // server error and logs out. Any other code shows the server's error text, or
                    // the parameter-error message when that text is empty.
                    if (code == 0) {
                        if (shieldType.equals("0")) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_shieldsuccess), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                            // The record is looked up by position when the response arrives, so it
                            // is whatever mData holds at that index at that moment.
                            shieldUserListActivity.refreshList(mData.get(position));
                        }
                    } else if (code == 1007) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        // After code -3 the application is sent through LogoutAndLogin once the
                        // server's message has been shown.
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // getString throws if "error" is absent. The catch below then shows the
                        // generic failure toast.
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are printed and the user sees the generic failure toast.
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                // Network or transport failures get the same generic failure toast as a response
                // that cannot be parsed.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTag;
        TextView tvName;
        TextView tvAccount;
        TextView tvMobile;
        TextView tv_userlevel;
        ImageView img_heaad;
        LinearLayout linear_username;
        TextView tv_other;

        public ViewHolder(View view) {
            super(view);

        }
    }

    /**
     * Keeps the caller's list reference and redraws every row, so the letter headers are worked
     * out again against the new data.
     */
    public void updateList(List<UserBean.UserInfo> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }


    /**
     * The section is the char code of the uppercased first letter. An empty
     * getLetters() throws here.
     */
    public int getSectionForPosition(int position) {

        return mData.get(position).getLetters().toUpperCase().charAt(0);
    }


    /**
     * Linear scan that returns the first index whose uppercased first character equals section, or
     * -1 if none does. When called from onBindViewHolder the section comes from an existing row,
     * so a match is always found. Each bind costs up to one full pass over the list.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

}
