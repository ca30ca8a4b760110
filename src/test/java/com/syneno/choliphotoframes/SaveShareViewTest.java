/*
 * Covers the screens after editing: saving from EditorActivity, the share screen, the creations
 * list and the image viewer, all working on files in the app directory. Helpers write 30x20 red
 * PNGs there and start activities with an intent, idling the main looper so posted work is done.
 * They also read the page counter, click a wallpaper button and read the bitmap Robolectric's
 * WallpaperManager received, and answer the delete dialog. The FileProvider cache is reset before
 * each test because shared files go out as content Uris.
 */
package com.syneno.choliphotoframes;

import static com.syneno.choliphotoframes.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.choliphotoframes.activities.*;
import com.syneno.choliphotoframes.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Save, share screen, my creations, image viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareViewTest {
    @Before
    public void reset() throws Exception {
        resetFileProvider();
    }

    static File dir() {
        return AppUtils.getAppDirectory(RuntimeEnvironment.getApplication());
    }

    /**
     * Every test image is 30 px wide, which is the wallpaper width the tests expect.
     */
    static String png(String name) throws Exception {
        return writeImage(new File(dir(), name), 30, 20, Color.RED).getPath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /**
     * POS picks the start page and LIST gives the file paths, as the viewer reads them.
     */
    static Intent viewer(int pos, String... paths) {
        return new Intent().putExtra("POS", pos).putStringArrayListExtra("LIST", new ArrayList<>(java.util.Arrays.asList(paths)));
    }

    static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.counter)).getText().toString();
    }

    static Bitmap wallpaper(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /**
     * Idled first so the RecyclerView has laid out its rows after a change to the list.
     */
    static RecyclerView rows(Activity a) {
        idle();
        return a.findViewById(R.id.recyclerCreation);
    }

    static void confirm(Activity a, boolean yes) {
        a.findViewById(R.id.creationdelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void saveWritesPngAndOpensShare() {
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        MainActivity.selectedBitmap = photo;
        EditorActivity a = start(EditorActivity.class, new Intent());
        RoboMenu menu = new RoboMenu();
        a.onCreateOptionsMenu(menu);
        // The item with id 1 in the menu the activity built is the one that saves.
        a.onOptionsItemSelected(menu.findItem(1));
        File[] saved = dir().listFiles();
        assertEquals(1, saved.length);
        // Exactly one file, named IMG_, eight digits, underscore, six digits, .png.
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved[0].getPath(), next.getStringExtra("SAVE"));
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        boolean red = false;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                red |= b.getPixel(x, y) == Color.RED;
        // At least one red pixel proves the photo reached the file, whatever else is drawn over
        // it.
        assertTrue(red);
    }

    @Test
    public void shareScreenShowsSharesAndSetsWallpaper() throws Exception {
        String path = png("IMG_1.png");
        ShareActivity a = start(ShareActivity.class, new Intent().putExtra("SAVE", path));
        assertEquals("1/1", text(a));
        ImageView page = (ImageView) ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(0);
        // The page image loads off the main thread, so the looper is pumped until a drawable
        // appears.
        idleUntil(() -> page.getDrawable() != null);
        assertNotNull(page.getDrawable());
        a.findViewById(R.id.ib_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file goes out as a content Uri with read permission granted, not as a file
        // path.
        assertEquals("content", uri.getScheme());
        assertEquals("IMG_1.png", uri.getLastPathSegment());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The wallpaper bitmap has the saved image's 30 px width.
        assertEquals(30, wallpaper(a, R.id.ib_sw).getWidth());
    }

    @Test
    public void creationsListSetWallpaperDelete() throws Exception {
        CreationActivity a = start(CreationActivity.class, new Intent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_img).getVisibility());
        png("IMG_1.png");
        png("IMG_2.png");
        // The list is read when the screen starts, so a fresh activity is needed to see the new
        // files.
        a = start(CreationActivity.class, new Intent());
        assertEquals(View.GONE, a.findViewById(R.id.no_img).getVisibility());
        assertEquals(2, rows(a).getChildCount());
        assertEquals(30, wallpaper(a, R.id.creationset).getWidth());
        // Yes deletes one file and its row.
        confirm(a, true);
        assertEquals(1, dir().list().length);
        assertEquals(1, rows(a).getChildCount());
    }

    @Test
    public void viewerPagesAndSharesToWhatsapp() throws Exception {
        ImageViewerActivity a = start(ImageViewerActivity.class, viewer(1, png("a.png"), png("b.png"), png("c.png")));
        // POS 1 is the second page, shown one-based as 2/3.
        assertEquals("2/3", text(a));
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", text(a));
        a.findViewById(R.id.ib_wa).performClick();
        // Without the target package installed, the button shows a toast and starts nothing.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        shadowOf(a.getPackageManager()).installPackage(wa);
        a.findViewById(R.id.ib_wa).performClick();
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The shared file is the one on the current page, the third.
        assertEquals("c.png", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void creationRulesTempNoAndLastDelete() throws Exception {
        png("temp");
        String img = png("IMG_1.png");
        CreationActivity a = start(CreationActivity.class, new Intent());
        // Opening the creations screen deletes a file named temp and does not list it.
        assertFalse(new File(dir(), "temp").exists());
        assertEquals(1, rows(a).getChildCount());
        // No keeps the file; the Yes below removes it.
        confirm(a, false);
        assertTrue(new File(img).exists());
        confirm(a, true);
        assertFalse(new File(img).exists());
        // Deleting the last image brings back the empty message.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_img).getVisibility());
        assertEquals(0, rows(a).getChildCount());
    }
}
