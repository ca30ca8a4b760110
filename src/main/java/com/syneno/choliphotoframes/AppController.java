/*
 * Application subclass that sets up process-wide state when the app starts and exposes it to
 * activities through static members. onCreate runs c.a, stores the singleton and builds one
 * interstitial ad with the unit id from resources, then starts loading it. It then Base64-decodes
 * AppUtils.encodedUrl into decodedSecret. requestAd and showAd act on that shared interstitial, so
 * onCreate must have run before they are called.
 */
package com.syneno.choliphotoframes;

import a.a.a.a.c;

import android.app.Application;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.choliphotoframes.util.AppUtils;

import java.io.UnsupportedEncodingException;

public class AppController extends Application {

    /**
     * Null until onCreate decodes it, and it stays null if the UTF-8 conversion throws.
     */
    public static String decodedSecret = null;
    private static InterstitialAd interstitialAd;
    private static AppController instance;
    private RequestQueue requestQueue;
    /**
     * Starts a new load on the shared interstitial. It is called once from onCreate and again each
     * time a shown ad is closed.
     */
    public static void requestAd() {

        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());

    }

    public static void showAd() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        // The listener is attached after the show attempt. Its onAdClosed() callback requests the next ad.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestAd();
            }
        });
    }

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {

        getRequestQueue().add(req);
    }

    /**
     * The queue is built on the first call with the application context, so every later request
     * shares it.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c.a(this, new com.c.a.a_2());
        instance = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        requestAd();

        try {
            decodedSecret = new String(Base64.decode(AppUtils.encodedUrl, 0), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
