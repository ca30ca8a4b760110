package com.d.a.a;

import android.content.DialogInterface;

/** Stand-in for the colour picker library's positive-button listener. */
public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
