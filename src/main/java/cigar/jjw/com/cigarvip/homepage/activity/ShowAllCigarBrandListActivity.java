/*
 * Shows the cigar brands cached in the application, sorted by the pinyin of each name, with a
 * letter side bar for jumping and a text box for filtering. The fromActivity extra decides the
 * title, whether a "#其它" entry is added, and where a tapped brand goes; most branches start the
 * next screen with brand data in extras and finish this one. ListSort does all the setup, and only
 * when the brand list is non-empty. filledData tags each brand with its initial letter, and
 * filterData rebuilds the shown list from the sorted source on every text change.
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
import cigar.jjw.com.cigarvip.cigar.activity.BrandCigarListActivity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarUserPutInActivity;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.homepage.adapter.MyCigarBrandListAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.CigarBrandPinyinComparator;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.ClearEditTextView;
import cigar.jjw.com.cigarvip.mine.activity.MyPersonalCigarDataActivity;
import cigar.jjw.com.cigarvip.mine.utils.PinyinUtils;
import cigar.jjw.com.cigarvip.mine.utils.SideBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 显示雪茄品牌列表
 */
public class ShowAllCigarBrandListActivity extends BaseActivity{
    private SideBar sideBar;
    private TextView dialog;
    private CigarBrandPinyinComparator pinyinComparator;

    private LinearLayoutManager manager;

    private RecyclerView mRecyclerView;

    private CigarApplication cigarApplication;

    //雪茄品牌列表/名字
    private CigarTypeInfoBean cigarTypeBean;
    private MyCigarBrandListAdapter adapter;
    /**
     * Full sorted brand list; filterData filters from this list, never from the adapter's current
     * contents.
     */
    private List<CigarTypeInfoBean.CigarTypeInfo> SourceDateList;

    private ClearEditTextView mClearEditText;

    //来自哪个Activity
    public String fromActivity;

    //区别目标用户id
    public String mTargetId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an intent reaching this running instance carries CHOOSEBRAND as true, the screen
        // closes; a missing extra reads as false and keeps it open.
        boolean isChooseBrand = intent.getBooleanExtra(CHOOSE_BRAND, false);
        if (isChooseBrand){
            finishAll();

        }
    }

    /**
     * The same key is set to true on the intent that the addCigarToBox branch sends to
     * ShowAllCigarList2Activity.
     */
    private static final String CHOOSE_BRAND = "CHOOSEBRAND";

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_show_all_cigar_list);

        cigarApplication = (CigarApplication) getApplication();
        // The "userId" extra is passed on as "mTargetId" only when a brand is chosen in the
        // chatsendcigar flow.
        mTargetId = getIntent().getStringExtra("userId");

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();

        // fromActivity is set in initView from the intent. cigarpavilion and myPersonalBrand get
        // the brand title, and any other value, including null, gets the choose-cigar title.
        if (fromActivity != null && (fromActivity.equals("cigarpavilion") || this.fromActivity.equals("myPersonalBrand"))){
            setTitleName(getResources().getString(R.string.text_cigarbrand));
        }else {
            setTitleName(getResources().getString(R.string.text_choosecigar));
        }
        setTitleBack(true,0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    public void finishAll(){
        finish();
    }

    private void initView(){
        //来自哪个Activity的识别
        this.fromActivity = getIntent().getStringExtra("fromActivity");
        cigarTypeBean = new CigarTypeInfoBean();
        // The placeholder bean is replaced at once. ListSort needs the cached bean's data list to
        // be non-null, because copying a null list throws NullPointerException.
        cigarTypeBean = cigarApplication.getCigarTypeBean();
        ListSort(cigarTypeBean);

    }

    private void ListSort(CigarTypeInfoBean cigarTypeBean){
        // The copy lets "#其它" be added without growing the application's list, but the brand
        // objects are shared, so letters set in filledData land on the cached ones too.
        List<CigarTypeInfoBean.CigarTypeInfo> brandList = new ArrayList<>(cigarTypeBean.getData());

        // Only the CigarUserPutIn, myPersonalCigar and myPersonalBrand flows get the extra "#其它"
        // entry, added at the end. It is given only a brand name, and the click handler recognises
        // it by that name.
        if ((fromActivity != null && fromActivity.equals("CigarUserPutIn")) || (fromActivity != null && fromActivity.equals("myPersonalCigar")) || (fromActivity != null && fromActivity.equals("myPersonalBrand"))) {
            //添加其它选项
            CigarTypeInfoBean.CigarTypeInfo cigarTypeInfo = new CigarTypeInfoBean.CigarTypeInfo();
            cigarTypeInfo.setBrandName("#其它");
            brandList.add(brandList.size(), cigarTypeInfo);

        }

        // With an empty list nothing below runs: no adapter, side bar listener or filter watcher
        // is set up, so the RecyclerView shows nothing.
        if (brandList.size()>0){
            // 实例化按拼音排序的比较器
            pinyinComparator = new CigarBrandPinyinComparator();

            sideBar = (SideBar) findViewById(R.id.sideBar);
            dialog = (TextView) findViewById(R.id.dialog);
            sideBar.setTextView(dialog);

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

            mRecyclerView = findViewById(R.id.recyclerView);

            // Each brand is tagged with its letter, then the source list is sorted once;
            // filterData sorts each filtered list with the same comparator.
            SourceDateList = filledData(brandList);
            Collections.sort(SourceDateList, pinyinComparator);// 根据a-z进行排序源数据
            manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);//设置 recyclerview 布局方式为竖直方向
            mRecyclerView.setLayoutManager(manager);

            adapter = new MyCigarBrandListAdapter(this, SourceDateList);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 0));
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new MyCigarBrandListAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    CigarTypeInfoBean.CigarTypeInfo brand = (CigarTypeInfoBean.CigarTypeInfo) adapter.getItem(position);
                    // Routing is by fromActivity, and a null or unlisted value makes the tap do
                    // nothing.
                    if (fromActivity != null && fromActivity.equals("CigarUserPutIn")) {
                        Intent intent = new Intent(ShowAllCigarBrandListActivity.this, CigarUserPutInActivity.class);
                        // The whole brand, "#其它" included, travels as a JSON string under
                        // "selectCigar".
                        intent.putExtra("selectCigar", new Gson().toJson(brand));
                        startActivity(intent);
                        finish();

                    }else if(fromActivity != null && fromActivity.equals("addCigarToBox")){
                        //为自己的烟柜添加雪茄
                        Intent intent = new Intent(ShowAllCigarBrandListActivity.this, ShowAllCigarList2Activity.class);
                        intent.putExtra("PkId", brand.getPkId());
                        // Marks the next screen's intent with CHOOSEBRAND, unlike the publishPost
                        // branch below, which sends only the brand id and the source.
                        intent.putExtra(CHOOSE_BRAND, true);
                        intent.putExtra("fromActivity",fromActivity);
                        startActivity(intent);
                        finish();

                    }else if(fromActivity != null && fromActivity.equals("publishPost")){
                        //为问答发表帖发雪茄
                        Intent intent = new Intent(ShowAllCigarBrandListActivity.this, ShowAllCigarList2Activity.class);
                        intent.putExtra("PkId", brand.getPkId());
                        intent.putExtra("fromActivity",fromActivity);
                        startActivity(intent);
                        finish();

                    }else if(fromActivity != null && fromActivity.equals("cigarpavilion")){
                        //点击品牌列表进入雪茄品牌具体页面
                        Intent intent = new Intent(ShowAllCigarBrandListActivity.this, BrandCigarListActivity.class);
                        // This is the only branch that does not finish, so going back from the
                        // brand page returns to this list.
                        intent.putExtra("brandPkId", brand.getPkId());
                        intent.putExtra("brandName", brand.getBrandName());
                        startActivity(intent);

                    }else if (fromActivity != null && fromActivity.equals("myPersonalCigar")){
                        // The added "#其它" entry was given no brand id. It goes straight back to
                        // MyPersonalCigarDataActivity with "其它" as the brand and an empty cigar
                        // choice instead of opening a cigar list.
                        if (brand.getBrandName().equals("#其它")){
                            //传递"其它"雪茄品牌到雪茄页面
                            Intent intent = new Intent(ShowAllCigarBrandListActivity.this, MyPersonalCigarDataActivity.class);
                            intent.putExtra("choosebrand","其它");
                            intent.putExtra("choosecigar","");
                            startActivity(intent);
                            finish();

                        }else {
                            //进入一个品牌下的雪茄列表
                            Intent intent = new Intent(ShowAllCigarBrandListActivity.this, ShowAllCigarList2Activity.class);
                            intent.putExtra("PkId", brand.getPkId());
                            intent.putExtra("brandName", brand.getBrandName());
                            intent.putExtra("fromActivity", fromActivity);
                            startActivity(intent);
                            finish();
                        }

                    }else if(fromActivity != null && fromActivity.equals("myPersonalBrand")){
                        //返回喜好的雪茄品牌
                        if (brand.getBrandName().equals("#其它")){
                            // Both paths return only a brand name under "lovebrand": "其它" for the
                            // added entry, otherwise the brand's own name.
                            Intent intent = new Intent(ShowAllCigarBrandListActivity.this, MyPersonalCigarDataActivity.class);
                            intent.putExtra("lovebrand","其它");
                            startActivity(intent);
                            finish();

                        }else{
                            Intent intent = new Intent(ShowAllCigarBrandListActivity.this, MyPersonalCigarDataActivity.class);
                            intent.putExtra("lovebrand", brand.getBrandName());
                            startActivity(intent);
                            finish();
                        }

                    }else if (fromActivity != null && fromActivity.equals("chatsendcigar")){
                        //发送聊天雪茄，先选择雪茄品牌
                        Intent intent = new Intent(ShowAllCigarBrandListActivity.this, ShowAllCigarList2Activity.class);
                        intent.putExtra("PkId", brand.getPkId());
                        intent.putExtra("fromActivity",fromActivity);
                        // The chat partner id read from "userId" is sent along with the brand id.
                        intent.putExtra("mTargetId",mTargetId);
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
                    // Runs on every keystroke, deletions included, so the shown list follows the
                    // current text.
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

    }

    /**
     * 为RecyclerView填充数据
     */
    private List<CigarTypeInfoBean.CigarTypeInfo> filledData (List<CigarTypeInfoBean.CigarTypeInfo> date) {
        List<CigarTypeInfoBean.CigarTypeInfo> mSortList = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            // The returned list holds the same objects as the input; only their letters change.
            CigarTypeInfoBean.CigarTypeInfo sortApp = date.get(i);
            // 汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(date.get(i).getBrandName());
            // The first pinyin character decides the letter; a pinyin string such as "gaoxiba"
            // gives "G", and any first character outside A–Z files the brand under "#". The name
            // must yield a non-empty pinyin string, since substring(0, 1) throws on an empty one.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortApp.setLetters(sortString.toUpperCase());
            }else{
                sortApp.setLetters("#");
            }

            mSortList.add(sortApp);
        }

        return mSortList;
    }

    // 过滤选项
    private void filterData(String filterStr) {
        List<CigarTypeInfoBean.CigarTypeInfo> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter restores the source list itself, not a copy, so the sort below
            // reorders SourceDateList in place, which is already sorted by the same comparator.
            filterDateList = SourceDateList;

        } else {
            filterDateList.clear();
            for (CigarTypeInfoBean.CigarTypeInfo sortModel : SourceDateList) {
                String name = sortModel.getBrandName();
                String keyword = sortModel.getNickName();
                // Matching is a case-sensitive substring test on the brand name or, when present,
                // the nickname; "Co" keeps "Cohiba" but not "cohiba". Brand names must be
                // non-null.
                if (name.contains(filterStr) || (keyword != null && keyword.contains(filterStr))) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateList(filterDateList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
