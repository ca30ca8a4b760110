package com.syneno.choliphotoframes.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A sticker showing one line of text in a colour and font. The text is drawn into a bitmap that
 * StickerView moves, resizes, rotates and deletes.
 */
public class TextStickerView extends StickerView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextStickerView(Context context) {
        super(context);
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setTextSize(40.0f * context.getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        this.text = text;
        render();
    }

    public void setColor(int color) {
        this.textPaint.setColor(color);
        render();
    }

    public void setTypeFace(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
        render();
    }

    private void render() {
        Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
        // At least 1 px wide, since an empty text measures 0 and a bitmap cannot be 0 wide.
        int width = Math.max(1, (int) Math.ceil(this.textPaint.measureText(this.text)));
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(this.text, 0, -metrics.ascent, this.textPaint);
        setImageBitmap(bitmap);
    }
}
