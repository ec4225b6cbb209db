/*
 * Shows the current user's blocked users as a list sorted by the pinyin initial of each nickname,
 * with a letter side bar, a nickname search box, pull-to-refresh and load-more. initView shows a
 * loading dialog and sends the first queryShieldUser request. Each successful reply is parsed into
 * mUserBean and handed to ListSort, which tags and sorts the users, builds a new adapter on
 * SourceDateList, and wires the side bar, item clicks and search. filterData switches the adapter
 * between SourceDateList and a filtered copy, and mShownList always points at whichever list was
 * last given to it. When the activity is brought back by an intent carrying a "userdata" JSON
 * user, onNewIntent removes that user from both lists.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.ClearEditTextView;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.MyFoucsListAdapter;
import cigar.jjw.com.cigarvip.mine.utils.PinyinComparator;
import cigar.jjw.com.cigarvip.mine.utils.PinyinUtils;
import cigar.jjw.com.cigarvip.mine.utils.SideBar;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ShieldUserListActivity
 * @Description 已拉黑名单的用户列表
 */
public class ShieldUserListActivity extends BaseActivity {
    private String shielduser_loadType = "";//加载更多的类型
    /**
     * Page size, sent to the server as text. It starts at 20 and each load-more adds 20, while a
     * refresh leaves it unchanged.
     */
    private String size = "20";
    /**
     * Page index, sent as text. Its only other assignment is the refresh handler setting it back
     * to "0", so every request asks for page 0.
     */
    private String page = "0";//页码

    //列表滑动控件
    private SmartRefreshLayout shielduser_swiperefreshlayout;
    private TextView tv_shielduserisnull;//没有拉黑任何人
    private RecyclerView recycler_shielduser;//拉黑用户列表
    private MyFoucsListAdapter adapter;//自定义适配器
    private LinearLayoutManager manager;
    private UserBean mUserBean;
    /**
     * Full sorted list that the adapter is built on. filterData searches it, and refreshList
     * removes from it and from the shown list and then notifies the adapter.
     */
    private List<UserBean.UserInfo> SourceDateList;
    /**
     * The list the adapter currently shows. It is the same object as SourceDateList when no filter
     * text is set, and otherwise the filtered copy from filterData. Item clicks index into it, and
     * refreshList compares it by identity with SourceDateList.
     */
    private List<UserBean.UserInfo> mShownList;
    ClearEditTextView mClearEditText;// 搜索框
    private TextView dialog;//首字母悬浮字母
    private SideBar sideBar;
    private PinyinComparator pinyinComparator;// ABCDE排序
    private CigarApplication cigarApplication;
    private String upkId;

    @Override
    protected void onDestroy() {
        SourceDateList = new ArrayList<>();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_shield_user_list);
        // Kept in a field because initView, run from initWidght, reads the user id from it, and
        // every request reads the token from it.
        cigarApplication = (CigarApplication) getApplication();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_setshielduser));
        setTitleBack(true, 0);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        //搜索框
        mClearEditText = findViewById(R.id.filter_edit);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 40 by 40
        // pixels first; with the default empty bounds the search icon would not be drawn.
        Drawable right = getResources().getDrawable(R.drawable.icon_search);
        right.setBounds(0, 0, 40, 40);
        mClearEditText.setCompoundDrawables(null, null, right, null);

        upkId = cigarApplication.getUserPkId();
        // The first load passes no refresh layout, so the reply handler closes this loading dialog
        // instead of finishing a refresh or load-more. ListSort uses the empty-text view and the
        // refresh layout found below, so the reply must arrive after initView returns.
        LoadingDialog.LoadingShow(this);
        getShieldUserList(upkId,null);

        //SmartRefreshLayout
        tv_shielduserisnull = findViewById(R.id.tv_shielduserisnull);
        tv_shielduserisnull.setVisibility(View.GONE);
        shielduser_swiperefreshlayout = findViewById(R.id.shielduser_swiperefreshlayout);
        shielduser_swiperefreshlayout.setVisibility(View.VISIBLE);
        shielduser_swiperefreshlayout.setEnableRefresh(true);
        shielduser_swiperefreshlayout.setEnableLoadmore(true);
        //刷新
        shielduser_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                shielduser_loadType = "ONREFRESH";
                // A refresh goes back to page 0 but keeps the enlarged size, so after two
                // load-mores it still asks for 60 users.
                page = "0";
                getShieldUserList(upkId, refreshLayout);
            }
        });
        //加载
        shielduser_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                shielduser_loadType = "ONLOADMORE";
                // The list is rebuilt from each reply, so load-more asks for 20 more users at once.
                size = String.valueOf(Integer.parseInt(size) + 20);
                getShieldUserList(upkId, refreshLayout);
            }
        });
    }


    /**
     * 拉黑名单用户列表
     */
    private void getShieldUserList(String upkId, RefreshLayout refreshLayout) {
        // Posts upkId, page and size, with the user's token, to user/queryShieldUser. A non-null
        // refreshLayout marks a pull-to-refresh or load-more call, so both of its animations are
        // stopped. A null one marks the first load, so the loading dialog is dismissed instead.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("page", page));
        params.add(new OkHttpUtils.Param("size", size));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryShieldUser"
                , cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }

                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d("sdsdsds", "-------屏蔽人列表---------" + response);
                            int statusCode = object.getInt("code");
                            if (statusCode == 0) {
                                // The data value is wrapped back into a {"data": ...} object so
                                // Gson can fill UserBean, whose users are then read through
                                // getUserInfo.
                                String res = "{\"data\":" + object.getString("data") + "}";
                                mUserBean = new Gson().fromJson(res, UserBean.class);
                                //用户列表排序
                                ListSort(mUserBean);
                            } else if (statusCode == -1) {
                                Toast.makeText(ShieldUserListActivity.this
                                        , getResources().getString(R.string.request_param_error)
                                        , Toast.LENGTH_LONG).show();
                            } else if (statusCode == -3) {
                                String msg = object.getString("error");
                                Toast.makeText(ShieldUserListActivity.this, msg, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (statusCode == 1001) {//用户不存在
                                Toast.makeText(ShieldUserListActivity.this
                                        , getResources().getString(R.string.request_usernotin)
                                        , Toast.LENGTH_LONG).show();
                            } else {
                                // getString throws JSONException when "error" is absent. The catch
                                // below only prints the stack trace, so no toast appears in that
                                // case.
                                String msg = object.getString("error");
                                if (msg.isEmpty()) {
                                    Toast.makeText(ShieldUserListActivity.this
                                            , getResources().getString(R.string.request_param_error)
                                            , Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ShieldUserListActivity.this
                                            , msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }
                        Toast.makeText(ShieldUserListActivity.this
                                , getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    /**
     * @Title ListSort
     * @Description 用户列表显示排序
     */
    private void ListSort(UserBean userBean) {
        // With at least one user, the side bar, adapter, item-click and search listeners are all
        // set up afresh from this reply. With none, the "no blocked users" text is shown and the
        // refresh layout is hidden.
        if (userBean.getUserInfo().size() > 0) {
            pinyinComparator = new PinyinComparator();
            sideBar = findViewById(R.id.sideBar);
            dialog = findViewById(R.id.dialog);
            sideBar.setTextView(dialog);
            //设置右侧触摸监听
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    // -1 means no user is filed under the touched letter. Otherwise the first such
                    // row is scrolled to the top with no offset.
                    if (position != -1) {
                        manager.scrollToPositionWithOffset(position, 0);
                    }
                }
            });

            //汉字转换成拼音(字母排序)
            SourceDateList = filledData(userBean.getUserInfo());
            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            recycler_shielduser = findViewById(R.id.recycler_shielduser);
            adapter = new MyFoucsListAdapter(this, SourceDateList, cigarApplication,ShieldUserListActivity.this);
            // The shown list starts as the source list itself, which tells refreshList that no
            // filter is active.
            mShownList = SourceDateList;

            //***************isShield = true意思是用来区分这个模块跳转和其他模块跳转区分
            adapter.isShield = true;

            recycler_shielduser.setAdapter(adapter);
            adapter.setOnItemClickListener(new MyFoucsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position is looked up in mShownList, not SourceDateList, so a click
                    // while a filter is active opens the user at that row of the filtered list.
                    Intent intent = new Intent(ShieldUserListActivity.this, UsersHomeActivity.class);//个人主页
                    /***************fromActivity用来区分这个模块跳转和其他模块跳转区分,这个必须传****************/
                    intent.putExtra("fromActivity", "shield");
                    /***************PkId传递用户的Id****************/
                    intent.putExtra("userPkId", mShownList.get(position).getPkId());
                    startActivity(intent);
                }
            });
            manager = new LinearLayoutManager(this);
            manager.setOrientation(RecyclerView.VERTICAL);
            recycler_shielduser.setLayoutManager(manager);

            // 根据输入框输入值的改变来过滤搜索
            mClearEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                    filterData(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            shielduser_swiperefreshlayout.setVisibility(View.VISIBLE);
            tv_shielduserisnull.setVisibility(View.GONE);
        }
        else {
            tv_shielduserisnull.setVisibility(View.VISIBLE);
            shielduser_swiperefreshlayout.setVisibility(View.GONE);
        }
    }

    /**
     * 为数据填充首字母
     */
    private List<UserBean.UserInfo> filledData(List<UserBean.UserInfo> date) {
        // Tags each user with the upper-cased first letter of its nickname's pinyin. It uses "#"
        // when the pinyin is empty or starts with anything outside A-Z; for example, a pinyin
        // beginning with "7" gets "#". The same UserInfo objects are modified and collected into a
        // new list.
        List<UserBean.UserInfo> mSortList = new ArrayList<UserBean.UserInfo>();

        for (int i = 0; i < date.size(); i++) {
            UserBean.UserInfo sortModel = date.get(i);
            //汉字转换成拼音
            String nickName = date.get(i).getNickName();
            String pingYin = PinyinUtils.getPingYin(nickName);
            String sortString = TextUtils.isEmpty(pingYin) ? "#" : pingYin.substring(0, 1).toUpperCase();

            boolean result = sortString.matches("[A-Z]");
            if (result) {
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     */
    private void filterData(String filterStr) {
        // An empty filter reuses SourceDateList itself, so the sort below reorders it in place and
        // mShownList becomes identical to it again. Any other text keeps users whose raw nickname
        // contains it, case-sensitively; the pinyin is not searched.
        List<UserBean.UserInfo> filterDateList = new ArrayList<UserBean.UserInfo>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (UserBean.UserInfo sortModel : SourceDateList) {
                String name = sortModel.getNickName();
                if (name.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateList(filterDateList);
        mShownList = filterDateList;
    }

    public void refreshList(UserBean.UserInfo userInfo) {
        // The listed user is found by pkId, since the argument may be a new instance parsed from
        // JSON.
        for (int i = 0; i < SourceDateList.size(); i++) {
            UserBean.UserInfo listed = SourceDateList.get(i);
            // Only the first user with a matching pkId is removed.
            if (listed.getPkId().equals(userInfo.getPkId())) {
                SourceDateList.remove(i);
                // When a filter is active, the shown list is a separate copy and needs the same
                // instance removed. When both are one list, the removal above already covers it.
                if (mShownList != SourceDateList) {
                    mShownList.remove(listed);
                }
                break;
            }
        }
        // The adapter is notified even when no user matched.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because the body below reads the extra through getIntent(); without
        // it, the old intent's extras would be read.
        setIntent(intent);
        if (intent != null) {
            if (intent.getStringExtra("userdata") != null && !intent.getStringExtra("userdata").isEmpty()) {//解除屏蔽用户
                String obStr = getIntent().getStringExtra("userdata");
                // The "userdata" extra holds a JSON UserInfo; only its pkId is used to find the
                // row to drop.
                UserBean.UserInfo mUserInfo = new Gson().fromJson(obStr, UserBean.UserInfo.class);
                refreshList(mUserInfo);
            }
        }
    }
}
