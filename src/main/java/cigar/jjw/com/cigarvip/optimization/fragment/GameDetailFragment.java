/*
 * Shows the details of one prize-draw game on a page inside a paged host activity. The request
 * fires the first time the page becomes visible with an empty prize list and a logged-in user. It
 * posts the user and game ids to game/queryGameDetail, parses the data field into a GameInfo with
 * Gson and passes it to showInfoToDetail. That method fills the header views, sets the join button
 * text on the host activity, and fills the winner area and the prize pictures. Two nested adapters
 * draw the winners' messages and the prize images, and the prize list also marks whether a load
 * has already happened.
 */
package cigar.jjw.com.cigarvip.optimization.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.MainPageBigPictureActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
import cigar.jjw.com.cigarvip.homepage.util.MultiImageView;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameNewOrderActivity;
import cigar.jjw.com.cigarvip.optimization.activity.MyPrizeOrderActivity;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;
import cigar.jjw.com.cigarvip.optimization.bean.GameCommentBean;
import cigar.jjw.com.cigarvip.optimization.util.ResizableImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖详情
 */
public class GameDetailFragment extends ViewPagerFragment {
    //定义变量
    private CigarApplication cigarApplication;
    /**
     * Starts as an empty GameInfo in onCreate and is replaced on each successful response, so
     * getGameInfo returns a non-null object once onCreate has run.
     */
    private GameBean.GameInfo gameInfo;
    //中奖名单列表

    public List<GameCommentBean.GameCommentInfoBean> commentInfoList;
    /**
     * Both are rebuilt each time a finished game is shown, and the adapter is bound directly to
     * the winners list taken from the game bean.
     */
    public GameWinCommentListAdapter gameCommentAdpater;
    //表情
    private BaseActivity baseActivity;


    //获取id
    public TextView tv_gamedetailtime;
    public TextView tv_gamedetailtitle;
    public TextView tv_gamedetailpeople;
    public ImageView img_gamedetailpic;
    public TextView tv_gamedetailalltime;
    public TextView tv_gamedetailallcontent;
    public TextView tv_gamecontent;
    public RecyclerView recycler_gamegift;
    //中奖显示区域
    private LinearLayout linear_iswin;
    private LinearLayout linear_winlist;
    private TextView tv_nowin;
    private LinearLayout linear_lottery;
    private LinearLayout linear_winprize;
    private TextView tv_iscreateorder;
    private RecyclerView recycler_winuser;
    //奖品列表
    private List<GameBean.GamePrizeFile> list_prize;
    /**
     * Holds the prize pictures shown by gamePrizeAdapter, which was built around this same list.
     * While it is empty, initView rebinds the views and a visible page triggers a load.
     */
    private GamePrizeAdapter gamePrizeAdapter;
    /**
     * Sent as gpkId in the detail request. The no-argument constructor leaves it null until
     * setGpkId is called.
     */
    private String gpkId;

    @Override
    public void onDetach() {
        super.onDetach();

    }


    public GameDetailFragment(String pkId) {
        this.gpkId = pkId;
    }

    public GameDetailFragment() {
    }

    public void setGpkId(String gpkId) {
        this.gpkId = gpkId;
    }
    public GameBean.GameInfo getGameInfo() {
        return gameInfo;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts require the application to be CigarApplication and the host activity to
        // extend BaseActivity. The activity is used later to parse emoji in messages.
        cigarApplication = (CigarApplication) getActivity().getApplication();
        gameInfo=new GameBean.GameInfo();
        list_prize=new ArrayList<>();
        baseActivity= (BaseActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a kept rootView is detached from its old container
        // before it is returned again. Inflation happens only the first time.
        if (rootView != null) {
            ViewGroup viewGroup= (ViewGroup) rootView.getParent();
            if(viewGroup!=null){
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_game_detail, container, false);
        }
        initView();
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Loads only when the page is visible and the prize list is still empty, so coming back
        // after a successful load sends no new request. Logged-out users get neither a request nor
        // a dialog.
        if(isVisible&&list_prize.size()<=0){
            if(cigarApplication.getIsLogin()){
                LoadingDialog.LoadingShow(getActivity());
                getGameInfoRequest(cigarApplication.getUserPkId(),gpkId);
            }

        }
    }
    //获取抽奖详情信息
    private void getGameInfoRequest(String userPkId, String gamePkId) {
        List<OkHttpUtils.Param> params=new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",userPkId));
        params.add(new OkHttpUtils.Param("gpkId",gamePkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/queryGameDetail",cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        // The response can arrive after the fragment has left its activity.
                        // Without an activity, getResources and Toast would fail, so the result is
                        // dropped. The dialog is dismissed first so it never stays open.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            Log.d("GameDate", "---GameDate-------response---------" + response);
                            JSONObject responseObject = new JSONObject(response);
                            int responseCode = responseObject.getInt("code");
                            if (responseCode == 0) {
                                String gameInfoData = responseObject.getString("data");
                                Log.d("GameDate", "----------GameInfoData---------" + gameInfoData);
                                // The data field is read as a string and parsed with Gson, and
                                // gameInfo is replaced before it is displayed.
                                gameInfo = new Gson().fromJson(gameInfoData, GameBean.GameInfo.class);

                                showInfoToDetail(gameInfo);
                            } else if (responseCode == -1) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if (responseCode == -3) {
                                // Code -3 shows the server's error text and then logs out through
                                // the application. Code 1015 does the same but falls back to a
                                // fixed text when the error is empty. Codes not listed produce no
                                // message.
                                String errorStr = responseObject.getString("error");
                                Toast.makeText(getActivity(), errorStr, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (responseCode == 1001) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else if(responseCode == 1015){

                                String errorStr = responseObject.getString("error");
                                if(errorStr.isEmpty()){
                                    Toast.makeText(getActivity(), "该账号已被冻结", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getActivity(), errorStr, Toast.LENGTH_LONG).show();
                                }
                                cigarApplication.LogoutAndLogin();

                            }
                        } catch (JSONException e) {
                            // A malformed body only prints the stack trace, and the page stays
                            // blank.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        // A failure shows only a short toast. The prize list stays empty, so the
                        // next time the page becomes visible the request is sent again.
                        Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);

    }
    //获取信息并显示
    public void showInfoToDetail(final GameBean.GameInfo info) {
        //显示中奖名单评论
        if(info.getCigarGame().getGameStatus()==3){
            /**
             * 显示中奖名单
             */
            if(info.isWin()){
                //中奖，显示中奖信息,创建订单，中奖信息
                linear_iswin.setVisibility(View.VISIBLE);
                // Status 3 shows the result area. Winners get the prize row, and what a tap on it
                // opens depends on whether an order already exists. Others see only the no-win
                // text.
                tv_nowin.setVisibility(View.GONE);
                linear_winprize.setVisibility(View.VISIBLE);
                // With an order, the row opens MyPrizeOrderActivity. Without one, it opens
                // GameNewOrderActivity with the game bean as JSON.
                if(info.isOrder()){

                    tv_iscreateorder.setText(R.string.text_prizehasorder);
                    linear_winprize.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            Intent intent=new Intent(getActivity(), MyPrizeOrderActivity.class);
                            startActivity(intent);
                        }
                    });

                }else {
                    tv_iscreateorder.setText(R.string.text_prizeaddress);
                    linear_winprize.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            Intent intent=new Intent(getActivity(), GameNewOrderActivity.class);
                            // The game bean is serialised at tap time and sent under the key
                            // gameInfoData, so the order screen can rebuild it from the string.
                            String infoData=new Gson().toJson(info.getCigarGame());
                            intent.putExtra("gameInfoData",infoData);
                            startActivity(intent);
                        }
                    });
                }
            }else {
                //不中奖
                linear_iswin.setVisibility(View.VISIBLE);
                tv_nowin.setVisibility(View.VISIBLE);
                linear_winprize.setVisibility(View.GONE);
            }
            //显示中奖用户列表
            linear_winlist.setVisibility(View.VISIBLE);
            // The winners adapter is rebuilt on every call. The decoration count check keeps
            // repeated calls from stacking extra spacing on the same recycler.
            commentInfoList = info.getCigarGame().getGameWinMsg();
            recycler_winuser = (RecyclerView) rootView.findViewById(R.id.recycler_winuser);
            gameCommentAdpater = new GameWinCommentListAdapter(R.layout.item_gamecomment, commentInfoList);
            recycler_winuser.setAdapter(gameCommentAdpater);
            if (recycler_winuser.getItemDecorationCount() == 0) {
                recycler_winuser.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
            }
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
            recycler_winuser.setLayoutManager(linearLayoutManager1);
            linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
            gameCommentAdpater.notifyDataSetChanged();
        }else if(info.getCigarGame().getGameStatus()==4){
            // Status 4 shows the result and lottery areas without the no-win text or the prize
            // row. Other statuses leave the result areas as initView hid them.
            linear_iswin.setVisibility(View.VISIBLE);
            tv_nowin.setVisibility(View.GONE);
            linear_winprize.setVisibility(View.GONE);
            linear_lottery.setVisibility(View.VISIBLE);
        }
        // The host must be GameDetailActivity. The button text depends on whether this user has
        // already joined the game.
        GameDetailActivity activity= (GameDetailActivity) getActivity();
        if (info.isJoinIn()){
            activity.setJoinBtnText("已经参与过，再次参与");
        } else {
            activity.setJoinBtnText("立即参与");
        }
        // The remaining milliseconds are formatted as if they were a clock time in the default
        // time zone, and the view is hidden right after its text is set.
        Long interval = info.getCigarGame().getEndDate() - System.currentTimeMillis();
        SimpleDateFormat sf = new SimpleDateFormat("HH小时mm分ss秒");
        tv_gamedetailtime.setText(sf.format(interval));
        tv_gamedetailtime.setVisibility(View.GONE);
        tv_gamedetailtitle.setText(info.getCigarGame().getTitle());
        tv_gamedetailpeople.setText("" + info.getCigarGame().getHotNum());
        if (!BaseActivity.isDestroy(getActivity())) {
            // Only the first game image is shown, so getGameFileUrl must hold at least one entry.
            // Glide is skipped once the activity is destroyed.
            Glide.with(getActivity()).load(info.getCigarGame().getGameFileUrl().get(0)).apply(RequestOptions.bitmapTransform(new CenterInside()).placeholder(getResources().getDrawable(R.drawable.picholder)))
                    .into(img_gamedetailpic);
        }
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long startDate = info.getCigarGame().getStartDate();
        Long endDate = info.getCigarGame().getEndDate();
        // Start and end are each formatted as yyyy-MM-dd HH:mm:ss and joined by the text_timeto
        // resource string.
        tv_gamedetailalltime.setText(sf2.format(startDate) + getResources().getString(R.string.text_timeto) + sf2.format(endDate));
        tv_gamedetailallcontent.setText(info.getCigarGame().getContent());
        tv_gamecontent.setText(info.getCigarGame().getContent());
        // Only the first prize's pictures are used. An empty prize list throws
        // IndexOutOfBoundsException here.
        List<GameBean.GamePrizeFile> prizeFile = info.getCigarGame().getPrizeId().get(0).getFileUrls();
        //将奖品列表放到数据源中
        for (int i = 0; i < prizeFile.size(); i++) {
            // Inserting each file at index 0 reverses their order, so files A, B, C end up as C,
            // B, A.
            list_prize.add(0, prizeFile.get(i));
        }
        // Refreshes the prize adapter with list_prize. Once the list is non-empty, later
        // visibility changes and initView calls skip loading and rebinding.
        gamePrizeAdapter.replaceData(list_prize);

    }

    /**
     * Binds one winner's message row. The row layout is shared with comment lists, so the level,
     * name row, bottom bar and read count are hidden here.
     */
    public class GameWinCommentListAdapter extends BaseQuickAdapter<GameCommentBean.GameCommentInfoBean, BaseViewHolder> {
        private String laudType="";
        private Boolean isLaud=true;
        public GameWinCommentListAdapter(int layoutResId, List<GameCommentBean.GameCommentInfoBean> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, final GameCommentBean.GameCommentInfoBean item) {
            LinearLayout linear_commenttype=helper.getView(R.id.linear_commenttype);
            // Rows are recycled and a picture view is appended on each bind, so old children are
            // removed first to keep images from stacking.
            linear_commenttype.removeAllViews();
            LinearLayout linear_bottom=helper.getView(R.id.linear_bottom);
            linear_bottom.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_userlevel,false);
            helper.setVisible(R.id.linear_username,false);
            //用户信息
            helper.setText(R.id.tv_gamecommentusername, item.getCigarUser().getNickName());
            LinearLayout linear_gamecommentuser=helper.getView(R.id.linear_gamecommentuser);
            linear_gamecommentuser.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Tapping your own row does nothing. Tapping another user opens
                    // UsersHomeActivity with that user's pkId.
                    if(!item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())){
                        Intent intent=new Intent(mContext, UsersHomeActivity.class);
                        intent.putExtra("userPkId",item.getCigarUser().getPkId());
                        mContext.startActivity(intent);
                    }
                }
            });
            //评论时间
           if(item.getCreateDate()!=null){
               // A missing creation date gives an empty time text, not a formatted one.
               SimpleDateFormat sf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
               helper.setText(R.id.tv_gamecommenttime, sf.format(item.getCreateDate()));
           }else{
               helper.setText(R.id.tv_gamecommenttime, "");
           }
            //用户头像
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                // A null, empty or literal "picUrl" address counts as no avatar and gets the
                // default head image. Both cases are cropped to a circle.
                if (item.getCigarUser().getPicUrl() != null && !item.getCigarUser().getPicUrl().equals("picUrl") && !item.getCigarUser().getPicUrl().equals("")) {
                    Glide.with(mContext).load(item.getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_gamecommentuserhead));
                } else {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_gamecommentuserhead));
                }
            }

            //评论内容
            String gameContent=item.getContent();
            TextView tv_gamecomment=helper.getView(R.id.tv_gamecomment);
            // An empty message hides the text view. Text containing "[" goes through the host's
            // emoji parser, and plain text is set as it is.
            if(!gameContent.equals("")){
                helper.setGone(R.id.tv_gamecomment,true);
                if (gameContent.indexOf("[") >=0 ) {
                    tv_gamecomment.setText(baseActivity.readEmojContent(gameContent,mContext,tv_gamecomment));
                } else {
                    tv_gamecomment.setText(gameContent);
                }
            }else {
                helper.setGone(R.id.tv_gamecomment,false);
            }

            //评论图片的处理
            if(item.getGameMsgPics()!=null&&item.getGameMsgPics().size()>0){
                // A new picture view is inflated on each bind, given full width, and passed the
                // message pictures through MultiImageView.
                LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View view= LayoutInflater.from(mContext).inflate(R.layout.item_postcontentpicture,null);
                view.setLayoutParams(linearParams);
                linear_commenttype.addView(view);
                MultiImageView multiImagView=view.findViewById(R.id.multiImagView);
                multiImagView.setContext(mContext);

                //添加图片
                if(item.getGameMsgPics().size()>0){
                    multiImagView.setList(item.getGameMsgPics());
                }
            }

            helper.setVisible(R.id.tv_gamecommentreadnum,false);
        }
    }
    //奖品图片的适配器
    public class GamePrizeAdapter extends BaseQuickAdapter<GameBean.GamePrizeFile, BaseViewHolder> {

        public GamePrizeAdapter(int layoutResId, List<GameBean.GamePrizeFile> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, GameBean.GamePrizeFile item) {
            // Each prize picture is fit-centred into the image view with a placeholder while it
            // loads, and is skipped once the activity is destroyed.
            ResizableImageView img_itemimg=helper.getView(R.id.img_itemimg);
            if(!BaseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(item.getNetUrl())
                        .apply(RequestOptions.bitmapTransform(new FitCenter())
                                .placeholder(mContext.getResources().getDrawable(R.drawable.picholder)))
                        .into(img_itemimg);
            }
        }
    }

    /**
     * Looks up and resets views only while list_prize is empty. After a load, the reused rootView
     * keeps its state, including any result areas already shown. The result areas start hidden
     * until showInfoToDetail decides which ones to show.
     */
    private void initView() {
        if(list_prize.size()<=0){
            linear_iswin= (LinearLayout) rootView.findViewById(R.id.linear_iswin);
            linear_iswin.setVisibility(View.GONE);

            linear_winlist= (LinearLayout) rootView.findViewById(R.id.linear_winlist);
            linear_winlist.setVisibility(View.GONE);

            tv_nowin= (TextView) rootView.findViewById(R.id.tv_nowin);
            tv_nowin.setVisibility(View.GONE);

            linear_lottery= (LinearLayout) rootView.findViewById(R.id.linear_lottery);
            linear_lottery.setVisibility(View.GONE);

            linear_winprize= (LinearLayout) rootView.findViewById(R.id.linear_winprize);
            linear_winprize.setVisibility(View.GONE);

            tv_iscreateorder= (TextView) rootView.findViewById(R.id.tv_iscreateorder);
            recycler_winuser= (RecyclerView) rootView.findViewById(R.id.recycler_winuser);
            img_gamedetailpic= (ImageView) rootView.findViewById(R.id.img_gamedetailpic);
            tv_gamedetailtime= (TextView) rootView.findViewById(R.id.tv_gamedetailtime);
            tv_gamedetailtitle= (TextView) rootView.findViewById(R.id.tv_gamedetailtitle);
            tv_gamedetailpeople= (TextView) rootView.findViewById(R.id.tv_gamedetailpeople);
            tv_gamedetailalltime= (TextView) rootView.findViewById(R.id.tv_gamedetailalltime);
            tv_gamedetailallcontent= (TextView) rootView.findViewById(R.id.tv_gamedetailallcontent);
            tv_gamecontent= (TextView) rootView.findViewById(R.id.tv_gamecontent);
            recycler_gamegift= (RecyclerView) rootView.findViewById(R.id.recycler_gamegift);
            //奖品列表
            gamePrizeAdapter=new GamePrizeAdapter(R.layout.item_imageview,list_prize);
            recycler_gamegift.setAdapter(gamePrizeAdapter);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
            recycler_gamegift.addItemDecoration(new SpaceItemDecoration(5,0,5,0));
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_gamegift.setLayoutManager(linearLayoutManager);
            //上来时禁止recyclerview获取焦点
            recycler_gamegift.setFocusableInTouchMode(false);
            recycler_gamegift.requestFocus();
            gamePrizeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GameDetailActivity activity= (GameDetailActivity) getActivity();
                    // Builds the full URL array in list order so the viewer opens at the tapped
                    // position. The viewer's size comes from rootView's measured width and height.
                    String [] fileUrls=new String[list_prize.size()];
                    for (int i=0;i<list_prize.size();i++){
                        fileUrls[i]=list_prize.get(i).getNetUrl();
                    }
                    MainBigPictureImageSize size=new MainBigPictureImageSize(rootView.getMeasuredWidth(),rootView.getMeasuredHeight());
                    new MainPageBigPictureActivity(getActivity(),fileUrls,"", position,size);
                }
            });
        }
    }
}
