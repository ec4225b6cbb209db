/*
 * Runs a home screen that shows five feed tabs in a ViewPager, with a floating publish menu, a
 * scan button, a search button, and sharing of one feed item. Most actions first check login
 * state, and the publish and collect actions also check account status "0" and user level from the
 * cached user info. The five child fragments, tabTitles and the static
 * MainPageListQuickAdapter.listType are kept in the same tab order, so one position means the same
 * tab everywhere. For sharing, setPostContent_item stores the item first. getPicAndShare then
 * builds shareTitle and shareContext and asks shareUtil for a deep link, and getShareUrl reads
 * that link and sends it to the target chosen by shareTo.
 */
package cigar.jjw.com.cigarvip.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishAnswerActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishArticleActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageAllFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageAnswerFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageEliteFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageFocusFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageHotFragment;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.activity.AddCigarToMyBoxActivity;
import cigar.jjw.com.cigarvip.qrcode.activity.CaptureActivity;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import com.tencent.connect.share.QQShare;
import org.json.JSONObject;

/**
 * The child fragments are built once in onCreate and reused each time the view is rebuilt, so a
 * tab position always points to the same fragment instance.
 */
public class MainFragment extends ViewPagerFragment {
    private RelativeLayout relative_mainpagetopbar;
    private View rootView;

    private ViewPager MyPager;
    private List<Fragment> fragmentList;
    private TabLayout main_zhuyetab;
    private Button btn_saoyisao, btn_mainsearch;
    /**
     * Request code sent with the camera permission request from the scan button; the request goes
     * through ActivityCompat with the host activity, so the result is delivered to that activity.
     */
    public final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private HomePageAllFragment homePageAllFragment;
    private HomePageHotFragment homePageHotFragment;
    private HomePageEliteFragment homePageEliteFragment;
    private HomePageAnswerFragment homePageAnswerFragment;
    private HomePageFocusFragment homePageFocusFragment;
    private WXShare wxShare;
    /**
     * Tab titles in display order; index 3 reads text_mainpagetab5 and index 4 reads
     * text_mainpagetab4, which matches the Answer-then-Focus order of fragmentList.
     */
    private String[] tabTitles;
    private FloatingActionMenu menu_publish;
    private FloatingActionButton ab_publishpost, ab_publisharticle, ab_publishanswer, ab_collectcigar;
    private CigarApplication cigarApplication;
    /**
     * Snapshot of the user taken in onCreate and only reloaded in onResume when it is null, so the
     * status and level checks use whatever object was read at that time.
     */
    private UserBean.UserInfo mUserInfo;
    /**
     * The item chosen for sharing or reposting; getPicAndShare and transpondsPost read it without
     * checks, so setPostContent_item must run first.
     */
    private PostContentBean.ContentBean contentBean;
    private String share_postContent;
    private CigarShareUtil shareUtil;
    /**
     * Start empty; getPicAndShare fills shareTitle and shareContext, getShareUrl fills deepLink,
     * and the share methods read all three.
     */
    public String deepLink = "", shareTitle = "", shareContext = "";
    /**
     * -1 means no target yet; getShareUrl ignores any value outside 0 to 4.
     */
    public int shareTo = -1;

    public MainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached, since getActivity() is dereferenced here.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        mUserInfo = cigarApplication.getUserInfo();
        //初始化分享公用类
        shareUtil = new CigarShareUtil(this, "MainFragment", cigarApplication);
        // Created here rather than in onCreateView so the same instances outlive view recreation,
        // and the top-bar click handler can call them directly.
        homePageAllFragment = new HomePageAllFragment();
        homePageHotFragment = new HomePageHotFragment();
        homePageEliteFragment = new HomePageEliteFragment();
        homePageAnswerFragment = new HomePageAnswerFragment();
        homePageFocusFragment = new HomePageFocusFragment();
        tabTitles = new String[]{
                getActivity().getResources().getString(R.string.text_mainpagetab1),
                getActivity().getResources().getString(R.string.text_mainpagetab2),
                getActivity().getResources().getString(R.string.text_mainpagetab3),
                getActivity().getResources().getString(R.string.text_mainpagetab5),
                getActivity().getResources().getString(R.string.text_mainpagetab4)
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached rootView may still sit in its old parent, and a View can have only one parent,
        // so it is detached before being returned again; it is inflated only on the first call.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
        }
        relative_mainpagetopbar = rootView.findViewById(R.id.relative_mainpagetopbar);
        // Tapping the top bar scrolls the current tab's list to the top; the case numbers must
        // follow the fragmentList order set in showFragment.
        relative_mainpagetopbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = MyPager.getCurrentItem();
                switch (position) {
                    case 0:
                        homePageAllFragment.setRecyclerToTop();
                        break;
                    case 1:
                        homePageHotFragment.setRecyclerToTop();
                        break;
                    case 2:
                        homePageEliteFragment.setRecyclerToTop();
                        break;
                    case 3:
                        homePageAnswerFragment.setRecyclerToTop();
                        break;
                    case 4:
                        homePageFocusFragment.setRecyclerToTop();
                        break;
                }
            }
        });
        menu_publish = rootView.findViewById(R.id.menu_publish);
        // Lets a touch outside the open menu close it.
        menu_publish.setClosedOnTouchOutside(true);
        ab_publishpost = rootView.findViewById(R.id.ab_publishpost);
        // Gate order: a logged-out user is sent to login with fromActivity "MainActivity"; a
        // logged-in user with status "0" opens the post editor; any other status gets the
        // frozen-account dialog.
        ab_publishpost.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!cigarApplication.getIsLogin()) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromActivity", "MainActivity");
                    startActivity(loginIntent);
                } else {
                    if (mUserInfo.getStatus().equals("0")) {
                        startActivity(new Intent(getActivity(), PublishPostActivity.class));
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.dialog_tip))
                                .setMessage("你的账号已被冻结，无法操作！")
                                .setPositiveButton(getActivity().getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }

                // Runs after every branch, so the menu also closes after a login redirect or a
                // dialog.
                menu_publish.close(true);
            }
        });
        ab_publisharticle = rootView.findViewById(R.id.ab_publisharticle);
        // Same login and status gates as the post button, but it opens PublishArticleActivity.
        ab_publisharticle.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!cigarApplication.getIsLogin()){
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromActivity", "MainActivity");
                    startActivity(loginIntent);
                }else {
                    if (mUserInfo.getStatus().equals("0")) {
                        startActivity(new Intent(getActivity(), PublishArticleActivity.class));
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.dialog_tip)).setMessage("你的账号已被冻结，无法操作!")
                                .setPositiveButton(getActivity().getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
                menu_publish.close(true);
            }
        });
        ab_publishanswer = rootView.findViewById(R.id.ab_publishanswer);
        ab_publishanswer.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // Adds a level gate after the status check: for example, level 2 gets the level-3
                // dialog, while level 3 opens PublishAnswerActivity.
                if (cigarApplication.getIsLogin()) {
                    if (mUserInfo.getStatus().equals("0")) {
                        if (mUserInfo.getUserLevel() < 3) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getActivity().getResources().getString(R.string.dialog_tip))
                                    .setMessage("3级以上才可以发布悬赏哦~")
                                    .setPositiveButton(getActivity().getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            startActivity(new Intent(getActivity(), PublishAnswerActivity.class));
                        }
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.dialog_tip)).setMessage("你的账号已被冻结，无法操作!")
                                .setPositiveButton(getActivity().getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromActivity", "MainActivity");
                    startActivity(loginIntent);
                }
                menu_publish.close(true);
            }
        });
        ab_collectcigar = rootView.findViewById(R.id.ab_collectcigar);
        ab_collectcigar.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    if (mUserInfo.getStatus().equals("0")) {
                        // Three gates in order: level below 3, then a daily collect count of 3 or
                        // more, then open the box. For example, a level 5 user with count 3 sees
                        // the limit dialog, and one with count 2 opens AddCigarToMyBoxActivity.
                        if (mUserInfo.getUserLevel() < 3) {
                            new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.dialog_tip))
                                    .setMessage("3级以上才可以收藏雪茄哦~")
                                    .setPositiveButton(getActivity().getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else if (mUserInfo.getCigarCollectNum() >= 3) {
                            new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.dialog_tip)).setMessage("今日收藏雪茄次数已达上限~")
                                    .setPositiveButton(getActivity().getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            Intent intent = new Intent(getActivity(), AddCigarToMyBoxActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.dialog_tip))
                                .setMessage("你的账号已被冻结，无法操作！")
                                .setPositiveButton(getActivity().getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromActivity", "MainActivity");
                    startActivity(loginIntent);
                }
                menu_publish.close(true);
            }
        });

        btn_saoyisao = rootView.findViewById(R.id.btn_saoyisao);
        btn_saoyisao.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    // On API 16 and up without camera permission, this tap only asks for the
                    // permission, and the scanner opens on a later tap once it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        //判断权限是否已经开启 无权限，请求权限
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                        } else {
                            //有权限已经启用
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            // 11002 is the request code that onActivityResult matches to read the
                            // scan result.
                            startActivityForResult(intent, 11002);
                        }
                    } else {
                        //api 16以下的手机直接启动
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, 11002);
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    // Unlike the publish buttons, scan and search pass "MainFragment" as
                    // fromActivity.
                    loginIntent.putExtra("fromActivity", "MainFragment");
                    startActivity(loginIntent);
                }
            }
        });

        btn_mainsearch = rootView.findViewById(R.id.btn_mainsearch);
        btn_mainsearch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    Intent intent = new Intent(getActivity(), MainSearchAllActivity.class);
                    startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromActivity", "MainFragment");
                    startActivity(loginIntent);
                }

            }
        });

        main_zhuyetab = rootView.findViewById(R.id.main_zhuyetab);
        MyPager = rootView.findViewById(R.id.mainfragment_mypager);
        // The tabs get their labels from the adapter's getPageTitle, so they show tabTitles once
        // showFragment sets the adapter.
        main_zhuyetab.setupWithViewPager(MyPager);

        // Runs on every onCreateView, so each view rebuild gets a fresh adapter over the same
        // fragment instances.
        showFragment();
        return rootView;
    }


    private void showFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.add(homePageAllFragment);
        fragmentList.add(homePageHotFragment);
        fragmentList.add(homePageEliteFragment);
        fragmentList.add(homePageAnswerFragment);
        fragmentList.add(homePageFocusFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        MyPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), fragmentList));
        // With the limit equal to the page count (5), no page ever leaves the retained range, so
        // the state adapter does not destroy any page when tabs change.
        MyPager.setOffscreenPageLimit(fragmentList.size());
        MyPager.setCurrentItem(0);
        // Set by hand because setCurrentItem(0) on a pager already at 0 fires no page change, and
        // the listener is only added after that call.
        MainPageListQuickAdapter.listType = 0;
        MyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Positions 0 to 3 map to the same listType number, but position 4 (the focus tab)
                // maps to 10.
                switch (i) {
                    case 0:
                        MainPageListQuickAdapter.listType = 0;
                        break;

                    case 1:
                        MainPageListQuickAdapter.listType = 1;
                        break;

                    case 2:
                        MainPageListQuickAdapter.listType = 2;
                        break;

                    case 3:
                        MainPageListQuickAdapter.listType = 3;
                        break;
                    case 4:
                        MainPageListQuickAdapter.listType = 10;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //扫描二维码/条码回传
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            // The scanner returns its decoded text in the "qr_scan_result" extra.
            String content = data.getExtras().getString("qr_scan_result");
            GetQrCodeResult(content);
        }
        // Every result is passed to the Tencent instance when it exists, so a QQ share started in
        // doShareToQQ can reach its listener.
        if (cigarApplication.mTencent != null) {
            cigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Expects JSON with "message" and "pkId". For example, {"message":"focesUser","pkId":"42"}
     * opens UsersHomeActivity with userPkId "42". Non-JSON text or a missing key throws
     * JSONException, which is logged, and nothing opens; any other message is ignored.
     */
    public void GetQrCodeResult(String qrcodeResult) {
        try {
            JSONObject jsonObject = new JSONObject(qrcodeResult);
            String message = jsonObject.getString("message");
            String userPkid = jsonObject.getString("pkId");
            if (message.equals("focesUser")) {
                Intent intent = new Intent(getActivity(), UsersHomeActivity.class);
                intent.putExtra("userPkId", userPkid);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Positions index both the passed list and the outer tabTitles, so both must have the same
     * length and order.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> list;

        public MyViewPagerAdapter(@NonNull FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Picks up a user who was still null when onCreate ran.
        if (mUserInfo == null){
            mUserInfo = cigarApplication.getUserInfo();
        }
        // A new WXShare is made and registered on each resume, and onPause unregisters that same
        // instance, so the two calls must stay paired.
        wxShare = new WXShare(getActivity());
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(getActivity(), getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getActivity(), getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });
        wxShare.register();

    }

    @Override
    public void onPause() {
        super.onPause();
        wxShare.unregister();
    }

    /**
     * Keeps the reference for later share or repost calls; nothing is sent until getPicAndShare or
     * transpondsPost runs.
     */
    public void setPostContent_item(PostContentBean.ContentBean contentBean) {
        this.contentBean = contentBean;

    }

    /**
     * msgType "1" is treated as an HTML article, and any other type as a plain-text post. Each
     * branch sets shareTitle and shareContext and then asks shareUtil for a deep link of its own
     * type, keyed by the item's pkId.
     */
    public void getPicAndShare(int shareTo) {
        this.shareTo = shareTo;
        if (contentBean.getMsgType().equals("1")) {
            shareTitle = contentBean.getTitle();
            List<String> picUrls = new ArrayList<>();
            // Collects image URLs in file order so each one can be matched to its embedded image
            // markup.
            for (int i = 0; i < contentBean.getFileUrls().size(); i++) {
                picUrls.add(contentBean.getFileUrls().get(i).getNetUrl());
            }
            String rawContent = contentBean.getContent();
            // Newlines are removed first so that the exact image markup below can match, and so
            // that the 50-character cut counts only visible characters and tags.
            String content = rawContent.replaceAll("\n", "").trim();
            String contentdisplay = "";
            // When the HTML has no "<p>", contentdisplay stays empty and an empty summary is
            // shared.
            if (content.contains("<html>")) {
                //找到第一个<p>,并替换所有图片
                if (content.contains("<p>")) {
                    for (int i = 0; i < picUrls.size(); i++) {
                        // Only image blocks written with exactly this markup and spacing are
                        // replaced by the text_pictext placeholder; any other form stays in the
                        // text.
                        String match = "</p><div class='div_img' align='center'> <img src='" + picUrls.get(i) + "'/> </div><p>";
                        match = match.trim();
                        if (content.contains(match)) {
                            content = content.replace(match, getActivity().getResources().getString(R.string.text_pictext));
                        }
                    }

                    // Drops everything up to and including the first "<p>" (3 characters long).
                    content = content.substring(content.indexOf("<p>") + 3);
                    String end = "</p></body></html>";
                    int endindex = content.indexOf(end);
                    contentdisplay = content;
                    // If "</p></body></html>" is absent, the full length is used. For example, if
                    // that marker is at index 120, the first 50 characters are kept. For
                    // "Hello</p></body></html>" the marker is at 5, the last "</p>" is at 5, and
                    // the summary becomes "Hello". If the last "</p>" is at 50 or beyond, the
                    // whole remaining text is kept.
                    if ((endindex >= 0 ? endindex : content.length()) >= 50) {
                        contentdisplay = content.substring(0, 50);
                    } else {
                        int lastEndIndex = content.lastIndexOf("</p>");
                        if (lastEndIndex < 50) {
                            contentdisplay = content.substring(0, lastEndIndex);
                        }
                    }
                }
            } else {
                // 位置取自去除换行后的内容，无"&"时取全文
                int ampIndex = content.indexOf("&");
                // For example, "abc&def" becomes "def".
                contentdisplay = ampIndex >= 0 ? content.substring(ampIndex + 1) : content;
            }
            shareContext = contentdisplay;
            shareUtil.shareDeepLink("articleContent", contentBean.getPkId());
        } else {
            String content = contentBean.getContent();
            // Plain posts are cut to their first 50 characters; an 80-character post keeps
            // characters 0 to 49.
            if (content.length() > 50) {
                shareContext = content.substring(0, 50);
            } else {
                shareContext = content;
            }
            // The title comes from a format string filled with the author's nickname.
            shareTitle = String.format(getActivity().getResources().getString(R.string.text_tosharepost), contentBean.getCigarUser().getNickName());
            shareUtil.shareDeepLink("postContent", contentBean.getPkId());
        }


    }

    /**
     * Reads the link that shareUtil holds, then routes by shareTo: 0 reposts, 1 and 2 call WXShare
     * with first argument 1 and 0, 3 shares to QQ, and 4 shares to Qzone.
     */
    public void getShareUrl() {
        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo) {
            case 0:
                transpondsPost();
                break;
            case 1:
                WXShare.shareContextUrl(1, getActivity(), deepLink, shareTitle, shareContext);
                break;
            case 2:
                WXShare.shareContextUrl(0, getActivity(), deepLink, shareTitle, shareContext);
                break;
            case 3:
                shareToQQ();
                break;
            case 4:
                shareToQzone();
                break;
        }
    }


    public void transpondsPost() {
        //转发话题
        Gson gson = new Gson();
        // The whole item is serialized, so PublishPostActivity gets it in msgData along with
        // fromActivity "transpond".
        share_postContent = gson.toJson(contentBean);
        // When canTurn is "0", anyone may repost. Otherwise, only the post's own author may
        // repost, and everyone else gets text_notturn.
        if (contentBean.getCanTurn().equals("0")) {
            Intent intent = new Intent(getActivity(), PublishPostActivity.class);
            intent.putExtra("fromActivity", "transpond");
            intent.putExtra("msgData", share_postContent);
            startActivity(intent);
        } else {
            // Authorship is decided by comparing the current user's pkId with the post author's
            // pkId.
            if (mUserInfo.getPkId().equals(contentBean.getCigarUser().getPkId())) {//自己的
                Intent intent = new Intent(getActivity(), PublishPostActivity.class);
                intent.putExtra("fromActivity", "transpond");
                intent.putExtra("msgData", share_postContent);
                startActivity(intent);
            } else {//别人的
                new AlertDialog.Builder(getActivity())
                        .setTitle(null)
                        .setMessage(R.string.text_notturn)
                        .setPositiveButton(R.string.text_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }
        }
    }

    /**
     * Builds the same fields as shareToQQ, but its extra flag asks the QQ SDK to open Qzone. The
     * app name and image come from the "title" and "imageUrl" share prefs and are null when those
     * keys are missing.
     */
    private void shareToQzone() {
        Bundle params = new Bundle();
        SharedPreferences sp = cigarApplication.getShareInfo();
        String appName = sp.getString("title", null);
        String imageUrl = sp.getString("imageUrl", null);

        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);

        doShareToQQ(params);
    }

    /**
     * All callbacks are empty; doShareToQQ overrides only onComplete, so errors and cancels give
     * no feedback.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * Differs from shareToQzone only in its extra flag, which hides the Qzone option instead of
     * opening Qzone.
     */
    private void shareToQQ() {
        final Bundle params = new Bundle();
        SharedPreferences sp = cigarApplication.getShareInfo();
        String appName = sp.getString("title", null);
        String imageUrl = sp.getString("imageUrl", null);
        //分享类型
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        //这条分享消息被好友点击后的跳转URL。
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

        //分享的消息摘要
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        //应用名称
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);

        //分享额外选项
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);

        doShareToQQ(params);
    }

    private void doShareToQQ(final Bundle params) {
        // The SDK reports back through the activity result path, which onActivityResult forwards
        // to mTencent; the toast runs only on completion.
        cigarApplication.mTencent.shareToQQ(getActivity(), params, new BaseUiListener() {
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns this same instance.
     */
    public MainFragment getMainFragment() {
        return this;
    }
}
