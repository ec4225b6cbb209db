/*
 * Shows the current user's liked posts, message type "0", in a paged, pull-to-refresh list and
 * opens a post's detail screen when one is tapped. Becoming visible, refreshing and loading more
 * each set loadType and the page, then call getMineLikeListRequest, which posts to
 * msg/queryMyLaudMsg and passes the unwrapped "data" array to refreshPosyList. postPage holds the
 * next page to ask for and advances only when a page returns rows. MylikePostList is kept in the
 * same order as the adapter's rows so that item clicks can read it by position. The hosting
 * activity must be a MineLikePostActivity, because initView casts to it.
 */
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
import cigar.jjw.com.cigarvip.mine.activity.MineLikePostActivity;
import cigar.jjw.com.cigarvip.mine.adapter.MylikePostAdapter;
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

public class MineLikePostFragment extends ViewPagerFragment {
    private RecyclerView recycle_minelikepost;
    private MylikePostAdapter MylikePostAdapter;
    private SmartRefreshLayout swipe_mylikepost;
    /**
     * Rows in adapter order; item clicks read from this list by position.
     */
    public List<MyLikePostBean.myLikePost> MylikePostList;
    /**
     * Holds the most recently parsed page, and it is replaced on every successful response.
     */
    public MyLikePostBean myLike_PostBean = null;
    private CigarApplication cigarApplication;
    /**
     * Page number sent as "page"; it is copied from postPage just before each request.
     */
    private int likePostPage = 0;
    /**
     * Next page to ask for: 0 before data, 1 after a refresh with rows, then one more per
     * non-empty load-more page.
     */
    private int postPage = 0;
    private int likePostSize = 10;
    private TextView tv_nonewdata;
    /**
     * Holds "ONREFRESH" or "ONLOADMORE" once a load has started and is empty before that;
     * refreshPosyList branches on it.
     */
    private String loadType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MylikePostList = new ArrayList<>();
        myLike_PostBean = new MyLikePostBean();
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root view is detached from its previous parent first, because a view that still
        // has a parent cannot be returned for a new container.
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

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Becoming visible always reloads from page 0. The null refresh layout makes the
            // callback dismiss the loading dialog this shows.
            loadType = "ONREFRESH";
            postPage = 0;
            likePostPage = postPage;
            LoadingDialog.LoadingShow(getActivity());
            getMineLikeListRequest(cigarApplication.getUserPkId(), "0", null);
        }
    }

    public void initView() {
        tv_nonewdata = (TextView) rootView.findViewById(R.id.tv_nonewdata);
        tv_nonewdata.setVisibility(View.GONE);
        swipe_mylikepost = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_mylikepost);
        recycle_minelikepost = (RecyclerView) rootView.findViewById(R.id.recycle_minelikepost);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        SpaceItemDecoration decoration = new SpaceItemDecoration(10, 0, 0, 0);
        // The root view, and with it the RecyclerView, survives view re-creation, so adding the
        // decoration again would stack the spacing on each return to this tab.
        if (recycle_minelikepost.getItemDecorationCount() == 0) {
            recycle_minelikepost.addItemDecoration(decoration);
        }
        recycle_minelikepost.setLayoutManager(manager);
        manager.setOrientation(RecyclerView.VERTICAL);
        MylikePostAdapter = new MylikePostAdapter(R.layout.item_mainpagelist, myLike_PostBean.getData(), cigarApplication, null, (MineLikePostActivity) getActivity());
        recycle_minelikepost.setAdapter(MylikePostAdapter);
        MylikePostAdapter.notifyDataSetChanged();

        MylikePostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PostContentActivity.class);
                // The detail screen receives the liked message's own pkId as "mpkId".
                intent.putExtra("mpkId", MylikePostList.get(position).getMsg().getPkId());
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
                postPage = 0;
                likePostPage = postPage;
                getMineLikeListRequest(cigarApplication.getUserPkId(), "0", refreshlayout);
            }
        });
        swipe_mylikepost.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadType = "ONLOADMORE";
                // Load-more requests the page after the last non-empty one. For example, after a
                // refresh postPage is 1, so page 1 is requested, and if it has rows postPage
                // becomes 2.
                likePostPage = postPage;
                getMineLikeListRequest(cigarApplication.getUserPkId(), "0", refreshlayout);
            }
        });
    }

    private void getMineLikeListRequest(String upkId, String msgType, RefreshLayout refreshlayout) {
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", upkId));
        paramList.add(new OkHttpUtils.Param("msgType", msgType));
        paramList.add(new OkHttpUtils.Param("page", "" + likePostPage));
        paramList.add(new OkHttpUtils.Param("size", "" + likePostSize));
        // loadType is captured now because a later pull can overwrite the field before this
        // response arrives.
        final String requestType = loadType;
        Log.d("sdsdsds", "--------likePostPage---------" + likePostPage);
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryMyLaudMsg", cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Pull gestures pass their layout and the visibility load passes null, so
                        // only the indicator that was started gets closed.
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
                            // Code 0 means success. Codes -1, -3 and 1001 show fixed messages, and
                            // -3 also logs the user out and back in. A malformed body, or a
                            // missing "error" field where one is read, throws JSONException, which
                            // is only printed.
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                data = data.replace("\\\"[", "[");
                                data = data.replace("]\\\"", "]");
                                // The unwrapped array is wrapped again as {"data": ...} so that
                                // Gson can read it into MyLikePostBean.
                                String newData = "{\"data\":" + data + "}";
                                Log.d("AllPostFragment", "---------newData--------" + newData);
                                loadType = requestType;
                                // A fragment that has left its screen has no activity to build
                                // the footer with.
                                if (isAdded()) {
                                    refreshPosyList(newData);
                                }
                            } else if (code == -1) {
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if (code == -3) {
                                String error = jsonObject.getString("error");
                                Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                // A failure closes whichever indicator is showing and leaves the rows and postPage
                // unchanged.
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

    /**
     * Removes the given post from MylikePostList, reloads the adapter from that list and returns
     * the index the post had. The post must be in the adapter's data, because otherwise indexOf
     * gives -1 and remove(-1) throws.
     */
    public int getPosition(MyLikePostBean.myLikePost post) {
        int adapterPosition = MylikePostAdapter.getData().indexOf(post);
        MylikePostList.remove(adapterPosition);
        MylikePostAdapter.replaceData(MylikePostList);
        return adapterPosition;
    }

    /**
     * Parses a {"data": [...]} string and either replaces or extends the rows, depending on
     * loadType.
     */
    public void refreshPosyList(String newData) {
        Log.d("MineLikePostFragment", "----------getData---------" + newData);
        Gson gson = new Gson();
        myLike_PostBean = gson.fromJson(newData, MyLikePostBean.class);
        if (myLike_PostBean.getData().size() > 0) {
            tv_nonewdata.setVisibility(View.GONE);
            swipe_mylikepost.setVisibility(View.VISIBLE);
            // postPage changes only when rows arrived: a refresh has just read page 0, so the next
            // page is 1, and a load-more adds one.
            if (loadType.equals("ONREFRESH")) {
                postPage = 1;
            } else {
                postPage = postPage + 1;
            }
            // Anything other than load-more is treated as a fresh load. It removes the footer,
            // turns load-more back on, empties the adapter and then fills it again.
            if (!loadType.equals("ONLOADMORE")) {
                swipe_mylikepost.setEnableLoadmore(true);
                MylikePostAdapter.removeAllFooterView();
                MylikePostList.clear();
                MylikePostList = new ArrayList<>();
                MylikePostAdapter.replaceData(MylikePostList);
                MylikePostList.addAll(myLike_PostBean.getData());
                // The new page goes in at position 0 of the emptied adapter, so the adapter and
                // MylikePostList start from the same rows.
                MylikePostAdapter.addData(0, MylikePostList);
            } else {
                // Load-more appends at the current end of the adapter and of MylikePostList, which
                // keeps positions aligned for item clicks.
                int positionStart = MylikePostAdapter.getData().size();
                MylikePostAdapter.addData(positionStart, myLike_PostBean.getData());
                MylikePostList.addAll(myLike_PostBean.getData());
            }
            MylikePostAdapter.notifyDataSetChanged();
        } else {
            // For an empty page, a load-more shows a "no more data" footer and a refresh clears
            // the list with a toast; postPage stays unchanged either way.
            LayoutInflater inflater_find = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout footerLayout = (RelativeLayout) inflater_find.inflate(R.layout.item_mainpagefooter, null);
            TextView footer_nodata = (TextView) footerLayout.findViewById(R.id.tv_itemfooter);
            if (loadType.equals("ONLOADMORE")) {
                footer_nodata.setText(getResources().getString(R.string.text_nomoredata));
                // After the last page, load-more stays off until a non-empty refresh turns it
                // back on.
                swipe_mylikepost.setEnableLoadmore(false);
                MylikePostAdapter.removeAllFooterView();
                MylikePostAdapter.addFooterView(footerLayout);
            } else if (loadType.equals("ONREFRESH")) {
                // An empty refresh means the user has no liked posts left, so any rows from before
                // are removed.
                MylikePostList.clear();
                MylikePostAdapter.replaceData(MylikePostList);
                Toast.makeText(getActivity(), getResources().getString(R.string.text_nonewdata), Toast.LENGTH_LONG).show();
            }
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
}
