// Stand-in for Matisse 0.5.x (com.zhihu.matisse.Matisse): the entry point of the image picker.
// No gallery screen is rebuilt here; forResult starts the system's ACTION_GET_CONTENT picker for
// images, and obtainResult reads the picked Uris back from the result Intent.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final WeakReference<Activity> mActivity;
    /** The maxSelectable of the picker started last; the system picker itself knows no limit. */
    static int sMaxSelectable = Integer.MAX_VALUE;

    private Matisse(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    /**
     * The picked items: every Uri of the result's ClipData (several picks), or else its data Uri
     * (a single pick), no more than the picker's maxSelectable.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount() && result.size() < sMaxSelectable; i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(uri);
                }
            }
        }
        if (result.isEmpty() && data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }
}
