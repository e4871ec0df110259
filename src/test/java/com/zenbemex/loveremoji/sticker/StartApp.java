/*
 * Drives the launcher screen under Robolectric with native graphics. It resolves the screen
 * through the package manager, polls the main looper until background results arrive, reads the
 * screen's pack list by reflection, and renders the decor view off-screen to a PNG.
 */
package com.zenbemex.loveremoji.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the launcher activity from the manifest's launcher intent,
 * lets the packs load, prints how many were loaded and writes a screenshot of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is found by name from the launch intent, so the manifest must declare a
        // launcher activity or launch is null.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        // The launcher class must declare a List field named stickerPacks; setAccessible lets the
        // test read it whatever its visibility.
        Field packsField = launcher.getDeclaredField("stickerPacks");
        packsField.setAccessible(true);
        // Waits at most 500 rounds of 10 ms, about 5 seconds, running posted main-looper tasks
        // each round so background results get delivered. A list still empty afterwards shows up
        // only as a count of 0.
        for (int i = 0; i < 500 && ((List<?>) packsField.get(home)).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Let the GIF previews arrive from the provider.
        ImageView lastPreview = home.findViewById(R.id.gif_big_emoji);
        // Up to 1000 rounds, about 10 seconds; a timeout is not a failure, and the screenshot is
        // taken anyway.
        for (int i = 0; i < 1000 && lastPreview.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Packs loaded: " + ((List<?>) packsField.get(home)).size());

        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist, the stream
        // cannot be opened and the test fails.
        File screenshot = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }
}
