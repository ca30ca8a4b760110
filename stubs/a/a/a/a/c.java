package a.a.a.a;

import android.content.Context;

/** Stand-in for the crash-reporting kit's entry point (not served here): starting it does nothing. */
public class c {
    public static void a(Context context, Object... kits) {
    }
}
