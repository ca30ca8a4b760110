/*
 * Follows a photo into CropActivity from MainActivity's gallery and camera buttons and from
 * EditorActivity's replace dialog. Robolectric grants permissions, answers permission requests and
 * feeds results back to startActivityForResult. The picked or captured Uri must be in
 * MainActivity.selectedImageUri before CropActivity starts. Denied permissions and cancelled picks
 * must not go on, and an editor result without a photo shows a toast and keeps the editor open.
 */
package com.syneno.choliphotoframes;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.Intent.ACTION_GET_CONTENT;
import static android.provider.MediaStore.ACTION_IMAGE_CAPTURE;
import static android.provider.MediaStore.EXTRA_OUTPUT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.syneno.choliphotoframes.activities.*;
import com.syneno.choliphotoframes.util.AppUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A photo from the gallery or the camera goes to CropActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {
    static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    @Before
    public void setUp() throws Exception {
        // Statics survive between tests in one JVM, so the FileProvider root cache and the two Uri
        // fields are cleared first.
        TestSupport.resetFileProvider();
        MainActivity.selectedImageUri = null;
        EditorActivity.pendingUri = null;
    }

    static void grant(String... p) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
    }

    static MainActivity main(int button) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(button).performClick();
        return a;
    }

    // Class or action of the last activity a started.
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Implicit intents such as the gallery pick have no component, so their action is returned
        // instead.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    static void assertCrop(Activity a, IntentForResult asked, Intent data, Uri uri) {
        // Hands RESULT_OK back for the request the activity made, as the picker or camera would.
        shadowOf(a).receiveResult(asked.intent, RESULT_OK, data);
        assertEquals(CropActivity.class.getName(), started(a));
        assertEquals(uri, MainActivity.selectedImageUri);
    }

    @Test
    public void galleryPick() {
        // Granted up front, so the button goes straight to the picker without asking.
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MainActivity a = main(R.id.btn_gallery);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertCrop(a, pick, new Intent().setData(PICKED), PICKED);
    }

    @Test
    public void camera() throws Exception {
        // The camera button checks for this feature before it asks for permissions.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
        MainActivity a = main(R.id.btn_camera);
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(101, r.requestCode);
        grant(CAMERA, WRITE_EXTERNAL_STORAGE);
        // A fresh int[2] holds two zeros, and zero equals PERMISSION_GRANTED, so both requested
        // permissions count as granted.
        a.onRequestPermissionsResult(101, r.requestedPermissions, new int[2]);
        IntentForResult cap = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_IMAGE_CAPTURE, cap.intent.getAction());
        Uri out = cap.intent.getParcelableExtra(EXTRA_OUTPUT);
        // the Uri the camera writes to leads to the photo file
        TestSupport.writeImage(new File(AppUtils.getAppDirectory(a), "temp"), 4, 3, -1);
        // Asking for 9x9 from a 4x3 image still gives width 4, showing the output Uri leads to the
        // temp file just written.
        assertEquals(4, AppUtils.decodeSampledBitmap(a.getResources(), out, 9, 9, a).getWidth());
        // With null data the activity has to use the Uri it passed as EXTRA_OUTPUT.
        assertCrop(a, cap, null, out);
    }

    @Test
    public void mainGoesOnOnlyAfterGrantAndOk() {
        MainActivity a = main(R.id.btn_gallery);
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // -1 equals PERMISSION_DENIED, so no picker may start.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {-1, -1});
        assertNotEquals(ACTION_GET_CONTENT, started(a));
        grant(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[2]);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_GET_CONTENT, pick.intent.getAction());
        // A cancelled pick must not lead to CropActivity.
        shadowOf(a).receiveResult(pick.intent, RESULT_CANCELED, null);
        assertNotEquals(CropActivity.class.getName(), started(a));
    }

    static EditorActivity editor() {
        // EditorActivity reads this static bitmap while it is created, so it is set before
        // building.
        MainActivity.selectedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(EditorActivity.class).setup().get();
    }

    @Test
    public void replacePhoto() {
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        EditorActivity e = editor();
        e.findViewById(R.id.ll_selected_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_gallery).performClick();
        IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(62, pick.requestCode);
        assertCrop(e, pick, new Intent().setData(PICKED), PICKED);
        // Once the new photo is sent on to cropping, the editor finishes.
        assertTrue(e.isFinishing());
    }

    @Test
    public void editorCameraResultWithoutPhotoFails() {
        EditorActivity e = editor();
        // A result for request 61 with no data, and no pendingUri since setUp cleared it, fails
        // with a toast.
        e.onActivityResult(61, RESULT_OK, null);
        assertEquals("Failed to load Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(e).getNextStartedActivity());
        assertFalse(e.isFinishing());
    }
}
