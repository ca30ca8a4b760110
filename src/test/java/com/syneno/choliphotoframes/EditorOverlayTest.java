/*
 * Drives EditorActivity with synthetic clicks and touch events. Each test first puts a 100x100
 * bitmap in MainActivity's static slot, and overlays are found as new children of the image
 * container. Stickers are added from the list, moved, scaled by a corner handle and removed by
 * their delete handle. Text goes through a dialog with colour and spinner choices, and a menu item
 * locks the photo against dragging.
 */
package com.syneno.choliphotoframes;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.syneno.choliphotoframes.activities.*;
import com.syneno.choliphotoframes.stickers.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

/** Stickers, text and the photo lock in EditorActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorOverlayTest {
    EditorActivity e;
    ViewGroup box;

    @Before
    public void setUp() {
        MainActivity.selectedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        e = Robolectric.buildActivity(EditorActivity.class).setup().get();
        box = e.findViewById(R.id.image_container);
    }

    /**
     * Idles the main looper after the click so work the click posts has run before the test
     * checks.
     */
    void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean touch(View v, int act, float x, float y) {
        return v.dispatchTouchEvent(obtain(0, 0, act, x, y, 0));
    }

    static void drag(View v, float x, float y, float x2, float y2) {
        touch(v, ACTION_DOWN, x, y);
        touch(v, ACTION_MOVE, x2, y2);
        touch(v, ACTION_UP, x2, y2);
    }

    @Test
    public void sticker() {
        click(e.findViewById(R.id.ll_selected_sticker));
        // The new sticker is appended, so its index is the child count before adding.
        int n = box.getChildCount();
        click(((RecyclerView) e.findViewById(R.id.rv_stickers)).getChildAt(0));
        StickerView s = (StickerView) box.getChildAt(n);
        // The 96 px sticker starts centred, its delete handle at the top-left corner (x, y).
        float x = (s.getWidth() - 96) / 2f, y = (s.getHeight() - 96) / 2f;
        drag(s, x + 48, y + 48, x + 148, y + 48);
        // After the centre is dragged 100 px right, the sticker no longer takes a down at its old
        // corner, so it moved.
        assertFalse(touch(s, ACTION_DOWN, x, y));
        // Bottom-right handle twice as far from the centre: twice the size, top-left at (x+52, y-48).
        drag(s, x + 196, y + 96, x + 244, y + 144);
        click(e.findViewById(R.id.ll_selected_suit));
        touch(s, ACTION_DOWN, x + 52, y - 48);
        // After the suit option is chosen, a first down on the delete handle leaves the sticker
        // attached; only the second removes it.
        assertSame(box, s.getParent());
        touch(s, ACTION_DOWN, x + 52, y - 48);
        assertNull(s.getParent());
    }

    @Test
    public void text() {
        int n = box.getChildCount();
        click(e.findViewById(R.id.ll_selected_text));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_text)).setText("Hi");
        click(d.findViewById(R.id.btn_color));
        AlertDialog p = ShadowAlertDialog.getLatestAlertDialog();
        // The fifth child of the colour picker's view; the green-pixel count below shows it draws
        // green.
        click(((ViewGroup) shadowOf(p).getView()).getChildAt(4));
        click(p.getButton(AlertDialog.BUTTON_POSITIVE));
        ((Spinner) d.findViewById(R.id.sp_spinner)).setSelection(1);
        click(d.findViewById(R.id.cv_ok));
        View t = box.getChildAt(n);
        assertTrue(t instanceof TextStickerView);
        Bitmap b = Bitmap.createBitmap(t.getWidth(), t.getHeight(), Bitmap.Config.ARGB_8888);
        t.draw(new Canvas(b));
        // Counts pure green pixels in a drawing of the text view; more than 20 shows the coloured
        // text was rendered.
        int green = 0;
        for (int i = 0; i < b.getWidth(); i++)
            for (int j = 0; j < b.getHeight(); j++)
                if (b.getPixel(i, j) == Color.GREEN) green++;
        assertTrue(green > 20);
        click(e.findViewById(R.id.ll_selected_text));
        d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.cv_cancle));
        assertFalse(d.isShowing());
        // Cancel on the second dialog adds nothing, so only the first text view remains.
        assertEquals(n + 1, box.getChildCount());
    }

    @Test
    public void lock() {
        ImageView m = e.findViewById(R.id.iv_suit_image);
        drag(box, 20, 20, 50, 40);
        // Copied so the later compare is against these values, not against the view's own matrix
        // object.
        Matrix moved = new Matrix(m.getImageMatrix());
        float[] v = new float[9];
        moved.getValues(v);
        // A drag of (30, 20) gives exactly that translation, so the matrix had none before.
        assertEquals(30, v[Matrix.MTRANS_X], 0);
        assertEquals(20, v[Matrix.MTRANS_Y], 0);
        // Menu item 0 locks the photo; the same drag then leaves the matrix unchanged.
        e.onOptionsItemSelected(new RoboMenuItem(0));
        drag(box, 20, 20, 50, 40);
        assertEquals(moved, m.getImageMatrix());
    }
}
