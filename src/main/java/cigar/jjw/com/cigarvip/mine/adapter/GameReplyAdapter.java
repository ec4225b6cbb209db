/*
 * Binds one reply record to one list row. It shows an unread marker, the reply text, and the
 * replying user's name, avatar and time. For second-level replies (replyType 1) it also shows a
 * quoted block with the reply being answered and the top comment. Text is rendered through
 * BaseActivity helpers, which are chosen by the markers found in the text. The reply button first
 * hands this row's ids to MyGameReplyActivity and then opens its popup. Rows are recycled, so
 * every view whose state can differ is set or cleared again on each bind.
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
import cigar.jjw.com.cigarvip.mine.activity.MyGameReplyActivity;
import cigar.jjw.com.cigarvip.optimization.bean.GameCommentBean;
import cigar.jjw.com.cigarvip.optimization.bean.GameReplyBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class GameReplyAdapter extends BaseQuickAdapter<GameReplyBean.GameReplyInfoBean, BaseViewHolder> {

    /**
     * A BaseActivity made with new, used here only to call its helpers textToMD5, readAiteContent,
     * readEmojContent and isDestroy.
     */
    private BaseActivity baseActivity = new BaseActivity();
    private CigarApplication cigarApplication;
    /**
     * Receives the reply data from a row and shows the comment popup.
     */
    private MyGameReplyActivity myGameReplyActivity;

    public GameReplyAdapter(int layoutResId, List<GameReplyBean.GameReplyInfoBean> data,
                            CigarApplication cigarApplication, MyGameReplyActivity myGameReplyActivity) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        this.myGameReplyActivity = myGameReplyActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GameReplyBean.GameReplyInfoBean item) {
        ImageView img_new = helper.getView(R.id.img_new);
        // readStatus 0 shows the unread marker, and any other value hides it. Both branches are
        // set because a recycled row may still show the previous item's state.
        if (item.getReadStatus() == 0){
            img_new.setVisibility(View.VISIBLE);
        } else {
            img_new.setVisibility(View.GONE);
        }
        // 对方评论消息
        LinearLayout linear_gamecomment = helper.getView(R.id.linear_gamecomment);
        // Hidden by default on every bind and shown again only in the replyType 1 branch, so rows
        // with other types never keep a stale quote block.
        linear_gamecomment.setVisibility(View.GONE);

        // 回复内容
        TextView tv_replycontent = helper.getView(R.id.tv_replycontent);
        // Cleared first so that null content leaves an empty view instead of the previous row's
        // text.
        tv_replycontent.setText("");
        String content = item.getContent();
        if (content != null){
            // The marker from textToMD5("cigar") is checked before "[". Text with both goes
            // through readAiteContent. When content is null the view is left empty.
            if ( content.indexOf(baseActivity.textToMD5("cigar") ) >= 0 ) {
                tv_replycontent.setText( baseActivity.readAiteContent( content, mContext, tv_replycontent , cigarApplication ) );
            } else if ( content.indexOf("[") >= 0 ) {
                tv_replycontent.setText( baseActivity.readEmojContent(content,mContext,tv_replycontent) );
            } else {
                tv_replycontent.setText(content);
            }
        }

        // 显示回复按钮
        TextView tv_reply = helper.getView(R.id.tv_reply);
        tv_reply.setVisibility(View.VISIBLE);
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five values go to the activity in this order: the replier's nickname, the reply
                // content, the replier's pkId, the reply's own pkId and the top message's pkId.
                String replyuserName = item.getCigarUser().getNickName();
                String replyContent = item.getContent();
                String appointReplyPkId = item.getCigarUser().getPkId();
                String appointReplyReplyPkId = item.getPkId();
                String baseComMonPkId = item.getTopMsg().getPkId();
                myGameReplyActivity.setReplyWindowData(replyuserName,replyContent,
                        appointReplyPkId,appointReplyReplyPkId,baseComMonPkId);
                // Runs after setReplyWindowData so the popup opens with this row's data and not
                // with the last row that was clicked.
                myGameReplyActivity.showCommentPoputWindow();
            }
        });

        // 点击用户头像/用户昵称 进入用户主页
        LinearLayout linear_replyuser = helper.getView(R.id.linear_replyuser);
        linear_replyuser.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Tapping your own name or avatar does nothing; any other user's pkId is passed as
                // "userPkId" to UsersHomeActivity.
                if (!item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                    Intent intent = new Intent(mContext, UsersHomeActivity.class);
                    intent.putExtra("userPkId", item.getCigarUser().getPkId());
                    mContext.startActivity(intent);
                }
            }
        });

        // 回复用户的昵称
        helper.setText(R.id.tv_replyusername,item.getCigarUser().getNickName());

        // 回复用户头像
        if (!baseActivity.isDestroy( (Activity) mContext )){

            // A picUrl that is null, empty or the literal "picUrl" counts as no avatar, and the
            // default head drawable is loaded with the same circle crop. Glide is skipped entirely
            // when isDestroy reports the context Activity as destroyed.
            if (item.getCigarUser().getPicUrl() != null && !item.getCigarUser().getPicUrl().equals("picUrl") &&
                    !item.getCigarUser().getPicUrl().equals("")){
                Glide.with(mContext).load(item.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into((ImageView) helper.getView(R.id.img_replyuserhead));
            } else {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) helper.getView(R.id.img_replyuserhead));
            }

        }

        // 回复时间
        helper.setText(R.id.tv_replytime,new SimpleDateFormat(mContext.getResources().getString(R.string.date_format)).format(item.getCreateDate()));

        // 评论消息类型( 0-一级消息  1-二级消息 )
        if (item.getReplyType() == 1){
            // replyType 1 shows the quote block: the answered reply (topReply) goes into the
            // second-level views, and the top message goes into the top views.
            linear_gamecomment.setVisibility(View.VISIBLE);
            // The reply this one answers; its author is shown as "@nickname:".
            GameReplyBean.SecondReply reply = item.getTopReply();

            // 评论用户的昵称
            helper.setText(R.id.tv_secondusername,"@" + reply.getBaseUser().getNickName() + ":");

            // 评论内容
            String replyContent = reply.getContent();
            TextView tv_secondreplycontent = helper.getView(R.id.tv_secondreplycontent);
            // Same reset as above, so a null replyContent leaves the view blank.
            tv_secondreplycontent.setText("");
            if (replyContent != null){
                if ( replyContent.indexOf(baseActivity.textToMD5("cigar") ) >= 0 ) {
                    tv_secondreplycontent.setText( baseActivity.readAiteContent( replyContent, mContext, tv_secondreplycontent , cigarApplication ) );
                } else if ( replyContent.indexOf("[") >= 0 ) {
                    tv_secondreplycontent.setText( baseActivity.readEmojContent(replyContent,mContext,tv_secondreplycontent) );
                } else {
                    tv_secondreplycontent.setText(replyContent);
                }
            }

            // The top comment of the thread, shown in tv_topusername and tv_topcontent with the
            // same marker-then-"[" rule.
            GameCommentBean.GameCommentInfoBean top = item.getTopMsg();
            // 一级评论消息  用户的昵称
            helper.setText(R.id.tv_topusername,"@" + top.getBaseUser().getNickName() + ":");
            // 一级评论消息  用户的评论内容
            String topContent = top.getContent();
            TextView tv_topcontent = helper.getView(R.id.tv_topcontent);
            tv_topcontent.setText("");
            if (topContent != null){
                if ( topContent.indexOf(baseActivity.textToMD5("cigar") ) >= 0 ) {
                    tv_topcontent.setText( baseActivity.readAiteContent( topContent, mContext, tv_topcontent , cigarApplication ) );
                } else if ( topContent.indexOf("[") >= 0 ) {
                    tv_topcontent.setText( baseActivity.readEmojContent(topContent,mContext,tv_topcontent) );
                } else {
                    tv_topcontent.setText(topContent);
                }
            }

        } else if (item.getReplyType() == 0){
            // replyType 0 keeps the quote block hidden and fills the views from the top message
            // only. Any other replyType value updates none of these views.
            linear_gamecomment.setVisibility(View.GONE);
            // 一级评论消息
            GameCommentBean.GameCommentInfoBean reply = item.getTopMsg();
            // 评论用户的昵称
            helper.setText(R.id.tv_secondusername,"@" + reply.getBaseUser().getNickName() + ":");

            // 评论内容
            String replyContent = reply.getContent();
            TextView tv_topcontent = helper.getView(R.id.tv_topcontent);
            if (replyContent != null){
                if ( replyContent.indexOf(baseActivity.textToMD5("cigar") ) >= 0 ) {
                    tv_topcontent.setText( baseActivity.readAiteContent( replyContent, mContext, tv_topcontent , cigarApplication ) );
                } else if ( replyContent.indexOf("[") >= 0 ) {
                    tv_topcontent.setText( baseActivity.readEmojContent(replyContent,mContext,tv_topcontent) );
                } else {
                    tv_topcontent.setText(replyContent);
                }
            }

            // tv_secondreplycontent gets the top message's raw content, without the marker or "["
            // processing used for tv_topcontent.
            helper.setText(R.id.tv_secondreplycontent,reply.getContent());
        }

    }
}
