/*
 * Settings screen whose switches control message notifications: a push switch that stops or
 * resumes the push service, a chat switch for the do-not-disturb flag on the messaging client, and
 * two switches whose listeners take no action. setRootView inflates the layout and calls initView.
 * initView reads the current push and do-not-disturb states, shows them on the switches, then
 * attaches the listeners. The suppressChatListener flag is shared between the asynchronous
 * do-not-disturb query callback and the chat switch's listener, so showing the stored value does
 * not send it back as a write. onClick handles only the title-bar back button, which closes the
 * screen.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.IntegerCallback;
import cn.jpush.im.api.BasicCallback;

public class SetMessageActivity extends BaseActivity {
    private Switch sw_setmessage_tuisong;

    private Switch sw_setmessage_iscomment;

    private Switch sw_setmessage_isturnspond;

    private Switch sw_setmessage_ischat;

    /**
     * Set only while the queried do-not-disturb value is being applied to the chat switch; while
     * it is true the chat listener returns at once, so no loading dialog appears and no
     * setNoDisturbGlobal call is made.
     */
    private boolean suppressChatListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_set_message);
        // initView goes after setContentView because its findViewById lookups need the inflated
        // layout.
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_messageset));
        setTitleBack(true,0);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_back){
            finish();
        }

    }


    /**
     * Each switch starts unchecked and gets its real state without its listener acting on it, so
     * setting that state does not call resumePush, stopPush or setNoDisturbGlobal.
     */
    private void initView() {

        //推送
        sw_setmessage_tuisong = findViewById(R.id.sw_setmessage_tuisong);
        sw_setmessage_tuisong.setChecked(false);

        //评论消息
        sw_setmessage_iscomment = findViewById(R.id.sw_setmessage_iscomment);
        sw_setmessage_iscomment.setChecked(false);

        //转发消息
        sw_setmessage_isturnspond = findViewById(R.id.sw_setmessage_isturnspond);
        sw_setmessage_isturnspond.setChecked(false);

        //聊天免打扰
        sw_setmessage_ischat = findViewById(R.id.sw_setmessage_ischat);
        sw_setmessage_ischat.setChecked(false);


        // The query is asynchronous, and its result can arrive after the chat listener below is
        // attached, so the listener is muted through suppressChatListener rather than by call
        // order.
        JMessageClient.getNoDisturbGlobal(new IntegerCallback() {
            @Override
            public void gotResult(int status, String desc, Integer number) {
                Log.d("SetMessageActivity","-----------聊天免打扰是否开启-----------"+number);
                // A non-zero status or a null number is treated as a failed read, and the chat
                // switch keeps its unchecked state.
                if(status!=0 || number==null){
                    return;
                }
                suppressChatListener = true;

                // Only a value of exactly 1 checks the switch; 0 or any other number leaves it
                // off.
                if(number.toString().equals("1")){
                    sw_setmessage_ischat.setChecked(true);
                }else {
                    sw_setmessage_ischat.setChecked(false);
                }
                suppressChatListener = false;

            }
        });


        //     true-极光推送已停止 fasle-极光推送正常
        Log.d("SetMessageActivity","-----------推送是否开启-----------"+JPushInterface.isPushStopped(getApplicationContext()));
        // This read happens before the push listener is attached, so setting the switch here
        // triggers neither resumePush nor stopPush.
        if(JPushInterface.isPushStopped(getApplicationContext())){
            sw_setmessage_tuisong.setChecked(false);
        }else {
            sw_setmessage_tuisong.setChecked(true);

        }


        sw_setmessage_tuisong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if(isChecked){
                   //恢复推送服务
                   JPushInterface.resumePush(getApplicationContext());

               }else {
                   //停止推送服务
                   JPushInterface.stopPush(getApplicationContext());

               }
            }
        });



        sw_setmessage_iscomment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });


        sw_setmessage_isturnspond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });


        sw_setmessage_ischat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(suppressChatListener){
                    return;
                }
                // Each setNoDisturbGlobal callback below dismisses this dialog before showing its
                // toast, on success and on failure alike.
                LoadingDialog.LoadingShow(SetMessageActivity.this);
                if(isChecked){
                    // Passing 1 turns do-not-disturb on. Result code 0 means the change was
                    // accepted; any other code shows the generic failure text.
                    JMessageClient.setNoDisturbGlobal(1, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            LoadingDialog.LoadingDismiss();
                            Log.d("聊天免打扰",i+"---------聊天免打扰----------"+s);
                            if(i==0){
                                Toast.makeText(SetMessageActivity.this, getResources().getString(R.string.text_nomessageisopen),Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(SetMessageActivity.this, getResources().getString(R.string.text_setfairly),Toast.LENGTH_LONG).show();

                            }


                        }
                    });


                }else {
                    // Passing 0 turns do-not-disturb off, with the same result handling as the
                    // branch above.
                    JMessageClient.setNoDisturbGlobal(0, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            LoadingDialog.LoadingDismiss();
                            Log.d("聊天免打扰",i+"---------聊天免打扰----------"+s);
                            if(i==0){
                                Toast.makeText(SetMessageActivity.this, getResources().getString(R.string.text_nomessageisclose),Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(SetMessageActivity.this, getResources().getString(R.string.text_setfairly),Toast.LENGTH_LONG).show();

                            }


                        }
                    });
                }
            }
        });



    }
}
