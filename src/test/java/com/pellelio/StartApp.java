/*
 * Resolves the launcher activity of the app's own package, starts it in Robolectric as a phone
 * would, and saves a PNG of each screen it reaches. After the first screen, the main looper's
 * clock is moved two seconds so delayed posts run, and every intent the splash started is then
 * built and set up in turn. The MainActivity among them is kept so its drawer can be opened for a
 * last shot. Every shot goes through screenshot, which drains the looper, forces a 1080 by 1920
 * layout and writes target/screens/NAME.png.
 */
package com.pellelio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in Robolectric as a phone starts it, from the
 * activity that the manifest names MAIN/LAUNCHER, and writes a PNG of each screen it reaches under
 * target/screens/. Run with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Setting the package limits resolution to this app's own MAIN/LAUNCHER entry, so the
        // class found is the one the manifest declares.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The class is loaded by the manifest name, so the run follows whatever launcher activity
        // is declared; setup drives create, start, resume and the first layout.
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        screenshot(splash, "1-splash");

        // Runs posts delayed by up to two seconds of looper time; intents started by them queue on
        // the splash's shadow for the loop below.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity main = null;
        // Pops started intents until getNextStartedActivity returns null, building each as its own
        // activity.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Only a MainActivity is kept for the drawer step; any other screen is saved with
            // prefix 3 and its simple class name.
            if (screen instanceof MainActivity) {
                main = screen;
                screenshot(screen, "2-main");
            } else {
                screenshot(screen, "3-" + screen.getClass().getSimpleName());
            }
        }
        // Needs a MainActivity among the started screens; otherwise main is still null here.
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Passing false opens the drawer without animation, so it is fully open before the shot.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        screenshot(main, "4-main-drawer");
    }

    /** Measures, lays out and draws the window of the activity into target/screens/NAME.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        // Drains pending main-looper work first so posted changes show in the picture.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        // EXACTLY specs force the decor view to exactly 1080 by 1920 pixels, whatever the emulated
        // display reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // ARGB_8888 takes four bytes per pixel: 1080 × 1920 × 4 = 8,294,400 bytes per shot.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the test run.
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
