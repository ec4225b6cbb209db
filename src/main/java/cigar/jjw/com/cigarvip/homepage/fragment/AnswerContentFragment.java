/*
 * Shows one question post inside a ViewPager page and, when the post is marked answered, the
 * answer together with the answerer's avatar, level and badges. The host hands the post in through
 * setOstContent, onCreate captures the application object, and onCreateView inflates the layout
 * once and keeps reusing it. Nothing is bound to the widgets until the page first becomes visible:
 * onFragmentVisibleChange then calls initView, which fills every widget from muAnswerItem and
 * attaches the click handlers. Those handlers open the answerer's home page or the level
 * explanation screen, reading the user's id from the same stored post.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerPostBean;
import cigar.jjw.com.cigarvip.homepage.bean.FileUrlsBean;
import cigar.jjw.com.cigarvip.homepage.util.MultiImageView;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AnswerContentFragment extends ViewPagerFragment{
    private TextView tv_posttime_answerc,tv_postname_answerc,tv_postword_answerc;
    private TextView tv_answercontent_title,tv_answercontent_content,tv_answercontent_time,tv_answercontent_score;
    private LinearLayout linear_answercontenttype,linear_answercomment;
    private ImageView img_posthead_answerc;
    /**
     * Read by initView and by every click listener set up there, so it must be assigned before the
     * page first becomes visible.
     */
    public AnswerPostBean.AnswerPostItem muAnswerItem;  //问答帖子内容
    private CigarApplication cigarApplication;
    private BaseActivity baseActivity;
    /**
     * Only stores the reference; the views are not refreshed here, so calling this after initView
     * has already run changes what the click handlers see but not what is displayed.
     */
    public void setOstContent(AnswerPostBean.AnswerPostItem muAnswerItem){
        this.muAnswerItem = muAnswerItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast application supplies the current user's id, resource ids looked up by name, and
        // the shared preferences that hold the explanation URLs.
        cigarApplication=(CigarApplication)getActivity().getApplicationContext();
        // This instance is used only to call readEmojContent when the answer text is shown.
        baseActivity=new BaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across view recreation; before it is returned again it is detached from
        // its old parent, because a View that still has a parent cannot be added to another
        // container.
        if(rootView == null) {
            rootView  = inflater.inflate(R.layout.fragment_answer_content, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // A null tv_answercontent_title marks the views as not yet bound, so initView runs at most
        // once per rootView and the picture block is not inflated twice.
        if(isVisible&&tv_answercontent_title==null){
            initView();
        }
    }

    private void initView(){
        linear_answercomment = (LinearLayout) rootView.findViewById(R.id.linear_answercomment);
        // Both blocks start hidden; the answer block is shown only for answered posts and the
        // picture block only when there are pictures.
        linear_answercomment.setVisibility(View.GONE);
        img_posthead_answerc=(ImageView)rootView.findViewById(R.id.img_posthead_answerc);
        tv_postname_answerc = (TextView) rootView.findViewById(R.id.tv_postname_answerc);
        tv_posttime_answerc = (TextView) rootView.findViewById(R.id.tv_posttime_answerc);
        tv_postword_answerc = (TextView) rootView.findViewById(R.id.tv_postword_answerc);
        linear_answercontenttype = (LinearLayout) rootView.findViewById(R.id.linear_answercontenttype);
        linear_answercontenttype.setVisibility(View.GONE);
        tv_answercontent_title=(TextView)rootView.findViewById(R.id.tv_answercontent_title);
        tv_answercontent_content=(TextView)rootView.findViewById(R.id.tv_answercontent_content);
        tv_answercontent_time=(TextView)rootView.findViewById(R.id.tv_answercontent_time);
        tv_answercontent_score=(TextView)rootView.findViewById(R.id.tv_answercontent_score);
        tv_answercontent_title.setText(muAnswerItem.getTitle());
        // getResources needs the fragment to be attached, so the date is formatted only then;
        // DateFormat.format accepts the Long as milliseconds.
        if (isAdded()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format));
            Long ll_time = muAnswerItem.getCreateDate();
            String str_crtime = simpleDateFormat.format(ll_time);
            tv_answercontent_time.setText(str_crtime);
        }
        tv_answercontent_score.setText(muAnswerItem.getScoreNum());
        String content = muAnswerItem.getContent();
        // The URL strings are collected only to count the pictures; MultiImageView is given the
        // original getQaPicUrls list. For example, three pictures give a size of 3, and one
        // item_postcontentpicture view is added to show them.
        List<String> listPicView = new ArrayList<>();
        for (int l = 0; l < muAnswerItem.getQaPicUrls().size(); l++) {
            listPicView.add(muAnswerItem.getQaPicUrls().get(l).getPicUrl());
        }
        tv_answercontent_content.setText(content);
        if (listPicView.size() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The view is inflated with a null parent, so its layout params are set explicitly on
            // the next line.
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_postcontentpicture, null);
            inflate.setLayoutParams(layoutParams);
            linear_answercontenttype.setVisibility(View.VISIBLE);
            linear_answercontenttype.addView(inflate);
            MultiImageView multiImageView = (MultiImageView) inflate.findViewById(R.id.multiImagView);
            multiImageView.setContext(getActivity());
            if (muAnswerItem.getQaPicUrls().size() > 0) {
                multiImageView.setList(muAnswerItem.getQaPicUrls());
            }
        }
        if(muAnswerItem.getQaStatus().equals("1")) {//帖子状态为已回答
            linear_answercomment.setVisibility(View.VISIBLE);
            // Everything in this branch dereferences getQaComment().getCigarUser() without null
            // checks, so an answered post is expected to carry both.
            tv_postname_answerc.setText(muAnswerItem.getQaComment().getCigarUser().getNickName());
            LinearLayout linear_userinfo_answerc = (LinearLayout)rootView.findViewById(R.id.linear_userinfo_answerc);
            linear_userinfo_answerc.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // A tap opens the answerer's home page only when the answerer is not the
                    // logged-in user; tapping your own answer does nothing.
                    if(!muAnswerItem.getQaComment().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                        Intent intent = new Intent(getActivity(), UsersHomeActivity.class);
                        intent.putExtra("userPkId", muAnswerItem.getQaComment().getCigarUser().getPkId());
                        startActivity(intent);
                    }
                }
            });
            // If the answer has no time, tv_posttime_answerc keeps whatever the layout shows.
            if (muAnswerItem.getQaComment().getCreateDate() != null) {
                if (isAdded()) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format));
                    Long ll_time = muAnswerItem.getQaComment().getCreateDate();
                    String str_crtime = simpleDateFormat.format(ll_time);
                    tv_posttime_answerc.setText(str_crtime);
                }
            }

            // A null URL, an empty URL or the literal text "picUrl" falls back to the default head
            // drawable; both paths crop the image to a circle.
            if (muAnswerItem.getQaComment().getCigarUser().getPicUrl() != null && !muAnswerItem.getQaComment().getCigarUser().getPicUrl().equals("picUrl") && !muAnswerItem.getQaComment().getCigarUser().getPicUrl().equals("")) {
                // Glide is started only while the fragment is attached and BaseActivity.isDestroy
                // reports false for the host activity.
                if (isAdded()&&!BaseActivity.isDestroy(getActivity()))
                    Glide.with(getActivity()).load( muAnswerItem.getQaComment().getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_posthead_answerc);
            } else {
                if (isAdded()&&!BaseActivity.isDestroy(getActivity())) {
                    Glide.with(getActivity()).load(getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_posthead_answerc);
                }
            }
            TextView tv_userlevel = (TextView) rootView.findViewById(R.id.tv_userlevel);
            // A level above zero is shown as "LV." plus the number, so 3 becomes "LV.3"; zero or
            // below hides the label.
            if (muAnswerItem.getQaComment().getCigarUser().getUserLevel() > 0) {
                tv_userlevel.setVisibility(View.VISIBLE);
                tv_userlevel.setText("LV." + muAnswerItem.getQaComment().getCigarUser().getUserLevel());
            } else {
                tv_userlevel.setVisibility(View.GONE);
            }

            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_username);
            // Old badges are cleared so the row only ever holds the badges for the current
            // answerer.
            linearLayout.removeAllViews();
            if (muAnswerItem.getQaComment().getCigarUser().getKnowledgeLevel() > 0) {
                ImageView imageView = new ImageView(getActivity());
                // The drawable name is built from the level, and the light flag picks the plain or
                // g-prefixed name. For level 2 that gives "knowledge_lv2" when lit and
                // "gknowledge_lv2" otherwise, and the name is resolved through getResourceId.
                String knowledge_lv = "knowledge_lv" + muAnswerItem.getQaComment().getCigarUser().getKnowledgeLevel();
                String gknowledge_lv = "gknowledge_lv" + muAnswerItem.getQaComment().getCigarUser().getKnowledgeLevel();
                if (isAdded()) {
                    if(muAnswerItem.getQaComment().getCigarUser().isKnowledgeLight()==true) {
                        imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(knowledge_lv)));
                    }else {
                        imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(gknowledge_lv)));
                    }
                }
                // The ImageView is added even when the fragment is not attached, in which case it
                // has no drawable.
                linearLayout.addView(imageView);
            }
            // Reward badges follow the same naming scheme and are added after the knowledge badge,
            // so the row order is knowledge first, then reward.
            if (muAnswerItem.getQaComment().getCigarUser().getRewardLevel() > 0) {
                ImageView imageView = new ImageView(getActivity());
                String reward_lv = "reward_lv" + muAnswerItem.getQaComment().getCigarUser().getRewardLevel();
                String greward_lv = "greward_lv" + muAnswerItem.getQaComment().getCigarUser().getRewardLevel();
                if (isAdded()) {
                    if(muAnswerItem.getQaComment().getCigarUser().isRewardLight()==true) {
                        imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(reward_lv)));
                    }else {
                        imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(greward_lv)));
                    }
                }
                linearLayout.addView(imageView);
            }
            // Opens the explanation screen with levelType "userlevel"; its URL is read from the
            // explain preferences under the same key and passed as null if nothing was stored.
            tv_userlevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences userLevelInfo = cigarApplication.getExplainInfo();
                    Intent intent = new Intent(getActivity(), UserLevelExplainActivity.class);
                    intent.putExtra("upkid", muAnswerItem.getQaComment().getCigarUser().getPkId());
                    intent.putExtra("levelType", "userlevel");
                    String url = userLevelInfo.getString("userlevel", null);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });

            // A tap anywhere in the badge row opens the same screen but uses the "expertlevel" key
            // for both the type and the URL.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                    Intent intent = new Intent(getActivity(), UserLevelExplainActivity.class);
                    intent.putExtra("upkid", muAnswerItem.getQaComment().getCigarUser().getPkId());
                    intent.putExtra("levelType", "expertlevel");
                    String url = explainInfo.getString("expertlevel", null);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
            //回答内容
            String str_word = muAnswerItem.getQaComment().getContent();
            // Empty answer text leaves the view unchanged; any text containing "[" goes through
            // readEmojContent, and all other text is shown as is.
            if(!str_word.equals("")){
                if(str_word.indexOf("[")>=0){
                    tv_postword_answerc.setText(baseActivity.readEmojContent(str_word, getActivity(), tv_postword_answerc));
                }else{
                    tv_postword_answerc.setText(str_word);
                }
            }
        }else{
            // Any status other than "1" keeps the answer block hidden.
            linear_answercomment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
