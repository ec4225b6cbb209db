/*
 * Receives JPush callbacks and turns them into app behaviour. Tapping a notification opens a
 * screen chosen by the msgType field of its JSON extras. Arriving notifications go to the live
 * MainActivity, and custom messages are rebroadcast inside the process when MainActivity is in the
 * foreground. Tag, alias, tag-check and mobile-number results go to TagAliasOperatorHelper before
 * the base class handles them. The remaining callbacks only log. The receiver keeps no state of
 * its own, so each decision rests on MainActivity.getInstance() and on the extras sent with each
 * message.
 */
package cigar.jjw.com.cigarvip.jpush.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostArticleContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.ExampleUtil;
import cigar.jjw.com.cigarvip.main.util.TagAliasOperatorHelper;
import cigar.jjw.com.cigarvip.mine.activity.AiteMyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.CommentMyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.LikeMyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyGameReplyActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyNoticeActivity;
import cigar.jjw.com.cigarvip.mine.activity.SystemNoticeDetailActivity;
import cigar.jjw.com.cigarvip.mine.activity.UserArewardActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // Custom messages get no handling beyond processCustomMessage, which drops them unless
        // MainActivity is in the foreground.
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        // The outer catch absorbs any failure, including a failed startActivity, so a bad tap is
        // ignored instead of crashing the receiver.
        try {
            Log.d(TAG,"[MyReceiver] 用户点击打开了通知"+message.toString());
            String gpkId = "";
            String mpkId = "";
            String msgType = "";
            // notificationExtras is the JSON string sent with the push. Both ids below are read
            // from the same pkId key: one is used for game and system screens, the other for post
            // screens.
            String notificationExtras = message.notificationExtras;
            // A JSONException is swallowed and keeps whatever was read before it. A payload
            // without msgType leaves msgType empty and falls through to MainActivity. One with
            // msgType but no pkId keeps the type and passes empty ids.
            try {
                JSONObject jsonObject = new JSONObject(notificationExtras);
                msgType = jsonObject.getString("msgType");
                gpkId = jsonObject.getString("pkId");
                mpkId = jsonObject.getString("pkId");
            } catch (JSONException e) {
            }
            // Example: extras {"msgType":"gameDetail","pkId":"42"} open GameDetailActivity with
            // gpkId "42". Every intent sets FLAG_ACTIVITY_NEW_TASK because a receiver context is
            // not an Activity, and starting an activity from it requires that flag.
            if (msgType.equals("gameDetail")){//游戏
                Intent intentGame = new Intent(context, GameDetailActivity.class);
                intentGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentGame.putExtra("gpkId",gpkId);
                context.startActivity(intentGame);
            }else if (msgType.equals("relateMsg")){//关联我占口水列表
                Intent intentAite = new Intent(context, AiteMyPostActivity.class);
                intentAite.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentAite);
            }else if (msgType.equals("laudMsg") || msgType.equals("laudCommentMsg")){//点赞列表
                // Likes on posts and likes on comments open one list screen, and comments and
                // replies likewise share one screen below.
                Intent intentLaud = new Intent(context, LikeMyPostActivity.class);
                intentLaud.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentLaud);
            }else if (msgType.equals("commentMsg") || msgType.equals("replyMsg")){//评论列表
                Intent intentComment = new Intent(context, CommentMyPostActivity.class);
                intentComment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentComment);
            }else if (msgType.equals("prizeArticle")){//奖励列表
                Intent intentUserAreward = new Intent(context, UserArewardActivity.class);
                intentUserAreward.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentUserAreward);
            }else if (msgType.equals("noticeMsg")){//通知
                Intent intentNotice = new Intent(context, MyNoticeActivity.class);
                intentNotice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNotice);
            }else if (msgType.equals("gameReply")){//游戏回复列表
                Intent intentMyGameReply = new Intent(context, MyGameReplyActivity.class);
                intentMyGameReply.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentMyGameReply);
            }else if (msgType.equals("postContent")){//牛皮详情
                Intent recommendIntent = new Intent(context, PostContentActivity.class);
                // The three post-detail screens take the id as mpkId, while system notices below
                // get gpkId under the key npkId; both hold the same pkId value.
                recommendIntent.putExtra("mpkId",mpkId);
                recommendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(recommendIntent);
            }else if (msgType.equals("articleContent")){//文章详情
                Intent recommendIntent = new Intent(context, PostArticleContentActivity.class);
                recommendIntent.putExtra("mpkId",mpkId);
                recommendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(recommendIntent);
            }else if (msgType.equals("answerContent")){//问答详情
                Intent recommendIntent = new Intent(context, PostAnswerContentActivity.class);
                recommendIntent.putExtra("mpkId",mpkId);
                recommendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(recommendIntent);
            }else if (msgType.equals("sysNoticeList")){//系统消息
                Intent recommendIntent = new Intent(context, SystemNoticeDetailActivity.class);
                recommendIntent.putExtra("npkId",gpkId);
                recommendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(recommendIntent);
            }else {//其他无效消息
                // Any unmatched or empty msgType lands here. MainActivity opens with the
                // notification title and text copied under the JPush extra keys, and CLEAR_TOP
                // removes activities above an existing MainActivity in the task.
                Intent mainintent = new Intent(context, MainActivity.class);
                //用Bundle携带数据
                Bundle bundle = new Bundle();
                bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
                bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
                mainintent.putExtras(bundle);
                //设置flag
                mainintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mainintent);
            }
        } catch (Throwable e) {

        }
    }
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each notification button carries its own extra value, and these branches only log which
        // button was tapped; none of them starts anything.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    //send msg to MainActivity
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageArrived] " + message);
        // Every arriving notification is handed to the MainActivity instance, when one exists.
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity != null) mainActivity.getNewPushMessage(message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Each result callback passes the JPushMessage to the shared TagAliasOperatorHelper
        // singleton first and to the base class second, so the helper sees every result before the
        // default handling. The three methods below keep the same order.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    //send msg to MainActivity
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        MainActivity mainActivity = MainActivity.getInstance();
        // Messages that arrive while MainActivity is not in the foreground are dropped, not
        // queued.
        if (mainActivity.isForeground) {
            String message = customMessage.message;
            String extras = customMessage.extra;
            // The action and extra keys come from MainActivity, so its receiver matches this
            // intent. The message text is always attached.
            Intent msgIntent = new Intent(mainActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(mainActivity.KEY_MESSAGE, message);
            // Extras are attached only when they are non-empty, valid JSON with at least one key.
            // "{}" parses to length 0 and is omitted. Malformed text is skipped by the empty
            // catch, and the broadcast still goes out.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra(mainActivity.KEY_EXTRAS, extras);
                    }
                } catch (JSONException e) {

                }

            }
            // LocalBroadcastManager delivers the intent only within this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
