/*
 * Binds each comment row: nickname, creation date, emoji-rendered content, round avatar and a like
 * counter. Tapping the user area opens that user's home page, except for the logged-in user's own
 * comments. Tapping the like area sends laudType 0 to like or 1 to unlike to cigar/laudCigarMsg,
 * with a loading dialog shown for the request. On a code 0 reply the item's total and lauded flag
 * are updated and the whole list is rebound. Other server codes produce toasts, and -3 also logs
 * the user out. The laudType field is shared by all rows and is recomputed from the clicked item
 * before it is sent.
 */
package cigar.jjw.com.cigarvip.cigar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarCommentBean;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CigarCommentAdapter extends BaseQuickAdapter<CigarCommentBean.CigarComment, BaseViewHolder> {

    private CigarApplication cigarApplication;

    /**
     * One value shared by every row. Each bind overwrites it, so the click handler sets it again
     * from the clicked item before reading it.
     */
    private int laudType = -1;
    private BaseActivity baseActivity;

    public CigarCommentAdapter(int layoutResId, List data, CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        // This instance is used only to call readEmojContent when binding content.
        baseActivity = new BaseActivity();
    }

    @Override
    protected void convert(BaseViewHolder helper, final CigarCommentBean.CigarComment item) {
        helper.setText(R.id.tv_cigarcommentnickname, item.getBaseUser().getNickName());
        //时间格式化输出
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
        // The date pattern comes from a string resource, so the displayed format can be changed
        // there without code changes.
        helper.setText(R.id.tv_cigarcommenttiem, simpleDateFormat.format(item.getBackCigarMsg().getCreateDate()));
        //评论内容
        TextView tv_cigarcommentcontent = helper.getView(R.id.tv_cigarcommentcontent);
        String content = item.getBackCigarMsg().getContent();
        // readEmojContent turns the raw comment text into what the TextView shows, with emoji
        // rendered using that view and context.
        tv_cigarcommentcontent.setText(baseActivity.readEmojContent(content, mContext, tv_cigarcommentcontent));
        LinearLayout linear_cigarcommentuser = helper.getView(R.id.linear_cigarcommentuser);
        linear_cigarcommentuser.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Comparison with String.equals, so the comment author's pkId must be non-null. No
                // navigation happens for the current user's own comments.
                if (!item.getBaseUser().getPkId().equals(cigarApplication.getUserPkId())) {
                    Intent intent = new Intent(mContext, UsersHomeActivity.class);
                    intent.putExtra("userPkId", item.getBaseUser().getPkId());
                    mContext.startActivity(intent);
                }
            }
        });
        //热评
        helper.setVisible(R.id.tv_cigarcommenthotnum, false);
        //用户头像
        if (item.getBaseUser().getPicUrl() != null && !item.getBaseUser().getPicUrl().equals("picUrl") && !item.getBaseUser().getPicUrl().equals("")) {
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                // The default head is also the placeholder while the remote avatar loads. Both
                // branches crop to a circle.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead));
                Glide.with(mContext).load(item.getBaseUser().getPicUrl())
                        .apply(requestOptions)
                        .into((ImageView) helper.getView(R.id.img_cigarcommenthead));
            }
        } else {
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(requestOptions)
                        .into((ImageView) helper.getView(R.id.img_cigarcommenthead));
            }
        }
        //评论点赞
        LinearLayout linear_cigarcommentlike = helper.getView(R.id.linear_cigarcommentlike);
        TextView tv_cigarcommentlike = helper.getView(R.id.tv_cigarcommentlike);
        tv_cigarcommentlike.setCompoundDrawablePadding(10);//图片与文字的间距
        //判断点赞状态
        if (item.getBackCigarMsg().isLauded()) {
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.icon_likered);
            // setCompoundDrawables only draws a drawable that has explicit bounds, so both icons
            // are fixed at 40×40 pixels.
            drawableLeft.setBounds(0, 0, 40, 40);
            tv_cigarcommentlike.setCompoundDrawables(drawableLeft, null, null, null);
            laudType = 1;//原点赞1，取消点赞，升级1
        } else {
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.icon_like);
            drawableLeft.setBounds(0, 0, 40, 40);
            tv_cigarcommentlike.setCompoundDrawables(drawableLeft, null, null, null);
            laudType = 0;//原没有点赞0，点赞，升级0
        }
        // totalNum is a string; it is shown only when it parses above zero, otherwise the generic
        // "laud" label appears. A null or non-numeric value would throw NumberFormatException
        // here.
        if (Integer.parseInt(item.getBackCigarMsg().getTotalNum()) > 0) {
            tv_cigarcommentlike.setText(item.getBackCigarMsg().getTotalNum());
        } else {
            tv_cigarcommentlike.setText(R.string.text_laud);
        }

        linear_cigarcommentlike.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Recomputed from the clicked item because the shared field may still hold the
                // value of whichever row was bound last.
                if (item.getBackCigarMsg().isLauded()) {
                    laudType = 1;//原点赞1，取消点赞，升级1
                } else {
                    laudType = 0;//原没有点赞0，点赞，升级0
                }
                // Both the success and failure callbacks dismiss this dialog.
                LoadingDialog.LoadingShow(mContext);//显示加载框
                // laudType is sent as the string "0" or "1"; the item is passed along so it can be
                // updated when the reply succeeds.
                LikeForCigarComment(item.getBackCigarMsg().getPkId(), cigarApplication.getUserPkId(), laudType + "", item);
            }
        });
    }

    /**
     * 点赞评论
     *
     * @param pkId     评论ID
     * @param upkId    用户ID
     * @param laudType 点赞状态
     */
    private void LikeForCigarComment(final String pkId, String upkId, final String laudType, final CigarCommentBean.CigarComment item) {
        // On success the item is changed in place and the list is rebound, so the UI reflects the
        // server's new total without a reload.
        List<OkHttpUtils.Param> param = new ArrayList<OkHttpUtils.Param>();
        param.add(new OkHttpUtils.Param("upkId", upkId));
        param.add(new OkHttpUtils.Param("laudType", laudType));//laudType: 0点赞 1取消
        param.add(new OkHttpUtils.Param("cmpkId", pkId));
        // The endpoint is appended to the shared base URL, and the user token goes as its own
        // argument, separate from the form parameters.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/laudCigarMsg",
                cigarApplication.getUserToken(),new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        //加载框消失
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                // "data" arrives as a string that is parsed a second time.
                                // totalLaudNum is stored as a string, which is what convert later
                                // parses.
                                JSONObject jsonObjectBean = new JSONObject(jsonObject.getString("data"));
                                String totalLaudNum = jsonObjectBean.getString("totalLaudNum");//点赞数量
                                item.getBackCigarMsg().setTotalNum(totalLaudNum);
                                // The new lauded flag follows the request that was sent, not a
                                // field in the reply: sending "1" sets it to false, and sending
                                // "0" sets it to true.
                                if (laudType.equals("1")) {
                                    item.getBackCigarMsg().setLauded(false);
                                } else if (laudType.equals("0")) {
                                    item.getBackCigarMsg().setLauded(true);
                                }
                                // Rebinds every row so the icon and count are redrawn from the
                                // updated item.
                                notifyDataSetChanged();
                            } else if (code == -1) {
                                String error = jsonObject.getString("error");
                                // An empty server error falls back to the generic parameter-error
                                // message.
                                if (error.isEmpty()) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = jsonObject.getString("error");
                                // The server's error text is shown before the logout below runs.
                                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                //清除用户数据，并跳转登录界面
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                // Code 1001 always shows a fixed resource message and ignores any
                                // server text.
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the dialog has already been
                            // dismissed above, so it does not stay on screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        //加载框消失
                        LoadingDialog.LoadingDismiss();
                        // Network or transport failure shows a generic request-failed toast; the
                        // item is left unchanged.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }, param);
    }
}
