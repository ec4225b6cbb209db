/*
 * Builds the cigar section's main page, reading the shared cigar type and detail beans from the
 * application object when the fragment is created. onCreateView inflates the layout once and
 * reuses it, and wires a left-hand drawer that the settings button opens. The identify button gets
 * its click handler only in initview, which onFragmentVisibleChange runs the first time the page
 * is shown, with isLoad keeping it to that once. The search request posts a query to the server
 * and, by the response code, opens a result screen, shows an empty-result dialog, shows a toast or
 * logs the user out. Banner clicks are logged, and banner images load through Glide unless the
 * activity is gone.
 */
package cigar.jjw.com.cigarvip.cigar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDiscernCamerActivity;
import cigar.jjw.com.cigarvip.cigar.activity.ShowDescernCigarActivity;
import cigar.jjw.com.cigarvip.cigar.adapter.CigarTypeListAdapter;
import cigar.jjw.com.cigarvip.cigar.adapter.HotCigarInfoListAdapter;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//雪茄模块的主界面
public class CigarFragment extends ViewPagerFragment implements OnBannerListener {
    private ImageButton btn_findcigar;
    private EditText et_searchcigar;
    private Button btn_todiscerncigar,btn_cigarset;
    private Banner banner;
    private ArrayList<String> list_title,list_path;
    private RecyclerView recycle_hotcigarlist,recycle_cigartype;
    public HotCigarInfoListAdapter hotCigarInfoAdapter;
    private CigarTypeListAdapter cigarTypeAdapter;

    private DrawerLayout dl_nav;
    private NavigationView mNavView;

    private CigarTypeInfoBean cigarTypeBean;
    private CigarDetailsInfoBean cigarDetailsBean;

    private CigarApplication cigarApplication;
    private MainActivity mainActivity;
    private String searchCigarData="";

    public boolean isLoad=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cigarTypeBean=new CigarTypeInfoBean();
        cigarDetailsBean=new CigarDetailsInfoBean();
        // The cast needs the hosting activity to be MainActivity; any other host makes this line
        // throw ClassCastException.
        mainActivity=(MainActivity) getActivity();
        cigarApplication=(CigarApplication) getActivity().getApplication();
        // The fresh beans made above are replaced here by whatever the application object returns,
        // so these fields end up holding the application's beans.
        cigarTypeBean=cigarApplication.getCigarTypeBean();
        cigarDetailsBean=cigarApplication.getCigarDetailsBean();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView comes from ViewPagerFragment and outlives one view cycle; a kept view still
        // attached to its old container must be removed from it first, because Android refuses to
        // add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cigar, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        dl_nav=(DrawerLayout)rootView.findViewById(R.id.dl_nav);
        mNavView=(NavigationView)rootView.findViewById(R.id.nav_view);
        // Any item closes the drawer, and returning false tells NavigationView not to mark the
        // tapped item as selected.
        mNavView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                dl_nav.closeDrawers();
                return false;
            }
        });

        btn_todiscerncigar=(Button)rootView.findViewById(R.id.btn_todiscerncigar);

        btn_cigarset=(Button)rootView.findViewById(R.id.btn_cigarset);
        btn_cigarset.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Gravity.LEFT opens the drawer anchored to the left edge; the layout's drawer
                // must sit on that side or DrawerLayout finds no drawer to open.
                dl_nav.openDrawer(Gravity.LEFT);
            }
        });



        return rootView;
    }
    @Override
    protected void onFragmentVisibleChange(boolean isVisible){
        super.onFragmentVisibleChange(isVisible);
        // The identify button has no click handler until the page is first shown; after initview
        // sets isLoad, later visibility changes do nothing here.
        if (isVisible&&!isLoad){
            initview();
        }
    }
    public void initview(){
        // isLoad is set before the listener is attached, so the guard in onFragmentVisibleChange
        // holds from the first call on.
        isLoad=true;

        btn_todiscerncigar.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The login state is read at each tap, not when the listener is set up, so a login
                // made after the page loaded is seen.
                if (cigarApplication.getIsLogin()){
                    Intent intent=new Intent(getActivity(), CigarDiscernCamerActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    //搜索雪茄列表请求
    private void SearchCigarRequest(String param){
        List<OkHttpUtils.Param> params=new ArrayList<>();
        // The search text goes as a single form field named param to cigar/queryByLike, sent along
        // with the user's token.
        params.add(new OkHttpUtils.Param("param",param));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryByLike", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The loading dialog is closed first in both callbacks, so it goes away whatever
                // the outcome, including a response that fails to parse.
                LoadingDialog.LoadingDismiss();
                try{
                    JSONObject object=new JSONObject(response);
                    int code=object.getInt("code");
                    if (code==0){
                        // The server's data value is wrapped as {"data": ...} so Gson can map it
                        // onto CigarDetailsInfoBean, whose list sits under data; for example a
                        // data array of two cigars becomes {"data":[…,…]} and opens the result
                        // screen.
                        searchCigarData="{\"data\":"+object.getString("data")+"}";
                        Gson gson=new Gson();
                        CigarDetailsInfoBean cigarDetailsInfoBean=gson.fromJson(searchCigarData,CigarDetailsInfoBean.class);
                        if (cigarDetailsInfoBean.getData().size()>0) {
                            Intent intent = new Intent(getActivity(), ShowDescernCigarActivity.class);
                            Bundle bundle = new Bundle();
                            // The bean travels as a Serializable extra under searchCigar, and
                            // isSearch rides on the same intent.
                            bundle.putSerializable("searchCigar", cigarDetailsInfoBean);
                            intent.putExtras(bundle);
                            intent.putExtra("isSearch",true);
                            startActivity(intent);
                        }
                        else {
                            AlertDialog cigarNullDialog=new AlertDialog.Builder(getActivity())
                                    .setTitle(getResources().getString(R.string.dialog_tip))
                                    .setMessage(getResources().getString(R.string.text_nosearchcigar))
                                    .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A tap that isFastClick reports as fast leaves the
                                            // dialog open; only a slower tap dismisses it.
                                            if (OnMultiClickListener.isFastClick()!=true){
                                                dialog.dismiss();
                                            }

                                        }
                                    })
                                    .create();
                            cigarNullDialog.show();
                        }
                    }else if (code==-1){
                        // getString throws JSONException when the error key is missing; the catch
                        // below only prints the trace, so no toast appears in that case.
                        String error=object.getString("error");
                        if (error.isEmpty()){
                            // Code -1 shows the server's error text, or the generic
                            // parameter-error string when that text is empty; this branch uses the
                            // application instance as the toast context.
                            Toast.makeText(cigarApplication.getInstance(),getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(cigarApplication.getInstance(),error,Toast.LENGTH_LONG).show();
                        }
                    }else if (code==-3){
                        String error=object.getString("error");
                        Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
                        // Code -3 shows the server's message and then calls LogoutAndLogin.
                        cigarApplication.LogoutAndLogin();
                    }else if (code==1001) {
                        Toast.makeText(getActivity(),getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else if (code==1015) {
                        String error=object.getString("error");
                        if (error.isEmpty()){
                            // Code 1015 falls back to a fixed text saying the account has been
                            // frozen when the server sends no error text, and logs the user out
                            // either way.
                            Toast.makeText(getActivity(),"该账号已被冻结",Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }else {
                        // Every other code is handled like -1, but the toast uses the activity as
                        // its context.
                        String error=object.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(getActivity(),getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                // A failed request only shows the short request-failed toast; nothing else
                // changes.
                Toast.makeText(getActivity(),getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        }, params);
    }


    //Banner图片点击事件
    @Override
    public void OnBannerClick(int position) {
        if (OnMultiClickListener.isFastClick()!=true){
            // The position comes from the banner; a fast repeat tap is dropped and nothing is
            // logged.
            Log.i("tag","你点了第"+position+"张轮播图");
        }
    }

    //Banner加载图片
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The context is cast to Activity, so this loader must be given an activity context;
            // images are not loaded once isDestroy reports that activity destroyed.
            if (!BaseActivity.isDestroy((Activity)context)){
                Glide.with(context).load((String)path).into(imageView);
            }

        }
    }

    /**
     * These lifecycle overrides only pass through to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
