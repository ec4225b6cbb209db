/*
 * Screen for finding other users. Tapping the search icon at the right edge of the box posts the
 * typed text to the user search endpoint and lists the users that come back, and tapping a row
 * opens that user's home page. A bottom popup offers three actions: close, show one's own QR code,
 * or scan a code with the camera. A scan returns through onActivityResult under request code
 * 11002, and a user code there opens that user's home page. setRootView builds the views through
 * initView, initWidght sets up the title bar, and cigarApplication supplies the user id and token
 * for the search.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.adapter.AddFriendsAdapter;
import cigar.jjw.com.cigarvip.mine.utils.AddFriendsPopupWindow;
import cigar.jjw.com.cigarvip.qrcode.activity.CaptureActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsActivity extends BaseActivity {
    private EditText edit_querynewfriends;
    private RecyclerView recyclerView_addfriends;
    private CigarApplication cigarApplication;
    private AddFriendsPopupWindow morePopupWindow;
    /**
     * Same object as this, kept so the anonymous popup listeners can show the popup and start the
     * scanner for a result.
     */
    private AddFriendsActivity mAddFriendActivity;
    /**
     * Request code sent with the camera permission request in showPopupWindow.
     */
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_add_friends);
        setActivity(this, 3);
        mAddFriendActivity = this;
        // Cached because the search request reads the signed-in user's id and token from it.
        cigarApplication = (CigarApplication) getApplication();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();

        setTitleName(getResources().getString(R.string.text_addfriends));
        setTitleBack(true, 0);
        setRightBtn("more","AddFriendActivity");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            this.finish();

        }
    }

    private void initView() {
        edit_querynewfriends = findViewById(R.id.edit_querynewfriends);
        Drawable drawable= getResources().getDrawable(R.drawable.icon_search);
        // setCompoundDrawables draws a drawable only within bounds set by hand, so the icon is
        // given a fixed 40 by 40 pixel box here.
        drawable.setBounds(0, 0, 40, 40);
        edit_querynewfriends.setCompoundDrawables(null, null, drawable, null);
        edit_querynewfriends.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable in the left, top, right, bottom array that
                // getCompoundDrawables returns.
                Drawable drawable = edit_querynewfriends.getCompoundDrawables()[2];
                //如果没有设置drawableRight，则返回
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A tap counts as a press on the icon when it lands in the strip of intrinsic icon
                // width just inside the right padding. For a 600-pixel-wide box with 20 padding
                // and a 48-wide icon, any release with x above 532 starts the search.
                if (event.getX() > edit_querynewfriends.getWidth()
                        - edit_querynewfriends.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {

                    // Whatever text is in the box is sent, including an empty string.
                    SearchFriendsRequest();
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working after a search tap.
                return false;
            }
        });
        recyclerView_addfriends = findViewById(R.id.recyclerView_addfriends);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_addfriends.setLayoutManager(layoutManager);
    }

    /*----------------------------查询好友----------------------------*/
    public void SearchFriendsRequest() {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("param",edit_querynewfriends.getText().toString()));
        // "param" carries the raw query text and "upkId" the signed-in user's id. The token
        // travels separately as the second argument to post.
        params.add(new OkHttpUtils.Param("upkId",cigarApplication.getUserPkId()));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryCigarUserByLike",cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Called on success here and on failure below, so any open loading dialog closes
                // whatever the outcome.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    Log.d("myFansList","-----查询到的好友返回-----" + response);
                    int code = json.getInt("code");
                    if(code == 0 )
                    {
                        // The data array is wrapped in an object with a single data key so that
                        // Gson can map it onto UserBean. For example, [{...}] becomes
                        // {"data":[{...}]}.
                        String newresult = "{\"data\":" + json.getString("data") + "}";
                        Log.d("myFansList","-----3333-----" + newresult);
                        final UserBean peopleData = new Gson().fromJson(newresult,UserBean.class);
                        ListPeople(peopleData);
                    }
                    else if(code == -1)
                    {
                        Toast.makeText(AddFriendsActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }
                    else if(code == -3)
                    {
                        String err_msg = json.getString("error");
                        Toast.makeText(AddFriendsActivity.this,err_msg,Toast.LENGTH_LONG).show();
                        // Code -3 shows the server's error text and then hands over to
                        // LogoutAndLogin. Any code other than 0, -1, -3 or 1001 gives no feedback
                        // at all.
                        cigarApplication.LogoutAndLogin();
                    }
                    else if(code== 1001) //用户不存在
                    {
                        Toast.makeText(AddFriendsActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable body shows the same toast as a network failure.
                    Toast.makeText(AddFriendsActivity.this, getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(AddFriendsActivity.this, getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },params);
    }
    /*----------------------------查询好友----------------------------*/


    /*----------------------------显示查询好友列表----------------------------*/
    private void ListPeople(UserBean peopleData)
    {
        // Each search builds a fresh adapter, so the new result set replaces the previous list
        // instead of being merged into it.
        AddFriendsAdapter mypeopleAdapter = new AddFriendsAdapter(R.layout.item_mysearchpeople,peopleData.getUserInfo(),null);
        recyclerView_addfriends.setAdapter(mypeopleAdapter);
        mypeopleAdapter.notifyDataSetChanged();
        mypeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击事件
                Intent intent = new Intent(AddFriendsActivity.this, UsersHomeActivity.class);
                // position indexes the same getUserInfo list that the adapter was built from, so
                // the row tapped and the id sent stay in step.
                intent.putExtra("userPkId",peopleData.getUserInfo().get(position).getPkId());
                startActivity(intent);
            }
        });
    }
    /*----------------------------显示查询好友列表----------------------------*/


    /*----------------------------右上角的pop弹框----------------------------*/
    public void showPopupWindow() {
        // The three listeners run in this order: the first only dismisses, the second opens
        // MyQrCodeActivity, and the third starts a camera scan. Each one dismisses the popup
        // first.
        morePopupWindow = new AddFriendsPopupWindow(mAddFriendActivity,
                new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        morePopupWindow.dismiss();
                    }
                }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 关闭popupwindow
                morePopupWindow.dismiss();
                Intent intent = new Intent(AddFriendsActivity.this, MyQrCodeActivity.class);
                startActivity(intent);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                morePopupWindow.dismiss();
                // Without camera permission, this tap only raises the system permission request
                // and does not open the scanner. With permission, CaptureActivity starts and its
                // result comes back with request code 11002.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && ActivityCompat.checkSelfPermission(AddFriendsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddFriendsActivity.this, new String[]{Manifest.permission.CAMERA},REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                }
                else //已有权限，直接使用
                {
                    Intent intent = new Intent(AddFriendsActivity.this, CaptureActivity.class);
                    mAddFriendActivity.startActivityForResult(intent,11002);
                }
            }
        });
        // 设置好参数之后再show
        View rootview = getWindow().getDecorView();
        // Anchored to the window's decor view at the bottom centre, after all three listeners have
        // been supplied.
        morePopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /*----------------------------右上角的pop弹框----------------------------*/

    /**
     * A scanned user code ({"message":"focesUser","pkId":...}, as MyQrCodeActivity draws it)
     * opens that user's home page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or a result for any other request code, is ignored.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            try {
                // Scan text that is not JSON, or JSON without "message" or "pkId", throws a
                // JSONException that is only logged. Any message value other than focesUser is
                // silently ignored.
                JSONObject json_Data = new JSONObject(data.getStringExtra("qr_scan_result"));
                if (json_Data.getString("message").equals("focesUser")) {
                    Intent intent = new Intent(this, UsersHomeActivity.class);
                    intent.putExtra("userPkId", json_Data.getString("pkId"));
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
