package com.evtalix.healthbox;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host (README): Robolectric launches the manifest's launcher activity, or
 * the activity (or fragment) named by -Dactivity=alarm.AlarmActivity, and prints its view tree with
 * the texts it shows. A named screen acts for the user that first signs in against the server stand-in.
 * Not a test of its own: surefire runs it only when asked by -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        Activity activity;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            activity = start(Class.forName(launcher.activityInfo.name), main);
        } else {
            TestSupport.startServer();
            TestSupport.signIn(Integer.getInteger("currentType", 0));
            activity = start(screen(name), new Intent());
        }
        for (int i = 0; i < 10; i++) { // lets the screen's server replies arrive
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        // drawn once, as on a screen: some views set their texts while drawing
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        System.out.println("== " + activity.getClass().getName());
        print(decor, "");
    }

    /** The manifest's activity of that simple name (activity.AlarmActivity finds alarm.AlarmActivity), else the class. */
    private static Class<?> screen(String name) throws Exception {
        String simple = name.substring(name.lastIndexOf('.') + 1);
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + simple))
                return Class.forName(info.name);
        }
        return Class.forName("com.evtalix.healthbox." + name);
    }

    private static Activity start(Class<?> screen, Intent intent) throws Exception {
        if (Fragment.class.isAssignableFrom(screen)) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            host.getFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) screen.newInstance()).commitNow();
            return host;
        }
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String line = indent + view.getClass().getSimpleName();
        if ((view.getId() >>> 24) == 0x7f) // the app's own ids
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView)
            line += " \"" + ((TextView) view).getText() + "\"";
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i), indent + "  ");
        }
    }
}
