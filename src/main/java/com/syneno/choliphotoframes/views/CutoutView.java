package com.syneno.choliphotoframes.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted into the available space, keeping its proportions, and lets a finger trace
 * an outline over it (lifting the finger closes it). finishCutout() cuts the traced area out of
 * the photo at the photo's own resolution. The traced path is kept in view coordinates.
 */
public class CutoutView extends View {
    private final Bitmap bitmap;
    private final Path path = new Path();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF viewRect = new RectF();
    private boolean feather;
    private Bitmap cutout;
    private Rect bounds;

    public CutoutView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeWidth(4.0f * context.getResources().getDisplayMetrics().density);
        this.strokePaint.setColor(Color.RED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the photo's size scaled to fit the space offered (the screen if none).
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? metrics.widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? metrics.heightPixels : MeasureSpec.getSize(heightMeasureSpec);
        float scale = Math.min(width / (float) this.bitmap.getWidth(), height / (float) this.bitmap.getHeight());
        setMeasuredDimension(Math.round(this.bitmap.getWidth() * scale), Math.round(this.bitmap.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.viewRect.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(this.bitmap, null, this.viewRect, this.bitmapPaint);
        canvas.drawPath(this.path, this.strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new touch starts a new outline in place of the old one.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.path.reset();
                this.path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                this.path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                this.path.lineTo(event.getX(), event.getY());
                this.path.close();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The traced outline in view coordinates; empty before any trace.
     */
    public Path getPath() {
        return this.path;
    }

    public void clearPath() {
        this.path.reset();
        invalidate();
    }

    public void setFeater(boolean feather) {
        this.feather = feather;
    }

    /**
     * Cuts the traced area out of the photo at its own size: inside kept, outside transparent,
     * the edge blurred when feathered. Returns null when the trace covers none of the photo.
     */
    public Bitmap finishCutout() {
        Matrix toBitmap = new Matrix();
        toBitmap.setScale(this.bitmap.getWidth() / (float) getWidth(), this.bitmap.getHeight() / (float) getHeight());
        Path shape = new Path();
        this.path.transform(toBitmap, shape);
        RectF traced = new RectF();
        shape.computeBounds(traced, true);
        this.bounds = new Rect();
        traced.roundOut(this.bounds);
        if (traced.isEmpty() || !this.bounds.intersect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight())) {
            return null;
        }
        this.cutout = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.cutout);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (this.feather) {
            // About 1/64 of the photo's longer side, e.g. 20 px for 1280.
            float radius = Math.max(this.bitmap.getWidth(), this.bitmap.getHeight()) / 64.0f;
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        }
        // The filled outline is the mask; the photo is then drawn only where the mask is.
        canvas.drawPath(shape, paint);
        paint.setMaskFilter(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, paint);
        return this.cutout;
    }

    /**
     * The cut-out trimmed to the traced area's bounds (within the photo).
     */
    public Bitmap getFinalBitmap() {
        return Bitmap.createBitmap(this.cutout, this.bounds.left, this.bounds.top, this.bounds.width(), this.bounds.height());
    }
}
