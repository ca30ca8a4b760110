/*
 * Gallery and camera both check permissions through AppUtils before starting. When a prompt is
 * needed the action stops and resumes in onRequestPermissionsResult, keyed by request code. The
 * photo's Uri is then taken from the activity result before CropActivity opens.
 */
package com.syneno.choliphotoframes.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syneno.choliphotoframes.R;
import com.syneno.choliphotoframes.util.AppUtils;

/**
 * The launcher: a photo from the gallery or the camera goes to CropActivity through
 * selectedImageUri; CropActivity hands its cut-out to EditorActivity through selectedBitmap.
 */
public class MainActivity extends AppCompatActivity {
    public static Uri selectedImageUri;
    public static Bitmap selectedBitmap;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_STORAGE = 1000;
    // Static like EditorActivity.pendingUri, so it outlives a recreation while the camera runs.
    private static Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
    }

    /**
     * Each action runs at once when its permissions are already held; otherwise the helper shows
     * the prompt, returns false, and the action is started from the permission callback instead.
     */
    public void onButton(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery:
                if (AppUtils.requestStoragePermission(this, REQUEST_STORAGE)) {
                    AppUtils.pickImage(this, REQUEST_GALLERY);
                }
                break;
            case R.id.btn_camera:
                // A device that reports no camera gets no prompt and no capture.
                if (AppUtils.checkFeatureSupported(this, "android.hardware.camera") && AppUtils.checkCameraPermission(this)) {
                    // Kept because the camera writes to this Uri, and the result is read back from
                    // here rather than from the result Intent.
                    cameraUri = AppUtils.captureImage(this, REQUEST_CAMERA);
                }
                break;
            case R.id.btn_creation:
                startActivity(new Intent(this, CreationActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied prompt ends the flow; the button must be pressed again.
        if (!AppUtils.allGranted(grantResults)) {
            return;
        }
        // 101 is the code AppUtils.checkCameraPermission asks with.
        if (requestCode == 101) {
            cameraUri = AppUtils.captureImage(this, REQUEST_CAMERA);
        } else if (requestCode == REQUEST_STORAGE) {
            AppUtils.pickImage(this, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or photo leaves selectedImageUri unchanged and opens nothing.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY)) {
            selectedImageUri = requestCode == REQUEST_CAMERA ? cameraUri : data.getData();
            startActivity(new Intent(this, CropActivity.class));
        }
    }
}
