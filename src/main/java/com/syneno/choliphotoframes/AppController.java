package com.syneno.choliphotoframes;

import a.a.a.a.c;

import android.app.Application;
import android.util.Base64;

import com.a.a.a.j;
import com.a.a.k;
import com.a.a.l;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.syneno.choliphotoframes.util.AppUtils;

import java.io.UnsupportedEncodingException;

public class AppController extends Application {

    public static String decodedSecret = null;
    private static g interstitialAd;
    private static AppController instance;
    private l requestQueue;
    public static void requestAd() {

        interstitialAd.a(new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").a());

    }

    public static void showAd() {

        if (interstitialAd.a()) {
            interstitialAd.b();
        }

        // The listener is attached after the show attempt. Its c() callback requests the next ad.
        interstitialAd.a(new a_2() {

            @Override
            public void c() {
                super.c();
                requestAd();
            }
        });
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(k<T> req) {

        getRequestQueue().a(req);
    }

    public l getRequestQueue() {
        // Created on first use from the application context rather than an activity context.
        if (requestQueue == null) {
            requestQueue = j.a(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c.a(this, new com.c.a.a_2());
        // Set here, so getInstance() returns null until the application's onCreate has run.
        instance = this;
        // interstitialAd must exist before requestAd() runs, because requestAd() dereferences it.
        // Calling requestAd() or showAd() before onCreate throws NullPointerException.
        interstitialAd = new g(this);
        interstitialAd.a(getString(R.string.interstitial));
        requestAd();

        try {
            decodedSecret = new String(Base64.decode(AppUtils.encodedUrl, 0), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
