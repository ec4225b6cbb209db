/*
 * Lets the user pick taste tags for one cigar and submit them, optionally sharing the choice as a
 * post. Setup reads the cigar id and type from the intent, then asks the server which tags this
 * user already chose. When that reply succeeds, showTasteList groups the application's cached tag
 * catalogue by category into two parallel lists and marks the earlier picks in selectedMap.
 * Confirm turns selectedMap back into a comma-joined id string and posts it; success then either
 * sends a share post first or goes straight to fetching the cigar's details, whose taste type is
 * written to the local database before the screen closes. All the requests share one loading
 * dialog and the confirm button's enabled state.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTasteBean;
import cigar.jjw.com.cigarvip.cigar.bean.UserAddedTasteBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.google.gson.Gson;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCigarTasteActivity extends BaseActivity {
    private RecyclerView recycler_cigartastelist;
    private ListView listview_cigartastelist;
    private LinearLayout linear_cigartastelist;
    private CheckBox cigartaste_sharetomainpage;
    private CigarApplication cigarApplication;
    /**
     * Catalogue of every taste tag, read from the application; each entry carries a category name
     * (pname), a tag name (cname) and the id sent to the server (ctype).
     */
    private CigarTasteBean cigarTasteList;
    /**
     * Tag ids this user already chose for the cigar; stays empty unless getEvaluatedTaste gets
     * code 0 with non-null data.
     */
    private List<String> selectedtasteList = new ArrayList<>();
    private String ccPkid;
    private String cigarType;
    /**
     * Rebuilt from scratch on each confirm tap, so earlier taps leave nothing behind.
     */
    private String tasteIds = "";
    /**
     * Key is a group index into TasteTypelist; value is the set of tag positions chosen inside
     * that group, as reported by the tag layout.
     */
    Map<Integer, Set<Integer>> selectedMap = new HashMap<>();
    /**
     * TasteTypelist and TasteTypeIDlist are parallel: entry i of each is one category, and
     * position j in both names the same tag, so one index pair from selectedMap reads both.
     */
    List<List<String>> TasteTypelist = new ArrayList<>();
    List<List<String>> TasteTypeIDlist = new ArrayList<>();
    /**
     * Reassigned by every row's convert call, so it only ever holds the adapter of the row drawn
     * last.
     */
    TagAdapter<String> tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        // The layout must be set before initView looks up its views.
        super.setRootView();
        setContentView(R.layout.activity_add_cigar_taste);
        cigarApplication = (CigarApplication) getApplication();
        ccPkid = getIntent().getStringExtra("ccPkid");
        cigarType = getIntent().getStringExtra("cigarType");
        // Cached copy; showTasteList reloads it from the application if this is null or has no
        // data.
        cigarTasteList = cigarApplication.getCigarTasteList();
        LoadingDialog.LoadingShow(this);
        // The request is asynchronous: initView below runs first, and the tag list is only built
        // later inside the success callback.
        getEvaluatedTaste(cigarApplication.getUserPkId(), ccPkid);
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_commenttaste));
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.text_confirm));
    }

    @Override
    public void onClick(View view) {
        // The base class routes title bar taps here; only the back arrow and the right-hand
        // confirm text are handled.
        int id = view.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.title_rightTv) {
            // Disabled once the fast-click check passes. Only request failures turn it back on;
            // on success the screen finishes.
            if (!OnMultiClickListener.isFastClick()) {
                setRightBtnEnable(false);
                LoadingDialog.LoadingShow(this);
                List<String> strings_name = new ArrayList<>();
                List<String> strings_nameid = new ArrayList<>();
                // Example: selectedMap {0:{1}, 1:{0}} with names [[x,z],[y]] and ids [[1,3],[2]]
                // yields names [z, y] and ids [3, 2]; order follows the map's iteration, not the
                // screen.
                for (Map.Entry<Integer, Set<Integer>> map_taste : selectedMap.entrySet()) {
                    int index = map_taste.getKey();
                    Set<Integer> indexes = map_taste.getValue();
                    List<String> strings_tastename = TasteTypelist.get(index);
                    List<String> strings_tasteNameid = TasteTypeIDlist.get(index);
                    // Positions come from the tag layout for that row, so they are valid only
                    // while the group lists keep the shape showTasteList gave them.
                    for (int i : indexes) {
                        strings_name.add(strings_tastename.get(i));
                        strings_nameid.add(strings_tasteNameid.get(i));
                    }
                }
                /*拼接tasteId*/
                tasteIds = "";
                // Every id gets a leading comma, so ids 3 and 2 give ",3,2"; with nothing selected
                // the string stays empty and is still sent.
                for (String tasteId : strings_nameid) {
                    tasteIds += "," + tasteId;
                }
                String userpkid = cigarApplication.getUserPkId();
                // The text content is always empty from this screen; the collected names are not
                // sent.
                publishCigarTaste(tasteIds, "", ccPkid, userpkid);
            }
        }
    }

    private void initView() {
        cigartaste_sharetomainpage = findViewById(R.id.cigartaste_sharetomainpage);
        // setCompoundDrawables draws with the drawable's existing bounds, so the 40x40 pixel
        // bounds must be set first or the check icon would not show at a usable size.
        Drawable drawableLeft = getResources().getDrawable(R.drawable.checkboxselector);
        drawableLeft.setBounds(0, 0, 40, 40);
        cigartaste_sharetomainpage.setCompoundDrawables(drawableLeft, null, null, null);
        recycler_cigartastelist = findViewById(R.id.recycler_cigartastelist);
        linear_cigartastelist = findViewById(R.id.linear_cigartastelist);
    }

    /**
     * 品吸列表
     */
    private void showTasteList() {
        // Local list of category names, captured by the row adapter below to label each row by its
        // position.
        List<String> typeNameList = new ArrayList<>();
        if (cigarTasteList == null || cigarTasteList.getData() == null) {
            cigarTasteList = cigarApplication.getCigarTasteList();
        }
        for (int i = 0; i < cigarTasteList.getData().size(); i++) {
            String pname = cigarTasteList.getData().get(i).getPname();
            // indexOf dedupes while keeping first-seen order, so categories appear in catalogue
            // order.
            if (typeNameList.indexOf(pname) < 0) {
                typeNameList.add(pname);
            }
        }
        // Example: entries (A,x,1), (B,y,2), (A,z,3) give categories [A,B], names [[x,z],[y]] and
        // ids [[1,3],[2]].
        for (int i = 0; i < typeNameList.size(); i++) {
            List<String> strings_tastename = new ArrayList<>();
            List<String> strings_tasteNameid = new ArrayList<>();
            for (int j = 0; j < cigarTasteList.getData().size(); j++) {
                if (typeNameList.get(i).equals(cigarTasteList.getData().get(j).getPname())) {
                    String name = cigarTasteList.getData().get(j).getCname();
                    String tid = cigarTasteList.getData().get(j).getCtype();
                    strings_tastename.add(name);
                    strings_tasteNameid.add(tid);
                }
            }
            // These lists are only appended to, so they assume showTasteList runs once per screen.
            TasteTypelist.add(strings_tastename);
            TasteTypeIDlist.add(strings_tasteNameid);
        }
        // Turns earlier picks into positions: with ids [[1,3],[2]] and prior picks ["3"], group 0
        // gets position 1 and group 1 gets nothing.
        if (selectedtasteList.size() > 0) {
            for (int i = 0; i < TasteTypeIDlist.size(); i++) {
                Set<Integer> selectedInteger = new ArraySet<>();
                List<String> tasteNameId = TasteTypeIDlist.get(i);
                for (int j = 0; j < tasteNameId.size(); j++) {
                    for (String selectedTasteId : selectedtasteList) {
                        // Every id in every group is compared with every prior pick, so an id that
                        // appears in two categories is marked in both.
                        if (selectedTasteId.equals(tasteNameId.get(j))) {
                            selectedInteger.add(j);
                        }
                    }
                }
                // Groups with no earlier pick get no map entry, which leaves their rows with no
                // preselected tags.
                if (selectedInteger.size() > 0) {
                    selectedMap.put(i, selectedInteger);
                }
            }
        }
        listview_cigartastelist = findViewById(R.id.listview_cigartastelist);
        // One row per category; the row's data is that category's tag names.
        listview_cigartastelist.setAdapter(new CommonAdapter<List<String>>(this, R.layout.item_cigartaste, TasteTypelist) {
            @Override
            public void convert(final ViewHolder viewHolder, List<String> strings) {
                TextView tv_cigartastetype = viewHolder.getView(R.id.tv_cigartastetype);
                // The row position indexes typeNameList, which works because TasteTypelist was
                // built in the same category order.
                tv_cigartastetype.setText(typeNameList.get(viewHolder.getItemPosition()));
                TagFlowLayout tagFlowLayout = viewHolder.getView(R.id.publishcigar_cigartastenametab);
                tagAdapter = new TagAdapter<String>(strings) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.cigar_smalltv, parent, false);
                        tv.setText(s);
                        return tv;
                    }
                };
                tagFlowLayout.setAdapter(tagAdapter);
                // Reapplies the stored selection each time a row is bound, so tags picked earlier,
                // or loaded from the server, stay marked when rows are redrawn.
                tagAdapter.setSelectedList(selectedMap.get(viewHolder.getItemPosition()));
                tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        // Replaces the group's whole entry with the layout's current set; clearing
                        // every tag leaves an empty set under that key, which adds nothing on
                        // confirm.
                        selectedMap.put(viewHolder.getItemPosition(), selectPosSet);
                    }
                });
            }
        });
    }

    /**
     * 获取用户评论雪茄的品吸
     *
     * @param upkid 用户id
     */
    private void getEvaluatedTaste(String upkid, String cpkid) {
        // Both the user id and the cigar id go into the form; the token travels separately through
        // OkHttpUtils.post.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkid));
        params.add(new OkHttpUtils.Param("cpkId", cpkid));
        String url = OkHttpUtils.ALL_REQUEST_URL + "cigar/getEvaluatedCigarTaste";
        OkHttpUtils.post(url, cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog shown in setRootView is closed on every outcome, success or failure.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String dataString = jsonObject.getString("data");
                        // The data value is wrapped back into an object under "data" so Gson can
                        // fill UserAddedTasteBean's data field from it.
                        String resultStr = "{\"data\":" + dataString + "}";
                        Gson gson = new Gson();
                        UserAddedTasteBean userAddedTasteBean = gson.fromJson(resultStr, UserAddedTasteBean.class);
                        // With no earlier evaluation the list is still built, just with no tags
                        // preselected.
                        if (userAddedTasteBean.getData() != null) {
                            String tasteIds = userAddedTasteBean.getData().getTasteIds();
                            // String.split keeps a leading empty element, so ",3,7" becomes ["",
                            // "3", "7"]; only the non-empty ids can match catalogue entries.
                            String[] split = tasteIds.split(",");
                            selectedtasteList = Arrays.asList(split);
                        }
                        // Only code 0 reaches showTasteList; every other code shows a message and
                        // the list view never gets an adapter.
                        showTasteList();
                    } else if (code == -1) {
                        // The server's error text is shown if present, otherwise a generic
                        // parameter-error string; the last branch below uses the same rule.
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        /*账号已过期需要重新登录*/
                        String errorString = jsonObject.getString("error");
                        Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        // Code -3 shows the server message and then hands off to the application's
                        // logout-and-login flow.
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else {
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure leaves the list unbuilt and only shows a short toast.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * 发布雪茄品吸评价
     *
     * @param upkid   用户id
     * @param content 文字内容
     */
    private void publishCigarTaste(final String tasteIds, String content, final String ccPkId, final String upkid) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("tasteIds", tasteIds));
        params.add(new OkHttpUtils.Param("content", content));
        params.add(new OkHttpUtils.Param("ccPkId", ccPkId));
        params.add(new OkHttpUtils.Param("upkId", upkid));
        // cigarType comes from the intent and is sent unchanged here and in the details request.
        params.add(new OkHttpUtils.Param("cigarType", cigarType));
        String url = OkHttpUtils.ALL_REQUEST_URL + "cigar/publishTasteMsg";
        OkHttpUtils.post(url, cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // When sharing is checked and publishing succeeds, a second request follows and its
                // callback dismisses the dialog, so it is kept open here.
                if (!cigartaste_sharetomainpage.isChecked()) {
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Any non-zero code re-enables confirm so the user can retry; with sharing on,
                    // the dialog still open from before is closed here.
                    if (code != 0) {
                        if (cigartaste_sharetomainpage.isChecked()) {
                            LoadingDialog.LoadingDismiss();
                        }
                        setRightBtnEnable(true);
                    }
                    if (code == 0) {
                        Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.text_addcigarteastsuccess), Toast.LENGTH_LONG).show();
                        if (cigartaste_sharetomainpage.isChecked()) {
                            // The share text is the string resource, an ampersand and the joined
                            // ids, e.g. resource text + "&,3,2".
                            String content = getResources().getString(R.string.text_addcigarteastshare) + "&" + tasteIds;
                            // Uses the ccPkid field, the same value onClick passed in as ccPkId.
                            TranSpondCigarInTasteRequest(upkid, AddCigarTasteActivity.this.ccPkid, content, "", "");
                        } else {
                            // Without sharing the flow goes straight to refreshing the cigar's
                            // details, the step that closes the screen.
                            getCigarDataRequest(AddCigarTasteActivity.this.ccPkid, cigarApplication.getUserPkId());
                        }
                    } else if (code == -1) {
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        /*账号已过期需要重新登录*/
                        String errorString = jsonObject.getString("error");
                        Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        // Code 1015 shows the server's message or a fixed fallback, then logs the
                        // user out just like code -3.
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network failure undoes the confirm tap: dialog closed and button enabled again.
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * 同步转发雪茄
     *
     * @param upkid           用户id
     * @param cpkid           雪茄  PKID
     * @param content         文字内容
     * @param netImage        真实图片路径
     * @param relateUserPkIds @某人or群
     */
    private void TranSpondCigarInTasteRequest(String upkid, final String cpkid, String content, String netImage, String relateUserPkIds) {
        // The cigar id arrives as cpkid and is forwarded to getCigarDataRequest when the post
        // succeeds.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkid));
        params.add(new OkHttpUtils.Param("cpkId", cpkid));
        params.add(new OkHttpUtils.Param("content", content));
        // Empty strings mean the optional fields are left out; the call from publishCigarTaste
        // passes empty strings for both, so only user id, cigar id and content are sent.
        if (!netImage.equals("")) {
            params.add(new OkHttpUtils.Param("netUrls", netImage));
        }
        if (!relateUserPkIds.equals("")) {
            params.add(new OkHttpUtils.Param("relateUserPkIds", relateUserPkIds));
        }
        String url = OkHttpUtils.ALL_REQUEST_URL + "cigar/trunCigarMsg";
        OkHttpUtils.post(url, cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // This closes the dialog kept open by publishCigarTaste when sharing is on.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The taste was already published, so after the share post succeeds the
                        // flow continues to the details refresh, which does not reopen the dialog.
                        getCigarDataRequest(cpkid, cigarApplication.getUserPkId());
                    } else if (code == -1) {
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        /*账号已过期需要重新登录*/
                        String errorString = jsonObject.getString("error");
                        Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        // Same fixed fallback message and logout as the publish request's 1015
                        // branch.
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                // A failed share re-enables confirm even though the taste itself was already
                // saved, so another tap publishes again.
                setRightBtnEnable(true);
                Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /*发布成功获取单雪茄的详细信息*/
    private void getCigarDataRequest(final String cpkid, String upkid) {
        // Last step of both publish paths; only its code 0 branch closes the screen.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("cpkId", cpkid));
        params.add(new OkHttpUtils.Param("upkId", upkid));
        params.add(new OkHttpUtils.Param("cigarType", cigarType));
        String url = OkHttpUtils.ALL_REQUEST_URL + "cigar/queryAllCigarDetail";
        OkHttpUtils.post(url, cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Dismissing here is harmless when the dialog was already closed earlier in the
                // chain.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Unlike getEvaluatedTaste, the data value is parsed directly into the
                        // details class without wrapping.
                        String cigarRealString = jsonObject.getString("data");
                        Gson gson = new Gson();
                        CigarDetailsInfoBean.CigarDetails cigarDetailsBean = gson.fromJson(cigarRealString, CigarDetailsInfoBean.CigarDetails.class);
                        ContentValues cigarDetCon = new ContentValues();
                        // Only the cigar's taste type from the fresh details is copied into the
                        // local row; other fields are ignored.
                        cigarDetCon.put("tasteType", cigarDetailsBean.getTasteType());
                        // Sets tasteType on this cigar's row of the local cigar table.
                        cigarApplication.getDateBase().update("cigar", cigarDetCon, "pkId=?", new String[]{cpkid});
                        // Closing only after the database write means a parse error or non-zero
                        // code keeps the user on this screen.
                        finish();
                    } else if (code == -1) {
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        /*账号已过期需要重新登录*/
                        String errorString = jsonObject.getString("error");
                        Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        // Same fixed fallback message and logout as the other 1015 branches.
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarTasteActivity.this, errorString, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                // Re-enabling confirm lets the user retry, which publishes the taste again before
                // retrying this fetch.
                setRightBtnEnable(true);
                Toast.makeText(AddCigarTasteActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
