/*
 * Runs the app from its welcome screen to the main screen in a single test, passing the agreement
 * dialog if one shows. It then reads the screen's visible texts and renders its window into a PNG
 * file. It relies on AppTestBase for launching, waiting and following started activities.
 */
package cigar.jjw.com.cigarvip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cigar.jjw.com.cigarvip.login.WelcomeActivity;

/**
 * Starts the app as a user would: WelcomeActivity with the backend stand-in, the agreement accepted,
 * then the main screen; prints what that screen shows and saves target/start.png.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        // On the first start the agreement dialog appears; otherwise the main screen may be
        // started directly, so either condition ends the wait.
        waitUntil("the agreement or the main screen", () -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            // Clicking the dialog's submit view accepts the agreement.
            agreement.findViewById(R.id.commom_submit).performClick();
        }
        waitUntil("the main screen", () -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
        Activity main = follow(welcome);
        // More than 8 visible texts is taken as the sign that the first page has filled with
        // loaded content.
        waitUntil("the first page", () -> visibleTexts(main).size() > 8);
        System.out.println("== " + main.getClass().getSimpleName() + " shows:");
        for (String text : visibleTexts(main)) {
            System.out.println(text);
        }
        View decor = main.getWindow().getDecorView();
        // The decor view's size follows the screen qualifiers set on AppTestBase.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes the draw produce real pixels for the PNG.
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
