/*
 * Binds cigar detail pictures as square cells sized to one third of the screen width after side
 * margins. Each cell loads its picture URL with a center crop and a 10% thumbnail, or a
 * placeholder when there is no usable URL. Tapping a picture hands the tapped ImageView and the
 * item's index to CigarDetail1Activity.show.
 */
package cigar.jjw.com.cigarvip.cigar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CigarDetailImageAdapter extends BaseQuickAdapter<CigarDetailsInfoBean.CigarPicsBean, BaseViewHolder> {

    Bitmap bit;
    ImageView imgView;
    final Handler cwjHandler = new Handler();

    /**
     * The host screen, used by the click handler to find the item's index and open the picture
     * viewer.
     */
    private CigarDetail1Activity cigarDetail1Activity;

    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateUI();
        }
    };

    public CigarDetailImageAdapter(int layoutResId, List data, CigarDetail1Activity cigarDetail1Activity) {
        super(layoutResId, data);
        this.cigarDetail1Activity = cigarDetail1Activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CigarDetailsInfoBean.CigarPicsBean item) {
        // The field is overwritten on each bind, so it holds the last bound view. The click
        // handler therefore uses its own view argument v.
        imgView = helper.getView(R.id.img_postitem);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // For example, a 1080 px wide display with 28 dp equal to 84 px gives w = 1080 − 168 =
        // 912, so each cell is 304×304 px.
        int w = display.getWidth() - DensityUtils.dp2px(mContext, 28.0F) * 2;//总宽度-两边的边距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        // Integer division, so any remainder pixels are dropped.
        layoutParams.width = w / 3;//宽度每个item占三分之一
        layoutParams.height = w / 3;//高度每个Item占三分之一
        imgView.setLayoutParams(layoutParams);
        // A null URL, an empty string, or the literal "picUrl" all count as no picture and load
        // the placeholder instead.
        if (item.getPicUrl() != null && !item.getPicUrl().equals("picUrl") && !item.getPicUrl().equals("")) {
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CenterCrop());
                Glide.with(mContext).load(item.getPicUrl())
                        .thumbnail(0.1f)
                        .apply(requestOptions)
                        .into(imgView);
            }
        } else {
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.picholder))
                        .thumbnail(0.1f)
                        .into(imgView);
            }
        }
        imgView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The index comes from the activity's getPosition(item), not from the adapter
                // position.
                cigarDetail1Activity.show((ImageView) v, cigarDetail1Activity.getPosition(item));
            }
        });
    }

    private void updateUI() {
        imgView.setImageBitmap(bit);
    }
}
