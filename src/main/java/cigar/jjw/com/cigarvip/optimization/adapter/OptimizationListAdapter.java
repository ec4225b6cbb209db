/*
 * Binds each game to a card that shows its title and a rounded cover image sized from the screen
 * width. The image box keeps the height-to-width ratio of the bundled opt_pic2 drawable, and Glide
 * loads the first remote picture into it. A tap on the cover opens GameDetailActivity for a
 * signed-in user and shows a login prompt otherwise.
 */
package cigar.jjw.com.cigarvip.optimization.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OptimizationListAdapter extends BaseQuickAdapter<GameBean.GameInfo,BaseViewHolder> {

    private CigarApplication cigarApplication;

    public OptimizationListAdapter(int layoutResId, List<GameBean.GameInfo> data,CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication=cigarApplication;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameBean.GameInfo item) {
        helper.setVisible(R.id.tv_optitemtitle,true);
        helper.setText(R.id.tv_optitemtitle,item.getCigarGame().getTitle());

        ImageView img=helper.getView(R.id.img_optitempic);
        // The drawable is decoded on every bind only to read its height-to-width ratio, which each
        // card then copies.
        Bitmap bitmap= BitmapFactory.decodeResource(mContext.getResources(),R.drawable.opt_pic2);
        int bwidth=bitmap.getWidth();
        int bheight=bitmap.getHeight();
        float bilv=(float) bheight/(float)bwidth;
        Point point= CigarApplication.getSize(mContext);
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)img.getLayoutParams();
        // On a screen 1080 pixels wide the box is (int)(1080/3.6)=300 wide; with a ratio of 0.75
        // it is (int)(300*0.75)=225 high.
        params.width=(int)(point.x/3.6);
        params.height=(int)(params.width*(bilv));
        params.setMargins(10,10,10,10);
        img.setLayoutParams(params);

        // Only the first URL becomes the cover, so the list must hold at least one entry.
        List<String> pics=item.getCigarGame().getGameFileUrl();
        // The load is skipped once the hosting activity is destroyed, because Glide throws for
        // such an activity.
        if(!BaseActivity.isDestroy((Activity) mContext)) {
            // Rounds the corners by 20 pixels, shows the placeholder while loading, and requests a
            // 10% thumbnail first.
            RequestBuilder builder=Glide.with(mContext).load(pics.get(0)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)).placeholder(mContext.getResources().getDrawable(R.drawable.picholder))).thumbnail(0.1f);
            ((RequestBuilder) builder.override((int) (point.x / 2.6), (int) (params.width * (bilv)))).into(img);
        }
        img.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Login state is checked when the cover is tapped; the detail screen gets the
                // game's key as "gpkId" and its status as "gameStatus".
                if(cigarApplication.getIsLogin()) {
                    Intent intent = new Intent(mContext, GameDetailActivity.class);
                    intent.putExtra("gpkId", item.getCigarGame().getPkId());
                    intent.putExtra("gameStatus", item.getCigarGame().getGameStatus());
                    mContext.startActivity(intent);
                }else{
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
