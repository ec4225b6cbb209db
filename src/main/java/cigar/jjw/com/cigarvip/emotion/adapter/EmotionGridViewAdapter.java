/*
 * Each cell is a square ImageView itemSize pixels wide; emoji cells show the asset picture that
 * EmotionUtils maps from the name and map type, and the last cell shows the delete drawable. Cells
 * handed back as convertView are reused, with only their image set again.
 */
package cigar.jjw.com.cigarvip.emotion.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;

/**
 * One page of the emoji panel: a cell per emoji name, then a delete cell last.
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> emotionNames;
    private int itemSize;
    private int emotionMapType;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemSize, int emotionMapType) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemSize = itemSize;
        this.emotionMapType = emotionMapType;
    }

    @Override
    public int getCount() {
        // One more for the delete cell.
        return emotionNames.size() + 1;
    }

    /**
     * The emoji name of the cell; null for the delete cell.
     */
    @Override
    public String getItem(int position) {
        // Positions 0 to size−1 give names; position size (the delete cell) gives null, so a
        // caller can tell it apart.
        return position < emotionNames.size() ? emotionNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            // A sixth of the cell on each side, e.g. 108 px gives 18 px padding and a 72 px
            // picture area.
            int padding = itemSize / 6;
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The last position is emotionNames.size(); with an empty list the grid holds only the
        // delete cell.
        if (position == getCount() - 1) {
            imageView.setImageResource(R.drawable.emotion_delete);
        } else {
            String path = EmotionUtils.getImgByName(emotionMapType, emotionNames.get(position));
            try {
                // The picture is decoded from assets again each time the cell is bound; nothing is
                // cached.
                InputStream is = context.getAssets().open(path);
                imageView.setImageBitmap(BitmapFactory.decodeStream(is));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageView;
    }
}
