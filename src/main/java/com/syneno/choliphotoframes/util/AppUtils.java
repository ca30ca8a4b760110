/*
 * Files live in a folder named after the app's name string at the external storage root;
 * getAppDirectory creates it on demand, and captureImage writes camera photos there. Files go to
 * other apps as content Uris from the FileProvider authority in AUTHORITY, with URI permission
 * grants. Permission checks prompt when any permission is missing and return false, so callers
 * continue in their permission callback with the same request code.
 */
package com.syneno.choliphotoframes.util;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.syneno.choliphotoframes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers shared by the activities: the app folder, saving and scanning images, decoding
 * a picked photo, wallpaper, sharing through the FileProvider, permissions, camera and gallery.
 */
public class AppUtils {
    // Decoded by AppController at start. Its value is not part of these sources.
    public static String encodedUrl = "";
    /**
     * Shared by sharing and camera capture, so both resolve files through the same FileProvider.
     */
    private static final String AUTHORITY = "com.syneno.choliphotoframes.provider";

    public static File getAppDirectory(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // mkdirs returns false when the folder already exists; its result is not checked, so the
        // File is returned either way.
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes PNG at quality 100, a value PNG compression ignores. An IOException is only printed;
     * the given path is returned in either case.
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void scanMediaFile(Context context, String path) {
        // Asks the media scanner to index the file so it shows up in gallery apps; no MIME type or
        // callback is passed.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    // Reads the image behind a content: or file: Uri, halved while it stays at least reqWidth x reqHeight.
    public static Bitmap decodeSampledBitmap(Resources res, Uri uri, int reqWidth, int reqHeight, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sampleSize = 1;
        // Example: a 4000x3000 photo with reqWidth 1000 and reqHeight 750 goes 1 to 2, then to 4
        // (1000 and 750 still meet the request), then stops because 500 < 1000, so it is decoded
        // at about 1000x750.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream gives null when the data cannot be decoded as an image; that case becomes
        // an IOException naming the Uri.
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        return bitmap;
    }

    public static void setWallpaper(Context context, String path) {
        try {
            // The saved file is read at full size, and the toast appears only when setBitmap did
            // not throw.
            WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path));
            Toast.makeText(context, "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Sends the file to packageName, or through a chooser when it is null.
    public static void shareFileToApp(Context context, String path, String packageName, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        // The file is wrapped as a content Uri, and the grant flag gives the receiving app read
        // access to it.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, AUTHORITY, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
            context.startActivity(intent);
        } else {
            context.startActivity(Intent.createChooser(intent, "Share via"));
        }
    }

    /**
     * These three helpers each pass a fixed package and display name to shareToInstalledApp.
     */
    public static void shareToFacebook(Activity activity, String path, View view, String mimeType) {
        shareToInstalledApp(activity, path, "com.facebook.katana", "Facebook", mimeType);
    }

    public static void shareToInstagram(Activity activity, String path, View view, String mimeType) {
        shareToInstalledApp(activity, path, "com.instagram.android", "Instagram", mimeType);
    }

    public static void shareToWhatsapp(Activity activity, String path, View view, String mimeType) {
        shareToInstalledApp(activity, path, "com.whatsapp", "WhatsApp", mimeType);
    }

    private static void shareToInstalledApp(Activity activity, String path, String packageName, String appName, String mimeType) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; a toast is shown
            // and nothing is shared.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(activity, appName + " is not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        shareFileToApp(activity, path, packageName, mimeType);
    }

    public static boolean checkFeatureSupported(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    // The camera writes its photo into the app folder, so storage is asked for with the camera.
    public static boolean checkCameraPermission(Activity activity) {
        // 101 is the request code MainActivity matches in its permission callback.
        return checkCameraPermission(activity, 101);
    }

    public static boolean checkCameraPermission(Activity activity, int requestCode) {
        return checkPermissions(activity, requestCode, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        // Read and write are asked for together, so one prompt covers picking and saving.
        return checkPermissions(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The answer to a permission prompt: true when every permission asked for was granted.
    public static boolean allGranted(int[] grantResults) {
        // An empty array has nothing to fail, so it gives true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            // At the first missing permission the whole list is requested in one prompt and false
            // is returned. True only when every one is already granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    // Starts the camera for a result; the photo goes to <app folder>/temp, whose Uri is returned.
    public static Uri captureImage(Activity activity, int requestCode) {
        // Every capture uses the same file name, so a new photo replaces the previous one.
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, new File(getAppDirectory(activity), "temp"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The write grant lets the camera app store its photo at the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    public static void pickImage(Activity activity, int requestCode) {
        // Any app offering images can answer; the chosen Uri comes back as the result Intent's
        // data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null when no network is active, which counts as unavailable.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
