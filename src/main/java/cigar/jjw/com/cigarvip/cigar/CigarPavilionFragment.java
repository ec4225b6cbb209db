/*
 * Shows a brand carousel page inside a pager. onCreate takes the brand list from the application
 * object. The layout is inflated once and reused each time the view is recreated, and the carousel
 * is filled only the first time the fragment becomes visible. Centering a brand shows its names
 * and description below the carousel, and clicking the centered brand opens its class list. The
 * side drawer offers put-in, search and placeholder entries, and the application's login flag
 * decides whether an action goes ahead or routes to login.
 */
package cigar.jjw.com.cigarvip.cigar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarClassActivity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDiscernCamerActivity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarUserPutInActivity;
import cigar.jjw.com.cigarvip.cigar.adapter.CigarPavilionBrandAdapter;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.azoft.carousellayoutmanager.DefaultChildSelectionListener;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class CigarPavilionFragment extends ViewPagerFragment {

    private RecyclerView rcy_cigarbrand;
    private TextView tv_brandzhname,tv_brandenname,tv_branddetail;
    private Button btn_todiscerncigar,btn_putin;
    /**
     * Set by initview so the carousel is built once, on first visibility, and not again on later
     * page switches.
     */
    private boolean isLoad = false;
    private CigarPavilionBrandAdapter adapter;
    private CigarApplication cigarApplication;
    /**
     * Brand list behind both the adapter and the text views; the order of getData() matches the
     * carousel's adapter positions.
     */
    private CigarTypeInfoBean cigarTypeBean;
    private List<Bitmap> bitmapLogos = new ArrayList<>();

    private DrawerLayout dl_nav;

    private NavigationView mNavView;

    public CigarPavilionFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cigarTypeBean = new CigarTypeInfoBean();
        cigarApplication = (CigarApplication) getActivity().getApplication();
        // The application's shared brand bean replaces the fresh instance, so this fragment reads
        // the same list object the application holds.
        cigarTypeBean = cigarApplication.getCigarTypeBean();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView survives across onCreateView calls; a reused view still attached to its old
        // parent must be detached first, or attaching it again throws IllegalStateException.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_cigar_pavilion, container, false);
        }

        // Lookups run on every call, so the fields and listeners are set from whichever root view
        // is returned, new or reused.
        btn_todiscerncigar = rootView.findViewById(R.id.btn_todiscerncigar);
        rcy_cigarbrand = rootView.findViewById(R.id.rcy_cigarbrand);
        tv_brandzhname = rootView.findViewById(R.id.tv_brandzhname);
        tv_brandenname = rootView.findViewById(R.id.tv_brandenname);
        tv_branddetail = rootView.findViewById(R.id.tv_branddetail);
        btn_putin = rootView.findViewById(R.id.btn_putin);
        dl_nav = rootView.findViewById(R.id.dl_nav);
        mNavView = rootView.findViewById(R.id.nav_view);

        //设置菜单列表项
        mNavView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent;
                dl_nav.closeDrawers();
                // Every branch closes the drawer. The put-in entry opens the put-in screen only
                // when the user is logged in; otherwise it opens login, tagged with MainFragment
                // as its origin.
                switch (item.getItemId()) {
                    case R.id.nav_cigarruku:
                        if (cigarApplication.getIsLogin()) {
                            intent = new Intent(getActivity(), CigarUserPutInActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("fromActivity", "MainFragment");
                            startActivity(intent);
                        }
                        dl_nav.closeDrawers();
                        break;
                    case R.id.nav_cigarseatch:
                        dl_nav.closeDrawers();
                        break;
                    case R.id.nav_cigarofnotguba:
                    case R.id.nav_cigarwanshan:
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getResources().getString(R.string.dialog_tip))
                                .setMessage("数据正在补充中……")
                                .setPositiveButton(getResources().getString(R.string.text_confirm), null)
                                .show();
                        dl_nav.closeDrawers();
                        break;
                }
                // Returning false leaves the tapped item unhighlighted in the navigation view.
                return false;
            }
        });

        // The put-in button only reveals the left drawer; the put-in screen itself is reached
        // through the drawer menu.
        btn_putin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dl_nav.openDrawer(Gravity.LEFT);
            }
        });

        return rootView;
    }

    /**
     * fragment第一次可见时加载数据
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only the first visible transition builds the carousel; later ones do nothing because
        // initview sets isLoad.
        if (isVisible && !isLoad) {
            initview();//加载数据
        }
    }

    public void initview() {

        isLoad = true;
        // An empty list triggers one more read from the application, so the bean it holds at this
        // moment is used.
        if (cigarTypeBean.getData().size() <= 0) {
            cigarTypeBean = cigarApplication.getCigarTypeBean();
        }
        //初始化视图内容
        btn_todiscerncigar.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    Intent intent = new Intent(getActivity(), CigarDiscernCamerActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity()
                            , getResources().getString(R.string.text_pleaselogin)
                            , Toast.LENGTH_LONG).show();
                }
            }
        });
        // Existing children are cleared before the new adapter and layout manager are attached.
        rcy_cigarbrand.removeAllViews();
        adapter = new CigarPavilionBrandAdapter(R.layout.item_cigarpavilion, cigarTypeBean.getData());
        // Horizontal carousel; the true flag makes the layout circular, so it wraps from the last
        // brand back to the first.
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        rcy_cigarbrand.setAdapter(adapter);
        rcy_cigarbrand.setLayoutManager(layoutManager);
        rcy_cigarbrand.setHasFixedSize(true);

        // enable zoom effect
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        // Snaps the nearest item to the center when scrolling stops, which in turn fires the
        // center-change listener below.
        rcy_cigarbrand.addOnScrollListener(new CenterScrollListener());
        if (null != bitmapLogos && bitmapLogos.size() > 0) {
            layoutManager.setMaxVisibleItems(bitmapLogos.size());
        }
        DefaultChildSelectionListener.initCenterItemListener(new DefaultChildSelectionListener.OnCenterItemClickListener() {
            @Override
            public void onCenterItemClicked(@NonNull final RecyclerView recyclerView, @NonNull final CarouselLayoutManager carouselLayoutManager, @NonNull final View v) {
                // isFastClick drops rapid repeat taps. The position check skips any child whose
                // layout position has no list entry, for example position 5 when there are 5
                // brands.
                if (!OnMultiClickListener.isFastClick()) {
                    if (cigarApplication.getIsLogin()) {//判断用户是否登录
                        final int position = recyclerView.getChildLayoutPosition(v);
                        if (position < cigarTypeBean.getData().size()) {
                            String brandPkId = cigarTypeBean.getData().get(position).getPkId();
                            Intent intent = new Intent(getActivity(), CigarClassActivity.class);
                            // The class screen receives the brand pkId, and the brand's nickname
                            // under the key brandName.
                            intent.putExtra("brandPkId", brandPkId);
                            intent.putExtra("brandName", cigarTypeBean.getData().get(position).getNickName());
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("fromActivity", "MainFragment");
                        startActivity(intent);
                    }
                }
            }
        }, rcy_cigarbrand, layoutManager);

        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int adapterPosition) {
                // -1 means no item is centered. The loop writes the texts only when
                // adapterPosition lies in 0..size-1, so with 3 brands a position of 3 changes
                // nothing.
                if (-1 != adapterPosition) {
                    for (int i = 0; i < cigarTypeBean.getData().size(); i++) {
                        if (i == adapterPosition) {
                            tv_brandzhname.setText(cigarTypeBean.getData().get(adapterPosition).getBrandName());
                            tv_brandenname.setText(cigarTypeBean.getData().get(adapterPosition).getNickName());
                            tv_branddetail.setText(cigarTypeBean.getData().get(adapterPosition).getContent());
                        }
                    }
                }
            }
        });
    }

    /**
     * Only delegates to the superclass; the application reference is taken later, in onCreate.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


}
