/*
 * Robolectric tests drive EditorActivity through its frame list, pattern list, effects seek bar,
 * eraser view and layout, with native graphics so pixels can be read back. Each test first puts a
 * solid rgb(200, 100, 50) photo in MainActivity's static selectedBitmap and then builds the
 * activity. Image loading finishes later, so the helpers poll with idleUntil before asserting. The
 * eraser tests share the stroke and touch helpers, which send raw motion events and redraw the
 * view after each one.
 */
package com.syneno.choliphotoframes.activities;

import static android.graphics.Color.*;
import static com.syneno.choliphotoframes.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.view.MotionEvent.*;
import android.widget.*;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.syneno.choliphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;

/** Editor frames, pattern, effects, eraser, and the editor's layout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * The photo goes into the static field before setup(), so the activity built there gets it.
     * Its single colour is the base for the effect sums and the repair check below.
     */
    static EditorActivity editor(int w, int h) {
        MainActivity.selectedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        MainActivity.selectedBitmap.eraseColor(rgb(200, 100, 50));
        return Robolectric.buildActivity(EditorActivity.class).setup().get();
    }

    /**
     * Waits for more than two children because the tests click child 2.
     */
    static RecyclerView list(EditorActivity e, int tool, int id) throws Exception {
        e.findViewById(tool).performClick();
        RecyclerView r = e.findViewById(id);
        idleUntil(() -> r.getChildCount() > 2);
        return r;
    }

    /**
     * A missing drawable gives 0 rather than throwing, so idleUntil can keep polling while Glide
     * is still loading.
     */
    static int corner(ImageView v) {
        Drawable d = v.getDrawable();
        return d == null ? 0 : ((GlideBitmapDrawable) d).getBitmap().getPixel(0, 0);
    }

    // Shows frame i (the frames differ in border colour).
    static void shows(EditorActivity e, int i) throws Exception {
        ImageView f = e.findViewById(R.id.iv_suit_frames);
        // The expected colour is read from the frame asset's own corner pixel, so no frame colour
        // is hard-coded.
        int c = BitmapFactory.decodeStream(e.getAssets().open("suit/" + e.suitNames.get(i))).getPixel(0, 0);
        idleUntil(() -> corner(f) == c);
        assertEquals(c, corner(f));
        assertEquals(i, e.suitIndex);
    }

    /**
     * The wrap steps expect index 2 to be the last frame, so these checks hold only with exactly
     * three frame assets.
     */
    @Test
    public void frames() throws Exception {
        EditorActivity e = editor(40, 30);
        shows(e, e.suitIndex);
        RecyclerView r = list(e, R.id.ll_selected_suit, R.id.rv_suit);
        r.getChildAt(2).performClick();
        shows(e, 2);
        e.previous(r);
        shows(e, 1);
        e.next(r);
        shows(e, 2);
        // past either end the list wraps round
        e.next(r);
        shows(e, 0);
        e.previous(r);
        shows(e, 2);
    }

    @Test
    public void pattern() throws Exception {
        EditorActivity e = editor(40, 30);
        ImageView p = e.findViewById(R.id.iv_suit_pattern);
        RecyclerView r = list(e, R.id.ll_selected_pattern, R.id.rv_pattern);
        // Child 2 is an image pattern, child 1 opens the colour dialog and child 0 opens the
        // source chooser.
        r.getChildAt(2).performClick();
        idleUntil(() -> p.getDrawable() != null);
        assertNotNull(p.getDrawable());
        r.getChildAt(1).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The colour dialog's view is its row of swatches, and child 3 is the fourth swatch.
        View swatch = ((ViewGroup) shadowOf(d).getView()).getChildAt(3);
        swatch.performClick();
        // -1 is DialogInterface.BUTTON_POSITIVE.
        d.getButton(-1).performClick();
        idleUntil(() -> p.getColorFilter() != null);
        int c = ((ColorDrawable) swatch.getBackground()).getColor();
        // PorterDuffColorFilter equality compares both the colour and the mode.
        assertEquals(new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP), p.getColorFilter());
        r.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_gallery).performClick();
        // the pick starts only once storage is granted, and for the pattern, not the photo
        ShadowActivity.PermissionsRequest q = shadowOf(e).getLastRequestedPermission();
        shadowOf(e).clearNextStartedActivities();
        // -1 is PERMISSION_DENIED for each of the two requested permissions, so no pick may start.
        e.onRequestPermissionsResult(q.requestCode, q.requestedPermissions, new int[] {-1, -1});
        assertNull(shadowOf(e).getNextStartedActivityForResult());
        // The grant is set on the application as well as in the results array (zeros, i.e.
        // PERMISSION_GRANTED), so both kinds of permission check see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(q.requestedPermissions);
        e.onRequestPermissionsResult(q.requestCode, q.requestedPermissions, new int[2]);
        ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(60, pick.requestCode);
        File f = writeImage(new File(e.getCacheDir(), "p.png"), 8, 8, BLUE);
        // -1 is RESULT_OK. The picked image replaces the pattern and drops the tint set earlier.
        shadowOf(e).receiveResult(pick.intent, -1, new Intent().setData(Uri.fromFile(f)));
        assertNull(p.getColorFilter());
        assertEquals(BLUE, ((BitmapDrawable) p.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /**
     * The photo is a single colour, so pixel (0,0) stands for the whole image.
     */
    static int px(EditorActivity e) {
        return ((BitmapDrawable) e.multiTouch.getDrawable()).getBitmap().getPixel(0, 0);
    }

    static void is(EditorActivity e, int c) throws Exception {
        idleUntil(() -> px(e) == c);
        assertEquals(c, px(e));
    }

    @Test
    public void effects() throws Exception {
        EditorActivity e = editor(40, 30);
        e.findViewById(R.id.ll_selected_effects).performClick();
        SeekBar s = e.findViewById(R.id.sb_seekbar);
        assertTrue(s.isShown());
        e.findViewById(R.id.brightness).performClick();
        s.setProgress(80);
        // Brightness 80 adds 80 to each channel: 200+80 clamps to 255, 100+80=180, 50+80=130.
        is(e, rgb(255, 180, 130));
        // a new effect first redraws the photo with the old one at 1
        e.findViewById(R.id.contrast).performClick();
        // Brightness replayed at 1 adds 1 to each channel: (201, 101, 51).
        is(e, rgb(201, 101, 51));
        s.setProgress(2);
        // Contrast 2 roughly doubles each channel, and red saturates at 255.
        is(e, rgb(255, 201, 101));
        e.findViewById(R.id.saturation).performClick();
        s.setProgress(2);
        is(e, rgb(255, 82, 0));
    }

    /**
     * Coordinates come in x,y pairs, one pair per pointer, and pointer ids run 0..n-1. The action
     * values are MotionEvent codes: 0 DOWN, 1 UP, 2 MOVE, 261 POINTER_DOWN and 262 POINTER_UP,
     * both for pointer index 1 (5 or 6 plus 1<<8).
     */
    static void touch(View v, int a, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] pp = new PointerProperties[n];
        PointerCoords[] pc = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new PointerProperties();
            pp[i].id = i;
            pc[i] = new PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        // the frame drawn after each event paints the live stroke
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * drawBuffer is set only after the eraser view is ready, so the helper waits for it before
     * returning.
     */
    static EditorActivity.EraserView open(EditorActivity e) throws Exception {
        e.findViewById(R.id.ll_eraser).performClick();
        idleUntil(() -> e.eraserView.drawBuffer != null);
        return e.eraserView;
    }

    // A finger along y 190 edits the band about y 50, 140 px above it.
    static void stroke(View v) {
        touch(v, 0, 20, 190);
        touch(v, 2, 60, 190);
        touch(v, 2, 80, 190);
        touch(v, 1, 80, 190);
    }

    /**
     * Reads alpha at x 50 inside the stroke: 0 means erased, 255 means intact.
     */
    static int at(EditorActivity e, int y) {
        return alpha(e.eraserView.drawBuffer.getPixel(50, y));
    }

    static void tool(EditorActivity e, int id) {
        e.findViewById(id).performClick();
    }

    @Test
    public void eraser() throws Exception {
        EditorActivity e = editor(120, 200);
        EditorActivity.EraserView v = open(e);
        stroke(v);
        // The pixel under the finger stays opaque; only the band offset above it is erased.
        assertEquals(0, at(e, 50));
        assertEquals(255, at(e, 190));
        tool(e, R.id.undo_ll);
        assertEquals(255, at(e, 50));
        tool(e, R.id.redo_ll);
        assertEquals(0, at(e, 50));
        // Repair mode paints the original photo back where the same stroke passes.
        tool(e, R.id.repair_ll);
        stroke(v);
        assertEquals(rgb(200, 100, 50), v.drawBuffer.getPixel(50, 50));
        // undoing the repair replays the erase as drawn
        tool(e, R.id.undo_ll);
        assertEquals(0, at(e, 50));
        tool(e, R.id.zoom_ll);
        touch(v, 0, 50, 50);
        // Two fingers 50 px apart about (75,50) spread to 100 px apart, so the scale doubles and a
        // unit radius maps to 2.
        touch(v, 261, 50, 50, 100, 50);
        touch(v, 2, 25, 50, 125, 50);
        touch(v, 262, 25, 50, 125, 50);
        assertEquals(2, v.imageMatrix.mapRadius(1), 1e-3);
        Bitmap base = e.baseBitmap;
        // Menu item 3 commits the edit: it makes a new base bitmap, shows it and closes the eraser
        // panel.
        e.onOptionsItemSelected(new RoboMenuItem(3));
        assertNotSame(base, e.baseBitmap);
        assertSame(e.baseBitmap, ((BitmapDrawable) e.multiTouch.getDrawable()).getBitmap());
        // the photo as shown: bitmap (50,50) is at (25,50) after the pinch about (75,50)
        assertEquals(0, alpha(e.baseBitmap.getPixel(25, 50)));
        assertEquals(255, alpha(e.baseBitmap.getPixel(75, 100)));
        View panel = e.findViewById(R.id.rl_eraser);
        assertFalse(panel.isShown());
        base = e.baseBitmap;
        // Going back with the eraser open asks for confirmation. Confirming discards the session,
        // keeps the base bitmap and stays in the activity, and only a second back finishes it.
        open(e);
        e.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idleUntil(() -> !panel.isShown());
        assertFalse(panel.isShown());
        assertSame(base, e.baseBitmap);
        assertFalse(e.isFinishing());
        e.onBackPressed();
        assertTrue(e.isFinishing());
    }

    @Test
    public void eraserHistoryRules() throws Exception {
        EditorActivity e = editor(120, 200);
        EditorActivity.EraserView v = open(e);
        stroke(v);
        tool(e, R.id.undo_ll);
        // Switches from undo back to erase mode before the next stroke.
        tool(e, R.id.eraser_ll);
        stroke(v);
        // a new stroke drops what was undone
        tool(e, R.id.redo_ll);
        assertEquals("No record found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, at(e, 50));
        // Menu item 2, once confirmed, restores the whole buffer. Undo then has nothing to undo
        // and shows a second toast.
        e.onOptionsItemSelected(new RoboMenuItem(2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idleUntil(() -> at(e, 50) == 255);
        assertEquals(255, at(e, 50));
        tool(e, R.id.undo_ll);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Passes only if the label fits on one line within the width left after padding, so it is
     * neither wrapped nor clipped.
     */
    static void wholeOnOneLine(View v) {
        TextView t = (TextView) v;
        assertEquals(1, t.getLineCount());
        assertTrue(t.getPaint().measureText(t.getText().toString()) <= t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight());
    }

    /**
     * At mdpi one dp is one pixel, on a 360 by 640 screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void wordsShowWholeAndFrameButtonsStayUnderEraser() throws Exception {
        EditorActivity e = editor(120, 200);
        ViewGroup tools = e.findViewById(R.id.tools);
        for (int i = 0; i < tools.getChildCount(); i++)
            wholeOnOneLine(tools.getChildAt(i));
        tool(e, R.id.ll_selected_image);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        wholeOnOneLine(((ViewGroup) d.findViewById(R.id.ll_select_from_camera)).getChildAt(0));
        wholeOnOneLine(((ViewGroup) d.findViewById(R.id.ll_select_from_gallery)).getChildAt(0));
        d.dismiss();
        // Finds the ">" frame button among the root's children.
        ViewGroup root = (ViewGroup) ((ViewGroup) e.findViewById(android.R.id.content)).getChildAt(0);
        View next = null;
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof Button && ">".equals(((Button) root.getChildAt(i)).getText().toString()))
                next = root.getChildAt(i);
        open(e);
        int[] at = new int[2];
        next.getLocationInWindow(at);
        int frame = e.suitIndex;
        View window = e.getWindow().getDecorView();
        // Taps 10 px inside the button with the eraser open. An unchanged suitIndex shows that the
        // eraser, drawn above it, took the touch.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, at[0] + 10, at[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, 1, at[0] + 10, at[1] + 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(frame, e.suitIndex);
    }
}
