/*
 * Bottom popup of actions for a user's home page or post. Each constructor stores a different set
 * of click listeners and flags, sets showType to 0 or 1, and calls Init. Init decides the
 * visibility, label and listener of seven buttons. It applies its rules in order: showType, then
 * whether curUpkId is the logged-in user, then fromActivity "answerContent", then isFromChat, and
 * each later rule overrides earlier ones for the buttons it touches. Like the sex picker, it dims
 * the activity window to alpha 0.5 on construction and restores 1.0 in its dismiss listener.
 */
package cigar.jjw.com.cigarvip.mine.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

/**
 * 用户主页操作的弹出窗口
 */

public class UserHomePopupWindow extends PopupWindow {
    private static final String TAG = "PhotoPopupWindow";
    private Context mContext;
    private View mView;
    private View.OnClickListener mReportListener,
            mShareListener, mPurviewListener, mRemarkListener,
            mGoHomeListener, mShieldListener, mManagerListener;
    private Activity mActivity;
    /**
     * 0 hides share and leaves remark to later rules, while 1 shows share and hides remark. Every
     * constructor sets one of these two values before Init runs.
     */
    private int showType = -1;//标记显示类型
    /**
     * When true, the purview button is wired to mShieldListener in place of any other listener.
     */
    private boolean isShowShield;//标记是否需要显示屏蔽功能

    /**
     * Only the nine-argument constructor sets this. When true, the separate manager button is
     * shown and wired to mManagerListener.
     */
    private boolean isManager = false;//是否为管理员，如果是的话就添加管理员管理
    /**
     * curUpkId is compared with the logged-in user's id and must not be null. fromActivity is
     * matched against "shield" and "answerContent", and null matches neither.
     */
    private String curUpkId,fromActivity;
    private boolean isFromChat;//是否来自于会话界面
    private CigarApplication cigarApplication;

    /**
     * Stores managerListener as mManagerListener, which the purview button uses only when
     * fromActivity is "answerContent".
     */
    public UserHomePopupWindow(Activity activity, String curUpk,
                               View.OnClickListener reportListener,
                               View.OnClickListener shareListener,String fromActivity,
                               View.OnClickListener managerListener) {
        super(activity);
        this.mContext = activity;
        this.mActivity = activity;
        this.mReportListener = reportListener;
        this.mShareListener = shareListener;
        this.mManagerListener= managerListener;
        this.curUpkId=curUpk;
        this.fromActivity=fromActivity;
        showType = 1;
        Init();
    }


    /**
     * Here the last listener becomes mPurviewListener, which drives the purview button.
     * fromActivity stays null, so the "shield" and "answerContent" rules never apply.
     */
    public UserHomePopupWindow(Activity activity, String curUpk,
                               View.OnClickListener reportListener,
                               View.OnClickListener shareListener,
                               View.OnClickListener managerListener) {
        super(activity);
        this.mContext = activity;
        this.mActivity = activity;
        this.mReportListener = reportListener;
        this.mShareListener = shareListener;
        this.mPurviewListener = managerListener;
        this.curUpkId=curUpk;
        showType = 1;
        Init();
    }
    /**
     * Adds fromActivity to the previous form, so the "shield" and "answerContent" rules can apply.
     */
    public UserHomePopupWindow(Activity activity, String curUpk,String fromActivity,
                               View.OnClickListener reportListener,
                               View.OnClickListener shareListener,
                               View.OnClickListener managerListener) {
        super(activity);
        this.mContext = activity;
        this.mActivity = activity;
        this.mReportListener = reportListener;
        this.mShareListener = shareListener;
        this.mPurviewListener = managerListener;
        this.curUpkId=curUpk;
        this.fromActivity=fromActivity;
        showType = 1;
        Init();
    }
    /**
     * In this showType 0 form, share is hidden and, for another user's page, remark is shown
     * unless fromActivity is "answerContent". With isShowShield true, purview fires
     * shieldListener.
     */
    public UserHomePopupWindow(Activity activity, String curUpk,String fromActivity, boolean isShowShield,
                               View.OnClickListener reportListener, View.OnClickListener shieldListener,
                               View.OnClickListener remarkListener) {
        super(activity);
        this.mContext = activity;
        this.mActivity = activity;
        this.mReportListener = reportListener;
        this.mShieldListener = shieldListener;
        this.mRemarkListener = remarkListener;
        this.curUpkId=curUpk;
        this.isShowShield=isShowShield;
        showType = 0;
        this.fromActivity=fromActivity;
        Init();
    }
    /**
     * Same as the previous form, plus the manager button, which is shown and wired to
     * curManagerListener when isCurManager is true.
     */
    public UserHomePopupWindow(Activity activity, String curUpk, String fromActivity,
                               boolean isShowShield,View.OnClickListener reportListener,
                               View.OnClickListener shieldListener, View.OnClickListener remarkListener,
                               View.OnClickListener curManagerListener, boolean isCurManager) {
        super(activity);
        this.mContext = activity;
        this.mActivity = activity;
        this.mReportListener = reportListener;
        this.mShieldListener = shieldListener;
        this.mRemarkListener = remarkListener;
        this.curUpkId=curUpk;
        this.isShowShield=isShowShield;
        this.showType = 0;
        this.fromActivity=fromActivity;
        this.isManager = isCurManager;
        this.mManagerListener = curManagerListener;
        Init();
    }

    /**
     * In the chat form, when isFromChat is true, share and purview are hidden and go-home is
     * shown; remark stays hidden because showType is 1.
     */
    public UserHomePopupWindow(Activity activity, String curUpk,boolean isFromChat,View.OnClickListener remarkListener,
                               View.OnClickListener reportListener,View.OnClickListener goHomeListener) {
        super(activity);
        this.mContext = activity;
        this.mActivity = activity;
        this.mReportListener = reportListener;
        this.mRemarkListener = remarkListener;
        this.mGoHomeListener=goHomeListener;
        this.curUpkId=curUpk;
        this.showType = 1;
        this.isFromChat=isFromChat;
        Init();
    }

    private void Init() {
        cigarApplication=(CigarApplication)mContext.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_selectuserhome, null);
        Button managerButton = mView.findViewById(R.id.userhome_btn_manager);
        Button reportBtn = mView.findViewById(R.id.userhome_btn_report);//举报或者删除 view中7个按钮
        Button cancelBtn = mView.findViewById(R.id.userhome_btn_cancel);
        Button shareBtn = mView.findViewById(R.id.userhome_btn_share);
        Button purviewBtn = mView.findViewById(R.id.userhome_btn_purview);
        Button remarkBtn = mView.findViewById(R.id.userhome_btn_remark);
        Button goHomeBtn=mView.findViewById(R.id.userhome_btn_gohome);

        // For example, take another user's page opened with the seven-argument constructor,
        // fromActivity "shield" and isShowShield true. Share is hidden (showType 0), purview reads
        // cancel-shield and fires shieldListener, remark is visible, report reads report, and
        // go-home is hidden.
        if (showType == 0) {
            shareBtn.setVisibility(View.GONE);
        } else if (showType == 1) {
            shareBtn.setVisibility(View.VISIBLE);
            remarkBtn.setVisibility(View.GONE);
        }

        //自己的圈子上面 三点点击出来的弹出窗口的显示
        if (curUpkId.equals(cigarApplication.getUserPkId())) {
            purviewBtn.setVisibility(View.VISIBLE);
            purviewBtn.setText(R.string.text_postpurviewset);
            remarkBtn.setVisibility(View.GONE);
            shareBtn.setText(R.string.text_applyforelite);
        } else {//别人的圈子上面的三点浏览权限设置
            shareBtn.setText(R.string.text_setremark);
            purviewBtn.setVisibility(View.VISIBLE);
            Log.d("HomePopupWindoe","---------fromActivity-----------"+fromActivity);

            if(fromActivity!=null&&fromActivity.equals("shield")){
                purviewBtn.setText(R.string.text_cancelshield);
            }else{
                purviewBtn.setText(R.string.text_shield);
            }
            if (showType==1) {
                remarkBtn.setVisibility(View.GONE);
            } else {
                remarkBtn.setVisibility(View.VISIBLE);
            }
        }

        // On the owner's own page, the report button becomes delete.
        if (curUpkId.equals(cigarApplication.getUserPkId())) {
            reportBtn.setText(mContext.getResources().getString(R.string.dialog_delete));
        }else{
            reportBtn.setText(mContext.getResources().getString(R.string.text_report));
        }
        // In the answer context the earlier labels are overridden: remark is hidden, share reads
        // share, and purview is kept only for user type "4", labelled as an admin delete.
        // myUserInfo must be non-null here.
        if(fromActivity!=null&&fromActivity.equals("answerContent")){
            remarkBtn.setVisibility(View.GONE);
            shareBtn.setText(R.string.dialog_share);
            if(cigarApplication.myUserInfo.getUserType().equals("4")){
                purviewBtn.setVisibility(View.VISIBLE);
                purviewBtn.setText("管理员删除");
            }else{
                purviewBtn.setVisibility(View.GONE);
            }
        }
        // This runs after the answer rule, so in chat share and purview are hidden whatever the
        // earlier rules chose.
        if (isFromChat){
            shareBtn.setVisibility(View.GONE);
            purviewBtn.setVisibility(View.GONE);
            goHomeBtn.setVisibility(View.VISIBLE);
        }else{
            goHomeBtn.setVisibility(View.GONE);
        }


        //将所有的监听操作都加到了成员变量里的监听里。
        reportBtn.setOnClickListener(mReportListener);
        // A listener the constructor did not supply stays null, leaving that button with no click
        // action.
        shareBtn.setOnClickListener(mShareListener);
        remarkBtn.setOnClickListener(mRemarkListener);
        goHomeBtn.setOnClickListener(mGoHomeListener);

        // Cancel only dismisses; the dismiss listener restores the alpha.
        cancelBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });

        // The purview listener is chosen in priority order: shieldListener if isShowShield is
        // true, otherwise mManagerListener for "answerContent", otherwise mPurviewListener.
        if (isShowShield)
            purviewBtn.setOnClickListener(mShieldListener);
        else{
            if(fromActivity!=null&&fromActivity.equals("answerContent")){
                purviewBtn.setOnClickListener(mManagerListener);
            }else{
                purviewBtn.setOnClickListener(mPurviewListener);
            }
        }


        if (isManager) {
            managerButton.setVisibility(View.VISIBLE);
            managerButton.setOnClickListener(mManagerListener);
        } else {
            managerButton.setVisibility(View.GONE);
        }


        //设置窗口出现后屏幕的透明度为0.5
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        // The dim is applied during construction, before the popup is shown.
        layoutParams.alpha = 0.5f;
        mActivity.getWindow().setAttributes(layoutParams);
        //设置Popwindow的View
        this.setContentView(mView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus the transparent background lets the back key and outside touches dismiss
        // the popup.
        this.setFocusable(true);
        //设置弹出窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A release above the top of ll_pop, in mView coordinates, dismisses the popup. For
        // example, with ll_pop's top at 500, a release at y 120 closes it and one at y 640 does
        // not. Every touch that reaches mView is consumed.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height=mView.findViewById(R.id.ll_pop).getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        UserHomePopupWindow.this.dismiss();
                        WindowManager.LayoutParams layoutParams= mActivity.getWindow().getAttributes();
                        layoutParams.alpha=1.0f;
                        mActivity.getWindow().setAttributes(layoutParams);
                    }
                }
                return true;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //这一块放在这里很重要，因为无论是点击“取消”键或者点击后退键或者点击窗口以外的地方都是
                //弹出窗口消失的方式，就要更改窗口的透明度为1.0f。
                WindowManager.LayoutParams layoutParams= mActivity.getWindow().getAttributes();
                layoutParams.alpha=1.0f;
                mActivity.getWindow().setAttributes(layoutParams);
            }
        });
    }

}
