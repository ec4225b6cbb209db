/*
 * Shows the appraiser page: a banner scaled to screen width, the user's avatar and nickname, a
 * fixed explanatory text, and an apply button whose look and action follow the judge status in the
 * application's user info. The layout is set in setRootView, and the view setup runs straight
 * after it, so every lookup finds an inflated view. When the button is tapped, a loading dialog
 * shows and a POST is sent to the user/applyJudge endpoint. The callback closes the dialog and
 * turns the reply code into a toast, or into a logout for an invalid token.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity to call setRootView and initWidght, and to route title clicks to onClick.
 */
public class JudgeActivity extends BaseActivity {

    private TextView tv_judgetext;
    private ImageView img_judgetop;
    /**
     * Cached in setRootView and read by both initView and the request callback for user info, the
     * token and logout.
     */
    private CigarApplication cigarApplication;
    private ImageView img_head;
    private TextView tv_judge;
    private TextView tv_nickname;
    private Button btn_apply;
    private LinearLayout linear_not;
    private TextView tv_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_judge);
        // Must be assigned before initView runs, since initView reads user info through this field
        // at once.
        cigarApplication = (CigarApplication) getApplication();
        // Runs after setContentView; earlier, every findViewById in initView would return null.
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_judge));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled here; the apply button gets its own listeners in
        // initView.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView() {

        img_judgetop = findViewById(R.id.img_judgetop);
        // The drawable is decoded once only to read its size, so the banner keeps its aspect ratio
        // at full screen width.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.judge_top);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Float division keeps the fraction: a 750x300 image gives 0.4, and an int division would
        // give 0.
        float ratio = (float)height/(float)width;
        Point screenSize = CigarApplication.getSize(this);
        // The cast needs the banner's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_judgetop.getLayoutParams();
        layoutParams.width = screenSize.x;
        // With ratio 0.4 and a screen width of 1080, the height becomes (int)(1080 * 0.4) = 432.
        layoutParams.height = (int)(layoutParams.width * ratio);
        img_judgetop.setLayoutParams(layoutParams);
        // Glide decodes at the computed size, and thumbnail(0.3f) first shows a version at 30% of
        // that size.
        Glide.with(JudgeActivity.this).load(getResources().getDrawable(R.drawable.judge_top)).override(layoutParams.width,layoutParams.height).thumbnail(0.3f).into(img_judgetop);

        img_head = findViewById(R.id.img_head);
        tv_nickname = findViewById(R.id.tv_nickname);
        // A remote avatar is loaded only when the URL is not null, not the literal "picUrl" and
        // not empty. Otherwise the bundled default head is shown, with the same circle crop.
        if (cigarApplication.getUserInfo().getPicUrl() != null &&
                !cigarApplication.getUserInfo().getPicUrl().equals("picUrl") &&
                !cigarApplication.getUserInfo().getPicUrl().equals("")) {

            // Glide is started only when isDestroy(this) returns false for this activity.
            if(!isDestroy(this)){
                Glide.with(this).load(cigarApplication.getUserInfo().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.drawable.icon_defaulthead)
                        .placeholder(getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into(img_head);

            }

        } else {
            if(!isDestroy(this)){
                Glide.with(this).load(getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into(img_head);
            }
        }
        tv_nickname.setText(cigarApplication.getUserInfo().getNickName());

        linear_not = findViewById(R.id.linear_not);
        // Hidden by default; only status 2 shows it, together with the reviewer's remark.
        linear_not.setVisibility(View.GONE);
        tv_remark = findViewById(R.id.tv_remark);

        btn_apply = findViewById(R.id.btn_apply);

        tv_judge = findViewById(R.id.tv_judge);
        Log.d("JudgeActivity","---------getJudgeStatus---------"+cigarApplication.getUserInfo().getJudgeStatus());
        if (cigarApplication.getUserInfo().getJudgeStatus()!=null) {
            // parseInt throws NumberFormatException if the stored status is not a plain integer,
            // such as an empty string.
            int judgeStatus = Integer.parseInt(cigarApplication.getUserInfo().getJudgeStatus());
            Log.d("JudgeActivity","---------judgeStatus---------"+judgeStatus);
            // Status 0 hides the button, and no listener is attached. A number other than 0, 1, 2
            // or 99 leaves the button as the layout defines it.
            if (judgeStatus == 0) {
                //是鉴赏家
                btn_apply.setVisibility(View.GONE);
                tv_judge.setVisibility(View.VISIBLE);
            } else if (judgeStatus == 1) {
                //审核中
                btn_apply.setVisibility(View.VISIBLE);
                // Status 1 shows a greyed button with no listener attached here, so a tap sends no
                // new request.
                tv_judge.setVisibility(View.GONE);
                btn_apply.setText("审核中");
                btn_apply.setBackground(getResources().getDrawable(R.drawable.transpondbg));
                btn_apply.setTextColor(getResources().getColor(R.color.posttextcolor));
            } else if(judgeStatus == 2){
                //未通过，重新申请
                btn_apply.setBackground(getResources().getDrawable(R.drawable.pinkbg));
                btn_apply.setTextColor(getResources().getColor(R.color.white));
                btn_apply.setVisibility(View.VISIBLE);
                // Status 2 shows the rejection remark and lets the user apply again through the
                // same request as a first application.
                tv_judge.setVisibility(View.GONE);
                btn_apply.setText("未通过，重新申请");
                linear_not.setVisibility(View.VISIBLE);
                tv_remark.setText(cigarApplication.getUserInfo().getJudgeRemark());
                btn_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //申请鉴赏家
                        LoadingDialog.LoadingShow(JudgeActivity.this);
                        applyJudgeRequest(cigarApplication.getUserInfo().getPkId());
                    }
                });
            } else if(judgeStatus==99){
                //不是鉴赏家，可申请
                tv_judge.setVisibility(View.GONE);
                btn_apply.setBackground(getResources().getDrawable(R.drawable.pinkbg));
                btn_apply.setTextColor(getResources().getColor(R.color.white));
                btn_apply.setVisibility(View.VISIBLE);
                btn_apply.setText("申请鉴赏家");
                Log.d("JudgeActivity","-------------申请鉴赏家--------------");
                btn_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("JudgeActivity","-------------点击申请鉴赏家--------------");
                        //申请鉴赏家
                        LoadingDialog.LoadingShow(JudgeActivity.this);
                        applyJudgeRequest(cigarApplication.getUserInfo().getPkId());
                    }
                });
            }
        } else {
            //不是鉴赏家，可申请
            tv_judge.setVisibility(View.GONE);
            btn_apply.setBackground(getResources().getDrawable(R.drawable.pinkbg));
            btn_apply.setTextColor(getResources().getColor(R.color.white));
            btn_apply.setVisibility(View.VISIBLE);
            btn_apply.setText("申请鉴赏家");
            Log.d("JudgeActivity","-------------申请鉴赏家--------------");
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("JudgeActivity","-------------点击申请鉴赏家--------------");
                    //申请鉴赏家
                    LoadingDialog.LoadingShow(JudgeActivity.this);
                    applyJudgeRequest(cigarApplication.getUserInfo().getPkId());
                }
            });
        }

        tv_judgetext = findViewById(R.id.tv_judgetext);
        // The text is built inline in Chinese with embedded line breaks and indent spaces, not
        // read from a string resource.
        tv_judgetext.setText("为了保持APP内容的多样性，灰灰招募首批鉴赏家20名。\n        " +
                "无论你是走过数载的老茄客，亦或是刚刚踏上雪茄学习之旅的萌新，" +
                "乐于把自己所学所得的经验和知识，以及有意思的事儿分享给大家，" +
                "只要满足条件，都可以申请成为鉴赏家!" +
                "\n\n·什么是鉴赏家？\n        鉴赏家是灰灰官方招募的一批超级用户。" +
                "\n\n·鉴赏家能做什么？\n        成为鉴赏家，会拥有闪亮的身份标识，让你在主页的人群中脱颖而出，还可以在特殊节日收到灰灰赠送的鉴赏家特殊礼品或官方限定周边礼品，也会在线下组织聚会时就近邀请参与，还有更多神秘惊喜等待开启…" +
                "\n\n·如何成为鉴赏家？\n        满足以下三个条件，就可以成为灰灰首批鉴赏家：" +
                "\n-  个人等级达到3级；" +
                "\n-  拥有10条官方认证的精华帖子；" +
                "\n-  在雪茄百科中累计评价50款雪茄（认真评价才算数哦）。" +
                "\n\n        静候灰友加入……");
    }

    /**
     * pkId is sent as the "upkId" form parameter, and the user token travels separately through
     * OkHttpUtils.post. The caller must already have shown the loading dialog, which both
     * callbacks close.
     */
    private void applyJudgeRequest(String pkId){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", pkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/applyJudge", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog is closed before parsing, so it closes even when the JSON is
                // malformed.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("myFansList","-----申请鉴赏家结果-----"+response);
                    // getInt throws JSONException when "code" is missing; the catch below then
                    // only logs it, and no toast appears.
                    int retCode = jsonObject.getInt("code");
                    // Code 0 only confirms that the application was received. The screen does not
                    // change to the under-review state until the user info is updated elsewhere.
                    if (retCode == 0) {
                        Toast.makeText(JudgeActivity.this, "申请成功，请耐心等待审核哦~", Toast.LENGTH_LONG).show();
                    } else if (retCode == -1) {
                        String errorReason = jsonObject.getString("error");
                        // An empty "error" string falls back to the generic parameter-error text.
                        // A missing "error" key throws JSONException instead.
                        if(errorReason.isEmpty()){
                            Toast.makeText(JudgeActivity.this, JudgeActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(JudgeActivity.this, errorReason, Toast.LENGTH_LONG).show();
                        }
                    } else if (retCode == -3){
                        //无效token
                        String errorReason = jsonObject.getString("error");
                        Toast.makeText(JudgeActivity.this, errorReason, Toast.LENGTH_LONG).show();
                        // Code -3 means the token is invalid: the server's message is shown first,
                        // then the application's logout-and-login flow is started.
                        cigarApplication.LogoutAndLogin();
                    } else if(retCode == 1001){
                        // Code 1001 shows a fixed resource string and ignores any "error" field.
                        Toast.makeText(JudgeActivity.this,JudgeActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else{
                        //requesterr
                        String errorReason = jsonObject.getString("error");
                        // Any other code follows the same message rule as -1.
                        if(errorReason.isEmpty()){
                            Toast.makeText(JudgeActivity.this, JudgeActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(JudgeActivity.this, errorReason, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the user gets no feedback beyond the
                    // closed dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network or transport failure also closes the dialog and shows a short generic
                // failure toast.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(JudgeActivity.this,JudgeActivity.this.getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },params);
    }

}
