package com.syneno.choliphotoframes.models;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One eraser or repair stroke as it was drawn: its path, the matrix it was drawn through and its
 * paint. Each is copied, since the caller resets or changes them after recording.
 */
public class PathRecord {
    private final Path path;
    private final Matrix matrix;
    private final Paint paint;

    public PathRecord(Path path, Matrix matrix, Paint paint) {
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }

    public Path getPath() {
        return this.path;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public Paint getPaint() {
        return this.paint;
    }
}
