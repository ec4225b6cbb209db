/*
 * Shows one brand's logo, name and description. The brand arrives as a JSON string in the
 * cigarBrandDetails extra. setRootView parses it with Gson into a CigarTypeInfo, and initView then
 * fills the views from that object. The title is a fixed string resource, and the back button is
 * the only click handled.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

/**
 * Function:品牌详情页面
 */
public class CigarBrandDetailsActivity extends BaseActivity {
    private String cigarBrandDetails; //雪茄相关内容
    private CigarTypeInfoBean.CigarTypeInfo myCigarTypeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_cigar_brand_details);
        cigarBrandDetails = getIntent().getStringExtra("cigarBrandDetails");
        // Parsed before initView because every value the views show comes from this object.
        myCigarTypeInfo = new Gson().fromJson(cigarBrandDetails, CigarTypeInfoBean.CigarTypeInfo.class);
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_brandinform));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {  // 返回
            finish();
        }
    }


    private void initView() {
        ImageView img_cigarbranddetailpic = (ImageView) findViewById(R.id.img_cigarbranddetailpic);
        TextView tv_cigarbranddetailname = (TextView) findViewById(R.id.tv_cigarbranddetailname);
        TextView tv_cigarbranddetailname2 = (TextView) findViewById(R.id.tv_cigarbranddetailname2);
        TextView tv_cigarbrandcontent = (TextView) findViewById(R.id.tv_cigarbrandcontent);
        // Glide rejects loads for a destroyed activity, so the logo request is made only while
        // isDestroy(this) is false.
        if (!isDestroy(this)) {
            // One placeholder drawable covers both the loading state and a failed load, and
            // CenterInside scales the logo to fit without cropping.
            Glide.with(this).load(myCigarTypeInfo.getLogoUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterInside()).
                    placeholder(R.drawable.cigarlogo_holder).
                    error(R.drawable.cigarlogo_holder)).into(img_cigarbranddetailpic);
        }
        tv_cigarbranddetailname.setText(myCigarTypeInfo.getBrandName());
        // The second name line is always hidden on this screen.
        tv_cigarbranddetailname2.setVisibility(View.GONE);
        tv_cigarbrandcontent.setText(myCigarTypeInfo.getContent());

    }

}
