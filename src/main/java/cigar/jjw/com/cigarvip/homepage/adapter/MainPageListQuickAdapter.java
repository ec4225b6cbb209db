/*
 * Binds each post of a home-feed or search list into a recycled row, and turns taps on that row
 * into screen launches, popups and HTTP calls. convert fills the header, body and bottom bar from
 * a PostContentBean.ContentBean and hands rich bodies to MyPostStyleUtils. The options popup, the
 * admin window and the shield and report windows route to private request methods that post form
 * parameters through OkHttpUtils and branch on the reply's JSON "code". State shared across rows
 * lives in fields: the like gate isLaud and laudType, FocusType, the current popup and its
 * TextViews, and the static listType that hosts set to say which list this is. After a delete
 * succeeds, the row is removed here and the matching home fragment is asked to reload.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.SpanStringUtils;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostPurviewSetActivity;
import cigar.jjw.com.cigarvip.homepage.activity.ReportPostActivity;
import cigar.jjw.com.cigarvip.homepage.activity.ReportUserActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageAllFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageEliteFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageFocusFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageHotFragment;
import cigar.jjw.com.cigarvip.homepage.util.AdminOperatWindow;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.homepage.util.ReportUserOrPostPopupWindow;
import cigar.jjw.com.cigarvip.homepage.util.ShieldUserOrPostPopupWindow;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 首页帖子列表
* */
public class MainPageListQuickAdapter extends BaseQuickAdapter<PostContentBean.ContentBean, BaseViewHolder> {
    /**
     * Application object that supplies login state, the viewer's id, token and user info, resource
     * lookups by name, and the explanation preferences. Every request reads the token from it, and
     * most tap handlers check getIsLogin on it first.
     */
    private CigarApplication cigarApplication;
    /**
     * Static, so one value is shared by every instance of this adapter and set by whichever host
     * binds last. It travels in intents to PostContentActivity and ReportPostActivity. A value of
     * 5 hides the follow item in the options popup. After a delete it picks which fragment
     * reloads: 0 homePageAllFragment, 1 hot, 2 elite, 3 focus, 5 all four.
     */
    public static int listType;
    /**
     * The shield, report and admin windows are kept in fields so the listeners built for them can
     * call windowsDismiss on the same instance after opening a confirmation dialog.
     */
    private ShieldUserOrPostPopupWindow mShieldPopupWindow;
    private ReportUserOrPostPopupWindow mReportPopupWindow;
    private AdminOperatWindow adminOPWindow;
    /**
     * Gate for like requests. A like tap sets it to false when it sends a request, and both
     * callbacks set it back to true. It is one field for the whole adapter, so while any row's
     * request is pending, like taps on every row are ignored.
     */
    private Boolean isLaud = true;
    /**
     * Holds the action chosen by the last like tap: "0" is sent to like and "1" to cancel, the
     * inverse of the post's current state. convert also passes its current value to ResponsePost,
     * which is "" until the first like tap.
     */
    private String laudType = "";
    /**
     * The most recently built options popup. Its item handlers dismiss it through this field, so
     * only the latest popup is reachable from here.
     */
    private PopupWindow mPopWindow;
    /**
     * Views of the most recent options popup, reassigned on every showPopupWindow call.
     * addFocusUserRequest updates tv_addfocus through this field when its reply arrives, so the
     * label that changes is the one in the latest popup.
     */
    private TextView  tv_addfocus, tv_addfocusline,tv_purviewset, tv_purviewsetline,tv_applyforwechat,
                      tv_applyforewechatline,tv_applyforelite,tv_applyforeliteline,tv_shieldline,tv_shield;
    /**
     * Created directly with new rather than taken from a host. This adapter only calls its
     * textToMD5("cigar") to get the marker string that tags mention segments in post text.
     */
    private BaseActivity baseActivity;
    /**
     * Next action for the popup's follow item: 0 sends a follow and 1 sends a cancel.
     * showPopupWindow sets it from isFoces, and a successful follow reply flips it, so a second
     * tap on the same open popup reverses the first. It is -1 until a popup has been shown.
     */
    private int FocusType = -1;

   /**
    * Home list fragments that are reloaded after a delete. The cases for 0 to 3 null-check their
    * fragment, but the listType 5 case calls all four directly, so a host that sets 5 must pass
    * all four.
    */
   private HomePageAllFragment homePageAllFragment;
   private HomePageHotFragment homePageHotFragment;
   private HomePageEliteFragment homePageEliteFragment;
   private HomePageFocusFragment homePageFocusFragment;
    /**
     * Non-null only when the adapter is hosted by the search screen. When it reports
     * isInSearchActivity with a non-empty search string, names and body text go through
     * getColoredGroupName with that string.
     */
    private MainSearchAllActivity mainSearchAllActivity;
    /**
     * Host used by the forwarding path whenever the search screen is not active; that path calls
     * it without a null check, so it must be set for non-search hosts.
     */
    private MainActivity mainActivity;
    /**
     * Draws the rich body variants into the row: score card, taste tags, article, mentions, emoji,
     * share text, pictures, reply, and shared cigar, collection or game.
     */
    private MyPostStyleUtils myPostStyleUtils;

    /**
     * Hosts pass the objects they have and null for the rest. layoutRes must contain every view id
     * that convert looks up, such as linear_contenttype, linear_bottom, tv_postword and
     * tv_postmore, because getView is used without checks.
     */
    public MainPageListQuickAdapter(int layoutRes , @Nullable List data, CigarApplication cigarApplication,MainSearchAllActivity mainSearchAllActivity,
                     MainActivity mainActivity,
             HomePageAllFragment homePageAllFragment,   HomePageHotFragment homePageHotFragment,
             HomePageEliteFragment homePageEliteFragment, HomePageFocusFragment homePageFocusFragment)

    {
        super(layoutRes,data);
        this.cigarApplication = cigarApplication;
        this.baseActivity=new BaseActivity();
        // The style helper receives the search activity from the constructor argument, so it
        // shares the same search-host reference as this adapter.
        this.myPostStyleUtils=new MyPostStyleUtils(cigarApplication,mainSearchAllActivity);
        this.mainSearchAllActivity=mainSearchAllActivity;
        this.mainActivity=mainActivity;
        this.homePageAllFragment=homePageAllFragment;
        this.homePageHotFragment=homePageHotFragment;
        this.homePageEliteFragment=homePageEliteFragment;
        this.homePageFocusFragment=homePageFocusFragment;
    }

    /**
     * BaseQuickAdapter calls this method each time a row is bound, including rows recycled from
     * another post. For that reason most per-post views are set in both directions or cleared
     * first; otherwise a recycled row would keep the previous post's badges, body views or counts.
     * The order is header (name, tag badge, sex, levels, avatar), body text, attachments, then a
     * freshly inflated bottom bar. All tap listeners close over postContent_item, so each acts on
     * the post bound last.
     */
    @SuppressLint("NewApi")
    @Override
    protected void convert(@NonNull BaseViewHolder helper, PostContentBean.ContentBean postContent_item) {
        //帖子内容布局
        LinearLayout linear_view = helper.getView(R.id.linear_contenttype);
        // The body container is emptied first because the MyPostStyleUtils helpers append article,
        // picture, reply and share views to it. The score row and taste tag layout are hidden here
        // and shown again only by the helper that fills them.
        linear_view.removeAllViews();
        LinearLayout linear_mainpagelistscore = helper.getView(R.id.linear_mainpagelistscore);
        TagFlowLayout mainpage_cigartastenametab = helper.getView(R.id.mainpage_cigartastenametab);
        linear_mainpagelistscore.setVisibility(View.GONE);
        mainpage_cigartastenametab.setVisibility(View.GONE);
        //底部操作栏
        LinearLayout linear_bottom = helper.getView(R.id.linear_bottom);
        //用户名称
        TextView tv_postname=helper.getView(R.id.tv_postname);
        // userType "3" colors the name with search_backgroundcolor, and every other value,
        // including null, uses titletextcolor. The null check must come first, because equals is
        // called on the value.
        if (postContent_item.getCigarUser().getUserType()!=null &&
                postContent_item.getCigarUser().getUserType().equals("3"))
        {
            tv_postname.setTextColor(mContext.getResources().getColor(R.color.search_backgroundcolor));
        }
        else
            {
              tv_postname.setTextColor(mContext.getResources().getColor(R.color.titletextcolor));
            }
        // A non-null, non-empty remark is shown instead of the nickname. In both branches, when
        // the search screen is active and the search string is not empty, the string and the
        // chosen name go through getColoredGroupName; otherwise the plain name is set.
        if (postContent_item.getCigarUser().getRemark()!=null&&
                !postContent_item.getCigarUser().getRemark().equals(""))
        {
            if (mainSearchAllActivity!=null&&mainSearchAllActivity. isInSearchActivity()
                    && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                tv_postname.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), postContent_item.getCigarUser().getRemark()));
            }
            else
                {
                    tv_postname.setText(postContent_item.getCigarUser().getRemark());
                }
        }
        else
            {
                if (mainSearchAllActivity!=null&&mainSearchAllActivity. isInSearchActivity()
                        && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                    tv_postname.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), postContent_item.getCigarUser().getNickName()));
                }
                else
                    {
                        tv_postname.setText(postContent_item.getCigarUser().getNickName());
                    }
            }
        // postTag chooses at most one badge: "2" shows img_elites, "3" img_top, "4" img_recommend
        // and "5" img_excellent. Each badge is hidden for every other value, so "1" or any unknown
        // tag shows none. getPostTag must not be null, since equals is called on it four times.
        if (postContent_item.getPostTag().equals("2"))
        {
            helper.setVisible(R.id.img_elites,true);
        }
        else
            {
                helper.setVisible(R.id.img_elites,false);
            }
        if (postContent_item.getPostTag().equals("3"))
        {
            helper.setVisible(R.id.img_top,true);
        }
        else
            {
                helper.setVisible(R.id.img_top,false);
            }
        if (postContent_item.getPostTag().equals("4"))
        {
            helper.setVisible(R.id.img_recommend,true);
        }
        else
            {
                helper.setVisible(R.id.img_recommend,false);
            }
        if (postContent_item.getPostTag().equals("5"))
        {
            helper.setVisible(R.id.img_excellent,true);
        }
        else
            {
                helper.setVisible(R.id.img_excellent,false);
            }
        ImageView img_sex = helper.getView(R.id.img_sex);
        // sex "1" shows the man icon and "2" the woman icon. Null or any other value hides the
        // view, so a recycled row never keeps the icon from the last post.
        if (postContent_item.getCigarUser().getSex()!=null)
        {
            img_sex.setVisibility(View.VISIBLE);
            String sex = postContent_item.getCigarUser().getSex();
            if (sex.equals("1"))
            {
                img_sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.man));
            }
            else if (sex.equals("2"))
            {
                img_sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.woman));
            }
            else
                {
                    img_sex.setVisibility(View.GONE);
                }
        }
        else
            {
                img_sex.setVisibility(View.GONE);
            }
        TextView tv_userlevel = helper.getView(R.id.tv_userlevel);
        // The level is shown as "LV." followed by the number, e.g. level 7 becomes "LV.7". Zero or
        // a negative level hides the view.
        if (postContent_item.getCigarUser().getUserLevel()>0)
        {
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV."+postContent_item.getCigarUser().getUserLevel());
        }
        else
            {
                tv_userlevel.setVisibility(View.GONE);
            }
        LinearLayout linear_username=helper.getView(R.id.linear_username);
        // Badges are added as new ImageViews, so the container is cleared first; without this,
        // every rebind of a recycled row would stack another set of badges.
        linear_username.removeAllViews();
        // The drawable name is built from the level and resolved by name through getResourceId.
        // For example, knowledge level 3 gives "knowledge_lv3" when isKnowledgeLight is true and
        // "gknowledge_lv3" when it is false.
        if (postContent_item.getCigarUser().getKnowledgeLevel()>0)
        {
            ImageView img_knowledgelv=new ImageView(mContext);
            final String knowledgelv = "knowledge_lv" + postContent_item.getCigarUser().getKnowledgeLevel();
            String  gknowledgelv = "gknowledge_lv" + postContent_item.getCigarUser().getKnowledgeLevel();

            if (postContent_item.getCigarUser().isKnowledgeLight())
            {
                img_knowledgelv.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(knowledgelv)));
            }
            else
                {
                    img_knowledgelv.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(gknowledgelv)));
                }
            linear_username.addView(img_knowledgelv);
        }
        // Same scheme for the reward badge: level 2 gives "reward_lv2" when lit and "greward_lv2"
        // otherwise. It is added after the knowledge badge, so the knowledge badge comes first
        // when both exist.
        if (postContent_item.getCigarUser().getRewardLevel()>0)
        {
            ImageView img_rewardlv=new ImageView(mContext);
            final String rewardlv = "reward_lv" + postContent_item.getCigarUser().getRewardLevel();
            String  grewardlv = "greward_lv" + postContent_item.getCigarUser().getRewardLevel();
            if (postContent_item.getCigarUser().isRewardLight())
            {
                img_rewardlv.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(rewardlv)));
            }
            else
                {
                    img_rewardlv.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(grewardlv)));
                }
            linear_username.addView(img_rewardlv);
        }
        // Both explanation taps pass the author's id, a level type and a URL. The URL is read from
        // the explanation preferences under the same key as the type ("userlevel" or
        // "expertlevel"), and a missing key sends null.
        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid",postContent_item.getCigarUser().getPkId());
                intent.putExtra("levelType","userlevel");
                intent.putExtra("url",explainInfo.getString("userlevel",null));
                mContext.startActivity(intent);
            }
        });
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid",postContent_item.getCigarUser().getPkId());
                intent.putExtra("levelType","expertlevel");
                intent.putExtra("url",explainInfo.getString("expertlevel",null));
                mContext.startActivity(intent);
            }
        });
        LinearLayout linear_msglocation=helper.getView(R.id.linear_msglocation);
        // The location row is shown only for a non-null, non-empty location, and it is hidden
        // otherwise so a recycled row does not show an old place.
        if (postContent_item.getMsgLocation()!=null && !postContent_item.getMsgLocation().equals(""))
        {
            linear_msglocation.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_msglocation,postContent_item.getMsgLocation());
        }
        else
            {
                linear_msglocation.setVisibility(View.GONE);
            }
        LinearLayout linear_focusstatus =helper.getView(R.id.linear_focusstatus);
        // The focus container is set to GONE for every row. The label and round icon below are
        // filled only for posts whose author the viewer does not follow and who is not the viewer.
        linear_focusstatus.setVisibility(View.GONE);
        if (!postContent_item.isFoces()
                && !postContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId()))
        {
            helper.setText(R.id.tv_focusstatus,mContext.getResources().getString(R.string.text_addfocus));
            // Glide refuses to start a load for a destroyed activity, so each load in this method
            // is guarded by isDestroy. The cast means mContext must be an Activity.
            if (!BaseActivity.isDestroy((Activity) mContext))
            {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_nofocus))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) helper.getView(R.id.img_focusstatus));
            }
        }
        LinearLayout linear_userinfoToUserHome=helper.getView(R.id.linear_userinfotouserhome);
        // Tapping the author header needs a logged-in viewer. It opens UsersHomeActivity with the
        // author's id only when the author is someone else, so tapping one's own header does
        // nothing. A logged-out viewer sees text_pleaselogin.
        linear_userinfoToUserHome.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                    if (cigarApplication.getIsLogin())
                    {
                        if (!postContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId()))
                        {
                            Intent intent = new Intent(mContext, UsersHomeActivity.class);
                            intent.putExtra("userPkId", postContent_item.getCigarUser().getPkId());
                            mContext.startActivity(intent);
                        }
                    }
                    else
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
            }
        });
        LinearLayout linear_allpostcontent=helper.getView(R.id.linear_allpostcontent);
        // The whole content area and the text view below open the same screen: PostContentActivity
        // in "content" mode with the post id and the current listType, or a login prompt when
        // logged out.
        linear_allpostcontent.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (cigarApplication.getIsLogin())
                {
                    Intent intent = new Intent(mContext, PostContentActivity.class);
                    intent.putExtra("mpkId",postContent_item.getPkId());
                    intent.putExtra("fromActivity","content");
                    intent.putExtra("listType",listType);
                    mContext.startActivity(intent);
                }
                else
                {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The date is formatted with the pattern from the date_format string resource. A null date
        // sets an empty time, so a recycled row does not keep an old time.
        if (postContent_item.getCreateDate()!=null){
            @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
            String createTime = df.format((postContent_item.getCreateDate()));
            helper.setText(R.id.tv_posttime,createTime);
        }
        else {
            helper.setText(R.id.tv_posttime,"");
        }
      // A null value, an empty value or the literal "picUrl" all fall back to the default head
      // drawable. For real URLs the same drawable is both the placeholder and the error image, and
      // both paths crop the result to a circle.
      if (postContent_item.getCigarUser().getPicUrl()!=null &&
              !postContent_item.getCigarUser().getPicUrl().equals("picUrl") && !postContent_item.getCigarUser().getPicUrl().equals(""))
        {
            if (!BaseActivity.isDestroy((Activity) mContext))
            {
                Glide.with(mContext).load(postContent_item.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                                .placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into((ImageView) helper.getView(R.id.img_posthead));
            }
        }
        else {
          if (!BaseActivity.isDestroy((Activity) mContext))
          {
              Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                      .apply(RequestOptions.bitmapTransform(new CircleCrop())
                              .error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                              .placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
                      .into((ImageView) helper.getView(R.id.img_posthead));
          }
        }

        ImageView img_judgeicon=helper.getView(R.id.img_judgeicon);
        // judgeStatus "0" shows the icon and starts its frame animation. The cast requires the
        // ImageView's drawable in the layout to be an AnimationDrawable. Any other value, or null,
        // hides the view.
        if (postContent_item.getCigarUser().getJudgeStatus()!=null &&
                postContent_item.getCigarUser().getJudgeStatus().equals("0"))
        {
            img_judgeicon.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) img_judgeicon.getDrawable();
            animationDrawable.start();
        }
        else
            {
                img_judgeicon.setVisibility(View.GONE);
            }
        final String content = postContent_item.getContent();
        TextView tv_postword = helper.getView(R.id.tv_postword);
        // userType "3" bodies are black, 16sp and bold, and all others are titletextcolor, 14sp
        // and normal. Both branches set color, size and typeface, so a recycled row never keeps
        // the other style.
        if (postContent_item.getCigarUser().getUserType()!=null &&
                postContent_item.getCigarUser().getUserType().equals("3"))
        {
            tv_postword.setTextColor(mContext.getResources().getColor(R.color.black));
            tv_postword.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            tv_postword.setTypeface(typeface);
        }
        else
            {
                tv_postword.setTextColor(mContext.getResources().getColor(R.color.titletextcolor));
                tv_postword.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                tv_postword.setTypeface(typeface);
            }
        // This is the same handler as on the content area, attached again to the text view itself,
        // so a tap on the text also opens the post.
        tv_postword.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (cigarApplication.getIsLogin())
                {
                    Intent intent = new Intent(mContext, PostContentActivity.class);
                    intent.putExtra("mpkId",postContent_item.getPkId());
                    intent.putExtra("fromActivity","content");
                    intent.putExtra("listType",listType);
                    mContext.startActivity(intent);
                }
                else
                {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        // In BaseQuickAdapter, setGone(id, true) makes the view visible and false hides it, so
        // null or empty content hides the text view and skips all the style branches.
        if (content != null && !content.isEmpty()) {
            helper.setGone(R.id.tv_postword,true);
            String replaced = content;
            // The stored text may hold a backslash followed by the letter n instead of a line
            // break. Each such pair becomes a real newline, so text stored as a, backslash, n, b
            // renders "a" and "b" on two lines.
            if (replaced.contains("\\n")) {
                replaced = replaced.replace("\\n", "\n");
            }
                // The branches are tried in order and the first match decides the style. First
                // comes the score share, then the taste share (both msgType "2"), then article
                // (msgType "1" or the publish-essay text), then the mention marker, "[" for emoji,
                // "#" for share text, and plain text last. A post with both "[" and "#" is
                // therefore drawn as emoji text. getMsgType must not be null.
                if (postContent_item.getMsgType().equals("2") && (replaced.contains(mContext.getResources().getString(R.string.text_addscoreshare)))) {
                    //雪茄评分，分享卡片的内容
                    myPostStyleUtils.TextPostHasCigarScore(replaced,mContext,linear_mainpagelistscore,tv_postword,helper,null);

                }
                else if (postContent_item.getMsgType().equals("2") && (replaced.contains(mContext.getResources().getString(R.string.text_addcigarteastshare)))) {
                    // The taste helper receives the tag layout hidden at the start of the method
                    // and the application object, and it shows the layout itself when it fills it.
                    myPostStyleUtils.TextPostHasCigarTaste(replaced,mContext,tv_postword,mainpage_cigartastenametab,cigarApplication);
                } else if (postContent_item.getMsgType().equals("1")
                        || replaced.contains(mContext.getResources().getString(R.string.text_publisheasay))) {
                    //文章
                    myPostStyleUtils. ArticlePost(replaced,mContext,tv_postword,linear_view,postContent_item,cigarApplication);
                }
                //文字消息带cigar
                else if (replaced.contains(baseActivity.textToMD5("cigar"))) {
                    // The marker string from textToMD5("cigar") tags mention segments in the text,
                    // and onlyTextPostHasAite renders them. This branch wins over the emoji and
                    // "#" checks below.
                    myPostStyleUtils. onlyTextPostHasAite(replaced,mContext,tv_postword);
                }
                //文字消息带emoj
                else if (replaced.contains("[")) {
                    myPostStyleUtils.onlyTextPostHasEmoj(replaced,mContext,tv_postword);
                } else if (replaced.contains("#")) {
                // Search coloring takes a String, so the spanned share text is turned into plain
                // characters with toString before coloring. Outside search, the spanned result
                // from readShareContent is set directly.
                if (mainSearchAllActivity!=null&&mainSearchAllActivity. isInSearchActivity()
                        && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0){
                    tv_postword.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(),
                            myPostStyleUtils.readShareContent(replaced,mContext,tv_postword).toString()));
                }
                else{tv_postword.setText(myPostStyleUtils.readShareContent(replaced,mContext,tv_postword));}
                }else {
                    // Plain text still goes through emotion parsing with the classic emotion set.
                    // As with share text, the result is flattened to a String for search coloring
                    // and kept spanned otherwise.
                    StringBuilder textmessage = new StringBuilder(replaced);
                if (mainSearchAllActivity!=null&&mainSearchAllActivity. isInSearchActivity()
                        && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0)
                {
                    tv_postword.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(),
                            SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext,tv_postword,textmessage.toString()).toString()));
                }
                else{tv_postword.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext,tv_postword,textmessage.toString()));}
                }
        } else {
            helper.setGone(R.id.tv_postword,false);
        }
        //图片消息
        if (postContent_item.getFileUrls()!=null && !postContent_item.getMsgType().equals("1"))
        {
            // Pictures are appended to the body container after anything the article helper placed
            // there, and msgType "1" posts skip this step. Only null is checked, so an empty URL
            // list still reaches PictureInPost.
            myPostStyleUtils.PictureInPost(postContent_item,mContext,linear_view);
        }
        //回复的
        if (postContent_item.getParentPkId()!=null)
        {
            // A non-null parentPkId marks a reply. ResponsePost appends the quoted parent after
            // the pictures and gets the current laudType field value.
            myPostStyleUtils.ResponsePost(postContent_item,mContext,linear_view,laudType,cigarApplication);
        }
        // Shared objects are appended last. Each one is added only when the msgType matches and
        // the object is present: "2" with a cigar, "3" with a collection, "4" with a game.
        if (postContent_item.getMsgType().equals("2") && postContent_item.getCigar()!=null)
        {
            //分享的雪茄
            myPostStyleUtils.ShareCigarPost(postContent_item,mContext,linear_view,cigarApplication);
        }
        if (postContent_item.getMsgType().equals("3") && postContent_item.getCigarColletion()!=null)
        {
            //分享的珍藏
            myPostStyleUtils.ShareCollectCigarPost(postContent_item,mContext,linear_view,cigarApplication);
        }
        if (postContent_item.getMsgType().equals("4") && postContent_item.getCigarGame()!=null)
        {
            //分享的赛事
            myPostStyleUtils.ShareGamePost(postContent_item,mContext,linear_view,cigarApplication);
        }


        // The bar is rebuilt from item_operation on every bind, so counts, icons and listeners
        // never carry over from the row's previous post. A count that is null or "0" leaves the
        // layout's own text in place.
        linear_bottom.removeAllViews();
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        View operationView = LayoutInflater.from(mContext).inflate(R.layout.item_operation, null);
        operationView.setLayoutParams(lp);
        linear_bottom.addView(operationView);
        TextView tv_mainpage_transpond = (TextView) operationView.findViewById(R.id.tv_mainpage_transpond);
        Drawable transpondIcon = mContext.getResources().getDrawable(R.drawable.icon_transpond);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon gets a
        // 22dp square converted to pixels (66 px at density 3). The padding of 10 is raw pixels.
        transpondIcon.setBounds(0, 0, DensityUtils.dp2px(mContext,22), DensityUtils.dp2px(mContext,22));
        tv_mainpage_transpond.setCompoundDrawablePadding(10);
        tv_mainpage_transpond.setCompoundDrawables(transpondIcon, null, null, null);

        TextView tv_mainpage_comment = (TextView) operationView.findViewById(R.id.tv_mainpage_comment);
        Drawable commentIcon = mContext.getResources().getDrawable(R.drawable.icon_comment);
        commentIcon.setBounds(0, 0, DensityUtils.dp2px(mContext,22), DensityUtils.dp2px(mContext,22));
        tv_mainpage_comment.setCompoundDrawablePadding(10);
        tv_mainpage_comment.setCompoundDrawables(commentIcon, null, null, null);

        final TextView tv_mainpage_like = (TextView) operationView.findViewById(R.id.tv_mainpage_like);
        tv_mainpage_like.setCompoundDrawablePadding(10);
        Drawable likeIcon;
        // The heart is red when the viewer has liked the post and plain otherwise. The count next
        // to it is set below only when it is non-null and not "0".
        if (postContent_item.isLaud()) {
            likeIcon = mContext.getResources().getDrawable(R.drawable.icon_likered);
            likeIcon.setBounds(0, 0, DensityUtils.dp2px(mContext,22), DensityUtils.dp2px(mContext,22));
            tv_mainpage_like.setCompoundDrawablePadding(10);
            tv_mainpage_like.setCompoundDrawables(likeIcon, null, null, null);
        } else
            {
                likeIcon = mContext.getResources().getDrawable(R.drawable.icon_like);
                likeIcon.setBounds(0, 0, DensityUtils.dp2px(mContext,22), DensityUtils.dp2px(mContext,22));
                tv_mainpage_like.setCompoundDrawablePadding(10);
                tv_mainpage_like.setCompoundDrawables(likeIcon, null, null, null);

            }

        if (postContent_item.getTrunNum()!=null && !postContent_item.getTrunNum().equals("0"))
            tv_mainpage_transpond.setText(postContent_item.getTrunNum());

        if (postContent_item.getCommentNum()!=null && !postContent_item.getCommentNum().equals("0"))
            tv_mainpage_comment.setText(postContent_item.getCommentNum());

        if (postContent_item.getLaudNum()!=null && !postContent_item.getLaudNum().equals("0"))
            tv_mainpage_like.setText(postContent_item.getLaudNum());

        // Forwarding is allowed when canTurn is "0" or when the viewer is the author; any other
        // viewer gets text_notturn. getCanTurn must not be null when a logged-in viewer taps.
        tv_mainpage_transpond.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (cigarApplication.getIsLogin())
                {
                    if (!postContent_item.getCanTurn().equals("0") && !cigarApplication.getUserPkId().equals(postContent_item.getCigarUser().getPkId()))
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_notturn), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Gson gson = new Gson();
                        String json = gson.toJson(postContent_item);
                        final String content = postContent_item.getContent();
                        final String split = "|";
                        // Null content is treated as "". The text is split at "|", escaped because
                        // split takes a regular expression, and only non-empty segments that
                        // contain the mention marker are kept.
                        String replaced = content == null ? "" : content;
                        // 过滤出带标记的片段
                        List<String> strList = new ArrayList<>();
                        String[] segments = replaced.split("\\" + split);
                        for (int i = 0; i < segments.length; i++) {
                            if (segments[i].length() > 0) {
                                if (segments[i].indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                                    strList.add(segments[i]);
                                }
                            }
                        }

                        List<String> userNameList = new ArrayList<>();
                        List<String> userIdList = new ArrayList<>();
                    /*获得名称集合和id集合*/
                        for (int i = 0; i < strList.size(); i++) {
                            // Each kept segment is read as marker, name, "{", id, "}". The name
                            // starts 32 characters past the marker's index and ends at the first
                            // "{", and the id lies between the braces. With a 32-character marker
                            // M, the segment M + "Tom{42}" gives name "Tom" and id "42". A kept
                            // segment without braces makes substring throw.
                            userNameList.add(strList.get(i).substring(
                                    strList.get(i).indexOf(baseActivity.textToMD5("cigar")) + 32,
                                    strList.get(i).indexOf("{")));
                            userIdList.add(strList.get(i).substring(strList.get(i).indexOf("{") + 1,
                                    strList.get(i).indexOf("}")));
                        }
                        SpannableStringBuilder spannableString = new SpannableStringBuilder();
                        for (int i = 0; i < userNameList.size(); i++) {
                            // Each whole segment is replaced by its bare name and every "|" is
                            // then removed, so M + "Tom{42}" becomes "Tom". With no mention
                            // segments the loop does not run, and the text keeps its "|"
                            // characters.
                            replaced = replaced.replace(strList.get(i), userNameList.get(i)).replace(split, "");
                        }
                        //对帖子的内容进一步处理，不含标记时直接追加
                        if (replaced.indexOf(baseActivity.textToMD5("cigar")) < 0) {
                            spannableString.append(replaced);
                        }
                        // On the search screen, the post is stored on the search activity and the
                        // share dialog opens there with 8 as its second argument. Otherwise
                        // MainActivity receives the post and the dialog gets 0. In both paths the
                        // post is stored before the dialog is shown.
                        if ( mainSearchAllActivity!=null&&mainSearchAllActivity.isInSearchActivity())
                        {
                            mainSearchAllActivity.setPostContent_item(postContent_item);
                            SharePopDialog dialog = new SharePopDialog(mainSearchAllActivity
                                    ,8, SharePopDialog.SharePost);
                            dialog.showDialog(mainSearchAllActivity);
                        }
                        else {
                            mainActivity.setPostContent_item(postContent_item);
                            SharePopDialog dialog = new SharePopDialog(mainActivity
                                    ,0, SharePopDialog.SharePost);
                            dialog.showDialog(mainActivity);
                        }

                    }

                }
                else
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
            }
        });
        tv_mainpage_comment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (cigarApplication.getIsLogin())
                {
                    // Commenting follows the same rule as forwarding, using canComment: "0" or
                    // being the author allows it. PostContentActivity then opens in "comment" mode
                    // with the post id and listType.
                    if (!postContent_item.getCanComment().equals("0") && !cigarApplication.getUserPkId().equals(postContent_item.getCigarUser().getPkId()))
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_notcomment), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Intent intent = new Intent(mContext, PostContentActivity.class);
                        Gson gson = new Gson();

                        String json = gson.toJson(postContent_item);
                        intent.putExtra("fromActivity","comment");
                        intent.putExtra("mpkId",postContent_item.getPkId());
                        intent.putExtra("listType",listType);
                        mContext.startActivity(intent);
                    }
                }
                else
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
            }
        });

        tv_mainpage_like.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {

                if (cigarApplication.getIsLogin())
                {
                    // The new state is the opposite of isLaud(). A liked post shows the plain icon
                    // with the count lowered and sends "1". An unliked post shows the red icon
                    // with the count raised and sends "0". The row changes before the server
                    // answers.
                    if (isLaud) {
                        isLaud = false;
                        //查看是否有过点赞
                        if (postContent_item.isLaud()) {
                            laudType = "0";
                        } else {
                            laudType = "1";
                        }
                        // A null count is read as 0, and a non-numeric string makes parseInt
                        // throw. Liked with "5" shows 4. Liked with "1" gives 0, which is not
                        // above zero, so text_laud is shown instead of a number.
                        int currentNum = postContent_item.getLaudNum() == null ? 0 : Integer.parseInt(postContent_item.getLaudNum());
                        if (laudType.equals("0")) {
                            //已点赞，取消点赞
                            laudType = "1";
                            Drawable likeIcon = mContext.getResources().getDrawable(R.drawable.icon_like);
                            likeIcon.setBounds(0, 0, 40, 40);
                            tv_mainpage_like.setCompoundDrawables(likeIcon, null, null, null);
                            int i = currentNum - 1;
                            if (i > 0) {
                                tv_mainpage_like.setText(i + "");
                            } else {
                                tv_mainpage_like.setText(mContext.getResources().getString(R.string.text_laud));
                            }
                        } else if (laudType.equals("1")) {
                            //未点赞，点赞
                            laudType = "0";
                            Drawable likeIcon = mContext.getResources().getDrawable(R.drawable.icon_likered);
                            likeIcon.setBounds(0, 0, 40, 40);
                            tv_mainpage_like.setCompoundDrawables(likeIcon, null, null, null);
                            // Unliked with "5" shows 6. With a count of 0 or null it shows "1".
                            if (currentNum > 0) {
                                tv_mainpage_like.setText((currentNum + 1) + "");
                            } else {
                                tv_mainpage_like.setText("1");
                            }

                        }
                        // The post object itself is passed, so the reply can set its laud flag and
                        // count. Until then the model still holds the old values, which any rebind
                        // would show again.
                        onPostLikeRequest(laudType, postContent_item.getPkId(), cigarApplication.getUserPkId(),postContent_item);
                    }

                }
                else
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
            }
        });
        //帖子中的设置
        final ImageButton tv_postmore = helper.getView(R.id.tv_postmore);
        tv_postmore.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (cigarApplication.getIsLogin())
                {
                    // The options popup drops down from this button and is built fresh on every
                    // tap, so it reflects the post's current follow, author and collection state.
                    showPopupWindow(tv_postmore,postContent_item);
                }
                else
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
            }
        });

    }

    /**
     * Sends the viewer id, the laudType and the post id to msg/laudMsg. On code 0, "data" is the
     * new total: laudType "0" marks the post liked and "1" unliked, and data 6 is stored as "6"
     * before the list is rebound again. Other codes only show messages, and the gate is reopened
     * in every callback.
     */
    private void onPostLikeRequest(final String laudType, String mPkId, String upkId, final PostContentBean.ContentBean mypostContent_item) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("laudType", laudType));
        params.add(new OkHttpUtils.Param("mPkId", mPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL +"msg/laudMsg",cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                //请求已返回，允许再次点赞
                isLaud = true;
                // Any reply rebinds the rows from the items, so a like the server did not take
                // no longer shows.
                notifyDataSetChanged();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    if (code == 0) {
                        // "data" is read only when the code is 0.
                        int laudNum = jsonObject.getInt("data");
                        isLaud = true;
                        if (laudType.equals("0")) {
                            mypostContent_item.setLaud(true);
                            // A non-empty "msg" other than the literal success text is shown as a
                            // short toast. getString throws when "msg" is missing; control then
                            // goes to the catch after the laud flag is set but before the count is
                            // stored.
                            String errormsg = jsonObject.getString("msg");
                            if (!errormsg.isEmpty()) {
                                if (!errormsg.equals("成功")) {
                                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            mypostContent_item.setLaud(false);
                        }
                        mypostContent_item.setLaudNum(laudNum + "");
                        notifyDataSetChanged();
                        ContentValues cv = new ContentValues();
                        Gson gson = new Gson();
                        final String json = gson.toJson(mypostContent_item);
                        cv.put("post_content", json);
                    } else if (code == 1004) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                           Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }

                    }
                    else if (code == -3) {
                        String info = jsonObject.getString("error");
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    }else if (code == 1015) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            // 1015 falls back to a built-in frozen-account message when "error" is
                            // empty, and then the session is reset through LogoutAndLogin, as for
                            // -3.
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }
                    else {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure also reopens the gate and rebinds every row. Because the model
                // was not changed, the icon and count set optimistically by the tap go back to the
                // stored values.
                LoadingDialog.LoadingDismiss();
                isLaud = true;
                notifyDataSetChanged();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        },params);
    }


    /**
     * Builds a new popup from item_more on every call and reassigns the shared view fields.
     * Visible items depend on the viewer. Administrators (userType "4") also get the admin entry.
     * The author gets delete, visibility settings and the two apply entries. Others get shield and
     * report. Follow is hidden for the author and when listType is 5.
     */
    private void showPopupWindow(ImageButton button,PostContentBean.ContentBean mypostContent_item){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_more, null);

        // 设置PopupWindow的View
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //PopupWindow获取焦点
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_adminoperat=contentView.findViewById(R.id.tv_adminoperat);
        // getUserInfo().getUserType() must be non-null. The admin check runs again when the item
        // is tapped, and if it no longer holds, the item is hidden instead of opening the window.
        if (cigarApplication.getUserInfo().getUserType().equals("4"))
        {
            tv_adminoperat.setVisibility(View.VISIBLE);
        }
        else
            {
                tv_adminoperat.setVisibility(View.GONE);
            }
        tv_adminoperat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                if (cigarApplication.getUserInfo().getUserType().equals("4"))
                {
                    selectAdminOp(mypostContent_item);
                }
                else
                    {
                        tv_adminoperat.setVisibility(View.GONE);
                    }
            }
        });

        final TextView tv_popshare = contentView.findViewById(R.id.tv_popshare);

        //举报
       TextView tv_popinform = contentView.findViewById(R.id.tv_popinform);
        //收藏
        final TextView tv_popcollect = contentView.findViewById(R.id.tv_popcollect);
        tv_addfocus = contentView.findViewById(R.id.tv_popaddfocus);
        tv_addfocusline = contentView.findViewById(R.id.tv_addfocusline);
        tv_purviewset = contentView.findViewById(R.id.tv_purviewset);
        tv_purviewsetline = contentView.findViewById(R.id.tv_purviewsetline);
        tv_shield = contentView.findViewById(R.id.tv_shield);
        tv_shieldline = contentView.findViewById(R.id.tv_shieldline);
        tv_applyforeliteline = contentView.findViewById(R.id.tv_applyforeliteline);
        tv_applyforelite = contentView.findViewById(R.id.tv_applyforelite);
        tv_applyforewechatline = contentView.findViewById(R.id.tv_applyforewechatline);
        tv_applyforwechat = contentView.findViewById(R.id.tv_applyforwechat);
        if (listType == 5) {
            tv_addfocusline.setVisibility(View.GONE);
            tv_addfocus.setVisibility(View.GONE);
        }
        else
            {
                tv_addfocusline.setVisibility(View.VISIBLE);
                tv_addfocus.setVisibility(View.VISIBLE);
            }
        // FocusType starts from the post's isFoces flag. A followed author gives 1 and the cancel
        // label, anyone else gives 0 and the follow label.
        if (mypostContent_item.isFoces()) {
            FocusType = 1;
            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_cancelfocus));
        }
        else
            {
                FocusType = 0;
                tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_addfocus));
            }
        // For the author, the report item is relabeled as delete. Its tap handler below makes the
        // same author check to choose between deleting and reporting.
        if (mypostContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId()))
        {
            tv_popinform.setText(mContext.getResources().getString(R.string.dialog_delete));
            tv_addfocusline.setVisibility(View.GONE);
            tv_addfocus.setVisibility(View.GONE);
            tv_purviewset.setVisibility(View.VISIBLE);
            tv_purviewsetline.setVisibility(View.VISIBLE);
            tv_shield.setVisibility(View.GONE);
            tv_shieldline.setVisibility(View.GONE);
            tv_applyforeliteline.setVisibility(View.VISIBLE);
            tv_applyforelite.setVisibility(View.VISIBLE);
            tv_applyforewechatline.setVisibility(View.VISIBLE);
            tv_applyforwechat.setVisibility(View.VISIBLE);
        }
        else
            {
                tv_purviewset.setVisibility(View.GONE);
                tv_purviewsetline.setVisibility(View.GONE);
                tv_shield.setVisibility(View.VISIBLE);
                tv_shieldline.setVisibility(View.VISIBLE);
                tv_applyforeliteline.setVisibility(View.GONE);
                tv_applyforelite.setVisibility(View.GONE);
                tv_applyforewechatline.setVisibility(View.GONE);
                tv_applyforwechat.setVisibility(View.GONE);
            }
        // The collect label follows isCollection. The tap handler reads the same flag, so a post
        // marked collected sends msg/deleteCollect and any other post sends msg/collectMsg.
        if (mypostContent_item.isCollection()) {
            tv_popcollect.setText(mContext.getResources().getString(R.string.text_cancelcollect));
        } else {
            tv_popcollect.setText(mContext.getResources().getString(R.string.text_collect));
        }

        //公开文章设置
        tv_purviewset.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                mPopWindow.dismiss();
                // The whole post goes to PostPurviewSetActivity as Gson JSON under "postContent",
                // not just its id.
                Intent intent=new Intent(mContext,PostPurviewSetActivity.class);
                Gson gson=new Gson();
                String jsonString=gson.toJson(mypostContent_item);
                intent.putExtra("postContent",jsonString);
                mContext.startActivity(intent);
            }
        });
        //屏蔽
        tv_shield.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                mPopWindow.dismiss();
                selectShieldWindow(mypostContent_item);
            }
        });
        tv_popshare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
            }
        });
        //举报与删除自己帖子
        tv_popinform.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                 // The author's delete runs without a confirmation dialog and without a loading
                 // dialog, and it passes the author's own id. Other viewers get the report window.
                 if (cigarApplication.getIsLogin())
                 {
                     if (mypostContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId()))
                     {
                         mPopWindow.dismiss();
                         deleteMySelfMsg(mypostContent_item.getCigarUser().getPkId(),
                                 mypostContent_item.getPkId(),mypostContent_item);
                     }
                     else
                         {
                             mPopWindow.dismiss();
                             SelectReportWindow(mypostContent_item);
                         }
                 }
                 else{
                     Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                 }
            }
        });
        //收藏
        tv_popcollect.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The popup closes before the login check, so a logged-out tap still dismisses it
                // and then shows the login prompt.
                mPopWindow.dismiss();
                if (cigarApplication.getIsLogin())
                {
                    if (mypostContent_item.isCollection()) {
                        notCollectPostRequest(cigarApplication.getUserPkId(),
                                mypostContent_item.getPkId());
                    } else {
                        collectPostRequest(cigarApplication.getUserPkId(),
                                mypostContent_item.getPkId());
                    }
                }
                else
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
            }
        });
        //加关注取消关注
        tv_addfocus.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The popup is not dismissed here, so the reply can flip the follow label in place
                // through tv_addfocus, and a second tap sends the opposite action. The loading
                // dialog is closed in either callback.
                LoadingDialog.LoadingShow(mContext);
                addFocusUserRequest(FocusType,cigarApplication.getUserPkId(), mypostContent_item.getCigarUser().getPkId());
            }
        });
        //申请精品文章
        tv_applyforelite.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The elite application needs content longer than 50 characters: 50 is refused and
                // 51 is accepted, and null content is refused. The popup closes in both paths. The
                // wechat item below has no length check and sends applyType 1 instead of 0.
                if (mypostContent_item.getContent() == null || mypostContent_item.getContent().length() <= 50) {
                    mPopWindow.dismiss();
                    Toast.makeText(mContext, "字数小于50字，不符合要求", Toast.LENGTH_LONG).show();
                    return;
                }
                mPopWindow.dismiss();
                LoadingDialog.LoadingShow(mContext);
                ApplyForEliteRequest(cigarApplication.getUserPkId(),mypostContent_item.getPkId(),0);

            }
        });
        //申请发公众号
        tv_applyforwechat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                mPopWindow.dismiss();
                LoadingDialog.LoadingShow(mContext);
                ApplyForEliteRequest(cigarApplication.getUserPkId(),mypostContent_item.getPkId(),1);
            }
        });
        // The offsets are pixels measured from the button's lower-left corner, which moves the
        // popup 230 px left and 70 px up.
        mPopWindow.showAsDropDown(button, -230, -70);
    }
    /**
     * The freeze label reads unfreeze when the author's status is "2". Seven listeners go to
     * AdminOperatWindow in this order: delete, freeze or unfreeze, then msg/setTopMsg with setType
     * "1", "2", "4", "3" and "-1". Each opens a confirmation dialog and dismisses the window right
     * away, and it sends its request only on confirm.
     */
    private void selectAdminOp(PostContentBean.ContentBean mypostContent_item) {
        String str_freeze="冻结用户";
        if (mypostContent_item.getCigarUser().getStatus().equals("2"))
        {
            str_freeze="解冻用户";
        }
        adminOPWindow = new AdminOperatWindow(((Activity) mContext), str_freeze, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                 final String upkId=cigarApplication.getUserPkId();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                        .setMessage("确定删掉这个帖子吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                // The administrator's own id goes in as upkId with the post id. On
                                // success, deleteMySelfMsg removes the row and lowers the local
                                // post total only when the author is the viewer.
                                deleteMySelfMsg(upkId,mypostContent_item.getPkId(),mypostContent_item);
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).show();


                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                 final String upkId=cigarApplication.getUserPkId();
                // Status "0" leads to a freeze confirmation with setType "0". Every other status,
                // including "2", leads to an unfreeze confirmation with setType "1".
                if (mypostContent_item.getCigarUser().getStatus().equals("0"))
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                            .setMessage("确定冻结这个用户吗？")
                            .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LoadingDialog.LoadingShow(mContext);
                                    frozenUserRequest(upkId,mypostContent_item.getCigarUser().getPkId(),"0");
                                }
                            })
                            .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            }).show();
                    adminOPWindow.windowsDismiss((Activity) mContext);
                }
                else
                    {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                        alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                                .setMessage("确定解冻这个账号吗？")
                                .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LoadingDialog.LoadingShow(mContext);
                                        frozenUserRequest(upkId,mypostContent_item.getCigarUser().getPkId(),"1");
                                    }
                                })
                                .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                }).show();
                        adminOPWindow.windowsDismiss((Activity) mContext);
                    }

            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                 final String upkId=cigarApplication.getUserPkId();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                        .setMessage("确定置顶这个帖子吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                // Confirming the pin dialog sends setType "1" for this post.
                                topPostRequest(upkId,mypostContent_item.getPkId(),"1");
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                 final String upkId=cigarApplication.getUserPkId();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                        .setMessage("确定设置这个帖子为精华吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                // Confirming the elite dialog sends setType "2".
                                topPostRequest(upkId,mypostContent_item.getPkId(),"2");
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                 final String upkId=cigarApplication.getUserPkId();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                        .setMessage("确定设置这个帖子为优秀吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                // Confirming the excellent dialog sends setType "4".
                                topPostRequest(upkId,mypostContent_item.getPkId(),"4");
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                 final String upkId=cigarApplication.getUserPkId();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                        .setMessage("确定设置这个帖子为推荐吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                // Confirming the recommend dialog sends setType "3".
                                topPostRequest(upkId,mypostContent_item.getPkId(),"3");
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                 final String upkId=cigarApplication.getUserPkId();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                        .setMessage("确定设置这个帖子为普通吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                // Confirming the ordinary dialog sends setType "-1".
                                topPostRequest(upkId,mypostContent_item.getPkId(),"-1");
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        });

        // showAtLocation takes a parent view, and a new inflation of activity_main is passed for
        // it. The window is placed at the bottom center with no offset.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
        adminOPWindow.showAtLocation(rootView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    /**
     * Two listeners are passed in order. The first shields the author through user/shieldUser
     * after a confirmation that names "@" plus the nickname. The second shields this post through
     * msg/shieldMsg. Both send shieldType "0" and dismiss the window as soon as the dialog opens.
     */
    private void selectShieldWindow(PostContentBean.ContentBean mypostContent_item) {
        mShieldPopupWindow = new ShieldUserOrPostPopupWindow((Activity) mContext, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                final String supkId=mypostContent_item.getCigarUser().getPkId();
                final String nickname=mypostContent_item.getCigarUser().getNickName();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                        .setMessage(mContext.getResources().getString(R.string.text_confireshielduser)+" @"+nickname)
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                ShieldUserRequest(cigarApplication.getUserPkId(),supkId,"0");
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).show();
                mShieldPopupWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                final String mpkId=mypostContent_item.getPkId();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip))
                        .setMessage(mContext.getResources().getString(R.string.text_confireshieldpost))
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                ShieldPostRequest(cigarApplication.getUserPkId(),mpkId,"0");
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).show();
                mShieldPopupWindow.windowsDismiss((Activity) mContext);
            }
        });

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
        mShieldPopupWindow.showAtLocation(rootView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    /*屏蔽用户请求*/
    private void ShieldUserRequest(String upkId,String supkId,String shieldType) {

        // A success shows text_shieldsuccess only. The list is not changed here, so the shielded
        // author's rows stay until the host reloads. Code 1007 shows text_collected, and the other
        // codes follow the shared scheme.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("supkId", supkId));
        params.add(new OkHttpUtils.Param("shieldType", shieldType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/shieldUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_shieldsuccess), Toast.LENGTH_LONG).show();

                    } else if (code == 1007) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    }  else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }

                    }
                    else if (code == -3) {
                        String info = jsonObject.getString("error");
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    }
                    else if (code == 1015) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }
                    else {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

    private void ShieldPostRequest(String upkId,String mpkId,String shieldType) {

        // Same flow as shielding a user, but keyed by the post id sent as "mpkId". A success
        // leaves the row in place.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        params.add(new OkHttpUtils.Param("shieldType", shieldType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/shieldMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_shieldsuccess), Toast.LENGTH_LONG).show();

                    } else if (code == 1007) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    }  else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }

                    }
                    else if (code == -3) {
                        String info = jsonObject.getString("error");
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    }
                    else if (code == 1015) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }
                    else {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

    /**
     * Two listeners are passed in order. Reporting the user opens ReportUserActivity with "@" plus
     * the nickname and the author's id. Reporting the post opens ReportPostActivity with listType
     * and the whole post as JSON under "contentData". Each dismisses the window after starting its
     * screen.
     */
    private void SelectReportWindow(PostContentBean.ContentBean mypostContent_item) {
                mReportPopupWindow=new ReportUserOrPostPopupWindow(((Activity) mContext), new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Button btn=(Button)v;
                        Intent intent=new Intent(mContext,ReportUserActivity.class);
                        intent.putExtra("nickname","@"+mypostContent_item.getCigarUser().getNickName());
                        intent.putExtra("upkId",mypostContent_item.getCigarUser().getPkId());
                        mContext.startActivity(intent);
                        mReportPopupWindow.windowsDismiss((Activity) mContext);
                    }
                }, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Button btn=(Button)v;
                        Intent intent=new Intent(mContext,ReportPostActivity.class);
                        Gson gson = new Gson();
                        String json = gson.toJson(mypostContent_item);
                        intent.putExtra("listType",listType);
                        intent.putExtra("contentData",json);
                        mContext.startActivity(intent);
                        mReportPopupWindow.windowsDismiss((Activity) mContext);
                    }
                });
       View rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
       // Placed like the other bottom windows: a new activity_main view is the parent, at bottom
       // center.
       mReportPopupWindow.showAtLocation(rootView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    /*收藏帖子请求*/
    private void collectPostRequest(String upkId, String mPkId) {

        // Code 0 shows text_collectsuccess and 1007 shows text_collected. The isCollection flag on
        // the post is not touched here, so the popup label and the next tap's choice come from the
        // model as loaded.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/collectMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collectsuccess), Toast.LENGTH_LONG).show();

                    } else if (code == 1007) {
                        //该帖子已被收藏
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    }  else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }

                    }
                    else if (code == -3) {
                        String info = jsonObject.getString("error");
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    }
                    else if (code == 1015) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }
                    else {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

    /*取消收藏帖子请求*/
    private void notCollectPostRequest(String upkId, String mPkId) {

        // Code 0 shows text_cancelsuccess. The other codes, including 1007, follow the same
        // messages as collecting.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteCollect", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                    } else if (code == 1007) {
                        //该帖子已被收藏
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    }  else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                           Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (code == -3) {
                        String info = jsonObject.getString("error");
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    }
                    else if (code == 1015) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }
                    else {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }
    /**
     * The position indexes this adapter's own rows.
     */
    public void removeData(int position) {
        //从列表数据中移除并刷新
        remove(position);
    }

    /*删除自己的帖子*/
    private void deleteMySelfMsg(String upkId, String mPkId, final PostContentBean.ContentBean item) {

        // Used both by authors deleting their own post and by administrators deleting any post;
        // upkId is the acting user. The row is found by the item's position in getData(). The
        // loading dialog is closed in both callbacks, whether or not it was shown.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
               LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                        // The row leaves this adapter's list whatever the host. The switch then
                        // reloads the host list from the server when this adapter belongs to
                        // it, and 5 reloads all four fragments.
                        //从内存中移除该item
                        removeData(getData().indexOf(item));
                        switch (listType)
                        {
                            case 0:
                                if (homePageAllFragment != null) homePageAllFragment.LoadInfo();
                                break;
                            case 1:
                                if (homePageHotFragment != null) homePageHotFragment.LoadInfo();
                                break;
                            case 2:
                                if (homePageEliteFragment != null) homePageEliteFragment.LoadInfo();
                                break;
                            case 3:
                                if (homePageFocusFragment != null) homePageFocusFragment.LoadInfo();
                                break;
                            case 5:
                                homePageAllFragment.LoadInfo();
                                homePageHotFragment.LoadInfo();
                                homePageEliteFragment.LoadInfo();
                                homePageFocusFragment.LoadInfo();
                               break;
                        }
                        // The user's post total is kept locally and lowered by one after each
                        // successful delete of their own post. For example, "12" becomes "11".
                        if (item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                            // getTotalMsg must hold a decimal integer. Otherwise parseInt throws
                            // NumberFormatException, which the JSONException catch below does not
                            // handle.
                            int totalNum = Integer.parseInt(cigarApplication.getUserInfo().getTotalMsg());
                            cigarApplication.setTotalMsg((totalNum - 1) + "");
                        }
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (code == -3) {
                        String info = jsonObject.getString("error");
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    }
                    else if (code == 1015) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }
                    else {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

    /**
     * op_upkId is the acting administrator and upkId the target. setType "0" freezes and "1"
     * unfreezes. Success only shows a toast, so the author's status on the model, and with it the
     * next freeze label, stay as loaded. This method has no 1015 branch; that code takes the
     * generic error path.
     */
    private void frozenUserRequest(String op_upkId, String upkId,String setType) {

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("op_upkId", op_upkId));
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("setType", setType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/frozenUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, "操作成功！", Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (code == -3) {
                        String info = jsonObject.getString("error");
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    }
                    else {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

    /**
     * On success only a toast is shown; the badge shown in the row comes from postTag and changes
     * only when the list reloads. Here -3 falls back to request_logintimeout and 1001 prefers the
     * reply's "error" over request_usernotin.
     */
    private void topPostRequest(String upkId, String mpkId,String setType) {

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        params.add(new OkHttpUtils.Param("setType", setType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/setTopMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, "操作成功！", Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (code == -3) {

                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_logintimeout), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }

                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }

                    }
                    else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

    /**
     * 关注请求
     * focesType 关注类型 0-关注 1-取消关注
     * upkId 当前用户编号
     * fupkId 要关注的用户编号
     */
    private void addFocusUserRequest(final int focesType, String upkId, String fupkId) {

        // The follow count in user info is a string updated on success. With FocusType 1 and a
        // count of "10", a cancel stores "9" and sets the label to follow. A follow from "10"
        // stores "11" and sets the label to cancel. getFocesNum must parse as an integer.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("focesType", focesType + ""));
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("fupkId", fupkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/focesUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        int focusNum = Integer.parseInt(cigarApplication.getUserInfo().getFocesNum());
                        // Any non-zero type is treated as a cancel. FocusType and tv_addfocus
                        // belong to the latest popup, so the flipped value matches the label the
                        // viewer can still tap.
                        if (focesType != 0) {
                            FocusType = 0;
                            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_addfocus));
                            cigarApplication.getUserInfo().setFocesNum((focusNum - 1) + "");
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelfocussuccess), Toast.LENGTH_LONG).show();
                        }
                        else if (focesType == 0)
                        {
                            cigarApplication.getUserInfo().setFocesNum((focusNum+1)+"");
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_focussuccess), Toast.LENGTH_LONG).show();
                            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_cancelfocus));
                            FocusType = 1;
                        }
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (code == -3) {
                        String info = jsonObject.getString("error");
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                    else {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

    /**
     * applyType 0 applies for elite and 1 for the wechat item. Code 0 opens a dialog that matches
     * the type. Code 1012 means an earlier application exists and opens a dialog explaining its
     * state. Other codes follow the shared scheme.
     */
    private void ApplyForEliteRequest(String upkId, String mpkId,Integer applyType) {

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        params.add(new OkHttpUtils.Param("applyType", applyType+""));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/applyForEliteMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                       String info="";
                        // applyType is an Integer, and equals(0) boxes the literal, so the
                        // comparison is by value.
                        if (applyType.equals(0))
                        {
                            info= mContext.getResources().getString(R.string.text_applysuccess);
                        }
                        else {info="感谢您的投稿，我们会尽快审核";}
                       new AlertDialog.Builder(mContext)
                               .setTitle(mContext.getResources().getString(R.string.dialog_tip))
                               .setMessage(info)
                               .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }

                    }
                    else if (code == -3) {
                        String info = jsonObject.getString("error");
                        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                    else if (code == 1012)
                    {
                        // "data" holds a JSON object. getString returns its text, which is parsed
                        // again to read apply_status.
                        String data=jsonObject.getString("data");
                        JSONObject dataobject=new JSONObject(data);
                        String apply_status=dataobject.getString("apply_status");
                        String info="";
                        // apply_status "0" means still under review. "1" means already done, with
                        // the text chosen by applyType. Any other value means rejected. For status
                        // "1" with a type other than 0 or 1, the message stays "".
                        if (apply_status.equals("0"))
                        {
                            info="这条帖子已申请过，正在审核中，请耐心等待";
                        }
                        else if (apply_status.equals("1"))
                        {
                            if (applyType.equals(0))
                            {
                                info="这条帖子已经是精华帖，不需要申请";
                            }
                            else if (applyType.equals(1))
                            {
                                info="这条帖子已经发布到公众号中，感谢您的投稿";
                            }
                        }
                        else
                            {
                                info="这条帖子已申请过，未通过审核，具体原因请查看“我的申请”";
                            }
                        new AlertDialog.Builder(mContext)
                                .setTitle(mContext.getResources().getString(R.string.dialog_tip))
                                .setMessage(info)
                                .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                    else {
                        String error = jsonObject.getString("error");

                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

}
