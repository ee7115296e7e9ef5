/*
 * Takes its start intent from the package manager's launch intent, so a manifest without a
 * launcher activity makes the first open throw a NullPointerException. The second open takes the
 * intent that the splash started.
 */
package com.obravio.jomalatzibaa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the app in Robolectric, its Android host, as a launcher would: the launch intent opens
 * FirstActivity, its splash passes, and the activity that it starts opens. Prints each activity's
 * class name and writes a screenshot of each under target/. Not a test: run it with
 * mvn test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obravio.jomalatzibaa");
        Activity first = open(intent);
        // Three seconds covers the splash delay that FirstActivityTest measures.
        idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        open(shadowOf(first).getNextStartedActivity());
    }

    private Activity open(Intent intent) throws Exception {
        // Loads the activity class named by the intent's component, so whichever activities the
        // intents name are opened.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets posted work such as banner callbacks finish before the screen is drawn.
        idleMainLooper();
        System.out.println(type.getName());
        View decor = activity.getWindow().getDecorView();
        // The decor view already has its size from setup's layout; a width or height of 0 would
        // make createBitmap throw. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/" + type.getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
