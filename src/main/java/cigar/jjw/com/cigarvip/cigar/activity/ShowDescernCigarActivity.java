/*
 * Shows a list of cigars passed in through the launching Intent, either recognition results or
 * search results, depending on the "isSearch" extra. setRootView reads the extras and then calls
 * initView, which binds the received bean's data list to a vertical RecyclerView. The inner
 * adapter reads the activity's isSearch flag on every row. In recognition mode a row shows the
 * type name and a match percentage; in search mode it shows the nick name and guan name. Tapping a
 * row opens CigarDetail1Activity for that item's product ID and cigar type.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.DiscernCigarTypeBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.List;

public class ShowDescernCigarActivity extends BaseActivity {
    /**
     * Replaced in setRootView by the bean from the Intent. Its getData() list feeds the adapter,
     * and the click handler indexes the same list by adapter position, so the two must stay in the
     * same order.
     */
    private CigarDetailsInfoBean accordWithcigar = new CigarDetailsInfoBean();
    private DiscernCigarTypeBean discernCigarType = new DiscernCigarTypeBean();
    private RecyclerView recycle_descigarlist;
    /**
     * Set once in setRootView and read by the adapter's convert for every row, so it must be
     * assigned before initView builds the adapter.
     */
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_show_descern_cigar);
        // Defaults to false when the extra is absent, so recognition mode is the fallback.
        isSearch = getIntent().getBooleanExtra("isSearch",false);
        TextView tv_cigarlisttip = findViewById(R.id.tv_cigarlisttip);
        if(!isSearch){
            // In recognition mode the bean comes under the "descernCigar" key and the tip text
            // stays visible.
            accordWithcigar = (CigarDetailsInfoBean) getIntent().getSerializableExtra("descernCigar");
        }else if(isSearch){
            // In search mode the bean comes under "searchCigar" instead, and the recognition tip
            // is hidden.
            accordWithcigar = (CigarDetailsInfoBean) getIntent().getSerializableExtra("searchCigar");
            tv_cigarlisttip.setVisibility(View.GONE);
        }

        discernCigarType = (DiscernCigarTypeBean) getIntent().getSerializableExtra("discernCigarType");
        // Runs after the extras are read, because initView passes accordWithcigar.getData() to the
        // adapter.
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_descernresult));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled here; other clicks are ignored.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        recycle_descigarlist = findViewById(R.id.recycle_descigarlist);
        DescernCigarQuickAdapter descernCigarQuickAdapter = new DescernCigarQuickAdapter(R.layout.item_cigarbrand, accordWithcigar.getData());
        recycle_descigarlist.setAdapter(descernCigarQuickAdapter);
        // Adds 5 units of spacing on each side of every row.
        recycle_descigarlist.addItemDecoration(new SpaceItemDecoration(5, 5, 5, 5));
        LinearLayoutManager layoutManager = new LinearLayoutManager(ShowDescernCigarActivity.this);
        recycle_descigarlist.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        descernCigarQuickAdapter.notifyDataSetChanged();
        descernCigarQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ShowDescernCigarActivity.this, CigarDetail1Activity.class);
                Gson gson = new Gson();
                // The adapter position indexes accordWithcigar's list directly.
                CigarDetailsInfoBean.CigarDetails cigarDetail = accordWithcigar.getData().get(position);
                String jsonCigarDetails = gson.toJson(cigarDetail);
                // The "cigarDetails" extra carries the fixed marker "descerncigar", not the item's
                // data; the detail screen gets the item through cpkId and cigarType.
                intent.putExtra("cigarDetails", "descerncigar");
                intent.putExtra("cpkId", accordWithcigar.getData().get(position).getPkId());//产品ID
                intent.putExtra("cigarType", cigarDetail.getCigarType());//雪茄ID
                startActivity(intent);
            }
        });
    }

    /**
     * Inner, non-static class so it can read the activity's isSearch flag and resources.
     */
    public class DescernCigarQuickAdapter extends BaseQuickAdapter<CigarDetailsInfoBean.CigarDetails, BaseViewHolder> {

        public DescernCigarQuickAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CigarDetailsInfoBean.CigarDetails item) {
            if (!isSearch) {
                helper.setText(R.id.tv_sigarbrandname, item.getPicTypeName());
                // A percent formatter multiplies by 100 and keeps at most two decimals, so a score
                // of 0.8734 shows as "87.34%" and 0.91 as "91%".
                NumberFormat numberFormat = NumberFormat.getPercentInstance();
                numberFormat.setMaximumFractionDigits(2);
                helper.setText(R.id.tv_sigarbrandname2, getResources().getString(R.string.text_Matchingprobability) + numberFormat.format(item.getScore()));
            } else {
                helper.setText(R.id.tv_sigarbrandname, item.getNickName());
                helper.setText(R.id.tv_sigarbrandname2, item.getGuanName());
            }

            // Skips the logo load once the host activity is destroyed, since Glide rejects a
            // destroyed Activity.
            if (!isDestroy((Activity) mContext)) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CenterInside());
                Glide.with(mContext).load(item.getLogoUrl())
                        .apply(requestOptions)
                        .into((ImageView) helper.getView(R.id.img_cigarbrandpic));
            }
        }
    }
}
