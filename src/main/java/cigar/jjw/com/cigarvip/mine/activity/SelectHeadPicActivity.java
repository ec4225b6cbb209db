/*
 * Shows a three-column grid of 27 bundled pictures as avatar choices. setRootView reads the
 * destination path from the "fileLocation" extra, fills picList and builds the grid. Tapping a
 * cell writes that picture as a PNG to the path, sets result code 104 and closes.
 * GridViewQuickAdapter sizes each cell as a square from the window width and loads the image with
 * Glide.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectHeadPicActivity extends BaseActivity {
    private RecyclerView recycler_selecthearpic;
    /**
     * Drawable resource ids; a list position is both the grid cell and the image written when that
     * cell is tapped.
     */
    private List<Integer> picList;
    /**
     * Path supplied by the caller. If the extra is absent this is null, FileOutputStream throws,
     * and the click handler's catch logs it.
     */
    private String fileLocation;
    /**
     * Passed to setResult as the result code, so the opening screen receives 104 when a picture
     * was saved.
     */
    public final int REQUEST_IMAGE_SELECT = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_select_headpic);
        picList=new ArrayList<>();
        fileLocation=getIntent().getStringExtra("fileLocation");
        // picList is filled before the adapter is built over it, so the grid starts with all 27
        // entries without a later refresh.
        addData();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_chooseheadpic));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void addData() {
        picList.add(R.drawable.cohiba);
        picList.add(R.drawable.cuaba);
        picList.add(R.drawable.diplomaticos);
        picList.add(R.drawable.elreydelmundo);
        picList.add(R.drawable.fonseca);
        picList.add(R.drawable.guantanamera);
        picList.add(R.drawable.hoyodemonterrey);
        picList.add(R.drawable.hupmann);
        picList.add(R.drawable.joselpiedra);
        picList.add(R.drawable.juanlopez);
        picList.add(R.drawable.laflordecano);
        picList.add(R.drawable.lagloriacubana);
        picList.add(R.drawable.montecristo);
        picList.add(R.drawable.partagas);
        picList.add(R.drawable.porlarranaga);
        picList.add(R.drawable.punch);
        picList.add(R.drawable.quaidorsay);
        picList.add(R.drawable.quintero);
        picList.add(R.drawable.rafaelgonzalez);
        picList.add(R.drawable.ramonallones);
        picList.add(R.drawable.romeoyjulieta);
        picList.add(R.drawable.saintluisrey);
        picList.add(R.drawable.sanchopanza);
        picList.add(R.drawable.sancristobal);
        picList.add(R.drawable.trinidad);
        picList.add(R.drawable.vegasrobaina);
        picList.add(R.drawable.vegueros);
    }

    private void initView() {
        recycler_selecthearpic = (RecyclerView) findViewById(R.id.recycler_selecthearpic);
        GridViewQuickAdapter headPicAdapter = new GridViewQuickAdapter(R.layout.item_systemhead, picList);
        recycler_selecthearpic.setAdapter(headPicAdapter);
        recycler_selecthearpic.addItemDecoration(new SpaceItemDecoration(5, 5,5, 5));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recycler_selecthearpic.setLayoutManager(gridLayoutManager);

        headPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast requires every listed resource to decode as a BitmapDrawable; this line
                // runs outside the try, so a failure here is not caught.
                Bitmap bitmap= ((BitmapDrawable)getResources().getDrawable(picList.get(position))).getBitmap();
                try {
                    OutputStream outputStream = new FileOutputStream(fileLocation);
                    // PNG is lossless, so the quality value 100 has no effect. An existing file at
                    // fileLocation is overwritten.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                    // The result is set and the screen closed only after the file is written and
                    // closed. Any exception is logged, and the screen stays open with no result.
                    SelectHeadPicActivity.this.setResult(REQUEST_IMAGE_SELECT);
                    finish();
                } catch (Exception e) {
                    Log.e("TAG", "", e);
                }
            }
        });
    }

    public class GridViewQuickAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public GridViewQuickAdapter(int layoutResId, List<Integer> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            // Cells are sized from the window width; for example, 1080 px gives (int)(1080/3.5) =
            // 308 px squares, which fit three per row with the spacing.
            int windowWidth = CigarApplication.getSize(mContext).x;
            FrameLayout frame_systemhead = (FrameLayout) helper.getView(R.id.frame_systemhead);
            //动态设置控件的宽高
            GridLayoutManager.LayoutParams frameparams =(GridLayoutManager.LayoutParams)frame_systemhead.getLayoutParams();
            int frameWidth = (int) (windowWidth/3.5);
            int frameHeight = frameWidth;
            frameparams.width = frameWidth;
            frameparams.height = frameHeight;
            frame_systemhead.setLayoutParams(frameparams);

            ImageView img_systemhead = helper.getView(R.id.img_systemhead);
            // mContext must be an Activity for this cast; the image load starts only when
            // isDestroy reports that activity is still alive, with the default head shown while
            // loading or on error.
            if(!BaseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(item).apply(RequestOptions.bitmapTransform(new CenterInside()).placeholder(R.drawable.icon_defaulthead).error(R.drawable.icon_defaulthead)).into(img_systemhead);
            }
        }
    }

}
