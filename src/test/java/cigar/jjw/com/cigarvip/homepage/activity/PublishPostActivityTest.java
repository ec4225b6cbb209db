package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.MainActivity;

public class PublishPostActivityTest extends AppTestBase {

    /** Job: 发动态 with two pictures, uploaded through the host's own media store; the server keeps the post with both. */
    @Test
    public void publishAPostWithTwoPictures() throws Exception {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        main.findViewById(R.id.ab_publishpost).performClick();
        Activity publish = follow(main);
        ((EditText) publish.findViewById(R.id.et_publishpost_content)).setText("两支新到的雪茄");
        RecyclerView grid = publish.findViewById(R.id.gridView_publishpost);
        cigar.jjw.com.cigarvip.cigar.Screens.pick(publish, grid.findViewHolderForAdapterPosition(0).itemView,
                cigar.jjw.com.cigarvip.cigar.Screens.picture("a.jpg"), cigar.jjw.com.cigarvip.cigar.Screens.picture("b.jpg"));
        pause();
        publish.findViewById(R.id.title_rightTv).performClick();
        waitToast(R.string.text_publishsuccess);
        JsonObject post = server.state.where("posts", "upkId", "1", "content", "两支新到的雪茄").get(0);
        assertEquals(2, post.getAsJsonArray("fileUrls").size());
        assertEquals(2, server.state.files.size());
    }
}
