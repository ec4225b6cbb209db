/*
 * Shows the cigars of one brand, taken from the application's cached cigar list, as a list indexed
 * by letter with a trailing "其它" entry, and sends the tapped cigar's name to the screen named by
 * the fromActivity extra. setRootView reads the intent extras and builds the list. initView fills
 * SourceDateList through filledData and pinyinComparator, wires the side bar to jump to the first
 * row of a letter, and routes clicks. Typing in the search box runs filterData, which gives the
 * adapter either the full list or a matching subset.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.adapter.MyCigarListAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.ClearEditTextView;
import cigar.jjw.com.cigarvip.mine.activity.AddCigarToMyBoxActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyPersonalCigarDataActivity;
import cigar.jjw.com.cigarvip.mine.utils.PinyinUtils;
import cigar.jjw.com.cigarvip.mine.utils.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 显示一个雪茄品牌下的雪茄列表，选中后返回来源界面
 */
public class ShowAllCigarList2Activity extends BaseActivity {
    private SideBar sideBar;
    private TextView dialog;
    private LinearLayoutManager manager;
    private RecyclerView mRecyclerView;
    private CigarApplication cigarApplication;
    private MyCigarListAdapter adapter;
    /**
     * Full sorted list, including the trailing "其它" row. filterData always filters from this list,
     * never from the adapter's current subset.
     */
    private List<CigarDetailsInfoBean.CigarDetails> SourceDateList;
    private ClearEditTextView mClearEditText;

    //来自哪个Activity
    private String fromActivity;
    //品牌id
    private String brandPkId;
    //品牌名字
    private String brandName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_show_all_cigar_list);
        cigarApplication = (CigarApplication) getApplication();
        // Any of the three extras may be absent. brandName is read here because initWidght uses it
        // for the title.
        fromActivity = getIntent().getStringExtra("fromActivity");
        brandPkId = getIntent().getStringExtra("PkId");
        brandName = getIntent().getStringExtra("brandName");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        // Without a brandName extra, the title falls back to the generic choose-cigar string.
        if (brandName != null) {
            setTitleName(brandName);
        } else {
            setTitleName(getResources().getString(R.string.text_choosecigar));
        }
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        //该品牌下的雪茄
        List<CigarDetailsInfoBean.CigarDetails> cigarList = new ArrayList<>();
        // Rows match when bpkId equals brandPkId, so with no PkId extra no cigar matches and only
        // the "其它" row is listed. The collected beans are the cached objects themselves, so the
        // letters set later are written onto the application's cache.
        CigarDetailsInfoBean cigarData = cigarApplication.getCigarDetailsBean();
        if (cigarData != null && cigarData.getData() != null) {
            for (CigarDetailsInfoBean.CigarDetails cigar : cigarData.getData()) {
                if (cigar.getBpkId() != null && cigar.getBpkId().equals(brandPkId)) {
                    cigarList.add(cigar);
                }
            }
        }
        //添加其它选项
        CigarDetailsInfoBean.CigarDetails otherCigar = new CigarDetailsInfoBean.CigarDetails();
        otherCigar.setGuanName("其它");
        otherCigar.setNickName("");
        SourceDateList = filledData(cigarList);
        // Sorting happens before "其它" is added, so that row stays last, after any cigars already
        // lettered "#". Collections.sort is stable, so cigars with the same letter keep their
        // table order.
        Collections.sort(SourceDateList, pinyinComparator);
        otherCigar.setLetters("#");
        SourceDateList.add(otherCigar);

        sideBar = (SideBar) findViewById(R.id.sideBar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // An offset of 0 puts the letter's first row at the top of the list.
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new MyCigarListAdapter(this, SourceDateList);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 0));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyCigarListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is looked up through the adapter, so after filtering it refers to
                // the shown subset. Choosing "其它" sends the text "其它" as cigarname.
                CigarDetailsInfoBean.CigarDetails cigar = (CigarDetailsInfoBean.CigarDetails) adapter.getItem(position);
                // Any other fromActivity value, or none, leaves the click without effect and the
                // screen open.
                if (fromActivity != null && fromActivity.equals("addCigarToBox")) {
                    //返回添加珍藏界面
                    Intent intent = new Intent(ShowAllCigarList2Activity.this, AddCigarToMyBoxActivity.class);
                    intent.putExtra("cigarname", cigar.getGuanName());
                    startActivity(intent);
                    // A new instance of the source screen is started with the chosen name, and
                    // this screen closes.
                    finish();
                } else if (fromActivity != null && fromActivity.equals("myPersonalCigar")) {
                    //返回个人雪茄资料界面
                    Intent intent = new Intent(ShowAllCigarList2Activity.this, MyPersonalCigarDataActivity.class);
                    intent.putExtra("cigarname", cigar.getGuanName());
                    intent.putExtra("brandName", brandName);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mClearEditText = (ClearEditTextView) findViewById(R.id.filter_edit);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change, including deleting back to an empty box, which
                // restores the full list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //按首字母排序，"#"排在最后
    private Comparator<CigarDetailsInfoBean.CigarDetails> pinyinComparator = new Comparator<CigarDetailsInfoBean.CigarDetails>() {
        @Override
        public int compare(CigarDetailsInfoBean.CigarDetails o1, CigarDetailsInfoBean.CigarDetails o2) {
            // Letters are single A–Z characters or "#", so a string comparison puts A before B,
            // and "#" is forced after every letter. Example: C, #, M sorts to C, M, #.
            if (o1.getLetters().equals(o2.getLetters())) {
                return 0;
            } else if (o1.getLetters().equals("#")) {
                return 1;
            } else if (o2.getLetters().equals("#")) {
                return -1;
            } else {
                return o1.getLetters().compareTo(o2.getLetters());
            }
        }
    };

    /**
     * 为RecyclerView填充数据：按雪茄名字的拼音首字母设置索引字母
     */
    private List<CigarDetailsInfoBean.CigarDetails> filledData(List<CigarDetailsInfoBean.CigarDetails> date) {
        List<CigarDetailsInfoBean.CigarDetails> mSortList = new ArrayList<>();
        for (CigarDetailsInfoBean.CigarDetails cigar : date) {
            // A null name counts as empty and gets "#".
            String name = cigar.getGuanName() == null ? "" : cigar.getGuanName().trim();
            // Only the first character of the pinyin form is used, uppercased. A name whose form
            // starts with a digit or symbol fails the A-Z test below and becomes "#". Example: a
            // first character 'h' gives "H".
            String sortString = name.isEmpty() ? "#" : PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                cigar.setLetters(sortString);
            } else {
                cigar.setLetters("#");
            }
            mSortList.add(cigar);
        }
        return mSortList;
    }

    // 过滤选项：按雪茄名字或别名
    private void filterData(String filterStr) {
        List<CigarDetailsInfoBean.CigarDetails> filterDateList = new ArrayList<>();
        // An empty query gives the adapter SourceDateList itself rather than a copy.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            for (CigarDetailsInfoBean.CigarDetails cigar : SourceDateList) {
                String name = cigar.getGuanName() == null ? "" : cigar.getGuanName();
                String nickName = cigar.getNickName() == null ? "" : cigar.getNickName();
                // Matching is a case-sensitive substring test on name or nickname. "其它" has an
                // empty nickname, so it shows only when the query is part of "其它".
                if (name.contains(filterStr) || nickName.contains(filterStr)) {
                    filterDateList.add(cigar);
                }
            }
        }
        adapter.updateList(filterDateList);
    }
}
