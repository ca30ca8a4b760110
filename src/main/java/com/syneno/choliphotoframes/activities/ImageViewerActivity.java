/*
 * Full-screen pager over saved images, started with the position and path list that
 * CreationActivity puts in the POS and LIST extras. A counter shows the one-based page number out
 * of the total and updates on every page change. A banner AdView is loaded on create and is
 * paused, resumed and destroyed with the activity, and the shared interstitial is shown on entry.
 * shareImage acts on whichever page is current.
 */
package com.syneno.choliphotoframes.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.choliphotoframes.AppController;
import com.syneno.choliphotoframes.R;
import com.syneno.choliphotoframes.util.AppUtils;

import java.util.ArrayList;

public class ImageViewerActivity extends AppCompatActivity {
    ViewPager viewPager;
    ArrayList<String> imagePaths;
    int position;
    String currentPath;
    TextView counter;
    AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer_activity);
        // POS defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("POS", 0);
        imagePaths = getIntent().getStringArrayListExtra("LIST");
        adView = (AdView) findViewById(R.id.adView);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        AppController.showAd();
        adView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        counter = (TextView) findViewById(R.id.counter);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(position);
        // The count is one-based: position 2 in a 10-item list reads 3/10.
        counter.setText((position + 1) + "/" + imagePaths.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                counter.setText((position + 1) + "/" + imagePaths.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Each lifecycle call is forwarded to the banner only when findViewById returned a view.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        if (adView != null) {
            adView.resume();
        }

    }

    /**
     * Takes the clicked View so it can act as a click handler. It reads the current page's path
     * and picks the action from the view's id, and an id not listed does nothing. The Facebook,
     * Instagram and WhatsApp helpers also receive the view itself.
     */
    public void shareImage(View v) {
        currentPath = imagePaths.get(viewPager.getCurrentItem());
        switch (v.getId()) {
            case R.id.ib_fb:
                AppUtils.shareToFacebook(this, currentPath, v, "image/*");
                break;
            case R.id.ib_is:
                AppUtils.shareToInstagram(this, currentPath, v, "image/*");
                break;
            case R.id.ib_wa:
                AppUtils.shareToWhatsapp(this, currentPath, v, "image/*");
                break;
            case R.id.ib_share:
                AppUtils.shareFileToApp(this, currentPath, null, "image/*");
                break;
            case R.id.ib_sw:
                AppUtils.setWallpaper(this, currentPath);
                break;
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Overwritten by each instantiateItem, so it refers only to the image of the most recently
         * created page.
         */
        ImageView imageView;

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.stickerimg_layout, null, true);
            imageView = (ImageView) view.findViewById(R.id.stickerimg);
            // The pager builds pages as they are needed, so only pages near the current one load
            // their file through Glide.
            Glide.with(ImageViewerActivity.this).load("file:///" + imagePaths.get(position)).into(imageView);
            container.addView(imageView);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager matches pages to their keys by identity with the object that
            // instantiateItem returned.
            return view == object;
        }
    }
}
