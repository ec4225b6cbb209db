/*
 * Shows cigars in a ListView styled as a picker wheel. The selected row is drawn larger and in
 * selectedTextColor, framed by lines and fading shades taken from LineConfig. setItems copies the
 * list and scrolls the chosen row to the middle; when a scroll stops, selectMiddleRow selects the
 * row that crosses the vertical middle; a tap selects a row and opens CigarDetail1Activity for it.
 * selectedIndex is shared by the adapter, which colours and sizes rows by it, and by dispatchDraw,
 * which draws around that row only while it is on screen.
 */
package cigar.jjw.com.cigarvip.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.picker.common.LineConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of cigars: each row shows a cigar's nickName over its guanName, the selected
 * row in the selected text colour. When a scroll comes to rest, the row nearest the middle becomes
 * the selected one; a tap selects the row and opens that cigar's detail page.
 */
public class WheelListView extends ListView {
    private static final int UNSELECTED_TEXT_COLOR = 0xFF999999;

    /**
     * The view's own copy of the caller's list; setItems clears and refills it, so later changes
     * to the caller's list are not seen until setItems is called again.
     */
    private final List<CigarDetailsInfoBean.CigarDetails> items = new ArrayList<>();
    private final CigarAdapter adapter = new CigarAdapter();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    /**
     * Starts the detail page; it stays null until setItems, and openDetail then falls back to the
     * view's context.
     */
    private Activity activity;
    /**
     * Position in items of the selected row; it is 0 until setItems or a finished scroll changes
     * it.
     */
    private int selectedIndex;
    private int selectedTextColor = Color.BLACK;
    private LineConfig lineConfig = new LineConfig();

    public WheelListView(Context context) {
        super(context);
        init();
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acting only when the list comes to rest keeps the highlight from jumping from
                // row to row while the list is still moving.
                if (scrollState == SCROLL_STATE_IDLE) {
                    selectMiddleRow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                openDetail(items.get(position));
            }
        });
    }

    /**
     * Shows these cigars with the row at selectedIndex selected. activity starts the detail page.
     */
    public void setItems(List<CigarDetailsInfoBean.CigarDetails> list, int selectedIndex, Activity activity) {
        this.activity = activity;
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged. Before the first layout, both the list height and the
        // row height are 0, so the row is placed at the top.
        setSelectedIndex(selectedIndex);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setLineConfig(LineConfig config) {
        lineConfig = config;
        invalidate();
    }

    private void setSelectedIndex(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Clamps the index into range: with 5 items, 9 becomes 4 and -2 becomes 0.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        adapter.notifyDataSetChanged();
        // The first visible child's height stands in for every row's height; when no child is laid
        // out it is 0.
        int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        // Places the row's top at half of the free space: a 600 px list with 100 px rows gives an
        // offset of 250, which centres the row.
        setSelectionFromTop(selectedIndex, Math.max(0, (getHeight() - rowHeight) / 2));
    }

    private void selectMiddleRow() {
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child whose bounds contain the middle is taken, so when two rows meet
            // exactly at the middle pixel, the upper one wins.
            if (child.getTop() <= middle && child.getBottom() >= middle) {
                int position = getFirstVisiblePosition() + i;
                // An unchanged selection causes no rebind, and positions past the end of items are
                // ignored.
                if (position != selectedIndex && position < items.size()) {
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    private void openDetail(CigarDetailsInfoBean.CigarDetails cigar) {
        // A non-activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK, which is
        // added below.
        Context context = activity != null ? activity : getContext();
        Intent intent = new Intent(context, CigarDetail1Activity.class);
        intent.putExtra("cpkId", cigar.getPkId());
        // The whole cigar goes as JSON, next to its id and type as separate extras.
        intent.putExtra("cigarDetails", new Gson().toJson(cigar));
        intent.putExtra("cigarType", cigar.getCigarType());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The child index is the position minus the first visible position; when the selected row
        // is scrolled out of view, getChildAt returns null and nothing extra is drawn.
        View selected = getChildAt(selectedIndex - getFirstVisiblePosition());
        if (selected == null) {
            return;
        }
        if (lineConfig.isShadowVisible()) {
            // The rows above and below the selected one fade towards the edges.
            shadowPaint.setShader(new LinearGradient(0, 0, 0, selected.getTop(),
                    0xCCFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), selected.getTop(), shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, selected.getBottom(), 0, getHeight(),
                    0x00FFFFFF, 0xCCFFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, selected.getBottom(), getWidth(), getHeight(), shadowPaint);
        }
        if (lineConfig.isVisible()) {
            linePaint.setColor(lineConfig.getColor());
            // The alpha is applied after setColor, because setColor replaces the paint's alpha as
            // well.
            linePaint.setAlpha(lineConfig.getAlpha());
            linePaint.setStrokeWidth(lineConfig.getThick());
            canvas.drawLine(0, selected.getTop(), getWidth(), selected.getTop(), linePaint);
            canvas.drawLine(0, selected.getBottom(), getWidth(), selected.getBottom(), linePaint);
        }
    }

    private class CigarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is a plain TextView built below, so a recycled view can be cast back.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setGravity(Gravity.CENTER);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        getResources().getDisplayMetrics());
                row.setPadding(padding, padding, padding, padding);
            }
            CigarDetailsInfoBean.CigarDetails cigar = items.get(position);
            String guanName = cigar.getGuanName();
            // Gives two lines when guanName is present ("nickName\nguanName"), otherwise nickName
            // alone.
            row.setText(guanName == null || guanName.isEmpty()
                    ? cigar.getNickName() : cigar.getNickName() + "\n" + guanName);
            boolean selected = position == selectedIndex;
            row.setTextColor(selected ? selectedTextColor : UNSELECTED_TEXT_COLOR);
            // Colour and size are set on every bind because rows are recycled; a view reused from
            // the selected row would otherwise keep the large size and colour.
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 15);
            return row;
        }
    }
}
