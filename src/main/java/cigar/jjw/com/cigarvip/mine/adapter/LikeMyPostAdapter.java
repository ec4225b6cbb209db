/*
 * Binds one like record to a row: the liker's name, avatar, time and unread marker, plus what was
 * liked. When msgComment is null the like is on a post, and the post text (or a deleted notice) is
 * shown. Otherwise the liked comment's text is shown, with a quote block for its parent post
 * inflated into linear_likemyposttype. Both cases put the logged-in user's nickname from
 * CigarApplication in the "@name:" label. Post text is formatted by MyPostStyleUtils, and comment
 * text by the BaseActivity helpers.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.SpanStringUtils;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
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

public class LikeMyPostAdapter extends BaseQuickAdapter<LikeMyPostBean.LikeMyPostList, BaseViewHolder> {

    /**
     * Created with new only to reach its helpers textToMD5, readAiteContent, readEmojContent and
     * isDestroy.
     */
    private BaseActivity baseActivity = new BaseActivity();
    private CigarApplication cigarApplication;
    private MyPostStyleUtils myPostStyleUtils;

    public LikeMyPostAdapter(int layoutResId, List<LikeMyPostBean.LikeMyPostList> data, CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        // Built once with a null second argument and reused for every row.
        myPostStyleUtils = new MyPostStyleUtils(this.cigarApplication, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LikeMyPostBean.LikeMyPostList item) {

        LinearLayout linear_likemypostuser = helper.getView(R.id.linear_likemypostuser);
        linear_likemypostuser.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Tapping your own entry does nothing; any other user's pkId opens
                // UsersHomeActivity under "userPkId".
                if (!item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                    Intent intent = new Intent(mContext, UsersHomeActivity.class);
                    intent.putExtra("userPkId", item.getCigarUser().getPkId());
                    mContext.startActivity(intent);
                }
            }
        });
        helper.setText(R.id.tv_likemypostname,item.getCigarUser().getNickName());
        // A picUrl that is null, empty or the literal "picUrl" falls back to the default head
        // drawable. Glide loads only while the context Activity is not destroyed.
        if (item.getCigarUser().getPicUrl() != null && !item.getCigarUser().getPicUrl().equals("picUrl") &&
                !item.getCigarUser().getPicUrl().equals("")){
            if (!baseActivity.isDestroy( (Activity) mContext )){
                Glide.with(mContext).load(item.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into((ImageView) helper.getView(R.id.img_likemyposthead));

            }
        } else {
            if (!baseActivity.isDestroy( (Activity) mContext )){
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) helper.getView(R.id.img_likemyposthead));
            }
        }

        // The pattern comes from the date_format string resource, and a new SimpleDateFormat is
        // made on each bind.
        helper.setText(R.id.tv_likemyposttime,new SimpleDateFormat(mContext.getResources().getString(R.string.date_format)).format(item.getCreateDate()));

        ImageView img_new = helper.getView(R.id.img_new);
        // readStatus is a String here and is compared with "0"; an equal value shows the unread
        // marker.
        if (item.getReadStatus().equals("0")){
            img_new.setVisibility(View.VISIBLE);
        } else {
            img_new.setVisibility(View.GONE);
        }

        TextView tv_reply = helper.getView(R.id.tv_reply);
        // Like rows never offer a reply, so the shared layout's reply button is hidden on every
        // bind.
        tv_reply.setVisibility(View.GONE);

        // The removal clears a quote block that a recycled comment row may have left, because only
        // the comment branch adds one.
        if (item.getMsgComment() == null){
            ((LinearLayout) helper.getView(R.id.linear_likemyposttype)).removeAllViews();
            if (item.getMsg() != null){
                helper.setVisible(R.id.tv_likemypostcommentname,true);
                helper.setText(R.id.tv_likemypostcommentname, "@" + cigarApplication.getUserInfo().getNickName() + ":");
                helper.setText(R.id.tv_likemypostword,mContext.getResources().getString(R.string.text_laudthispost));

                String content = item.getMsg().getContent();
                TextView tv_likemypostcommentcontent = helper.getView(R.id.tv_likemypostcommentcontent);
                // The Java literal "\\n" is a backslash followed by n. Stored text such as "a\nb"
                // written with those two characters becomes two real lines.
                if ( content.indexOf("\\n") >= 0) {
                    content = content.replace("\\n", "\n");
                }

                // For msgType "1", or content containing text_publisheasay, only the text before
                // the first "&" is shown, or all of it when there is no "&".
                if (item.getMsg().getMsgType().equals("1") || content.indexOf(mContext.getResources().getString(R.string.text_publisheasay)) >= 0){
                    // For example, "hello&xyz" is shown as "hello".
                    tv_likemypostcommentcontent.setText(content.indexOf("&") >= 0 ? content.substring(0, content.indexOf("&")) : content);
                } else {

                    // Here "[" is checked before the marker, the reverse of the comment branch, so
                    // text with both goes to onlyTextPostHasEmoj. This call and the next receive
                    // the TextView, and their return value is not used.
                    if (content.indexOf("[") >= 0) {
                        myPostStyleUtils.onlyTextPostHasEmoj(content, mContext, tv_likemypostcommentcontent);
                    }
                    else if (content.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                        myPostStyleUtils.onlyTextPostHasAite(content, mContext, tv_likemypostcommentcontent);
                    } else if (content.indexOf("#") >= 0) {
                        tv_likemypostcommentcontent.setText(myPostStyleUtils.readShareContent(content, mContext, tv_likemypostcommentcontent));
                    } else {
                        StringBuilder builder = new StringBuilder(content);
                        // Plain text still goes through getEmotionContent with the classic emotion
                        // type. The StringBuilder only copies content.
                        tv_likemypostcommentcontent.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE,  mContext, tv_likemypostcommentcontent, builder.toString()));
                    }

                }

            } else if (item.getMsg() == null){
                // A missing post hides the "@name:" label and shows the deleted-post text instead.
                helper.setVisible(R.id.tv_likemypostcommentname,false);
                helper.setText(R.id.tv_likemypostcommentcontent,mContext.getResources().getString(R.string.text_postisdelete));
                helper.setText(R.id.tv_likemypostword,mContext.getResources().getString(R.string.text_laudthispost));
            }

        } else if (item.getMsgComment() != null){

            // The like is on a comment, so the label changes to text_laudthiscomment.
            helper.setText(R.id.tv_likemypostword,mContext.getResources().getString(R.string.text_laudthiscomment));
            helper.setVisible(R.id.tv_likemypostcommentname,true);
            helper.setText(R.id.tv_likemypostcommentname, "@" + cigarApplication.getUserInfo().getNickName() + ":");

            TextView tv_likemypostcontent = helper.getView(R.id.tv_likemypostcommentcontent);
            // Cleared so that a null comment content leaves the view blank.
            tv_likemypostcontent.setText("");
            String content = item.getMsgComment().getContent();
            if (content != null){
                // Same rule as the other adapters: the marker first, then "[", otherwise plain
                // text.
                if ( content.contains(baseActivity.textToMD5("cigar") )) {
                    tv_likemypostcontent.setText( baseActivity.readAiteContent( content, mContext, tv_likemypostcontent , cigarApplication ) );
                } else if ( content.contains("[")) {
                    tv_likemypostcontent.setText(baseActivity.readEmojContent( content,mContext, tv_likemypostcontent ) );
                } else {
                    tv_likemypostcontent.setText(content);
                }
            }

            //展示被赞的评论的主体式样
            LinearLayout linear_likemyposttype = helper.getView(R.id.linear_likemyposttype);
            // Emptied before exactly one inflated block is added at the end, so repeated binds of
            // a recycled row do not stack blocks.
            linear_likemyposttype.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Inflated with a null parent, so the XML root's own layout params are not applied.
            // The next line sets full width and wrap-content height instead.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_postcontentturnspont,null);
            view.setLayoutParams(params);
            LinearLayout linear_transpond = (LinearLayout) view.findViewById(R.id.linear_transpond);
            // Gives the quoted post a white background.
            linear_transpond.setBackground(mContext.getResources().getDrawable(R.drawable.whitebg));
            TextView tv_transpondname = (TextView) view.findViewById(R.id.tv_transpondname);
            TextView tv_transpondcontent = (TextView) view.findViewById(R.id.tv_transpondcontent);

            // The parent post exists: its author's nickname and content are shown. Otherwise the
            // name is hidden and the deleted text appears.
            if (item.getMsgComment().getMsg() != null){
                tv_transpondname.setVisibility(View.VISIBLE);
                tv_transpondname.setText("@" + item.getMsgComment().getMsg().getCigarUser().getNickName() + ":");

                String postMContent = item.getMsgComment().getMsg().getContent();
                // Writes the raw parent post content to the debug log on every bind.
                Log.d("LikeMyPostAdapter","-------postMContent-------" + postMContent);
                // A null postMContent leaves tv_transpondcontent as it was inflated, with no stale
                // text because the view is new on each bind.
                if (postMContent != null){
                    // Only posts that are not msgType "1" and do not contain text_publisheasay get
                    // marker or "[" formatting.
                    if ( !item.getMsgComment().getMsg().getMsgType().equals("1") && !postMContent.contains(mContext.getResources().getString(R.string.text_publisheasay)) ) {

                        if (postMContent.contains(baseActivity.textToMD5("cigar") )) {
                            tv_transpondcontent.setText( baseActivity.readAiteContent( postMContent, mContext, tv_transpondcontent , cigarApplication ) );
                        } else if ( postMContent.contains("[")) {
                            tv_transpondcontent.setText(baseActivity.readEmojContent( postMContent,mContext, tv_transpondcontent ) );
                        } else {
                            tv_transpondcontent.setText(postMContent);
                        }

                    }else {
                        // Same rule as above: the part before the first "&", if there is one.
                        tv_transpondcontent.setText(postMContent.indexOf("&") >= 0 ? postMContent.substring(0, postMContent.indexOf("&")) : postMContent);
                    }

                }

            } else {
                tv_transpondname.setVisibility(View.GONE);
                tv_transpondcontent.setText(mContext.getResources().getString(R.string.text_postisdelete));
            }


            // The freshly built block is attached to the container that was emptied above.
            linear_likemyposttype.addView(view);

        }

    }
}
