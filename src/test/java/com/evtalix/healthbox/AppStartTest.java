/*
 * Checks that starting the app registers it as HealthBoxApp's instance and initialises Fresco. It
 * also checks that the manifest's launcher activity is WelcomeActivity and that it comes up shown
 * and not finishing.
 */
package com.evtalix.healthbox;

import android.app.Activity;
import android.content.Intent;

import com.evtalix.healthbox.activity.WelcomeActivity;
import com.evtalix.healthbox.application.HealthBoxApp;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndLauncherResumes() {
        assertSame(RuntimeEnvironment.getApplication(), HealthBoxApp.getInstance());
        assertTrue(Fresco.hasBeenInitialized());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.evtalix.healthbox");
        // get(0) takes the first match and throws if the package declares no launcher activity.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(WelcomeActivity.class.getName(), launcher);
        // setup() drives create, start and resume, so the window is attached before isShown is
        // checked.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, main).setup().get();
        assertTrue(activity.getWindow().getDecorView().isShown() && !activity.isFinishing());
    }
}
