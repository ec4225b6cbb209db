/*
 * Lets a signed-in user view and edit a cigar profile: a first-smoking date, a first cigar, a
 * favourite brand and five free-text favourites. On start the fields are filled from a per-user
 * SharedPreferences file. When that file is absent, the server is queried instead and its answer
 * is cached in that file before display. Cigar and brand choices come back through onNewIntent
 * after ShowAllCigarBrandListActivity is started, and the date comes from a wheel dialog at the
 * bottom of the screen. Saving checks the fields and posts them; on success it rewrites the cache,
 * refreshes the views and marks the user as having a profile, after which the three pickers only
 * show a toast.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.homepage.activity.ShowAllCigarBrandListActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.zyyoona7.picker.DatePickerView;
import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;
import com.zyyoona7.wheel.WheelView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-我的雪茄资料界面
 */
public class MyPersonalCigarDataActivity extends BaseActivity {
    /**
     * Cigar catalogue taken from the application in initView; each entry's getBpkId is matched
     * against a brand's getPkId to group cigar names under brands.
     */
    private CigarDetailsInfoBean cigarDetailsBean;
    /**
     * Brand catalogue from the application; its order fixes the order of cigarBrandList and
     * cigarList.
     */
    private CigarTypeInfoBean cigarTypeBean;
    /**
     * Per-user cache named userPkId + "MyPersonalCigarINFO"; set in initView and nulled in
     * onDestroy, so refreshData and the date dialog's cancel button check it for null before
     * reading.
     */
    private SharedPreferences sp;
    private CigarApplication cigarApplication;
    //首次吸烟雪茄、最喜爱品牌
    private TextView tv_personalcigar_firstname, tv_personalcigar_love;
    /**
     * Rows holding the free-text inputs for first cigar and favourite brand; shown only after a
     * "其它" choice and hidden for any other choice.
     */
    private LinearLayout linear_personalcigar_firstname, linear__personalcigar_love;
    //首次吸烟时间
    private TextView tv_personalcogar_firsttime;
    //首次吸烟雪茄、最喜爱品牌
    private String firstBrand = "", loveCigarname = "";
    /**
     * The first two inputs take a typed cigar or brand when "其它" is chosen; the other five hold
     * the favourite batching, cutter, lighter, ashtray and cabinet sent on save, where empty text
     * is allowed.
     */
    private EditText et_personalcigar_firstname, et_personalcigar_love, et_personalciger_batching, et_personalcigar_cutter, et_personalcigar_lighter, et_personalcigar_ashtray, et_personalcigar_cabinet;
    /**
     * Last picked brand; both getChooseCigar and getLoveBrand write it, so each overwrites the
     * other's value.
     */
    private String selectBrandName;
    private String selectCigarName;

    /**
     * Brand names in catalogue order followed by a final "其它"; index i here pairs with index i of
     * cigarList.
     */
    private List<String> cigarBrandList = new ArrayList<>();
    /**
     * Per-brand cigar names: a brand with matching cigars gets them followed by "其它", one with
     * none gets ["暂无", "其它"], and the trailing "其它" brand gets just ["其它"].
     */
    private List<List<String>> cigarList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // With the reference cleared, refreshData returns early if a network callback arrives
        // after the screen is gone; the callbacks still write the cache through their own
        // getSharedPreferences call.
        sp = null;
        super.onDestroy(); // 注意要调用父类的原有操作
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_personal_cigar_data);

        // Must be assigned before initView, which reads the user id, both catalogues and the user
        // info from it.
        cigarApplication = (CigarApplication) getApplication();

        initView();
    }

    //标题栏初始化
    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_mypersonalcigar));
        setTitleBack(true, 0);
        // The right-hand title text acts as the save button; its clicks reach onClick as
        // R.id.title_rightTv.
        setTitleRightText(getResources().getString(R.string.text_save));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回键
                finish();
                break;
            // isFastClick keeps a double tap from sending two update requests; UpdatePersonalCigar
            // also disables this button while its request is running.
            case R.id.title_rightTv:
                //保存按钮
                if (!OnMultiClickListener.isFastClick()) {
                    //上传资料
                    UpdatePersonalCigar();
                }

                break;
        }
    }

    private void initView() {
        // Opened before any data is loaded, so refreshData can read it whether the values came
        // from an earlier visit or from getLoveCigarRequest.
        sp = getSharedPreferences(cigarApplication.getUserPkId() + "MyPersonalCigarINFO", MODE_PRIVATE);
        //首次吸烟雪茄
        tv_personalcigar_firstname = (TextView) findViewById(R.id.tv_personalcigar_firstname);
        // Starts in selection mode: the label is tappable and the free-text row stays hidden until
        // a "其它" choice opens it.
        tv_personalcigar_firstname.setVisibility(View.VISIBLE);
        et_personalcigar_firstname = (EditText) findViewById(R.id.et_personalcigar_firstname);
        linear_personalcigar_firstname = (LinearLayout) findViewById(R.id.linear_personalcigar_firstname);
        linear_personalcigar_firstname.setVisibility(View.GONE);

        //首次吸烟时间
        tv_personalcogar_firsttime = (TextView) findViewById(R.id.tv_personalcogar_firsttime);

        tv_personalcigar_love = (TextView) findViewById(R.id.tv_personalcigar_love);
        tv_personalcigar_love.setVisibility(View.VISIBLE);
        et_personalcigar_love = (EditText) findViewById(R.id.et_personalcigar_love);
        linear__personalcigar_love = (LinearLayout) findViewById(R.id.linear__personalcigar_love);
        linear__personalcigar_love.setVisibility(View.GONE);
        et_personalciger_batching = (EditText) findViewById(R.id.et_personalciger_batching);
        et_personalcigar_cutter = (EditText) findViewById(R.id.et_personalcigar_cutter);
        et_personalcigar_lighter = (EditText) findViewById(R.id.et_personalcigar_lighter);
        et_personalcigar_ashtray = (EditText) findViewById(R.id.et_personalcigar_ashtray);
        et_personalcigar_cabinet = (EditText) findViewById(R.id.et_personalcigar_cabinet);

        // The five favourite inputs are editable from the start, regardless of whether the profile
        // was saved before.
        et_personalciger_batching.setEnabled(true);
        et_personalcigar_cutter.setEnabled(true);
        et_personalcigar_lighter.setEnabled(true);
        et_personalcigar_ashtray.setEnabled(true);
        et_personalcigar_cabinet.setEnabled(true);
        cigarDetailsBean = cigarApplication.getCigarDetailsBean();
        cigarTypeBean = cigarApplication.getCigarTypeBean();

        // Nested scan: every cigar is checked against each brand. Example: brands A (pk 1) and B
        // (pk 2) with cigars x and y both of bpk 1 give cigarBrandList [A, B, 其它] and cigarList
        // [[x, y, 其它], [暂无, 其它], [其它]].
        for (int i = 0; i < cigarTypeBean.getData().size(); i++) {
            cigarBrandList.add(cigarTypeBean.getData().get(i).getBrandName());
            ArrayList<String> list = new ArrayList<String>();
            for (int i2 = 0; i2 < cigarDetailsBean.getData().size(); i2++) {
                if (cigarTypeBean.getData().get(i).getPkId().equals(cigarDetailsBean.getData().get(i2).getBpkId())) {
                    list.add(cigarDetailsBean.getData().get(i2).getGuanName());
                }
            }
            if (list.size() <= 0){
                list.add("暂无");
            }
            list.add("其它");
            cigarList.add(list);
        }
        cigarBrandList.add("其它");
        ArrayList<String> list = new ArrayList<String>();
        list.add("其它");
        cigarList.add(list);

        //点击时间进入对话框
        tv_personalcogar_firsttime.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Once the user info says the profile exists (isHasCigarLove), the date can no
                // longer be changed here; the same test guards the two picker labels below.
                if (!cigarApplication.getUserInfo().isHasCigarLove()) {
                    showDatePickerDialog(tv_personalcogar_firsttime);
                } else {
                    Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.text_justone), Toast.LENGTH_LONG).show();
                }
            }
        });

        //首次吸烟雪茄
        tv_personalcigar_firstname.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!cigarApplication.getUserInfo().isHasCigarLove()) {
                    Intent intent = new Intent(MyPersonalCigarDataActivity.this, ShowAllCigarBrandListActivity.class);
                    // "myPersonalCigar" marks this as the first-cigar request, unlike
                    // "myPersonalBrand" below; onNewIntent handles the extras "cigarname",
                    // "choosebrand" and "choosecigar" for the first cigar and "lovebrand" for the
                    // brand.
                    intent.putExtra("fromActivity", "myPersonalCigar");
                    startActivity(intent);
                } else {
                    Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.text_justone), Toast.LENGTH_LONG).show();
                }
            }
        });

        //我最喜爱品牌
        tv_personalcigar_love.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!cigarApplication.getUserInfo().isHasCigarLove()) {
                    Intent intent = new Intent(MyPersonalCigarDataActivity.this, ShowAllCigarBrandListActivity.class);
                    intent.putExtra("fromActivity", "myPersonalBrand");
                    startActivity(intent);
                } else {
                    Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.text_justone), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The presence of this user's prefs XML decides where the data comes from. If it exists,
        // the screen shows the cached values; otherwise it asks the server. The file name must
        // match the one built in initView, getLoveCigarRequest and updateLoveRequest. The cache
        // is written only after a successful query or update, so once the file exists this
        // screen never queries the server again.
        File fileSharePath = new File("/data/data/" + getPackageName() + "/shared_prefs", cigarApplication.getUserPkId() + "MyPersonalCigarINFO.xml");

        // Cached path shows stored values at once with no loading dialog; otherwise the dialog
        // stays up until getLoveCigarRequest's callback dismisses it.
        if (fileSharePath.exists()) {
            refreshData();
        } else {
            LoadingDialog.LoadingShow(this);
            getLoveCigarRequest(cigarApplication.getUserPkId());
        }
    }

    //获取选择的雪茄
    public void getChooseCigar(final String brandName, final String cigarName) {
        // Sets the first-cigar label and resolves firstBrand. If either argument is "其它", the
        // label reads "其它", the free-text row opens with an empty focused input, and firstBrand
        // becomes "" until UpdatePersonalCigar reads the typed text. Example: ("A", "Robusto")
        // shows Robusto and sets firstBrand to Robusto.
        selectBrandName = brandName;
        selectCigarName = cigarName;
        tv_personalcigar_firstname.setText(selectCigarName);
        if (selectBrandName.equals("其它") || selectCigarName.equals("其它")) {
            tv_personalcigar_firstname.setText("其它");
            linear_personalcigar_firstname.setVisibility(View.VISIBLE);
            et_personalcigar_firstname.requestFocus();
            et_personalcigar_firstname.setText("");
            // After clearing, the selection goes to index 0, the end of the now empty text, so
            // typing starts at the cursor.
            et_personalcigar_firstname.setSelection(et_personalcigar_firstname.getText().length());
            firstBrand = et_personalcigar_firstname.getText().toString();
        } else {
            // Hiding the row leaves any earlier typed text in the input; UpdatePersonalCigar
            // prefers the label whenever it holds a real choice.
            linear_personalcigar_firstname.setVisibility(View.GONE);
            et_personalcigar_firstname.clearFocus();
            firstBrand = tv_personalcigar_firstname.getText().toString();
        }
    }

    //获取最喜欢的品牌
    public void getLoveBrand(final String loveBrand) {

        // Same pattern as getChooseCigar for the favourite brand: "其它" opens an empty input and
        // sets loveCigarname to ""; any other name is shown and stored directly.
        selectBrandName = loveBrand;
        tv_personalcigar_love.setText(selectBrandName);
        if (selectBrandName.equals("其它")) {
            tv_personalcigar_love.setText("其它");
            linear__personalcigar_love.setVisibility(View.VISIBLE);
            et_personalcigar_love.setText("");
            et_personalcigar_love.requestFocus();
            et_personalcigar_love.setSelection(et_personalcigar_love.getText().length());
            loveCigarname = et_personalcigar_love.getText().toString();
        } else {
            linear__personalcigar_love.setVisibility(View.GONE);
            et_personalcigar_love.clearFocus();
            loveCigarname = tv_personalcigar_love.getText().toString();
        }


    }

    /**
     * 查询最爱雪茄
     *
     * @param _userPkId 用户表主键
     */
    private void getLoveCigarRequest(String _userPkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        // The query needs only the user key; the token goes separately as the second argument of
        // post.
        params.add(new OkHttpUtils.Param("pkId", _userPkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryLove",
                cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // Dismissed before parsing, so the dialog closes on every server answer,
                        // including one that fails to parse.
                        LoadingDialog.LoadingDismiss();

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            int _code = jsonObject.getInt("code");

                            if (_code == 0) {
                                String _data = jsonObject.getString("data");

                                SharedPreferences.Editor editor = getSharedPreferences(cigarApplication.getUserPkId() + "MyPersonalCigarINFO", MODE_PRIVATE).edit();
                                JSONObject json = new JSONObject(_data);

                                // The six "best" keys are optional and copied only when present,
                                // so an absent key leaves any older cached value untouched.
                                if (json.has("bestAshtray")) {

                                    editor.putString("bestAshtray", json.getString("bestAshtray"));

                                }
                                if (json.has("bestBatching")) {

                                    editor.putString("bestBatching", json.getString("bestBatching"));

                                }
                                if (json.has("bestBrand")) {

                                    editor.putString("bestBrand", json.getString("bestBrand"));

                                }
                                if (json.has("bestCabinet")) {

                                    editor.putString("bestCabinet", json.getString("bestCabinet"));

                                }
                                if (json.has("bestCutter")) {

                                    editor.putString("bestCutter", json.getString("bestCutter"));

                                }
                                if (json.has("bestLighter")) {

                                    editor.putString("bestLighter", json.getString("bestLighter"));

                                }

                                // These two are read without a has check; if either is missing,
                                // getLong or getString throws JSONException, nothing is committed
                                // and the views keep their empty state.
                                editor.putLong("firstSmokeDate", json.getLong("firstSmokeDate"));
                                editor.putString("firstBrand", json.getString("firstBrand"));
                                // commit writes synchronously, so refreshData reads the new
                                // values, and later visits find the file and take the cached path
                                // in initView.
                                editor.commit();
                                refreshData();
                            } else if (_code == -1) {
                                String _error = jsonObject.getString("error");
                                if (_error.isEmpty()) {
                                    Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MyPersonalCigarDataActivity.this, _error, Toast.LENGTH_LONG).show();
                                }

                            } else if (_code == -3) {
                                String _error = jsonObject.getString("error");
                                Toast.makeText(MyPersonalCigarDataActivity.this, _error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (_code == 1001) {
                                Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String _error = jsonObject.getString("error");
                                if (_error.isEmpty()) {
                                    Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MyPersonalCigarDataActivity.this, _error, Toast.LENGTH_LONG).show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Copies the cache into the views. Missing strings default to "", which makes the two
        // labels show the choose-cigar and choose-brand hints.
        if (sp == null) {
            return;
        }
        String firstbrand = sp.getString("firstBrand", "");
        String bestBrand = sp.getString("bestBrand", "");

        if (firstbrand.isEmpty()) {
            tv_personalcigar_firstname.setText(R.string.text_choosecigar);
        } else {
            tv_personalcigar_firstname.setText(firstbrand);
        }

        if (bestBrand.isEmpty()) {
            tv_personalcigar_love.setText(R.string.text_choosebrand);
        } else {
            tv_personalcigar_love.setText(bestBrand);
        }
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        // A stored 0 means no date; the firstDate == 0 test catches it even where the epoch
        // formats as a day other than "1970-01-01" in the default time zone.
        Long firstDate = sp.getLong("firstSmokeDate", 0);
        // Formats in the default time zone, so the local midnight stored by updateLoveRequest
        // formats back to the same day.
        String _firstDate = sd.format(firstDate);
        if (_firstDate.equals("1970-01-01") || _firstDate == null || _firstDate.equals("") || firstDate == 0){
            _firstDate = "点击选择时间";
        }
        tv_personalcogar_firsttime.setText(_firstDate);
        // Each favourite defaults to "" when its key is absent, leaving the input empty.
        et_personalciger_batching.setText(sp.getString("bestBatching", ""));
        et_personalcigar_cutter.setText(sp.getString("bestCutter", ""));
        et_personalcigar_lighter.setText(sp.getString("bestLighter", ""));
        et_personalcigar_ashtray.setText(sp.getString("bestAshtray", ""));
        et_personalcigar_cabinet.setText(sp.getString("bestCabinet", ""));

        et_personalciger_batching.setEnabled(true);
        et_personalcigar_cutter.setEnabled(true);
        et_personalcigar_lighter.setEnabled(true);
        et_personalcigar_ashtray.setEnabled(true);
        et_personalcigar_cabinet.setEnabled(true);
    }

    //上传个人资料
    public void UpdatePersonalCigar() {
        //首次吸烟时间
        String _firstDate = tv_personalcogar_firsttime.getText().toString() + " 00:00:00";
        //最适合的配料、剪刀、打火机、烟灰缸、雪茄柜
        String bestBatching = et_personalciger_batching.getText().toString();
        // The date label gets " 00:00:00" appended, so a label of "2019-5-3" is sent as "2019-5-3
        // 00:00:00".
        String bestCutter = et_personalcigar_cutter.getText().toString();
        String bestLighter = et_personalcigar_lighter.getText().toString();
        String bestAshtray = et_personalcigar_ashtray.getText().toString();
        String bestCabinet = et_personalcigar_cabinet.getText().toString();

        //首次吸烟雪茄品牌
        if (!tv_personalcigar_firstname.getText().toString().isEmpty() && !tv_personalcigar_firstname.getText().toString().equals("其它") && !tv_personalcigar_firstname.getText().toString().equals(getResources().getString(R.string.text_choosecigar))) {
            // The label wins when it holds a real choice; it is skipped when empty, "其它" or the
            // choose-cigar hint, and then the typed text is used. If both fail, firstBrand keeps
            // what getChooseCigar or an earlier save left, possibly "". Example: label "其它" with
            // typed "X" sends "X".
            firstBrand = tv_personalcigar_firstname.getText().toString();
        } else if (!et_personalcigar_firstname.getText().toString().isEmpty()) {
            firstBrand = et_personalcigar_firstname.getText().toString();
        }

        //最喜欢的品牌
        if (!tv_personalcigar_love.getText().toString().isEmpty() && !tv_personalcigar_love.getText().toString().equals("其它") && !tv_personalcigar_love.getText().toString().equals(getResources().getString(R.string.text_choosebrand))) {
            // Same rule for the favourite brand, with the choose-brand hint as the placeholder to
            // skip.
            loveCigarname = tv_personalcigar_love.getText().toString();
        } else if (!et_personalcigar_love.getText().toString().isEmpty()) {
            loveCigarname = et_personalcigar_love.getText().toString();
        }

        // Checks run in the order date, first cigar, favourite brand, and only the first failure
        // is reported. The date is refused when the label was empty (giving " 00:00:00") or equals
        // R.string.text_touchtochangetime with or without the suffix; any other label text passes
        // as is.
        if (_firstDate.equals(" 00:00:00")||_firstDate.equals((getResources().getString(R.string.text_touchtochangetime) + " 00:00:00"))||_firstDate.equals((getResources().getString(R.string.text_touchtochangetime)))) {
            Toast.makeText(MyPersonalCigarDataActivity.this, R.string.text_choosetime, Toast.LENGTH_LONG).show();
        } else if (firstBrand.isEmpty()) {
            Toast.makeText(MyPersonalCigarDataActivity.this, R.string.text_choosecigar, Toast.LENGTH_LONG).show();
        } else if (loveCigarname.isEmpty()) {
            Toast.makeText(MyPersonalCigarDataActivity.this, R.string.text_choosebrand, Toast.LENGTH_LONG).show();
        } else {
            //设置不可点继续
            setRightBtnEnable(false);
            // The save button was disabled just above; both callbacks of updateLoveRequest enable
            // it again, so this button runs one update at a time.
            LoadingDialog.LoadingShow(this);
            updateLoveRequest(cigarApplication.getUserPkId(), firstBrand, bestAshtray, bestBatching, loveCigarname, bestCabinet, bestCutter, bestLighter, _firstDate);
        }
    }


    /**
     * 显示选择首次吸烟时间的日期对话框
     *
     * @param tv_firstDate 显示所选日期的控件
     */
    public void showDatePickerDialog(final TextView tv_firstDate) {
        // Builds a bottom date picker, preselects the cached date or today, and writes the choice
        // into tv_firstDate as year-month-day.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_selectdate);

        final AlertDialog dialog = builder.create();
        dialog.setTitle("选择日期");
        // show() comes before the findViewById calls because the layout given to setView(int) is
        // inflated while the dialog is shown.
        dialog.show();
        Window window = dialog.getWindow();
        Point point = CigarApplication.getSize(this);
        WindowManager.LayoutParams params = window.getAttributes();
        // Sized to 40% of the screen height and the full width, anchored to the bottom; a
        // 1080×1920 point gives 1080 by 768.
        params.height = (int) (point.y * 0.4);
        params.width = point.x;

        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        final DatePickerView datePickerView = dialog.findViewById(R.id.dpv_default);

        datePickerView.setTextSize(22f, true);
        datePickerView.setShowLabel(false); //隐藏默认的 年 月 日的显示
        datePickerView.setTextBoundaryMargin(20f, true);
        datePickerView.setShowDivider(true);
        datePickerView.setDividerType(WheelView.DIVIDER_TYPE_FILL);
        datePickerView.setDividerColor(getResources().getColor(R.color.titletextcolor));
        datePickerView.setDividerPaddingForWrap(20f, true);

        final YearWheelView yearWv = datePickerView.getYearWv();
        final MonthWheelView monthWv = datePickerView.getMonthWv();
        final DayWheelView dayWv = datePickerView.getDayWv();

        yearWv.setIntegerNeedFormat("%d 年");
        monthWv.setIntegerNeedFormat("%d 月");
        // Only the day is zero-padded in the wheel text, for example "2019 年", "5 月", "03 日".
        dayWv.setIntegerNeedFormat("%02d 日");

        yearWv.setCurvedArcDirection(WheelView.CURVED_ARC_DIRECTION_LEFT);
        yearWv.setCurvedArcDirectionFactor(0.65f);
        dayWv.setCurvedArcDirection(WheelView.CURVED_ARC_DIRECTION_RIGHT);
        dayWv.setCurvedArcDirectionFactor(0.65f);

        // The stored date or today is formatted with 年/月/日 markers and sliced between them:
        // "2019年05月03日" gives year 2019, month 5 and day 3 after parseInt drops the leading zeros.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月dd日");
        Long firstDate = sp.getLong("firstSmokeDate", 0);
        // The == 0 test is what picks today when no date is cached.
        if (firstDate.equals("") || firstDate == null || firstDate.equals("1970-01-01") || firstDate == 0){
            String time = sd.format(new Date().getTime());
            datePickerView.setSelectedYear(Integer.parseInt(time.substring(0, time.indexOf("年"))));
            datePickerView.setSelectedMonth(Integer.parseInt(time.substring(time.indexOf("年") + 1, time.indexOf("月"))));
            datePickerView.setSelectedDay(Integer.parseInt(time.substring(time.indexOf("月") + 1, time.indexOf("日"))));
        }else {
            String time = sd.format(firstDate);
            datePickerView.setSelectedYear(Integer.parseInt(time.substring(0, time.indexOf("年"))));
            datePickerView.setSelectedMonth(Integer.parseInt(time.substring(time.indexOf("年") + 1, time.indexOf("月"))));
            datePickerView.setSelectedDay(Integer.parseInt(time.substring(time.indexOf("月") + 1, time.indexOf("日"))));
        }
        // Each wheel change writes the date to the label at once, unpadded, for example
        // "2019-5-3", so the label changes before confirm is pressed.
        datePickerView.setOnDateSelectedListener(new DatePickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DatePickerView view, int year, int month, int day, Date date) {
                tv_firstDate.setText(year + "-" + month + "-" + day);
            }
        });

        final Button confirm = (Button) dialog.findViewById(R.id.tv_dateconfirm);
        final Button cancel = (Button) dialog.findViewById(R.id.tv_datecancel);

        confirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Writes the wheels' current selection in the same unpadded format, then closes
                // the dialog.
                tv_firstDate.setText(datePickerView.getSelectedYear() + "-" + datePickerView.getSelectedMonth() + "-" + datePickerView.getSelectedDay());
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Cancel undoes the live updates by restoring the cached date, or "点击选择时间" when
                // none is cached or the cache reference is gone.
                dialog.dismiss();
                SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd");
                String _tempDate = "点击选择时间";
                if (sp != null) {
                    Long tempDate = sp.getLong("firstSmokeDate", 0);
                    _tempDate = sd1.format(tempDate);
                    if (tempDate.equals("") || tempDate == null || tempDate.equals("1970-01-01") || tempDate == 0){
                        _tempDate = "点击选择时间";
                    }
                }
                tv_firstDate.setText(_tempDate);
            }
        });
    }

    /**
     * 更新最爱雪茄
     *
     * @param _userPkId      用户表主键
     * @param firstBrand     首次吸烟品牌
     * @param bestAshtray    最适合ashtray
     * @param bestBatching   最适合batching
     * @param bestBrand      最喜爱品牌
     * @param bestCabinet    最适合cabinet
     * @param bestCutter     最适合cutter
     * @param bestLighter    最适合lighter
     * @param firstSmokeDate 首次吸烟时间
     */
    private void updateLoveRequest(String _userPkId, final String firstBrand, final String bestAshtray, final String bestBatching, final String bestBrand, final String bestCabinet, final String bestCutter, final String bestLighter, final String firstSmokeDate) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        // Every field is sent as a named parameter, empty strings included; firstSmokeDate still
        // carries the " 00:00:00" suffix.
        params.add(new OkHttpUtils.Param("pkId", _userPkId));
        params.add(new OkHttpUtils.Param("bestAshtray", bestAshtray));
        params.add(new OkHttpUtils.Param("bestBatching", bestBatching));
        params.add(new OkHttpUtils.Param("bestBrand", bestBrand));
        params.add(new OkHttpUtils.Param("bestCabinet", bestCabinet));
        params.add(new OkHttpUtils.Param("bestCutter", bestCutter));
        params.add(new OkHttpUtils.Param("bestLighter", bestLighter));
        params.add(new OkHttpUtils.Param("firstSmokeDate", firstSmokeDate));
        params.add(new OkHttpUtils.Param("firstBrand", firstBrand));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/updateLove",
                cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // Dismissing and re-enabling come first, so the screen is usable again
                        // whatever the response holds.
                        LoadingDialog.LoadingDismiss();

                        setRightBtnEnable(true);
                        try {
                            Log.d("TAGTAG", "---------xuejiaaihao-------" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int _code = jsonObject.getInt("code");

                            if (_code == 0) {
                                Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.text_uploadsuccess), Toast.LENGTH_SHORT).show();
                                UserBean.UserInfo _userInfo;
                                // The cache is rewritten from the values that were sent, not from
                                // the response, and only on code 0.
                                SharedPreferences.Editor editor = getSharedPreferences(_userPkId + "MyPersonalCigarINFO", MODE_PRIVATE).edit();

                                editor.putString("bestAshtray", bestAshtray);
                                editor.putString("bestBatching", bestBatching);
                                editor.putString("bestBrand", bestBrand);
                                editor.putString("bestCabinet", bestCabinet);
                                editor.putString("bestCutter", bestCutter);
                                editor.putString("bestLighter", bestLighter);
                                SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    // DateFormat.parse(String) reads from the start and ignores
                                    // the trailing " 00:00:00", and the default lenient mode
                                    // accepts "2019-5-3"; the stored value is that day's local
                                    // midnight in milliseconds. If parsing fails, the old cached
                                    // date stays.
                                    Date smokeDate = sd1.parse(firstSmokeDate);
                                    editor.putLong("firstSmokeDate", smokeDate.getTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                editor.putString("firstBrand", firstBrand);
                                editor.commit();
                                // Redisplays from the cache just written; if onDestroy has already
                                // cleared sp, this returns without touching the views.
                                refreshData();

                                // Only on the first successful save: the flag is set, which locks
                                // the pickers, and 300 is added to the score string, so "120"
                                // becomes "420". getScoreNum must hold a decimal integer for
                                // parseInt.
                                if (!cigarApplication.getUserInfo().isHasCigarLove()) {
                                    _userInfo = cigarApplication.getUserInfo();
                                    _userInfo.setHasCigarLove(true);
                                    String socreNum = "" + (Integer.parseInt(_userInfo.getScoreNum()) + 300);
                                    _userInfo.setScoreNum(socreNum);
                                    cigarApplication.setUserInfo(_userInfo);
                                }
                            } else if (_code == -1) {
                                String _error = jsonObject.getString("error");
                                if (_error.isEmpty()) {
                                    Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MyPersonalCigarDataActivity.this, _error, Toast.LENGTH_LONG).show();
                                }

                            } else if (_code == -3) {
                                String _error = jsonObject.getString("error");
                                Toast.makeText(MyPersonalCigarDataActivity.this, _error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (_code == 1001) {
                                Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String _error = jsonObject.getString("error");
                                if (_error.isEmpty()) {
                                    Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MyPersonalCigarDataActivity.this, _error, Toast.LENGTH_LONG).show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On transport failure the cache and views stay unchanged; only the
                        // dialog, the button and a short toast react.
                        LoadingDialog.LoadingDismiss();
                        setRightBtnEnable(true);
                        Toast.makeText(MyPersonalCigarDataActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read this new intent rather than the one that
        // first started the screen.
        setIntent(intent);
        // The first non-empty key wins, checked in the order cigarname, choosebrand, choosecigar,
        // lovebrand. "cigarname" comes with "brandName". "choosebrand" alone passes "" as the
        // cigar, so the label is blanked unless the brand is "其它", which opens the free-text row.
        // Only "lovebrand" fills the favourite brand.
        if (intent != null && intent.getStringExtra("cigarname") != null && !intent.getStringExtra("cigarname").isEmpty()) {
            String cigarName = getIntent().getStringExtra("cigarname");
            String brandName = getIntent().getStringExtra("brandName");
            getChooseCigar(brandName, cigarName);
        } else if (intent != null && intent.getStringExtra("choosebrand") != null && !intent.getStringExtra("choosebrand").isEmpty()) {
            String choosebrand = getIntent().getStringExtra("choosebrand");
            getChooseCigar(choosebrand, "");
        } else if (intent != null && intent.getStringExtra("choosecigar") != null && !intent.getStringExtra("choosecigar").isEmpty()) {
            String choosebrand = getIntent().getStringExtra("choosebrand");

            String choosecigar = getIntent().getStringExtra("choosecigar");
            getChooseCigar(choosebrand, choosecigar);
        } else if (intent != null && intent.getStringExtra("lovebrand") != null && !intent.getStringExtra("lovebrand").isEmpty()) {
            String loveBrand = getIntent().getStringExtra("lovebrand");
            getLoveBrand(loveBrand);
        }

    }
}
