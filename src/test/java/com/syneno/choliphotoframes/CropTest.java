package com.syneno.choliphotoframes;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.*;

import com.syneno.choliphotoframes.activities.*;
import com.syneno.choliphotoframes.views.CutoutView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;

/** Trace on CutoutView, Done, Feather Yes/No -> EditorActivity with the cut-out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w300dp-h500dp-mdpi")
public class CropTest {
    CropActivity a;
    CutoutView v;

    // A 300x200 photo on a 300 px wide screen: view and photo coordinates are the same.
    @Before
    public void start() throws Exception {
        File f = TestSupport.writeImage(new File(getApplication().getCacheDir(), "p.png"), 300, 200, Color.BLUE);
        MainActivity.selectedImageUri = Uri.fromFile(f);
        MainActivity.selectedBitmap = null;
        a = Robolectric.buildActivity(CropActivity.class).setup().get();
        v = (CutoutView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    // Down at the first point, moves, up at the last.
    void trace(float... p) {
        for (int i = 0; i < p.length; i += 2) {
            int act = i == 0 ? MotionEvent.ACTION_DOWN : i == p.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, p[i], p[i + 1], 0));
        }
    }

    void menu(int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
    }

    // Done, a Feather dialog button; the bitmap EditorActivity gets, or null when none starts.
    Bitmap cut(int button) {
        menu(R.id.crop_done);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        Intent i = shadowOf(getApplication()).getNextStartedActivity();
        if (i == null) return null;
        assertEquals(EditorActivity.class.getName(), i.getComponent().getClassName());
        return MainActivity.selectedBitmap;
    }

    @Test
    public void crop() throws Exception {
        assertEquals(300, v.getWidth());
        menu(R.id.crop_done);
        assertEquals("Please select area to crop", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        trace(10, 10, 100, 10, 10, 100);
        menu(R.id.crop_reset);
        assertTrue(v.getPath().isEmpty());
        for (int b : new int[] {BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            start();
            // Triangle (60,50) (240,50) (60,150): bounds 180x100, its bottom-right half outside.
            trace(60, 50, 150, 50, 240, 50, 60, 150);
            Bitmap c = cut(b);
            assertEquals(180, c.getWidth());
            assertEquals(100, c.getHeight());
            assertEquals(Color.BLUE, c.getPixel(30, 30));
            assertEquals(0, Color.alpha(c.getPixel(175, 95)));
            // Just inside the left edge: soft with Yes (feather), hard with No.
            assertEquals(b == BUTTON_NEGATIVE, c.getPixel(1, 50) == Color.BLUE);
        }
        // a file that is no image closes the screen with a word
        File bad = new File(getApplication().getCacheDir(), "bad.png");
        java.nio.file.Files.write(bad.toPath(), new byte[] {1, 2, 3});
        MainActivity.selectedImageUri = Uri.fromFile(bad);
        a = Robolectric.buildActivity(CropActivity.class).setup().get();
        assertEquals("Failed to load Image", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    // A tap or a straight line encloses no area: the dialog closes the screen, no editor starts.
    @Test
    public void areaLessTraceStartsNoEditor() throws Exception {
        trace(60, 50, 60, 50);
        assertNull(cut(BUTTON_POSITIVE));
        start();
        trace(60, 50, 200, 50);
        assertNull(cut(BUTTON_NEGATIVE));
    }
}
