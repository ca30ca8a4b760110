package com.syneno.choliphotoframes.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker over the photo. The view fills its parent and draws the bitmap through a matrix,
 * centred at first (scaled down to at most half the parent's shorter side). A finger drags it;
 * the handle at its top-left corner deletes it and the one at its bottom-right corner scales and
 * rotates it about its centre. Touches that miss the sticker and its handles pass to the views below.
 */
public class StickerView extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private boolean controlsHidden = false;
    private boolean placed = false;
    // 0 none, 1 drag, 2 resize/rotate
    private int mode = 0;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startAngle;

    public StickerView(Context context) {
        super(context);
        this.handleRadius = 12.0f * context.getResources().getDisplayMetrics().density;
        this.handlePaint.setStrokeWidth(2.0f * context.getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setControlItemsHidden(boolean hidden) {
        this.controlsHidden = hidden;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fills whatever room the parent offers, so the sticker can go anywhere over the photo.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!this.placed && this.bitmap != null && w > 0 && h > 0) {
            float scale = Math.min(1.0f, Math.min(w, h) / 2.0f / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight()));
            this.matrix.setScale(scale, scale);
            this.matrix.postTranslate((w - this.bitmap.getWidth() * scale) / 2.0f, (h - this.bitmap.getHeight() * scale) / 2.0f);
            this.placed = true;
        }
    }

    /**
     * The sticker's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        this.matrix.mapPoints(points);
        return points;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= this.handleRadius * 2.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        canvas.drawBitmap(this.bitmap, this.matrix, this.bitmapPaint);
        if (this.controlsHidden) {
            return;
        }
        float[] c = corners();
        this.handlePaint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], this.handlePaint);
        }
        // Delete handle: a red disc with a white cross.
        float r = this.handleRadius;
        this.handlePaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], r, this.handlePaint);
        this.handlePaint.setColor(Color.WHITE);
        canvas.drawLine(c[0] - r / 2, c[1] - r / 2, c[0] + r / 2, c[1] + r / 2, this.handlePaint);
        canvas.drawLine(c[0] - r / 2, c[1] + r / 2, c[0] + r / 2, c[1] - r / 2, this.handlePaint);
        // Resize/rotate handle: a blue disc with a white ring.
        this.handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], r, this.handlePaint);
        this.handlePaint.setColor(Color.WHITE);
        this.handlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(c[4], c[5], r / 2, this.handlePaint);
        this.handlePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        float cx = (c[0] + c[4]) / 2.0f;
        float cy = (c[1] + c[5]) / 2.0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!this.controlsHidden && near(x, y, c[0], c[1])) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                if (!this.controlsHidden && near(x, y, c[4], c[5])) {
                    this.savedMatrix.set(this.matrix);
                    this.startDistance = (float) Math.hypot(x - cx, y - cy);
                    this.startAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                    this.mode = 2;
                } else {
                    // Hit test in bitmap coordinates, so a rotated sticker is hit on its own area.
                    Matrix inverse = new Matrix();
                    this.matrix.invert(inverse);
                    float[] p = {x, y};
                    inverse.mapPoints(p);
                    if (p[0] < 0 || p[1] < 0 || p[0] > this.bitmap.getWidth() || p[1] > this.bitmap.getHeight()) {
                        return false;
                    }
                    this.mode = 1;
                }
                this.lastX = x;
                this.lastY = y;
                this.controlsHidden = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == 1) {
                    this.matrix.postTranslate(x - this.lastX, y - this.lastY);
                    this.lastX = x;
                    this.lastY = y;
                } else if (this.mode == 2 && this.startDistance > 0) {
                    // The centre stays fixed while resizing, so cx/cy can be read from the matrix.
                    float scale = (float) Math.hypot(x - cx, y - cy) / this.startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                    this.matrix.set(this.savedMatrix);
                    this.matrix.postScale(scale, scale, cx, cy);
                    this.matrix.postRotate(angle - this.startAngle, cx, cy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.mode = 0;
                break;
        }
        invalidate();
        return true;
    }
}
