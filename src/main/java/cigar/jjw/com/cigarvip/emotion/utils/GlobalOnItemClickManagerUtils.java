/*
 * Routes clicks in the emotion grid to the screen that is currently receiving emotions. A screen
 * registers itself with setActivity and a numeric code. The code is kept in activityFrom and the
 * screen in the field for that code. The listener from getOnItemClickListener reads activityFrom
 * at click time to decide where an emotion name goes. Clicking the grid's last cell sends a delete
 * key to the EditText given to attachToEditText, and codes with no dedicated screen insert the
 * name into that EditText directly. A lifecycle callback, registered once on the Application,
 * clears any stored screen or EditText when its activity is destroyed.
 */
package cigar.jjw.com.cigarvip.emotion.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.emotion.adapter.EmotionGridViewAdapter;
import cigar.jjw.com.cigarvip.homepage.activity.AnswerReplaceCommentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.DoubleCommentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostArticleContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishAnswerActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishArticleActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.mine.activity.AddCigarToMyBoxActivity;
import cigar.jjw.com.cigarvip.mine.activity.CommentMyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyGameReplyActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.PublishJoinGameActivity;

/**
 * 全局的表情监听管理器,用于表情
 */
public class GlobalOnItemClickManagerUtils {


    /**
     * Receives the delete key and the default insertion path; it is set only by attachToEditText
     * and is cleared by release when its context is the destroyed activity.
     */
    private EditText mEditText;

    private CigarApplication cigarApplication;

    /**
     * Single shared instance: every screen writes into the same fields, so routing follows
     * whichever screen called setActivity last.
     */
    private static GlobalOnItemClickManagerUtils instance;

    private PostContentActivity postContentActivity;
    private CommentMyPostActivity commentMyPostActivity;
    private PostArticleContentActivity postArticleContentActivity;
    private DoubleCommentActivity doubleCommentActivity;
    private PublishArticleActivity publishArticleActivity;
    private PublishJoinGameActivity publishJoinGameActivity;
    private MyGameReplyActivity myGameReplyActivity;
    private PublishPostActivity publishPostActivity;
    private PublishAnswerActivity publishAnswerActivity;
    private AddCigarToMyBoxActivity addCigarToMyBoxActivity;
    private AnswerReplaceCommentActivity answerReplaceCommentActivity;
    private CigarDetail1Activity cigarDetail1Activity;
    /**
     * Routing code from the latest setActivity call, shared by every listener this class has
     * handed out, since the listeners read it on each click rather than copying it.
     */
    private int activityFrom;
    private PostAnswerContentActivity postAnswerContentActivity;
    private GameDetailActivity gameDetailActivity;
    /**
     * Chooses which comment fragment of the game detail screen gets emotions for code 14: 0 is the
     * hot list, 1 is the time-ordered list, and any other value reaches neither.
     */
    private int gameCommentType;
    /**
     * Guards the lifecycle registration so the callback is added to the Application at most once
     * for this instance.
     */
    private boolean lifecycleRegistered;

    /**
     * Creates the instance lazily; the second null check inside the class lock stops two threads
     * that both saw null from each creating one, and every later call returns the same object.
     */
    public static GlobalOnItemClickManagerUtils getInstance() {
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }

        return instance;
    }

    /**
     * 绑定接收表情的界面
     *
     * @param myActivity
     * @param activityFrom
     * @param cigarApplication
     */
    public void setActivity(Activity myActivity,int activityFrom,CigarApplication cigarApplication) {
        // activityFrom and cigarApplication are updated even when the activity is null or the code
        // matches no case below, so a later click uses the new code.
        this.activityFrom = activityFrom;
        this.cigarApplication=cigarApplication;
        if (!lifecycleRegistered && myActivity != null) {
            lifecycleRegistered = true;
            // Registered through the first non-null activity's Application; the callback lives as
            // long as the Application, so it also watches every screen registered later.
            myActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) {}
                @Override public void onActivityStarted(Activity a) {}
                @Override public void onActivityResumed(Activity a) {}
                @Override public void onActivityPaused(Activity a) {}
                @Override public void onActivityStopped(Activity a) {}
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                @Override public void onActivityDestroyed(Activity a) {
                    release(a);
                }
            });
        }
        // The code picks which field holds the screen, and the activity must be of the matching
        // class or the cast throws ClassCastException. Only that field is replaced; fields set by
        // earlier calls stay as they were until their screen is destroyed. A code with no case
        // here, such as 12, stores nothing.
        switch (activityFrom){
            case 0:
                postContentActivity = (PostContentActivity) myActivity;
                break;
            case 1:
                commentMyPostActivity = (CommentMyPostActivity) myActivity;
                break;
            case 2:
                postArticleContentActivity = (PostArticleContentActivity) myActivity;
                break;
            case 3:
                doubleCommentActivity = (DoubleCommentActivity) myActivity;
                break;
            case 4:
                publishArticleActivity = (PublishArticleActivity) myActivity;
                break;
            case 5:
                publishJoinGameActivity = (PublishJoinGameActivity) myActivity;
                break;
            case 6:
                myGameReplyActivity = (MyGameReplyActivity) myActivity;
                break;
            case 7:
                publishPostActivity = (PublishPostActivity) myActivity;
                break;
            case 8:
                publishAnswerActivity = (PublishAnswerActivity) myActivity;
                break;
            case 9:
                addCigarToMyBoxActivity= (AddCigarToMyBoxActivity) myActivity;
                break;
            case 10:
                answerReplaceCommentActivity=(AnswerReplaceCommentActivity) myActivity;
                break;
            case 11:
                cigarDetail1Activity=(CigarDetail1Activity) myActivity;
                break;
            case 13:
                postAnswerContentActivity=(PostAnswerContentActivity) myActivity;
                break;
            case 14:
                gameDetailActivity=(GameDetailActivity)myActivity;
                break;
        }
    }
    /**
     * Clears, by reference equality, each field that points at the destroyed activity, and clears
     * the EditText if its context is that activity; activityFrom and gameCommentType are not reset
     * here.
     */
    private void release(Activity a) {
        if (postContentActivity == a) postContentActivity = null;
        if (commentMyPostActivity == a) commentMyPostActivity = null;
        if (postArticleContentActivity == a) postArticleContentActivity = null;
        if (doubleCommentActivity == a) doubleCommentActivity = null;
        if (publishArticleActivity == a) publishArticleActivity = null;
        if (publishJoinGameActivity == a) publishJoinGameActivity = null;
        if (myGameReplyActivity == a) myGameReplyActivity = null;
        if (publishPostActivity == a) publishPostActivity = null;
        if (publishAnswerActivity == a) publishAnswerActivity = null;
        if (addCigarToMyBoxActivity == a) addCigarToMyBoxActivity = null;
        if (answerReplaceCommentActivity == a) answerReplaceCommentActivity = null;
        if (cigarDetail1Activity == a) cigarDetail1Activity = null;
        if (postAnswerContentActivity == a) postAnswerContentActivity = null;
        if (gameDetailActivity == a) gameDetailActivity = null;
        if (mEditText != null && mEditText.getContext() == a) mEditText = null;
    }
    /**
     * Read on every click routed with code 14, so it should be set before emotions are picked on
     * the game detail screen.
     */
    public void setGameCommentType(int gameCommentType){
        this.gameCommentType=gameCommentType;
    }
    /**
     * Both the delete cell and the default insertion path dereference mEditText, so this must be
     * called before either is used.
     */
    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }


    /**
     * 获取表情的OnItemClick监听
     * @return
     */
    public AdapterView.OnItemClickListener getOnItemClickListener(final int emotion_map_type) {
        // emotion_map_type is fixed for each listener, while activityFrom, the stored screens and
        // mEditText are read when each click happens.
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                // Clicks on grids backed by any other adapter are ignored.
                if (adapter instanceof EmotionGridViewAdapter) {
                    EmotionGridViewAdapter emotionAdapter = ((EmotionGridViewAdapter) adapter);
                    // The last cell of each page is the delete button: on a page of 21 items,
                    // position 20 deletes and positions 0 to 19 are emotions.
                    if (position == emotionAdapter.getCount() - 1) {
                        //如果点击了最后一个回退按钮,则调用删除键事件
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

                    } else {
                        //如果点击了表情,则添加到输入框中
                        String emotionName = emotionAdapter.getItem(position);
                        Log.d("GlobalOnItem","---------activityFrom------->>>>>"+activityFrom);
                        // Codes 0 to 11 call getEmojpicture on the stored screen, and 13 and 14 go
                        // through a fragment of their screen; any other code, including 12, falls
                        // to the default insertion into mEditText.
                        switch (activityFrom){
                            case 0:
                                // Each target receives only the bracketed name, such as "[abc]",
                                // and does its own rendering.
                                postContentActivity.getEmojpicture(emotionName);
                                break;
                            case 1:
                                commentMyPostActivity.getEmojpicture(emotionName);
                                break;
                            case 2:
                                postArticleContentActivity.getEmojpicture(emotionName);
                                break;
                            case 3:
                                doubleCommentActivity.getEmojpicture(emotionName);
                                break;
                            case 4:
                                publishArticleActivity.getEmojpicture(emotionName);
                                break;
                            case 5:
                                publishJoinGameActivity.getEmojpicture(emotionName);
                                break;
                            case 6:
                                myGameReplyActivity.getEmojpicture(emotionName);
                                break;
                            case 7:
                                publishPostActivity.getEmojpicture(emotionName);
                                break;
                            case 8:
                                publishAnswerActivity.getEmojpicture(emotionName);
                                break;
                            case 9:
                                addCigarToMyBoxActivity.getEmojpicture(emotionName);
                                break;
                            case 10:
                                answerReplaceCommentActivity.getEmojpicture(emotionName);
                                break;
                            case 11:
                                cigarDetail1Activity.getEmojpicture(emotionName);
                                break;
                            case 13:
                                postAnswerContentActivity.getAnswerContentCommentFragment().getEmojpicture(emotionName);
                                break;
                            case 14:
                               if(gameCommentType==0){
                                   gameDetailActivity.getgAmeDetailcommentByHotFragment().getEmojpicture(emotionName);
                               } else if(gameCommentType==1){
                                   gameDetailActivity.getGameDetailcommentByTimeFragment().getEmojpicture(emotionName);
                               }
                                break;
                            default:
                                // Inserts at the cursor. Example: with text "abcd", cursor 2 and
                                // name "[xy]", the result is "ab[xy]cd" and the cursor moves to 2
                                // + 4 = 6, just after the name.
                                int curIndex = mEditText.getSelectionStart();
                                // Built from the plain string, so image spans already in the field
                                // are dropped and then rebuilt for the whole text by
                                // getEmotionContent.
                                StringBuilder sb = new StringBuilder(mEditText.getText().toString());
                                //将表情插入到当前光标的位置
                                sb.insert(curIndex, emotionName);
                                //在EditText上显示出表情
                                mEditText.setText(SpanStringUtils.getEmotionContent(emotion_map_type, cigarApplication.getInstance(), mEditText, sb.toString()));
                                //将光标设置到新增完表情的右侧
                                mEditText.setSelection(curIndex + emotionName.length());
                                break;
                        }

                    }
                }
            }
        };
    }
}
