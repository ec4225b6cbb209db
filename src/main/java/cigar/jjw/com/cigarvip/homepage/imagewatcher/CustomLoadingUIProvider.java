package cigar.jjw.com.cigarvip.homepage.imagewatcher;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The spinner shown over a picture of the viewer while it loads.
 */
public class CustomLoadingUIProvider {

    public View initialView(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    public void start(View loadView) {
        loadView.setVisibility(View.VISIBLE);
    }

    public void stop(View loadView) {
        loadView.setVisibility(View.GONE);
    }
}
