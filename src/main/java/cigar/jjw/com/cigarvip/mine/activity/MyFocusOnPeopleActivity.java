/*
 * Shows a searchable list of users, grouped by pinyin initial, returned as the people an account
 * follows or as that account's fans, and handles a tapped row by how the screen was opened.
 * setRootView reads the intent extras, initView picks the title and account and, for known page
 * types, fires one POST request, whose success callback parses the reply into mUserBean and passes
 * it to ListSort. ListSort sorts the entries, builds the adapter and wires the letter bar, the
 * search box and the row click handler. The title bar's right button opens a popup to add friends,
 * show a QR code or scan one.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.jmessage.activity.JMChatActivity;
import cigar.jjw.com.cigarvip.jmessage.util.DialogCreator;
import cigar.jjw.com.cigarvip.jmessage.util.HandleResponseCode;
import cigar.jjw.com.cigarvip.jmessage.util.SharePreferenceManager;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.ClearEditTextView;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.adapter.MyFoucsListAdapter;
import cigar.jjw.com.cigarvip.mine.utils.AddFriendsPopupWindow;
import cigar.jjw.com.cigarvip.mine.utils.PinyinComparator;
import cigar.jjw.com.cigarvip.mine.utils.PinyinUtils;
import cigar.jjw.com.cigarvip.mine.utils.SideBar;
import cigar.jjw.com.cigarvip.qrcode.activity.CaptureActivity;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//关注的人列表
public class MyFocusOnPeopleActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ClearEditTextView mClearEditText;
    /**
     * Full list of fetched users after filledData gave each an index letter and PinyinComparator
     * sorted them; it is rebuilt from the response on every search keystroke.
     */
    private List<UserBean.UserInfo> SourceDateList;
    private PinyinComparator pinyinComparator;
    private LinearLayoutManager manager;
    private SideBar sideBar;
    private TextView dialog;
    private MyFoucsListAdapter adapter;
    private UserBean mUserBean;
    /**
     * upkId is the account whose followed users or fans are requested; a non-null nickname means
     * the list belongs to that other user rather than the signed-in one.
     */
    private String upkId, nickname;
    private CigarApplication cigarApplication;
    private AddFriendsPopupWindow morePopupWindow;
    /**
     * The code also uses 3, 4, 6 and 7: on a tap those just close the screen, and any value the
     * click handler does not match opens the tapped user's home page.
     */
    private int pagetype;         //0：关注的人，1：粉丝，2：提及某人，5：选择聊天对象
    /**
     * Together with mTargetId, decides whether a tap sends the tapped user as a business card into
     * a single conversation; true when the extra is absent.
     */
    private boolean mIsSingle = true;
    /**
     * JMessage user name of the conversation partner, read from the userId extra; when it is
     * non-empty and mIsSingle is true, the business-card flow takes precedence over every
     * pagetype.
     */
    private String mTargetId;
    /**
     * Business-card confirmation dialog, kept in a field so its own button listener can dismiss
     * it.
     */
    private Dialog mDialog;
    private long mGroupId;

    /**
     * Request code passed when asking for the camera permission before scanning.
     */
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads every launch parameter; initView relies on pagetype and nickname being set here.
     * Missing extras fall back to pagetype 0, isSingle true and groupId 0.
     */
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_myfocusonpeople);
        cigarApplication = (CigarApplication) getApplication();
        pagetype = getIntent().getIntExtra("pagetype", 0);
        nickname = getIntent().getStringExtra("nickname");
        // An empty bean until a successful reply replaces it.
        mUserBean = new UserBean();

        mIsSingle = getIntent().getBooleanExtra("isSingle", true);
        mTargetId = getIntent().getStringExtra("userId");
        mGroupId = getIntent().getLongExtra("groupId", 0);
    }

    /**
     * Sets a default title, the back button and the right-hand text, then calls initView, which
     * may replace the title according to pagetype.
     */
    @Override
    protected void initWidght() {
        super.initWidght();

        setTitleName(getResources().getString(R.string.text_myfocus));
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.text_addfriends));

        initView();
    }

    /**
     * Title bar clicks: back closes the screen, the right-hand text opens the add-friend popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightTv:
                // The popup opens only when isFastClick returns false, so a rapid repeat tap does
                // nothing.
                if (!OnMultiClickListener.isFastClick()) {
                    addFriendDialog();
                }
                break;
        }
    }

    /**
     * Builds a bottom popup with three actions, passed in this order: open AddFriendsActivity,
     * open MyQrCodeActivity, and scan a code with CaptureActivity. Each action dismisses the popup
     * before it starts its screen.
     */
    public void addFriendDialog() {//添加好友弹窗
        //点击加号显示扫一扫，加好友弹窗
        morePopupWindow = new AddFriendsPopupWindow(this, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                morePopupWindow.dismiss();
                Intent intent = new Intent(MyFocusOnPeopleActivity.this, AddFriendsActivity.class);
                startActivity(intent);

            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                morePopupWindow.dismiss();
                Intent intent = new Intent(MyFocusOnPeopleActivity.this, MyQrCodeActivity.class);
                startActivity(intent);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                morePopupWindow.dismiss();
                // From API 16 on, the camera permission is checked first; when it is missing this
                // tap only requests it and does not start the scanner. Below API 16 the scanner
                // starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (ActivityCompat.checkSelfPermission(MyFocusOnPeopleActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MyFocusOnPeopleActivity.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                    }else{
                        Intent intent = new Intent(MyFocusOnPeopleActivity.this, CaptureActivity.class);
                        // 11002 is the request code onActivityResult matches to read the scan
                        // result.
                        startActivityForResult(intent, 11002);
                    }
                } else {
                    Intent intent = new Intent(MyFocusOnPeopleActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 11002);
                }

            }
        });
        //设置Popupwindow显示位置（从底部弹出）
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_add_friends, null);
        // A freshly inflated layout serves only as the parent view argument; the popup sits at the
        // bottom centre with no offset.
        morePopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sets up the search box icon, then chooses title and account by pagetype and starts the
     * matching request; the list itself is built later, in ListSort, once the reply arrives.
     */
    public void initView() {
        //搜索栏设置图片
        mClearEditText = (ClearEditTextView) findViewById(R.id.filter_edit);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_search);
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // uses the drawable's bounds as given; here 40 by 40 pixels on the right side.
        drawable.setBounds(0, 0, 40, 40);
        mClearEditText.setCompoundDrawables(null, null, drawable, null);

        switch (pagetype) {
            case 0:
                // With a nickname the title is prefixed with that name and upkId comes from the
                // upkId extra; otherwise the signed-in user's id is used.
                if (nickname != null) {
                    setTitleName(nickname + getResources().getString(R.string.text_peoplesfocus));
                    upkId = getIntent().getStringExtra("upkId");
                } else {
                    setTitleName(getResources().getString(R.string.text_myfocus));
                    upkId = cigarApplication.getUserPkId();
                }
                getFocusListRequest(upkId);
                break;
            case 1:
                // Same rule as case 0, but the fans list is loaded.
                if (nickname != null) {
                    setTitleName(nickname + "的粉丝");
                    upkId = getIntent().getStringExtra("upkId");
                } else {
                    setTitleName(getResources().getString(R.string.text_myfans));
                    upkId = cigarApplication.getUserPkId();
                }

                getFansListRequest(upkId);
                break;
            // Types 2 to 6 all load the signed-in user's followed list; they differ only in title
            // and in what a tap does.
            case 2:
                setTitleName(getResources().getString(R.string.text_myfocus));
                upkId = cigarApplication.getUserPkId();
                getFocusListRequest(upkId);
                break;
            case 3:
            case 4:
                setTitleName(getResources().getString(R.string.text_myfocus));
                upkId = cigarApplication.getUserPkId();
                getFocusListRequest(upkId);
                break;
            case 5:
                setTitleName(getResources().getString(R.string.text_changechatpeople));
                upkId = cigarApplication.getUserPkId();
                getFocusListRequest(upkId);
                break;
            case 6:
                setTitleName(getResources().getString(R.string.text_myfocus));
                upkId = cigarApplication.getUserPkId();
                getFocusListRequest(upkId);
                break;
            // Unknown page types send no request, so the list stays empty.
            default:
                break;
        }

    }

    //请求关注的人的列表
    private void getFocusListRequest(String upkid) {
        // Posts upkId, with the user token, to the followed-users endpoint; both callbacks close
        // the loading dialog before anything else.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkid));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryFocesUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    Log.d("sdsdsds", "-------关注人列表---------" + s);
                    // Reply codes: 0 carries the list, -1 and 1001 show fixed messages, -3 shows
                    // the server's error and then logs the user out and back in, and any other
                    // code shows the error text, or a fallback message when it is empty.
                    int code = object.getInt("code");
                    if (code == 0) {
                        String data = object.getString("data");
                        // The data value is wrapped as an object under a data key so Gson can map
                        // it onto UserBean; e.g. data [{...},{...}] becomes
                        // {"data":[{...},{...}]}.
                        String newData = "{\"data\":" + data + "}";
                        Gson gson = new Gson();
                        mUserBean = gson.fromJson(newData, UserBean.class);
                        ListSort(mUserBean);
                    } else if (code == -1) {
                        Toast.makeText(MyFocusOnPeopleActivity.this, MyFocusOnPeopleActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = object.getString("error");
                        Toast.makeText(MyFocusOnPeopleActivity.this, error, Toast.LENGTH_LONG).show();

                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(MyFocusOnPeopleActivity.this, MyFocusOnPeopleActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(MyFocusOnPeopleActivity.this, MyFocusOnPeopleActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyFocusOnPeopleActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply, or one lacking code or a needed error key, throws here
                    // and is only logged; the screen keeps whatever it showed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                // A network failure shows a short toast; nothing is retried.
                Toast.makeText(MyFocusOnPeopleActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

            }
        }, params);
    }

    //请求粉丝列表
    private void getFansListRequest(String upkid) {
        // Same request and reply handling as getFocusListRequest, but against the endpoint listing
        // the users who follow upkId.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkid));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryBeFocesUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    Log.d("sdsdsds", "-------粉丝列表---------" + s);
                    int code = object.getInt("code");
                    if (code == 0) {
                        String data = object.getString("data");
                        String newData = "{\"data\":" + data + "}";
                        Gson gson = new Gson();
                        mUserBean = gson.fromJson(newData, UserBean.class);
                    ListSort(mUserBean);
                    } else if (code == -1) {
                        Toast.makeText(MyFocusOnPeopleActivity.this, MyFocusOnPeopleActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = object.getString("error");
                        Toast.makeText(MyFocusOnPeopleActivity.this, error, Toast.LENGTH_LONG).show();

                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(MyFocusOnPeopleActivity.this, MyFocusOnPeopleActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(MyFocusOnPeopleActivity.this, MyFocusOnPeopleActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyFocusOnPeopleActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(MyFocusOnPeopleActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * The list the adapter shows. ListSort points it at SourceDateList, and filterData clears and
     * refills or reassigns it, so at times the two fields hold the same object.
     */
    List<UserBean.UserInfo> filterDateList = new ArrayList<>();

    /**
     * Does nothing when the reply holds no users, so the letter bar, adapter, click handler and
     * search listener are then never set up.
     */
    private void ListSort(final UserBean userData) {
        if (userData.getUserInfo().size() > 0) {
            pinyinComparator = new PinyinComparator();
            sideBar = (SideBar) findViewById(R.id.sideBar);
            dialog = (TextView) findViewById(R.id.dialog);
            sideBar.setTextView(dialog);

            //设置右侧触摸监听
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        manager.scrollToPositionWithOffset(position, 0);
                    }
                }
            });
            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            SourceDateList = filledData(userData.getUserInfo());
            Collections.sort(SourceDateList, pinyinComparator);
            // The sorted list object becomes filterDateList and is handed to the adapter as is.
            filterDateList = SourceDateList;
            manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
            adapter = new MyFoucsListAdapter(this, filterDateList, cigarApplication, null);
            adapter.isShield = false;
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.addItemDecoration(new
                    SpaceItemDecoration(0,0,0,0));

            adapter.setOnItemClickListener(new MyFoucsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int posotion) {
                    // Business-card mode wins over pagetype: with isSingle and a non-empty target
                    // id, the tapped user is offered as a card in that single conversation.
                    if (mIsSingle && mTargetId != null && !mTargetId.equals("")) {
                        UserBean.UserInfo userInfo = filterDateList.get(posotion);
                        if (mIsSingle) {
                            Conversation conversation = JMessageClient.getSingleConversation(mTargetId);
                            setBusinessCard(userInfo, conversation);
                        }
                    } else if(pagetype==2) {
                        Intent intent = new Intent(MyFocusOnPeopleActivity.this, PublishPostActivity.class);
                        intent.putExtra("aitiname", new Gson().toJson(filterDateList.get(posotion)));
                        startActivity(intent);
                        finish();
                    }else if(pagetype==3){
                        finish();
                    }else if(pagetype==4){
                        finish();
                    }else if(pagetype==6){
                        finish();
                    }
                    else if(pagetype==7){
                        finish();
                    }else if(pagetype==5){
                        // Chat picker: the user's chat account is looked up by pkId first;
                        // response code 898002 shows a toast saying the other side has not enabled
                        // chat, and any other code opens the chat titled with the remark or, when
                        // that is empty, the nickname.
                        final UserBean.UserInfo userInfo = filterDateList.get(posotion);
                        final String targetId = userInfo.getPkId();
                        JMessageClient.getUserInfo(targetId, "", new GetUserInfoCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage, UserInfo targetInfo) {

                                if (responseCode == 898002) {
                                    Toast.makeText(MyFocusOnPeopleActivity.this, "对方暂未开通聊天功能！", Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent();
                                    if (userInfo.getRemark() != null && !userInfo.getRemark().equals("")) {
                                        intent.putExtra("conv_title", userInfo.getRemark());
                                    } else {
                                        intent.putExtra("conv_title", userInfo.getNickName());
                                    }
                                    intent.putExtra("targetId", targetId);
                                    intent.putExtra("targetAppKey", "");
                                    intent.setClass(MyFocusOnPeopleActivity.this, JMChatActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    else {
                        // Types 0 and 1, and any type not matched above, open the tapped user's
                        // home page.
                        Intent intent = new Intent(MyFocusOnPeopleActivity.this, UsersHomeActivity.class);
                        intent.putExtra("userPkId", filterDateList.get(posotion).getPkId());
                        startActivity(intent);
                    }
                }
            });

            mClearEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The full list is rebuilt from the response on each keystroke because
                    // filterData clears filterDateList, which after the first build is the very
                    // list SourceDateList held.
                    SourceDateList = filledData(userData.getUserInfo());
                    Collections.sort(SourceDateList, pinyinComparator);
                    //根据输入框中的值过滤数据，并更新RecyclerView
                    filterData(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    private void setBusinessCard(final UserBean.UserInfo entry, final Conversation conversation) {
        // Shows a confirm dialog with the conversation title and the card user's nickname and
        // account; confirming sends the card as a text message.
        mDialog = DialogCreator.createBusinessCardDialog(MyFocusOnPeopleActivity.this,
                new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                                mDialog.dismiss();
                                break;
                            case R.id.btn_sure:
                                mDialog.dismiss();

                                // The body text is fixed; the card's data travels in string
                                // extras, with businessCard marking the message as a card, and
                                // userName and headerStr carrying the sender's pkId and picture.
                                TextContent content = new TextContent("推荐了一张名片");
                                content.setStringExtra("userName_nick", entry.getNickName());
                                content.setStringExtra("appKey", entry.getAccount());
                                content.setStringExtra("pkId", entry.getPkId());
                                content.setStringExtra("picUrl", entry.getPicUrl());
                                content.setStringExtra("businessCard", "businessCard");//标识为名片
                                content.setStringExtra("userName", cigarApplication.getUserPkId());
                                content.setStringExtra("headerStr", cigarApplication.getUserInfo().getPicUrl());
                                Message message = conversation.createSendMessage(content);

                                MessageSendingOptions options = new MessageSendingOptions();
                                // Read receipts are requested for this message.
                                options.setNeedReadReceipt(true);

                                JMessageClient.sendMessage(message, options);

                                // A zero response code sets the SharePreferenceManager flag, shows
                                // a toast and closes the screen; any other code goes to
                                // HandleResponseCode.
                                message.setOnSendCompleteCallback(new BasicCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String responseMessage) {
                                        if (responseCode == 0) {
                                            SharePreferenceManager.setIsOpen(true);
                                            Toast.makeText(MyFocusOnPeopleActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {

                                            HandleResponseCode.onHandle(MyFocusOnPeopleActivity.this, responseCode, false);
                                        }
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                },
                conversation.getTitle(),
                entry.getNickName(),
                entry.getAccount());
        Point point = CigarApplication.getSize(MyFocusOnPeopleActivity.this);
        // Width is 80% of the screen width from CigarApplication.getSize, e.g. a 1080 px wide
        // screen gives 864; height wraps the content.
        mDialog.getWindow().setLayout((int) (0.8 * point.x), WindowManager.LayoutParams
                .WRAP_CONTENT);
        mDialog.show();
    }

    /**
     * 为列表数据设置拼音首字母
     */
    private List<UserBean.UserInfo> filledData(List<UserBean.UserInfo> list) {
        // Gives each entry an index letter from the first character of its nickname's pinyin and
        // returns them in a new list in input order; the entries are the same objects, changed in
        // place.
        List<UserBean.UserInfo> sortLetterList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            UserBean.UserInfo bean = list.get(i);
            //汉字转拼音
            String pinyin = PinyinUtils.getPingYin(list.get(i).getNickName());
            // Empty pinyin gives "#"; otherwise the first character is upper-cased, e.g. pinyin
            // starting with "z" gives "Z" while one starting with "3" gives "3".
            String letter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

            //正则表达式，判断首字母是否是英文字母
            if (letter.matches("[A-Z]")) {
                bean.setLetters(letter.toUpperCase());
            } else {
                bean.setLetters("#");
            }
            sortLetterList.add(bean);
        }
        return sortLetterList;
    }

    //过滤输入框内容
    private void filterData(String filterStr) {
        // An empty query restores the full list: filterDateList is cleared and then pointed at
        // SourceDateList, which onTextChanged has just rebuilt.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (UserBean.UserInfo user : SourceDateList) {
                String nickName = user.getNickName();
                // Matching is a case-sensitive substring test on the raw nickname, not on its
                // pinyin; e.g. "li" matches "alice" but not "Li".
                if (nickName.contains(filterStr)) {
                    filterDateList.add(user);
                }
            }
        }

        // Sorted again after filtering and passed to the adapter to redraw.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateList(filterDateList);
    }

    /**
     * A scanned user code ({"message":"focesUser","pkId":...}, as MyQrCodeActivity draws it)
     * opens that user's home page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan started with request code 11002 is handled.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            try {
                // Scan text that is not JSON, or lacks message or pkId, throws JSONException and
                // is only logged.
                JSONObject json_Data = new JSONObject(data.getStringExtra("qr_scan_result"));
                if (json_Data.getString("message").equals("focesUser")) {
                    Intent intent = new Intent(this, UsersHomeActivity.class);
                    intent.putExtra("userPkId", json_Data.getString("pkId"));
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
