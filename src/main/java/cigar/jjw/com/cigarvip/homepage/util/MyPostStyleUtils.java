/*
 * Fills the views of a post entry according to its kind: plain text with @-mentions or emoji, text
 * with a cigar score, text with taste tags, an article card, a picture grid, a forwarded post, and
 * cards for a shared cigar, a collected cigar or a game. Callers choose the method for the post
 * type and pass in the target views. Card methods inflate a layout, fill it from a
 * PostContentBean.ContentBean and append it to the given LinearLayout, so each call adds one more
 * child. Text setters share one rule: the text is passed through the search activity's
 * getColoredGroupName only when that activity exists, reports being in search and holds a
 * non-empty search string. Several text formats pack two parts around the first '&'. Card taps
 * open a detail screen only when the application reports a login, and show a toast otherwise.
 */
package cigar.jjw.com.cigarvip.homepage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTasteBean;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostArticleContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-post state: every method receives its post data and target views, so one instance
 * can fill many rows, and only the three fields below are shared between calls.
 */
public class MyPostStyleUtils {
    /**
     * Passed to readAiteContent by the plain-text method; methods that take their own
     * CigarApplication parameter use that parameter instead, both for login checks and for the
     * taste list.
     */
    private CigarApplication cigarApplication;
    /**
     * Source of the search state. When it is null, every text setter in the class takes the plain
     * branch.
     */
    private MainSearchAllActivity mainSearchAllActivity;
    /**
     * Helper that supplies readAiteContent, readEmojContent, isDestroy and textToMD5. It is a
     * newly constructed instance made here, not the activity that shows the views.
     */
    private BaseActivity baseActivity;

    /**
     * Only this constructor sets the fields, so search highlighting is possible only through an
     * instance built here.
     */
    public MyPostStyleUtils(CigarApplication cigarApplication, MainSearchAllActivity mainSearchAllActivity) {
        this.cigarApplication = cigarApplication;
        this.mainSearchAllActivity = mainSearchAllActivity;
        this.baseActivity = new BaseActivity();
    }

    /**
     * Leaves all three fields null, so every mainSearchAllActivity check falls through to the
     * plain-text branch.
     */
    public MyPostStyleUtils() {

    }

    /**
     * 纯文字
     * @param content
     * @param mContext
     * @param tv_postcontent
     */
    public void onlyTextPostHasAite(String content, Context mContext, TextView tv_postcontent) {
        // Highlighting needs three things at once: an activity reference, isInSearchActivity()
        // returning true and a non-empty search string. Every other combination reaches the same
        // plain setText. In the highlight branch, the builder from readAiteContent is turned into
        // a String. SpannableStringBuilder.toString() keeps the characters but drops the spans, so
        // getColoredGroupName works on plain text.
        if (mainSearchAllActivity != null) {
            if (mainSearchAllActivity.isInSearchActivity()) {
                if (mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                    tv_postcontent.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), baseActivity.readAiteContent(content, mContext, tv_postcontent, cigarApplication).toString()));
                } else {
                    tv_postcontent.setText(baseActivity.readAiteContent(content, mContext, tv_postcontent, cigarApplication));
                }
            } else {
                tv_postcontent.setText(baseActivity.readAiteContent(content, mContext, tv_postcontent, cigarApplication));
            }
        } else {
            tv_postcontent.setText(baseActivity.readAiteContent(content, mContext, tv_postcontent, cigarApplication));
        }
    }

    /**
     * Same three-level search rule as the @-mention variant, but the text goes through
     * readEmojContent. In the highlight branch, only its plain characters reach
     * getColoredGroupName.
     */
    public void onlyTextPostHasEmoj(String content, Context mContext, TextView tv_postcontent) {
        if (mainSearchAllActivity != null) {
            if (mainSearchAllActivity.isInSearchActivity()) {
                if (mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                    tv_postcontent.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), baseActivity.readEmojContent(content, mContext, tv_postcontent).toString()));
                } else {
                    tv_postcontent.setText(baseActivity.readEmojContent(content, mContext, tv_postcontent));
                }
            } else {
                tv_postcontent.setText(baseActivity.readEmojContent(content, mContext, tv_postcontent));
            }
        } else {
            tv_postcontent.setText(baseActivity.readEmojContent(content, mContext, tv_postcontent));
        }

    }

    /**
     * 文字、雪茄评分
     * @param content
     * @param mContext
     * @param ll_postcontentcigarscore
     * @param mainpage_listcontent
     */
    public void TextPostHasCigarScore(String content, Context mContext, LinearLayout ll_postcontentcigarscore, TextView mainpage_listcontent, BaseViewHolder helper, View view) {
        // Expects content as text&score, split at the first '&'. For "Smooth finish&4.5", the part
        // "Smooth finish" goes through readShareContent for '#' topic styling, and "4.5" fills
        // both the score label and the rating bar. The score part has to be a plain decimal
        // number, because it is parsed with new Float.
        ll_postcontentcigarscore.setVisibility(View.VISIBLE);
        if (mainSearchAllActivity != null) {
            if (mainSearchAllActivity.isInSearchActivity()) {
                if (mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                    mainpage_listcontent.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), readShareContent(content.substring(0, content.indexOf("&")), mContext, mainpage_listcontent).toString()));
                } else {
                    mainpage_listcontent.setText(readShareContent(content.substring(0, content.indexOf("&")), mContext, mainpage_listcontent));
                }
            } else {
                mainpage_listcontent.setText(readShareContent(content.substring(0, content.indexOf("&")), mContext, mainpage_listcontent));
            }
        } else {
            mainpage_listcontent.setText(readShareContent(content.substring(0, content.indexOf("&")), mContext, mainpage_listcontent));
        }
        TextView tv_postcigarscore;
        RatingBar ratingBar_mainpagecigarscore;

        // Inside a list adapter, the score views come from the BaseViewHolder. Without a holder,
        // they are looked up under the score layout itself, so that layout must contain both ids.
        if (helper != null){
            tv_postcigarscore = helper.getView(R.id.tv_mainpagelist_score);
            ratingBar_mainpagecigarscore = helper.getView(R.id.ratingBar_mainpagelistcigarscore);
        }else {
            tv_postcigarscore = ll_postcontentcigarscore.findViewById(R.id.tv_mainpagelist_score);
            ratingBar_mainpagecigarscore = ll_postcontentcigarscore.findViewById(R.id.ratingBar_mainpagelistcigarscore);
        }
        // Everything after the first '&', including any later '&', is taken as the score string.
        String cigarScore = content.substring(content.indexOf("&") + 1, content.length());
        tv_postcigarscore.setText(cigarScore);
        // Indicator mode makes the bar display-only, so a touch cannot change the rating shown.
        ratingBar_mainpagecigarscore.setIsIndicator(true);
        ratingBar_mainpagecigarscore.setRating(new Float(cigarScore));
    }

    /**
     * 文字、雪茄评分、味道
     * @param mExtraContent
     * @param mContext
     * @param mainpage_listcontent
     * @param mainpage_cigartastenametab
     * @param cigarApplication
     */
    public void TextPostHasCigarTaste(String mExtraContent, Context mContext, TextView mainpage_listcontent, TagFlowLayout mainpage_cigartastenametab, CigarApplication cigarApplication) {
        // Expects text&tastes, where the part after the first '&' is a comma-separated list of
        // taste codes or names. The tag layout is made visible even when no taste list is loaded;
        // in that case no adapter is set here, so it keeps whatever adapter it had before.
        mainpage_cigartastenametab.setVisibility(View.VISIBLE);
        if (mainSearchAllActivity != null) {
            if (mainSearchAllActivity.isInSearchActivity()) {
                if (mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                    mainpage_listcontent.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), readShareContent(mExtraContent.substring(0, mExtraContent.indexOf("&")), mContext, mainpage_listcontent).toString()));

                } else {
                    mainpage_listcontent.setText(readShareContent(mExtraContent.substring(0, mExtraContent.indexOf("&")), mContext, mainpage_listcontent));
                }

            } else {
                mainpage_listcontent.setText(readShareContent(mExtraContent.substring(0, mExtraContent.indexOf("&")), mContext, mainpage_listcontent));
            }

        } else {
            mainpage_listcontent.setText(readShareContent(mExtraContent.substring(0, mExtraContent.indexOf("&")), mContext, mainpage_listcontent));
        }

        // Taste dictionary held by the application passed in. Tags are built only after it has
        // been loaded.
        CigarTasteBean cigarTasteList = cigarApplication.getCigarTasteList();
        if (cigarTasteList != null) {
            List<String> mValsTaste = new ArrayList<String>();
            String mTaste = mExtraContent.substring(mExtraContent.indexOf("&") + 1);
            mTaste = mTaste.substring(0, mTaste.length());
            // Each token is checked against every dictionary entry. A token equal to an entry's
            // ctype adds that entry's cname; a token equal to a cname adds the token itself. So
            // codes become names and names pass through. With one entry (ctype "2", cname
            // "Woody"), the input "2,Woody,xyz" gives ["Woody", "Woody"]: unknown tokens are
            // dropped, and duplicates are kept as one tag per match.
            String[] taste = mTaste.split(",");
            for (String token : taste) {
                for (int i = 0; i < cigarTasteList.getData().size(); i++) {
                    if (token.equals(cigarTasteList.getData().get(i).getCtype())) {
                        mValsTaste.add(cigarTasteList.getData().get(i).getCname());
                    } else if (token.equals(cigarTasteList.getData().get(i).getCname())) {
                        mValsTaste.add(token);
                    }
                }
            }

            // Each tag inflates cigar_smalltv with the flow layout as parent but not attached, so
            // the XML layout params are generated for that parent while the TagFlowLayout adds the
            // returned view. Every tag gets the pink background and white text.
            mainpage_cigartastenametab.setAdapter(new TagAdapter<String>(mValsTaste) {
                @Override
                public View getView(FlowLayout parent, int position, String ts) {
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.cigar_smalltv, mainpage_cigartastenametab, false);
                    tv.setText(ts);
                    tv.setBackground(mContext.getResources().getDrawable(R.drawable.pinkbg));
                    tv.setTextColor(mContext.getResources().getColor(R.color.white));
                    return tv;
                }
            });

        }
    }

    /**
     * 文章帖子类型
     * @param mExtraContent
     * @param mContext
     * @param mainpage_listcontent
     * @param ll_postcontent
     * @param postContent_item
     * @param cigarApplication
     */
    public void ArticlePost(String mExtraContent, Context mContext, TextView mainpage_listcontent, LinearLayout ll_postcontent, PostContentBean.ContentBean postContent_item, CigarApplication cigarApplication) {
        // 文章样式: the text before the first '&', or all of it when there is none.
        String articleText = mExtraContent.indexOf("&") >= 0 ? mExtraContent.substring(0, mExtraContent.indexOf("&")) : mExtraContent;
        // The article text follows the same search-or-plain rule. Unlike the other text methods,
        // it skips readShareContent, so '#' topics are not styled here.
        if (mainSearchAllActivity != null) {
            if (mainSearchAllActivity.isInSearchActivity()) {
                if (mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                    mainpage_listcontent.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), articleText));
                } else {
                    mainpage_listcontent.setText(articleText);
                }

            } else {
                mainpage_listcontent.setText(articleText);
            }
        } else {
            mainpage_listcontent.setText(articleText);
        }

        // Each call appends another essay card to ll_postcontent, and nothing here removes earlier
        // ones.
        LinearLayout.LayoutParams LPessay = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the root's XML layout params are not applied. The params
        // set next give the card full width and content height.
        View essay_view = LayoutInflater.from(mContext).inflate(R.layout.item_postcontentessay, null);
        essay_view.setLayoutParams(LPessay);
        ll_postcontent.addView(essay_view);
        ImageView img_essayimg = essay_view.findViewById(R.id.img_essayimg);
        TextView tv_essaytitle = essay_view.findViewById(R.id.tv_essaytitle);
        TextView tv_essayintro = essay_view.findViewById(R.id.tv_essayintro);
        // The article title follows the same search-or-plain rule, using the post's getTitle().
        if (mainSearchAllActivity != null) {
            if (mainSearchAllActivity.isInSearchActivity()) {
                if (mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                    tv_essaytitle.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), postContent_item.getTitle()));
                } else {
                    tv_essaytitle.setText(postContent_item.getTitle());
                }

            } else {
                tv_essaytitle.setText(postContent_item.getTitle());
            }
        } else {
            tv_essaytitle.setText(postContent_item.getTitle());
        }
        // Intro text source. Content containing "<html>" takes the HTML route; all other content
        // keeps what follows the first '&'. When there is no '&' at all, indexOf gives -1, the
        // start becomes 0 and the whole text is kept.
        String mContentMark = "";
        // The HTML route takes the span from just after the first "<p>" to the last "</p>". For
        // "<html><p>Hi</p></html>", the start is 6 + 3 = 9 and the end is 11, which gives "Hi".
        // Content with "<html>" but no "<p>" leaves the intro empty.
        if (mExtraContent.indexOf("<html>") >= 0) {
            if (mExtraContent.indexOf("<p>") >= 0) {
                mContentMark = mExtraContent.substring(mExtraContent.indexOf("<p>") + 3, mExtraContent.lastIndexOf("</p>"));
            }
        } else {
            // Plain content keeps everything after the first '&'.
            mContentMark = mExtraContent.substring(mExtraContent.indexOf("&") + 1);
        }
        // Newlines are removed and the ends trimmed before image markup is searched, so the
        // fragments matched below are compared against single-line text.
        mContentMark = mContentMark.replaceAll("\n", "");
        mContentMark = mContentMark.trim();
        // 一篇文章的多张图片路径集合
        List<String> imgList = new ArrayList<>();
        // Thumbnail choice: the first attached file's netUrl with FitCenter. When there are no
        // files, the poster's avatar is used unless it is null, empty or the literal "picUrl";
        // otherwise the default head drawable is used with CenterCrop. Each Glide call runs only
        // when isDestroy reports false for mContext, which is cast to Activity and so must be one.
        if (postContent_item.getFileUrls() != null) {
            for (int i = 0; i < postContent_item.getFileUrls().size(); i++) {
                imgList.add(postContent_item.getFileUrls().get(i).getNetUrl());
            }
            if (imgList.size() > 0) {
                if (!baseActivity.isDestroy((Activity) mContext)) {
                    // FitCenter scales the whole image inside the view without cropping; the
                    // picholder drawable serves as both placeholder and error image.
                    Glide.with(mContext).load(imgList.get(0)).apply(RequestOptions.bitmapTransform(new FitCenter()).error(mContext.getResources().getDrawable(R.drawable.picholder)).placeholder(mContext.getResources().getDrawable(R.drawable.picholder))).into(img_essayimg);
                }
            } else {
                if (postContent_item.getCigarUser().getPicUrl() != null && !postContent_item.getCigarUser().getPicUrl().equals("picUrl") && !postContent_item.getCigarUser().getPicUrl().equals("")) {
                    if (!baseActivity.isDestroy((Activity) mContext)) {
                        Glide.with(mContext).load(postContent_item.getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new FitCenter()).error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))).into(img_essayimg);
                    }
                } else {
                    if (!baseActivity.isDestroy((Activity) mContext)) {
                        // The last fallback loads the default head drawable itself, which is also
                        // its placeholder and error image.
                        Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CenterCrop()).error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))).into(img_essayimg);
                    }
                }
            }
        } else {
            // Reached when getFileUrls() is null. It makes the same avatar-or-default choice as
            // the empty-list case above.
            if (postContent_item.getCigarUser().getPicUrl() != null && !postContent_item.getCigarUser().getPicUrl().equals("picUrl") && !postContent_item.getCigarUser().getPicUrl().equals("")) {
                if (!baseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(postContent_item.getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new FitCenter()).error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))).into(img_essayimg);
                }
            } else {
                if (!baseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CenterCrop()).error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))).into(img_essayimg);
                }
            }
        }
        // Each attached image's embed fragment is swapped for the text_pictext string, so the
        // intro shows a short marker instead of markup. For the URL a.jpg, the fragment searched
        // for is "</p><div class='div_img' align='center'> <img src='a.jpg'/> </div><p>". It must
        // match exactly, spaces and quotes included, and replace changes every occurrence.
        String imgMarkup = "";
        for (int i = 0; i < imgList.size(); i++) {
            imgMarkup = String.format("</p><div class='div_img' align='center'> <img src='%s'/> </div><p>", imgList.get(i)).trim();
            if (mContentMark.indexOf(imgMarkup) >= 0) {
                mContentMark = mContentMark.replace(imgMarkup, mContext.getResources().getString(R.string.text_pictext));
            }
        }
        if (mExtraContent.indexOf("[") >= 0) {
            if (mainSearchAllActivity != null) {
                if (mainSearchAllActivity.isInSearchActivity()) {
                    if (mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                        tv_essayintro.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), mContentMark));
                    } else {
                        tv_essayintro.setText(mContentMark);
                    }

                } else {
                    tv_essayintro.setText(mContentMark);
                }

            } else {
                tv_essayintro.setText(mContentMark);
            }

        } else {
            if (mainSearchAllActivity != null) {
                if (mainSearchAllActivity.isInSearchActivity()) {
                    if (mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                        tv_essayintro.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), mContentMark));
                    } else {
                        tv_essayintro.setText(mContentMark);
                    }

                } else {
                    tv_essayintro.setText(mContentMark);
                }

            } else {
                tv_essayintro.setText(mContentMark);
            }

        }
        // Tapping the intro opens the full article by the post's pkId. A logged-out user only sees
        // a toast.
        tv_essayintro.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    Intent PostArticleIntent = new Intent(mContext, PostArticleContentActivity.class);
                    PostArticleIntent.putExtra("mpkId", postContent_item.getPkId());
                    mContext.startActivity(PostArticleIntent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }

            }
        });
        // Same target and login check as the intro listener, so taps anywhere else on the card
        // behave alike.
        essay_view.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    Intent PostArticleIntent = new Intent(mContext, PostArticleContentActivity.class);
                    PostArticleIntent.putExtra("mpkId", postContent_item.getPkId());
                    mContext.startActivity(PostArticleIntent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * 设置话题文字
     * @param strHTML
     * @return
     */
    public SpannableStringBuilder readShareContent(String strHTML, Context mContext, TextView tv_readAiteContent) {
        // Returns the text with at most one ClickableSpan, whose drawing uses the
        // search_backgroundcolor color without underline. Callers either set the result directly
        // or, in search, pass on its plain toString().
        SpannableStringBuilder spannableString = new SpannableStringBuilder(strHTML);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置话题文字颜色
                ds.setColor(ContextCompat.getColor(mContext, R.color.search_backgroundcolor));
                ds.setUnderlineText(false);
            }
        };
        // Span from the first '#' through the last '#'. For "#Cohiba# nice", indexOf is 0 and
        // lastIndexOf is 7, so count is 8 and the span covers "#Cohiba#". With several topics,
        // everything between the first and last '#' is styled. With a single '#', only that
        // character is styled. Without a '#', the text is returned unstyled.
        if (strHTML.indexOf("#") < 0) {
            return spannableString;
        }
        int count = strHTML.substring(strHTML.indexOf("#"), strHTML.lastIndexOf("#") + 1).length();
        // Only texts containing a '#' switch the TextView to LinkMovementMethod, which lets
        // ClickableSpans receive touches, and set the pressed-highlight color to R.color.touming.
        // Both settings stay on the TextView for any text it shows later.
        tv_readAiteContent.setMovementMethod(LinkMovementMethod.getInstance());
        tv_readAiteContent.setHighlightColor(ContextCompat.getColor(mContext, R.color.touming));
        // Exclusive at both ends: text inserted later at either boundary of the span does not take
        // its style.
        spannableString.setSpan(clickableSpan, strHTML.indexOf("#"), strHTML.indexOf("#") + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 图片帖子
     * @param postContent_item
     * @param mContext
     * @param ll_postcontentpicture
     */
    public void PictureInPost(PostContentBean.ContentBean postContent_item, Context mContext, LinearLayout ll_postcontentpicture) {
        // Requires a non-null file list. With no files, nothing is inflated or added; otherwise
        // one picture card is appended, whose MultiImageView gets mContext and then the file list.
        if (postContent_item.getFileUrls().size() > 0) {
            LinearLayout.LayoutParams LPnineimg = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_postcontentpicture, null);
            view.setLayoutParams(LPnineimg);
            // setPadding takes raw pixels, so this is 10 px of bottom padding, not 10 dp.
            view.setPadding(0, 0, 0, 10);
            ll_postcontentpicture.addView(view);
            MultiImageView multiImgView = view.findViewById(R.id.multiImagView);
            multiImgView.setContext(mContext);
            if (postContent_item.getFileUrls().size() > 0) {
                multiImgView.setList(postContent_item.getFileUrls());
            }
        }
    }

    /**
     * 转发帖子
     * @param postContent_item
     * @param mContext
     * @param ll_postcontentpicture
     * @param listType
     * @param cigarApplication
     */
    public void ResponsePost(PostContentBean.ContentBean postContent_item, Context mContext, LinearLayout ll_postcontentpicture, String listType, CigarApplication cigarApplication) {
        // Builds the forwarded-post box and always appends it to ll_postcontentpicture at the end,
        // whether or not the original message still exists.
        LinearLayout.LayoutParams LPturnspont = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View turnspont_view = LayoutInflater.from(mContext).inflate(R.layout.item_postcontentturnspont, null);
        turnspont_view.setLayoutParams(LPturnspont);
        // 获取控件
        TextView tv_transpondname = turnspont_view.findViewById(R.id.tv_transpondname);
        TextView tv_transpondcontent = turnspont_view.findViewById(R.id.tv_transpondcontent);
        // 设置数据
        if (postContent_item.getTrunMsg() != null && postContent_item.getTrunMsg().getCigarUser() != null) {
            tv_transpondname.setText("@" + postContent_item.getTrunMsg().getCigarUser().getNickName() + ":");
            // First match wins. Content containing textToMD5("cigar") is read as @-mention text.
            // An article (msgType "1" on the outer post, or content containing text_publisheasay)
            // shows its title. Content with '[' goes through readEmojContent, and anything else is
            // shown raw. So a forwarded article whose content also has '[' still shows its title.
            if (postContent_item.getTrunMsg().getContent().contains(baseActivity.textToMD5("cigar"))) {
                tv_transpondcontent.setText(baseActivity.readAiteContent(postContent_item.getTrunMsg().getContent(), mContext, tv_transpondcontent,cigarApplication));
            } else if (postContent_item.getMsgType().equals("1") || postContent_item.getTrunMsg().getContent().contains(mContext.getResources().getString(R.string.text_publisheasay))) {
                tv_transpondcontent.setText(postContent_item.getTrunMsg().getTitle());
            } else if (postContent_item.getTrunMsg().getContent().contains("[")){
                tv_transpondcontent.setText(baseActivity.readEmojContent(postContent_item.getTrunMsg().getContent(), mContext,tv_transpondcontent));
            }else {
                tv_transpondcontent.setText(postContent_item.getTrunMsg().getContent());
            }
            // 点击事件跳转
            turnspont_view.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (cigarApplication.getIsLogin()) {
                        Intent PostContentIntent = new Intent(mContext, PostContentActivity.class);
                        PostContentBean.ContentBean msgData = postContent_item.getTrunMsg();
                        // The whole forwarded message is serialized with Gson and passed as
                        // msgData, together with its own pkId, "content" as fromActivity and the
                        // caller's listType.
                        String msgDataJsonStr = new Gson().toJson(msgData);
                        PostContentIntent.putExtra("fromActivity", "content");
                        PostContentIntent.putExtra("mpkId", postContent_item.getTrunMsg().getPkId());
                        PostContentIntent.putExtra("msgData", msgDataJsonStr);
                        PostContentIntent.putExtra("listType", listType);
                        mContext.startActivity(PostContentIntent);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }

                }
            });
        } else {
            tv_transpondname.setVisibility(View.GONE);
            tv_transpondcontent.setText(mContext.getResources().getString(R.string.text_postisdelete));
        }
        ll_postcontentpicture.addView(turnspont_view);
    }

    /**
     * 分享雪茄型帖子
     * @param postContent_item
     * @param mContext
     * @param ll_postcontentpicture
     * @param cigarApplication
     */
    public void ShareCigarPost(PostContentBean.ContentBean postContent_item, Context mContext, LinearLayout ll_postcontentpicture, CigarApplication cigarApplication) {
        // Builds a cigar card with logo, names, score, rating and a type-specific section, then
        // appends it. setMargins takes raw pixels: 10 above and 10 below.
        LinearLayout.LayoutParams LPsharecigarcard = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_sharecigarcard, null);
        LPsharecigarcard.setMargins(0, 10, 0, 10);
        mView.setLayoutParams(LPsharecigarcard);
        ImageView img_sharecigarbrandpic = mView.findViewById(R.id.img_sharecigarbrandpic);
        // 加载图片
        if (!baseActivity.isDestroy((Activity) mContext)) {
            Glide.with(mContext).load(postContent_item.getCigar().getLogoUrl()).apply(RequestOptions.bitmapTransform(new CenterCrop()).error(mContext.getResources().getDrawable(R.drawable.cigarlogo_holder)).placeholder(mContext.getResources().getDrawable(R.drawable.cigarlogo_holder))).into(img_sharecigarbrandpic);
        }
        // 雪茄名字
        TextView tv_sharecigarbrandname = mView.findViewById(R.id.tv_sharecigarbrandname);
        // 雪茄品牌名
        TextView tv_sharecigarbrandname2 = mView.findViewById(R.id.tv_sharecigarbrandname2);
        tv_sharecigarbrandname.setText(postContent_item.getCigar().getGuanName());
        tv_sharecigarbrandname2.setText(postContent_item.getCigar().getNickName());
        // 雪茄评分
        TextView tv_sharecigarscorenum = mView.findViewById(R.id.tv_sharecigarscorenum);
        // When getGradeNum() is null, the defaults show "0" and an empty bar. Otherwise the label
        // keeps one digit after the first '.': for "4.567", indexOf('.') is 1, the end index is 3
        // and the label is "4.5", cut off rather than rounded. The bar gets the full 4.567, so the
        // value must parse with new Float.
        String mCigarScoreStr = "0";
        Float mratingBarScore = new Float("0");
        if (postContent_item.getCigar().getGradeNum() != null) {
            mCigarScoreStr = postContent_item.getCigar().getGradeNum().substring(0, postContent_item.getCigar().getGradeNum().indexOf(".") + 2);
            mratingBarScore = new Float(postContent_item.getCigar().getGradeNum());

        }
        tv_sharecigarscorenum.setText(mCigarScoreStr);
        RatingBar sharecigarscale_ratingBar = mView.findViewById(R.id.sharecigarscale_ratingBar);
        sharecigarscale_ratingBar.setIsIndicator(true);
        sharecigarscale_ratingBar.setRating(mratingBarScore);

        // The rating bar is resized to the pixel height of the star_grey bitmap with wrap_content
        // width, so its row is as tall as one star image. If decoding returns null, getHeight
        // throws and the catch absorbs it; then, or with a height of 0, the XML size stays. The
        // cast requires the bar's parent to be a LinearLayout.
        int mStarHeight = 0;

        try {
            Bitmap defaultSilverStar = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.star_grey);
            mStarHeight = defaultSilverStar.getHeight();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (mStarHeight != 0) {
            LinearLayout.LayoutParams mRatingBarParam = (LinearLayout.LayoutParams) sharecigarscale_ratingBar.getLayoutParams();
            mRatingBarParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            mRatingBarParam.height = mStarHeight;
            sharecigarscale_ratingBar.setLayoutParams(mRatingBarParam);
        }
        // 通用
        LinearLayout cigarcard_normal = mView.findViewById(R.id.cigarcard_normal);
        // 限量款
        LinearLayout cigarcard_limited = mView.findViewById(R.id.cigarcard_limited);
        // 地域特色
        LinearLayout cigarcard_regional = mView.findViewById(R.id.cigarcard_regional);
        // 分不同的雪茄型进行设置

        String mCigarType = postContent_item.getCigar().getCigarType();
        // cigarType picks one of three sections: "0" is normal, with origin and a price of "-";
        // "1" is limited, with the publish year; "2" is regional, with the publish year and
        // address. Any other value leaves all three at their layout visibility. The type must not
        // be null, since equals is called on it.
        if (mCigarType.equals("0")) {
            cigarcard_normal.setVisibility(View.VISIBLE);
            cigarcard_limited.setVisibility(View.GONE);
            cigarcard_regional.setVisibility(View.GONE);
            //  产地
            TextView tv_sharecigarPlace = mView.findViewById(R.id.tv_sharecigarPlace);
            tv_sharecigarPlace.setText(postContent_item.getCigar().getProduceAddress());
            TextView tv_sharecigarPrice = mView.findViewById(R.id.tv_sharecigarPrice);
            tv_sharecigarPrice.setText("-");
        } else if (mCigarType.equals("1")) {
            cigarcard_normal.setVisibility(View.GONE);
            cigarcard_limited.setVisibility(View.VISIBLE);
            cigarcard_regional.setVisibility(View.GONE);
            //  年份
            TextView tv_sharecigaryear = mView.findViewById(R.id.tv_sharecigaryear);
            tv_sharecigaryear.setText("" + postContent_item.getCigar().getPublishYear());
        } else if (mCigarType.equals("2")) {
            cigarcard_normal.setVisibility(View.GONE);
            cigarcard_limited.setVisibility(View.GONE);
            cigarcard_regional.setVisibility(View.VISIBLE);
            //  地域特色
            TextView tv_regionalyear = mView.findViewById(R.id.tv_regionalyear);
            tv_regionalyear.setText("" + postContent_item.getCigar().getPublishYear());
            TextView tv_regionalplace = mView.findViewById(R.id.tv_regionalplace);
            tv_regionalplace.setText(postContent_item.getCigar().getPublishAddress());

        }

        // Opens the cigar detail with "mainpagelist" as its origin, plus the cigar's pkId and
        // type. Logged-out users get a toast.
        mView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    Intent CigarDetail1Intent = new Intent(mContext, CigarDetail1Activity.class);
                    CigarDetail1Intent.putExtra("cigarDetails", "mainpagelist");
                    CigarDetail1Intent.putExtra("cpkId", postContent_item.getCigar().getPkId());
                    CigarDetail1Intent.putExtra("cigarType", postContent_item.getCigar().getCigarType());
                    mContext.startActivity(CigarDetail1Intent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }

            }
        });

        ll_postcontentpicture.addView(mView);
    }

    /**
     * 分享收藏的雪茄
     * @param postContent_item
     * @param mContext
     * @param ll_postcontentpicture
     * @param cigarApplication
     */
    public void ShareCollectCigarPost(final PostContentBean.ContentBean postContent_item, Context mContext, LinearLayout ll_postcontentpicture, CigarApplication cigarApplication) {
        // Reuses the article card layout for a collected cigar: its logo as the image, its
        // GuanName as the title, and text_yourfile followed by the collection remark as the intro.
        LinearLayout.LayoutParams LPessay = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View essay_view = LayoutInflater.from(mContext).inflate(R.layout.item_postcontentessay, null);
        essay_view.setLayoutParams(LPessay);
        ImageView img_essayimg = essay_view.findViewById(R.id.img_essayimg);
        if (!baseActivity.isDestroy((Activity) mContext)) {
            Glide.with(mContext).load(postContent_item.getCigarColletion().getCigar().getLogoUrl()).apply(RequestOptions.bitmapTransform(new CenterCrop()).error(mContext.getResources().getDrawable(R.drawable.cigarlogo_holder)).placeholder(mContext.getResources().getDrawable(R.drawable.cigarlogo_holder))).into(img_essayimg);
        }
        TextView tv_essaytitle = essay_view.findViewById(R.id.tv_essaytitle);
        tv_essaytitle.setText(postContent_item.getCigarColletion().getCigar().getGuanName());
        TextView tv_essayintro = essay_view.findViewById(R.id.tv_essayintro);
        // The intro is limited to two lines, with an ellipsis at the end when the text is longer.
        tv_essayintro.setMaxLines(2);
        tv_essayintro.setEllipsize(TextUtils.TruncateAt.END);
        tv_essayintro.setText(mContext.getResources().getString(R.string.text_yourfile) + postContent_item.getCigarColletion().getRemark());
        // Opens the box detail with the collection's pkId and the poster's pkId and nick name, so
        // it shows the poster's box rather than the viewer's.
        essay_view.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    Intent MyCigarBoxDetailIntent = new Intent(mContext, MyCigarBoxDetailActivity.class);
                    MyCigarBoxDetailIntent.putExtra("cPkid", postContent_item.getCigarColletion().getPkId());
                    MyCigarBoxDetailIntent.putExtra("uPkid", postContent_item.getCigarUser().getPkId());
                    MyCigarBoxDetailIntent.putExtra("boxUserName", postContent_item.getCigarUser().getNickName());
                    mContext.startActivity(MyCigarBoxDetailIntent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }

            }
        });
        ll_postcontentpicture.addView(essay_view);
    }

    /**
     * 分享游戏型帖子
     * @param postContent_item
     * @param mContext
     * @param ll_postcontentpicture
     * @param cigarApplication
     */
    public void ShareGamePost(final PostContentBean.ContentBean postContent_item, Context mContext, LinearLayout ll_postcontentpicture, CigarApplication cigarApplication) {
        // Builds a game card and appends it. The game needs a start date, an end date and a hot
        // number that are not null, and a non-empty gameFileUrl list whose first entry becomes the
        // picture.
        LinearLayout.LayoutParams LPsharegame = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View sharegame_view = LayoutInflater.from(mContext).inflate(R.layout.item_sharegame, null);
        sharegame_view.setLayoutParams(LPsharegame);
        TextView tv_gametitle = sharegame_view.findViewById(R.id.tv_gametitle);
        if (mainSearchAllActivity != null) {
            if (mainSearchAllActivity.isInSearchActivity()) {
                if (mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {
                    tv_gametitle.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), postContent_item.getCigarGame().getTitle()));
                } else {
                    tv_gametitle.setText(postContent_item.getCigarGame().getTitle());
                }
            } else {
                tv_gametitle.setText(postContent_item.getCigarGame().getTitle());
            }
        } else {
            tv_gametitle.setText(postContent_item.getCigarGame().getTitle());
        }

        TextView tv_gametime = sharegame_view.findViewById(R.id.tv_gametime);
        // 日期
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Long startDate = postContent_item.getCigarGame().getStartDate();
        final Long endDate = postContent_item.getCigarGame().getEndDate();
        tv_gametime.setText(mContext.getResources().getString(R.string.text_gametime) + "" + simpleDateFormat.format(startDate) + "" + mContext.getResources().getString(R.string.text_timeto) + simpleDateFormat.format(endDate));
        TextView tv_gamepeople = sharegame_view.findViewById(R.id.tv_gamepeople);
        // Shown as its decimal string, so a count of 128 reads "128".
        Integer hotNum = postContent_item.getCigarGame().getHotNum();
        tv_gamepeople.setText(hotNum.toString());
        ImageView img_gamepic = sharegame_view.findViewById(R.id.img_gamepic);
        final List<String> gameFileUrlList = postContent_item.getCigarGame().getGameFileUrl();
        if (!baseActivity.isDestroy((Activity) mContext)) {
            Glide.with(mContext).load(gameFileUrlList.get(0)).apply(RequestOptions.bitmapTransform(new CenterCrop()).error(mContext.getResources().getDrawable(R.drawable.picholder)).placeholder(mContext.getResources().getDrawable(R.drawable.picholder))).into(img_gamepic);
        }
        TextView tv_winprize = sharegame_view.findViewById(R.id.tv_winprize);
        // The prize line is always hidden on shared game cards.
        tv_winprize.setVisibility(View.GONE);
        // Opens the game detail with the game's pkId and gameStatus. Logged-out users get a toast.
        sharegame_view.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    Intent MyGameDetailIntent = new Intent(mContext, GameDetailActivity.class);
                    MyGameDetailIntent.putExtra("gpkId", postContent_item.getCigarGame().getPkId());
                    MyGameDetailIntent.putExtra("gameStatus", postContent_item.getCigarGame().getGameStatus());
                    mContext.startActivity(MyGameDetailIntent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }

            }
        });
        ll_postcontentpicture.addView(sharegame_view);
    }

}
