/*
 * Lets the user switch the watermark on or off and pick its image, storing both in static fields
 * of CigarApplication that other screens can read. A spinner and a switch each write
 * isOpenWaterMark and show or hide the image grid, but neither updates the other's displayed
 * state. The grid holds integer markers: 1 stands for the saved QR nickname image file, and the
 * rest are drawable ids. Tapping a cell decodes that image into the Bitmap kept in waterMark_pic.
 * setRootView fills pic_waterList before calling initView, which the adapter needs.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 水印设置
 */
public class WatermarkActivity extends BaseActivity {
    private Spinner spinner_setwater;
    private String[] openCloseItem;
    private String setmessage_watermark;
    private Switch sw_setwater;
    private RecyclerView recycler_watermark;
    //水印图片，1 表示本地保存的二维码昵称图片
    private int[] waterPicRes = {1, R.drawable.list_loading1, R.drawable.list_loading2, R.drawable.list_loading3
            , R.drawable.list_loading4, R.drawable.list_loading5, R.drawable.list_loading6, R.drawable.list_loading7, R.drawable.list_loading8};
    /**
     * Boxed copy of waterPicRes in the same order, because the adapter takes a List.
     */
    private List<Integer> pic_waterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_watermark);

        for (int i = 0; i < waterPicRes.length; i++) {
            pic_waterList.add(waterPicRes[i]);
        }

        // Position 0 must stay "open" and 1 "close", since the spinner selection and its listener
        // depend on this order.
        openCloseItem = new String[]{getResources().getString(R.string.text_open), getResources().getString(R.string.text_close)};
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_watermarkset));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        recycler_watermark = (RecyclerView) findViewById(R.id.recycler_watermark);


        // Each entry is shown through the tv_spinnertextview view inside item_spinnertextview.
        ArrayAdapter<String> openCloseAdapter = new ArrayAdapter<>(this, R.layout.item_spinnertextview, R.id.tv_spinnertextview, openCloseItem);
        spinner_setwater = (Spinner) findViewById(R.id.spinner_setwater);
        spinner_setwater.setAdapter(openCloseAdapter);
        // Index 0 is "open" and 1 is "close", matching the order of openCloseItem.
        if (CigarApplication.isOpenWaterMark) {
            spinner_setwater.setSelection(0);
        } else {
            spinner_setwater.setSelection(1);
        }


        sw_setwater = (Switch) findViewById(R.id.sw_setwater);
        // Set before the listener is attached, so this initial state does not change
        // CigarApplication.isOpenWaterMark.
        sw_setwater.setChecked(CigarApplication.isOpenWaterMark);
        sw_setwater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CigarApplication.isOpenWaterMark = true;
                    recycler_watermark.setVisibility(View.VISIBLE);
                } else {
                    recycler_watermark.setVisibility(View.GONE);
                    CigarApplication.isOpenWaterMark = false;
                }
            }
        });


        spinner_setwater.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes openCloseItem, the same array the adapter shows.
                setmessage_watermark = openCloseItem[position];
                // Compares the selected text rather than the position. Any change to openCloseItem
                // must keep these two strings.
                if (setmessage_watermark.equals(getResources().getString(R.string.text_open))) {
                    CigarApplication.isOpenWaterMark = true;
                    recycler_watermark.setVisibility(View.VISIBLE);
                } else if (setmessage_watermark.equals(getResources().getString(R.string.text_close))) {
                    recycler_watermark.setVisibility(View.GONE);
                    CigarApplication.isOpenWaterMark = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Cells are built by the inner adapter from the markers in pic_waterList.
        WaterImageQuickAdapter watermark_adapter = new WaterImageQuickAdapter(R.layout.item_watermark, pic_waterList);
        recycler_watermark.setAdapter(watermark_adapter);
        recycler_watermark.addItemDecoration(new SpaceItemDecoration(5, 5, 5, 5));
        // Four columns, so the nine entries form three rows of 4, 4 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);// 设置 recyclerview 布局方式为竖向流式布局
        recycler_watermark.setLayoutManager(gridLayoutManager);
        watermark_adapter.notifyDataSetChanged();

        //给RecyclerView中的item增加了点击监听
        watermark_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes pic_waterList, which has the same order as waterPicRes.
                // Marker 1 is the saved QR nickname image that the first cell shows.
                CigarApplication.waterMark_pic = pic_waterList.get(position) == 1
                        ? BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "MyQR" + File.separator + "myNickName.png")
                        : BitmapFactory.decodeResource(getResources(), pic_waterList.get(position));
            }
        });
    }


    /**
     * Binds each marker to a thumbnail. Marker 1 loads myNickName.png from the MyQR folder on
     * external storage, and any other value loads as a drawable resource. Each load is skipped
     * when isDestroy returns true for the hosting activity. Otherwise Glide shows picholder while
     * loading, fits the image with CenterInside and first shows a thumbnail at 0.1 of full size.
     */
    public class WaterImageQuickAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        public WaterImageQuickAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer bean) {
            ImageView img_wateritem = helper.getView(R.id.img_wateritem);
            if (bean == 1) {
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "MyQR", "myNickName.png");
                if (!isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(file)
                            .apply(RequestOptions
                                    .bitmapTransform(
                                            new CenterInside())
                                    .placeholder(R.drawable.picholder))
                            .thumbnail(0.1f).into(img_wateritem);
                }
            } else {
                if (!isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(getResources().getDrawable(bean))
                            .apply(RequestOptions.bitmapTransform(
                                    new CenterInside())
                                    .placeholder(R.drawable.picholder))
                            .thumbnail(0.1f).into(img_wateritem);
                }
            }

        }
    }

}
