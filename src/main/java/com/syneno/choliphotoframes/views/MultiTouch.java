package com.syneno.choliphotoframes.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The editor's photo. Shown through an image matrix (identity at first: one bitmap pixel per view
 * pixel, from the top-left corner). When movable, one finger drags it and two fingers pinch-scale
 * and rotate it about their midpoint. A new bitmap keeps the matrix, so the photo stays put.
 */
public class MultiTouch extends ImageView {
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    // 0 none, 1 drag, 2 pinch
    private int mode = 0;
    private float oldDistance;
    private float oldAngle;
    private boolean movable;

    public MultiTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setBitmap(Bitmap bitmap, boolean movable) {
        this.movable = movable;
        setImageBitmap(bitmap);
        setImageMatrix(this.matrix);
    }

    private float distanceOf(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float angleOf(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked photo takes no touches, so they pass to the views below.
        if (!this.movable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.savedMatrix.set(this.matrix);
                this.start.set(event.getX(), event.getY());
                this.mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.oldDistance = distanceOf(event);
                if (this.oldDistance > 10.0f) {
                    this.oldAngle = angleOf(event);
                    this.savedMatrix.set(this.matrix);
                    this.mid.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                    this.mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Rebuilt from savedMatrix on every move, so offsets are measured from the start.
                if (this.mode == 1) {
                    this.matrix.set(this.savedMatrix);
                    this.matrix.postTranslate(event.getX() - this.start.x, event.getY() - this.start.y);
                } else if (this.mode == 2 && event.getPointerCount() > 1) {
                    float scale = distanceOf(event) / this.oldDistance;
                    this.matrix.set(this.savedMatrix);
                    this.matrix.postScale(scale, scale, this.mid.x, this.mid.y);
                    this.matrix.postRotate(angleOf(event) - this.oldAngle, this.mid.x, this.mid.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                this.mode = 0;
                break;
        }
        setImageMatrix(this.matrix);
        return true;
    }
}
