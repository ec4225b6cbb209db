/*
 * Builds and refreshes the signed-in user's profile page: a nine-row menu list with unread badges,
 * a header with the user's details, and a carousel of the user's collected cigars. When the page
 * becomes visible or resumes with a logged-in user, initview binds the header views and click
 * handlers, then starts a request chain. The user-data response fills the header and triggers the
 * cigar-list request, whose response builds the carousel and, if the application has no cached
 * followed people, fetches them. Badge numbers come from the JMessage unread count and from
 * counters held on MainActivity. Each badge update swaps one JSON string in mineButtonList and
 * hands the list back to the adapter. A JMessage receiver registered on the first view creation
 * keeps the message badge current until onDestroy unregisters it.
 */
package cigar.jjw.com.cigarvip.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.jmessage.activity.JMmessageListActivity;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.manager.activity.ManagerMainActivity;
import cigar.jjw.com.cigarvip.mine.activity.AllCigarCollectActivity;
import cigar.jjw.com.cigarvip.mine.activity.FeedBackActivity;
import cigar.jjw.com.cigarvip.mine.activity.JudgeActivity;
import cigar.jjw.com.cigarvip.mine.activity.MineCollectPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MineLikePostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxDetailActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyFocusOnPeopleActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyIntegralActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyInviteUserActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyNoticeActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyPersonalCigarDataActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyQrCodeActivity;
import cigar.jjw.com.cigarvip.mine.activity.PersonalDataActivity;
import cigar.jjw.com.cigarvip.mine.activity.PointsShopActivity;
import cigar.jjw.com.cigarvip.mine.activity.SettingActivity;
import cigar.jjw.com.cigarvip.mine.activity.UserApplyActivity;
import cigar.jjw.com.cigarvip.mine.activity.UserArewardActivity;
import cigar.jjw.com.cigarvip.mine.activity.WebViewActivity;
import cigar.jjw.com.cigarvip.mine.adapter.MyCigarBoxAdapter;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rootView field used below is inherited from ViewPagerFragment, and loading is driven by that
 * superclass's onFragmentVisibleChange callback together with onResume, not by onCreateView.
 */
public class MineFragment extends ViewPagerFragment {

    /**
     * Set once in onCreateView from the activity's application context. It is then read for login
     * state, the user pkId, the request token, the cached user info and the followed-people cache,
     * so every other method depends on onCreateView having run first.
     */
    private CigarApplication cigarApplication;
    private FrameLayout frame_newprize;
    /**
     * Header text views. They are looked up in initview and stay null until it runs, so
     * initUserData and refreshScorce need initview to have been called.
     */
    private TextView tv_myintegral, tv_minenickname, tv_minefocusnum, tv_minefansnum, tv_minepostnum, tv_newprizenum;
    private TextView tv_useraccount, tv_userinvitationcode, btn_codecopy;
    private ImageView img_minehead, img_sex;
    private ImageButton btn_setting;
    private LinearLayout linear_minetop, linear_mypost, linear_myfocus, linear_myfans, linear_myintegral;
    private LinearLayout linear_minelike, linear_minecollect, linear_mineareward, linear_manager;
    private MainActivity mainActivity;
    /**
     * The parsed user-data response, or null until the first successful response. The invite row
     * and the cigar carousel clicks read its first UserInfo element.
     */
    private UserBean userData;
    /**
     * One-element holder for the latest avatar URL, written by initUserData, onResume and
     * refreshScorce.
     */
    private String[] headPicture = new String[1];
    /**
     * The current user's pkId, reloaded from the application on every initview. It is sent with
     * the requests and passed to the cigar detail and collection screens.
     */
    private String upkId = "";
    /**
     * sizeNum and page become the size and page parameters of the cigar-list request; page is
     * never changed here, so each request asks for page 0 with size 20. cigatrPosition is the
     * zero-based index shown in the cigar counter, which prints it plus one.
     */
    private int sizeNum = 20, page = 0, cigatrPosition;
    private ImageView img_judgeicon;
    private MinePageAdapter minePageAdapter;
    private RecyclerView recycle_minepage;
    private RecyclerView recycler_mycigar;
    /**
     * Views of the cigar-box panel, looked up in initUserCigarData each time a non-empty cigar
     * list arrives.
     */
    RelativeLayout relative_mycigarbox;
    ImageView img_usercigar;
    TextView tv_usercigarnum, tv_usercigarename, tv_usercigarname, tv_usercigartime;
    /**
     * The last parsed cigar-list response. Its data list holds only the real cigars, without the
     * trailing entry that myCigarBoxBeans carries. initUserCigarData and getCigarIndex read it, so
     * they need a successful response first.
     */
    private MyCigarBoxBean myCigarBoxbean;

    /**
     * Backing list of the menu adapter. onCreateView replaces this initial instance before handing
     * it to the adapter, and every badge update edits it in place at a fixed index.
     */
    private List<String> mineButtonList = new ArrayList<>();
    /**
     * Carousel data: the real cigars from the last non-empty response, followed by one entry whose
     * cigar is null.
     */
    private List<MyCigarBoxBean.MyCigarInfo> myCigarBoxBeans = new ArrayList<>();
    /**
     * Filled by getFocusListRequest and then handed to the application via setMyFocusPeople.
     */
    private List<UserBean.UserInfo> myFocusPeople = new ArrayList<>();

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * On the first call, inflates the layout, registers for JMessage events and builds the menu
     * list and adapter. On later calls rootView already exists, so it is detached from its old
     * parent and the same view is returned. Android throws IllegalStateException when a view that
     * still has a parent is added again. No data is loaded here; that happens on visibility and
     * resume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // The cast requires the app's Application class to be CigarApplication.
            cigarApplication = (CigarApplication) getActivity().getApplicationContext();
            rootView = inflater.inflate(R.layout.fragment_mine1, container, false);

            // Registration happens once per fragment instance because it sits inside the
            // first-inflate branch; onDestroy removes it, and between the two JMessage delivers
            // MessageEvent objects to onEvent.
            JMessageClient.registerEventReceiver(this);

            // There are nine button entries, each a JSON string with buttonName and newNum that
            // MinePageAdapter.convert parses. The list index is the click position handled in
            // initview, so the order must stay in step with that switch. Slot 0 carries the chat
            // unread count and slot 1 the notice count.
            mineButtonList = new ArrayList<String>();
            mineButtonList.add(0, "{\"buttonName\":\"我的消息\",\"newNum\":0}");
            mineButtonList.add(1, "{\"buttonName\":\"通知\",\"newNum\":0}");
            mineButtonList.add(2, "{\"buttonName\":\"我的申请\",\"newNum\":0}");
            mineButtonList.add(3, "{\"buttonName\":\"我的二维码\",\"newNum\":0}");
            mineButtonList.add(4, "{\"buttonName\":\"邀请的好友\",\"newNum\":0}");
            mineButtonList.add(5, "{\"buttonName\":\"积分商城\",\"newNum\":0}");
            mineButtonList.add(6, "{\"buttonName\":\"雪茄爱好\",\"newNum\":0}");
            mineButtonList.add(7, "{\"buttonName\":\"联系客服\",\"newNum\":0}");
            mineButtonList.add(8, "{\"buttonName\":\"鉴赏家\",\"newNum\":0}");

            recycle_minepage = (RecyclerView) rootView.findViewById(R.id.recycle_minepage);
            // The adapter is given the list just built, so later edits to mineButtonList followed
            // by replaceData refresh these rows.
            minePageAdapter = new MinePageAdapter(R.layout.item_minebutton, mineButtonList);
            recycle_minepage.setAdapter(minePageAdapter);
            recycle_minepage.addItemDecoration(new SpaceItemDecoration(2, 0, 2, 0));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycle_minepage.setLayoutManager(linearLayoutManager);
            minePageAdapter.notifyDataSetChanged();
            Log.d("MineFragment", "---------------onCreateView---minePageAdapter--" + minePageAdapter);
        }

        return rootView;
    }

    /**
     * Reads the total unread chat count from JMessage and passes it to MainActivity along with a
     * true or false flag. It then rewrites row 0 of the menu. The badge value is chosen from
     * mainActivity.isNewMessage as it stands after that call, not from unreadNum directly.
     * Example: unreadNum 3 with isNewMessage true gives row 0 newNum 3; if isNewMessage is false,
     * row 0 gets 0.
     */
    public void getAllNewMessageNum() {
        Log.d("MineFragment", "---------------getAllNewMessageNum---minePageAdapter--" + minePageAdapter);
        int unreadNum = JMessageClient.getAllUnReadMsgCount();
        Log.d("JMessageClient", "----------JMessageClient-----getAllNewMessageNum-----::" + JMessageClient.getAllUnReadMsgCount());

        // Cached lazily because this method can run before initview; the cast requires the host
        // activity to be MainActivity. Later code in onFragmentVisibleChange and onResume relies
        // on this assignment having happened.
        if (mainActivity == null) {
            mainActivity = (MainActivity) getActivity();
        }

        if (unreadNum > 0) {
            mainActivity.HasNewMessage(true, unreadNum);
        } else {
            Log.d("MineFragment", "---------------getAllNewMessageNum---minePageAdapter-22222-" + minePageAdapter);
            mainActivity.HasNewMessage(false, 0);
        }

        if (mainActivity.isNewMessage) {
            // Remove-then-add at index 0 keeps the list at nine rows in the same order, so click
            // positions in initview still match; replaceData then redraws the rows.
            mineButtonList.remove(0);
            mineButtonList.add(0, "{\"buttonName\":\"我的消息\",\"newNum\":" + unreadNum + "}");
            minePageAdapter.replaceData(mineButtonList);
        } else {
            mineButtonList.remove(0);
            mineButtonList.add(0, "{\"buttonName\":\"我的消息\",\"newNum\":0}");
            minePageAdapter.replaceData(mineButtonList);
        }
    }

    /**
     * When the page becomes visible, a logged-out user is sent to LoginActivity with the
     * fromActivity extra set to MineFragment. A logged-in user gets the chat badge refreshed,
     * MainActivity is asked to fetch unread notice counts, and row 1 is set from newNoticeNum.
     * initview then recomputes row 1 from the sum of five counters, so that later value is what
     * stays on screen.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (!cigarApplication.getIsLogin()) {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.putExtra("fromActivity", "MineFragment");
                startActivity(loginIntent);
            } else {
                getAllNewMessageNum();
                // getAllNewMessageNum has just assigned mainActivity, so this call depends on that
                // order.
                mainActivity.getNoReadMsgNum(cigarApplication);
                if (mainActivity.newNoticeNum > 0) {
                    mineButtonList.remove(1);
                    mineButtonList.add(1, "{\"buttonName\":\"通知\",\"newNum\":" + mainActivity.newNoticeNum + "}");
                    minePageAdapter.replaceData(mineButtonList);
                } else {
                    mineButtonList.remove(1);
                    mineButtonList.add(1, "{\"buttonName\":\"通知\",\"newNum\":0}");
                    minePageAdapter.replaceData(mineButtonList);
                }
                initview();
            }
        }
    }

    /**
     * Reads the user pkId, shows the loading dialog and starts the user-data request before
     * looking up the header views and attaching listeners. It is called again on each visibility
     * change and resume, so views are re-looked-up and listeners replaced each time rather than
     * added twice. It also recomputes the notice badge, the award badge and the manager row from
     * current MainActivity and application state.
     */
    public void initview() {
        mainActivity = (MainActivity) getActivity();
        upkId = cigarApplication.getUserPkId();

        // The dialog is dismissed in both callbacks of getUserDataRequest, and again by the
        // cigar-list and followed-list callbacks.
        LoadingDialog.LoadingShow(getActivity());
        // The user's own pkId is sent as both upkId and fupkId.
        getUserDataRequest(upkId, upkId);
        tv_minenickname = (TextView) rootView.findViewById(R.id.tv_minenickname);
        tv_minefocusnum = (TextView) rootView.findViewById(R.id.tv_minefocusnum);
        tv_minefansnum = (TextView) rootView.findViewById(R.id.tv_minefansnum);
        tv_myintegral = (TextView) rootView.findViewById(R.id.tv_myintegral);
        tv_minepostnum = (TextView) rootView.findViewById(R.id.tv_minepostnum);
        img_minehead = (ImageView) rootView.findViewById(R.id.img_minehead);
        tv_useraccount = (TextView) rootView.findViewById(R.id.tv_useraccount);
        tv_userinvitationcode = (TextView) rootView.findViewById(R.id.tv_userinvitationcode);
        btn_codecopy = (TextView) rootView.findViewById(R.id.btn_codecopy);
        img_sex = (ImageView) rootView.findViewById(R.id.img_sex);
        img_judgeicon = (ImageView) rootView.findViewById(R.id.img_judgeicon);

        btn_setting = (ImageButton) rootView.findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        linear_minetop = (LinearLayout) rootView.findViewById(R.id.linear_minetop);
        linear_minetop.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(getActivity(), PersonalDataActivity.class));
            }
        });
        linear_mypost = (LinearLayout) rootView.findViewById(R.id.linear_mypost);
        linear_mypost.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(getActivity(), MyPostActivity.class));
            }
        });
        linear_myfocus = (LinearLayout) rootView.findViewById(R.id.linear_myfocus);
        linear_myfocus.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                Intent myFocusIntent = new Intent(getActivity(), MyFocusOnPeopleActivity.class);
                // Both this row and the fans row open MyFocusOnPeopleActivity; only the pagetype
                // extra differs, 0 here and 1 for fans.
                myFocusIntent.putExtra("pagetype", 0);
                startActivity(myFocusIntent);
            }
        });
        linear_myfans = (LinearLayout) rootView.findViewById(R.id.linear_myfans);
        linear_myfans.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                Intent myFansIntent = new Intent(getActivity(), MyFocusOnPeopleActivity.class);
                myFansIntent.putExtra("pagetype", 1);
                startActivity(myFansIntent);
            }
        });
        linear_myintegral = (LinearLayout) rootView.findViewById(R.id.linear_myintegral);
        linear_myintegral.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                Intent myIntegralIntent = new Intent(getActivity(), MyIntegralActivity.class);
                startActivity(myIntegralIntent);
            }
        });

        // The notice badge is the sum of five MainActivity counters. For example, 2 likes, 1
        // comment, 0 mentions, 0 game replies and 3 system notices give 6, so row 1 becomes newNum
        // 6.
        int MyAllNotice = mainActivity.newLaudNum + mainActivity.newCommentNum + mainActivity.newAiteNum + mainActivity.newGameReplyNum + mainActivity.newSystemNoticeNum;
        if (MyAllNotice > 0) {
            mineButtonList.remove(1);
            mineButtonList.add(1, "{\"buttonName\":\"通知\",\"newNum\":" + MyAllNotice + "}");
            minePageAdapter.replaceData(mineButtonList);
        } else {
            mineButtonList.remove(1);
            mineButtonList.add(1, "{\"buttonName\":\"通知\",\"newNum\":0}");
            minePageAdapter.replaceData(mineButtonList);
        }
        linear_minelike = (LinearLayout) rootView.findViewById(R.id.linear_minelike);
        linear_minelike.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                Intent myLikeIntent = new Intent(getActivity(), MineLikePostActivity.class);
                startActivity(myLikeIntent);
            }
        });
        linear_minecollect = (LinearLayout) rootView.findViewById(R.id.linear_minecollect);
        linear_minecollect.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                Intent myCollectIntent = new Intent(getActivity(), MineCollectPostActivity.class);
                startActivity(myCollectIntent);
            }
        });
        frame_newprize = (FrameLayout) rootView.findViewById(R.id.frame_newprize);
        tv_newprizenum = (TextView) rootView.findViewById(R.id.tv_newprizenum);
        linear_mineareward = (LinearLayout) rootView.findViewById(R.id.linear_mineareward);
        linear_mineareward.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                Intent myAwardIntent = new Intent(getActivity(), UserArewardActivity.class);
                startActivity(myAwardIntent);
            }
        });
        // The award row has its own badge frame in the page layout, separate from the menu list;
        // it shows the count only when it is positive.
        int newPrizeNum = mainActivity.newPrizeArticleNum;
        if (newPrizeNum > 0) {
            frame_newprize.setVisibility(View.VISIBLE);
            tv_newprizenum.setText("" + newPrizeNum);
        } else {
            frame_newprize.setVisibility(View.GONE);
        }
        linear_manager = (LinearLayout) rootView.findViewById(R.id.linear_manager);
        // Only userType "4" shows the manager row, and the manager screen opens on a long press,
        // not a tap. Returning false reports the long press as not handled.
        if (cigarApplication.getUserInfo().getUserType().equals("4")) {
            linear_manager.setVisibility(View.VISIBLE);
            linear_manager.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent managerPageIntent = new Intent(getActivity(), ManagerMainActivity.class);
                    startActivity(managerPageIntent);
                    return false;
                }
            });
        } else {
            linear_manager.setVisibility(View.GONE);
        }

        // Positions follow the order of mineButtonList built in onCreateView.
        minePageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each position opens the screen for the row at that index of mineButtonList; any
                // other position does nothing.
                switch (position) {
                    case 0:
                        Intent messageintent = new Intent(getActivity(), JMmessageListActivity.class);
                        startActivity(messageintent);
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), MyNoticeActivity.class));
                        break;
                    case 2:
                        Intent applyIntent = new Intent(getActivity(), UserApplyActivity.class);
                        startActivity(applyIntent);
                        break;
                    case 3:
                        Intent myqrIntent = new Intent(getActivity(), MyQrCodeActivity.class);
                        startActivity(myqrIntent);
                        break;
                    case 4:
                        // The invitation code comes from userData, which is set only by a
                        // successful user-data response; until then the row opens nothing.
                        if (userData == null) {
                            break;
                        }
                        Intent InvitationIntent = new Intent(getActivity(), MyInviteUserActivity.class);
                        // The first UserInfo element of the latest user response supplies the code
                        // passed to the invite screen.
                        InvitationIntent.putExtra("invitecode", userData.getUserInfo().get(0).getInvitationCode());
                        startActivity(InvitationIntent);
                        break;
                    case 5:
                        Intent pointintent = new Intent(getActivity(), PointsShopActivity.class);
                        startActivity(pointintent);
                        break;
                    case 6:
                        Intent cigarIntent = new Intent(getActivity(), MyPersonalCigarDataActivity.class);
                        startActivity(cigarIntent);
                        break;
                    case 7:
                        Intent feedintent = new Intent(getActivity(), FeedBackActivity.class);
                        // The customer-service row opens the feedback screen with this
                        // fromActivity value, which distinguishes it from other entries to that
                        // screen.
                        feedintent.putExtra("fromActivity", "联系客服");
                        startActivity(feedintent);
                        break;
                    case 8:
                        Intent judgeIntent = new Intent(getActivity(), JudgeActivity.class);
                        startActivity(judgeIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fills the header from the first UserInfo of userData. It is called only from a successful
     * user-data response while the fragment is added, and it uses views that initview looked up.
     * The listeners attached here capture myUserData, so copy, invite-code and level clicks use
     * the values from the response that installed them until the next response replaces them.
     */
    private void initUserData() {
        final UserBean.UserInfo myUserData = userData.getUserInfo().get(0);

        Log.d("MainPageList", myUserData.getUserLevel() + "--------等级---------::");
        Log.d("MainPageList", myUserData.getNickName() + "--------是不是鉴赏家---------::" + myUserData.getJudgeStatus());

        // The judge icon is shown and its animation started only when judgeStatus is "0"; a null
        // or any other status hides it. The cast requires the layout to give img_judgeicon an
        // AnimationDrawable.
        if (myUserData.getJudgeStatus() != null && userData.getUserInfo().get(0).getJudgeStatus().equals("0")) {
            img_judgeicon.setVisibility(View.VISIBLE);
            AnimationDrawable judgeAnimation = (AnimationDrawable) img_judgeicon.getDrawable();
            judgeAnimation.start();
        } else {
            img_judgeicon.setVisibility(View.GONE);
        }
        tv_minenickname.setText(myUserData.getNickName());
        tv_useraccount.setText(":" + myUserData.getAccount());
        tv_userinvitationcode.setText(":" + myUserData.getInvitationCode());

        tv_minefocusnum.setText(myUserData.getFocesNum());

        tv_minefansnum.setText(myUserData.getBeFocesNum());

        tv_minepostnum.setText(myUserData.getTotalMsg());

        tv_myintegral.setText(myUserData.getScoreNum());

        // Sex "1" shows the man icon and "2" the woman icon; null or any other value hides the
        // icon.
        if (myUserData.getSex() != null && myUserData.getSex().equals("1")) {
            img_sex.setVisibility(View.VISIBLE);
            img_sex.setImageDrawable(getResources().getDrawable(R.drawable.man));
        } else if (myUserData.getSex() != null && myUserData.getSex().equals("2")) {
            img_sex.setVisibility(View.VISIBLE);
            img_sex.setImageDrawable(getResources().getDrawable(R.drawable.woman));
        } else {
            img_sex.setVisibility(View.GONE);
        }

        tv_userinvitationcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent explainIntent = new Intent(getActivity(), WebViewActivity.class);
                // The explanation URL comes from the application's explainInfo preferences under
                // the key "invitecode", with null when the key is absent.
                explainIntent.putExtra("url", cigarApplication.getExplainInfo().getString("invitecode", null));
                startActivity(explainIntent);
            }
        });

        // Copies the invitation code of the captured user info as plain text with no label, then
        // confirms with a long toast.
        btn_codecopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(null, myUserData.getInvitationCode());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(getActivity(), getResources().getString(R.string.text_copysuccess), Toast.LENGTH_LONG).show();
            }
        });

        // An avatar URL counts as missing when it is null, empty or the literal text "picUrl"; the
        // default head drawable is then loaded with the same circle crop. The isDestroy check is
        // there because Glide.with rejects a destroyed activity.
        if (myUserData.getPicUrl() != null && !myUserData.getPicUrl().equals("picUrl") && !myUserData.getPicUrl().equals("")) {
            if (!BaseActivity.isDestroy(getActivity())) {
                Glide.with(getActivity()).load(myUserData.getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(R.drawable.icon_defaulthead).placeholder(getResources().getDrawable(R.drawable.icon_defaulthead))).into(img_minehead);
            }
        } else {
            if (!BaseActivity.isDestroy(getActivity())) {
                Glide.with(getActivity()).load(getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .placeholder(getResources().getDrawable(R.drawable.icon_defaulthead))).into(img_minehead);
            }
        }
        headPicture[0] = myUserData.getPicUrl();

        // The level text starts hidden and is shown only for a level above zero, e.g. level 3
        // shows "LV.3".
        TextView userlevel_text = (TextView) rootView.findViewById(R.id.tv_userlevel);
        userlevel_text.setVisibility(View.GONE);
        if (myUserData.getUserLevel() > 0) {
            userlevel_text.setVisibility(View.VISIBLE);
            userlevel_text.setText("LV." + myUserData.getUserLevel());
        } else {
            userlevel_text.setVisibility(View.GONE);
        }

        LinearLayout linear_username = (LinearLayout) rootView.findViewById(R.id.linear_username);
        // Cleared first because initUserData runs on every successful user response; without this,
        // the level badges would pile up on each refresh.
        linear_username.removeAllViews();
        if (myUserData.getKnowledgeLevel() > 0) {
            ImageView bookLevelImg = new ImageView(getActivity());
            // Drawable names are built from the level, e.g. knowledge level 2 gives
            // "knowledge_lv2" when lit and "gknowledge_lv2" otherwise. getResourceId on the
            // application turns the name into the drawable id.
            String bookLvimg = "knowledge_lv" + myUserData.getKnowledgeLevel();
            String GbookLvimg = "gknowledge_lv" + myUserData.getKnowledgeLevel();
            if (myUserData.isKnowledgeLight()) {
                bookLevelImg.setImageDrawable(getActivity().getResources().getDrawable(cigarApplication.getResourceId(bookLvimg)));
            } else {
                bookLevelImg.setImageDrawable(getActivity().getResources().getDrawable(cigarApplication.getResourceId(GbookLvimg)));
            }
            linear_username.addView(bookLevelImg);
        }
        if (myUserData.getRewardLevel() > 0) {
            ImageView awardLevelImg = new ImageView(getActivity());
            // The same naming applies to reward levels, e.g. "reward_lv2" or "greward_lv2". The
            // lit or grey choice uses isRewardLight.
            String AwardLvimg = "reward_lv" + myUserData.getRewardLevel();
            String GAwardLvimg = "greward_lv" + myUserData.getRewardLevel();
            if (myUserData.isRewardLight()) {
                awardLevelImg.setImageDrawable(getActivity().getResources().getDrawable(cigarApplication.getResourceId(AwardLvimg)));
            } else {
                awardLevelImg.setImageDrawable(getActivity().getResources().getDrawable(cigarApplication.getResourceId(GAwardLvimg)));
            }
            linear_username.addView(awardLevelImg);
        }

        // The level text and the badge row both open UserLevelExplainActivity; they differ only in
        // the levelType extra and in the explainInfo key used for the URL.
        userlevel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent levelIntent = new Intent(getActivity(), UserLevelExplainActivity.class);
                levelIntent.putExtra("upkid", myUserData.getPkId());
                levelIntent.putExtra("levelType", "userlevel");
                levelIntent.putExtra("url", explainInfo.getString("userlevel", null));
                getActivity().startActivity(levelIntent);
            }
        });
        linear_username.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent expertIntent = new Intent(getActivity(), UserLevelExplainActivity.class);
                expertIntent.putExtra("upkid", myUserData.getPkId());
                expertIntent.putExtra("levelType", "expertlevel");
                expertIntent.putExtra("url", explainInfo.getString("expertlevel", null));
                getActivity().startActivity(expertIntent);
            }
        });

    }

    /**
     * Builds the cigar carousel from myCigarBoxBeans and the counter from myCigarBoxbean. It is
     * called only after a non-empty cigar list arrives. The panel is hidden first and shown again
     * at the end if there are real cigars. Each call creates a new adapter and layout manager, so
     * the adapter field always points at the one currently attached.
     */
    private void initUserCigarData() {
        relative_mycigarbox = (RelativeLayout) rootView.findViewById(R.id.relative_mycigarbox);
        relative_mycigarbox.setVisibility(View.GONE);

        tv_usercigarnum = (TextView) rootView.findViewById(R.id.tv_usercigarnum);
        img_usercigar = (ImageView) rootView.findViewById(R.id.img_usercigar);
        tv_usercigarname = (TextView) rootView.findViewById(R.id.tv_usercigarname);
        tv_usercigarename = (TextView) rootView.findViewById(R.id.tv_usercigarename);
        tv_usercigartime = (TextView) rootView.findViewById(R.id.tv_usercigartime);

        recycler_mycigar = (RecyclerView) rootView.findViewById(R.id.recycler_mycigar);
        adapter = new MyCigarBoxAdapter(R.layout.item_cigarbox, myCigarBoxBeans);
        // Horizontal carousel. The zoom post-layout listener scales items by distance from the
        // center, and the center scroll listener settles scrolling on one item.
        final CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        recycler_mycigar.setAdapter(adapter);
        recycler_mycigar.setLayoutManager(layoutManager);
        recycler_mycigar.setHasFixedSize(true);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        recycler_mycigar.addOnScrollListener(new CenterScrollListener());
        // The visible-item limit counts the trailing entry as well as the real cigars.
        layoutManager.setMaxVisibleItems(myCigarBoxBeans.size());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null cigar marks the trailing entry added in getMyCigarListRequest.
                if (myCigarBoxBeans.get(position).getCigar() != null) {
                    Intent mycigarboxIntent = new Intent(getActivity(), MyCigarBoxDetailActivity.class);
                    mycigarboxIntent.putExtra("cPkid", myCigarBoxBeans.get(position).getPkId());
                    mycigarboxIntent.putExtra("uPkid", upkId);
                    mycigarboxIntent.putExtra("boxUserName", userData.getUserInfo().get(0).getNickName());
                    startActivity(mycigarboxIntent);
                } else {
                    Intent allcigargollectIntent = new Intent(getActivity(), AllCigarCollectActivity.class);
                    allcigargollectIntent.putExtra("uPkid", upkId);
                    allcigargollectIntent.putExtra("boxUserName", userData.getUserInfo().get(0).getNickName());
                    startActivity(allcigargollectIntent);
                }
            }
        });

        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {

            @Override
            public void onCenterItemChanged(final int adapterPosition) {
                // -1 means no item is centered
                if (-1 != adapterPosition) {
                    // Scans the real cigars for the centered index and writes that index plus one
                    // with the real total. Example: three cigars with position 1 centered gives 2
                    // and 3. When the trailing entry is centered, its position equals the data
                    // size, no index matches, and the counter keeps its previous text.
                    for (int i = 0; i < myCigarBoxbean.getData().size(); i++) {
                        if (i == adapterPosition) {
                            tv_usercigarnum.setText(String.format(getActivity().getResources().getString(R.string.text_collectcigarnum), i + 1, myCigarBoxbean.getData().size()));
                        }
                    }
                }
            }
        });
        // The counter starts at the first cigar, so it shows 1 with the real total.
        if (myCigarBoxbean.getData().size() > 0) {
            cigatrPosition = 0;
            relative_mycigarbox.setVisibility(View.VISIBLE);
        } else {
            relative_mycigarbox.setVisibility(View.GONE);
        }
        tv_usercigarnum.setText(String.format(getActivity().getResources().getString(R.string.text_collectcigarnum), cigatrPosition + 1, myCigarBoxbean.getData().size()));
    }

    /**
     * Points the counter at the given cigar by its index in the real-cigar list; a cigar not in
     * that list gives indexOf -1, so the counter shows 0.
     */
    public void getCigarIndex(MyCigarBoxBean.MyCigarInfo mycigar) {
        cigatrPosition = myCigarBoxbean.getData().indexOf(mycigar);
        tv_usercigarnum.setText(String.format(getActivity().getResources().getString(R.string.text_collectcigarnum), cigatrPosition + 1, myCigarBoxbean.getData().size()));
    }

    /**
     * For a logged-in user this refreshes the badges and calls initview, which starts a fresh user
     * request. It then fills the header at once from the application's cached user info, stored by
     * the last successful user response, so the page shows something before the new response
     * arrives. Finally it always re-fetches the followed-people list. getAllNewMessageNum runs
     * first because it sets mainActivity, which the next line uses.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cigarApplication.getIsLogin()) {
            getAllNewMessageNum();
            mainActivity.getNoReadMsgNum(cigarApplication);
            initview();
            if (tv_minenickname != null) {
                UserBean.UserInfo uinfo = cigarApplication.getUserInfo();
                tv_minenickname.setText(uinfo.getNickName());
                tv_minefocusnum.setText(uinfo.getFocesNum());
                tv_minefansnum.setText(uinfo.getBeFocesNum());
                tv_minepostnum.setText(uinfo.getTotalMsg());
                tv_myintegral.setText(uinfo.getScoreNum());
                if (uinfo.getPicUrl() != null && !uinfo.getPicUrl().equals("picUrl") && !uinfo.getPicUrl().equals("")) {
                    if (!BaseActivity.isDestroy(getActivity())) {
                        Glide.with(getActivity()).load(uinfo.getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .error(R.drawable.icon_defaulthead)).into(img_minehead);
                    }
                } else {
                    if (!BaseActivity.isDestroy(getActivity())) {
                        Glide.with(getActivity()).load(getResources().getDrawable(R.drawable.icon_defaulthead))
                                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_minehead);
                    }
                }
                headPicture[0] = uinfo.getPicUrl();
            }
            refreshFocusPeople();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //获取雪茄盒列表
    private void getMyCigarListRequest(final String upkid, String pageSize, String pageNum) {
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", upkid));
        paramList.add(new OkHttpUtils.Param("size", pageSize));
        paramList.add(new OkHttpUtils.Param("page", pageNum));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryCollectOnPage", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    Log.d("myFansList", "-----我的雪茄盒列表返回-----" + response);
                    int code = jb.getInt("code");
                    if (code == 0) {
                        // The server's data array is wrapped so Gson can bind it to
                        // MyCigarBoxBean's data field, e.g. [{...},{...}] becomes
                        // {"data":[{...},{...}]}.
                        String boxlist = "{\"data\":" + jb.getString("data") + "}";
                        Log.d("myFansList", "-----我的雪茄盒列表返回1-----" + boxlist);
                        myCigarBoxbean = new MyCigarBoxBean();
                        myCigarBoxbean = new Gson().fromJson(boxlist, MyCigarBoxBean.class);

                        if (myCigarBoxbean.getData().size() > 0) {
                            myCigarBoxBeans.clear();
                            myCigarBoxBeans.addAll(myCigarBoxbean.getData());

                            // A trailing entry with a null cigar is appended after the real
                            // cigars. Tapping it opens the full collection page instead of a
                            // single cigar (see initUserCigarData).
                            MyCigarBoxBean.MyCigarInfo endCigarInfo = new MyCigarBoxBean.MyCigarInfo();
                            endCigarInfo.setCigar(null);
                            myCigarBoxBeans.add(myCigarBoxBeans.size(), endCigarInfo);

                            // A fragment that has left its screen has no activity to read the
                            // counter text with.
                            if (isAdded()) {
                                initUserCigarData();
                            }
                        }
                        if (LoadingDialog.isLoadingShow()) {
                            LoadingDialog.LoadingDismiss();
                        }

                        // This is the only place that fetches followed people as part of the
                        // request chain, and only when the application cache is empty;
                        // refreshFocusPeople fetches them unconditionally.
                        if (cigarApplication.getMyFocusPeople().size() <= 0) {
                            getFocusListRequest(upkid);
                        }
                    } else if (code == -1) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_logintimeout), Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // org.json's getString throws JSONException when the key is missing, which
                        // lands in the catch below and shows no toast.
                        String errorStr = jb.getString("error");
                        if (errorStr.isEmpty()) {
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(cigarApplication, errorStr, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramList);
    }

    //获取用户信息,先获取用户信息，在获取雪茄盒列表
    private void getUserDataRequest(final String useruPkid, String fupkId) {
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", useruPkid));
        paramList.add(new OkHttpUtils.Param("fupkId", fupkId));
        paramList.add(new OkHttpUtils.Param("appVersion", CigarApplication.getVersionName(getActivity())));
        paramList.add(new OkHttpUtils.Param("phoneSystem", "Android"));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryCigarUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("dsdsdsd", "-------queryCigarUser--1--------" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    int code = jb.getInt("code");
                    if (code == 0) {
                        // The single user object is wrapped in a one-element array so UserBean's
                        // list binds it, e.g. {...} becomes {"data":[{...}]}; callers then read
                        // element 0.
                        String data = "{\"data\":[" + jb.getString("data") + "]}";
                        Log.d("dsdsdsd", "-------queryCigarUser----------" + data);
                        userData = new Gson().fromJson(data, UserBean.class);
                        // The cache is updated even when the fragment is no longer added; onResume
                        // and refreshScorce read it back.
                        cigarApplication.setUserInfo(userData.getUserInfo().get(0));
                        // A fragment that has left its screen has no resources to show them with.
                        if (isAdded()) {
                            initUserData();
                        }

                        // The cigar list is requested whether or not the header was filled, using
                        // the fixed size and page fields.
                        getMyCigarListRequest(useruPkid, "" + sizeNum, "" + page);
                    } else if (code == -1) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_logintimeout), Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        String errorStr = jb.getString("error");

                        if (errorStr.isEmpty()) {
                            Toast.makeText(cigarApplication, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(cigarApplication, errorStr, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String errorStr = jb.getString("error");
                        if (errorStr.isEmpty()) {
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(cigarApplication, errorStr, Toast.LENGTH_LONG).show();
                        }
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
        }, paramList);
    }

    /**
     * Can be called before onCreateView. An empty list is rebuilt with the same nine entries as in
     * onCreateView, but the badges change only once the adapter exists.
     */
    public void ReadNewNotice(MainActivity mainActivity) {
        if (mineButtonList.size() <= 0) {
            mineButtonList = new ArrayList<String>();
            mineButtonList.add(0, "{\"buttonName\":\"我的消息\",\"newNum\":0}");
            mineButtonList.add(1, "{\"buttonName\":\"通知\",\"newNum\":0}");
            mineButtonList.add(2, "{\"buttonName\":\"我的申请\",\"newNum\":0}");
            mineButtonList.add(3, "{\"buttonName\":\"我的二维码\",\"newNum\":0}");
            mineButtonList.add(4, "{\"buttonName\":\"邀请的好友\",\"newNum\":0}");
            mineButtonList.add(5, "{\"buttonName\":\"积分商城\",\"newNum\":0}");
            mineButtonList.add(6, "{\"buttonName\":\"雪茄爱好\",\"newNum\":0}");
            mineButtonList.add(7, "{\"buttonName\":\"联系客服\",\"newNum\":0}");
            mineButtonList.add(8, "{\"buttonName\":\"鉴赏家\",\"newNum\":0}");
        }
        if (minePageAdapter != null) {
            // The same five-counter sum as in initview, e.g. 1+0+2+0+0 gives row 1 newNum 3.
            int myNewNotice = mainActivity.newLaudNum + mainActivity.newCommentNum + mainActivity.newAiteNum + mainActivity.newGameReplyNum + mainActivity.newSystemNoticeNum;
            if (myNewNotice > 0) {
                mineButtonList.remove(1);
                mineButtonList.add(1, "{\"buttonName\":\"通知\",\"newNum\":" + myNewNotice + "}");
                minePageAdapter.replaceData(mineButtonList);
            } else {
                mineButtonList.remove(1);
                mineButtonList.add(1, "{\"buttonName\":\"通知\",\"newNum\":0}");
                minePageAdapter.replaceData(mineButtonList);
            }
            // frame_newprize is looked up only in initview, so the award badge is left alone until
            // initview has run once.
            if (frame_newprize != null) {
                int newPrizeNum = mainActivity.newPrizeArticleNum;
                if (newPrizeNum > 0) {
                    frame_newprize.setVisibility(View.VISIBLE);
                    tv_newprizenum.setText("" + newPrizeNum);
                } else {
                    frame_newprize.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each item is the JSON string described in onCreateView. A positive newNum shows the count in
     * the item's badge, and 0 or less hides it.
     */
    public class MinePageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public MinePageAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            try {
                JSONObject jb = new JSONObject(item);
                holder.setText(R.id.tv_minebutton, jb.get("buttonName").toString());
                int num = Integer.parseInt(jb.get("newNum").toString());
                if (num > 0) {
                    holder.setText(R.id.tv_newprizenum, "" + num);
                    holder.setVisible(R.id.frame_newprize, true);
                } else {
                    holder.setText(R.id.tv_newprizenum, "" + 0);
                    holder.setVisible(R.id.frame_newprize, false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the user id and, on code 0, clears the local followed list. It refills the list and
     * hands it to the application only when the server returns at least one user; an empty result
     * clears myFocusPeople without calling setMyFocusPeople. Error codes are handled the same way
     * as in the other requests, and both callbacks close the loading dialog.
     */
    private void getFocusListRequest(String upkid) {
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", upkid));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryFocesUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jb = new JSONObject(response);
                    Log.d("sdsdsds", "-------关注人列表---------" + response);
                    int code = jb.getInt("code");
                    if (code == 0) {
                        myFocusPeople.clear();
                        // Wrapped as {"data":...} so Gson binds the array to UserBean's user list.
                        String data = "{\"data\":" + jb.getString("data") + "}";
                        UserBean myFriendsBean = new Gson().fromJson(data, UserBean.class);

                        if (myFriendsBean.getUserInfo().size() > 0) {
                            myFocusPeople.addAll(myFriendsBean.getUserInfo());
                            cigarApplication.setMyFocusPeople(myFocusPeople);
                        }
                    } else if (code == -1) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_logintimeout), Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String errorStr = jb.getString("error");
                        if (errorStr.isEmpty()) {
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(cigarApplication, errorStr, Toast.LENGTH_LONG).show();
                        }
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
        }, paramList);
    }

    /**
     * Rebinds the header counts, nickname and avatar from the application's cached user info
     * without a request. It uses the header view fields, so initview must have run first, or those
     * fields are still null.
     */
    public void refreshScorce() {
        UserBean.UserInfo uinfo = cigarApplication.getUserInfo();
        tv_minenickname.setText(uinfo.getNickName());
        tv_minefocusnum.setText(uinfo.getFocesNum());
        tv_minefansnum.setText(uinfo.getBeFocesNum());
        tv_minepostnum.setText(uinfo.getTotalMsg());
        tv_myintegral.setText(uinfo.getScoreNum());
        if (uinfo.getPicUrl() != null && !uinfo.getPicUrl().equals("picUrl") && !uinfo.getPicUrl().equals("")) {
            if (!BaseActivity.isDestroy(getActivity())) {
                Glide.with(getActivity()).load(uinfo.getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.drawable.icon_defaulthead)).into(img_minehead);
            }
        } else {
            if (!BaseActivity.isDestroy(getActivity())) {
                Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_minehead);
            }
        }
        headPicture[0] = uinfo.getPicUrl();
    }

    /**
     * Always re-fetches, regardless of whether the application already holds a followed list.
     */
    public void refreshFocusPeople() {
        getFocusListRequest(cigarApplication.getUserPkId());
    }

    /**
     * Removes the carousel entry whose pkId matches; if several match, the last one wins. Then it
     * redraws and resets the counter to the first cigar. The panel stays visible only while more
     * than one entry remains, since one left is just the trailing entry. Example: three cigars
     * plus the trailing entry make four; removing one leaves three, the panel stays, and the
     * counter shows 1 with a total of 2.
     */
    public void refreshCigarBox(String pkid) {
        MyCigarBoxBean.MyCigarInfo myCigar = null;
        for (int i = 0; i < myCigarBoxBeans.size(); i++) {
            if (pkid.equals(myCigarBoxBeans.get(i).getPkId())) {
                myCigar = myCigarBoxBeans.get(i);
            }
        }

        myCigarBoxBeans.remove(myCigar);
        adapter.replaceData(myCigarBoxBeans);
        adapter.notifyDataSetChanged();
        if (myCigarBoxBeans.size() > 1) {
            cigatrPosition = 0;
            relative_mycigarbox.setVisibility(View.VISIBLE);
        } else {
            relative_mycigarbox.setVisibility(View.GONE);
        }
        // The total leaves out the trailing entry.
        tv_usercigarnum.setText(String.format(getActivity().getResources().getString(R.string.text_collectcigarnum), cigatrPosition + 1, myCigarBoxBeans.size() - 1));
    }


    /**
     * The carousel adapter, created anew by each initUserCigarData call and null before the first
     * non-empty cigar list.
     */
    MyCigarBoxAdapter adapter;

    //极光IM相关
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("JMessageClient", "----------JMessageClient-----onDestroy-----");
        JMessageClient.unRegisterEventReceiver(this);

    }

    /**
     * Receives JMessage message events for as long as the fragment is registered (see
     * onCreateView and onDestroy). The delivery thread is not guaranteed to be the main thread, so
     * the list and adapter are updated inside runOnUiThread.
     */
    public void onEvent(MessageEvent event) {
        Log.d("MineFragment", "----------收到消息----------");
        // The count is read on the delivery thread and captured by the runnable. Unlike
        // getAllNewMessageNum, row 0 is set straight from this count: positive values show as the
        // badge, and zero clears it.
        int unreadNum = JMessageClient.getAllUnReadMsgCount();
        Log.d("MineFragment", "---------所有会话未读消息总数------------" + unreadNum);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (unreadNum > 0) {
                    mainActivity.HasNewMessage(true, unreadNum);
                    mineButtonList.remove(0);
                    mineButtonList.add(0, "{\"buttonName\":\"我的消息\",\"newNum\":" + unreadNum + "}");
                    minePageAdapter.replaceData(mineButtonList);
                } else {
                    mainActivity.HasNewMessage(false, 0);
                    mineButtonList.remove(0);
                    mineButtonList.add(0, "{\"buttonName\":\"我的消息\",\"newNum\":0}");
                    minePageAdapter.replaceData(mineButtonList);
                }
            }
        });
    }
}
