package com.c.a;

/** Stand-in for the crash-reporting kit's reporter (not served here): it does nothing. */
public class a_2 {
}
