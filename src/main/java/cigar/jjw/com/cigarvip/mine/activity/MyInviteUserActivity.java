/*
 * Lists the users invited by the signed-in user, shows how many there are and the user's invite
 * code, and lets the code be copied. setRootView reads the code from the launching intent, and
 * initWidght sends the list request behind a loading dialog and then sets up the code views. On a
 * code 0 reply the count is shown and ListSort gives each user a first letter, sorts them with the
 * pinyin comparator, and wires the adapter, the letter side bar and item clicks. SourceDateList
 * holds the sorted users and filterDateList is the list handed to the adapter, which item clicks
 * index into.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.MyFoucsListAdapter;
import cigar.jjw.com.cigarvip.mine.utils.PinyinComparator;
import cigar.jjw.com.cigarvip.mine.utils.PinyinUtils;
import cigar.jjw.com.cigarvip.mine.utils.SideBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteUserActivity extends BaseActivity {
    private RecyclerView recycle_inviteuser;
    private TextView tv_userinvitationcode;  //个人邀请码
    private TextView btn_codecopy;          //复制按钮
    private  TextView  tv_invitenum;        //邀请人数
    private LinearLayoutManager manager;
    private SideBar sideBar;
    private TextView dialog;
    private MyFoucsListAdapter adapter;
    private UserBean mUserBean;
    /**
     * Sorted users built by ListSort from the reply.
     */
    private List<UserBean.UserInfo> SourceDateList;
    /**
     * List given to the adapter; item clicks look up users in it by position.
     */
    private List<UserBean.UserInfo> filterDateList = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    private CigarApplication cigarApplication;
    private String inviteCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_invite_user);
        cigarApplication=(CigarApplication)getApplication();
        // Read here, before initView, because initView both displays and copies this value.
        inviteCode=getIntent().getStringExtra("invitecode");
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("邀请的好友");
        setTitleBack(true,0);
        setTitleRightText("邀请说明");
        LoadingDialog.LoadingShow(this);
        getInviteListRequest(cigarApplication.getUserPkId());
        // initView only sets up the invite code views; the list, side bar and adapter are found
        // later in ListSort once data arrives.
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightTv:
                Intent intent=new Intent(this,WebViewActivity.class);
                // The explanation address comes from the explain info under the key "invitecode",
                // with null as the default.
                String url= cigarApplication.getExplainInfo().getString("invitecode",null);
                intent.putExtra("url",url);
                startActivity(intent);
                break;
        }
    }

    private void initView() {
        tv_invitenum=findViewById(R.id.tv_invitenum);
        filterDateList = new ArrayList<>();

        tv_userinvitationcode=findViewById(R.id.tv_userinvitationcode);
        btn_codecopy=findViewById(R.id.btn_codecopy);
        // Shown with a leading colon; the copy button copies the bare code without it.
        tv_userinvitationcode.setText(":"+inviteCode);
        btn_codecopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // The clip has a null label and holds only the code text.
                cmb.setPrimaryClip(ClipData.newPlainText(null, inviteCode));
                Toast.makeText(MyInviteUserActivity.this,getResources().getString(R.string.text_copysuccess), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 邀请的好友列表
     * */
    private void getInviteListRequest(final String upkId){
        List<OkHttpUtils.Param> list=new ArrayList<>();
        list.add(new OkHttpUtils.Param("upkId",upkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryInvitationUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject json;
                try {
                    json=new JSONObject(response);
                    Log.d("sdsdsds","-------邀请的好友列表---------"+response);
                    int code=json.getInt("code");
                    if(code==0){
                        // The data value is wrapped into an object so Gson can map it onto
                        // UserBean; an array [...] becomes {"data":[...]}.
                        String dataJson="{\"data\":"+json.getString("data")+"}";
                        mUserBean=new Gson().fromJson(dataJson, UserBean.class);
                        // Count is the number of users in the reply; it is shown even when that is
                        // 0, before ListSort decides whether to build the list.
                        tv_invitenum.setText(""+mUserBean.getUserInfo().size());
                        ListSort(mUserBean);
                    }else if(code==-1){
                        Toast.makeText(MyInviteUserActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }else if(code==-3){
                        // Code -3 shows the server's error text and then hands off to the
                        // application's logout-and-login flow.
                        String error=json.getString("error");
                        Toast.makeText(MyInviteUserActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code==1001){
                        Toast.makeText(MyInviteUserActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }  else{
                        // For other codes an empty error text falls back to the generic
                        // parameter-error message.
                        String error=json.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(MyInviteUserActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(MyInviteUserActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyInviteUserActivity.this, MyInviteUserActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(MyInviteUserActivity.this, MyInviteUserActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, list);
    }

    private void ListSort(UserBean mUserBean){
        // With zero invitees nothing below runs, so the list, side bar and adapter are left unset.
        if(mUserBean.getUserInfo().size()>0){
            pinyinComparator = new PinyinComparator();

            sideBar = findViewById(R.id.sideBar);
            dialog = findViewById(R.id.dialog);
            // The side bar shows the letter being touched in this text view.
            sideBar.setTextView(dialog);
            // Each user needs its letter set before sorting and before the side bar looks up
            // positions.
            SourceDateList = filledData( mUserBean.getUserInfo());

            Collections.sort(SourceDateList,pinyinComparator);

            // From here filterDateList and SourceDateList refer to the same list object.
            filterDateList =SourceDateList;
            recycle_inviteuser = findViewById(R.id.recycle_inviteuser);

            manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recycle_inviteuser.setLayoutManager(manager);
            adapter = new MyFoucsListAdapter(this,filterDateList,cigarApplication,null);
            adapter.isShield=false;
            recycle_inviteuser.addItemDecoration(new SpaceItemDecoration(0,0,0,0));
            recycle_inviteuser.setAdapter(adapter);

            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // Only the first character of the touched letter is used; when the adapter
                    // returns -1 the list does not scroll.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        manager.scrollToPositionWithOffset(position, 0);
                    }
                }
            });

            adapter.setOnItemClickListener(new MyFoucsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent=new Intent(MyInviteUserActivity.this, UsersHomeActivity.class);
                    // position indexes filterDateList, the list the adapter was built with, and
                    // the user's key goes to the profile screen as "userPkId".
                    intent.putExtra("userPkId", filterDateList.get(position).getPkId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns a new list holding the same user objects, each given a letter. Example: a nickname
     * whose pinyin begins with "w" gets "W"; one whose pinyin begins with a digit or symbol, or is
     * empty, gets "#". The objects passed in are changed as well.
     */
    private List<UserBean.UserInfo> filledData(List<UserBean.UserInfo> date) {
        List<UserBean.UserInfo> mSortList = new ArrayList<>();

        for (int i = 0; i < date.size(); i++) {
            UserBean.UserInfo sortModel = date.get(i);
            String pinyin = PinyinUtils.getPingYin(date.get(i).getNickName());
            // The letter is uppercased before the match, so lowercase pinyin still counts as A to
            // Z.
            String Fristeletter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

            if (Fristeletter.matches("[A-Z]")) {
                sortModel.setLetters(Fristeletter.toUpperCase());
            } else {
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据传入的字符串过滤数据并更新RecyclerView
     *
     */
    private void filterData(String filterStr) {

        // Matching is a plain, case-sensitive substring test on the nickname; an empty filter puts
        // SourceDateList back as the shown list. In both cases the result is sorted again with the
        // pinyin comparator.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (UserBean.UserInfo userInfo : SourceDateList) {
                String name = userInfo.getNickName();
                if (name.contains(filterStr) ) {
                    filterDateList.add(userInfo);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter gets the new list through updateList, so later item clicks index into this
        // list.
        adapter.updateList(filterDateList);
    }

}
