/*
 * Shows every judge fetched from the server, ordered by the first letter of the nickname, with a
 * letter side bar for jumping and a search box that filters by nickname. initView shows a loading
 * dialog and posts the request. On success the JSON data array is parsed into ApplyJudgeBean and
 * passed to ListSort. ListSort pulls out each user, tags it with a sort letter and sorts the list;
 * only then does it wire the side bar, adapter, item clicks and text watcher. SourceDateList is
 * the full sorted list and filterDateList the shown one; clicks and filterData both read
 * filterDateList, so it must match the adapter's rows.
 */
package cigar.jjw.com.cigarvip.manager.activity;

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
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.ClearEditTextView;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.manager.bean.ApplyJudgeBean;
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

public class AllJudgeActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private ApplyJudgeBean mJudgeBean;
    private CigarApplication cigarApplication;
    private ClearEditTextView mClearEditText;
    private MyFoucsListAdapter adapter;

    /**
     * 快速检索bar
     */
    private SideBar sideBar;
    private TextView dialog;
    /**
     * 姓名首字母排序
     */
    private PinyinComparator pinyinComparator;
    /**
     * The full tagged and sorted user list; it is rebuilt from the parsed data on every change of
     * the search text.
     */
    private List<UserBean.UserInfo> SourceDateList;


    /**
     * Assigned in ListSort; the side bar listener uses it to scroll.
     */
    private LinearLayoutManager manager;
    /**
     * 过滤后的结果
     */
    List<UserBean.UserInfo> filterDateList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_all_judge);
        // initView, reached from initWidght, reads cigarApplication for the user id and token, so
        // this assignment has to happen before initWidght runs.
        cigarApplication = (CigarApplication) getApplication();
        mJudgeBean = new ApplyJudgeBean();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("全部鉴赏家");
        setTitleBack(true, 0);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    public void initView() {
        mClearEditText = findViewById(R.id.filter_edit);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_search);
        // setCompoundDrawables uses the drawable's bounds as given, so without them the icon would
        // have zero size. The 40 here is pixels, not dp.
        drawable.setBounds(0, 0, 40, 40);
        mClearEditText.setCompoundDrawables(null, null, drawable, null);
        // Both request callbacks dismiss this dialog before doing anything else.
        LoadingDialog.LoadingShow(AllJudgeActivity.this);
        getJudgeListRequest(cigarApplication.getUserPkId());
    }

    //请求全部鉴赏家列表
    private void getJudgeListRequest(String upkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "manager/getJudgeList", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    Log.d("sdsdsds", "-------所有鉴赏家列表---------" + response);
                    // Code 0 parses the list. Code -1 and any unlisted code show the server's
                    // error text, or a generic parameter message when that text is empty. Code -3
                    // shows the error and sends the user back to login, and 1001 shows the
                    // user-not-found string. A JSONException is only printed, which leaves the
                    // list empty.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The data value is wrapped back into an object so Gson can map it onto
                        // ApplyJudgeBean's data field; data [{...}] becomes {"data":[{...}]}.
                        String judgeData = "{\"data\":" + jsonObject.getString("data") + "}";
                        Log.d("sdsdsds", "-------所有鉴赏家列表-----1----" + response);
                        mJudgeBean = new Gson().fromJson(judgeData, ApplyJudgeBean.class);

                        ListSort(mJudgeBean);

                    } else if (code == -1) {
                        String content = jsonObject.getString("error");
                        if (content.isEmpty()) {
                            Toast.makeText(AllJudgeActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AllJudgeActivity.this, content, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String content = jsonObject.getString("error");
                        Toast.makeText(AllJudgeActivity.this, content, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(AllJudgeActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String content = jsonObject.getString("error");
                        if (content.isEmpty()) {
                            Toast.makeText(AllJudgeActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AllJudgeActivity.this, content, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(AllJudgeActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    private void ListSort(ApplyJudgeBean judgeBean) {
        // With an empty data array nothing below runs, so the side bar, adapter and search watcher
        // are never set up.
        if (judgeBean.getData().size() > 0) {
            List<UserBean.UserInfo> sourceDataList = new ArrayList<>();
            for (int i = 0; i < judgeBean.getData().size(); i++) {
                // Each entry is reduced to its user, and the list keeps the server's order until
                // sorted.
                sourceDataList.add(judgeBean.getData().get(i).getCigarUser());
            }
            pinyinComparator = new PinyinComparator();

            sideBar = findViewById(R.id.sideBar);
            dialog = findViewById(R.id.dialog);
            sideBar.setTextView(dialog);

            //设置触摸监听
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    // Only the first character of the touched section is used. A result of -1
                    // means no row starts with that letter, and the list stays where it is.
                    if (position != -1) {
                        // An offset of 0 puts the first matching row at the very top.
                        manager.scrollToPositionWithOffset(position, 0);
                    }

                }
            });

            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            SourceDateList = filledData(sourceDataList);

            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);

            //默认显示全部
            filterDateList = SourceDateList;

            manager = new LinearLayoutManager(this);
            manager.setOrientation(manager.VERTICAL);
            mRecyclerView.setLayoutManager(manager);

            adapter = new MyFoucsListAdapter(this, filterDateList, cigarApplication, null);
            adapter.isShield = false;   //不添加屏蔽标志
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 0));
            adapter.setOnItemClickListener(new MyFoucsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(AllJudgeActivity.this, UsersHomeActivity.class);

                    // position comes from the adapter, so it indexes filterDateList as it is now,
                    // filtered or not.
                    intent.putExtra("userPkId", filterDateList.get(position).getPkId());
                    startActivity(intent);
                }
            });

            //根据输入框输入值的改变来过滤搜索
            mClearEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                    SourceDateList = filledData(sourceDataList);
                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);

                    filterData(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }
    /**
     * 为数据设置拼音首字母
     */
    private List<UserBean.UserInfo> filledData(List<UserBean.UserInfo> data) {
        // Returns a new list but sets the letters on the same UserInfo objects in place, so the
        // tags stay on the shared users.
        List<UserBean.UserInfo> mSortList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            UserBean.UserInfo sortModel = data.get(i);
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(data.get(i).getNickName());
            // The first pinyin character is upper-cased, and an empty or null pinyin gives "#".
            // Pinyin "zhangsan" gives "Z"; pinyin starting with "8" gives "8", which the check
            // below turns into "#".
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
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

        // An empty query shows the whole source list; otherwise the filtered list is refilled in
        // place from SourceDateList.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (UserBean.UserInfo sortModel : SourceDateList) {
                String name = sortModel.getNickName();
                // Matching is a case-sensitive substring test on the raw nickname, not on its
                // pinyin: "an" matches "Alan" but not "ANNA".
                if (name.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // filterDateList is sorted again just above, so the letter grouping the side bar depends
        // on holds before the adapter receives it.
        adapter.updateList(filterDateList);
    }

}
