/*
 * Shows a list of plain strings, each placed as-is into the tv TextView of the item_string layout,
 * with no click handling.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.content.Context;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.mine.utils.BaseRecyclerAdapter;
import cigar.jjw.com.cigarvip.mine.utils.BaseRecyclerHolder;

import java.util.List;

public class ItemAdapter extends BaseRecyclerAdapter<String> {
    public ItemAdapter(Context context, List<String> items) {
        super(context, R.layout.item_string, items);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, String item, int position) {
        TextView tv = (TextView) holder.getView(R.id.tv);
        tv.setText(item);
    }
}
