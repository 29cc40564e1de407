package com.obmelio.jiutuche;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way the phone would: its launcher activity, under Robolectric, against the backend
 * stand-in named by -Dhttp.proxyHost/-Dhttp.proxyPort (or one started here). Prints what the first screen
 * shows and writes it to target/screen.png. Run with {@code mvn test -Dtest=StartApp} (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A port given with -Dhttp.proxyPort means a backend is already running. Only without one
        // is a backend started here, and that start also sets both properties printed below.
        if (System.getProperty("http.proxyPort") == null) {
            TestBackend.start();
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // More than 12 shown texts means the backend's answers have filled the first screen, not
        // just the static layout.
        TestBackend.await(() -> TestBackend.texts(screen).size() > 12);
        // The pause lets late answers arrive. The await after it has a condition that always
        // holds, so it only runs the main looper once to deliver them before the screenshot.
        Thread.sleep(1000);
        TestBackend.await(() -> true);
        System.out.println("Backend: " + System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
        System.out.println("First screen shows: " + TestBackend.texts(screen));
        // The decor view already has its size from setup(). NATIVE graphics mode is what makes
        // draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
