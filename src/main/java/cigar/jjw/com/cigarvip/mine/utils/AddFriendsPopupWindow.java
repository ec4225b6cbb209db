/*
 * Shows a full-width popup with scan, QR code, search and cancel buttons. The constructor stores
 * the three caller listeners and then calls Init. Init inflates dialog_addfriend, wires each
 * button, and sets the popup's size, focus and transparent background. Cancel dismisses the popup,
 * and so does a touch released above the ll_pop view.
 */
package cigar.jjw.com.cigarvip.mine.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

public class AddFriendsPopupWindow extends PopupWindow{

    private static final String TAG = "PhotoPopupWindow";
    private Context mContext;
    private View mView;
    private View.OnClickListener searchListener,mQrCodeListener,mScanListener;

    /**
     * The listeners must be stored before Init runs, because Init hands these fields straight to
     * the buttons. A null listener leaves its button with no click handler.
     */
    public AddFriendsPopupWindow(Activity context,
                               View.OnClickListener searchListener,
                               View.OnClickListener qrCodeListener,
                               View.OnClickListener scanListener) {
        super(context);
        this.mContext = context;
        this.searchListener = searchListener;
        this.mQrCodeListener = qrCodeListener;
        this.mScanListener = scanListener;
        Init();
    }

    /**
     * 加载布局
     */
    private void Init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_addfriend, null);
        Button btnScan = (Button) mView.findViewById(R.id.morebtn_scan);
        Button btnQrCode = (Button) mView.findViewById(R.id.morebtn_myqrcode);
        Button btnCancel = (Button) mView.findViewById(R.id.icon_btn_cancel);
        Button btnSearch = (Button) mView.findViewById(R.id.morebtn_search);

        btnScan.setOnClickListener(mScanListener);
        btnQrCode.setOnClickListener(mQrCodeListener);
        // Cancel needs no caller listener; it only closes this popup.
        btnCancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        btnSearch.setOnClickListener(searchListener);
        this.setContentView(mView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take input focus from the window beneath it.
        this.setFocusable(true);
        // The transparent background leaves only the inflated layout visible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top edge of ll_pop is the dismiss boundary, and event.getY() is measured
                // from mView's top. For example, a release at y 100 with ll_pop's top at 300
                // counts as above the panel and closes the popup.
                int height = mView.findViewById(R.id.ll_pop).getTop();
                int y = (int) event.getY();
                // Only the release is checked, so pressing or dragging outside the panel does not
                // close the popup until the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes each touch that reaches this listener, including touches
                // on the panel that do not dismiss.
                return true;
            }
        });

    }
}
