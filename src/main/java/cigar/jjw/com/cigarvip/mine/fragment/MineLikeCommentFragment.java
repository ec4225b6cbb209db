package cigar.jjw.com.cigarvip.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.MyLikeCommentAdapter;
import cigar.jjw.com.cigarvip.mine.bean.MyLikePostBean;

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
 * Tab listing the liked messages of type "1" from msg/queryMyLaudMsg, 10 per page.
 * MineLikePostFragment runs the same flow with msgType "0".
 */
public class MineLikeCommentFragment extends ViewPagerFragment {

    private RecyclerView recycle_minelikepost;
    private MyLikeCommentAdapter MylikeCommentAdapter;
    private SmartRefreshLayout swipe_mylikepost;
    private List<MyLikePostBean.myLikePost> MylikeCommentList;
    private MyLikePostBean myLike_PostBean = null;
    private CigarApplication cigarApplication;
    /**
     * likePostPage is the page number sent with a request. commentPage is the next page to ask
     * for, and it only advances when a page comes back non-empty.
     */
    private int likePostPage = 0;
    private int commentPage = 0;
    private int likePostSize = 10;
    private TextView tv_nonewdata;
    /**
     * Holds "ONREFRESH" or "ONLOADMORE". It is set before every request, and refreshPosyList reads
     * it to choose between replacing and appending.
     */
    private String loadType = "";

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MylikeCommentList = new ArrayList<>();
        myLike_PostBean = new MyLikePostBean();
        // The application object must be a CigarApplication, or this cast throws.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is recreated. A View can have only one parent, so it is
        // detached from its old container before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_mine_like_post, container, false);
        }
        initView();
        return rootView;
    }

    public void initView() {
        tv_nonewdata = (TextView) rootView.findViewById(R.id.tv_nonewdata);
        tv_nonewdata.setVisibility(View.GONE);
        swipe_mylikepost = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_mylikepost);
        recycle_minelikepost = (RecyclerView) rootView.findViewById(R.id.recycle_minelikepost);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        SpaceItemDecoration decoration = new SpaceItemDecoration(10, 0, 0, 0);
        if (recycle_minelikepost.getItemDecorationCount() == 0) {
            recycle_minelikepost.addItemDecoration(decoration);
        }
        recycle_minelikepost.setLayoutManager(manager);
        manager.setOrientation(RecyclerView.VERTICAL);
        MylikeCommentAdapter = new MyLikeCommentAdapter(R.layout.item_mainpagelist, myLike_PostBean.getData(), cigarApplication, this);
        recycle_minelikepost.setAdapter(MylikeCommentAdapter);
        MylikeCommentAdapter.notifyDataSetChanged();

        MylikeCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PostContentActivity.class);
                // The id comes from MylikeCommentList, so that list must keep the same order as
                // the adapter's rows.
                intent.putExtra("mpkId", MylikeCommentList.get(position).getMsgComment().getMpkId());
                intent.putExtra("fromActivity", "likemypost");
                startActivity(intent);
            }
        });

        swipe_mylikepost.setEnableLoadmore(true);
        swipe_mylikepost.setEnableRefresh(true);
        swipe_mylikepost.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadType = "ONREFRESH";
                commentPage = 0;
                // A refresh always asks for page 0.
                likePostPage = commentPage;
                getMineLikeListRequest(cigarApplication.getUserPkId(), "1", refreshlayout);
            }
        });
        swipe_mylikepost.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadType = "ONLOADMORE";
                // Load-more asks for the page after the last non-empty one. After a refresh that
                // returned items, commentPage is 1, so page=1 is sent, and a non-empty reply moves
                // commentPage to 2.
                likePostPage = commentPage;
                getMineLikeListRequest(cigarApplication.getUserPkId(), "1", refreshlayout);
            }
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Each time the tab becomes visible it reloads from page 0. The loading dialog shows
        // instead of the pull-to-refresh header.
        if (isVisible) {
            commentPage = 0;
            likePostPage = commentPage;
            loadType = "ONREFRESH";
            LoadingDialog.LoadingShow(getActivity());
            getMineLikeListRequest(cigarApplication.getUserPkId(), "1", null);
        }
    }

    /**
     * Removes the given item and returns the index it had. The item must be in the adapter's data,
     * because indexOf gives -1 otherwise and remove(-1) throws.
     */
    public int getPosition(MyLikePostBean.myLikePost commentBean) {
        int adapterPosition = MylikeCommentAdapter.getData().indexOf(commentBean);
        MylikeCommentList.remove(adapterPosition);
        MylikeCommentAdapter.replaceData(MylikeCommentList);
        return adapterPosition;
    }

    private void getMineLikeListRequest(String upkId, String msgType, RefreshLayout refreshlayout) {
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", upkId));
        paramList.add(new OkHttpUtils.Param("msgType", msgType));
        paramList.add(new OkHttpUtils.Param("page", "" + likePostPage));
        paramList.add(new OkHttpUtils.Param("size", "" + likePostSize));
        final String requestType = loadType;
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryMyLaudMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // A null refreshlayout means the call came from onFragmentVisibleChange, which
                // showed the dialog. Otherwise one callback serves both gestures, so both are
                // finished.
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }

                Log.d("sdsdsds", "--------我赞的帖子列表---------" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // Arrays quoted inside "data" are unquoted: \"[1,2]\" becomes [1,2]. Other
                        // escapes, such as a quote inside message text, stay as they are.
                        data = data.replace("\\\"[", "[");
                        data = data.replace("]\\\"", "]");
                        // The array is wrapped so that Gson maps it onto the data field of
                        // MyLikePostBean.
                        String newData = "{\"data\":" + data + "}";
                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if (isAdded()) {
                            loadType = requestType;
                            refreshPosyList(newData);
                        }
                    } else if (code == -1) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        // For -3 the server's error text is shown and then the user is logged out.
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // The spinner or dialog was already dismissed above, so a parse error leaves
                    // the list as it was and shows no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramList);
    }

    public void refreshPosyList(String newData) {
        swipe_mylikepost.setEnableRefresh(true);
        Gson gson = new Gson();
        myLike_PostBean = gson.fromJson(newData, MyLikePostBean.class);
        // On an empty page commentPage does not change. An empty refresh therefore leaves it at 0.
        if (myLike_PostBean.getData().size() > 0) {
            tv_nonewdata.setVisibility(View.GONE);
            swipe_mylikepost.setVisibility(View.VISIBLE);
            if (loadType.equals("ONREFRESH")) {
                commentPage = 1;
            } else {
                commentPage = commentPage + 1;
            }
            if (loadType.equals("ONREFRESH")) {
                swipe_mylikepost.setEnableLoadmore(true);
                MylikeCommentAdapter.removeAllFooterView();
                MylikeCommentList.clear();
                MylikeCommentList = new ArrayList<>();
                MylikeCommentList.addAll(myLike_PostBean.getData());
                MylikeCommentAdapter.replaceData(MylikeCommentList);
            } else {
                // New rows go after the current ones. MylikeCommentList is extended in the same
                // order so item clicks still line up.
                int positionStart = MylikeCommentAdapter.getData().size();
                MylikeCommentAdapter.addData(positionStart, myLike_PostBean.getData());
                MylikeCommentList.addAll(myLike_PostBean.getData());
            }
        } else {
            // Any earlier footer is removed for both refresh and load-more before a new one may be
            // added.
            MylikeCommentAdapter.removeAllFooterView();
            LayoutInflater inflater_find = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout footerLayout = (RelativeLayout) inflater_find.inflate(R.layout.item_mainpagefooter, null);
            TextView footer_nodata = (TextView) footerLayout.findViewById(R.id.tv_itemfooter);
            if (loadType.equals("ONLOADMORE")) {
                footer_nodata.setText(getResources().getString(R.string.text_nomoredata));
                // Once load-more is disabled here, it comes back on with a non-empty refresh.
                swipe_mylikepost.setEnableLoadmore(false);
                MylikeCommentAdapter.addFooterView(footerLayout);
            } else if (loadType.equals("ONREFRESH")) {
                MylikeCommentList.clear();
                MylikeCommentAdapter.replaceData(MylikeCommentList);
                Toast.makeText(getActivity(), getResources().getString(R.string.text_nonewdata), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
