/*
 * Binds a grid of games, each cell showing a title and the game's first image with rounded
 * corners. Tapping the image opens GameDetailActivity with the game's pk id and status, but only
 * if the application reports a logged-in user. Otherwise a toast asks the user to log in.
 */
package cigar.jjw.com.cigarvip.optimization.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GameGridAdapter extends BaseQuickAdapter<GameBean.GameInfo, BaseViewHolder> {
    private CigarApplication cigarApplication;

    public GameGridAdapter(int layoutResId, List<GameBean.GameInfo> data, CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication=cigarApplication;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GameBean.GameInfo item) {
        helper.setText(R.id.tv_optitemtitle,item.getCigarGame().getTitle());
        ImageView imageView=(ImageView)helper.getView(R.id.img_optitempic);
        // Only the first URL is used. A null list throws here, and an empty list throws
        // IndexOutOfBoundsException, so each game needs at least one image URL.
        List<String> picurl=item.getCigarGame().getGameFileUrl();
        if (!BaseActivity.isDestroy((Activity)mContext)) {
            // Glide.with throws for a destroyed activity, hence the guard above.
            // RoundedCorners(20) is a radius in pixels, and thumbnail(0.2f) first shows a load at
            // a fifth of the size.
            Glide.with(mContext)
                    .load(picurl.get(0))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))
                            .placeholder(mContext.getResources().getDrawable(R.drawable.picholder)))
                    .thumbnail(0.2f)
                    .into(imageView);
        }
        helper.setVisible(R.id.tv_optitemtitle,true);

        // The listener is reset on every bind and captures this row's item, so a recycled cell
        // never opens a game from an earlier bind.
        imageView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Login is checked at tap time, so logging in after the list is shown takes effect
                // without a rebind.
                if(cigarApplication.getIsLogin()) {
                    Intent intent = new Intent(mContext, GameDetailActivity.class);
                    intent.putExtra("gpkId", item.getCigarGame().getPkId());
                    intent.putExtra("gameStatus", item.getCigarGame().getGameStatus());
                    mContext.startActivity(intent);
                }else{
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
