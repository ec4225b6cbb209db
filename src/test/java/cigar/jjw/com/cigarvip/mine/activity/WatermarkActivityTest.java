/*
 * Checks the picture-watermark switch. Turning it on sets the application's static isOpenWaterMark
 * flag and shows the watermark grid. Tapping a grid cell stores a watermark picture in
 * waterMark_pic. Turning the switch off clears the flag and hides the grid.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;

public class WatermarkActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
        // These are static fields, so a value left by an earlier test in the same process would
        // skew the assertions. Both are reset before each run.
        CigarApplication.isOpenWaterMark = false;
        CigarApplication.waterMark_pic = null;
    }

    /** Job: turn the picture watermark on, pick a watermark from the grid, turn it off again. */
    @Test
    public void setTheWatermark() {
        Activity water = launch(WatermarkActivity.class, new Intent());
        Switch sw = water.findViewById(R.id.sw_setwater);
        RecyclerView grid = water.findViewById(R.id.recycler_watermark);
        sw.performClick();
        assertTrue(CigarApplication.isOpenWaterMark);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Row 1 is tapped, not row 0, and after it waterMark_pic has to be set.
        Mine.tapRow(grid, 1);
        assertNotNull(CigarApplication.waterMark_pic);
        sw.performClick();
        assertFalse(CigarApplication.isOpenWaterMark);
        assertEquals(View.GONE, grid.getVisibility());
    }
}
