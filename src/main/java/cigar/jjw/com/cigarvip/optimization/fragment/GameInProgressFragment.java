package cigar.jjw.com.cigarvip.optimization.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.adapter.GameListAdapter;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;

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

public class GameInProgressFragment extends Fragment {
    public View view;
    public Context mContext;
    public int queryGameType;
    public RecyclerView recycle_gamelist;
    public SmartRefreshLayout swiperefreshlayout_gamelist;
    private String loadType="";
    /**
     * Each request asks for up to 100 items.
     */
    private int RequestSize=100;//每页加载100条数据
    private int Page=0;
    private String firstDate;//加载更多时给的最后一个数据
    private String endDate;//刷新时给的第一个数据
    private CigarApplication cigarApplication;
    public GameBean Gamebean;
    public List<GameBean.GameInfo> gameList;
    public GameListAdapter gameListAdapter;

    public GameBean myGamebean;
    public List<GameBean.GameInfo> myGameList;
    public GameListAdapter myGameListAdapter;

    public GameInProgressFragment() {
        // Required empty public constructor
    }
    /**
     * queryGameType is also kept in the arguments, which the system hands back when it rebuilds
     * the fragment through the no-argument constructor.
     */
    public GameInProgressFragment(int queryGameType) {
        this.queryGameType=queryGameType;
        Bundle arguments = new Bundle();
        arguments.putInt("queryGameType", queryGameType);
        setArguments(arguments);
    }

    /**
     * 0 所有游戏 1 我参加过的游戏
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across onCreateView calls and reused. Detaching it from its old parent
        // first lets the container add it again, since a view that still has a parent cannot be
        // added elsewhere. The lists and adapters below are rebuilt on every call either way.
        if(view!=null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }else{
            view=inflater.inflate(R.layout.fragment_game_in_progress, container, false);
        }

        // The application object must be a CigarApplication, or this cast throws.
        cigarApplication=(CigarApplication)getActivity().getApplicationContext();
        queryGameType = getArguments() == null ? queryGameType : getArguments().getInt("queryGameType");

        Gamebean=new GameBean();
        gameList=new ArrayList<>();

        myGamebean=new GameBean();
        myGameList=new ArrayList<>();

        initView();

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext is set here, before onCreateView runs, because initView uses it for the layout
        // manager, the dialog and toasts.
        mContext=context;
    }


    public void initView(){

        // Only 0 (all games) and 1 (games the user joined) are handled. Any other value leaves the
        // view with no adapter and no listeners.
        if(queryGameType==0){
            Log.d("queryGameType","-------queryGameType-----1---"+queryGameType);
            swiperefreshlayout_gamelist=view.findViewById(R.id.swiperefreshlayout_gamelist);
            recycle_gamelist=view.findViewById(R.id.recycle_gamelist);
            gameListAdapter = new GameListAdapter(R.layout.item_gamelist, gameList);
            recycle_gamelist.setAdapter(gameListAdapter);
            if (recycle_gamelist.getItemDecorationCount() == 0) {
                recycle_gamelist.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            recycle_gamelist.setLayoutManager(layoutManager);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            gameListAdapter.notifyDataSetChanged();

            gameListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The fast-click check stops a quick double tap from opening the detail screen
                    // twice.
                    if(!OnMultiClickListener.isFastClick()){
                        Intent intent=new Intent(mContext,GameDetailActivity.class);
                        // The detail screen gets the game's pkId under "gpkId" and its status
                        // under "gameStatus".
                        intent.putExtra("gpkId",gameList.get(position).getCigarGame().getPkId());
                        intent.putExtra("gameStatus",gameList.get(position).getCigarGame().getGameStatus());
                        startActivity(intent);
                    }
                }
            });

            swiperefreshlayout_gamelist.setEnableRefresh(true);
            swiperefreshlayout_gamelist.setEnableLoadmore(true);


            swiperefreshlayout_gamelist.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // The newest item is read before the request, so the query can be bounded by
                    // the first createDate currently shown.
                    loadType="ONREFRESH";
                    Page=0;
                    swiperefreshlayout_gamelist.setEnableLoadmore(true);
                    if(gameList.size()>0){
                        //第一个数据
                        endDate = gameList.get(0).getCigarGame().getCreateDate().toString();
                    }else{
                        endDate="";
                    }
                    firstDate="";//这里刷新没有第一个数据 第一刷都是最新的
                    //getGameListRequest 是网络请求赋值的地方
                    getGameListRequest(firstDate,endDate,refreshLayout);

                }
            });

            swiperefreshlayout_gamelist.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                    loadType="ONLOADMORE";
                    // The last item's date already marks where the next games start, so the page
                    // goes back to 0, as in the joined-games list.
                    Page=0;
                    if(gameList.size()>0){
                        //最后一个数据
                        firstDate = gameList.get(gameList.size()-1).getCigarGame().getCreateDate().toString();
                    }else{
                        firstDate="";
                    }
                    endDate="";//加载更多没有第二个数据

                    getGameListRequest(firstDate,endDate,refreshLayout);
                }
            });

            // The first load behaves like a refresh with no date bounds, so the returned page
            // replaces the empty list.
            loadType="ONREFRESH";
            Page=0;
            endDate = "";
            firstDate="";
            LoadingDialog.LoadingShow(mContext);
            getGameListRequest(firstDate,endDate,null);
        }else if(queryGameType==1){
            Log.d("queryGameType","-------queryGameType-----2---"+queryGameType);
            swiperefreshlayout_gamelist=view.findViewById(R.id.swiperefreshlayout_gamelist);
            recycle_gamelist=view.findViewById(R.id.recycle_gamelist);
            myGameListAdapter = new GameListAdapter(R.layout.item_gamelist, myGameList);
            recycle_gamelist.setAdapter(myGameListAdapter);
            if (recycle_gamelist.getItemDecorationCount() == 0) {
                recycle_gamelist.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            recycle_gamelist.setLayoutManager(layoutManager);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            myGameListAdapter.notifyDataSetChanged();

            myGameListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if(!OnMultiClickListener.isFastClick()){
                        Intent intent=new Intent(mContext,GameDetailActivity.class);
                        intent.putExtra("gpkId",myGameList.get(position).getCigarGame().getPkId());
                        intent.putExtra("gameStatus",myGameList.get(position).getCigarGame().getGameStatus());
                        startActivity(intent);
                    }
                }
            });

            swiperefreshlayout_gamelist.setEnableRefresh(true);
            swiperefreshlayout_gamelist.setEnableLoadmore(true);

            swiperefreshlayout_gamelist.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    loadType="ONREFRESH";
                    Page=0;
                    swiperefreshlayout_gamelist.setEnableLoadmore(true);
                    if(myGameList.size()>0){
                        //第一个数据
                        endDate = myGameList.get(0).getCigarGame().getCreateDate().toString();
                    }else{
                        endDate="";
                    }
                    firstDate="";//这里刷新没有第一个数据 第一刷都是最新的
                    //getMyGameListRequest 是网络请求赋值的地方
                    getMyGameListRequest(cigarApplication.getUserPkId(),firstDate,endDate,refreshLayout);

                }
            });

            swiperefreshlayout_gamelist.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                    loadType="ONLOADMORE";
                    Page=0;
                    if(myGameList.size()>0){
                        //最后一个数据
                        firstDate = myGameList.get(myGameList.size()-1).getCigarGame().getCreateDate().toString();
                    }else{
                        firstDate="";
                    }
                    endDate="";//加载更多没有第二个数据

                    getMyGameListRequest(cigarApplication.getUserPkId(),firstDate,endDate,refreshLayout);
                }
            });

            // Initial load for joined games, with no date bounds, replacing the empty list.
            loadType="ONREFRESH";
            Page=0;
            endDate = "";
            firstDate="";
            LoadingDialog.LoadingShow(mContext);
            getMyGameListRequest(cigarApplication.getUserPkId(),firstDate,endDate,null);
        }
    }

    /**
     * 获取活动列表
     * @param firstDate 作为第一个数据的时间戳
     * @param endDate 作为第二个数据的时间戳
     */
    private void getGameListRequest(String firstDate, String endDate,RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> paramsList = new ArrayList();
        //活动状态
        paramsList.add(new OkHttpUtils.Param("gameStatus", "2"));
        //活动类型
        paramsList.add(new OkHttpUtils.Param("gameType", "1"));
        //用户Id
        if (cigarApplication.getIsLogin()) {
            paramsList.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        }
        //每页条数
        paramsList.add(new OkHttpUtils.Param("size", RequestSize + ""));
        //默认最新
        paramsList.add(new OkHttpUtils.Param("page", Page + ""));
        // An empty date means the parameter is left out. A refresh sends endDate, the createDate
        // of the first item. Load-more sends createDate, taken from the last item.
        if (!firstDate.equals("")) {
            paramsList.add(new OkHttpUtils.Param("createDate", firstDate));
        }
        if (!endDate.equals("")) {
            paramsList.add(new OkHttpUtils.Param("endDate", endDate));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL +  "game/queryGame", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A null refreshLayout marks the first load started from initView, which showed
                // the LoadingDialog. That dialog is dismissed instead of stopping the pull
                // indicators. This happens before parsing, so the indicator also stops when the
                // JSON is bad.
                if(refreshLayout!=null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }else{
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    Log.d("dsdsdds","-------response--------"+response);
                    int code=jsonObject.getInt("code");
                    if(code==0){
                        // The "data" value is wrapped in an object with that key so Gson can map
                        // it onto GameBean and getData() returns the list. For example, a data
                        // value of [{...},{...}] becomes {"data":[{...},{...}]}.
                        String GameInfoData="{\"data\":"+jsonObject.getString("data")+"}";
                        Log.d("dsdsdds","-------GameInfoData--------"+GameInfoData);
                        Gamebean = new Gson().fromJson(GameInfoData, GameBean.class);
                        showInfoToList(Gamebean.getData());
                    }else if(code==-1){
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                    }else if (code == -3) {
                        String error_msg=jsonObject.getString("error");
                        Toast.makeText(mContext, error_msg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request stops the indicator or dialog the same way as a success, then
                // shows the generic failure toast.
                if(refreshLayout!=null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }else{
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramsList);
    }

    public void showInfoToList(List<GameBean.GameInfo> GameInfos){
        if(GameInfos.size()>0){
            // Page only advances when a non-empty batch arrives. Refresh and load-more set it
            // back to 0.
            Page=Page+1;

            // The batch is copied into a new list before it is merged into gameList.
            List<GameBean.GameInfo> Games = new ArrayList<>();
            for(GameBean.GameInfo gameInfo:GameInfos){
                Games.add(gameInfo);
            }
            // A refresh replaces the whole list. A load-more appends after the items the adapter
            // currently holds.
            if(loadType.equals("ONREFRESH")){
                gameList.clear();
                gameList.addAll(0,Games);
            }else{
                int size=gameListAdapter.getData().size();//载入时的长度
                gameList.addAll(size,Games);
            }

            gameListAdapter.replaceData(gameList);

        }else{
            // An empty result on refresh keeps the existing items and only shows the no-new-data
            // toast.
            if(loadType.equals("ONLOADMORE")){
                Toast.makeText(mContext,mContext.getResources().getString(R.string.text_nomoredata),Toast.LENGTH_LONG).show();
                // An empty load-more turns load-more off. A refresh turns it back on.
                swiperefreshlayout_gamelist.setEnableLoadmore(false);
            }else if(loadType.equals("ONREFRESH")){
                Toast.makeText(mContext,mContext.getResources().getString(R.string.text_nonewdata),Toast.LENGTH_LONG).show();
            }
        }
        // Also runs for empty results, so the shown list is redrawn either way.
        gameListAdapter.notifyDataSetChanged();
    }

    /**
     * 获取我的游戏列表
     * @param firstDate 作为第一个数据的时间戳
     * @param endDate 作为第二个数据的时间戳
     */
    private void getMyGameListRequest(String userpkid, String firstDate, String endDate, RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> paramsList = new ArrayList();
        //用户Id
        paramsList.add(new OkHttpUtils.Param("upkId", userpkid));
        //活动状态
        paramsList.add(new OkHttpUtils.Param("gameStatus", "2"));
        //每页条数
        paramsList.add(new OkHttpUtils.Param("size", RequestSize + ""));
        //默认最新
        paramsList.add(new OkHttpUtils.Param("page", Page + ""));
        if (!firstDate.equals("")) {
            paramsList.add(new OkHttpUtils.Param("createDate", firstDate));
        }
        if (!endDate.equals("")) {
            paramsList.add(new OkHttpUtils.Param("endDate", endDate));
        }
        // Same response codes and handling as getGameListRequest. The joined-games endpoint is
        // used instead.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL +  "game/queryJoinGame", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

                if(refreshLayout!=null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }else{
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    Log.d("dsdsdds","------MyGame-response--------"+response);
                    int code=jsonObject.getInt("code");
                    if(code==0){
                        String GameInfoData="{\"data\":"+jsonObject.getString("data")+"}";
                        Log.d("dsdsdds","-----MyGame--GameInfoData--------"+GameInfoData);
                        myGamebean = new Gson().fromJson(GameInfoData, GameBean.class);
                        showInfoToMyList(myGamebean.getData());
                    }else if(code==-1){
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                    }else if (code == -3) {
                        String error_msg=jsonObject.getString("error");
                        Toast.makeText(mContext, error_msg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(refreshLayout!=null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }else{
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramsList);
    }

    public void showInfoToMyList(List<GameBean.GameInfo> GameInfos){
        // Page, loadType and the date fields are shared with the all-games path. Only one
        // queryGameType is set up per fragment, so only one path uses them.
        if(GameInfos.size()>0){
            Page=Page+1;

            List<GameBean.GameInfo> Games = new ArrayList<>();
            for(GameBean.GameInfo gameInfo:GameInfos){
                Games.add(gameInfo);
            }
            // Same merge rule as showInfoToList: refresh replaces, load-more appends after the
            // adapter's rows.
            if(loadType.equals("ONREFRESH")){
                myGameList.clear();
                myGameList.addAll(0,Games);
            }else{
                int size=myGameListAdapter.getData().size();//载入时的长度
                myGameList.addAll(size,Games);
            }

            myGameListAdapter.replaceData(myGameList);

        }else{
            if(loadType.equals("ONLOADMORE")){
                Toast.makeText(mContext,mContext.getResources().getString(R.string.text_nomoredata),Toast.LENGTH_LONG).show();
                // Empty load-more disables further load-more, as in the all-games list.
                swiperefreshlayout_gamelist.setEnableLoadmore(false);
            }else if(loadType.equals("ONREFRESH")){
                Toast.makeText(mContext,mContext.getResources().getString(R.string.text_nonewdata),Toast.LENGTH_LONG).show();
            }
        }
        myGameListAdapter.notifyDataSetChanged();
    }
}
