/*
 * Renders LikeMyPostBean entries and picks one of three layouts per row from which field is
 * present. An entry with a message shows its author, time and content and hides the quoted second
 * tier. An entry with only a message comment shows the replier, plus a second tier quoting the
 * parent message's author and content. An entry with neither hides the content views and shows the
 * delete text view. Message text goes through BaseActivity helpers chosen by markers in the
 * string. Because rows are recycled, visibility, text and the author-row click handler are set
 * inside the branches rather than left to layout defaults.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.bean.LikeMyPostBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class AiteMyPostAdapter extends BaseQuickAdapter<LikeMyPostBean.LikeMyPostList, BaseViewHolder> {
    private CigarApplication cigarApplication;
    /**
     * This is a BaseActivity instance created in the constructor, not the screen hosting the list.
     * It is used only for its textToMD5, readAiteContent, readEmojContent and isDestroy helpers.
     */
    private BaseActivity baseActivity;

    /**
     * The application supplies the signed-in user's pkId for the author-row click check and is
     * passed on to readAiteContent.
     */
    public AiteMyPostAdapter(int layoutResId, List<LikeMyPostBean.LikeMyPostList> data, CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        baseActivity = new BaseActivity();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LikeMyPostBean.LikeMyPostList item) {
        // Looked up before branching because both populated branches end by setting the new-reply
        // badge from readStatus.
        final ImageView img_new  = (ImageView) helper.getView(R.id.img_new);
        final TextView tv_delete = (TextView) helper.getView(R.id.tv_deleteinlist);

        //查看列表
        if (item.getMsg()!=null){
            //有正常的评论
            helper.setVisible(R.id.img_likemyposthead,true);
            // BaseViewHolder.setVisible switches between VISIBLE and INVISIBLE. These calls
            // restore views that the fallback branch may have left invisible on a recycled row.
            helper.setVisible(R.id.linear_likemypostuser,true);
            helper.setVisible(R.id.tv_likemypostword,true);
            helper.setVisible(R.id.linear_likemypostcommentall,true);
            helper.setVisible(R.id.linear_likemyposttype,true);
            // The delete text belongs only to the fallback branch, so it is hidden again in case
            // this row last showed that branch.
            tv_delete.setVisibility(View.GONE);

            //被评论用户基本信息整行点击跳转
            LinearLayout linear_likemypostuser = (LinearLayout) helper.getView(R.id.linear_likemypostuser);
            linear_likemypostuser.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Tapping the author starts UsersHomeActivity with the author's pkId as the
                    // "userPkId" extra. When that pkId equals cigarApplication.getUserPkId(), the
                    // tap does nothing, so users never open their own page from here.
                    if (!item.getMsg().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())){
                        Intent intent = new Intent(mContext, UsersHomeActivity.class);
                        intent.putExtra("userPkId",item.getMsg().getCigarUser().getPkId());
                        mContext.startActivity(intent);
                    }
                }
            });

            //被评论用户昵称
            helper.setText(R.id.tv_likemypostname,item.getMsg().getCigarUser().getNickName());
            //被评论用户头像
            if (item.getMsg().getCigarUser().getPicUrl()!=null&&!item.getMsg().getCigarUser().getPicUrl().equals("picUrl")&&!item.getMsg().getCigarUser().getPicUrl().equals("")){
                // Only this branch gives Glide a placeholder, so the default head is shown while
                // the remote avatar loads. The reply branch sets none.
                if (!baseActivity.isDestroy((Activity) mContext)){
                    Glide.with(mContext).load(item.getMsg().getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))).into((ImageView) helper.getView(R.id.img_likemyposthead));
                }
            }else {
                if (!baseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_likemyposthead));
                }
            }
            //被评论用户时间
            helper.setText(R.id.tv_likemyposttime,new SimpleDateFormat(mContext.getResources().getString(R.string.date_format)).format(item.getMsg().getCreateDate()));
            //被评论用户评论内容
            String content = item.getMsg().getContent();
            TextView mText = (TextView) helper.getView(R.id.tv_likemypostword);
            // Content containing the marker built by textToMD5("cigar") is rendered by
            // readAiteContent. Otherwise any "[" sends it to readEmojContent, and other text is
            // set unchanged. Null content leaves the view empty.
            mText.setText("");
            if (content != null) {
                //识别@并转换成文字
                if (content.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                    mText.setText(baseActivity.readAiteContent(content, mContext,mText, cigarApplication));
                } else {
                    //只识别emoji表情
                    if (content.indexOf("[") >= 0) {
                        //有表情
                        mText.setText(baseActivity.readEmojContent(content,mContext,mText));
                    } else {
                        //没有表情
                        mText.setText(content);
                    }
                }
            }

            //第二层楼隐藏
            helper.setGone(R.id.linear_likemypostcommentall,false);

            //是否为新回复
            if (item.getReadStatus().equals("0")) {
                //是新回复
                img_new.setVisibility(View.VISIBLE);
            } else {
                // Any readStatus other than "0" hides the badge, so a recycled row does not keep a
                // badge from an earlier unread item.
                img_new.setVisibility(View.GONE);
            }
        }else if (item.getMsgComment()!=null){
            //有正常的回复
            helper.setVisible(R.id.img_likemyposthead,true);
            helper.setVisible(R.id.linear_likemypostuser,true);
            helper.setVisible(R.id.tv_likemypostword,true);
            helper.setVisible(R.id.linear_likemypostcommentall,true);
            helper.setVisible(R.id.linear_likemyposttype,true);
            // Same reset as the message branch, so the delete text from a recycled fallback row is
            // hidden.
            tv_delete.setVisibility(View.GONE);
            // A recycled row may still hold the comment branch's handler for another user.
            helper.getView(R.id.linear_likemypostuser).setOnClickListener(null);
            //评论人昵称
            helper.setText(R.id.tv_likemypostname,item.getMsgComment().getCigarUser().getNickName());
            //回复用户头像
            if (item.getMsgComment().getCigarUser().getPicUrl()!=null&&!item.getMsgComment().getCigarUser().getPicUrl().equals("picUrl")&&!item.getMsgComment().getCigarUser().getPicUrl().equals("")){
                if (!baseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(item.getMsgComment().getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_likemyposthead));
                }
            }else {
                if (!baseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_likemyposthead));
                }
            }
            //回复时间
            helper.setText(R.id.tv_likemyposttime,new SimpleDateFormat(mContext.getResources().getString(R.string.date_format)).format(item.getMsgComment().getCreateDate()));
            //回复内容
            String content =item.getMsgComment().getContent();
            TextView mText = (TextView) helper.getView(R.id.tv_likemypostword);
            // Cleared before parsing, so a null reply content does not leave behind text that this
            // view held for an earlier row.
            mText.setText("");
            if (content != null) {
                //识别@并转换成文字
                if (content.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                    mText.setText(baseActivity.readAiteContent(content, mContext,mText, cigarApplication));
                } else {
                    //只识别emoji表情
                    if (content.indexOf("[") >= 0) {
                        //有表情
                        mText.setText(baseActivity.readEmojContent(content,mContext,mText));
                    } else {
                        //没有表情
                        mText.setText(content);
                    }
                }
            }

            //第二层楼显示
            helper.setGone(R.id.linear_likemypostcommentall,true);

            //被评论用户昵称
            helper.setText(R.id.tv_likemypostcommentname,"@"+item.getMsgComment().getMsg().getCigarUser().getNickName()+":");
            //被评论用户评论内容
            String parentContent =item.getMsgComment().getMsg().getContent();
            // The second tier quotes the parent message. Its author was set above as "@" +
            // nickname + ":", for example "@Tom:", and its content is rendered here with the same
            // marker, then "[", then plain-text precedence as the reply.
            TextView textView = (TextView) helper.getView(R.id.tv_likemypostcommentcontent);
            // Cleared for the same recycling reason as the reply text, so a null parent content
            // shows nothing.
            textView.setText("");
            if (parentContent != null) {
                //识别@并转换成文字
                if (parentContent.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                    textView.setText(baseActivity.readAiteContent(parentContent, mContext,textView, cigarApplication));
                } else {
                    //只识别emoji表情
                    if (parentContent.indexOf("[") >= 0) {
                        //有表情
                        textView.setText(baseActivity.readEmojContent(parentContent,mContext,textView));
                    } else {
                        //没有表情
                        textView.setText(parentContent);
                    }
                }
            }

            //是否为新回复
            if (item.getReadStatus().equals("0")) {
                //是新回复
                img_new.setVisibility(View.VISIBLE);
            } else {
                img_new.setVisibility(View.GONE);
            }
        }else {
            //错误数据
            helper.setVisible(R.id.img_likemyposthead,false);
            // setVisible(false) makes these views INVISIBLE rather than GONE, so they still take
            // their space in the row while only the delete text is shown.
            helper.setVisible(R.id.linear_likemypostuser,false);
            helper.setVisible(R.id.tv_likemypostword,false);
            helper.setVisible(R.id.linear_likemypostcommentall,false);
            helper.setVisible(R.id.linear_likemyposttype,false);
            tv_delete.setVisibility(View.VISIBLE);
        }
    }
}
