/*
 * Lets the user trace an area over the picked image and cut it out before editing. onCreate shows
 * the shared interstitial, decodes MainActivity.selectedImageUri into a CutoutView and builds a
 * dialog that asks whether to feather the edge. The crop_done menu item opens that dialog only
 * once a path has been drawn. Either answer runs the cutout, passes the result to EditorActivity
 * through MainActivity.selectedBitmap and closes this screen.
 */
package com.syneno.choliphotoframes.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.syneno.choliphotoframes.AppController;
import com.syneno.choliphotoframes.R;
import com.syneno.choliphotoframes.util.AppUtils;
import com.syneno.choliphotoframes.views.CutoutView;

import java.io.IOException;

public class CropActivity extends AppCompatActivity {
    InterstitialAd interstitialAd;
    CutoutView cropView;
    Dialog confirmDialog;
    android.support.v7.app.AlertDialog.Builder dialogBuilder;
    /**
     * Set from finishCutout and only tested for null, to decide whether the editor opens.
     */
    Bitmap croppedBitmap = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.showAd();
        // cropView and the content view are only created when decoding succeeds. Else the
        // activity closes with a toast.
        try {
            Log.e("DEBUG SAMPLE", "" + MainActivity.selectedImageUri);
            cropView = new CutoutView(this, AppUtils.decodeSampledBitmap(getResources(), MainActivity.selectedImageUri, 1280, 720, this));
            // The CutoutView is centred in a gray, full-screen layout built in code instead of
            // from XML.
            RelativeLayout layout = new RelativeLayout(this);
            layout.setBackgroundColor(Color.GRAY);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            layout.setGravity(Gravity.CENTER);
            layout.addView(cropView);
            setContentView(layout);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to load Image", Toast.LENGTH_SHORT).show();
            finish();
        }
        // The two buttons differ only in the flag passed to setFeater. Each then runs the cutout
        // and starts the editor only for a non-null result, and the activity finishes in both
        // cases, so leaving the editor does not return to this screen.
        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("Feather")
                .setMessage("Do you want to apply feather effect")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cropView.setFeater(true);
                        croppedBitmap = cropView.finishCutout();
                        if (croppedBitmap != null) {
                            // The intent carries no extras; the image travels in the static
                            // MainActivity.selectedBitmap, which is assigned just before the
                            // editor starts. The value stored is getFinalBitmap, not
                            // croppedBitmap.
                            MainActivity.selectedBitmap = cropView.getFinalBitmap();
                            startActivity(new Intent(getApplicationContext(), EditorActivity.class));
                        }
                        finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cropView.setFeater(false);
                        croppedBitmap = cropView.finishCutout();
                        if (croppedBitmap != null) {
                            MainActivity.selectedBitmap = cropView.getFinalBitmap();
                            startActivity(new Intent(getApplicationContext(), EditorActivity.class));
                        }
                        finish();
                        dialog.dismiss();
                    }
                });
        confirmDialog = dialogBuilder.create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.crop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.crop_reset:
                // Reset discards the traced path so the user can draw again.
                cropView.clearPath();
                break;
            case R.id.crop_done:
                // Done needs a non-empty path; without one a toast asks for a selection and the
                // dialog is not shown.
                if (cropView.getPath().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select area to crop", Toast.LENGTH_SHORT).show();
                } else {
                    confirmDialog.show();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Handled items return true so the menu event counts as consumed.
        return true;
    }

}
