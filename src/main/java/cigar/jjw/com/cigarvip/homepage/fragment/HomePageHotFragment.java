package cigar.jjw.com.cigarvip.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.adapter.TuijianPeopleQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageHotFragment extends ViewPagerFragment {
    private CigarApplication cigarApplication;
    private MainActivity mainActivity;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recycle_mainPagePost;
    private LinearLayout linear_mainpageTuijian;
    private RecyclerView tuijianren_recycle;
    private MainPageListQuickAdapter mainPageListAdapter;
    private PostContentBean mainpage_PostBean=null;
    private TuijianPeopleQuickAdapter tuijianAdapter;
    private List<UserBean.UserInfo> userInfoList;
    private List<PostContentBean.ContentBean> myHotPostList;
    private  int requestSize=10;
    private  int hotPostPage=0;
    private String loadType="";
    private String createReadNum="";
    private String endReadNum="";
    private boolean isGetHoePeople=false;

    public void setRecyclerToTop() {
        recycle_mainPagePost.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainpage_PostBean = new PostContentBean();
        myHotPostList=new ArrayList<>();
        userInfoList=new ArrayList<>();
        cigarApplication = (CigarApplication)getActivity().getApplicationContext();
        mainActivity=(MainActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a reused rootView is detached from its old container
        // before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home_page_hot, container, false);
        }
        // initview runs on every view creation, including when rootView is reused.
        initview();
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Every time the tab becomes visible, the list reloads from page 0 and replaces the posts
        // already shown.
        if(isVisible) {
            LoadInfo();
        }
    }

    /**
     * Returns -1 when the post is not in the adapter's data, following List.indexOf.
     */
    public int getPosition(PostContentBean.ContentBean postBean) {
        return mainPageListAdapter.getData().indexOf(postBean);
    }

    public void initview() {
        // Setup only runs while no posts are held. A reused view that already shows posts keeps
        // its adapter, decoration and listeners.
        if(myHotPostList.size()<=0) {
            mSwipeRefreshLayout = rootView.findViewById(R.id.zhuye_swiperefreshlayout);
            recycle_mainPagePost = rootView.findViewById(R.id.zhuye_recycle);
            mainPageListAdapter = new MainPageListQuickAdapter(R.layout.item_mainpagelist, mainpage_PostBean.getData(), cigarApplication, null, mainActivity, null, this, null, null);
            recycle_mainPagePost.setAdapter(mainPageListAdapter);
            if (recycle_mainPagePost.getItemDecorationCount() == 0) {
                recycle_mainPagePost.addItemDecoration(new SpaceItemDecoration(0, 0, 20, 0));
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recycle_mainPagePost.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mainPageListAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setEnableRefresh(true);
            mSwipeRefreshLayout.setEnableLoadmore(true);
            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // A pull-to-refresh goes back to page 0 and clears both readNum values.
                    loadType = "ONREFRESH";
                    createReadNum = "";
                    endReadNum = "";
                    hotPostPage=0;
                    getHotPostListRequest(requestSize, hotPostPage,refreshlayout);
                }

            });
            mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    loadType = "ONLOADMORE";
                    // mainpage_PostBean holds only the last parsed page, so this takes the readNum
                    // of the last post in the most recent response.
                    if (mainpage_PostBean.getData().size() > 0) {
                        createReadNum = mainpage_PostBean.getData().get(mainpage_PostBean.getData().size() - 1).getReadNum();
                    } else {
                        createReadNum = "";
                    }
                    // Pages are zero-based. After the first load at page 0, the first load-more
                    // asks for page 1.
                    hotPostPage+=1;
                    endReadNum = "";
                    getHotPostListRequest(requestSize, hotPostPage,refreshlayout);
                }
            });

        }

    }


    public  void  LoadInfo(){
        addContentToHotList();
        // The header is rebuilt on each visible change until isGetHoePeople is set. Only a code 0
        // reply in getHotPeopleRequest sets it.
        if(!isGetHoePeople){
            addHeadertToHopList();
            getHotPeopleRequest();
        }
    }


    private void clearListAllData() {
        clearDB1("hotpostlist");
        myHotPostList.clear();
        myHotPostList=new ArrayList<>();
        // The adapter's data is emptied and any footer is removed, so the refreshed page can be
        // inserted from position 0.
        mainPageListAdapter.replaceData(myHotPostList);
        mainPageListAdapter.removeAllFooterView();
        mainPageListAdapter.notifyDataSetChanged();
    }


    /**
     * This builds the horizontal recommended-users header but does not attach it.
     * getHotPeopleRequest adds it to the post list on success.
     */
    private void addHeadertToHopList() {
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linear_mainpageTuijian=(LinearLayout)inflater.inflate(R.layout.mainpage_tuijianren,null);
        tuijianren_recycle=linear_mainpageTuijian.findViewById(R.id.tuijianren_recycle);
        tuijianAdapter=new TuijianPeopleQuickAdapter(R.layout.item_horizontallistview,userInfoList);
        tuijianren_recycle.setAdapter(tuijianAdapter);
        tuijianren_recycle.addItemDecoration(new SpaceItemDecoration(5, 5, 10, 5));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        tuijianren_recycle.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tuijianAdapter.notifyDataSetChanged();
        tuijianAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent  intent=new Intent(getActivity(), UsersHomeActivity.class);
                // The position indexes userInfoList, so that list must keep the same order as the
                // header adapter's items.
                intent.putExtra("userPkId",userInfoList.get(position).getPkId());
                startActivity(intent);
            }
        });
    }

    private void getHotPeopleRequest(){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        // Asks the server for up to 10 hot users.
        params.add(new OkHttpUtils.Param("totalNum", "10"));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryHot","0", new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if(code==0){
                        isGetHoePeople=true;
                        // The bare data value is wrapped in an object with a single data key so
                        // Gson can parse it as a UserBean.
                        String JsonString="{\"data\":"+jsonObject.getString("data")+"}";
                        Gson gson = new Gson();
                        UserBean userBean= gson.fromJson(JsonString, UserBean.class);
                        if(userBean!=null){
                            // The header is shown only when at least one user came back. An empty
                            // or unparsed reply removes it.
                            if (userBean.getUserInfo().size() > 0) {
                                userInfoList.clear();
                                userInfoList.addAll(userBean.getUserInfo());
                                tuijianAdapter.notifyDataSetChanged();
                                mainPageListAdapter.addHeaderView(linear_mainpageTuijian,0);
                            }else {
                                mainPageListAdapter.removeHeaderView(linear_mainpageTuijian);
                            }
                        }else {
                            mainPageListAdapter.removeHeaderView(linear_mainpageTuijian);
                        }
                    }else if(code==-1){
                        String error=jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==1001){
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else {
                        String error=jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(cigarApplication,cigarApplication.getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    private void  addContentToHotList(){
        loadType="ONREFRESH";
        createReadNum="";
        endReadNum="";
        hotPostPage=0;
        // The blocking dialog appears only when there is nothing on screen yet. Otherwise the
        // existing posts stay visible during the reload.
        if(myHotPostList.size()<=0)LoadingDialog.LoadingShow(getActivity());
        getHotPostListRequest(requestSize,hotPostPage,null);
    }

    private void getHotPostListRequest(int requestSize, int page, RefreshLayout refreshlayout){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("size", requestSize+""));
        params.add(new OkHttpUtils.Param("page", page+""));
        // upkId is sent only for a logged-in user.
        if (cigarApplication.getIsLogin())params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        params.add(new OkHttpUtils.Param("",""));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryHotArticalMsg","0", new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // A non-null layout means the request came from a pull gesture, so its animations
                // are finished. Null means addContentToHotList started it, which may have shown
                // the loading dialog.
                if(refreshlayout!=null){
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                }else {
                    if(LoadingDialog.isLoadingShow())LoadingDialog.LoadingDismiss();
                }
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    // Only a load-more asks for a page above 0. When it is refused, the counter
                    // goes back, so the next load-more asks for the same page again.
                    if(code!=0&&page>0)hotPostPage=page-1;
                    if(code==0){
                        String dataString=jsonObject.getString("data");
                        // Removes each \" directly before [ and after ]. A bracketed list sent
                        // inside escaped quotes then reaches Gson as a JSON array rather than a
                        // string.
                        dataString=dataString.replace("\\\"[","[");
                        dataString=dataString.replace("]\\\"","]");
                       String JsonString="{\"data\":"+dataString+"}";
                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if(isAdded()){
                            refreshPosyList(JsonString);
                        }
                    }else if(code==-1){
                        String error=jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==1001){
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else {
                        String error=jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                // Failure ends the same indicator as success, so neither the spinner nor the
                // dialog is left showing. A failed load-more gives its page back, as a refused one
                // does.
                if(refreshlayout!=null){
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                }else {
                    if(LoadingDialog.isLoadingShow())LoadingDialog.LoadingDismiss();
                }
                if(page>0)hotPostPage=page-1;
                Toast.makeText(cigarApplication,cigarApplication.getString(R.string.request_failed),Toast.LENGTH_SHORT).show();

            }
        }, params);
    }

    /**
     * loadType decides between replacing the list (refresh or first load) and appending to it
     * (load-more).
     */
    public void refreshPosyList(final String JsonString){
        // Both gestures are re-enabled on every reply. A later refresh therefore turns load-more
        // back on after a previous empty page disabled it.
        mSwipeRefreshLayout.setEnableRefresh(true);
        mSwipeRefreshLayout.setEnableLoadmore(true);
        Gson gson = new Gson();
        // mainpage_PostBean is replaced with this page only, not the whole list.
        mainpage_PostBean = gson.fromJson(JsonString, PostContentBean.class);
        if (mainpage_PostBean.getData().size() > 0) {
            if(!loadType.equals("ONLOADMORE")){
                clearListAllData();
                myHotPostList.addAll(mainpage_PostBean.getData());
                mainPageListAdapter.addData(0,myHotPostList);
            }else {
                int positionStart=mainPageListAdapter.getData().size();
                mainPageListAdapter.addData(positionStart,mainpage_PostBean.getData());
                myHotPostList.addAll(mainpage_PostBean.getData());
            }
        } else {
            // An empty page shows a single no-more-data footer, replacing any earlier one.
            mainPageListAdapter.removeAllFooterView();
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout footer= (RelativeLayout)inflater.inflate(R.layout.item_mainpagefooter,null);
            TextView footerTitle_textview=footer.findViewById(R.id.tv_itemfooter);
            // Load-more is disabled only when a later page comes back empty. An empty first page
            // shows the footer but still allows pulling up.
            if(hotPostPage==0){
                footerTitle_textview.setText(getResources().getString(R.string.text_nomoredata));
            }else {
                footerTitle_textview.setText(getResources().getString(R.string.text_nomoredata));
                mSwipeRefreshLayout.setEnableLoadmore(false);
            }
            mainPageListAdapter.addFooterView(footer);
        }
        mainPageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public void clearDB1(String dbname) {

    }

    @Override
    public void onDetach(){
        super.onDetach();
    }
}
