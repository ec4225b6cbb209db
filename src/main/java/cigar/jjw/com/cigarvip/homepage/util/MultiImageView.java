/*
 * Shows a list of picture urls as a grid of square cells, three per row and 4 dp apart. setList
 * replaces all children with one Glide-loaded ImageView per url, and each one opens the
 * large-picture viewer at its own index. onMeasure and onLayout both use cellSize, so every child
 * is measured and placed in the same square. The height grows with the row count, and the width is
 * whatever the parent offers.
 */
package cigar.jjw.com.cigarvip.homepage.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cigar.jjw.com.cigarvip.homepage.activity.MainPageBigPictureActivity;
import cigar.jjw.com.cigarvip.homepage.bean.FileUrlsBean;

/**
 * The pictures of a post, answer or game comment in a grid of square cells, three to a row. A
 * tap on a cell opens the pictures large, starting at that one.
 */
public class MultiImageView extends ViewGroup {

    /**
     * Cells per row; cellSize, the row count and each cell's column in onLayout all follow from
     * it.
     */
    private static final int COLUMNS = 3;

    private Context mContext;
    private List<String> mUrls = new ArrayList<>();
    private int mGap;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGap = DensityUtils.dp2px(context, 4);
    }

    /**
     * The context Glide loads with and the viewer is started from.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Shows the pictures: netUrl of each, or picUrl when netUrl is empty.
     */
    public void setList(List<FileUrlsBean> list) {
        removeAllViews();
        mUrls = new ArrayList<>();
        for (FileUrlsBean bean : list) {
            String url = bean.getNetUrl();
            // An empty or missing netUrl falls back to picUrl, so each bean yields exactly one url
            // and the url indexes match the cell indexes.
            if (url == null || url.equals("")) {
                url = bean.getPicUrl();
            }
            mUrls.add(url);
        }
        for (int i = 0; i < mUrls.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MainPageBigPictureActivity(mContext, mUrls.toArray(new String[0]), null, position,
                            new MainBigPictureImageSize(v.getMeasuredWidth(), v.getMeasuredHeight()));
                }
            });
            addView(imageView);
            Glide.with(mContext).load(mUrls.get(i)).centerCrop().into(imageView);
        }
        requestLayout();
    }

    private int cellSize(int width) {
        // This is the width left after padding and the two gaps, split three ways: 1080 px wide
        // with no padding and a 12 px gap gives (1080 - 24) / 3 = 352.
        return (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = Math.max(0, cellSize(width));
        int count = getChildCount();
        // Rounds up: 4 pictures give (4 + 2) / 3 = 2 rows, and 0 pictures give none.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Two rows of 352 px with a 12 px gap need 716 px plus padding; with no pictures only the
        // padding remains.
        int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * cell + (rows - 1) * mGap);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = Math.max(0, cellSize(r - l));
        for (int i = 0; i < getChildCount(); i++) {
            // Index 4 lands in column 1, row 1, so its left and top are both 352 + 12 = 364 px
            // past the padding.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
