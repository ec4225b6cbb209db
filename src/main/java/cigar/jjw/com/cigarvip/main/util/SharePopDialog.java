/*
 * Shows a bottom share sheet for one of several screens and passes the chosen share target back to
 * that screen's getPicAndShare method. A constructor stores two codes, myShareType and sharefrom,
 * and hands the screen to setActivity, which keeps it in the one field chosen by myShareType (and,
 * for SharePost, also by sharefrom). showDialog must then be called: it builds the dialog, starts
 * the entrance animations and attaches this object as the click listener of the five share rows
 * and the cancel button. onClick dismisses the dialog and uses the same pair of codes to reach the
 * stored screen, passing a target code from 0 to 4.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostArticleContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.mine.activity.MineCollectPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MineLikePostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxDetailActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.ShieldPostListActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;

/**
 * The two codes are set only by the constructor and are read again on every click. setActivity's
 * parameters shadow those fields without updating them, so a later setActivity call with different
 * codes changes which field is filled but not which branch onClick takes.
 */
public class SharePopDialog implements View.OnClickListener {

    /**
     * A new Dialog is created by each showDialog call, and this field is null before the first
     * one. The click listeners are attached only in showDialog, so onClick never runs while this
     * is still unset.
     */
    private Dialog dialog;
    private View dialogView;
    /**
     * setActivity fills at most one of these per-screen references and the rest stay null. onClick
     * dereferences the one chosen by the same codes, so codes and stored field must agree.
     * mainSearchAllActivity is shared by type 104 and by SharePost with sharefrom 8.
     */
    private CigarDetail1Activity cigarDetail1Activity;
    private MyCigarBoxDetailActivity myCigarBoxDetailActivity;
    private MyCigarBoxActivity myCigarBoxActivity;
    private GameDetailActivity gameDetailActivity;
    private MainSearchAllActivity mainSearchAllActivity;
    private PostContentActivity postContentActivity;
    private PostArticleContentActivity postArticleContentActivity;
    private UsersHomeActivity usersHomeActivity;
    private MineLikePostActivity mineLikePostActivity;
    private MineCollectPostActivity mineCollectPostActivity;
    private ShieldPostListActivity shieldPostListActivity;
    private MyPostActivity myPostActivity;
    /**
     * These are the type codes passed as myShareType. The fields are not final, so the switch in
     * setActivity and the checks in onClick compare against the literal numbers. showDialog's
     * visibility check reads the fields, so reassigning one would make it disagree with those
     * comparisons.
     */
    public static int ShareCigarMuseum = 101;
    public static int ShareMyCigar = 102;
    public static int ShareMyCigarBox = 103;
    public static int ShareSearchCigar = 104;
    public static int SharePost = 201;
    public static int ShareAnswer = 202;
    public static int ShareGame = 301;
    //number--1：post，2：postarticle，3：users，4：mylike，5：mycollect，6：shieldpost，7：mypost
    //        8: mainsearchall，other: maindefault
    private int sharefrom;
    /**
     * This fixes which stored screen is used, whether the in-app row is visible, and which branch
     * each click takes.
     */
    private int myShareType;

    /**
     * Each overload only narrows the static type of the screen. Where it is stored is decided by
     * myShareType in setActivity, so passing a CigarDetail1Activity with 102, for example, makes
     * the cast to MyCigarBoxDetailActivity throw ClassCastException.
     */
    public SharePopDialog(CigarDetail1Activity cigarDetail1Activity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(cigarDetail1Activity, sharefrom, myShareType);
    }

    public SharePopDialog(MyCigarBoxDetailActivity myCigarBoxDetailActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(myCigarBoxDetailActivity, sharefrom, myShareType);
    }

    public SharePopDialog(MyCigarBoxActivity myCigarBoxActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(myCigarBoxActivity, sharefrom, myShareType);
    }
    public SharePopDialog(MainSearchAllActivity mainSearchAllActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(mainSearchAllActivity, sharefrom, myShareType);
    }

    public SharePopDialog(PostContentActivity postContentActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(postContentActivity, sharefrom, myShareType);
    }

    public SharePopDialog(PostArticleContentActivity postArticleContentActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(postArticleContentActivity, sharefrom, myShareType);
    }

    public SharePopDialog(UsersHomeActivity usersHomeActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(usersHomeActivity, sharefrom, myShareType);
    }

    public SharePopDialog(MineLikePostActivity mineLikePostActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(mineLikePostActivity, sharefrom, myShareType);
    }

    public SharePopDialog(MineCollectPostActivity mineCollectPostActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(mineCollectPostActivity, sharefrom, myShareType);
    }

    public SharePopDialog(ShieldPostListActivity shieldPostListActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(shieldPostListActivity, sharefrom, myShareType);
    }

    public SharePopDialog(MyPostActivity myPostActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(myPostActivity, sharefrom, myShareType);
    }

    /**
     * This screen is reached through the fallback in setActivity, that is, myShareType 201 with
     * sharefrom outside 1 to 8, for example 0 or 9.
     */
    public SharePopDialog(MainActivity mainActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(mainActivity, sharefrom, myShareType);
    }

    private MainActivity mainActivity;

    /**
     * This pairs with myShareType 202 (ShareAnswer), a type whose in-app share row showDialog
     * hides.
     */
    public SharePopDialog(PostAnswerContentActivity postAnswerContentActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(postAnswerContentActivity, sharefrom, myShareType);
    }

    private PostAnswerContentActivity postAnswerContentActivity;

    /**
     * This pairs with myShareType 301 (ShareGame), which has no sharefrom sub-cases.
     */
    public SharePopDialog(GameDetailActivity gameDetailActivity, int sharefrom, int myShareType) {
        this.sharefrom = sharefrom;
        this.myShareType = myShareType;
        setActivity(gameDetailActivity, sharefrom, myShareType);
    }

    /**
     * Casts the screen to the class that the codes imply and stores it. A myShareType outside the
     * listed cases stores nothing. The sheet still shows, but every share tap then only dismisses
     * it, because onClick finds no matching branch.
     */
    public void setActivity(Activity activity, int sharefrom, int myShareType) {
        switch (myShareType) {
            case 101:
                cigarDetail1Activity = (CigarDetail1Activity) activity;
                break;
            case 102:
                myCigarBoxDetailActivity = (MyCigarBoxDetailActivity) activity;
                break;
            case 103:
                myCigarBoxActivity = (MyCigarBoxActivity) activity;
                break;
            case 104:
                mainSearchAllActivity = (MainSearchAllActivity) activity;
                break;
            case 301:
                gameDetailActivity = (GameDetailActivity) activity;
                break;
            case 201:
                // The order matches onClick: 1 to 8 map to the listed screens, and anything else,
                // including 0 or a negative number, falls through to MainActivity.
                if (sharefrom == 1) {
                    postContentActivity = (PostContentActivity) activity;
                } else if (sharefrom == 2) {
                    postArticleContentActivity = (PostArticleContentActivity) activity;
                } else if (sharefrom == 3) {
                    usersHomeActivity = (UsersHomeActivity) activity;
                } else if (sharefrom == 4) {
                    mineLikePostActivity = (MineLikePostActivity) activity;
                } else if (sharefrom == 5) {
                    mineCollectPostActivity = (MineCollectPostActivity) activity;
                } else if (sharefrom == 6) {
                    shieldPostListActivity = (ShieldPostListActivity) activity;
                } else if (sharefrom == 7) {
                    myPostActivity = (MyPostActivity) activity;
                } else if (sharefrom == 8) {
                    mainSearchAllActivity = (MainSearchAllActivity) activity;
                } else {
                    mainActivity = (MainActivity) activity;
                }
                break;
            case 202:
                postAnswerContentActivity = (PostAnswerContentActivity) activity;
                break;
        }
    }

    /**
     * The activity passed here supplies the dialog's context and the screen width, and it need not
     * be the one stored by the constructor. popListView and ll_up are looked up before the
     * animations start because both animation methods read them.
     */
    public void showDialog(Activity activity) {
        Log.d("SharePopDialog", "------activity----" + activity);
        dialog = new Dialog(activity, R.style.dialog_loading_bar_no_frame);
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_v, null);
        popListView = (LinearLayout) dialogView.findViewById(R.id.popListView);
        ll_up = (RelativeLayout) dialogView.findViewById(R.id.ll_up);
        dialog.setContentView(dialogView);
        // Tapping outside the sheet or pressing back closes it without calling any getPicAndShare.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the sheet to the bottom edge and sets its width to the full display width,
            // for example 1080 when the display metrics report 1080 px.
            lp.gravity = Gravity.BOTTOM;
            lp.width = getScreenPixelsWidth(activity);
            // This window animation applies to the dialog window as a whole, separately from the
            // animations on views inside the layout that start below.
            window.setWindowAnimations(R.style.popwindow_anim_style);
        }
        dialog.show();
        // The container bounce and the staggered row entrance start together. Both use
        // animDuration, but the rows also add their start delays.
        startAnimLayout();
        startAnim();
        linear_sharetoinside = (LinearLayout) dialogView.findViewById(R.id.linear_sharetoinside);
        linear_sharetopyq = (LinearLayout) dialogView.findViewById(R.id.linear_sharetopyq);
        linear_sharetowx = (LinearLayout) dialogView.findViewById(R.id.linear_sharetowx);
        linear_sharetoqq = (LinearLayout) dialogView.findViewById(R.id.linear_sharetoqq);
        linear_sharetoqzone = (LinearLayout) dialogView.findViewById(R.id.linear_sharetoqzone);
        btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
        // One listener serves all six views, and onClick tells them apart by view id.
        linear_sharetoinside.setOnClickListener(this);
        linear_sharetopyq.setOnClickListener(this);
        linear_sharetowx.setOnClickListener(this);
        linear_sharetoqq.setOnClickListener(this);
        linear_sharetoqzone.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // The in-app row is hidden for types 202, 103 and 102 and shown for all others. onClick
        // still has branches for these types under the in-app id, but a hidden row receives no
        // taps.
        if (myShareType == ShareAnswer || myShareType == ShareMyCigarBox || myShareType == ShareMyCigar) {
            linear_sharetoinside.setVisibility(View.GONE);
        } else {
            linear_sharetoinside.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the width in pixels, taken from the given context's resources.
     */
    private int getScreenPixelsWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * This duration is shared by the container animation and each row animation. The 100 ms
     * stagger between rows is added on top of it in startAnim.
     */
    private int animDuration = 500;//动画执行时间
    private LinearLayout popListView;//pop容器
    private RelativeLayout ll_up;//向上动画容器
    public LinearLayout linear_sharetoinside, linear_sharetopyq, linear_sharetowx, linear_sharetoqq, linear_sharetoqzone;
    public TextView btn_cancel;

    /**
     * 初始化布局动画，告诉其如何执行动画
     */
    private void startAnimLayout() {
        // The three keyframes make the value dip from 1 to 0 and come back, so the container moves
        // down by up to 20 px and returns to rest. The overshoot interpolator can push the
        // fraction past its end near the finish, which lifts the container slightly above rest
        // before it settles.
        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f, 1.0f);
        animator.setDuration(animDuration);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The offset is in pixels: value 0.5 gives 10 px, and value 0 gives the full 20 px.
                ll_up.setTranslationY((1 - value) * 20);
            }
        });
        animator.start();
    }

    /**
     * view动画
     */
    private void startAnim() {
        // This is the number of rows to animate. With zero children, both loops do nothing.
        int count = popListView.getChildCount();
        //动画执行前将所有view设为初始状态
        for (int i = 0; i < count; i++) {
            View child = popListView.getChildAt(i);
            // Without this first pass, rows waiting on a start delay would appear at their rest
            // position until their own animator began.
            child.setTranslationY(600);
            child.setAlpha(0);
        }
        //设置view的动画
        long delay = 0;
        for (int i = 0; i < count; i++) {
            final View child = popListView.getChildAt(i);
            // The value falls from 1 to 0. At 0.5 a row sits 300 px below rest with alpha 0.5, and
            // at 0 it is at rest and opaque. The overshoot briefly carries the value below 0,
            // moving the row a little above rest.
            final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f);
            animator.setDuration(animDuration);
            animator.setInterpolator(new OvershootInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    child.setTranslationY(600 * value);
                    child.setAlpha(1 - value);
                }
            });
            // Each row waits 100 ms longer than the one before, so row i starts after i*100 ms.
            // With five children, the last would start at 400 ms and finish at 900 ms.
            animator.setStartDelay(delay);
            animator.start();
            delay += 100;
        }
    }

    //分享，number--0：inside，1：朋友圈，2：微信，3：qq，4：qq空间
    @Override
    public void onClick(View v) {
        // Every share branch follows the same steps. It skips the tap when isFastClick() reports
        // true, dismisses the dialog, then calls getPicAndShare on the screen picked by
        // myShareType and sharefrom, mirroring setActivity.
        switch (v.getId()) {
            case R.id.linear_sharetoinside: {
                //inside
                if (!OnMultiClickListener.isFastClick()) {
                    // Dismissal comes before the share call, so the sheet is already closing when
                    // the screen starts its share work.
                    dialog.dismiss();
                    if (myShareType == 101) {
                        cigarDetail1Activity.getPicAndShare(0);
                    } else if (myShareType == 102) {
                        myCigarBoxDetailActivity.getPicAndShare(0);
                    } else if (myShareType == 103) {
                        myCigarBoxActivity.getPicAndShare(0);
                    } else if (myShareType == 104) {
                        // Type 104 and SharePost with sharefrom 8 both land in
                        // mainSearchAllActivity, so both paths reach the same method.
                        mainSearchAllActivity.getPicAndShare(0);
                    } else if (myShareType == 201) {
                        if (sharefrom == 1) {
                            postContentActivity.getPicAndShare(0);
                        } else if (sharefrom == 2) {
                            postArticleContentActivity.getPicAndShare(0);
                        } else if (sharefrom == 3) {
                            usersHomeActivity.getPicAndShare(0);
                        } else if (sharefrom == 4) {
                            mineLikePostActivity.getPicAndShare(0);
                        } else if (sharefrom == 5) {
                            mineCollectPostActivity.getPicAndShare(0);
                        } else if (sharefrom == 6) {
                            shieldPostListActivity.getPicAndShare(0);
                        } else if (sharefrom == 7) {
                            myPostActivity.getPicAndShare(0);
                        } else if (sharefrom == 8) {
                            mainSearchAllActivity.getPicAndShare(0);
                        } else {
                            // This is the fallback for any sharefrom outside 1 to 8, matching
                            // setActivity.
                            mainActivity.getPicAndShare(0);
                        }
                    } else if (myShareType == 202) {
                        postAnswerContentActivity.getPicAndShare(0);
                    } else if (myShareType == 301) {
                        // A myShareType that matches none of these branches only dismisses the
                        // sheet.
                        gameDetailActivity.getPicAndShare(0);
                    }
                }
                break;
            }
            // Passes target 2. The codes follow the legend above onClick, not the order of these
            // cases, since friends (2) is handled here before moments (1).
            case R.id.linear_sharetowx: {
                //微信好友
                if (!OnMultiClickListener.isFastClick()) {
                    dialog.dismiss();
                    if (myShareType == 101) {
                        cigarDetail1Activity.getPicAndShare(2);
                    } else if (myShareType == 102) {
                        myCigarBoxDetailActivity.getPicAndShare(2);
                    } else if (myShareType == 103) {
                        myCigarBoxActivity.getPicAndShare(2);
                    } else if (myShareType == 104) {
                        mainSearchAllActivity.getPicAndShare(2);
                    } else if (myShareType == 201) {
                        if (sharefrom == 1) {
                            postContentActivity.getPicAndShare(2);
                        } else if (sharefrom == 2) {
                            postArticleContentActivity.getPicAndShare(2);
                        } else if (sharefrom == 3) {
                            usersHomeActivity.getPicAndShare(2);
                        } else if (sharefrom == 4) {
                            mineLikePostActivity.getPicAndShare(2);
                        } else if (sharefrom == 5) {
                            mineCollectPostActivity.getPicAndShare(2);
                        } else if (sharefrom == 6) {
                            shieldPostListActivity.getPicAndShare(2);
                        } else if (sharefrom == 7) {
                            myPostActivity.getPicAndShare(2);
                        } else if (sharefrom == 8) {
                            mainSearchAllActivity.getPicAndShare(2);
                        } else {
                            mainActivity.getPicAndShare(2);
                        }
                    } else if (myShareType == 202) {
                        postAnswerContentActivity.getPicAndShare(2);
                    } else if (myShareType == 301) {
                        gameDetailActivity.getPicAndShare(2);
                    }
                }
                break;
            }
            // Passes target 1 to the screen chosen by the same selection as the other rows.
            case R.id.linear_sharetopyq: {
                //微信朋友圈
                if (!OnMultiClickListener.isFastClick()) {
                    dialog.dismiss();
                    if (myShareType == 101) {
                        cigarDetail1Activity.getPicAndShare(1);
                    } else if (myShareType == 102) {
                        myCigarBoxDetailActivity.getPicAndShare(1);
                    } else if (myShareType == 103) {
                        myCigarBoxActivity.getPicAndShare(1);
                    } else if (myShareType == 104) {
                        mainSearchAllActivity.getPicAndShare(1);
                    } else if (myShareType == 201) {
                        if (sharefrom == 1) {
                            postContentActivity.getPicAndShare(1);
                        } else if (sharefrom == 2) {
                            postArticleContentActivity.getPicAndShare(1);
                        } else if (sharefrom == 3) {
                            usersHomeActivity.getPicAndShare(1);
                        } else if (sharefrom == 4) {
                            mineLikePostActivity.getPicAndShare(1);
                        } else if (sharefrom == 5) {
                            mineCollectPostActivity.getPicAndShare(1);
                        } else if (sharefrom == 6) {
                            shieldPostListActivity.getPicAndShare(1);
                        } else if (sharefrom == 7) {
                            myPostActivity.getPicAndShare(1);
                        } else if (sharefrom == 8) {
                            mainSearchAllActivity.getPicAndShare(1);
                        } else {
                            mainActivity.getPicAndShare(1);
                        }
                    } else if (myShareType == 202) {
                        postAnswerContentActivity.getPicAndShare(1);
                    } else if (myShareType == 301) {
                        gameDetailActivity.getPicAndShare(1);
                    }

                }
                break;
            }
            // Passes target 3, with screen selection identical to the rows above.
            case R.id.linear_sharetoqq: {
                //QQ好友
                if (!OnMultiClickListener.isFastClick()) {
                    dialog.dismiss();
                    if (myShareType == 101) {
                        cigarDetail1Activity.getPicAndShare(3);
                    } else if (myShareType == 102) {
                        myCigarBoxDetailActivity.getPicAndShare(3);
                    } else if (myShareType == 103) {
                        myCigarBoxActivity.getPicAndShare(3);
                    } else if (myShareType == 104) {
                        mainSearchAllActivity.getPicAndShare(3);
                    } else if (myShareType == 201) {
                        if (sharefrom == 1) {
                            postContentActivity.getPicAndShare(3);
                        } else if (sharefrom == 2) {
                            postArticleContentActivity.getPicAndShare(3);
                        } else if (sharefrom == 3) {
                            usersHomeActivity.getPicAndShare(3);
                        } else if (sharefrom == 4) {
                            mineLikePostActivity.getPicAndShare(3);
                        } else if (sharefrom == 5) {
                            mineCollectPostActivity.getPicAndShare(3);
                        } else if (sharefrom == 6) {
                            shieldPostListActivity.getPicAndShare(3);
                        } else if (sharefrom == 7) {
                            myPostActivity.getPicAndShare(3);
                        } else if (sharefrom == 8) {
                            mainSearchAllActivity.getPicAndShare(3);
                        } else {
                            mainActivity.getPicAndShare(3);
                        }
                    } else if (myShareType == 202) {
                        postAnswerContentActivity.getPicAndShare(3);
                    } else if (myShareType == 301) {
                        gameDetailActivity.getPicAndShare(3);
                    }

                }
                break;
            }
            // Passes target 4, the highest code used by any row.
            case R.id.linear_sharetoqzone: {
                //QQ空间
                if (!OnMultiClickListener.isFastClick()) {
                    dialog.dismiss();
                    if (myShareType == 101) {
                        cigarDetail1Activity.getPicAndShare(4);
                    } else if (myShareType == 102) {
                        myCigarBoxDetailActivity.getPicAndShare(4);
                    } else if (myShareType == 103) {
                        myCigarBoxActivity.getPicAndShare(4);
                    } else if (myShareType == 104) {
                        mainSearchAllActivity.getPicAndShare(4);
                    } else if (myShareType == 201) {
                        if (sharefrom == 1) {
                            postContentActivity.getPicAndShare(4);
                        } else if (sharefrom == 2) {
                            postArticleContentActivity.getPicAndShare(4);
                        } else if (sharefrom == 3) {
                            usersHomeActivity.getPicAndShare(4);
                        } else if (sharefrom == 4) {
                            mineLikePostActivity.getPicAndShare(4);
                        } else if (sharefrom == 5) {
                            mineCollectPostActivity.getPicAndShare(4);
                        } else if (sharefrom == 6) {
                            shieldPostListActivity.getPicAndShare(4);
                        } else if (sharefrom == 7) {
                            myPostActivity.getPicAndShare(4);
                        } else if (sharefrom == 8) {
                            mainSearchAllActivity.getPicAndShare(4);
                        } else {
                            mainActivity.getPicAndShare(4);
                        }
                    } else if (myShareType == 202) {
                        postAnswerContentActivity.getPicAndShare(4);
                    } else if (myShareType == 301) {
                        gameDetailActivity.getPicAndShare(4);
                    }

                }
                break;
            }
            // Cancel only dismisses the sheet. Like the other rows, it is ignored during a fast
            // click, though back or a tap outside still closes the sheet.
            case R.id.btn_cancel: {
                //取消
                if (!OnMultiClickListener.isFastClick()) {
                    dialog.dismiss();
                }
                break;
            }
        }
    }
}
