package com.d.a;

/** Stand-in for the colour picker library's wheel settings (not served here). */
public class c_2 {
    /** Wheel types; the stand-in draws every type as one row of swatches. */
    public enum a_2 {
        FLOWER
    }
}
