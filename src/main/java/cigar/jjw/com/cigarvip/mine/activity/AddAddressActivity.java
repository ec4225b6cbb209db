/*
 * Lets the user create a new delivery address, or edit or delete an existing one. When the
 * launching intent carries an "addressData" JSON extra, setRootView parses it into myAddressInfo.
 * That field then decides the mode: initView fills the form and shows the delete row, and the save
 * click sends an update instead of an add. The region text comes from a two-level province/city
 * picker whose lists initView builds from two spreadsheet assets. Each request posts form
 * parameters with the user token, and a reply with code 0 opens MyAddressActivity and finishes
 * this screen.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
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
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.bean.CityBean;
import cigar.jjw.com.cigarvip.mine.bean.ProvinceBean;
import cigar.jjw.com.cigarvip.mine.bean.UserAddressBean;

import com.google.gson.Gson;
import com.zyyoona7.picker.OptionsPickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.json.JSONException;
import org.json.JSONObject;

/***********
  *  * 类    名: AddAddressActivity
  *  * 用    途: 新增或编辑收货地址
  *  *
  *  ********/
public class AddAddressActivity extends BaseActivity {

    /**
     * Boolean extra key checked in onNewIntent; an incoming intent with it set to true finishes
     * this screen.
     */
    private static final String ADD_ADDRESS = "ADDADDRESS";

    /**
     * Free-text form fields whose current text is read when the save button is clicked.
     */
    private  EditText et_nickname,et_mobile,et_detailaddress,et_postalcode;
    /**
     * A TextView, not an EditText: it holds the region text written by the picker, or the saved
     * region in edit mode.
     */
    private  TextView et_personalcity;
    /**
     * Set only when the "addressData" extra is present; null means new-address mode. initView,
     * onClick and the delete button all branch on or read it.
     */
    private  UserAddressBean.UserAddressInfo myAddressInfo;
    private  CigarApplication cigarApplication;
    private  LinearLayout linear_delete;
    private  Button btn_delete;

    /**
     * These four lists are index-aligned: entry i of each describes the same province, so picker
     * positions can be mapped back to the beans that carry ids.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();
    private List<String> Provincestr = new ArrayList<>();
    private List<List<String>> Citystr = new ArrayList<>();
    /**
     * Replaced by each CitySelect call; the confirm and cancel buttons dismiss whichever dialog
     * this field holds.
     */
    private AlertDialog dialog;
    /**
     * Static, so the values are shared by every instance of this screen; both are set from the ids
     * of the picked province and city.
     */
    private static int provinceId, cityId;
    /**
     * Raw JSON of the address being edited, or null when the extra is absent.
     */
    private  String addressData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_add_address);
        cigarApplication = (CigarApplication) getApplication();
        // getStringExtra returns null when the extra is missing, which is what selects new-address
        // mode below.
        addressData = getIntent().getStringExtra("addressData");
        //如果不为空则为编辑，否则为新建
        if (addressData != null) {
            Gson gson = new Gson();
            // Gson fills UserAddressInfo from the JSON by field name. initView reads this field,
            // so parsing must happen before initView runs.
            myAddressInfo = gson.fromJson(addressData, UserAddressBean.UserAddressInfo.class);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying the ADD_ADDRESS flag set to true closes this screen. Without the
        // flag, or with it false, the screen stays as it is.
        if (intent.getBooleanExtra(ADD_ADDRESS,false)) {
            finish();
        }
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        this.setTitleName(getResources().getString(R.string.text_newaddress));
        this.setTitleBack(true, 0);
        this.setTitleRightText(getResources().getString(R.string.text_save));
        // initView reads myAddressInfo, so it depends on setRootView having parsed the extra
        // first.
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.title_rightTv://提交
                //短时间内快速重复点击
                if (!OnMultiClickListener.isFastClick()) {
                    // The save button is disabled once the fast-click check passes. The failure and
                    // error paths below enable it again, and a successful request finishes the screen.
                    setRightBtnEnable(false);
                    // Edit mode sends the record's pkId to the update endpoint; new-address mode
                    // sends the same form fields without pkId to the add endpoint.
                    if (myAddressInfo != null) {
                        // The loading dialog shown here is dismissed first thing in both the
                        // success and failure callbacks of the request.
                        LoadingDialog.LoadingShow(this);
                        String userPkId = cigarApplication.getUserPkId();
                        String pkId = myAddressInfo.getPkId();
                        String uName = et_nickname.getText().toString();
                        String uMobile = et_mobile.getText().toString();
                        String uRegion = et_personalcity.getText().toString();
                        String uAddress = et_detailaddress.getText().toString();
                        String uPostalCode = et_postalcode.getText().toString();
                        updateAddressList(userPkId, pkId, uName, uMobile, uRegion, uAddress, uPostalCode);
                    } else {
                        LoadingDialog.LoadingShow(this);
                        String userPkId = cigarApplication.getUserPkId();
                        String uName = et_nickname.getText().toString();
                        String uMobile = et_mobile.getText().toString();
                        String uRegion = et_personalcity.getText().toString();
                        String uAddress = et_detailaddress.getText().toString();
                        String uPostalCode = et_postalcode.getText().toString();
                        addUserAddress(userPkId, uName, uMobile, uRegion, uAddress, uPostalCode);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initView() {

        // Provinces must be loaded before cities, because readCityXls groups cities under the
        // province ids already in the list. If the province sheet cannot be read, the list is
        // empty and the picker has nothing to show.
        options1Items = readProvinceXls("t_province.xls");
        // readCityXls fills a city list into each province it is given and returns that same list.
        options1Items = readCityXls("t_city.xls", options1Items);

        // Example: if the province at index 0 has cities A and B, then Provincestr[0] is that
        // province's name, Citystr[0] is ["A","B"], and options2Items[0] is the bean list for A
        // and B.
        for (int i = 0; i < options1Items.size(); i++) {
            Provincestr.add(options1Items.get(i).getProvinceName());
            options2Items.add(options1Items.get(i).getCityList());
            ArrayList<String> Citytemp = new ArrayList<>();
            for (int j = 0; j < options1Items.get(i).getCityList().size(); j++) {
                Citytemp.add(options1Items.get(i).getCityList().get(j).getCityName());
            }
            Citystr.add(Citytemp);
        }

        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_personalcity = (TextView) findViewById(R.id.et_personalcity);
        et_detailaddress = (EditText) findViewById(R.id.et_detailaddress);
        et_postalcode = (EditText)findViewById(R.id.et_postalcode);
        // OnMultiClickListener filters rapid repeat taps, so only one picker dialog opens per
        // burst of clicks.
        et_personalcity.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                CitySelect();
            }
        });
        linear_delete = (LinearLayout)findViewById(R.id.linear_delete);
        // The delete row is hidden by default and shown only below, when an existing address is
        // being edited.
        linear_delete.setVisibility(View.GONE);
        btn_delete = (Button)findViewById(R.id.btn_delete);
        // In edit mode the form starts with the saved values, so an untouched field is sent back
        // unchanged on save.
        if (myAddressInfo != null) {
            linear_delete.setVisibility(View.VISIBLE);
            et_nickname.setText(myAddressInfo.getuName());
            et_mobile.setText(myAddressInfo.getuMobile());
            et_personalcity.setText(myAddressInfo.getuRegion());
            et_detailaddress.setText(myAddressInfo.getuAddress());
            et_postalcode.setText(myAddressInfo.getuPostalCode());
            btn_delete.setOnClickListener(new OnMultiClickListener() {

                @Override
                public void onMultiClick(View v) {
                    // Deleting needs only the user id and the address pkId; the form contents are
                    // not sent.
                    LoadingDialog.LoadingShow(AddAddressActivity.this);
                    String userPkId = cigarApplication.getUserPkId();
                    String pkId = myAddressInfo.getPkId();
                    deleteAddressList(userPkId,pkId);
                }
            });
        }
    }
    /*
     * 新增用户地址
     * **/
    private void addUserAddress(String userPkId, String uName, String uMobile, String uRegion, String uAddress, String uPostalCode) {
        // Parameter names are the keys the endpoint reads. The user id goes as "upkId", and the
        // token is passed separately to OkHttpUtils.post.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("uName", uName));
        params.add(new OkHttpUtils.Param("uMobile", uMobile));
        params.add(new OkHttpUtils.Param("uRegion", uRegion));
        params.add(new OkHttpUtils.Param("uAddress", uAddress));
        params.add(new OkHttpUtils.Param("uPostalCode", uPostalCode));
        String url = OkHttpUtils.ALL_REQUEST_URL + "user/addUserAddress";
        String token = cigarApplication.getUserToken();
        // The reply's integer "code" picks the branch. 0 goes back to the address list. -1, 1001
        // and a parse failure show a message and enable save again. -3 logs the user out. Any
        // other code shows nothing and leaves save disabled.
        OkHttpUtils.post(url, token, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // The success branch starts MyAddressActivity before finishing, so the address
                    // list is reopened rather than only returned to.
                    if (code == 0) {//成功
                        Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.text_updatesuccess), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(AddAddressActivity.this, MyAddressActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (code == -1) {//请求参数不足
                        setRightBtnEnable(true);
                        Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//登录过期
                        // optString gives an empty text when "error" is missing, so LogoutAndLogin
                        // is still reached.
                        String errorMsg = object.optString("error");
                        Toast.makeText(AddAddressActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        setRightBtnEnable(true);
                        Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not a JSON object or has no integer "code". The
                    // button is enabled again so the user can retry.
                    e.printStackTrace();
                    setRightBtnEnable(true);
                    Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network or transport failure: the loading dialog is closed and save is enabled
                // again.
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
    /*
     * 编辑用户地址
     * */
    private void updateAddressList(String userPkId, String pkId, String uName, String uMobile, String uRegion, String uAddress, String uPostalCode) {
        // Same request shape as addUserAddress plus "pkId", which names the record to change.
        // Unlike the add path, success here shows no toast.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("pkId", pkId));
        params.add(new OkHttpUtils.Param("uName", uName));
        params.add(new OkHttpUtils.Param("uMobile", uMobile));
        params.add(new OkHttpUtils.Param("uRegion", uRegion));
        params.add(new OkHttpUtils.Param("uAddress", uAddress));
        params.add(new OkHttpUtils.Param("uPostalCode", uPostalCode));
        String url = OkHttpUtils.ALL_REQUEST_URL + "user/updateUserAddress";
        String token = cigarApplication.getUserToken();
        OkHttpUtils.post(url, token, new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // On success the address list is reopened and this screen is finished, exactly
                    // as in the add path.
                    if (code == 0) {//成功
                        Intent intent = new Intent(AddAddressActivity.this, MyAddressActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (code == -1) {//请求参数不足
                        setRightBtnEnable(true);
                        Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//登录过期
                        // optString returns an empty string when "error" is missing, so the logout
                        // below still runs.
                        String errorMsg = object.optString("error");
                        Toast.makeText(AddAddressActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        setRightBtnEnable(true);
                        Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setRightBtnEnable(true);
                    Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
    /*
     * 删除用户地址
     * */
    private void deleteAddressList(String userPkId, String pkId ) {
        // Only the user id and the address pkId are posted; the endpoint does not need the other
        // form fields.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("pkId", pkId));
        String url = OkHttpUtils.ALL_REQUEST_URL + "user/delUserAddress";
        String token = cigarApplication.getUserToken();
        OkHttpUtils.post(url, token, new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // On success a toast is shown, the address list is reopened and this screen
                    // finishes.
                    if (code == 0) {//成功
                        Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(AddAddressActivity.this, MyAddressActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (code == -1) {//请求参数不足
                        Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//登录过期
                        // Expired login: the server's "error" text is shown before LogoutAndLogin
                        // runs.
                        String errorMsg = object.getString("error");
                        Toast.makeText(AddAddressActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged; the loading dialog was already
                    // dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
    /**
     * Builds a fresh bottom-anchored dialog on each call and wires the picker, confirm and cancel
     * buttons to it. The picker uses the name lists built in initView.
     */
    public void CitySelect() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(AddAddressActivity.this);
        builder.setView(R.layout.dialog_cityselect);
        dialog = builder.create();
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        Point point = CigarApplication.getSize(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Height is a fixed 560 pixels; width is the screen width from CigarApplication.getSize,
        // so the sheet spans the screen at the bottom.
        lp.height = 560;
        lp.width = point.x;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        final OptionsPickerView<String> towLinkageOpv = dialog.findViewById(R.id.opv_two_linkage);
        // Provincestr supplies the first wheel and Citystr the second; the second wheel's entries
        // follow the selected province.
        towLinkageOpv.setLinkageData(Provincestr, Citystr);
        towLinkageOpv.setTextSize(24,true);
        towLinkageOpv.setShowDivider(true);
        towLinkageOpv.setCurvedRefractRatio(0.95f);
        towLinkageOpv.setOnOptionsSelectedListener(new OptionsPickerView.OnOptionsSelectedListener<String>() {
            @Override
            public void onOptionsSelected(int options1, String option1Tx, int options2, String option2Tx, int options3, String option3Tx) {
                // Positions map back to beans through the aligned lists. Example: options1 = 2 and
                // options2 = 0 read options1Items[2] and options2Items[2][0]. The text is the
                // province name directly followed by the city name, with no separator.
                if (option1Tx != null && option2Tx != null) {
                    //返回的分别是三个级别的选中位置
                    provinceId = Integer.parseInt(options1Items.get(options1).getProvinceId());
                    cityId =Integer.parseInt(options2Items.get(options1).get(options2).getCityId());
                    String tx = options1Items.get(options1).getProvinceName()
                            + options2Items.get(options1).get(options2).getCityName();
                    Log.d("Personaldata", "--------tx-------" + tx);
                    et_personalcity.setText(tx);
                }
            }
        });

        Button confirm = (Button) dialog.findViewById(R.id.btn_cityconfirm);
        Button cancle = (Button) dialog.findViewById(R.id.btn_citycancel);

        //按钮点击事件
        confirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Confirm reads the wheels' current positions, not the listener's arguments, so it
                // stores the visible selection even if the listener never fired.
                provinceId = Integer.parseInt(options1Items.get(towLinkageOpv.getOpt1SelectedPosition()).getProvinceId());
                cityId =Integer.parseInt(options2Items.get(towLinkageOpv.getOpt1SelectedPosition())
                        .get(towLinkageOpv.getOpt2SelectedPosition()).getCityId());
                String tx = options1Items.get(towLinkageOpv.getOpt1SelectedPosition()).getProvinceName()
                        + options2Items.get(towLinkageOpv.getOpt1SelectedPosition())
                        .get(towLinkageOpv.getOpt2SelectedPosition()).getCityName();
                Log.d("Personaldata", "--------tx-------" + tx);
                et_personalcity.setText(tx);
                // The dialog is closed only after the ids and region text are stored.
                dialog.dismiss();
            }
        });

        cancle.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Cancel only closes the dialog; any region text the selection listener already
                // wrote stays in the field.
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the first sheet of an asset workbook. Column 0 of each row is the province id and
     * column 1 its name, and every row, the first included, becomes a ProvinceBean. On an IO or
     * format error, the rows read so far are returned, which may be none.
     */
    public ArrayList<ProvinceBean> readProvinceXls(String name) {
        ArrayList<ProvinceBean> provinceBeanList = new ArrayList<ProvinceBean>();
        Workbook book = null;
        // try-with-resources closes the asset stream; the finally block closes the workbook, which
        // exists only if parsing got that far.
        try (InputStream is = getAssets().open(name)) {
            book = Workbook.getWorkbook(is);

            // 获得第一个工作表对象
            book.getNumberOfSheets();
            // Only sheet 0 is used; any other sheets in the file are ignored.
            Sheet sheet = book.getSheet(0);

            // 逐行读取省份编号和名称
            int rows = sheet.getRows();
            for (int i = 0; i < rows; i++) {
                Cell cell1 = sheet.getCell(0, i);
                String proid = cell1.getContents();
                Cell cell2 = sheet.getCell(1, i);
                String pname = cell2.getContents();
                provinceBeanList.add(new ProvinceBean(proid, pname));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        } finally {
            if (book != null) {
                book.close();
            }
        }

        return provinceBeanList;
    }

    /**
     * Groups cities under provinces. Column 0 of each row is the city id, column 1 the name and
     * column 2 the province id. For each province the whole sheet is scanned, so the work is
     * provinces × rows.
     */
    public ArrayList<ProvinceBean> readCityXls(String name, ArrayList<ProvinceBean> provinceList) {
        Workbook book = null;
        try (InputStream is = getAssets().open(name)) {
            book = Workbook.getWorkbook(is);

            // 获得第一个工作表对象
            book.getNumberOfSheets();
            Sheet sheet = book.getSheet(0);

            // 按省份编号把城市归入对应省份
            int prorows = provinceList.size();
            int rows = sheet.getRows();
            // Each province gets a new list, so calling this twice replaces rather than appends. A
            // province with no matching row gets an empty list.
            for (int i = 0; i < prorows; i++) {
                ArrayList<CityBean> Citybeanlist = new ArrayList<CityBean>();
                for (int j = 0; j < rows; j++) {
                    Cell cell1 = sheet.getCell(0, j);
                    String cityid = cell1.getContents();
                    Cell cell2 = sheet.getCell(1, j);
                    String cityname = cell2.getContents();
                    Cell cell3 = sheet.getCell(2, j);
                    String proid = cell3.getContents();
                    // Exact string match on the id text. Example: a province with id "11" collects
                    // every row whose third column is "11", in sheet order.
                    if (proid.equals(provinceList.get(i).getProvinceId())) {
                        Citybeanlist.add(new CityBean(cityid, cityname, proid));
                    }
                }
                provinceList.get(i).setCityList(Citybeanlist);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        } finally {
            if (book != null) {
                book.close();
            }
        }

        // The list passed in is filled in place and also returned, so callers may use either
        // reference.
        return provinceList;
    }
}
