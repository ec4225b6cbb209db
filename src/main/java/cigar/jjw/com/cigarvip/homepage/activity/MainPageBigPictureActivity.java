/*
 * Shows a full-screen, swipeable gallery of pictures passed in through an Intent, with a row of
 * indicator dots that follows the current page. A caller fills the Intent through one of the start
 * helpers. onCreate then calls getIntentData, which turns the extras into either a list of Uris or
 * a list of URL strings. The list that gets filled decides whether ImageUriAdapter or ImageAdapter
 * backs the ViewPager. Pages load through Glide, and tapping a photo closes the screen. In the URL
 * gallery, a long press stores the page index in PhotoIndex and asks for storage permission;
 * onRequestPermissionsResult then saves that picture through DownLoadImage, using mAdapter's
 * context and list.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerPostBean;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
import cigar.jjw.com.cigarvip.homepage.util.YWActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;
import cigar.jjw.com.cigarvip.optimization.bean.GameCommentBean;
import cigar.jjw.com.cigarvip.tools.DownLoadImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MainPageBigPictureActivity extends YWActivity {
    /**
     * Request code passed to requestPermissions by the long-press listener and matched again in
     * onRequestPermissionsResult.
     */
    public final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Bundle key for saved fragment state; onCreate and onSaveInstanceState remove it whenever
     * clearFragmentsTag returns true.
     */
    private final String BUNDLE_FRAGMENTS_KEY =
            "android:support:fragments";

    /**
     * Extra key for a JSON string, not for a list; getIntentData parses this one string as four
     * different bean types.
     */
    public final String INTENT_IMGURLS = "imgFiles";
    /**
     * Extra key for a String array of picture URLs.
     */
    public final String UPLOAD_IMGURLS = "imgurls";
    /**
     * Raw URL array from the extras; it is copied into imgUrls only when both JSON extras are
     * empty and no Uris were passed.
     */
    private String[] photoUrls;
    /**
     * Parsed from the UPLOAD_IMGURIS strings; stays null when that extra is missing or empty.
     */
    private Uri[] photoUris;
    public final String UPLOAD_IMGURIS = "imguris";
    public final String INTENT_CIGARDETAILPIC = "CigarDetailPic";
    public final String INTENT_POSITION = "position";
    /**
     * Extra key for a Serializable size; when it is present, every page adds a centered ImageView
     * of that width and height.
     */
    public final String INTENT_IMAGESIZE = "imagesize";

    public MainBigPictureImageSize imageSize;

    /**
     * Page shown first and dot selected first; defaults to 0 when the extra is missing.
     */
    private int startPos;

    private boolean isBitmapPic;
    private PostContentBean.ContentBean myMsgContent;
    /**
     * Dots in page order, so index i belongs to page i and onPageSelected can select a dot by the
     * page position alone.
     */
    private List<View> guideViewList = new ArrayList<View>();
    private CigarDetailsInfoBean.CigarDetails cigarDetailPics;
    private MyCigarBoxBean.MyCigarInfo myCigarDetailPic;
    private GameCommentBean.GameCommentInfoBean gamecommentPics;
    private AnswerPostBean.AnswerPostItem answerPostPic;

    //提供引导点的显示
    private LinearLayout guideGroup;


    /**
     * Assigned only in the URL branch of onCreate; onRequestPermissionsResult reads its context
     * and datas.
     */
    private ImageAdapter mAdapter;
    /**
     * Stays -1 until a long press stores the pressed page's position.
     */
    private int PhotoIndex = -1;


    /**
     * getIntentData fills only one of these two lists; onCreate checks imgUris first to pick the
     * adapter and the dot builder.
     */
    private ArrayList<String> imgUrls = new ArrayList<String>();
    private ArrayList<Uri> imgUris = new ArrayList<Uri>();


    /**
     * No-argument constructor, which Android uses when it creates the activity that is shown.
     */
    public MainPageBigPictureActivity(){
        super();
    }

    /**
     * Builds and sends the Intent from inside the constructor with URLs, JSON, position and size.
     * The activity that appears is a separate instance made through the no-argument constructor,
     * so this object only delivers the Intent.
     */
    public MainPageBigPictureActivity(Context context, String[] photoUrls, String imgFiles, int pos, MainBigPictureImageSize imagesize) {
        super();
        Intent intent = new Intent(context, MainPageBigPictureActivity.class);
        intent.putExtra(UPLOAD_IMGURLS, photoUrls);
        intent.putExtra(INTENT_IMGURLS, imgFiles);
        intent.putExtra(INTENT_POSITION, pos);
        intent.putExtra(INTENT_IMAGESIZE, imagesize);
        context.startActivity(intent);
    }

    /**
     * Same as the constructor above, plus Uri strings; when both JSON extras are empty and the Uri
     * array is non-empty, the Uri gallery is used and the URLs are ignored.
     */
    public MainPageBigPictureActivity(Context context, String[] photoUris, String[] photoUrls, String imgFiles,
                                      int pos, MainBigPictureImageSize imagesize) {
        super();
        Intent intent = new Intent(context, MainPageBigPictureActivity.class);
        intent.putExtra(UPLOAD_IMGURIS, photoUris);
        intent.putExtra(UPLOAD_IMGURLS, photoUrls);
        intent.putExtra(INTENT_IMGURLS, imgFiles);
        intent.putExtra(INTENT_POSITION, pos);
        intent.putExtra(INTENT_IMAGESIZE, imagesize);
        context.startActivity(intent);
    }
    /**
     * Starts the gallery with a URL array, a JSON string, a start position and an optional overlay
     * size.
     */
    public void startImagePagerActivity(Context context, String[] photoUrls, String imgFiles, int pos, MainBigPictureImageSize imagesize) {
        Intent intent = new Intent(context, MainPageBigPictureActivity.class);
        intent.putExtra(UPLOAD_IMGURLS, photoUrls);
        intent.putExtra(INTENT_IMGURLS, imgFiles);
        intent.putExtra(INTENT_POSITION, pos);
        intent.putExtra(INTENT_IMAGESIZE, imagesize);
        context.startActivity(intent);
    }

    /**
     * Sends only Uri strings, so getIntentData shows them, provided the array is non-empty.
     */
    public void startImagePagerActivity(Context context, String[] photoUris, int pos, MainBigPictureImageSize imagesize) {
        Intent intent = new Intent(context, MainPageBigPictureActivity.class);
        intent.putExtra(UPLOAD_IMGURIS, photoUris);
        intent.putExtra(INTENT_POSITION, pos);
        intent.putExtra(INTENT_IMAGESIZE, imagesize);
        context.startActivity(intent);
    }
    /**
     * Sends no JSON, so the URL array is shown exactly as given.
     */
    public void startImageInGamePrizeActivity(Context context, String[] photoUrls, int pos, MainBigPictureImageSize imagesize) {
        Intent intent = new Intent(context, MainPageBigPictureActivity.class);
        intent.putExtra(UPLOAD_IMGURLS, photoUrls);
        intent.putExtra(INTENT_POSITION, pos);
        intent.putExtra(INTENT_IMAGESIZE, imagesize);
        context.startActivity(intent);
    }
    /**
     * The argument cigarDetailPic is cigar-detail JSON. It is read back with the INTENT_CIGARDETAILPIC key and
     * parsed as CigarDetails.
     */
    public void startImagePagerActivity1(Context context, String[] photoUrls, String imgFiles,
                                         String cigarDetailPic,int pos, MainBigPictureImageSize imagesize) {
        // If imgFiles is also non-empty, getIntentData takes its list from that JSON and does not
        // use the cigar-detail pictures.
        Intent intent = new Intent(context, MainPageBigPictureActivity.class);
        intent.putExtra(UPLOAD_IMGURLS, photoUrls);
        intent.putExtra(INTENT_IMGURLS, imgFiles);
        intent.putExtra(INTENT_POSITION, pos);
        intent.putExtra(INTENT_IMAGESIZE, imagesize);
        intent.putExtra(INTENT_CIGARDETAILPIC, cigarDetailPic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // clearFragmentsTag returns true here, so any saved fragment-state entry is removed from
        // the restored bundle.
        if (null != savedInstanceState && clearFragmentsTag())
            //清除状态保存的fragment
        {
            savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        setContentView(R.layout.activity_main_page_big_picture);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.bigpicture_pager);
        guideGroup = (LinearLayout) findViewById(R.id.guideGroup);

        // Must run before the adapter is chosen, because it fills startPos, imageSize and the two
        // picture lists.
        getIntentData();

        // The Uri list takes priority. The same test is repeated below to build the dots, so the
        // adapter and the dots always come from the same list.
        if (imgUris != null && imgUris.size() > 0) {
            ImageUriAdapter madapter = new ImageUriAdapter(this);
            madapter.setDatas(imgUris);
            madapter.setImageSize(imageSize);
            mViewPager.setAdapter(madapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // 切换到viewpager选中则显示
                    for (int i = 0; i < guideViewList.size(); i++) {
                        // Selects only the dot whose index equals the page; with three pictures
                        // and position 1, dots 0 and 2 are cleared and dot 1 is selected.
                        guideViewList.get(i).setSelected(i == position);
                    }
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // Runs before any dots exist, so any page-selected callback finds guideViewList empty;
            // addGuideViewUri marks startPos itself.
            mViewPager.setCurrentItem(startPos);
        } else {
            // Only this branch sets mAdapter, which the permission result later reads.
            ImageAdapter madapter = mAdapter = new ImageAdapter(this);
            madapter.setDatas(imgUrls);
            madapter.setImageSize(imageSize);
            mViewPager.setAdapter(madapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // 切换到viewpager选中则显示
                    for (int i = 0; i < guideViewList.size(); i++) {
                        guideViewList.get(i).setSelected(i == position);
                    }
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // The dots are added after this call and get their first selection from startPos in
            // addGuideView.
            mViewPager.setCurrentItem(startPos);
        }
        // Builds one dot per page from whichever list fed the adapter.
        if (imgUris != null && imgUris.size() > 0) {
            addGuideViewUri(guideGroup, startPos, imgUris);
        } else {
            addGuideView(guideGroup, startPos, imgUrls);
        }


    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removes the fragment entry after super has written the state, so that entry is not kept
        // in outState.
        if (null != outState && clearFragmentsTag())
            //清除状态保存的fragment
        {
            outState.remove(BUNDLE_FRAGMENTS_KEY);
        }
    }

    /**
     * Hook for subclasses; returning false keeps the fragment-state entry in both bundles.
     */
    protected boolean clearFragmentsTag() {
        return true;
    }

    /**
     * Called from the photo-tap listeners of both adapters to close the gallery.
     */
    public void finished() {
        finish();
    }

    /**
     * Reads every extra, then fills exactly one list. With empty JSON and empty cigar JSON, Uris
     * win over the URL array; with empty JSON only, cigar pictures are used; otherwise the first
     * non-null list found in the JSON is used.
     */
    private void getIntentData() {
        final Intent intent = getIntent();
        startPos = intent.getIntExtra(INTENT_POSITION, 0);
        // May be null when the extra is absent; the adapters then skip the size overlay.
        imageSize = (MainBigPictureImageSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);
        photoUrls = getIntent().getStringArrayExtra(UPLOAD_IMGURLS);
        String[] imgUris = getIntent().getStringArrayExtra(UPLOAD_IMGURIS);
        // Each string becomes a Uri through Uri.parse, keeping the original order.
        if (imgUris != null && imgUris.length > 0) {
            photoUris = new Uri[imgUris.length];
            for (int i = 0; i < imgUris.length; i++) {
                photoUris[i] = Uri.parse(imgUris[i]);
            }
        }

        String contentDetail = getIntent().getStringExtra(INTENT_IMGURLS);
        // The same JSON is parsed into four unrelated bean types; Gson returns null for a null
        // string, which is why the branch below checks contentDetail before using these.
        myMsgContent = (new Gson().fromJson(contentDetail, PostContentBean.ContentBean.class));
        myCigarDetailPic = (new Gson().fromJson(contentDetail, MyCigarBoxBean.MyCigarInfo.class));
        String cigarDetailPic = getIntent().getStringExtra(INTENT_CIGARDETAILPIC);
        cigarDetailPics = (new Gson().fromJson(cigarDetailPic, CigarDetailsInfoBean.CigarDetails.class));
        gamecommentPics = (new Gson().fromJson(contentDetail, GameCommentBean.GameCommentInfoBean.class));
        answerPostPic = (new Gson().fromJson(contentDetail, AnswerPostBean.AnswerPostItem.class));

        // Missing or empty JSON means the pictures come from the cigar detail, the Uris or the raw
        // URL array.
        if (contentDetail == null || contentDetail.equals("")) {
            if (cigarDetailPic == null || cigarDetailPic.equals("")) {
                if (photoUris != null && photoUris.length > 0) {
                    for (int i = 0; i < photoUris.length; i++) {
                        this.imgUris.add(photoUris[i]);
                    }
                } else {
                    // This case needs the UPLOAD_IMGURLS extra to be present, since its length is
                    // read directly.
                    for (int j = 0; j < photoUrls.length; j++) {
                        imgUrls.add(photoUrls[j]);
                    }
                }
            } else {
                // Cigar detail JSON without a picture list leaves imgUrls empty, and the pager
                // then has no pages.
                if (cigarDetailPics.getCigarPics() != null) {
                    for (int k = 0; k < cigarDetailPics.getCigarPics().size(); k++) {
                        imgUrls.add(cigarDetailPics.getCigarPics().get(k).getPicUrl());
                    }
                }
            }
        } else {
            // The first non-null list wins: if the JSON holds both fileUrls and qaPicUrls, only
            // the fileUrls are shown. If all four are null, imgUrls stays empty.
            if (myMsgContent.getFileUrls() != null) {
                for (int k1 = 0; k1 < myMsgContent.getFileUrls().size(); k1++) {
                    imgUrls.add(myMsgContent.getFileUrls().get(k1).getNetUrl());
                }
            } else if (myCigarDetailPic.getCollectFileUrls()!=null){
                for (int k1 = 0; k1 < myCigarDetailPic.getCollectFileUrls().size(); k1++) {
                    imgUrls.add(myCigarDetailPic.getCollectFileUrls().get(k1).getPicUrl());
                }
            }else if (gamecommentPics.getGameMsgPics() != null){
                for (int k1 = 0; k1 < gamecommentPics.getGameMsgPics().size(); k1++) {
                    imgUrls.add(gamecommentPics.getGameMsgPics().get(k1).getNetUrl());
                }
            }else if (answerPostPic.getQaPicUrls()!=null){
                for (int fileId = 0; fileId<answerPostPic.getQaPicUrls().size(); fileId++){
                    imgUrls.add(answerPostPic.getQaPicUrls().get(fileId).getPicUrl());
                }
            }
        }
    }

    /**
     * Adds one dot per URL into the given layout, sized from the dimension resources with a
     * 10-pixel left margin, and marks only selectPos. An empty or null list adds nothing.
     */
    private void addGuideView(LinearLayout ll, int selectPos, ArrayList<String> urlPaths) {
        if (urlPaths != null && urlPaths.size() > 0) {
            guideViewList.clear();
            for (int i = 0; i < urlPaths.size(); i++) {// 循环加入指示点
                View v = new View(this);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.gudieview_width),
                        getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
                v.setBackgroundResource(R.drawable.star_red);// 设置背景
                v.setSelected(i == selectPos);// 设置默认选中位置
                layout.setMargins(10, 0, 0, 0);// 设置指示点的边距
                ll.addView(v, layout);
                guideViewList.add(v);
            }
        }
    }

    /**
     * Uri version of addGuideView, with the same dot size, margin and starting selection.
     */
    private void addGuideViewUri(LinearLayout ll, int selectPos, ArrayList<Uri> imguris) {
        if (imguris != null && imguris.size() > 0) {
            guideViewList.clear();
            for (int i = 0; i < imguris.size(); i++) {// 循环加入指示点
                View v = new View(this);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.gudieview_width),
                        getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
                v.setBackgroundResource(R.drawable.star_red);// 设置背景
                v.setSelected(i == selectPos);// 设置默认选中位置
                layout.setMargins(10, 0, 0, 0);// 设置指示点的边距
                ll.addView(v, layout);
                guideViewList.add(v);
            }
        }
    }

    /**
     * Pager adapter for the Uri list; its pages match ImageAdapter's except that there is no
     * long-press save.
     */
    private class ImageUriAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<Uri> datas = new ArrayList<Uri>();
        private MainBigPictureImageSize imageSize;

        public void setImageSize(MainBigPictureImageSize imageSize) {
            this.imageSize = imageSize;
        }

        public ImageUriAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null argument is ignored and the empty list is kept; otherwise the caller's list is
         * held as is.
         */
        public void setDatas(List<Uri> datas) {
            if (datas != null) {
                this.datas = datas;
            }
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added at index 0 below; the returned view is the
            // key that isViewFromObject and destroyItem receive.
            View imageLayout = inflater.inflate(R.layout.item_bigpicture, container, false);

            if (imageLayout != null) {
                // Overwritten on every call, so this field refers to the most recently created
                // page, not to the page on screen.
                bigimg_photoView = (PhotoView) imageLayout.findViewById(R.id.expanded_image);
                bigimg_photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finished();
                    }
                });
                // When a size was passed, a centered, center-cropped ImageView of that size is
                // added on top of the page's RelativeLayout root.
                if (imageSize != null) {
                    smallImageView = new ImageView(context);
                    RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight());
                    frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    smallImageView.setLayoutParams(frameParams);
                    smallImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((RelativeLayout) imageLayout).addView(smallImageView);
                }
                // Glide is started only when BaseActivity.isDestroy returns false for the hosting
                // activity.
                if (!BaseActivity.isDestroy((Activity) context)) {
                    // Caches on disk with DiskCacheStrategy.ALL, shows the placeholder until
                    // loading finishes, and first shows a thumbnail at 0.1 of full size.
                    Glide.with(context)
                            .load(datas.get(position))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.picholder))
                            .thumbnail(0.1f)
                            .into(new DrawableImageViewTarget(bigimg_photoView) {
                                // Each callback only delegates to DrawableImageViewTarget, so the
                                // drawable is set on this page's PhotoView.
                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    super.onResourceReady(resource, transition);
                                }
                            });
                }

                container.addView(imageLayout, 0);
            }

            return imageLayout;
        }

        PhotoView bigimg_photoView;
        Bitmap bit;
        private ImageView smallImageView = null;
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                updateUI();
            }
        };

        /**
         * Sets bit on whichever page bigimg_photoView last pointed to.
         */
        private void updateUI() {
            bigimg_photoView.setImageBitmap(bit);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only when both are the same inflated view.
            return view.equals(object);
        }

        @Override
        public Parcelable saveState() {
            // The adapter keeps no state across restores; restoreState likewise ignores what it is
            // given.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while touches are dispatched is printed and treated as an event
        // that was not consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the dot references held by the activity.
        guideViewList.clear();
        super.onDestroy();
    }

    /**
     * Pager adapter for the URL list. It matches ImageUriAdapter but also saves a picture on long
     * press.
     */
    private class ImageAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<String> datas = new ArrayList<String>();
        private MainBigPictureImageSize imageSize;

        public void setImageSize(MainBigPictureImageSize imageSize) {
            this.imageSize = imageSize;
        }

        public ImageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setDatas(List<String> datas) {
            if (datas != null) {
                this.datas = datas;
            }
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.item_bigpicture, container, false);

            if (imageLayout != null) {
                bigimg_photoView = (PhotoView) imageLayout.findViewById(R.id.expanded_image);
                bigimg_photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finished();
                    }
                });
                // A long press keeps the page's index and asks for the permission that
                // onRequestPermissionsResult saves the picture with.
                bigimg_photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // position is the index this page was created for, so the save targets the
                        // pressed page even after further swipes.
                        PhotoIndex = position;
                        ActivityCompat.requestPermissions(MainPageBigPictureActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                        return true;
                    }
                });
                // Same optional overlay as in ImageUriAdapter, sized by imageSize.
                if (imageSize != null) {
                    smallImageView = new ImageView(context);
                    RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight());
                    frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    smallImageView.setLayoutParams(frameParams);
                    smallImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((RelativeLayout) imageLayout).addView(smallImageView);
                }
                // Same Glide request as for Uris, but loads the URL string at this position.
                if (!BaseActivity.isDestroy((Activity) context)) {
                    Glide.with(context)
                            .load(datas.get(position))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.picholder))
                            .thumbnail(0.1f)
                            .into(new DrawableImageViewTarget(bigimg_photoView) {
                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    super.onResourceReady(resource, transition);
                                }
                            });
                }

                container.addView(imageLayout, 0);
            }

            return imageLayout;
        }

        /**
         * Holds the most recently created page's PhotoView; each instantiateItem call replaces it.
         */
        PhotoView bigimg_photoView;
        Bitmap bit;
        private ImageView smallImageView = null;
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                updateUI();
            }
        };

        private void updateUI() {
            bigimg_photoView.setImageBitmap(bit);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so page views are rebuilt from datas after a restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Created on every result, including results for other request codes.
        DownLoadImage downloadImage = new DownLoadImage();
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // grantResults[0] belongs to the single WRITE_EXTERNAL_STORAGE permission requested;
            // on denial nothing is saved.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // PhotoIndex from the last long press selects the URL in mAdapter.datas, which is
                // the same list object as imgUrls. It is saved under
                // CigarApplication.SAVE_REAL_NAME.
                downloadImage.downLoadPhoto(mAdapter.context, mAdapter.datas.get(PhotoIndex), CigarApplication.SAVE_REAL_NAME);
            }
        } else {
            // Other request codes go to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
