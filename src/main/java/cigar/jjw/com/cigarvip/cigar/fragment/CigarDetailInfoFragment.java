/*
 * Fills a cigar detail screen from one CigarDetails object given at construction: names, grade as
 * text and as a read-only rating bar, taste tags, origin, price, size, picture and description.
 * onCreateView inflates the layout once and reuses it on later calls. initView then looks up the
 * widgets and calls addData only when data is present. Taste codes from the data become names by
 * matching them against the taste list held by CigarApplication. An extra tag at the end of the
 * list opens AddCigarTasteActivity for this cigar.
 */
package cigar.jjw.com.cigarvip.cigar.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.AddCigarTasteActivity;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTasteBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

//雪茄详情基础信息
public class CigarDetailInfoFragment extends Fragment {
    /**
     * Inflated root kept across onCreateView calls, so the same widget tree is returned again
     * instead of being inflated anew.
     */
    private View view;
    private SwipeRefreshLayout cigarinfo_srl;
    private NestedScrollView cigarinfo_nsv;
    private ImageView img_cigardetailslogo;
    private TextView tv_cigardetailsname;
    private TextView tv_cigardetailsformalname;
    private TextView tv_cigardetailsscale;
    private RatingBar mRatingBar;
    private TextView tv_notestetextindetail;
    private TagFlowLayout publishcigar_tastetab;
    private TextView tv_cigardetailsPlace;
    private TextView tv_cigardetailsPrice;
    private TextView tv_cigardetailsLength;
    private TextView tv_cigardetailsAspect;
    private ImageView img_cigardetailsPicture;
    private TextView tv_cigardetailscontent;

    private CigarApplication cigarApplication;
    private CigarDetailsInfoBean.CigarDetails cigarData;
    /**
     * cigarData is set through this constructor. The no-argument constructor, which the system
     * also uses when it recreates the fragment, leaves it null, and then no data is shown.
     */
    public CigarDetailInfoFragment(CigarDetailsInfoBean.CigarDetails cigarData) {
        this.cigarData = cigarData;
    }

    public CigarDetailInfoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the kept view is detached from its previous
        // container before it is returned; adding it while still attached would throw
        // IllegalStateException.
        if (view != null) {
            ViewGroup parentView=(ViewGroup)view.getParent();
            if (parentView!=null){
                parentView.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.fragment_cigar_detail_info, container, false);
        }
        // Needs the fragment to be attached so that getActivity() is non-null, and the application
        // object must be a CigarApplication because addData reads the taste list from it.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        initView();
        return view;
    }

    private void initView() {
        cigarinfo_srl=view.findViewById(R.id.cigarinfo_srl);
        // Turns off the pull-to-refresh gesture, so swiping down does nothing on this screen.
        cigarinfo_srl.setEnabled(false);
        cigarinfo_nsv=view.findViewById(R.id.cigarinfo_nsv);
        img_cigardetailslogo=view.findViewById(R.id.img_cigardetailslogo);
        tv_cigardetailsname=view.findViewById(R.id.tv_cigardetailsname);
        tv_cigardetailsformalname=view.findViewById(R.id.tv_cigardetailsformalname);
        tv_cigardetailsscale=view.findViewById(R.id.tv_cigardetailsscale);
        tv_notestetextindetail=view.findViewById(R.id.tv_notestetextindetail);
        publishcigar_tastetab=view.findViewById(R.id.cigardetails_tastetab);
        tv_cigardetailsPlace=view.findViewById(R.id.tv_cigardetailsPlace);
        tv_cigardetailsPrice=view.findViewById(R.id.tv_cigardetailsPrice);
        tv_cigardetailsLength=view.findViewById(R.id.tv_cigardetailsLength);
        tv_cigardetailsAspect=view.findViewById(R.id.tv_cigardetailsAspect);
        img_cigardetailsPicture=view.findViewById(R.id.img_cigardetailsPicture);
        tv_cigardetailscontent=view.findViewById(R.id.tv_cigardetailscontent);
        if (cigarData != null) {
            addData();
        }
    }

    private void addData() {
        // Glide loads start only while BaseActivity.isDestroy reports the host activity alive; a
        // failed logo load shows picholder.
        if (!BaseActivity.isDestroy(getActivity())) {
            Glide.with(this).load(cigarData.getLogoUrl()).apply(RequestOptions.bitmapTransform(new CenterInside()).error(R.drawable.picholder)).into(img_cigardetailslogo);
        }
        tv_cigardetailsname.setText(cigarData.getNickName());
        tv_cigardetailsformalname.setText(cigarData.getGuanName());
        // Keeps the grade up to one digit after the first dot, without rounding: for "4.25"
        // indexOf(".") is 1, so substring(0, 3) gives "4.2".
        String gradeNum = cigarData.getGradeNum().substring(0, cigarData.getGradeNum().indexOf(".") + 2);
        tv_cigardetailsscale.setText(gradeNum);
        mRatingBar=view.findViewById(R.id.cigardetailsscale_ratingBar);
        mRatingBar.setIsIndicator(true);
        // The bar gets the full parsed grade, so "4.25" sets it to 4.25 while the text shows 4.2;
        // the string must parse as a float, or this throws NumberFormatException.
        mRatingBar.setRating(new Float(cigarData.getGradeNum()));
        CigarTasteBean cigarTasteList = cigarApplication.getCigarTasteList();
        List<String> dataList = new ArrayList<>();
        String tasteType = cigarData.getTasteType();
        // A non-null taste string switches to the tag list; the note text is only shown in the
        // else branch.
        if (cigarData.getTasteType()!=null){
            tv_notestetextindetail.setVisibility(View.GONE);
            tv_notestetextindetail.setText(getResources().getString(R.string.text_replenishtaste));
            publishcigar_tastetab.setVisibility(View.VISIBLE);
            // Codes are split on commas with no trimming, so "a, b" yields " b", which matches a
            // ctype only if the stored code has the same leading space.
            String[] tastes = tasteType.split(",");
            // The loop runs one step past the last code, and that extra step (j == tastes.length)
            // appends the add-taste tag.
            for (int j=0;j<=tastes.length;j++){
                if (j<tastes.length){
                    for (int i=0;i<cigarTasteList.getData().size();i++){
                        if (tastes[j].equals(cigarTasteList.getData().get(i).getCtype())){
                            // Each code is checked against every taste entry, but a name is added
                            // only while the list holds 0 to 4 items, so at most five names come
                            // before the final tag, giving at most six tags.
                            if (dataList.size()<=4){
                                dataList.add(cigarTasteList.getData().get(i).getCname());
                            }
                        }
                    }
                }else {
                    dataList.add(getResources().getString(R.string.text_replenishtaste));
                }
            }
            // Each tag is inflated from cigar_smalltv. The tag whose text equals the add-taste
            // string gets the light style and all others get the pink style, so a taste name
            // identical to that string would look the same.
            publishcigar_tastetab.setAdapter(new TagAdapter<String>(dataList) {
                @Override
                public View getView(FlowLayout parent, int position, String tagText) {
                    TextView tv= (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.cigar_smalltv,parent,false);
                    tv.setText(tagText);
                    if(tagText.equals(getResources().getString(R.string.text_replenishtaste))){
                        tv.setBackground(getResources().getDrawable(R.drawable.lightbg));
                        tv.setTextColor(getResources().getColor(R.color.operationtextcolor));
                    }else{
                        tv.setBackground(getResources().getDrawable(R.drawable.pinkbg));
                        tv.setTextColor(getResources().getColor(R.color.white));
                    }
                    return tv;
                }
            });
            publishcigar_tastetab.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Taps that OnMultiClickListener.isFastClick flags are ignored. Only a tap on
                    // the last position starts the activity and consumes the event; any other tap
                    // returns false.
                    if (!OnMultiClickListener.isFastClick()){
                        // The add-taste tag is always the last one.
                        if (position==dataList.size()-1){
                            Intent intent=new Intent(getActivity(), AddCigarTasteActivity.class);
                            // The activity receives this cigar's pkId under the key "ccPkid".
                            intent.putExtra("ccPkid",cigarData.getPkId());
                            startActivity(intent);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }else {
            // Without tastes, the note shows the text_perfecttaste string with the characters at
            // offsets 16 through 20 colored; that string must be at least 21 characters long, or
            // setSpan throws IndexOutOfBoundsException.
            tv_notestetextindetail.setText(getResources().getString(R.string.text_perfecttaste));
            Spannable spannableString = new SpannableString(getResources().getString(R.string.text_perfecttaste));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.search_backgroundcolor));
            spannableString.setSpan(colorSpan, 16, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_notestetextindetail.setText(spannableString);
            publishcigar_tastetab.setVisibility(View.GONE);
        }
        tv_cigardetailsPlace.setText(cigarData.getProduceAddress());
        // Shows the guide price followed directly by the text_EUR string, with no separator added
        // here.
        tv_cigardetailsPrice.setText(cigarData.getGuidePrice()+getResources().getString(R.string.text_EUR));
        tv_cigardetailsLength.setText(cigarData.getLongSize());
        tv_cigardetailsAspect.setText(cigarData.getRoundSize());
        if (!BaseActivity.isDestroy(getActivity())) {
            // The picture shows cigar_loading while it loads and cigar_empty if the load fails,
            // and is scaled with FitCenter.
            RequestOptions options=RequestOptions.bitmapTransform(new FitCenter()).error(R.drawable.cigar_empty).placeholder(R.drawable.cigar_loading);
            Glide.with(this).load(cigarData.getPicUrl()).apply(options).into(img_cigardetailsPicture);
        }
        // Two '#' characters are prepended and drawn transparent, so they take up width and indent
        // the first line of the description while staying invisible; a null content appears as
        // "null" after them.
        SpannableStringBuilder builder=new SpannableStringBuilder("##"+cigarData.getContent());
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.TRANSPARENT);
        builder.setSpan(foregroundColorSpan,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_cigardetailscontent.setText(builder);
    }
    /**
     * These lifecycle overrides only call through to Fragment and add no behavior.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
