/*
 * Each a(...) overload is told apart only by its parameter type, and the wheel type is ignored.
 * Swatch hues run 360·i/density, which for density 10 gives 0°, 36° and so on. The first colour is
 * selected until a tap.
 */
package com.d.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.d.a.c_2;
import com.d.a.e;

/**
 * Stand-in for the colour picker library's dialog builder (not served here). The dialog shows
 * `density` swatches of evenly spaced hues; a tap selects one and tells the listener, the positive
 * button hands the selected colour and all colours on, the negative button closes the dialog.
 */
public class b {
    private final Context context;
    private int density = 10;
    private int selectedColor;
    private e colorListener;
    private String positiveText;
    private a_2 positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(c_2.a_2 wheelType) {
        return this;
    }

    public b a(int density) {
        this.density = density;
        return this;
    }

    public b a(e listener) {
        this.colorListener = listener;
        return this;
    }

    public b a(String text, a_2 listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog a() {
        final Integer[] colors = new Integer[density];
        LinearLayout swatches = new LinearLayout(context);
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            final int color = colors[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    if (colorListener != null) {
                        colorListener.a(color);
                    }
                }
            });
            swatches.addView(swatch, new LinearLayout.LayoutParams(0, 120, 1f));
        }
        selectedColor = colors[0];
        return new AlertDialog.Builder(context)
                .setView(swatches)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.a(dialog, selectedColor, colors);
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
