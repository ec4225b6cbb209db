/*
 * Builds a tab page that shows a banner carousel, three shortcut tiles, two picture tiles and a
 * three-column grid of games, all filled from server requests. When the page becomes visible and
 * the game list is still empty, onFragmentVisibleChange runs initView, which binds views, sizes
 * the tiles, wires the click handlers and requests the banners, and then LoadInfo, which requests
 * the game list. Both replies are parsed the same way: read "code", and on 0 wrap the "data" value
 * in an object for Gson. The results land in gameInfoList, which the grid adapter shows, and in
 * bannerBean, which the banner click handler indexes by position. Most navigation is gated on the
 * login flag held by CigarApplication.
 */
package cigar.jjw.com.cigarvip.optimization;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.MyJoinGameActivity;
import cigar.jjw.com.cigarvip.optimization.activity.OptGameListActivity;
import cigar.jjw.com.cigarvip.optimization.adapter.OptimizationListAdapter;
import cigar.jjw.com.cigarvip.optimization.bean.BannerBean;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;
import cigar.jjw.com.cigarvip.optimization.webview.WebViewActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnBannerListener so showBannerList can register this fragment as the banner's click
 * listener; clicks come back through OnBannerClick.
 */
public class OptimizationFragment extends ViewPagerFragment implements OnBannerListener {

    /**
     * Application object, read for the login flag and user id; it also serves as the Context for
     * toasts shown from network callbacks.
     */
    private CigarApplication cigarApplication;
    private static TextView tv_allgame;
    public Banner banner;
    public GameBean Gamebean;
    /**
     * Last parsed banner reply. OnBannerClick indexes its data list by the clicked position, so it
     * must hold the same list that showBannerList turned into images.
     */
    public BannerBean bannerBean;
    public RecyclerView recycler_optlist;
    public RecyclerView recycler_gamepic;
    public ImageView img_allgame,img_mygame,img_wating,img_hotgamepic,img_shoppic;
    public LinearLayout linear_allgame,linear_mygame,linear_wating;
    /**
     * Created once in onCreate and never replaced, only cleared and refilled. The adapter is built
     * over it, and its emptiness decides whether the page is initialized again on the next
     * visibility change.
     */
    public List<GameBean.GameInfo> gameInfoList;
    /**
     * Parallel lists filled by showBannerList: entry i of each holds the picture URL and the title
     * of banner i.
     */
    public List<String> list_path,list_title;
    public OptimizationListAdapter optimizationListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be CigarApplication; getActivity is
        // non-null here because onCreate runs after the fragment is attached.
        cigarApplication= (CigarApplication) getActivity().getApplicationContext();
        Gamebean=new GameBean();
        gameInfoList=new ArrayList<>();
        list_path=new ArrayList<>();
        list_title=new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreations. A View can have only one parent, so it is
        // detached from its old container before being returned; otherwise adding it again would
        // throw IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView =   inflater.inflate(R.layout.fragment_optimization, container, false);

        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Runs on every visibility change while the list is empty. If a load fails or the
            // server returns no games, the next visibility finds views again, re-registers
            // listeners and re-requests the banners.
            if (gameInfoList!=null&&gameInfoList.size()<=0) {
                initView();
                LoadInfo();
            }
        }
    }


    /**
     * 初始化页面控件
     */
    private  void  initView(){
        if (gameInfoList.size()<=0) {
            banner =  rootView.findViewById(R.id.banner_opt);
            // Shows the loading dialog before the banner request; LoadInfo checks isLoadingShow so
            // the same dialog is not shown twice.
            LoadingDialog.LoadingShow(getActivity());
            getGameBannerListRequest();

            tv_allgame=rootView.findViewById(R.id.tv_allgame);
            linear_allgame=rootView.findViewById(R.id.linear_allgame);
            linear_mygame=rootView.findViewById(R.id.linear_mygame);
            linear_wating=rootView.findViewById(R.id.linear_wating);
            img_allgame=rootView.findViewById(R.id.img_allgame);
            img_mygame=rootView.findViewById(R.id.img_mygame);
            img_wating=rootView.findViewById(R.id.img_wating);
            img_hotgamepic=rootView.findViewById(R.id.img_hotgamepic);
            img_shoppic=rootView.findViewById(R.id.img_shoppic);

            // The allgame drawable is decoded only to read its aspect ratio, which then drives the
            // size of all three tiles.
            Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.allgame);
            //返回bitmap的宽
            int imgWidth = bmp.getWidth();
            //返回bitmap的高
            int imgHeight = bmp.getHeight();
            // Float division keeps the fraction, e.g. a 300x200 bitmap gives ratio 0.667.
            float ratio=(float) imgHeight/imgWidth;
            Point point= CigarApplication.getSize(getActivity());
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)img_allgame.getLayoutParams();
            // Each tile gets screen width / 3.6, so three tiles plus margins fit across one row.
            // On a 1080-pixel-wide screen, width = 300 and with ratio 0.667 height = 200.
            params.width= (int) (point.x/3.6);
            params.height= (int) (params.width*ratio);
            // Margins are raw pixels, not dp. The one params object is shared by all three image
            // views, so a later change to it affects all of them.
            params.setMargins(10,10,10,10);
            img_allgame.setLayoutParams(params);
            img_mygame.setLayoutParams(params);
            img_wating.setLayoutParams(params);
            // Glide draws each drawable with 20-pixel rounded corners, loading a half-size
            // thumbnail first.
            Glide.with(getActivity()).load(this.getResources().getDrawable(R.drawable.allgame))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .thumbnail(0.5f)
                    .into(img_allgame);
            Glide.with(getActivity()).load(this.getResources().getDrawable(R.drawable.mygame))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .thumbnail(0.5f)
                    .into(img_mygame);
            Glide.with(getActivity()).load(this.getResources().getDrawable(R.drawable.gamepic6))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .thumbnail(0.5f)
                    .into(img_wating);

            linear_allgame.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Logged-out users are sent to LoginActivity with a "fromActivity" extra
                    // naming this fragment; logged-in users open the full game list.
                    if (!cigarApplication.getIsLogin()){
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("fromActivity", "OptimizationFragment");
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(getActivity(), OptGameListActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // Same login gate as the all-games tile, but a logged-in user opens the list of games
            // they joined.
            linear_mygame.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (!cigarApplication.getIsLogin()){
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("fromActivity", "OptimizationFragment");
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(getActivity(), MyJoinGameActivity.class);
                        startActivity(intent);
                    }
                }
            });
            linear_wating.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // This tile navigates nowhere; it only shows an informational dialog whose
                    // button closes it.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.text_thanksguanzhu))
                            .setMessage(getResources().getString(R.string.text_pleasewating))
                            .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
            });
            // The text link repeats the all-games tile: login screen when logged out, game list
            // otherwise.
            tv_allgame.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (!cigarApplication.getIsLogin()){
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("fromActivity", "OptimizationFragment");
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(getActivity(), OptGameListActivity.class);
                        startActivity(intent);
                    }
                }
            });

            recycler_optlist=(RecyclerView)rootView.findViewById(R.id.recycler_optlist);
            // The adapter is built over gameInfoList itself, so getGameListRequest refills that
            // same list before handing it to replaceData.
            optimizationListAdapter=new OptimizationListAdapter(R.layout.item_optimizationitem,gameInfoList,cigarApplication);
            recycler_optlist.setAdapter(optimizationListAdapter);
            // rootView is reused, so a repeated initView finds the same RecyclerView; without this
            // check each pass would stack another spacing decoration.
            if (recycler_optlist.getItemDecorationCount()==0) {
                recycler_optlist.addItemDecoration(new SpaceItemDecoration(5,5,5,5));
            }
            // Three columns per row.
            GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),3);
            recycler_optlist.setLayoutManager(gridLayoutManager);
            optimizationListAdapter.notifyDataSetChanged();
            img_hotgamepic.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Unlike the other gated entries, this tile shows a toast instead of opening
                    // the login screen when logged out.
                    if(cigarApplication.getIsLogin()) {
                        Intent intent = new Intent(getActivity(), OptGameListActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(),getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                    }
                }
            });

            img_shoppic.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Shows an informational dialog only; its positive button just dismisses it.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.dialog_tip))
                            .setMessage(getResources().getString(R.string.text_tipadding))
                            .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        }
    }
    /**
     * 加载数据
     */
    private void LoadInfo() {
        // Loads only while the list is empty. The dialog may already be up from initView's banner
        // request, so it is shown only if not already visible.
        if (gameInfoList.size()<=0) {
            if(!LoadingDialog.isLoadingShow())
                LoadingDialog.LoadingShow(getActivity());
            getGameListRequest();//获取竞猜列表
        }
    }

    /**
     * 获取竞猜列表
     */
    private void getGameListRequest() {
        // The game list is always requested with the fixed filters gameStatus "2" and gameType
        // "1".
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("gameStatus", "2"));//状态
        params.add(new OkHttpUtils.Param("gameType", "1"));//竞猜分类
        OkHttpUtils.post(
                OkHttpUtils.ALL_REQUEST_URL+"game/queryGame", "0", new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The dialog is hidden before parsing, so it closes even if the reply is
                        // malformed. Because the banner reply also dismisses it, whichever request
                        // finishes first hides the spinner.
                        if (LoadingDialog.isLoadingShow())
                            LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject resultobject = new JSONObject(response);
                            Log.d("dsdsdds", "---queryGame----response--------" + response);
                            int result = resultobject.getInt("code");
                            if (result==0){
                                // Wraps the raw data value so Gson can map it onto GameBean's data
                                // field. For example, data [{...},{...}] becomes
                                // {"data":[{...},{...}]}; getString returns an array's JSON text.
                                String GameInfoData="{\"" +
                                        "data" +
                                        "\":" + resultobject.getString("data") + "}";

                                Log.d("OptimizationFragment", "---queryGame----GameInfoData--------" + GameInfoData);
                                Gamebean=new Gson().fromJson(GameInfoData, GameBean.class);
                                // Clear then addAll keeps the same list instance that the adapter
                                // and onFragmentVisibleChange hold, rather than swapping in Gson's
                                // list.
                                gameInfoList.clear();
                                gameInfoList.addAll(Gamebean.getData());
                                optimizationListAdapter.replaceData(gameInfoList);

                            } else if(result == -1) {
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if(result == 1001) {
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On a network failure the list stays empty, so the next visibility change
                        // retries the whole load.
                        if (LoadingDialog.isLoadingShow())
                            LoadingDialog.LoadingDismiss();
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }

                }, params);
    }


    /**
     * 获取轮播图列表
     */
    private void getGameBannerListRequest() {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("", ""));
        OkHttpUtils.post(
                OkHttpUtils.ALL_REQUEST_URL+"game/queryBannerList", "0", new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Hides the loading dialog without checking whether it is showing, unlike
                        // the game-list callback.
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject resultobject = new JSONObject(response);
                            Log.d("dsdsdds", "---queryGame----response--------" + response);
                            int result = resultobject.getInt("code");
                            if (result==0){
                                // Same wrapping as the game list: {"data": <data value>} matches
                                // BannerBean's data field.
                                String bannerData="{\"" +
                                        "data" +
                                        "\":" + resultobject.getString("data") + "}";
                                Log.d("OptimizationFragment", "---queryGame----GameInfoData--------" + bannerData);
                                bannerBean=new Gson().fromJson(bannerData, BannerBean.class);
                                  // The parsed list goes straight to the carousel and stays in
                                  // bannerBean, so click positions line up with the images.
                                  showBannerList(bannerBean.getData());

                            } else if(result == -1) {
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if(result == 1001) {
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }

                }, params);
    }

    public void showBannerList(final List<BannerBean.BannerInfo> bannerInfoList){
        // Clearing first stops a repeated banner load from appending a second copy of every
        // picture and title.
        list_path.clear();
        list_title.clear();
        for (int i=0;i<bannerInfoList.size();i++){
            list_path.add(bannerInfoList.get(i).getPicUrl());
            list_title.add(bannerInfoList.get(i).getTitle());
        }
        //设置banner样式
        banner.setBannerStyle(5);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(list_path);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list_title);
        //设置轮播间隔时间
        banner.setDelayTime(3000);
        //设置是否为自动轮播
        banner.isAutoPlay(true);
        //设置指示器的位置
        banner.setIndicatorGravity(6)
                .setOnBannerListener(this)
                //启动轮播图
                .start();
    }
    /**
     * Loads each banner image with Glide, center-cropped, showing the placeholder while loading
     * and on error. The Context is cast to Activity; if that activity is already destroyed the
     * load is skipped, since Glide rejects destroyed activities.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if(!BaseActivity.isDestroy((Activity) context)) {
                Glide.with(context).load(path)
                        .apply(RequestOptions.bitmapTransform(new CenterCrop())
                                .placeholder(R.drawable.picholder).error(R.drawable.picholder))
                        .into(imageView);
            }
        }
    }

    /**
     *  轮播图点击事件监听
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // Logged-out users go to the login screen. Otherwise the click is reported to the server,
        // then the banner type chooses the target: type 2 opens GameDetailActivity with that
        // banner's gpkId and gameStatus 2, type 1 opens the web view, and any other type opens the
        // game list.
        if (!cigarApplication.getIsLogin()){
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("fromActivity", "OptimizationFragment");
            startActivity(intent);
        }else{
            // The click-count request is fired and not awaited; navigation starts at once and its
            // reply arrives later.
            getAddBannerLookNumRequest(bannerBean.getData().get(position).getPkId());
            if (bannerBean.getData().get(position).getBannerType()==2){
                Intent intent=new Intent(getActivity(), GameDetailActivity.class);
                intent.putExtra("gpkId",bannerBean.getData().get(position).getGpkId());
                intent.putExtra("gameStatus", 2);
                startActivity(intent);
            }else if (bannerBean.getData().get(position).getBannerType()==1){
                // No extras are passed, so the web view screen gets no banner data from here.
                Intent intent=new Intent(getActivity(), WebViewActivity.class);
                startActivity(intent);
            }else {
                Intent intent=new Intent(getActivity(), OptGameListActivity.class);
                startActivity(intent);
            }

        }
    }
    /**
     * 请求增加轮播图被点击次数
     */
    private void getAddBannerLookNumRequest(String bpkId) {
        // Sends the banner id and, when logged in, the user id. Its only caller runs this after
        // the login check passes, so upkId is added on that path.
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("bpkId", bpkId));
        Log.d("dsdsdds", "---addBannerLookNum----bpkId--------" + bpkId);
        if (cigarApplication.getIsLogin()){
            params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        }
        OkHttpUtils.post(
                OkHttpUtils.ALL_REQUEST_URL+"game/addBannerLookNum", "0", new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Hides any loading dialog still showing, even though this request did not
                        // open one.
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject resultobject = new JSONObject(response);
                            Log.d("dsdsdds", "---addBannerLookNum----response--------" + response);
                            int result = resultobject.getInt("code");
                            // A successful count needs no visible reaction; only codes -1 and 1001
                            // produce a toast.
                            if (result==0){
                                // 成功时无需提示
                            } else if(result == -1) {
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if(result == 1001) {
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // A failed count still shows the generic failure toast, although
                        // navigation has already happened.
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }

                }, params);
    }

    /**
     * Only delegates to the superclass; no state is captured on attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    /**
     * Nothing is cleared on detach, so replies that arrive later still update the fields and toast
     * through cigarApplication.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

}
