package cigar.jjw.com.cigarvip.homepage.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Base of the pages shown in a ViewPager. Subclasses keep their inflated view in rootView and
 * load their data in onFragmentVisibleChange, which runs when the page becomes visible to the
 * user (also right after its view is created if it is the current page) and when it is hidden
 * again.
 */
public abstract class ViewPagerFragment extends Fragment {

    protected View rootView;

    /**
     * Whether onFragmentVisibleChange was last called with true.
     */
    private boolean isFragmentVisible;

    private PopupWindow mPopupWindow;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the hint is only remembered; onViewCreated acts on it.
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A subclass that keeps its own view field still gets one here.
        if (rootView == null) {
            rootView = view;
        }
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        }
    }

    /**
     * Called when the page becomes visible (true) or is hidden (false).
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * Opens (show true) a list of items below the anchor, or closes it. When the list closes the
     * check box is unchecked.
     */
    public void filterTabToggleT(boolean show, View anchor, List<String> items,
                                 AdapterView.OnItemClickListener listener, final CheckBox checkBox) {
        if (!show) {
            hidePopListView();
            return;
        }
        hidePopListView();
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        mPopupWindow = new PopupWindow(listView, anchor.getWidth() > 0 ? anchor.getWidth()
                : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                checkBox.setChecked(false);
            }
        });
        mPopupWindow.showAsDropDown(anchor);
    }

    /**
     * Closes the list opened by filterTabToggleT, if it is showing.
     */
    public void hidePopListView() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
