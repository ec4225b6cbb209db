/*
 * Renders one row of a list of comments on the current user's posts or comments, with the item
 * bound by the list library in convert. Each bind fills in the commenter's name, avatar and time,
 * an unread marker and the comment text, and wires a reply button that copies reply data into
 * CommentMyPostActivity and opens its comment popup. When the item answers one of the user's
 * comments, the row quotes that comment and adds an inflated block showing the post it was on;
 * otherwise the row quotes the post directly. Text in each of these places goes through the same
 * three-way choice between mention parsing, emoji parsing and plain text.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.activity.CommentMyPostActivity;
import cigar.jjw.com.cigarvip.mine.bean.CommentBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentMyPostAdapter extends BaseQuickAdapter<CommentBean.commentInfo, com.chad.library.adapter.base.BaseViewHolder> {
    private CigarApplication cigarApplication;
    /**
     * A BaseActivity instance created in the constructor is used only to call its text and
     * lifecycle helpers.
     */
    private BaseActivity baseActivity;
    private UserBean.UserInfo mUserInfo;
    private CommentMyPostActivity commentMyPostActivity;

    public CommentMyPostAdapter(int layoutResId, List data, CigarApplication cigarApplication, CommentMyPostActivity commentMyPostActivity) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        baseActivity = new BaseActivity();
        // If the application's user info changes after construction, rows keep the nickname
        // captured here.
        mUserInfo = this.cigarApplication.getUserInfo();
        this.commentMyPostActivity = commentMyPostActivity;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder viewHolder, final CommentBean.commentInfo item) {

        LinearLayout linear_user = (LinearLayout) viewHolder.getView(R.id.linear_likemypostuser);
        linear_user.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Tapping the commenter opens their home page, except when the commenter is the
                // signed-in user.
                if (!item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                    Intent intent = new Intent(mContext, UsersHomeActivity.class);
                    intent.putExtra("userPkId", item.getCigarUser().getPkId());
                    mContext.startActivity(intent);
                }
            }
        });

        viewHolder.setText(R.id.tv_likemypostname, item.getCigarUser().getNickName());
        // As in the tip list, a null or empty URL or the literal "picUrl" loads the default head;
        // a real URL shows the default head as a placeholder while it loads.
        if (item.getCigarUser().getPicUrl() == null || item.getCigarUser().getPicUrl().equals("picUrl") || item.getCigarUser().getPicUrl().equals("")) {
            if (!baseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) viewHolder.getView(R.id.img_likemyposthead));
            }
        } else {
            if (!baseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(item.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into((ImageView) viewHolder.getView(R.id.img_likemyposthead));
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
        String createDate = sdf.format(item.getCreateDate());
        viewHolder.setText(R.id.tv_likemyposttime, createDate);

        ImageView img_new = (ImageView) viewHolder.getView(R.id.img_new);
        // Read status is compared here as the string "0"; any other value hides the new marker.
        if(item.getReadStatus().equals("0")){
            img_new.setVisibility(View.VISIBLE);
        }else{
            img_new.setVisibility(View.GONE);
        }

        String content = item.getContent();
        TextView tv_likemypostword = (TextView) viewHolder.getView(R.id.tv_likemypostword);
        if (content != null) {
            // Content holding the MD5 text of "cigar" is parsed for mentions; otherwise any "["
            // sends it to emoji parsing; otherwise it is shown as it is. The mention check comes
            // first, so mixed content goes through readAiteContent.
            if (content.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                tv_likemypostword.setText(baseActivity.readAiteContent(content, mContext, tv_likemypostword, cigarApplication));
            } else if (content.indexOf("[") >= 0) {
                tv_likemypostword.setText(baseActivity.readEmojContent(content, mContext, tv_likemypostword));
            } else {
                tv_likemypostword.setText(content);
            }
        }

        TextView tv_reply = (TextView) viewHolder.getView(R.id.tv_reply);
        tv_reply.setVisibility(View.VISIBLE);
        // Each bind replaces the click listener, so the reply always uses the item the row shows
        // at that moment.
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentMyPostActivity.setNickName(item.getCigarUser().getNickName());
                commentMyPostActivity.setContent(item.getContent());
                // The reply target id is the parent comment's id when this item answers a comment,
                // and the item's own id when it was made directly on a post.
                if (item.getMsgComment() != null) {
                    commentMyPostActivity.setDupkId(item.getMsgComment().getPkId());
                } else {
                    commentMyPostActivity.setDupkId(item.getPkId());
                }
                commentMyPostActivity.setCommentNickName(item.getCigarUser().getNickName());
                commentMyPostActivity.setCommentDupkId(item.getCigarUser().getPkId());
                commentMyPostActivity.showCommentPoputWindow();
            }
        });

        LinearLayout linear_likemyposttype = (LinearLayout) viewHolder.getView(R.id.linear_likemyposttype);
        if (item.getMsgComment() != null) {
            // The quoted name is the current user's, since the comment being answered belongs to
            // them.
            viewHolder.setText(R.id.tv_likemypostcommentname, "@" + mUserInfo.getNickName() + ":");
            String commentContent = item.getMsgComment().getContent();
            TextView tv_likemypostcommentcontent = (TextView) viewHolder.getView(R.id.tv_likemypostcommentcontent);
            // Cleared first so that a null comment does not leave text from a recycled row.
            tv_likemypostcommentcontent.setText("");
            if (commentContent != null) {
                if (commentContent.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                    tv_likemypostcommentcontent.setText(baseActivity.readAiteContent(commentContent, mContext, tv_likemypostcommentcontent, cigarApplication));
                } else if (commentContent.indexOf("[") >= 0) {
                    tv_likemypostcommentcontent.setText(baseActivity.readEmojContent(commentContent, mContext, tv_likemypostcommentcontent));
                } else {
                    tv_likemypostcommentcontent.setText(commentContent);
                }
            }
            // The quoted post block is inflated again on each bind, so the old one is removed
            // first to avoid stacking blocks in a recycled row.
            linear_likemyposttype.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // setMargins takes pixels, so the block gets 10 px above and below whatever the screen
            // density.
            layoutParams.setMargins(0, 10, 0, 10);
            View layout = inflater.inflate(R.layout.item_postcontentturnspont, null);
            layout.setLayoutParams(layoutParams);

            LinearLayout linear_transpond = (LinearLayout) layout.findViewById(R.id.linear_transpond);
            linear_transpond.setBackground(mContext.getResources().getDrawable(R.drawable.whitebg));
            TextView tv_transpondname = (TextView) layout.findViewById(R.id.tv_transpondname);
            TextView tv_transpondcontent = (TextView) layout.findViewById(R.id.tv_transpondcontent);
            Log.d("CommentMyPost", "------------评论我的评论------------" + item.toString());
            // A null post means the commented post no longer exists, so its author name is hidden
            // and the deleted-post text is shown.
            if (item.getMsgComment().getMsg() != null) {
                tv_transpondname.setVisibility(View.VISIBLE);
                tv_transpondname.setText("@" + item.getMsgComment().getMsg().getCigarUser().getNickName() + ":");
                String transpondcontent = item.getMsgComment().getMsg().getContent();
                if (transpondcontent != null) {
                    // Only posts whose type is not "1" and whose content lacks the publish-essay
                    // text get mention or emoji parsing; the others are cut at the first "&".
                    if (!item.getMsgComment().getMsg().getMsgType().equals("1") && transpondcontent.indexOf(mContext.getResources().getString(R.string.text_publisheasay)) < 0) {
                        if (transpondcontent.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                            tv_transpondcontent.setText(baseActivity.readAiteContent(transpondcontent, mContext, tv_transpondcontent, cigarApplication));
                        } else if (transpondcontent.indexOf("[") >= 0) {
                            tv_transpondcontent.setText(baseActivity.readEmojContent(transpondcontent, mContext, tv_transpondcontent));
                        } else {
                            tv_transpondcontent.setText(transpondcontent);
                        }
                    } else {
                        // For example, "Title&rest" is shown as "Title", and content without "&"
                        // is shown in full.
                        transpondcontent = transpondcontent.indexOf("&") >= 0 ? transpondcontent.substring(0, transpondcontent.indexOf("&")) : transpondcontent;
                        tv_transpondcontent.setText(transpondcontent);
                    }

                }
            } else {
                tv_transpondname.setVisibility(View.GONE);
                tv_transpondcontent.setText(mContext.getResources().getString(R.string.text_postisdelete));
            }
            linear_likemyposttype.addView(layout);
        } else {
            // With no parent comment the quoted post block is not used, so it is emptied here.
            linear_likemyposttype.removeAllViews();
            TextView tv_likemypostcommentcontent = (TextView) viewHolder.getView(R.id.tv_likemypostcommentcontent);
            TextView tv_likemypostcommentname = (TextView) viewHolder.getView(R.id.tv_likemypostcommentname);
            // If the post is null as well, the name and content views are left empty by this
            // bind.
            tv_likemypostcommentname.setText("");
            tv_likemypostcommentcontent.setText("");
            if (item.getMsg() != null) {
                tv_likemypostcommentname.setText("@" + mUserInfo.getNickName() + ":");
                String msgContent = item.getMsg().getContent();
                if (msgContent != null) {
                    // The post is handled like the quoted post above: types other than "1" without
                    // the publish-essay text are parsed, and the rest are cut at the first "&".
                    if (!item.getMsg().getMsgType().equals("1") && msgContent.indexOf(mContext.getResources().getString(R.string.text_publisheasay)) < 0) {
                        if (msgContent.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                            tv_likemypostcommentcontent.setText(baseActivity.readAiteContent(msgContent, mContext, tv_likemypostcommentcontent, cigarApplication));
                        } else if (msgContent.indexOf("[") >= 0) {
                            tv_likemypostcommentcontent.setText(baseActivity.readEmojContent(msgContent, mContext, tv_likemypostcommentcontent));
                        } else {
                            tv_likemypostcommentcontent.setText(msgContent);
                        }
                    } else {
                        msgContent = msgContent.indexOf("&") >= 0 ? msgContent.substring(0, msgContent.indexOf("&")) : msgContent;
                        tv_likemypostcommentcontent.setText(msgContent);
                    }

                }
            }
        }
    }
}
