/*
 * Runs the photo editor screen: it takes the bitmap chosen on MainActivity and shows it in a
 * MultiTouch view under a frame image and a pattern image. The user can add stickers and text,
 * change brightness, contrast or saturation, and erase or restore parts of the photo. The bottom
 * tool buttons call onTools, which shows one panel at a time. The eraser panel hosts an EraserView
 * that draws strokes onto an off-screen copy of baseBitmap and keeps them in undoStack and
 * redoStack for replay. Done captures that view back into baseBitmap, and Save writes the image
 * container to a PNG and opens ShareActivity.
 */
package com.syneno.choliphotoframes.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.d.a.e;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.choliphotoframes.AppController;
import com.syneno.choliphotoframes.R;
import com.syneno.choliphotoframes.adapter.OverlayAdapter;
import com.syneno.choliphotoframes.models.PathRecord;
import com.syneno.choliphotoframes.stickers.StickerView;
import com.syneno.choliphotoframes.stickers.TextStickerView;
import com.syneno.choliphotoframes.util.AppUtils;
import com.syneno.choliphotoframes.views.MultiTouch;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * Most editor state lives in package-private fields that the inner classes share. baseBitmap is
 * the current photo and every color effect starts from it, so effects replace each other rather
 * than stack.
 */
public class EditorActivity extends AppCompatActivity {
    /**
     * Static so the camera target set by AppUtils.captureImage is still available when
     * onActivityResult handles request codes 59 and 61; both dialogs and the permission callback
     * assign it.
     */
    public static Uri pendingUri;
    RelativeLayout imageContainer;
    RelativeLayout eraserLayout;
    RelativeLayout progressLayout;
    Menu menu;
    SeekBar spaceSeekBar;
    SeekBar sizeSeekBar;
    SeekBar colorSeekBar;
    RelativeLayout optionLayout;
    ImageView eraserIcon;
    ImageView repairIcon;
    ImageView undoIcon;
    ImageView redoIcon;
    ImageView zoomIcon;
    ImageView brightnessIcon;
    ImageView contrastIcon;
    ImageView saturationIcon;
    EraserView eraserView;
    LinearLayout spinnerLayout;
    LinearLayout colorControllerLayout;
    InterstitialAd interstitialAd;
    AdView adView;
    private String fontPath;
    ImageView patternImage;
    ImageView frameImage;
    RecyclerView suitRecycler;
    RecyclerView stickerRecycler;
    RecyclerView patternRecycler;
    ArrayList<String> fontNames;
    ArrayList<String> suitNames;
    ArrayList<String> stickerNames;
    ArrayList<String> patternNames;
    /**
     * Every StickerView added to imageContainer is also kept here, so onTools can hide its control
     * items before switching tools.
     */
    ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Same for TextStickerView instances created from the text dialog.
     */
    ArrayList<View> textViews = new ArrayList<>();
    /**
     * Raw lists of PathRecord shared with EraserView: undoStack holds the strokes currently
     * applied, oldest first, and redoStack holds the undone ones, with the last undone at the end.
     */
    ArrayList undoStack = new ArrayList<>();
    ArrayList redoStack = new ArrayList<>();
    /**
     * Photo being edited: set from MainActivity.selectedBitmap in onCreate and replaced by the
     * eraser capture on Done. Brightness, contrast and saturation always read this, never the
     * on-screen result.
     */
    Bitmap baseBitmap = null;
    /**
     * Counter for maybeShowAd; starting at 1 makes the sixth counted tap the first one to show an
     * ad.
     */
    int clickCount = 1;
    /**
     * Index into suitNames of the frame shown in frameImage, kept in step by next, previous and
     * list clicks.
     */
    int suitIndex = 0;
    MultiTouch multiTouch;
    /**
     * 0 is brightness, 1 contrast and 2 saturation; color() sets it and the slider listener reads
     * it.
     */
    public int colorMode = 0;
    /**
     * Last slider value, raised from 0 to 1 before use.
     */
    public int colorProgress = 0;
    /**
     * Kept as a hex string so it goes straight into Color.parseColor when a text sticker is made;
     * it is black until a color is applied in the text dialog.
     */
    private String textColor = "#000000";
    /**
     * True while the open-lock icon shows; the Lock menu item flips it and passes the new value to
     * MultiTouch.setBitmap.
     */
    private boolean locked = true;
    /**
     * One listener serves both the size slider and the space slider and tells them apart by view
     * id.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new ToolSeekBarListener();

    /**
     * Runs applyBrightness off the main thread because it visits every pixel one at a time;
     * contrast and saturation use a ColorMatrix and run directly in the slider callback.
     */
    private class BrightnessTask extends AsyncTask {
        /**
         * Reads baseBitmap and colorProgress when the task runs, not when it was queued, so a
         * later slider move can change the value a pending task uses.
         */
        protected Bitmap buildBrightnessBitmap(Void... params) {
            return applyBrightness(EditorActivity.this.baseBitmap, EditorActivity.this.colorProgress);
        }

        /**
         * Runs on the main thread after the background work and swaps the brightened copy into the
         * MultiTouch view.
         */
        protected void applyResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            EditorActivity.this.multiTouch.setBitmap(bitmap, true);
        }

        @Override
        protected Object doInBackground(Object[] x1) {
            return buildBrightnessBitmap((Void[]) x1);
        }

        @Override
        protected void onPostExecute(Object x1) {
            applyResult((Bitmap) x1);
        }
    }

    /**
     * Edits a private copy of the photo. drawBuffer starts as the source pixels, and imageMatrix
     * maps it onto the view for panning, pinching and rotating. inverseMatrix maps touch points
     * back into buffer pixels so strokes land in the right place. In draw mode each touch builds a
     * Path that onDraw paints into the buffer; in zoom mode touches change imageMatrix instead.
     */
    public class EraserView extends View {
        Bitmap drawBuffer;
        Canvas drawCanvas;
        Context context;
        Paint circlePaint;
        /**
         * Anti-aliased stroke paint: in erase mode it clears pixels, and in repair mode it paints
         * the source back through a shader.
         */
        Paint eraserPaint = new Paint(1);
        private Bitmap sourceBitmap;
        private Bitmap imageBitmap;
        private int viewWidth;
        private int viewHeight;
        private Bitmap eraseIcon;
        private Shader shader;
        private Matrix iconMatrix;
        /**
         * True for erase and repair, false for zoom and after undo or redo; it decides which touch
         * switch acts and whether the cursor is drawn.
         */
        boolean drawing = true;
        float lastX;
        float lastY;
        float circleX;
        float circleY;
        Path path;
        /**
         * Maps buffer to view and stays identity until the user zooms. savedMatrix is a snapshot
         * taken at the start of a gesture, so each move is applied from that fixed base.
         */
        public Matrix imageMatrix = new Matrix();
        /**
         * Inverse of imageMatrix, refreshed in onSizeChanged and in eraserTool when a draw tool is
         * chosen; the zoom gesture itself does not update it.
         */
        Matrix inverseMatrix;
        public Matrix savedMatrix = new Matrix();
        /**
         * 0 is idle, 1 a one-finger pan and 2 a two-finger pinch.
         */
        int touchMode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float oldDistance = 1.0f;
        /**
         * Set when a second finger goes down and cleared when a finger lifts; the code only checks
         * whether it is null, as the sign that a base angle for rotation exists.
         */
        float[] pointerCoords = null;
        float oldAngle = 0.0f;
        float newAngle = 0.0f;
        // Distance the eraser cursor is drawn above the finger
        int offsetY = 140;
        /**
         * Half the stroke width; the size slider keeps the two in step, so progress 30 gives a
         * width of 30 and a radius of 15.
         */
        float radius = 10.0f;
        float scale = 0.0f;
        /**
         * Last touch point in view pixels; the starting values only place the cursor before the
         * first touch.
         */
        float touchX = 50.0f;
        float touchY = 100.0f;

        /**
         * The paint starts in erase mode, with a transparent color, CLEAR transfer and a 20 px
         * round stroke, so the view erases from the first touch without a tool being chosen. The
         * cursor paint is an opaque red fill.
         */
        public EraserView(Context context) {
            super(context);
            this.context = context;
            this.eraserPaint.setStyle(Paint.Style.STROKE);
            this.eraserPaint.setColor(0);
            this.eraserPaint.setDither(true);
            this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
            this.eraserPaint.setStrokeWidth(this.radius * 2.0f);
            this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.circlePaint = new Paint(1);
            this.circlePaint.setStyle(Paint.Style.FILL);
            this.circlePaint.setColor(-65536);
            this.circlePaint.setStrokeWidth(5.0f);
            this.path = new Path();
            this.eraseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.erase);
            this.iconMatrix = new Matrix();
        }

        /**
         * Angle in degrees of the line from pointer 1 to pointer 0, within Math.atan2's range of
         * −180 to 180; the difference between two readings is the rotation applied in a pinch.
         */
        private float angleOf(MotionEvent event) {
            return (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1))));
        }

        /**
         * Straight-line distance between the first two pointers; points (0,0) and (300,400) give
         * 500.
         */
        private float distanceOf(MotionEvent event) {
            float xDiff = event.getX(0) - event.getX(1);
            float yDiff = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((double) ((xDiff * xDiff) + (yDiff * yDiff)));
        }

        /**
         * Returns from repair to erase: drops the shader and sets CLEAR again, so stroked pixels
         * become transparent.
         */
        public void enableEraser() {
            setToggle(true);
            this.eraserPaint.setColor(0);
            this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.eraserPaint.setShader(null);
        }

        public boolean isDrawMode() {
            return this.drawing;
        }

        /**
         * Rebuilds the buffer from scratch. The canvas matrix is reset to identity so the source
         * lands at the buffer's origin, and the old contents are cleared. Then every stroke in
         * undoStack is replayed with the matrix and paint it was recorded with. Undo, redo and
         * reset all rely on this full replay instead of reversing single strokes.
         */
        public void redrawPaths() {
            this.drawCanvas.setMatrix(new Matrix());
            this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.drawCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
            Iterator iterator = EditorActivity.this.undoStack.iterator();
            while (iterator.hasNext()) {
                PathRecord path = (PathRecord) iterator.next();
                this.drawCanvas.setMatrix(path.getMatrix());
                this.drawCanvas.drawPath(path.getPath(), path.getPaint());
            }
        }

        /**
         * Moves the newest stroke from undoStack to redoStack and replays the rest. It leaves draw
         * mode first, so later touches pan and zoom until eraser or repair is chosen again; a
         * toast duration of 0 is the short length.
         */
        public void undo() {
            setToggle(false);
            if (EditorActivity.this.undoStack.isEmpty()) {
                Toast.makeText(EditorActivity.this.getApplicationContext(), "No record found!", 0).show();
                return;
            }
            EditorActivity.this.redoStack.add(EditorActivity.this.undoStack.remove(EditorActivity.this.undoStack.size() - 1));
            redrawPaths();
            invalidate();
        }

        /**
         * Mirror of undo: the most recently undone stroke goes back to the end of undoStack and
         * the buffer is replayed. A new stroke's ACTION_DOWN empties redoStack, so redo works only
         * until the next stroke.
         */
        public void redo() {
            setToggle(false);
            if (EditorActivity.this.redoStack.isEmpty()) {
                Toast.makeText(EditorActivity.this.getApplicationContext(), "No record found!", 0).show();
                return;
            }
            EditorActivity.this.undoStack.add(EditorActivity.this.redoStack.remove(EditorActivity.this.redoStack.size() - 1));
            redrawPaths();
            invalidate();
        }

        /**
         * The shader samples the untouched source with imageMatrix as its local matrix, while
         * strokes are drawn through inverseMatrix. The two cancel, so each source pixel is painted
         * back at its own buffer position. An opaque white color keeps the shader at full alpha,
         * and a null transfer mode paints normally over erased areas. The shader keeps the matrix
         * in effect when repair is chosen; choosing repair again after a zoom rebuilds it.
         */
        public void enableRepair() {
            setToggle(true);
            this.shader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.shader.setLocalMatrix(new Matrix(this.imageMatrix));
            this.eraserPaint.setShader(this.shader);
            this.eraserPaint.setColor(-1);
            this.eraserPaint.setXfermode(null);
        }

        /**
         * Asks before clearing both stacks. On Yes the buffer is rebuilt from the source alone, so
         * every erase and repair stroke is dropped and cannot be redone.
         */
        public void confirmReset() {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this.context);
            alert.setTitle("Reset");
            alert.setMessage("Do you want to Reset?");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    EditorActivity.this.undoStack.clear();
                    EditorActivity.this.redoStack.clear();
                    EditorActivity.this.eraserView.redrawPaths();
                    EditorActivity.this.eraserView.invalidate();
                    dialogInterface.dismiss();
                }
            });
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alert.create().show();
        }

        /**
         * Zoom only leaves draw mode; the gesture handling lives in the second switch of
         * onTouchEvent.
         */
        public void enableZoom() {
            setToggle(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (this.drawBuffer != null) {
                canvas.drawBitmap(this.drawBuffer, this.imageMatrix, null);
                if (this.drawing) {
                    this.circleX = this.touchX;
                    this.circleY = this.touchY - ((float) this.offsetY);
                    // Scales the erase icon to the circle's diameter: with radius 10 and a 40 px
                    // wide icon the scale is 0.5, giving a 20 px icon whose top-left sits at the
                    // circle's corner.
                    this.scale = ((this.radius * 1.0f) * 2.0f) / ((float) this.eraseIcon.getWidth());
                    this.iconMatrix.setScale(this.scale, this.scale);
                    this.iconMatrix.postTranslate(this.circleX - this.radius, this.circleY - this.radius);
                    canvas.drawCircle(this.circleX, this.circleY, this.radius, this.circlePaint);
                    canvas.drawBitmap(this.eraseIcon, this.iconMatrix, null);
                    // A second dot marks the finger itself, sized to one fortieth of the view
                    // width: 27 px on a 1080 px wide view.
                    canvas.drawCircle(this.touchX, this.touchY, (float) (this.viewWidth / 40), this.circlePaint);
                    this.drawCanvas.setMatrix(this.inverseMatrix);
                    this.drawCanvas.drawPath(this.path, this.eraserPaint);
                    return;
                }
                return;
            }
            this.eraserPaint.setTextSize(50.0f);
            canvas.drawText("No image", (float) (this.viewWidth / 4), (float) (this.viewHeight / 2), this.eraserPaint);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            this.viewWidth = width;
            this.viewHeight = height;
            Bitmap bitmap = this.imageBitmap;
            this.sourceBitmap = bitmap;
            this.drawBuffer = Bitmap.createBitmap(bitmap.getWidth(), this.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.drawCanvas = new Canvas(this.drawBuffer);
            this.inverseMatrix = new Matrix();
            this.imageMatrix.invert(this.inverseMatrix);
            this.drawCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
            // Prepared with the starting matrix; enableRepair replaces it when repair is actually
            // chosen.
            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.shader.setLocalMatrix(new Matrix(this.imageMatrix));
            EditorActivity.this.undoStack.clear();
            EditorActivity.this.redoStack.clear();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            this.touchX = ev.getX();
            this.touchY = ev.getY();
            // Drawing mode: record the erase/repair stroke
            if (this.drawing) {
                float x = this.touchX;
                // With offsetY at 140, a touch at y 600 edits the buffer at view y 460.
                float y = this.touchY - ((float) this.offsetY);
                // This switch and the zoom switch below both see every event, each
                // gated by the drawing flag.
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starting a new stroke discards the redo history, which keeps the two
                        // stacks a single linear timeline.
                        if (!EditorActivity.this.redoStack.isEmpty()) {
                            EditorActivity.this.redoStack.clear();
                        }
                        this.path.reset();
                        this.path.moveTo(x, y);
                        this.lastX = x;
                        this.lastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Ends the path at the last accepted point. The record then stores the
                        // current inverseMatrix and paint, which is what redrawPaths replays
                        // later.
                        this.path.lineTo(this.lastX, this.lastY);
                        EditorActivity.this.undoStack.add(new PathRecord(this.path, this.inverseMatrix, this.eraserPaint));
                        this.path.reset();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(x - this.lastX);
                        float dy = Math.abs(y - this.lastY);
                        // Moves under 4 px on both axes are skipped, so no tiny segments are
                        // added. Otherwise a quadratic curve uses the previous point as its
                        // control and ends midway to the new one, which smooths the line; from
                        // (100,100) to (110,100) the curve ends at (105,100).
                        if (dx >= 4.0f || dy >= 4.0f) {
                            this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
                            this.lastX = x;
                            this.lastY = y;
                            break;
                        }
                }
            }
            // Zoom mode: pan, pinch-scale and rotate the image
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (!this.drawing) {
                        // The snapshot and start point let each move recompute the pan from the
                        // gesture start instead of adding up small steps.
                        this.savedMatrix.set(this.imageMatrix);
                        this.startPoint.set(ev.getX(), ev.getY());
                        this.touchMode = 1;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!this.drawing) {
                        if (this.touchMode != 1) {
                            if (this.touchMode == 2) {
                                // Pinch: the ratio of the current to the starting finger distance
                                // scales the snapshot around the midpoint, so fingers that started
                                // 200 px apart and are now 300 px apart give 1.5. Readings of 10
                                // px or less leave the scale unchanged.
                                float newDistance = distanceOf(ev);
                                if (newDistance > 10.0f) {
                                    this.imageMatrix.set(this.savedMatrix);
                                    float scale = newDistance / this.oldDistance;
                                    this.imageMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                                }
                                if (this.pointerCoords != null) {
                                    // Rotation is the angle change since the second finger went
                                    // down, applied around the view's centre on top of the scale
                                    // just set.
                                    this.newAngle = angleOf(ev);
                                    Matrix matrix = this.imageMatrix;
                                    float f = this.newAngle - this.oldAngle;
                                    float measuredWidth = (float) (EditorActivity.this.eraserView.getMeasuredWidth() / 2);
                                    float measuredHeight = (float) (EditorActivity.this.eraserView.getMeasuredHeight() / 2);
                                    matrix.postRotate(f, measuredWidth, measuredHeight);
                                    break;
                                }
                            }
                            // Reached in mode 2 when no base angle is set, and in any mode other
                            // than 1 and 2: the matrix is reset to the snapshot and moved by the
                            // finger's offset from the start point.
                            this.imageMatrix.set(this.savedMatrix);
                            this.imageMatrix.postTranslate(ev.getX() - this.startPoint.x, ev.getY() - this.startPoint.y);
                            break;
                        }
                        // One-finger pan: an offset of (30, −20) from the start point moves the
                        // image 30 px right and 20 px up from where it was at touch down.
                        this.imageMatrix.set(this.savedMatrix);
                        this.imageMatrix.postTranslate(ev.getX() - this.startPoint.x, ev.getY() - this.startPoint.y);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!this.drawing) {
                        // The second finger starts a pinch only if the fingers are more than 10 px
                        // apart; the snapshot and midpoint taken here are the fixed base for later
                        // moves. The base angle is recorded either way.
                        this.oldDistance = distanceOf(ev);
                        if (this.oldDistance > 10.0f) {
                            this.savedMatrix.set(this.imageMatrix);
                            this.midPoint.set((ev.getX(0) + ev.getX(1)) / 2.0f, (ev.getY(0) + ev.getY(1)) / 2.0f);
                            this.touchMode = 2;
                        }
                        this.pointerCoords = new float[4];
                        this.pointerCoords[0] = ev.getX(0);
                        this.pointerCoords[1] = ev.getX(1);
                        this.pointerCoords[2] = ev.getY(0);
                        this.pointerCoords[3] = ev.getY(1);
                        this.oldAngle = angleOf(ev);
                        break;
                    }
                    break;
            }
            // A lifted finger ends the pan or pinch.
            if (!this.drawing && (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP)) {
                this.pointerCoords = null;
                this.touchMode = 0;
            }
            // Redraws on every event so the cursor follows the finger and onDraw paints the live
            // stroke; returning true keeps the rest of the gesture coming to this view.
            invalidate();
            return true;
        }

        /**
         * Only stores the bitmap; onSizeChanged builds the buffer from it, so this must be called
         * before the view is laid out.
         */
        public void setImageBitmap(Bitmap bitmap) {
            this.imageBitmap = bitmap;
            invalidate();
        }

        /**
         * Switches between draw mode and zoom mode and redraws, so the cursor appears or
         * disappears.
         */
        public void setToggle(boolean toggle) {
            this.drawing = toggle;
            invalidate();
        }
    }

    /**
     * Lists the files in the fonts asset folder for the text dialog's spinner. The base adapter
     * holds no items, so getCount takes the size from fontNames. Every row shows a fixed label in
     * that row's typeface, so fonts are told apart by look, not by name.
     */
    private class FontSpinnerAdapter extends ArrayAdapter {
        FontSpinnerAdapter(Context context) {
            super(context, android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            return EditorActivity.this.fontNames.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_dropdown_item_1line, null, true);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            // Drop-down rows are full width and a fixed 80 px tall; the typeface is loaded from
            // assets again each time a row is bound.
            tv.setLayoutParams(new RelativeLayout.LayoutParams(-1, 80));
            tv.setTypeface(Typeface.createFromAsset(EditorActivity.this.getAssets(), "fonts/" + EditorActivity.this.fontNames.get(position)));
            tv.setTextSize(18.0f);
            tv.setText("Font");
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, null, true);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setTypeface(Typeface.createFromAsset(EditorActivity.this.getAssets(), "fonts/" + EditorActivity.this.fontNames.get(position)));
            tv.setText("Font Type");
            return convertView;
        }
    }

    private class ToolSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private ToolSeekBarListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBar_size:
                    if (progress > 10) {
                        EditorActivity.this.eraserView.eraserPaint.setStrokeWidth((float) progress);
                        EditorActivity.this.eraserView.radius = (1.0f * ((float) progress)) / 2.0f;
                        break;
                    }
                    break;
                case R.id.seekBar_space:
                    EditorActivity.this.eraserView.offsetY = progress * 2;
                    break;
            }
            EditorActivity.this.eraserView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Moves to the next frame and wraps to 0 past the end. The ad check runs before wrapping, so
     * it fires when the index reaches a multiple of 8, for example on the step from 7 to 8; with
     * fewer than eight frames it never fires here.
     */
    public void next(View view) {
        this.suitIndex++;
        if (this.suitIndex % 8 == 0 && this.suitNames.size() > 0) {
            AppController.showAd();
        }
        if (this.suitIndex >= this.suitNames.size()) {
            this.suitIndex = 0;
        }
        Glide.with(this).load(Uri.parse("file:///android_asset/suit/" + this.suitNames.get(this.suitIndex))).into(this.frameImage);
    }

    /**
     * Checks for the ad before stepping back, so it fires when leaving index 0, 8, 16 and so on;
     * from 0 the index wraps to the last frame.
     */
    public void previous(View view) {
        if (this.suitIndex % 8 == 0 && this.suitNames.size() > 0) {
            AppController.showAd();
        }
        this.suitIndex--;
        if (this.suitIndex < 0) {
            this.suitIndex = this.suitNames.size() - 1;
        }
        Glide.with(this).load(Uri.parse("file:///android_asset/suit/" + this.suitNames.get(this.suitIndex))).into(this.frameImage);
    }

    /**
     * Fills the horizontal frame list. A click also sets suitIndex, so next and previous continue
     * from the chosen frame.
     */
    void setupSuitList() {
        this.suitRecycler = (RecyclerView) findViewById(R.id.rv_suit);
        this.suitRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.suitRecycler.setHasFixedSize(true);
        this.suitRecycler.setAdapter(new OverlayAdapter(this, this.suitNames, "suit", new OverlayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String folderName, int position) {
                EditorActivity.this.suitIndex = position;
                Glide.with(EditorActivity.this).load("file:///android_asset/" + folderName + "/" + EditorActivity.this.suitNames.get(position)).into(EditorActivity.this.frameImage);
            }
        }));
    }

    void setupStickerList() {
        this.stickerRecycler = (RecyclerView) findViewById(R.id.rv_stickers);
        this.stickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.stickerRecycler.setHasFixedSize(true);
        this.stickerRecycler.setAdapter(new OverlayAdapter(this, this.stickerNames, "stickers", new OverlayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String folderName, int position) {
                StickerView sticker = new StickerView(EditorActivity.this);
                try {
                    // Each click decodes the chosen asset into a new StickerView, tracks it in
                    // stickerViews and adds it to imageContainer, which makes it part of the saved
                    // image. If the asset cannot be opened, the stack trace is logged and nothing
                    // is added.
                    InputStream in = EditorActivity.this.getAssets().open("stickers/" + EditorActivity.this.stickerNames.get(position));
                    sticker.setImageBitmap(BitmapFactory.decodeStream(in));
                    in.close();
                    EditorActivity.this.stickerViews.add(sticker);
                    EditorActivity.this.imageContainer.addView(sticker);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    void setupPatternList() {
        this.patternRecycler = (RecyclerView) findViewById(R.id.rv_pattern);
        this.patternRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.patternRecycler.setHasFixedSize(true);
        this.patternRecycler.setAdapter(new OverlayAdapter(this, this.patternNames, "pattern", new OverlayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String folderName, int position) {
                // The first two positions act as commands rather than patterns: 0 opens the camera
                // or gallery dialog, and 1 tints the pattern with a chosen color. From position 2
                // on, any tint is removed and the pattern asset at that position is loaded.
                switch (position) {
                    case 0:
                        final Dialog dialog = new Dialog(EditorActivity.this);
                        dialog.setContentView(R.layout.upload_image);
                        dialog.findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.ll_select_from_camera).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 59 marks a camera shot meant for the pattern; if
                                // the permission is still pending, code 102 lets
                                // onRequestPermissionsResult start the capture later. The dialog
                                // closes either way.
                                if (AppUtils.checkFeatureSupported(EditorActivity.this, "android.hardware.camera") && AppUtils.checkCameraPermission(EditorActivity.this, 102)) {
                                    EditorActivity.pendingUri = AppUtils.captureImage(EditorActivity.this, 59);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.ll_select_from_gallery).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A gallery pick for the pattern returns as request 60; 1001 is
                                // the permission code that onRequestPermissionsResult resumes.
                                if (AppUtils.requestStoragePermission(EditorActivity.this, 1001)) {
                                    AppUtils.pickImage(EditorActivity.this, 60);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        return;
                    case 1:
                        com.d.a.a.b.a(EditorActivity.this).a(com.d.a.c_2.a_2.FLOWER).a(12).a("Apply", new com.d.a.a.a_2() {
                            @Override
                            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                EditorActivity.this.patternImage.invalidate();
                                // selectedColor is an ARGB int. Integer.toHexString turns an
                                // opaque one such as 0xFF336699 into ff336699, which parseColor
                                // reads as #AARRGGBB, and the pattern is tinted with that color.
                                EditorActivity.this.patternImage.setColorFilter(Color.parseColor("#" + Integer.toHexString(selectedColor)));
                            }
                        }).a("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).a().show();
                        return;
                    default:
                        EditorActivity.this.patternImage.setColorFilter(null);
                        Glide.with(EditorActivity.this).load("file:///android_asset/" + folderName + "/" + EditorActivity.this.patternNames.get(position)).into(EditorActivity.this.patternImage);
                        return;
                }
            }
        }));
    }

    void initEditorTools() {
        this.eraserIcon = (ImageView) findViewById(R.id.eraser);
        this.repairIcon = (ImageView) findViewById(R.id.repair);
        this.undoIcon = (ImageView) findViewById(R.id.undo);
        this.redoIcon = (ImageView) findViewById(R.id.redo);
        this.zoomIcon = (ImageView) findViewById(R.id.zoom);
        // The eraser icon starts highlighted because a new EraserView begins in erase mode.
        DrawableCompat.setTint(this.eraserIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
        this.optionLayout = (RelativeLayout) findViewById(R.id.opt_lay);
        this.spaceSeekBar = (SeekBar) findViewById(R.id.seekBar_space);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.seekBar_size);
        // Starting values match EraserView's defaults: size 20 is the 20 px stroke, and space 70
        // doubles to the 140 px offset. They are set before the listener is attached, so no
        // callback runs while eraserView is still null.
        this.sizeSeekBar.setProgress(20);
        this.spaceSeekBar.setProgress(70);
        this.spaceSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.sizeSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.spinnerLayout = (LinearLayout) findViewById(R.id.spinner_layout);
    }

    void initColorControls() {
        this.colorControllerLayout = (LinearLayout) findViewById(R.id.color_controller);
        this.brightnessIcon = (ImageView) findViewById(R.id.brightness);
        this.contrastIcon = (ImageView) findViewById(R.id.contrast);
        this.saturationIcon = (ImageView) findViewById(R.id.saturation);
        this.colorSeekBar = (SeekBar) findViewById(R.id.sb_seekbar);
        DrawableCompat.setTint(this.brightnessIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
        this.colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EditorActivity.this.colorProgress = progress;
                Log.e("DEBUG PRO ", "" + EditorActivity.this.colorProgress);
                // Zero becomes one, so the slider's left end means a factor of one: contrast and
                // saturation are left unchanged and brightness gets an offset of 1.
                if (progress == 0) {
                    EditorActivity.this.colorProgress = 1;
                }
                switch (EditorActivity.this.colorMode) {
                    case 0:
                        // Each slider move starts a new brightness task.
                        new BrightnessTask().execute(new Void[0]);
                        return;
                    case 1:
                        // The slider value is the channel multiplier, with a fixed offset of 1; at
                        // progress 3 a red value of 50 becomes 151.
                        EditorActivity.this.multiTouch.setBitmap(EditorActivity.this.applyContrast(EditorActivity.this.baseBitmap, (float) EditorActivity.this.colorProgress, 1.0f), true);
                        return;
                    case 2:
                        // Saturation factor from 1, which leaves colors unchanged, up to 20 at the
                        // slider's maximum; values above 1 push colors further from grey.
                        EditorActivity.this.multiTouch.setBitmap(EditorActivity.this.applySaturation(EditorActivity.this.baseBitmap, (float) EditorActivity.this.colorProgress), true);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Draws src through a saturation ColorMatrix into a new ARGB_8888 bitmap: a factor of 0 would
     * give grey, 1 the original and larger values stronger colors.
     */
    private Bitmap applySaturation(Bitmap src, float value) {
        Bitmap bitmapResult = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(value);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvasResult.drawBitmap(src, 0.0f, 0.0f, paint);
        return bitmapResult;
    }

    /**
     * Copies what the view last drew. Caching is switched on for the call, and the cache
     * background is set to transparent so erased areas stay transparent; a cache built with
     * another background is discarded first. The copy is made before the cache is destroyed, and
     * the view's own settings are restored afterward. Returns null, with a logged stack trace,
     * when no cache could be built.
     */
    private Bitmap captureView(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("SAMPLE ", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Selects the effect for the tapped icon: all three icons turn white, the chosen one takes the
     * accent color, and the slider range is set to 255 for brightness, 10 for contrast and 20 for
     * saturation. The slider is reset to 0 before colorMode changes, so any callback from that
     * reset renders the previous mode at value 1.
     */
    public void color(View view) {
        DrawableCompat.setTint(this.brightnessIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
        DrawableCompat.setTint(this.contrastIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
        DrawableCompat.setTint(this.saturationIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
        this.colorProgress = 0;
        this.colorSeekBar.setProgress(this.colorProgress);
        maybeShowAd();
        switch (view.getId()) {
            case R.id.brightness:
                DrawableCompat.setTint(this.brightnessIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
                this.colorSeekBar.setMax(255);
                this.colorMode = 0;
                return;
            case R.id.contrast:
                DrawableCompat.setTint(this.contrastIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
                this.colorSeekBar.setMax(10);
                this.colorMode = 1;
                return;
            case R.id.saturation:
                DrawableCompat.setTint(this.saturationIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
                this.colorSeekBar.setMax(20);
                this.colorMode = 2;
                return;
            default:
                return;
        }
    }

    /**
     * Adds value to each RGB channel, clamped to 0–255, and keeps alpha; a pixel (250, 100, 0)
     * with value 10 becomes (255, 110, 10). It reads and writes one pixel at a time, which is why
     * it runs inside BrightnessTask.
     */
    public Bitmap applyBrightness(Bitmap src, int value) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap bitmapResult = Bitmap.createBitmap(width, height, src.getConfig());
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixelColor = src.getPixel(x, y);
                int a = Color.alpha(pixelColor);
                int r = Color.red(pixelColor);
                int g = Color.green(pixelColor);
                int b = Color.blue(pixelColor);
                r += value;
                if (r > 255) {
                    r = 255;
                } else if (r < 0) {
                    r = 0;
                }
                g += value;
                if (g > 255) {
                    g = 255;
                } else if (g < 0) {
                    g = 0;
                }
                b += value;
                if (b > 255) {
                    b = 255;
                } else if (b < 0) {
                    b = 0;
                }
                bitmapResult.setPixel(x, y, Color.argb(a, r, g, b));
            }
        }
        return bitmapResult;
    }

    public Bitmap applyContrast(Bitmap src, float contrast, float brightness) {
        // The 4×5 matrix multiplies red, green and blue by contrast and adds brightness in 0–255
        // units, leaving alpha alone. With contrast 2 and brightness 1, red 100 becomes 201 and
        // red 200 clips at 255.
        ColorMatrix cm = new ColorMatrix(new float[]{contrast, 0.0f, 0.0f, 0.0f, brightness, 0.0f, contrast, 0.0f, 0.0f, brightness, 0.0f, 0.0f, contrast, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0.0f, 0.0f, paint);
        return dest;
    }

    public void onTools(View view) {
        // Sticker and text handles are hidden first, so they are not left on screen whichever tool
        // opens next.
        for (int i = 0; i < this.stickerViews.size(); i++) {
            if (this.stickerViews.get(i) != null) {
                ((StickerView) this.stickerViews.get(i)).setControlItemsHidden(true);
            }
        }
        for (int i = 0; i < this.textViews.size(); i++) {
            if (this.textViews.get(i) != null) {
                ((TextStickerView) this.textViews.get(i)).setControlItemsHidden(true);
            }
        }
        switch (view.getId()) {
            case R.id.ll_selected_suit:
                maybeShowAd();
                // Panel buttons toggle: a visible panel is hidden, otherwise it is shown and the
                // others are hidden, so at most one panel shows. 0 is View.VISIBLE and 8 is
                // View.GONE.
                if (this.suitRecycler.getVisibility() == 0) {
                    this.suitRecycler.setVisibility(8);
                    return;
                }
                this.suitRecycler.setVisibility(0);
                this.eraserLayout.setVisibility(8);
                this.stickerRecycler.setVisibility(8);
                this.patternRecycler.setVisibility(8);
                this.colorControllerLayout.setVisibility(8);
                return;
            case R.id.ll_selected_sticker:
                maybeShowAd();
                if (this.stickerRecycler.getVisibility() == 0) {
                    this.stickerRecycler.setVisibility(8);
                    return;
                }
                this.suitRecycler.setVisibility(8);
                this.eraserLayout.setVisibility(8);
                this.colorControllerLayout.setVisibility(8);
                this.stickerRecycler.setVisibility(0);
                this.patternRecycler.setVisibility(8);
                return;
            case R.id.ll_selected_text:
                maybeShowAd();
                this.suitRecycler.setVisibility(8);
                this.eraserLayout.setVisibility(8);
                this.stickerRecycler.setVisibility(8);
                this.patternRecycler.setVisibility(8);
                this.colorControllerLayout.setVisibility(8);
                // The text dialog builds a TextStickerView from the typed text, the textColor
                // field and the font path picked in the spinner; the sticker is tracked in
                // textViews and added to imageContainer.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.create_text_dilog);
                final EditText editText = (EditText) dialog.findViewById(R.id.et_text);
                Spinner spinner = (Spinner) dialog.findViewById(R.id.sp_spinner);
                dialog.findViewById(R.id.btn_color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.d.a.a.b.a(EditorActivity.this).a(com.d.a.c_2.a_2.FLOWER).a(12).a(new e() {
                            @Override
                            public void a(int setColor) {
                            }
                        }).a("Apply", new com.d.a.a.a_2() {
                            @Override
                            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // textColor is kept on the activity, so the next text dialog
                                // starts from the last applied color; the edit field and its hint
                                // preview it.
                                EditorActivity.this.textColor = "#" + Integer.toHexString(selectedColor);
                                editText.setTextColor(Color.parseColor("#" + Integer.toHexString(selectedColor)));
                                editText.setHintTextColor(Color.parseColor("#" + Integer.toHexString(selectedColor)));
                            }
                        }).a("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).a().show();
                    }
                });
                dialog.findViewById(R.id.cv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextStickerView text = new TextStickerView(EditorActivity.this);
                        text.setText(editText.getText().toString());
                        text.setColor(Color.parseColor(EditorActivity.this.textColor));
                        // fontPath is set only in the spinner's selection callback, as "fonts/"
                        // plus the chosen file name.
                        text.setTypeFace(Typeface.createFromAsset(EditorActivity.this.getAssets(), EditorActivity.this.fontPath));
                        EditorActivity.this.textViews.add(text);
                        EditorActivity.this.imageContainer.addView(text);
                        dialog.dismiss();
                    }
                });
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                        editText.setTypeface(Typeface.createFromAsset(EditorActivity.this.getAssets(), "fonts/" + EditorActivity.this.fontNames.get(position)));
                        EditorActivity.this.fontPath = "fonts/" + EditorActivity.this.fontNames.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                spinner.setAdapter(new FontSpinnerAdapter(this));
                dialog.findViewById(R.id.cv_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            case R.id.ll_selected_image:
                maybeShowAd();
                this.suitRecycler.setVisibility(8);
                this.eraserLayout.setVisibility(8);
                this.colorControllerLayout.setVisibility(8);
                this.stickerRecycler.setVisibility(8);
                this.patternRecycler.setVisibility(8);
                // Replacing the photo goes through CropActivity: camera results return as request
                // 61 and gallery picks as 62, and onActivityResult then finishes this screen.
                final Dialog dialog1 = new Dialog(this);
                dialog1.setContentView(R.layout.upload_image);
                dialog1.findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                dialog1.findViewById(R.id.ll_select_from_camera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.checkFeatureSupported(EditorActivity.this, "android.hardware.camera") && AppUtils.checkCameraPermission(EditorActivity.this)) {
                            EditorActivity.pendingUri = AppUtils.captureImage(EditorActivity.this, 61);
                        }
                        dialog1.dismiss();
                    }
                });
                dialog1.findViewById(R.id.ll_select_from_gallery).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.requestStoragePermission(EditorActivity.this, 1000)) {
                            AppUtils.pickImage(EditorActivity.this, 62);
                        }
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
                return;
            case R.id.ll_selected_effects:
                maybeShowAd();
                if (this.colorControllerLayout.getVisibility() == 0) {
                    this.colorControllerLayout.setVisibility(8);
                    return;
                }
                this.colorControllerLayout.setVisibility(0);
                this.suitRecycler.setVisibility(8);
                this.eraserLayout.setVisibility(8);
                this.stickerRecycler.setVisibility(8);
                this.patternRecycler.setVisibility(8);
                return;
            case R.id.ll_eraser:
                maybeShowAd();
                if (this.eraserLayout.getVisibility() == 0) {
                    this.eraserLayout.setVisibility(8);
                    return;
                }
                // Opening the eraser swaps the menu to Reset and Done, relying on the item order
                // from onCreateOptionsMenu. It places a fresh EraserView in optionLayout, dropping
                // any earlier view and its history. The bitmap is set before addView, so
                // onSizeChanged finds it on first layout.
                getSupportActionBar().setTitle("Eraser");
                this.menu.getItem(0).setVisible(false);
                this.menu.getItem(1).setVisible(false);
                this.menu.getItem(2).setVisible(true);
                this.menu.getItem(3).setVisible(true);
                this.optionLayout.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                this.eraserView = new EraserView(this);
                this.eraserView.setImageBitmap(this.baseBitmap);
                this.optionLayout.addView(this.eraserView, layoutParams);
                // Icons are reset to the erase tool, matching the new view's starting mode.
                DrawableCompat.setTint(this.eraserIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
                DrawableCompat.setTint(this.repairIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
                DrawableCompat.setTint(this.undoIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
                DrawableCompat.setTint(this.redoIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
                DrawableCompat.setTint(this.zoomIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
                this.suitRecycler.setVisibility(8);
                this.eraserLayout.setVisibility(0);
                this.stickerRecycler.setVisibility(8);
                this.patternRecycler.setVisibility(8);
                this.colorControllerLayout.setVisibility(8);
                return;
            case R.id.ll_selected_pattern:
                maybeShowAd();
                if (this.patternRecycler.getVisibility() == 0) {
                    this.patternRecycler.setVisibility(8);
                    return;
                }
                this.suitRecycler.setVisibility(8);
                this.eraserLayout.setVisibility(8);
                this.colorControllerLayout.setVisibility(8);
                this.stickerRecycler.setVisibility(8);
                this.patternRecycler.setVisibility(0);
                return;
            default:
                return;
        }
    }

    /**
     * Handles the eraser panel's buttons. All five icons turn white and the tapped one takes the
     * accent color; the brush panel shows for erase and repair and hides for undo, redo and zoom.
     * No tool action runs until the view has been laid out and holds a source bitmap.
     */
    public void eraserTool(final View view) {
        DrawableCompat.setTint(this.eraserIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
        DrawableCompat.setTint(this.repairIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
        DrawableCompat.setTint(this.undoIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
        DrawableCompat.setTint(this.redoIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
        DrawableCompat.setTint(this.zoomIcon.getDrawable(), ContextCompat.getColor(this, android.R.color.white));
        maybeShowAd();
        if (this.eraserView.sourceBitmap != null) {
            switch (view.getId()) {
                case R.id.eraser_ll:
                    this.spinnerLayout.setVisibility(0);
                    DrawableCompat.setTint(this.eraserIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
                    this.eraserView.enableEraser();
                    break;
                case R.id.repair_ll:
                    this.spinnerLayout.setVisibility(0);
                    DrawableCompat.setTint(this.repairIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
                    this.eraserView.enableRepair();
                    break;
                case R.id.undo_ll:
                    this.spinnerLayout.setVisibility(8);
                    DrawableCompat.setTint(this.undoIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
                    this.eraserView.undo();
                    break;
                case R.id.redo_ll:
                    this.spinnerLayout.setVisibility(8);
                    DrawableCompat.setTint(this.redoIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
                    this.eraserView.redo();
                    break;
                case R.id.zoom_ll:
                    this.spinnerLayout.setVisibility(8);
                    DrawableCompat.setTint(this.zoomIcon.getDrawable(), ContextCompat.getColor(this, R.color.colorAccent));
                    this.eraserView.enableZoom();
                    break;
            }
        }
        if (this.eraserView.isDrawMode() && this.eraserView.drawBuffer != null) {
            // Re-inverting here brings strokes back in line after zooming: onTouchEvent changes
            // imageMatrix but not inverseMatrix, so choosing a draw tool refreshes the inverse.
            this.eraserView.imageMatrix.invert(this.eraserView.inverseMatrix);
        }
    }

    // Shows an interstitial ad every few tool actions
    public void maybeShowAd() {
        // clickCount starts at 1 and is raised after the check, so the sixth call shows the ad.
        // Resetting to 1 and then adding one leaves 2, so later ads come on every fifth call.
        if (this.clickCount == 6) {
            AppController.showAd();
            this.clickCount = 1;
        }
        this.clickCount++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen in order: ad setup, the base photo from MainActivity, asset lists for
        // frames, stickers, patterns and fonts, a random starting frame, and then the lists and
        // tool panels.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial));
        this.adView = (AdView) findViewById(R.id.adView);
        // The banner request registers a test device, and the banner is shown only when a network
        // is available.
        this.adView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
        if (AppUtils.isNetworkAvailable(this)) {
            this.adView.setVisibility(0);
        } else {
            this.adView.setVisibility(8);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Without a selected bitmap the user is sent back to MainActivity and this activity is
        // finished.
        if (MainActivity.selectedBitmap == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            this.baseBitmap = MainActivity.selectedBitmap;
        }
        this.imageContainer = (RelativeLayout) findViewById(R.id.image_container);
        this.patternImage = (ImageView) findViewById(R.id.iv_suit_pattern);
        this.frameImage = (ImageView) findViewById(R.id.iv_suit_frames);
        this.progressLayout = (RelativeLayout) findViewById(R.id.pb);
        // The frame height is the screen height divided by 1.4, so 1371 px on a 1920 px tall
        // screen.
        this.frameImage.getLayoutParams().height = (int) (((double) displayMetrics.heightPixels) / 1.4d);
        try {
            this.suitNames = new ArrayList(Arrays.asList(getAssets().list("suit")));
            this.stickerNames = new ArrayList(Arrays.asList(getAssets().list("stickers")));
            this.patternNames = new ArrayList(Arrays.asList(getAssets().list("pattern")));
            this.fontNames = new ArrayList(Arrays.asList(getAssets().list("fonts")));
            // A random frame is shown first; nextInt needs at least one file in the suit folder.
            this.suitIndex = new Random().nextInt(this.suitNames.size());
            Glide.with(this).load(Uri.parse("file:///android_asset/suit/" + this.suitNames.get(this.suitIndex))).into(this.frameImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.multiTouch = (MultiTouch) findViewById(R.id.iv_suit_image);
        this.multiTouch.setBitmap(this.baseBitmap, true);
        setupSuitList();
        setupStickerList();
        setupPatternList();
        initEditorTools();
        initColorControls();
        // onTools and onBackPressed read eraserLayout; it is looked up here, before any tool
        // button can be tapped.
        this.eraserLayout = (RelativeLayout) findViewById(R.id.rl_eraser);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds four items whose ids equal their positions, so menu.getItem(n) elsewhere matches
        // item id n. Lock and Save show in the editor, while Reset and Done show only in eraser
        // mode. setShowAsAction(2) keeps each item in the action bar.
        this.menu = menu;
        menu.add(0, 0, 0, "Lock");
        MenuItem item = menu.getItem(0);
        item.setIcon(R.drawable.ic_lock_open_black_24dp);
        item.setShowAsAction(2);
        item.setVisible(true);
        menu.add(0, 1, 0, "Save");
        item = menu.getItem(1);
        item.setIcon(R.drawable.save);
        item.setShowAsAction(2);
        item.setVisible(true);
        menu.add(0, 2, 0, "reset");
        item = menu.getItem(2);
        item.setIcon(R.drawable.ic_refresh_black_24dp);
        item.setShowAsAction(2);
        item.setVisible(false);
        menu.add(0, 3, 0, "Done");
        item = menu.getItem(3);
        item.setIcon(R.drawable.ic_check_black_24dp);
        item.setShowAsAction(2);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // The icon shows the new state, and setBitmap receives the new value of locked.
                if (this.locked) {
                    this.menu.getItem(0).setIcon(R.drawable.ic_lock_outline_black_24dp);
                    this.multiTouch = (MultiTouch) findViewById(R.id.iv_suit_image);
                    this.multiTouch.setBitmap(this.baseBitmap, false);
                    this.locked = false;
                    break;
                }
                this.menu.getItem(0).setIcon(R.drawable.ic_lock_open_black_24dp);
                this.multiTouch = (MultiTouch) findViewById(R.id.iv_suit_image);
                this.multiTouch.setBitmap(this.baseBitmap, true);
                this.locked = true;
                break;
            case 1:
                // Save captures everything drawn in imageContainer, including added stickers and
                // text. The file goes to the app directory as IMG_ plus a yyyyMMdd_HHmmss
                // timestamp and .png, is media-scanned, and its path goes to ShareActivity as the
                // SAVE extra; then the editor finishes.
                this.progressLayout.setVisibility(0);
                this.imageContainer.setDrawingCacheEnabled(true);
                this.imageContainer.buildDrawingCache(true);
                // The cache is copied before caching is turned off, because disabling it discards
                // the cache.
                Bitmap bitmap = Bitmap.createBitmap(this.imageContainer.getDrawingCache());
                this.imageContainer.setDrawingCacheEnabled(false);
                String savePath = AppUtils.saveBitmap(bitmap, AppUtils.getAppDirectory(this).getPath() + "/IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png");
                AppUtils.scanMediaFile(this, savePath);
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("SAVE", savePath);
                startActivity(intent);
                finish();
                break;
            case 2:
                maybeShowAd();
                this.eraserView.confirmReset();
                break;
            case 3:
                maybeShowAd();
                // Draw mode is turned off first so the cursor and dot are left out of the capture.
                // The whole view is captured, so baseBitmap takes the view's size, with the
                // current pan, zoom and rotation built in and erased areas transparent.
                this.eraserView.setToggle(false);
                this.baseBitmap = captureView(this.eraserView);
                this.multiTouch = (MultiTouch) findViewById(R.id.iv_suit_image);
                this.multiTouch.setBitmap(this.baseBitmap, true);
                this.eraserLayout.setVisibility(8);
                getSupportActionBar().setTitle("Editor");
                this.menu.getItem(0).setIcon(R.drawable.ic_lock_open_black_24dp);
                this.menu.getItem(0).setVisible(true);
                this.menu.getItem(1).setVisible(true);
                this.menu.getItem(2).setVisible(false);
                this.menu.getItem(3).setVisible(false);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // In eraser mode, back asks first. Discard only hides the panel and restores the menu and
        // leaves baseBitmap as it was, so strokes made since the eraser opened are dropped.
        // Otherwise an ad is requested and the activity closes normally.
        if (this.eraserLayout.getVisibility() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Confirm");
            alert.setMessage("Are you sure want to discard changes?");
            alert.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    EditorActivity.this.eraserView.invalidate();
                    EditorActivity.this.eraserLayout.setVisibility(8);
                    EditorActivity.this.getSupportActionBar().setTitle("Editor");
                    EditorActivity.this.menu.getItem(0).setVisible(true);
                    EditorActivity.this.menu.getItem(1).setVisible(true);
                    EditorActivity.this.menu.getItem(2).setVisible(false);
                    EditorActivity.this.menu.getItem(3).setVisible(false);
                    AppController.showAd();
                    dialogInterface.dismiss();
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alert.create().show();
            return;
        }
        AppController.showAd();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // The banner follows the activity lifecycle; the null checks cover a banner that was never
        // assigned.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, so cancelled requests do nothing. Requests 59 and 60 load into the
        // pattern with any tint cleared: the camera case reads pendingUri, set when the capture
        // started, and the gallery case reads the returned URI. Requests 61 and 62 pass the photo
        // to CropActivity through MainActivity.selectedImageUri and finish this screen.
        if (resultCode == -1) {
            switch (requestCode) {
                case 59:
                    this.patternImage.setColorFilter(null);
                    this.patternImage.setImageURI(pendingUri);
                    return;
                case 60:
                    this.patternImage.setColorFilter(null);
                    this.patternImage.setImageURI(data.getData());
                    return;
                case 61:
                    if (pendingUri != null) {
                        Intent intent = new Intent(this, CropActivity.class);
                        MainActivity.selectedImageUri = pendingUri;
                        startActivity(intent);
                        finish();
                        return;
                    }
                    Toast.makeText(this, "Failed to load Image", 0).show();
                    return;
                case 62:
                    if (data.getData() != null) {
                        Intent in = new Intent(this, CropActivity.class);
                        MainActivity.selectedImageUri = data.getData();
                        startActivity(in);
                        finish();
                        return;
                    }
                    Toast.makeText(this, "Couldn't not load image Please select Other one.", 0).show();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any permission is denied, the method returns here without starting the camera or
        // gallery.
        if (!AppUtils.allGranted(grantResults)) {
            return;
        }
        // After the permission prompt the flow that asked continues: the photo's 101 starts the
        // capture with request 61 and 1000 the gallery pick with 62, the pattern's 102 and 1001
        // do the same with 59 and 60.
        if (requestCode == 101) {
            pendingUri = AppUtils.captureImage(this, 61);
        } else if (requestCode == 1000) {
            AppUtils.pickImage(this, 62);
        } else if (requestCode == 102) {
            pendingUri = AppUtils.captureImage(this, 59);
        } else if (requestCode == 1001) {
            AppUtils.pickImage(this, 60);
        }
    }
}
