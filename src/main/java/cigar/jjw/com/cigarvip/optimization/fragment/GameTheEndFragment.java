package cigar.jjw.com.cigarvip.optimization.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

/**
 * Shows finished games in one of two modes picked by queryGameType: 0 lists all of them and 1
 * lists the ones the user signed up for. Any other value leaves the view unbound and sends no
 * request.
 */
public class GameTheEndFragment extends Fragment {
    public View view;
    public int queryGameType = 0;
    public Context mContext;
    private CigarApplication cigarApplication;
    public GameBean Gamebean;
    public GameBean myGamebean;
    public SmartRefreshLayout swiperefreshlayout_gamelist;
    public List<GameBean.GameInfo> gameList;
    public GameListAdapter gameListAdapter;
    public RecyclerView recycle_gamelist;
    public List<GameBean.GameInfo> myGameList;
    public GameListAdapter myGameListAdapter;
    private String loadType = "";//ONREFRESH / ONLOADMORE
    private String endDate;
    private String firstDate;
    private int requestSize=100;
    private int page = 0;

    public GameTheEndFragment() {
    }

    /**
     * The type is also kept in the arguments, which the system hands back when it recreates the
     * fragment through the no-argument constructor.
     */
    public GameTheEndFragment(int type) {
        this.queryGameType = type;
        Bundle arguments = new Bundle();
        arguments.putInt("queryGameType", type);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused. A view can have only one parent, so it is detached
        // from its previous container before being returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_game_in_progress, container, false);
        }

        // The application context has to be a CigarApplication, or this cast throws.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        queryGameType = getArguments() == null ? queryGameType : getArguments().getInt("queryGameType");

        // Each view creation starts with empty lists, and initView binds new adapters to them, so
        // a reused view always reloads from page 0.
        Gamebean = new GameBean();
        gameList = new ArrayList<>();
        myGamebean = new GameBean();
        myGameList = new ArrayList<>();
        initView();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void initView() {
        if (queryGameType == 0) {//全部已完成的比赛
            Log.d("queryGameType", "-------queryGameType-----1---" + queryGameType);
            swiperefreshlayout_gamelist = view.findViewById(R.id.swiperefreshlayout_gamelist);
            recycle_gamelist = view.findViewById(R.id.recycle_gamelist);
            gameListAdapter = new GameListAdapter(R.layout.item_gamelist, gameList);
            recycle_gamelist.setAdapter(gameListAdapter);
            if (recycle_gamelist.getItemDecorationCount() == 0) {
                recycle_gamelist.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));//设置item边距
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            recycle_gamelist.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置recyleView显示&滑动的方式：纵向
            gameListAdapter.notifyDataSetChanged();
            gameListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!OnMultiClickListener.isFastClick()) { //防止连续跳转页面
                        Intent gameDetailIntent = new Intent(mContext, GameDetailActivity.class);
                        // The position indexes gameList, which is the list backing this adapter.
                        gameDetailIntent.putExtra("gpkId", gameList.get(position).getCigarGame().getPkId());
                        gameDetailIntent.putExtra("gameStatus", gameList.get(position).getCigarGame().getGameStatus());
                        startActivity(gameDetailIntent);
                    }
                }
            });
            swiperefreshlayout_gamelist.setEnableRefresh(true);
            swiperefreshlayout_gamelist.setEnableLoadmore(true);
            //刷新监听
            swiperefreshlayout_gamelist.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    loadType = "ONREFRESH";
                    page = 0;
                    // Refresh keeps the newest item's createDate as the end bound and restarts at
                    // page 0. With an empty list there is no bound, so the server's first page is
                    // requested.
                    if (gameList.size() > 0) {
                        endDate = gameList.get(0).getCigarGame().getCreateDate().toString();//日期
                    } else {
                        endDate = "";
                    }
                    firstDate = "";
                    getGameListRequest(firstDate, endDate, refreshLayout);
                }
            });
            //上拉加载监听
            swiperefreshlayout_gamelist.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    // Load-more keeps the last item's createDate as the start bound, which already
                    // marks where the next games start, so the page goes back to 0.
                    loadType = "ONLOADMORE";
                    page = 0;
                    if (gameList.size() > 0) {
                        firstDate = gameList.get(gameList.size() - 1).getCigarGame().getCreateDate().toString();//日期
                    } else {
                        firstDate = "";
                    }
                    endDate = "";
                    getGameListRequest(firstDate, endDate, refreshLayout);
                }
            });
            // The first load passes a null refreshLayout, so the callbacks close the LoadingDialog
            // instead of finishing a pull gesture.
            loadType = "ONREFRESH";
            page = 0;
            endDate = "";
            firstDate = "";
            LoadingDialog.LoadingShow(mContext);
            getGameListRequest(firstDate, endDate, null);
        } else if (queryGameType == 1) {//我报名的比赛
            Log.d("queryGameType", "-------queryGameType-----2---" + queryGameType);
            swiperefreshlayout_gamelist = view.findViewById(R.id.swiperefreshlayout_gamelist);
            recycle_gamelist = view.findViewById(R.id.recycle_gamelist);
            myGameListAdapter = new GameListAdapter(R.layout.item_gamelist, myGameList);
            recycle_gamelist.setAdapter(myGameListAdapter);
            if (recycle_gamelist.getItemDecorationCount() == 0) {
                recycle_gamelist.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));//设置item边距
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            recycle_gamelist.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置recyleView显示&滑动的方式：纵向
            myGameListAdapter.notifyDataSetChanged();
            myGameListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!OnMultiClickListener.isFastClick()) { //防止连续跳转页面
                        Intent gameDetailIntent = new Intent(mContext, GameDetailActivity.class);
                        gameDetailIntent.putExtra("gpkId", myGameList.get(position).getCigarGame().getPkId());
                        gameDetailIntent.putExtra("gameStatus", myGameList.get(position).getCigarGame().getGameStatus());
                        startActivity(gameDetailIntent);
                    }
                }
            });
            swiperefreshlayout_gamelist.setEnableRefresh(true);
            swiperefreshlayout_gamelist.setEnableLoadmore(true);
            //刷新监听
            swiperefreshlayout_gamelist.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    loadType = "ONREFRESH";
                    page = 0;
                    swiperefreshlayout_gamelist.setEnableLoadmore(true);
                    // Same rules as the all-games refresh, but with the user's own list and
                    // request.
                    if (myGameList.size() > 0) {
                        endDate = myGameList.get(0).getCigarGame().getCreateDate().toString();//日期
                    } else {
                        endDate = "";
                    }
                    firstDate = "";
                    getMyGameListRequest(cigarApplication.getUserPkId(), firstDate, endDate, refreshLayout);
                }
            });
            //上拉加载监听
            swiperefreshlayout_gamelist.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    loadType = "ONLOADMORE";
                    page = 0;
                    if (myGameList.size() > 0) {
                        firstDate = myGameList.get(myGameList.size() - 1).getCigarGame().getCreateDate().toString();//日期
                    } else {
                        firstDate = "";
                    }
                    endDate = "";
                    getMyGameListRequest(cigarApplication.getUserPkId(), firstDate, endDate, refreshLayout);
                }
            });
            // Same initial load as mode 0, but the request carries the user's id.
            loadType = "ONREFRESH";
            page = 0;
            endDate = "";
            firstDate = "";
            LoadingDialog.LoadingShow(mContext);
            getMyGameListRequest(cigarApplication.getUserPkId(), firstDate, endDate, null);
        }

    }

    /**
     * Requests up to requestSize (100) games with gameStatus 3 and gameType 1. The date filters
     * are sent only when they are non-empty.
     */
    private void getGameListRequest(String firstDate, String endDate, RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("gameStatus", "3"));//比赛状态
        params.add(new OkHttpUtils.Param("gameType", "1"));//比赛类型
        // upkId is sent only when logged in, so guests still get the public list.
        if (cigarApplication.getIsLogin()){
            params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        }
        params.add(new OkHttpUtils.Param("size", requestSize + ""));//每次获取的数据量
        params.add(new OkHttpUtils.Param("page", page + ""));//起始页
        // This check reads the field, not the parameter. Every caller sets the field to the value
        // it passes, so the two match.
        if (!this.firstDate.equals("")) {
            params.add(new OkHttpUtils.Param("createDate", firstDate));//获取比赛列表的开始日期
        }
        if (!endDate.equals("")) {
            params.add(new OkHttpUtils.Param("endDate", endDate));//获取比赛列表的结束日期
        }
        //okhttp网络请求
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/queryGame", cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The spinner or dialog is closed before parsing, so a JSON error or an
                        // unknown code still leaves the UI idle.
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }
                        JSONObject resultJSON;
                        try {
                            resultJSON = new JSONObject(response);
                            Log.d("dsdsdds", "-------response--------" + response);
                            // Only codes 0, -1, -3 and 1001 are handled. Any other code is ignored
                            // without a message.
                            int resultState = resultJSON.getInt("code");//提取code
                            if (resultState == 0) {//数据获取，并更新view
                                // The data value is wrapped as {"data": ...} so that Gson can map
                                // it onto GameBean's data field. getString returns the JSON text
                                // even when data is an array.
                                String GameInfoDataNew = "{\"data\":" + resultJSON.getString("data") + "}";
                                Log.d("dsdsdds", "-------GameInfoData--------" + GameInfoDataNew);
                                Gson gson = new Gson();
                                Gamebean = gson.fromJson(GameInfoDataNew, GameBean.class);
                                showInfoToList(Gamebean.getData());
                            } else if (resultState == -1) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();//参数错误
                            } else if (resultState == -3) {
                                String errorMessage = resultJSON.getString("error");
                                Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                                // Code -3 shows the server's error text and then logs the user out
                                // and sends them to log in again.
                                cigarApplication.LogoutAndLogin();
                            } else if (resultState == 1001) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();//未登录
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
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();//请求失败
                    }
                }, params);
    }

    public void showInfoToList(List<GameBean.GameInfo> gameInfoList) {
        // A non-empty page advances page by one. A load-more still asks for page 0, as its date
        // bound already starts after the listed games.
        if (gameInfoList.size() > 0) {
            page++;
            List<GameBean.GameInfo> tempRequestList = new ArrayList<>();
            for (GameBean.GameInfo eachGameInfoItem : gameInfoList) {
                tempRequestList.add(eachGameInfoItem);
            }
            // A refresh replaces the whole list, while load-more appends after the items already
            // shown.
            if (loadType.equals("ONREFRESH")) {
                gameList.clear();
                gameList.addAll(0, tempRequestList);
            } else {
                int lastIndex = gameListAdapter.getData().size();
                gameList.addAll(lastIndex, tempRequestList);
            }
            gameListAdapter.replaceData(gameList);
        } else {
            // An empty result changes nothing in the list and only shows a message that matches
            // the load type.
            if (loadType.equals("ONLOADMORE")) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.text_nomoredata), Toast.LENGTH_LONG).show();//已加载全部数据
            } else if (loadType.equals("ONREFRESH")) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.text_nonewdata), Toast.LENGTH_LONG).show();//已经是最新数据
            }
        }
        // Runs on both paths, so the list redraws even when nothing changed.
        gameListAdapter.notifyDataSetChanged();
    }

    /**
     * Same as getGameListRequest but for games the given user joined. upkId is always sent and no
     * gameType is set.
     */
    private void getMyGameListRequest(String userPkId, String firstDate, String endDate, RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("gameStatus", "3"));//比赛状态
        params.add(new OkHttpUtils.Param("size", requestSize + ""));//每次获取的数据量
        params.add(new OkHttpUtils.Param("page", page + ""));//起始页
        // Reads the field, which every caller sets to the same value as firstDate.
        if (!this.firstDate.equals("")) {
            params.add(new OkHttpUtils.Param("createDate", firstDate));//获取比赛列表的开始日期
        }
        if (!endDate.equals("")) {
            params.add(new OkHttpUtils.Param("endDate", endDate));//获取比赛列表的结束日期
        }
        //okhttp网络请求
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/queryJoinGame", cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }
                        JSONObject resultJSON;
                        try {
                            resultJSON = new JSONObject(response);
                            Log.d("dsdsdds", "------MyGame-response--------" + response);
                            int resultState = resultJSON.getInt("code");//提取code
                            // Code handling matches getGameListRequest, except the result goes to
                            // the user's list.
                            if (resultState == 0) {//数据获取，并更新view
                                String GameInfoDataNew = "{\"data\":" + resultJSON.getString("data") + "}";
                                Log.d("dsdsdds", "-----MyGame--GameInfoData--------" + GameInfoDataNew);
                                Gson gson = new Gson();
                                myGamebean = gson.fromJson(GameInfoDataNew, GameBean.class);
                                showInfoToMyList(myGamebean.getData());
                            } else if (resultState == -1) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();//参数错误
                            } else if (resultState == -3) {
                                String errorMessage = resultJSON.getString("error");
                                Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (resultState == 1001) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();//未登录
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
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();//请求失败
                    }
                }, params);
    }

    /**
     * Same merge rules as showInfoToList, applied to myGameList.
     */
    public void showInfoToMyList(List<GameBean.GameInfo> gameInfoList) {
        if (gameInfoList.size() > 0) {
            page++;
            List<GameBean.GameInfo> tempRequestList = new ArrayList<>();
            for (GameBean.GameInfo eachGameInfoItem : gameInfoList) {
                tempRequestList.add(eachGameInfoItem);
            }
            if (loadType.equals("ONREFRESH")) {
                myGameList.clear();
                myGameList.addAll(0, tempRequestList);
            } else {
                int lastIndex = myGameListAdapter.getData().size();
                myGameList.addAll(lastIndex, tempRequestList);
            }
            myGameListAdapter.replaceData(myGameList);
        } else {
            if (loadType.equals("ONLOADMORE")) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.text_nomoredata), Toast.LENGTH_LONG).show();//已加载全部数据
                // In this mode, an empty load-more turns load-more off. A refresh turns it
                // back on.
                swiperefreshlayout_gamelist.setEnableLoadmore(false);
            } else if (loadType.equals("ONREFRESH")) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.text_nonewdata), Toast.LENGTH_LONG).show();//已经是最新数据
            }
        }
        myGameListAdapter.notifyDataSetChanged();
    }
}
