/*
 * Compresses a batch of picked images, optionally stamps each one with a logo and the user's
 * nickname and compresses it again, uploads all results in one POST, and hands the returned URLs
 * to the page that started the job as a JSON array. The page type is fixed at construction through
 * mFromPage and the matching typed activity field. UpLoadPic stores the shared state and starts
 * the first Luban pass. Without watermarks, uploadFile runs as soon as every picture is
 * compressed. With watermarks, a worker thread stamps the compressed files and signals MyHandler,
 * which deletes them and runs lastCommpire, and that in turn calls uploadFile. Any failure along
 * the way reaches failUploadPic.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarInfoCorrectionActivity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarInfoSupplementActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishAnswerActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishArticleActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.UploadPicUtil;
import cigar.jjw.com.cigarvip.homepage.util.WaterMaskUtil;
import cigar.jjw.com.cigarvip.mine.activity.AddCigarToMyBoxActivity;
import cigar.jjw.com.cigarvip.mine.activity.ComplainProposeActivity;
import cigar.jjw.com.cigarvip.mine.activity.FeedBackActivity;
import cigar.jjw.com.cigarvip.optimization.activity.PublishJoinGameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Holds the state of one upload job; the file lists, flags and handler are overwritten by each
 * UpLoadPic call, so one instance runs one job at a time.
 */
public class UpLoadPicUtils {

    /**
     * Context used by every compression, toast, file and media-store step; it is set only in
     * UpLoadPic, so deleteLocal and uploadFile need UpLoadPic to have run first.
     */
    private Context mContext;

    /**
     * Application object taken from mContext; it supplies the nickname, the user token for the
     * upload and LogoutAndLogin for code -3.
     */
    private CigarApplication cigarApplication;

    /**
     * Output of the first compression pass; it is filled only when watermarks are on, and its
     * files are deleted once the watermarked copies exist.
     */
    public List<File> mCompressPicFile;
    /**
     * Watermarked bitmaps saved by the worker thread, in the same order as mCompressPicFile; these
     * are the input of the second pass.
     */
    public List<File> mWaterPicFile;
    /**
     * Target directory for both Luban passes, built from CigarApplication.PICTURE_DIR and created
     * on demand in UpLoadPic.
     */
    private File cache_imgFile;

    /**
     * Replaced by the list passed to UpLoadPic; its size is the count that the first pass waits
     * for before moving on.
     */
    public List<Uri> mSelectedUri;

    /**
     * JSON array text of the uploaded URL objects, built after a response with code 0 and passed
     * to most pages' finishUploadPic.
     */
    public String mPicUrlStr;
    /**
     * Recreated on each UpLoadPic call, so it is bound to the looper of the thread that makes that
     * call.
     */
    private MyHandler handler;


    /**
     * Only the field that matches mFromPage is set; the others stay null and are reached only
     * behind the same mFromPage check.
     */
    private PublishPostActivity publishPostActivity;
    private PublishArticleActivity publishArticleActivity;
    private PublishAnswerActivity publishAnswerActivity;
    private AddCigarToMyBoxActivity addCigarToMyBoxActivity;
    private PublishJoinGameActivity publishJoinGameActivity;
    private FeedBackActivity feedBackActivity;
    private ComplainProposeActivity complainProposeActivity;
    private CigarInfoCorrectionActivity cigarInfoCorrectionActivity;
    private CigarInfoSupplementActivity cigarInfoSupplementActivity;

    /**
     * Logo drawable converted to a Bitmap once per job and reused for every watermarked picture.
     */
    private Bitmap water_bitmap;
    /**
     * Nickname of the current user, written onto each picture by addOneWaterMask.
     */
    private String water_nickName;
    /**
     * Chosen per job; it decides whether first-pass outputs go to mCompressPicFile (watermark
     * path) or straight to mLastPicFile (upload path).
     */
    private boolean isAddWater;

    /**
     * Distinct codes for the calling pages; the value given to a constructor picks the activity
     * field, the JSON keys of each URL object and the finishUploadPic overload used.
     */
    public static final int FROM_PUBLISHPOST = 1001;
    public static final int FROM_PUBLISHARTICLE = 1002;
    public static final int FROM_PUBLISHANSWER = 1003;
    public static final int FROM_ADDCIGARTOBOX = 1004;
    public static final int FROM_GAMECOMMENT = 1005;
    public static final int FROM_FEEDBACK = 1006;
    public static final int FROM_LIANXIKEFU = 1007;//联系客服
    public static final int FROM_JIUCUO = 1008;//纠错
    public static final int FROM_BUCHONG = 1009;//补充
    public static final int FROM_ComplainPropose = 1010;

    /**
     * Fixed at construction and read in uploadFile and failUploadPic; the no-argument constructor
     * leaves it 0, which matches none of the codes.
     */
    private int mFromPage;

    /**
     * Context kept by the constructors; the upload steps use mContext from UpLoadPic instead of
     * this one.
     */
    private Context contxt;

    public Context getContxt() {
        return contxt;
    }

    public void setContxt(Context contxt) {
        this.contxt = contxt;
    }

    /**
     * Returns only the post-publishing activity, so it is null for an instance built for any other
     * page.
     */
    public Activity getActivity() {
        return publishPostActivity;
    }

    /**
     * Casts activity to the class that belongs to fromPage, so a mismatched pair throws
     * ClassCastException; FROM_LIANXIKEFU matches no branch and stores nothing.
     */
    public void setActivity(Activity activity, int fromPage) {
        if (fromPage == FROM_PUBLISHPOST) {
            this.publishPostActivity = (PublishPostActivity) activity;
        }
        if (fromPage == FROM_PUBLISHARTICLE) {
            this.publishArticleActivity = (PublishArticleActivity) activity;
        }
        if (fromPage == FROM_PUBLISHANSWER) {
            this.publishAnswerActivity = (PublishAnswerActivity) activity;
        }
        if (fromPage == FROM_ADDCIGARTOBOX) {
            this.addCigarToMyBoxActivity = (AddCigarToMyBoxActivity) activity;
        }
        if (fromPage == FROM_GAMECOMMENT) {
            this.publishJoinGameActivity = (PublishJoinGameActivity) activity;
        }
        if (fromPage == FROM_FEEDBACK) {
            this.feedBackActivity = (FeedBackActivity) activity;
        }
        if (fromPage == FROM_ComplainPropose) {
            this.complainProposeActivity = (ComplainProposeActivity) activity;
        }
        if (fromPage == FROM_JIUCUO) {
            this.cigarInfoCorrectionActivity = (CigarInfoCorrectionActivity) activity;
        }
        if (fromPage == FROM_BUCHONG) {
            this.cigarInfoSupplementActivity = (CigarInfoSupplementActivity) activity;
        }

    }

    /**
     * Leaves mFromPage at 0 and every activity field null, so a successful upload reaches no page
     * callback.
     */
    public UpLoadPicUtils() {
    }

    /**
     * Each typed constructor only records the page code and context, then stores the activity
     * through setActivity; the overloads differ only in the parameter type.
     */
    public UpLoadPicUtils(Context context, PublishPostActivity activity, int fromPage) {
        mFromPage = fromPage;
        setContxt(context);
        setActivity(activity, fromPage);
    }

    public UpLoadPicUtils(Context context, PublishArticleActivity activity, int fromPage) {
        mFromPage = fromPage;
        setContxt(context);
        setActivity(activity, fromPage);
    }

    public UpLoadPicUtils(Context context, PublishAnswerActivity activity, int fromPage) {
        mFromPage = fromPage;
        setContxt(context);
        setActivity(activity, fromPage);
    }

    public UpLoadPicUtils(Context context, AddCigarToMyBoxActivity activity, int fromPage) {
        mFromPage = fromPage;
        setContxt(context);
        setActivity(activity, fromPage);
    }

    public UpLoadPicUtils(Context context, PublishJoinGameActivity activity, int fromPage) {
        mFromPage = fromPage;
        setContxt(context);
        setActivity(activity, fromPage);
    }

    public UpLoadPicUtils(Context context, FeedBackActivity activity, int fromPage) {
        mFromPage = fromPage;
        setContxt(context);
        setActivity(activity, fromPage);
    }

    public UpLoadPicUtils(Context context, ComplainProposeActivity activity, int fromPage) {
        mFromPage = fromPage;
        setContxt(context);
        setActivity(activity, fromPage);
    }

    public UpLoadPicUtils(Context context, CigarInfoCorrectionActivity activity, int fromPage) {
        mFromPage = fromPage;
        setContxt(context);
        setActivity(activity, fromPage);
    }

    public UpLoadPicUtils(Context context, CigarInfoSupplementActivity activity, int fromPage) {
        mFromPage = fromPage;
        setContxt(context);
        setActivity(activity, fromPage);
    }

    /**
     * Entry point of a job: it prepares the logo, the cache directory, the nickname and the flag,
     * then starts compression, which the Luban callbacks carry on.
     */
    public void UpLoadPic(Context context, List<Uri> mSelectedUri, boolean isAddWater) {
        // The handler must exist before the worker thread in startCompressPic can post its
        // completion message.
        handler = new MyHandler(context);
        water_bitmap = new cigar.jjw.com.cigarvip.tools.BitmapUtils()
                .drawable2Bitmap(context.getResources().getDrawable(R.drawable.waterlogo));

        // Both compression passes write here, so the directory is created, parents included,
        // before Luban runs.
        cache_imgFile = new File(CigarApplication.PICTURE_DIR);
        if (!cache_imgFile.exists()) {
            cache_imgFile.mkdirs();
        }

        mContext = context;
        // Casting the application context to CigarApplication assumes the app's Application class
        // is CigarApplication.
        cigarApplication = (CigarApplication) mContext.getApplicationContext();
        water_nickName = cigarApplication.getUserInfo().getNickName();

        // Stored in a field because the Luban callback reads it later, after this method has
        // returned.
        this.isAddWater = isAddWater;

        // The caller's list ends up in the field; later changes the caller makes to that list
        // change the counts that the callbacks compare against.
        this.mSelectedUri = new ArrayList<>();
        this.mSelectedUri = mSelectedUri;

        startCompressPic();
    }

    /**
     * @explain 开始压缩图片是否需要加水印
     */
    public void startCompressPic() {
        // An empty selection starts nothing: no compression, no upload and no callback to the
        // page.
        if (mSelectedUri.size() > 0) {
            this.mCompressPicFile = new ArrayList<>();
            this.mLastPicFile = new ArrayList<>();
            Log.d("UpLoadPicUtils", "-----------mSelectedUri-------------" + mSelectedUri.get(0));
            Log.d("UpLoadPicUtils", "-----------cache_imgFile.toString()-------------" + cache_imgFile.toString());

            // ignoreBy(-1) gives no size threshold, so every accepted file is compressed into
            // cache_imgFile; onSuccess fires once for each output file.
            Luban.with(mContext).load(mSelectedUri).ignoreBy(-1).setTargetDir(cache_imgFile.toString()).filter(new CompressionPredicate() {

                @Override
                public boolean apply(String path) {
                    // Accepts only non-empty paths that do not end in ".gif", checked
                    // case-insensitively.
                    return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                }

            }).setCompressListener(new OnCompressListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    // Outputs are counted, not matched to inputs: the next stage starts when the
                    // count equals the number of selected URIs, and arrival order decides list
                    // order.
                    if (isAddWater) {
                        mCompressPicFile.add(file);
                        Log.d("UpLoadPicUtils", "-----------file-------------" + file);
                        Log.d("UpLoadPicUtils", "-----------file-uri------------" + Uri.fromFile(file));
                        // If any picture fails, onError runs instead of onSuccess for it, so the
                        // count never reaches the total and this stage never starts.
                        if (mSelectedUri.size() == mCompressPicFile.size()) {
                            Log.d("UpLoadPicUtils", "-----------" +
                                    " mCompressPicFile.size()-------------" + mCompressPicFile.size());
                            // Decoding and drawing every bitmap runs off the calling thread; the
                            // result is reported back through the handler instead of being used
                            // here.
                            new Thread() {
                                @Override
                                public void run() {
                                    mWaterPicFile = new ArrayList<>();
                                    for (int i = 0; i < mCompressPicFile.size(); i++) {
                                        // Stamps the logo first, then draws the nickname onto that
                                        // result, so each output carries both marks.
                                        Bitmap bitmap = WaterMaskUtil.createWaterMaskImage(BitmapFactory.decodeFile(mCompressPicFile.get(i).toString()), mContext, water_bitmap);
                                        Bitmap bitmap_resul = WaterMaskUtil.addOneWaterMask(bitmap, mContext, water_nickName);

                                        // Output names come from the list index, so a job of three
                                        // pictures saves "0.JPEG", "1.JPEG" and "2.JPEG" through
                                        // UploadPicUtil.saveBitmap.
                                        File file = UploadPicUtil.saveBitmap(i + ".JPEG", bitmap_resul, mContext);
                                        mWaterPicFile.add(file);
                                    }

                                    // Posted only after all watermarked files are saved, so
                                    // MyHandler can safely delete the first-pass files and start
                                    // the second pass.
                                    Message msg = new Message();
                                    msg.what = 290;
                                    handler.sendMessage(msg);
                                }
                            }.start();
                        }
                    } else {
                        // Without watermarks the first-pass output is already the upload set, so
                        // the second pass is skipped.
                        mLastPicFile.add(file);
                        if (mSelectedUri.size() == mLastPicFile.size()) {
                            //直接上传，无需加水印
                            uploadFile();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Closes the loading dialog before reporting the failure, because no later
                    // step runs for this job.
                    LoadingDialog.LoadingDismiss();
                    e.printStackTrace();
                    Log.d("UpLoad", "-----压缩过程出现问题-------::" + e);
                    failUploadPic();
                }
            }).launch();
        }
    }

    /**
     * Files that uploadFile sends and then deletes; it is filled by the first pass when watermarks
     * are off and by lastCommpire when they are on.
     */
    public List<File> mLastPicFile;

    /**
     * @explain 加水印后的图片再次压缩
     */
    private void lastCommpire() {
        // Reset here because in watermark mode startCompressPic created it empty and left it
        // unused; the upload waits until it holds one file for each watermarked file.
        mLastPicFile = new ArrayList<>();
        Luban.with(mContext)
                .load(mWaterPicFile)
                .ignoreBy(-1)
                .setTargetDir(cache_imgFile.toString())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d("PublishPost", "------压缩完后的路径----------::" + file.toString());
                        mLastPicFile.add(file);
                        // Same counting rule as the first pass: uploadFile runs once, when the
                        // last watermarked file has been recompressed.
                        if (mWaterPicFile.size() == mLastPicFile.size()) {
                            uploadFile();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.LoadingDismiss();
                        e.printStackTrace();
                        failUploadPic();
                    }
                }).launch();
    }

    /**
     * @explain 上传图片
     */
    public void uploadFile() {
        // Builds one multipart part per file, all under the field name "file", in mLastPicFile
        // order, and sends them in a single request authorised by the user token.
        MediaType mediaType;
        RequestBody fileBody;
        List<OkHttpUtils.Param> list = new ArrayList<>();
        for (int i = 0; i < mLastPicFile.size(); i++) {
            mediaType = MediaType.Companion.parse("image/*");
            fileBody = RequestBody.Companion.create(mLastPicFile.get(i), mediaType);
            // The part's file name is the local name, such as a Luban output name, not the
            // original picture's name.
            list.add(new OkHttpUtils.Param("file", mLastPicFile.get(i).getName(), fileBody));
        }

        // The callback reads the JSON body: code 0 carries the URL list in "data", and other codes
        // carry text in "error".
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "file/upload", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("PublishPostActivity", "------图片上传--------" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    // Any non-zero code notifies the page first, and the chain below then picks
                    // the toast.
                    if (code != 0) {
                        failUploadPic();
                    }
                    if (code == 0) {

                        // "data" is read as text and parsed again as a JSON array of URL strings.
                        String data = obj.getString("data");

                        JSONArray jsonArray = new JSONArray(data);

                        JSONArray array = new JSONArray();

                        List<String> imgUrls = new ArrayList<>();

                        List<String> imgPaths = new ArrayList<>();

                        int length = jsonArray.length();
                        // Keys follow the page: the box page gets {picUrl}, game comments get
                        // {netUrl}, feedback, complaint, correction and supplement get {picUrl,
                        // urlType "1"}, and the rest get {netUrl, urlType "1"}; for example, a
                        // post with data ["a","b"] yields two objects of the form {netUrl, urlType
                        // "1"}.
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject obj2 = new JSONObject();
                                // An entry that throws while being built is only printed and left
                                // out, so the array can hold fewer objects than the upload
                                // returned.
                                if (mFromPage == FROM_ADDCIGARTOBOX) {
                                    obj2.put("picUrl", jsonArray.get(i).toString());
                                } else if (mFromPage == FROM_GAMECOMMENT) {
                                    obj2.put("netUrl", jsonArray.get(i).toString());
                                } else if (mFromPage == FROM_FEEDBACK || mFromPage == FROM_ComplainPropose ||
                                        mFromPage == FROM_JIUCUO || mFromPage == FROM_BUCHONG) {
                                    obj2.put("picUrl", jsonArray.get(i).toString());
                                    obj2.put("urlType", "1");
                                } else {
                                    obj2.put("netUrl", jsonArray.get(i).toString());
                                    obj2.put("urlType", "1");
                                }
                                array.put(obj2);
                                // The article page also gets the plain URL lists; imgUrls and
                                // imgPaths hold the same strings.
                                if (mFromPage == FROM_PUBLISHARTICLE) {
                                    imgUrls.add(jsonArray.get(i).toString());
                                    imgPaths.add(jsonArray.get(i).toString());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Local copies are removed only after the server has accepted them;
                        // failure paths keep them on disk.
                        deleteLocal(mLastPicFile);
                        // Built even for pages that take the JSONArray itself, so mPicUrlStr
                        // always reflects the last successful upload.
                        mPicUrlStr = array.toString();

                        if (mFromPage == FROM_PUBLISHPOST) {
                            // 发布动态调用
                            publishPostActivity.finishUploadPic(mPicUrlStr);
                        }

                        if (mFromPage == FROM_PUBLISHARTICLE) {
                            // 发布文章调用
                            publishArticleActivity.finishUploadPic(mPicUrlStr, imgUrls, imgPaths);
                        }

                        if (mFromPage == FROM_PUBLISHANSWER) {
                            // 发布回答调用
                            publishAnswerActivity.finishUploadPic(mPicUrlStr);
                        }

                        // This page receives the JSONArray object instead of its string form.
                        if (mFromPage == FROM_ADDCIGARTOBOX) {
                            // 加入珍藏调用
                            addCigarToMyBoxActivity.finishUploadPic(array);
                        }

                        if (mFromPage == FROM_GAMECOMMENT) {
                            // 发布活动评论调用
                            publishJoinGameActivity.finishUploadPic(mPicUrlStr);
                        }

                        if (mFromPage == FROM_FEEDBACK) {
                            // 发布意见反馈调用
                            feedBackActivity.finishUploadPic(mPicUrlStr);
                        }

                        if (mFromPage == FROM_ComplainPropose) {
                            // 投诉/建议
                            complainProposeActivity.finishUploadPic(mPicUrlStr);
                        }

                        if (mFromPage == FROM_JIUCUO) {
                            // 纠错
                            cigarInfoCorrectionActivity.finishUploadPic(mPicUrlStr);
                        }

                        if (mFromPage == FROM_BUCHONG) {
                            // 补充
                            cigarInfoSupplementActivity.finishUploadPic(mPicUrlStr);
                        }
                    } else if (code == -1) {
                        // An empty "error" falls back to the app's generic parameter-error text.
                        String msg = obj.getString("error");
                        if (msg.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        // The server's message is shown before LogoutAndLogin runs.
                        String msg = obj.getString("error");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        // Code 1001 always shows a fixed string resource and ignores any "error"
                        // text.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // Any other code is handled like -1; getString throws JSONException when
                        // "error" is missing, and the catch below handles that.
                        String msg = obj.getString("error");
                        if (msg.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.LoadingDismiss();
                    failUploadPic();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network failure: dismiss the dialog, show a short generic toast and tell the
                // page, which closes the job.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                failUploadPic();
            }
        }, list);
    }

    /**
     * The box, correction and supplement pages take the add tile out of their grid and disable
     * submit before uploading, so they are told when the upload does not succeed.
     */
    private void failUploadPic() {
        // Reached from onError in either compression pass, from a non-zero code, from a JSON parse
        // error and from a network failure.
        if (mFromPage == FROM_ADDCIGARTOBOX) {
            addCigarToMyBoxActivity.failUploadPic();
        }
        if (mFromPage == FROM_JIUCUO) {
            cigarInfoCorrectionActivity.failUploadPic();
        }
        if (mFromPage == FROM_BUCHONG) {
            cigarInfoSupplementActivity.failUploadPic();
        }
    }


    /**
     * @explain 将图片文件转换为content://media/external/images/media/id的格式
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        // Looks up the media-store row whose DATA column equals the absolute path; with no match
        // it inserts a row for an existing file, and it returns null for a missing file.
        String filePath = imageFile.getAbsolutePath();

        // Only the _ID column is requested, because the id is all that the content URI needs.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // The cursor is closed before the URI is built, and the else branch closes it too, so
            // no path leaves it open.
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Inserting only DATA registers the file; the URI returned by the content resolver
            // becomes the result.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    //将uri转为file
    public File getFileFromUri(Context context, Uri uri) {
        // Copies go to the app's external files "image" directory; mkdir creates only that last
        // level.
        File appDir = context.getExternalFilesDir("image");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = null;
        try {
            // The target File is created before the copy starts, so if the copy fails, the
            // partly written File is deleted and null is returned.
            file = new File(appDir.getAbsolutePath()
                    + File.separator + System.currentTimeMillis() + ".JPEG");
            try (InputStream is = context.getContentResolver().openInputStream(uri);
                 FileOutputStream os = new FileOutputStream(file)) {
                // Streams through a 1 KB buffer until read returns -1, so a file of any size is
                // copied without loading it whole.
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        return file == null ? null : file;
    }

    /**
     * 删除本地文件
     *
     * @param mFiles
     */
    public void deleteLocal(List<File> mFiles) {
        // Only entries that exist and are regular files are deleted; others are skipped, and each
        // deleted path is also cleared from the media store.
        for (int i = 0; i < mFiles.size(); i++) {
            File file = mFiles.get(i);
            if (file.exists() && file.isFile()) {
                file.delete();
                // Uses mContext instead of a parameter, so it needs UpLoadPic to have run on this
                // instance.
                updateFileFromDatabase(mContext, file.toString());
            }
        }

    }

    // 从媒体库中删除路径以 path 开头的图片记录
    public void updateFileFromDatabase(Context context, String path) {
        // DATA is the absolute-path column, matched with LIKE against the given path.
        String where = MediaStore.Images.Media.DATA + " like ?";
        // The trailing "%" makes this a prefix match, so "/a/1.JPEG" also removes a record for
        // "/a/1.JPEG.tmp". Any "%" or "_" inside the path also acts as a wildcard.
        // A host that refuses a delete by _data (later target SDKs) leaves the upload job going on.
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{path + "%"});
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the watermark stage's completion from the worker thread onto the handler's looper,
     * where the second compression pass starts.
     */
    private class MyHandler extends Handler {

        WeakReference<Context> weakReference;

        public MyHandler(Context context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // 290 is the only code handled, matching what the watermark thread sends; any other
            // message is ignored.
            if (msg.what == 290) {
                deleteLocal(mCompressPicFile);
                lastCommpire();
            }
        }
    }

}
