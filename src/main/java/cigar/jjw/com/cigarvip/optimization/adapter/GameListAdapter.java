/*
 * Binds one row per game in a list, showing the title, the start and end dates, the hot number,
 * the first image center-cropped, a status label and a win marker. Every view is set on each bind,
 * so recycled rows carry nothing over from earlier items.
 */
package cigar.jjw.com.cigarvip.optimization.adapter;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class GameListAdapter extends BaseQuickAdapter<GameBean.GameInfo, BaseViewHolder> {

    public GameListAdapter(int layoutResId, List<GameBean.GameInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GameBean.GameInfo item) {
        helper.setText(R.id.tv_gametitle,item.getCigarGame().getTitle());
        // yyyy-MM-dd is formatted in the device's default time zone. format(Object) treats the
        // Long values as epoch milliseconds, and a null Long throws IllegalArgumentException.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Long startTime=item.getCigarGame().getStartDate();
        Long endTime=item.getCigarGame().getEndDate();
        // The text is built as R.string.text_gametime, then the start date, R.string.text_timeto
        // and the end date.
        helper.setText(R.id.tv_gametime,mContext.getResources().getString(R.string.text_gametime)+simpleDateFormat.format(startTime)+mContext.getResources().getString(R.string.text_timeto)+simpleDateFormat.format(endTime));
        // getHotNum returns an object, so a null value makes toString throw.
        helper.setText(R.id.tv_gamepeople,item.getCigarGame().getHotNum().toString());
        ImageView imageView=(ImageView)helper.getView(R.id.img_gamepic);
        List<String> picurl=item.getCigarGame().getGameFileUrl();
        if (!BaseActivity.isDestroy((Activity)mContext)) {
            // Only the first URL is loaded, so a null or empty list throws.
            Glide.with(mContext).load(picurl.get(0)).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imageView);
        }
        TextView tv_gamestatus=(TextView)helper.getView(R.id.tv_gamestatus);
        Log.d("活动状态","-------------item.getCigarGame().getGameStatus()---------"+item.getCigarGame().getGameStatus());
        // Status 2 is in progress, 3 is ended and 4 is text_jiesuanzhong. Any other value clears
        // the text so a recycled row shows no previous status.
        if(item.getCigarGame().getGameStatus()==2){
            tv_gamestatus.setText(mContext.getResources().getString(R.string.text_inprogress));
        }else if(item.getCigarGame().getGameStatus()==3){
            tv_gamestatus.setText(mContext.getResources().getString(R.string.text_theend));
        }else if(item.getCigarGame().getGameStatus()==4){
            tv_gamestatus.setText(mContext.getResources().getString(R.string.text_jiesuanzhong));
        }else{
            tv_gamestatus.setText("");
        }

        // setVisible(false) makes the marker INVISIBLE rather than GONE, so rows with and without
        // a win keep the same layout.
        if(item.isWin()){
            helper.setVisible(R.id.tv_winprize,true);
        }else{
            helper.setVisible(R.id.tv_winprize,false);
        }
    }
}
