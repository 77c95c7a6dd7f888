/*
 * Starts the app through Host.launch, which follows every activity the app opens, then polls with
 * Host.waitUntil and reads the visible labels through Host.texts before drawing the window.
 */
package com.dalnovia.vidom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, out of the default test run: mvn -B test -Dtest=AppStart
 * Runs the app from its launcher as a device would, then prints the texts on the screen it
 * reaches and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        View screen = activity.getWindow().getDecorView();
        // The screen counts as loaded once the empty-list text is gone and more than three labels
        // are shown.
        Host.waitUntil(() -> !Host.texts(screen).contains(activity.getString(R.string.no_item))
                && Host.texts(screen).size() > 3);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + Host.texts(screen));
        // On a 360 by 640 dp xhdpi screen, at two pixels per dp, a view filling the screen is 720
        // by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target path is relative to the working directory, which is the project root when run
        // through mvn.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
