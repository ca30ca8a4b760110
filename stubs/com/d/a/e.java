package com.d.a;

/** Stand-in for the colour picker library's listener, told of each colour the user taps. */
public interface e {
    void a(int selectedColor);
}
