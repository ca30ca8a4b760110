package com.google.android.gms.ads;

/** Stand-in for the ads SDK's listener; the app overrides onAdClosed. */
public class AdListener {
    public void onAdClosed() {
    }
}
