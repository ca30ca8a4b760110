/*
 * Checks that Robolectric's application is the app's AppController and matches its static
 * instance. It then resolves the launcher intent through the package manager, builds the activity
 * it names through the full setup, and expects the gallery, camera and creation buttons to be
 * visible.
 */
package com.syneno.choliphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.syneno.choliphotoframes.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as Android starts it, from the manifest's Application and launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsApplicationAndLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppController);
        assertSame(app, AppController.getInstance());
        assertEquals("", AppController.decodedSecret);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The class comes from the resolved intent, so the test starts whatever the manifest
        // declares as launcher, not a hard-coded class.
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_gallery).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_camera).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_creation).getVisibility());
    }
}
