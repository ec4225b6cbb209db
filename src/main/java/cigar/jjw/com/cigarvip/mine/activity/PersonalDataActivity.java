/*
 * Shows and edits the signed-in user's profile: account, nickname, mobile, avatar, sex, birthday,
 * region and address. During setup it loads province and city tables from two spreadsheet assets
 * and starts a query for the user's record; when the reply parses, refreshInfoData fills the
 * views. Sex, birthday and region are picked in popups that write the chosen codes into shared
 * fields (sexId, provinceId, cityId) and the shown text into the views. The save action checks
 * birthday and nickname, then posts the form. A successful reply replaces the cached user record,
 * may push the changes to the JMessage profile, and closes the screen, going to MainActivity first
 * when the screen was opened from there.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.bean.CityBean;
import cigar.jjw.com.cigarvip.mine.bean.ProvinceBean;
import cigar.jjw.com.cigarvip.mine.utils.SexPopupWindow;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zyyoona7.wheel.WheelView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * @描述:个人资料的页面
 */

public class PersonalDataActivity extends BaseActivity{
    /**
     * Application object, set in setRootView; it supplies the user id and token and holds the
     * cached user info that this screen reads and overwrites.
     */
    private CigarApplication cigarApplication;
    private ImageView img_datahead;
    private TextView tv_personalaccount;
    private EditText et_personalnickname;
    private TextView et_personalmobile;
    private TextView spinner_personalsex;
    private TextView et_personalbirthday;
    private TextView et_personalcity;
    private EditText et_personaldetailaddress;
    /**
     * Parsed reply of the user query; every read goes through getUserInfo().get(0). A successful
     * save replaces its list with a one-element list holding the returned record.
     */
    private UserBean userData;
    /**
     * Value of the "fromActivityName" extra. When it equals "MainActivity", back, title-back and a
     * successful save all start MainActivity before closing. It is null when the extra is absent,
     * which is why every use checks for null.
     */
    private String fromActivity = "";
    /**
     * Sex code sent on save. "1" and "2" are the two popup choices and map to the man and woman
     * labels. It stays "0" until a value is loaded or chosen, and any other loaded value shows the
     * choose prompt.
     */
    private String sexId = "0";
    public String token = "";
    /**
     * GB2312 byte count of the trimmed nickname, kept current by the nickname watcher and checked
     * in UpdatePersonal.
     */
    private int nicknameLength = 0;

    /**
     * Most recent region dialog; its confirm and cancel handlers dismiss it through this field.
     */
    private AlertDialog dialog;
    /**
     * Region ids sent on save as decimal strings; they are 0 when nothing was loaded or chosen.
     * They are set from the loaded record, from picker scrolling, from confirm and from cancel.
     */
    private int provinceId;
    private int cityId;
    /**
     * Provinces in sheet order, each holding its city list. Index i here matches index i of
     * options2Items, Provincestr and Citystr because initView builds all four in one loop.
     */
    private ArrayList<ProvinceBean> options1Items;
    private ArrayList<ArrayList<CityBean>> options2Items;
    /**
     * Name-only lists fed to the two-level picker. For each province, options2Items holds the city
     * beans and Citystr holds the city names.
     */
    private List<String> Provincestr;
    private List<List<String>> Citystr;

    // 选择性别弹出框
    private SexPopupWindow mSexPopupWindow;

    /**
     * Replaces the four region lists with new empty ones before the base teardown, so the activity
     * no longer holds the loaded tables.
     */
    protected void onDestroy() {
        /**
         * 注销对象
         * */
        options1Items = new ArrayList<ProvinceBean>();
        options2Items = new ArrayList<ArrayList<CityBean>>();
        Provincestr = new ArrayList<String>();
        Citystr = new ArrayList<List<String>>();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent){
        // Redraws the views from the userData already held; no new request is sent.
        super.onNewIntent(intent);
        refreshInfoData();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        // Runs setup in a fixed order. The layout must be set before initView looks up views, and
        // the four region lists must exist before initView appends to them. The user query starts
        // first with the loading dialog shown, and both of its ids are the signed-in user's own
        // id.
        super.setRootView();
        setContentView(R.layout.activity_personal_data);

        cigarApplication = (CigarApplication) getApplication();

        fromActivity = getIntent().getStringExtra("fromActivityName");
        String userId = cigarApplication.getUserPkId();
        LoadingDialog.LoadingShow(this);
        getUserDataRequest(userId, userId);

        options1Items = new ArrayList<ProvinceBean>();
        options2Items = new ArrayList<ArrayList<CityBean>>();
        Provincestr = new ArrayList<String>();
        Citystr = new ArrayList<List<String>>();

        initView();

        myOperator();

    }

    @Override
    protected void initWidght() {
        // Title bar with a title, a back arrow and a right-hand text; onClick treats that text as
        // the save action.
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_personaldata));
        setTitleBack(true,0);
        setTitleRightText(getResources().getString(R.string.text_save));
    }

    @Override
    public void onClick(View v) {
        // Handles the title bar. Back restarts MainActivity when the screen was opened from there
        // and otherwise just closes. The right-hand text saves, but only once the birthday field
        // no longer shows its prompt and the nickname is not empty.
        int id = v.getId();
        if (id == R.id.title_back) {
            if(fromActivity!=null && fromActivity.equals("MainActivity")){
                Intent toMain = new Intent(PersonalDataActivity.this,MainActivity.class);
                startActivity(toMain);
                finish();
            }else{
                finish();
            }
        } else if (id == R.id.title_rightTv) {
            // The save button is disabled only while the update request is in flight, and is
            // enabled again when its response or failure arrives.
            // Taps that come too close together are ignored.
            if(!OnMultiClickListener.isFastClick()){
                String birthday = et_personalbirthday.getText().toString();
                // If the field still shows the choose-birthday prompt, no date was picked or
                // loaded.
                if (birthday.equals(getResources().getString(R.string.text_choosebirthday))||birthday == null) {
                    Toast.makeText(PersonalDataActivity.this, "请选择生日", Toast.LENGTH_LONG).show();
                } else {

                    String nickname = et_personalnickname.getText().toString();
                    if(nickname.equals("")){
                        Toast.makeText(this, "昵称不能为空", Toast.LENGTH_LONG).show();
                    }else{
                        UpdatePersonal();
                    }

                }
            }
        }

    }

    /**
     * Binds the views, builds the region tables from the two assets into the parallel picker
     * lists, and wires the address row and the nickname watcher.
     */
    public void initView(){
        img_datahead = findViewById(R.id.img_datahead);
        tv_personalaccount = findViewById(R.id.tv_personalaccount);
        et_personalnickname = findViewById(R.id.et_personalnickname);
        et_personalmobile = findViewById(R.id.et_personalmobile);
        spinner_personalsex = findViewById(R.id.spinner_personalsex);
        et_personalbirthday = findViewById(R.id.et_personalbirthday);
        et_personalcity = findViewById(R.id.et_personalcity);
        et_personaldetailaddress = findViewById(R.id.et_personaldetailaddress);

        //获取省市区的数据
        options1Items = readProvinceXls("t_province.xls");
        // readCityXls fills each ProvinceBean's city list in place and returns the same list.
        options1Items = readCityXls("t_city.xls",options1Items);

        // Builds the parallel picker lists. For example, province index 2 yields Provincestr[2],
        // its city beans at options2Items[2] and their names at Citystr[2], all in sheet order.
        for(int i=0;i<options1Items.size();i++){
            Provincestr.add(options1Items.get(i).getProvinceName());
            options2Items.add(options1Items.get(i).getCityList());

            ArrayList<String> cityStr = new ArrayList<String>();
            for(int j =0;j<options1Items.get(i).getCityList().size();j++){
                cityStr.add(options1Items.get(i).getCityList().get(j).getCityName());
            }
            Citystr.add(cityStr);
        }

        LinearLayout linear_myaddress = findViewById(R.id.linear_myaddress);
        // The address row opens MyAddressActivity with a "fromActivity" extra of "PersonalData".
        linear_myaddress.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent toAddress = new Intent(PersonalDataActivity.this,MyAddressActivity.class);
                toAddress.putExtra("fromActivity","PersonalData");
                startActivity(toAddress);
            }
        });

        et_personalnickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //按GB2312字节数计算昵称长度
                try {
                    String nickname = s.toString().trim();
                    // Reading the GB2312 bytes back as ISO-8859-1 gives one char per byte, so the
                    // length equals the byte count. A Chinese character counts 2 and an ASCII
                    // letter counts 1, so "ab雪茄" gives 6. The watcher also fires when
                    // refreshInfoData sets the loaded nickname.
                    String byteString = new String(nickname.getBytes("GB2312"),"ISO-8859-1");
                    nicknameLength = byteString.length();
                    // This only warns. UpdatePersonal blocks saving only for values above 20, so a
                    // length of exactly 20 warns here yet still saves.
                    if(nicknameLength>=20){
                        Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.text_nicknametolong), Toast.LENGTH_LONG).show();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * @描述: 获取用戶cigar数据，头像，手机号，性别，生日
     */
    private void getUserDataRequest(String pkId,String fupkId){
        // Posts both ids with the stored token to the query endpoint. Each callback dismisses the
        // loading dialog first.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",pkId));
        params.add(new OkHttpUtils.Param("fupkId",fupkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"user/queryCigarUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code==0){
                        String data = jsonObject.getString("data");
                        // Wraps the single returned object in an array under "data", so {"a":1}
                        // becomes {"data":[{"a":1}]}. This lets it parse into UserBean as a
                        // one-element list that is read back with get(0).
                        String newData =  "{\"data\":["+data+"]}";

                        Log.d("dsdsdsd","-------queryCigarUser----------"+newData);

                        Gson gson = new Gson();
                        userData = gson.fromJson(newData,UserBean.class);

                        //刷新userinfo
                        cigarApplication.setUserInfo(userData.getUserInfo().get(0));
                        // Runs after the application's copy has been updated, because the avatar
                        // branch reads the picture URL from there and not from userData.
                        refreshInfoData();

                    }else if(code ==-1){
                        // Code -1 and the final else both show the server's error text, or a
                        // generic parameter-error string when that text is empty.
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(PersonalDataActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==-3){
                        // Codes -3 and 1015 both sign the user out through LogoutAndLogin after
                        // the message. For 1015, a frozen-account text replaces an empty error.
                        String error = jsonObject.getString("error");
                        Toast.makeText(PersonalDataActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else if(code==1015){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(PersonalDataActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(PersonalDataActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }else{
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(PersonalDataActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (JSONException e){
                    // A malformed reply is only logged; the views keep whatever they were showing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    @Override
    public void onBackPressed(){
        // Mirrors the title back button: when the screen was opened from MainActivity,
        // MainActivity is started before the default back handling closes this screen.
        if(fromActivity!=null && fromActivity.equals("MainActivity")){
            Intent toMain = new Intent(PersonalDataActivity.this,MainActivity.class);
            startActivity(toMain);
            super.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * @描述: 刷新个人资料的数据
     */
    public void refreshInfoData() {
        // Copies the first user record into every field. Each optional value has a fallback: a
        // prompt string for a missing sex, birthday, region or address, and the default head image
        // for a missing avatar.
        tv_personalaccount.setText(userData.getUserInfo().get(0).getAccount());

        et_personalnickname.setText(userData.getUserInfo().get(0).getNickName());

        et_personalmobile.setText(userData.getUserInfo().get(0).getMobile());

        // Glide is called only while the activity is alive. A picture URL that is null, empty or
        // the literal "picUrl" counts as none.
        if(!isDestroy(this)){
            if(cigarApplication.getUserInfo().getPicUrl() != null && !cigarApplication.getUserInfo().getPicUrl().equals("picUrl") && !cigarApplication.getUserInfo().getPicUrl().equals("")){
                Glide.with(this)
                        .load(cigarApplication.getUserInfo().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(img_datahead);
            }else{
                Glide.with(this)
                        .load(getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(img_datahead);
            }

        }

//初始化性别
        if(userData.getUserInfo().get(0).getSex() == null){
            spinner_personalsex.setText(R.string.text_choosesex);
        }else{
            sexId=userData.getUserInfo().get(0).getSex();
            // Parses the sex string as an int: 1 and 2 pick labels, and any other number shows the
            // prompt. The loaded value also becomes sexId, so a save that leaves sex untouched
            // sends it again.
            switch(new Integer(sexId)){
                case 1 :
                    spinner_personalsex.setText(R.string.text_man);
                    break;
                case 2 :
                    spinner_personalsex.setText(R.string.text_woman);
                    break;
                default :
                    spinner_personalsex.setText(R.string.text_choosesex);
                    break;
            }
        }

        //生日
        if(userData.getUserInfo().get(0).getBirthday() != null && !userData.getUserInfo().get(0).getBirthday().equals(" 00:00:00")){
            // The birthday is held as a millisecond timestamp in string form; the exact value "
            // 00:00:00" counts as no birthday.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String birdday = formatter.format(Long.valueOf(Long.parseLong(userData.getUserInfo().get(0).getBirthday())));
            et_personalbirthday.setText(birdday);
        }else{
            et_personalbirthday.setText(R.string.text_choosebirthday);
            // The date picker becomes clickable only when no birthday is stored. When one is set,
            // the field just shows the yyyy-MM-dd text.
            et_personalbirthday.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    showDatePickerDialog(et_personalbirthday);
                }
            });
        }

        //所在地区
        if(userData.getUserInfo().get(0).getProvince()!=null && userData.getUserInfo().get(0).getCity()!=null){
            // Region needs both ids. They are parsed into provinceId and cityId so that a save
            // which leaves region untouched sends them again.
            provinceId = Integer.parseInt(userData.getUserInfo().get(0).getProvince());
            cityId = Integer.parseInt(userData.getUserInfo().get(0).getCity());

            String pro = userData.getUserInfo().get(0).getProvince();
            String cit = userData.getUserInfo().get(0).getCity();
            String provinceName ="";
            String cityName="";
            // Finds names by comparing the stored id strings with the asset ids, and searches for
            // a city only within the matching province. With no match a name stays empty, so a
            // known province with an unknown city shows the province name alone.
            for(int j=0;j<options1Items.size();j++){
                if(pro.equals(options1Items.get(j).getProvinceId())){
                    provinceName = options1Items.get(j).getProvinceName();

                    for(int i=0;i<options1Items.get(j).getCityList().size();i++){
                        if(cit.equals(options1Items.get(j).getCityList().get(i).getCityId())){
                            cityName = options1Items.get(j).getCityList().get(i).getCityName();
                        }
                    }
                }
            }
            et_personalcity.setText(provinceName+cityName);
        }else{
            et_personalcity.setText(R.string.text_choosecity);
        }

        //地址详情
        if(userData.getUserInfo().get(0).getAddress()!=null){
            // A null address instead puts the address prompt string into the editable field.
            et_personaldetailaddress.setText(userData.getUserInfo().get(0).getAddress());

        }else{
            et_personaldetailaddress.setText(R.string.text_addressnotnull);
        }

    }


    /**
     * @描述: 帐号不存在的情况下才可以设置帐号
     */
    public void SetAccount(View view) {
        // Opens the set-account screen only while the record's isSetAccount flag is false;
        // otherwise a toast says the account is already set.
        Log.d("PersonalData","-------isSetAccount--------"+userData.getUserInfo().get(0).isSetAccount());
        if(!userData.getUserInfo().get(0).isSetAccount()){
            Intent setaccount = new Intent(this,MineSetAccountActivity.class);
            startActivity(setaccount);
        }else{
            Toast.makeText(this, getResources().getString(R.string.text_accountissetted), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Makes the sex and region fields open their pickers when tapped.
     */
    private void myOperator() {
        //选择性别
        spinner_personalsex.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SelectSexShowPopup(spinner_personalsex);
            }
        });

        et_personalcity.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                CitySelect();
            }
        });

    }

    /**
     * @描述: 设置按钮监听，弹出popupWindows选择框,选择性别
     */
    private void SelectSexShowPopup(final TextView spinner_personalsex) {

        // 实例化SexPopupWindow
        mSexPopupWindow = new SexPopupWindow(PersonalDataActivity.this, new OnMultiClickListener() {
            // Builds the sex popup with one listener per choice. Each listener copies the tapped
            // button's text into the field, sets sexId and dismisses the popup.
            public void onMultiClick(View v) {
                Button btn = (Button) v;
                spinner_personalsex.setText(btn.getText());
                // The first choice is code "1", which refreshInfoData shows with the man label.
                sexId="1";
                mSexPopupWindow.windowsDismiss(PersonalDataActivity.this);
            }
        }, new OnMultiClickListener() {

            public void onMultiClick(View v) {
                Button btn = (Button) v;
                spinner_personalsex.setText(btn.getText());
                // The second choice is code "2", which refreshInfoData shows with the woman label.
                sexId="2";
                mSexPopupWindow.windowsDismiss(PersonalDataActivity.this);
            }
        });
        // 显示窗口
        View rootView = LayoutInflater.from(PersonalDataActivity.this).inflate(R.layout.activity_personal_data, null); //设置layout在PopupWindow中显示的位置
        // A newly inflated copy of the layout is passed as the parent view; the popup sits at the
        // bottom, centred, with zero offsets.
        mSexPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Reads sheet 0 of an asset workbook. Column 0 is the id and column 1 the name, and every row,
     * the first included, is read as data. On an I/O or format error, the rows read so far are
     * returned, which may be none.
     */
    public ArrayList<ProvinceBean> readProvinceXls(String name){
        ArrayList<ProvinceBean> province = new ArrayList<ProvinceBean>();
        Workbook workbook = null;
        InputStream is = null;
        try {
            is = getAssets().open(name);
            workbook = Workbook.getWorkbook(is);
            workbook.getNumberOfSheets();
            //获得第一个工作表对象
            Sheet sheet = workbook.getSheet(0);
            int rowNum = sheet.getRows();
            for(int row = 0 ;row<rowNum; row++){
                String provinceId = sheet.getCell(0, row).getContents();
                String provinceName = sheet.getCell(1, row).getContents();
                ProvinceBean p = new ProvinceBean(provinceId,provinceName);
                province.add(p);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and after either caught error, so the workbook and stream are closed
            // on every path.
            closeAsset(workbook, is);
        }
        return province;

    }

    /**
     * Reads sheet 0 with columns for city id, city name and province id. The whole sheet is
     * rescanned once per province, so the cost is provinces × rows. Cities whose province id
     * matches no province are dropped.
     */
    public ArrayList<ProvinceBean> readCityXls(String name,ArrayList<ProvinceBean> province){
        Workbook workbook = null;
        InputStream is = null;
        try {
            is = getAssets().open(name);
            workbook = Workbook.getWorkbook(is);
            workbook.getNumberOfSheets();
            //获得第一个工作表对象
            Sheet sheet = workbook.getSheet(0);
            int rowNum = sheet.getRows();

            // Each province is given a brand-new list even when no row matches, so after a full
            // pass no province keeps an older list. If reading fails partway, the provinces not
            // yet reached keep theirs.
            for(int pCount=0;pCount<province.size();pCount++){
                //city集合
                ArrayList<CityBean> city = new ArrayList<CityBean>();
                for(int citycount = 0;citycount<rowNum; citycount++){
                    String cityId = sheet.getCell(0, citycount).getContents();
                    String cityName = sheet.getCell(1, citycount).getContents();
                    String provId = sheet.getCell(2, citycount).getContents();
                    // Matching uses exact string equality of the cell text, so a province id must
                    // be written identically in both sheets.
                    if(provId.equals(province.get(pCount).getProvinceId())){
                        CityBean c = new CityBean(cityId,cityName,provId);
                        city.add(c);

                    }
                }
                province.get(pCount).setCityList(city);

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        } finally {
            closeAsset(workbook, is);
        }
        return province;

    }

    /**
     * Closes the workbook and then the stream, skipping either one that was never opened; a
     * failure while closing the stream is only logged.
     */
    private void closeAsset(Workbook workbook, InputStream is) {
        if (workbook != null) {
            workbook.close();
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the two-level province and city picker in a bottom dialog. The window is resized after
     * show(); on a 1080×1920 screen, for example, it becomes 1080 wide and 768 tall.
     */
    public void CitySelect(){

        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDataActivity.this);
        builder.setView(R.layout.dialog_cityselect);
        dialog = builder.create();
        dialog.setTitle("选择城市");
        dialog.show();

        Window window = dialog.getWindow();

        Point p = CigarApplication.getSize(this);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height =  (int) (p.y*0.4); // 高度设置为屏幕的0.4
        params.width = p.x; // 宽度设置为屏幕宽度
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        final com.zyyoona7.picker.OptionsPickerView towLinkageOpv = (com.zyyoona7.picker.OptionsPickerView) dialog.findViewById(R.id.opv_two_linkage);

        // The picker shows names only. Its indices are mapped back to beans through options1Items
        // and options2Items, which share the same ordering.
        towLinkageOpv.setLinkageData(Provincestr,Citystr);
        towLinkageOpv.setTextSize(24,true);
        towLinkageOpv.setShowDivider(true);
        towLinkageOpv.setCurvedRefractRatio(0.95f);
        towLinkageOpv.setOnOptionsSelectedListener(new com.zyyoona7.picker.OptionsPickerView.OnOptionsSelectedListener<String>() {
            @Override
            public void onOptionsSelected(int options1, String option1Text, int options2, String option2Text, int options3, String option3Text) {
                // Fires while the wheels scroll, so the ids and field text change before confirm
                // is pressed; the cancel handler undoes this.
                if(option1Text != null && option2Text!=null){
                    provinceId = Integer.parseInt(options1Items.get(options1).getProvinceId());
                    cityId =Integer.parseInt(options2Items.get(options1).get(options2).getCityId());
                    String tx = options1Items.get(options1).getProvinceName()+options2Items.get(options1).get(options2).getCityName();
                    Log.d("Personaldata","--------tx-------"+tx);
                    et_personalcity.setText(tx);
                }

            }

        });

        Button city_confirm = dialog.findViewById(R.id.btn_cityconfirm);
        Button city_cancel = dialog.findViewById(R.id.btn_citycancel);
        city_confirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Confirm reads the wheel positions directly. Positions 3 and 1 give the id of
                // options1Items[3] and the id of options2Items[3][1], and the text is the province
                // name followed by the city name with no separator.
                provinceId = Integer.parseInt(options1Items.get(towLinkageOpv.getOpt1SelectedPosition()).getProvinceId());
                cityId =Integer.parseInt(options2Items.get(towLinkageOpv.getOpt1SelectedPosition()).get(( towLinkageOpv.getOpt2SelectedPosition())).getCityId());
                String tx = options1Items.get(towLinkageOpv.getOpt1SelectedPosition()).getProvinceName()+options2Items.get(towLinkageOpv.getOpt1SelectedPosition()).get(towLinkageOpv.getOpt2SelectedPosition()).getCityName();
                Log.d("Personaldata","--------tx-------"+tx);
                et_personalcity.setText(tx);
                dialog.dismiss();
            }
        });
        city_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
                // Cancel discards scrolled choices and restores the ids and text from the last
                // loaded user data. Without a saved region, the ids return to 0 and the prompt is shown.
                if(userData.getUserInfo().get(0).getProvince()==null || userData.getUserInfo().get(0).getCity()==null){
                    provinceId = 0;
                    cityId = 0;
                    et_personalcity.setText(R.string.text_choosecity);
                    return;
                }
                // Otherwise the ids and text are rebuilt from the stored record exactly as
                // refreshInfoData does.
                provinceId = Integer.parseInt(userData.getUserInfo().get(0).getProvince());
                cityId =Integer.parseInt(userData.getUserInfo().get(0).getCity());
                String pro = userData.getUserInfo().get(0).getProvince();
                String cit = userData.getUserInfo().get(0).getCity();
                String provinceName ="";
                String cityName="";
                for(int j=0;j<options1Items.size();j++){
                    if(pro.equals(options1Items.get(j).getProvinceId())){
                        provinceName = options1Items.get(j).getProvinceName();

                        for(int i=0;i<options1Items.get(j).getCityList().size();i++){
                            if(cit.equals(options1Items.get(j).getCityList().get(i).getCityId())){
                                cityName = options1Items.get(j).getCityList().get(i).getCityName();
                            }
                        }
                    }
                }
                et_personalcity.setText(provinceName+cityName);
            }
        });


    }

    /**
     * Opens a bottom dialog with year, month and day wheels, sized like the region dialog. Year
     * and month labels use %d and the day uses %02d, so day 7 shows "07 日".
     */
    public void showDatePickerDialog(final TextView et_birthday){
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDataActivity.this);
        builder.setView(R.layout.dialog_selectdate);
        final AlertDialog dialog = builder.create();
        dialog.setTitle("选择日期");
        dialog.show();

        Window window = dialog.getWindow();

        Point p = CigarApplication.getSize(this);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height =  (int) (p.y*0.4); // 高度设置为屏幕的0.4
        params.width = p.x; // 宽度设置为屏幕宽度
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        final com.zyyoona7.picker.DatePickerView datePickerView = (com.zyyoona7.picker.DatePickerView) dialog.findViewById(R.id.dpv_default);
        datePickerView.setTextSize(22,true);
        datePickerView.setShowLabel(false);
        datePickerView.setTextBoundaryMargin(20,true);
        datePickerView.setShowDivider(true);
        datePickerView.setDividerType(WheelView.DIVIDER_TYPE_FILL);
        datePickerView.setDividerColor(getResources().getColor(R.color.titletextcolor));
        datePickerView.setDividerPaddingForWrap(20,true);


        com.zyyoona7.picker.ex.YearWheelView yearWv = datePickerView.getYearWv();
        com.zyyoona7.picker.ex.MonthWheelView monthWv = datePickerView.getMonthWv();
        com.zyyoona7.picker.ex.DayWheelView dayWv = datePickerView.getDayWv();
        yearWv.setIntegerNeedFormat("%d 年");
        monthWv.setIntegerNeedFormat("%d 月");
        dayWv.setIntegerNeedFormat("%02d 日");
        yearWv.setCurvedArcDirection(WheelView.CURVED_ARC_DIRECTION_LEFT);
        yearWv.setCurvedArcDirectionFactor(0.65f);
        dayWv.setCurvedArcDirection(WheelView.CURVED_ARC_DIRECTION_RIGHT);
        dayWv.setCurvedArcDirectionFactor(0.65f);


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        if(userData.getUserInfo().get(0).getBirthday() != null && !userData.getUserInfo().get(0).getBirthday().equals(" 00:00:00")){
            // With a stored birthday, the wheels are preset from it and a live listener writes
            // each new selection to the field. The timestamp is first formatted with year, month
            // and day markers.
            String birth_day = formatter.format(Long.valueOf(Long.parseLong(userData.getUserInfo().get(0).getBirthday())));
            // The fields are sliced out between the markers: "1990年05月07日" gives 1990, then 5 and
            // 7, because parseInt drops the leading zero.
            datePickerView.setSelectedYear(Integer.parseInt(birth_day.substring(0,birth_day.indexOf("年"))));
            datePickerView.setSelectedMonth(Integer.parseInt(birth_day.substring(birth_day.indexOf("年")+1, birth_day.indexOf("月"))));
            datePickerView.setSelectedDay(Integer.parseInt(birth_day.substring(birth_day.indexOf("月") + 1, birth_day.indexOf("日"))));
            datePickerView.setOnDateSelectedListener(new com.zyyoona7.picker.DatePickerView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(com.zyyoona7.picker.DatePickerView view, int year, int month, int dayOfMonth, Date date) {
                    // Written unpadded as year-month-day, e.g. 1990-5-7; UpdatePersonal later
                    // appends " 00:00:00".
                    String timeStr = year + "-" + month+"-"+dayOfMonth;
                    et_birthday.setText(timeStr);
                }
            });
        }

        Button date_confirm = dialog.findViewById(R.id.tv_dateconfirm);
        Button date_cancel = dialog.findViewById(R.id.tv_datecancel);
        date_confirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Confirm writes the current wheels in the same unpadded form, whether or not a
                // birthday was stored.
                String timeStr = datePickerView.getSelectedYear() + "-" +datePickerView.getSelectedMonth()+"-"+datePickerView.getSelectedDay();
                et_birthday.setText(timeStr);
                dialog.dismiss();
            }
        });

        date_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
                // Cancel restores the stored birthday as yyyy-MM-dd, or the choose prompt when
                // none is stored, undoing any live updates.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                if(userData.getUserInfo().get(0).getBirthday()!=null && !userData.getUserInfo().get(0).getBirthday().equals(" 00:00:00")){
                    String birthday = format.format(Long.valueOf(Long.parseLong(userData.getUserInfo().get(0).getBirthday())));
                    et_birthday.setText(birthday);
                }else{
                    et_birthday.setText(R.string.text_choosebirthday);
                }

            }
        });

    }

    /**
     * Opens the avatar screen. Saving here never sends a picture, because UpdatePersonal always
     * passes an empty picUrl.
     */
    public void ChangeHeadPic(View view) {
        Intent changehead = new Intent(this, ChangeHeadPicActivity.class);
        startActivity(changehead);
    }


    /**
     * @描述: 更新个人信息
     */
    public void UpdatePersonal() {
        // Checks the nickname again, then gathers the form into strings, shows the loading dialog,
        // disables the save text and sends the request.
        if(et_personalnickname.getText().toString().equals("")){
            Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.register_nicknameisnull), Toast.LENGTH_LONG).show();
        }else if(nicknameLength>20){
            Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.text_nicknametolong), Toast.LENGTH_LONG).show();
        }else{
            String picUrl = "";
            String sex = sexId;
            // The field text plus " 00:00:00": "1990-5-7 00:00:00" after a pick, or a yyyy-MM-dd
            // value with the suffix when the birthday was loaded.
            String birthday = et_personalbirthday.getText().toString() + " 00:00:00";
            String countryCode = "+86";
            // The ids become decimal strings, "0" when no region was loaded or chosen. They are
            // never empty, so they are always sent.
            String province = provinceId+"";
            String city = cityId+"";
            String address = et_personaldetailaddress.getText().toString();
            String pkId = cigarApplication.getUserPkId();
            String nickName = et_personalnickname.getText().toString();
            LoadingDialog.LoadingShow(this);
            setRightBtnEnable(false);
            updatePersonalRequest(picUrl,sex,birthday,countryCode,province,city,address,pkId,nickName);
        }

    }

    /**
     * @描述: 提交个人信息的修改请求
     */
    public void updatePersonalRequest(String picUrl,String sex,String birthday,String countryCode,String province,String city, String address, String pkId, String nickName){
        // Adds each argument as a parameter only when it is not empty, so the empty picUrl and an
        // empty address are left out. It then posts to the update endpoint with the stored token.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        if(!picUrl.equals("")){
            params.add(new OkHttpUtils.Param("picUrl",picUrl));
        }
        if(!sex.equals("")){
            params.add(new OkHttpUtils.Param("sex",sex));
        }
        if(!birthday.equals("")){
            params.add(new OkHttpUtils.Param("birthday",birthday));
        }
        if(!countryCode.equals("")){
            params.add(new OkHttpUtils.Param("countryCode",countryCode));
        }
        if(!province.equals("")){
            params.add(new OkHttpUtils.Param("province",province));
        }
        if(!city.equals("")){
            params.add(new OkHttpUtils.Param("city",city));
        }
        if(!address.equals("")){
            params.add(new OkHttpUtils.Param("address",address));
        }
        if(!pkId.equals("")){
            params.add(new OkHttpUtils.Param("pkId",pkId));
        }
        if(!nickName.equals("")){
            params.add(new OkHttpUtils.Param("nickName",nickName));
        }
        Log.d("dsdsdsdsdsd","-----------xingbie-------------"+sex);
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"user/updateCigarUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                PersonalDataActivity.this.setRightBtnEnable(true);
                try{
                    Log.d("PersonalData","-------请求成功的结果------"+response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code==0){

                        Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.text_changesuccess), Toast.LENGTH_SHORT).show();
                        Gson gson = new Gson();
                        // Here the reply's data is a single object, parsed straight into a
                        // UserInfo. It is then wrapped in a fresh one-element list so that later
                        // get(0) reads see it.
                        UserBean.UserInfo userinfo = gson.fromJson(jsonObject.getString("data"),UserBean.UserInfo.class);
                        cigarApplication.setUserInfo(userinfo);
                        List<UserBean.UserInfo>  userInfos = new ArrayList<>();
                        userInfos.add(userinfo);
                        userData.setUserInfo(userInfos);
                        // The JMessage profile is synced only when the screen came from
                        // MainActivity and the login flag was already set; the flag is set to true
                        // further down, after this check.
                        if(fromActivity!=null && fromActivity.equals("MainActivity") && cigarApplication.getIsLogin()){
                            final UserInfo myInfo = JMessageClient.getMyInfo();
                            if(myInfo!=null) {
                                if(userinfo.getAddress()!= null){
                                    myInfo.setAddress(userinfo.getAddress());
                                }
                                if(userinfo.getBirthday()!=null){
                                    // Address and birthday are copied only when present. Nickname
                                    // and gender are always copied, with gender taken from the sex
                                    // code parsed as an int.
                                    myInfo.setBirthday(Long.parseLong(userinfo.getBirthday()));
                                }
                                myInfo.setNickname(userinfo.getNickName());
                                myInfo.setGender(UserInfo.Gender.get(Integer.parseInt(userinfo.getSex())));
                                // Runs asynchronously, and only a non-zero status is reported to
                                // the user.
                                JMessageClient.updateMyInfo(UserInfo.Field.all, myInfo, new BasicCallback() {
                                    @Override
                                    public void gotResult(int status, String desc) {
                                        if (status != 0) {
                                            Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.text_changefailed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                //删除临时图片文件
                                File temp = new File("/sdcard/temp.jpg");
                                // The temporary image at the fixed path is removed only when it
                                // exists and is a regular file.
                                if(temp.exists()&&temp.isFile()){
                                    temp.delete();
                                }
                            }
                        }


                        // The views are redrawn from the new record before the screen closes. When
                        // it came from MainActivity, the login flag is set and MainActivity is
                        // started first.
                        refreshInfoData();
                        Log.d("dsdddasdas","------------fromActivity---------"+fromActivity);
                        if(fromActivity!=null && fromActivity.equals("MainActivity")){
                            cigarApplication.setIsLogin(true);
                            Intent toMain = new Intent(PersonalDataActivity.this,MainActivity.class);
                            PersonalDataActivity.this.startActivity(toMain);
                            finish();
                        }else{
                            finish();
                        }

                    }else if(code ==-1){
                        // Code -1 prefers the server's error text, 1001 shows the user-not-found
                        // string and -3 signs the user out. Code 1015 has no branch here and falls
                        // through to the final else.
                        if(jsonObject.getString("error")!=null&&!jsonObject.getString("error").equals("")){
                            Toast.makeText(PersonalDataActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }

                    }else if(code==1001){
                        Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else if(code==-3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(PersonalDataActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else{
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(PersonalDataActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                // After a transport failure the form stays open with its edits, so the save can be
                // tried again.
                LoadingDialog.LoadingDismiss();
                PersonalDataActivity.this.setRightBtnEnable(true);
                Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

}
