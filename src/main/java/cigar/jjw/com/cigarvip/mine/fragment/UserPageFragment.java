/*
 * Only inflates the fragment_userpage layout and keeps no state or logic of its own, so everything
 * this page shows comes from that layout.
 */
package cigar.jjw.com.cigarvip.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cigar.jjw.com.cigarvip.R;

public class UserPageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userpage, container, false);
    }
}
