/*
 * Shows the notes list for one brand. The brand's name and id come from intent extras. The name
 * goes into the title, and the id is posted as bpkId to cigar/queryBrandNotes. When the response
 * code is 0, the "data" array is wrapped into an object, parsed with Gson into CigarNotesBean, and
 * copied into noteInfoList, the list that backs CigarNotesAdapter. Other codes show a toast, and
 * -3 also triggers LogoutAndLogin.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.adapter.CigarNotesAdapter;
import cigar.jjw.com.cigarvip.cigar.bean.CigarNotesBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 雪茄环标列表页
 */
public class CigarNotesActivity extends BaseActivity{
    private String brandName;
    private String brandPkId;
    private CigarApplication cigarApplication;
    private RecyclerView recycler_notes;
    private CigarNotesAdapter cigarNotesAdapter;
    private CigarNotesBean cigarNotesBean;
    /**
     * Backing list handed to CigarNotesAdapter. It is cleared and refilled on each successful
     * response.
     */
    private List<CigarNotesBean.CigarNotesInfo> noteInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_cigar_notes);
        cigarApplication = (CigarApplication) getApplication();

        brandName = getIntent().getStringExtra("brandName");
        brandPkId = getIntent().getStringExtra("brandPkId");
        cigarNotesBean = new CigarNotesBean();
        noteInfoList = new ArrayList<>();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        // A missing "brandName" extra shows as the text null in front of the suffix.
        setTitleName(brandName+"-环标");
        setTitleBack(true,0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back){
            finish();
        }
    }

    private void initView(){
        // The loading dialog stays up until the response or the failure callback dismisses it.
        LoadingDialog.LoadingShow(this);
        // The request is sent before the RecyclerView and adapter are set up. The response only
        // reaches the list through cigarNotesAdapter in onSuccess.
        getCigarNotesRequest();
        recycler_notes = (RecyclerView)findViewById(R.id.recycler_notes);
        cigarNotesAdapter = new CigarNotesAdapter(R.layout.item_cigarnotes,noteInfoList);
        recycler_notes.setAdapter(cigarNotesAdapter);
        recycler_notes.addItemDecoration(new SpaceItemDecoration(10,5,10,5));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_notes.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        cigarNotesAdapter.notifyDataSetChanged();
    }

    private void getCigarNotesRequest(){
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("bpkId",brandPkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"cigar/queryBrandNotes", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject brandNotesJSONObj = new JSONObject(response);
                    int code = brandNotesJSONObj.getInt("code");
                    if (code == 0){
                        String brandNotesJSON = brandNotesJSONObj.getString("data");
                        //因为data的内容是个列表需要手动加上"data"键
                        String resultStr = "{\"data\":" + brandNotesJSON + "}";
                        Gson gsonBean = new Gson();
                        cigarNotesBean = gsonBean.fromJson(resultStr, CigarNotesBean.class);
                        noteInfoList.clear();
                        // Copies into noteInfoList rather than swapping the list, so the adapter
                        // keeps the list instance it was built with.
                        noteInfoList.addAll(cigarNotesBean.getData());
                        cigarNotesAdapter.replaceData(noteInfoList);
                    }else if (code == -1){
                        String error = brandNotesJSONObj.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(CigarNotesActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(CigarNotesActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    }else if (code==1001){
                        Toast.makeText(CigarNotesActivity.this,getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else if (code == -3){
                        String error = brandNotesJSONObj.getString("error");
                        Toast.makeText(CigarNotesActivity.this,error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else{
                        String error = brandNotesJSONObj.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(CigarNotesActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(CigarNotesActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CigarNotesActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },paramList);
    }
}
