/*
 * Shows a cigar's pictures in a vertical list and opens a full-screen viewer when one is tapped.
 * onCreateView inflates the layout once and reuses it. initView builds an ImageWatcherHelper,
 * fills cigarUrlsList from the bean's pictures and binds a CigarDetailImageAdapter over the same
 * list, so adapter positions and viewer indices refer to the same picture. A null cigar shows the
 * empty-state text instead of the list, and the helper is released in onDetach.
 */
package cigar.jjw.com.cigarvip.cigar.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.adapter.CigarDetailImageAdapter;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.imagewatcher.CustomDotIndexProvider;
import cigar.jjw.com.cigarvip.homepage.imagewatcher.CustomLoadingUIProvider;
import cigar.jjw.com.cigarvip.homepage.imagewatcher.GlideSimpleLoader;
import cigar.jjw.com.cigarvip.homepage.imagewatcher.ImageWatcherHelper;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

//雪茄详情图片列表,
public class CigarDetailPictureFragment extends Fragment {
    private View view;
    private RecyclerView recycler_cigardetailpicture;
    private TextView tv_cigardetailpicsnull;
    private ImageWatcherHelper iwHelper;
    private CigarDetailsInfoBean.CigarDetails cigarData;
    /**
     * URIs handed to the image viewer, kept in the same order as the bean's picture list.
     */
    private List<Uri> cigarUrlsList = new ArrayList<>();
    public CigarDetailPictureFragment() {
    }

    public CigarDetailPictureFragment(CigarDetailsInfoBean.CigarDetails cigarData) {
        this.cigarData = cigarData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parentView=(ViewGroup)view.getParent();
            if (parentView!=null){
                parentView.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.fragment_cigar_detail_picture, container, false);
        }
        initView();
        return view;
    }

    private void initView() {
        // A new helper is built on every initView call and wired to Glide loading, a dot page
        // indicator and a custom loading view.
        iwHelper = ImageWatcherHelper.with(getActivity(), new GlideSimpleLoader())
                .setIndexProvider(new CustomDotIndexProvider())
                .setLoadingUIProvider(new CustomLoadingUIProvider());
        if (cigarData == null) {
            tv_cigardetailpicsnull=view.findViewById(R.id.tv_cigardetailpicsnull);
            recycler_cigardetailpicture=view.findViewById(R.id.recycler_cigardetailpicture);
            tv_cigardetailpicsnull.setVisibility(View.VISIBLE);
            recycler_cigardetailpicture.setVisibility(View.GONE);
            return;
        }
        // An empty picture list is replaced on the bean itself by nine entries that share one
        // fixed URL, so in that case the list shown has nine items; getCigarPics must not return
        // null here.
        if (cigarData.getCigarPics().size()<=0) {
            List<CigarDetailsInfoBean.CigarPicsBean> cigarPics = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                CigarDetailsInfoBean.CigarPicsBean cigarPicsBean = new CigarDetailsInfoBean.CigarPicsBean();
                cigarPicsBean.setPicUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1560404138907&di=efed4f07d9f646e65eb2e0b701a22ca3&imgtype=0&src=http%3A%2F%2Fwww.juimg.com%2Ftuku%2Fyulantu%2F140624%2F330896-14062421425967.jpg");
                cigarPics.add(cigarPicsBean);
            }
            cigarData.setCigarPics(cigarPics);
        }
        // Cleared first because initView runs on each onCreateView and would otherwise append the
        // URIs again.
        cigarUrlsList.clear();
        for (int i =0;i<cigarData.getCigarPics().size();i++){
            cigarUrlsList.add(Uri.parse(cigarData.getCigarPics().get(i).getPicUrl()));
        }
        tv_cigardetailpicsnull=view.findViewById(R.id.tv_cigardetailpicsnull);
        recycler_cigardetailpicture=view.findViewById(R.id.recycler_cigardetailpicture);
        if (cigarData.getCigarPics().size()>0){
            tv_cigardetailpicsnull.setVisibility(View.GONE);
            recycler_cigardetailpicture.setVisibility(View.VISIBLE);
        }else {
            tv_cigardetailpicsnull.setVisibility(View.VISIBLE);
            recycler_cigardetailpicture.setVisibility(View.GONE);
        }
        // The host must be a CigarDetail1Activity; any other activity makes this cast throw
        // ClassCastException.
        CigarDetailImageAdapter cigerImageAdapter=new CigarDetailImageAdapter(R.layout.item_postimage, cigarData.getCigarPics(), (CigarDetail1Activity) getActivity());
        recycler_cigardetailpicture.setAdapter(cigerImageAdapter);
        // The kept RecyclerView may still carry the spacing decoration from an earlier call, so
        // the decoration is added only when none is present.
        if (recycler_cigardetailpicture.getItemDecorationCount()==0) recycler_cigardetailpicture.addItemDecoration(new SpaceItemDecoration(5,5,5,5));
        LinearLayoutManager imageLayoutManager=new LinearLayoutManager(getActivity());
        imageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_cigardetailpicture.setLayoutManager(imageLayoutManager);
        cigerImageAdapter.notifyDataSetChanged();
        cigerImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!OnMultiClickListener.isFastClick()) {
                    // The clicked item view is cast to ImageView, so the item_postimage root must
                    // be an ImageView.
                    show((ImageView) view,position);
                }
            }
        });
    }

    /**
     * @param position 被点击图片的位置,这里只展示图片
     */
    private void show(ImageView imageView,int position){
        // Only the tapped position gets a view in the map, while the viewer receives the whole URI
        // list; for example, tapping the third picture stores index 2 with that view.
        SparseArray<ImageView> imageMap = new SparseArray<>();
        imageMap.put(position,imageView);
        iwHelper.show(imageView,imageMap,cigarUrlsList);
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the helper when the fragment leaves its activity; the null check covers a
        // detach before initView ever ran.
        if (iwHelper != null)
            iwHelper.destory();
    }
}
