/*
 * Drives the app from end to end under Robolectric. It writes a one-frame list, promo lists and
 * two plain PNGs into a temp folder served by StubServer, points the app's static URLs and storage
 * paths at them and grants storage permissions. It then starts the splash screen from the launch
 * intent. Each step clicks a control on the current screen, and next waits until that screen
 * starts another Activity, then builds it and makes it current, so every step depends on the
 * screen the step before reached.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * The start (README: mvn -B test -Dtest=AppStart): the stub servers up with a small frames list and promo
 * lists, SplashScreenActivity launched as Android's launcher would, and each screen it reaches printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The Activity that the next click or tap acts on; show replaces it each time a new screen is
     * built.
     */
    private Activity screen;

    @Test
    public void start() throws Exception {
        File served = Files.createTempDirectory("served").toFile();
        try (StubServer server = new StubServer(served)) {
            png(served, "frame.png", Color.ORANGE);
            png(served, "icon.png", Color.BLUE);
            // The frames list has one category named Fireworks, and the same name keys its frame
            // array; every url points at a served PNG.
            write(served, "list.txt", "{\"Category\":[{\"id\":\"c1\",\"name\":\"Fireworks\",\"url\":\"" + server.url("icon.png")
                    + "\"}],\"Fireworks\":[{\"id\":\"f1\",\"url\":\"" + server.url("frame.png") + "\"}]}");
            String app = "{\"app_name\":\"Promo\",\"app_icon_link\":\"" + server.url("icon.png")
                    + "\",\"app_play_store_link\":\"market://details?id=com.example.promo\",\"version_number\":1}";
            // Both promo lists, and the share list below, hold the same single app entry.
            write(served, "allapps.txt", "{\"main_ads\":[" + app + "],\"exit_ads\":[" + app + "]}");
            write(served, "selectedapps.txt", "{\"share_ads\":[" + app + "]}");
            // These are set before launch because the app reads its URLs and storage paths from
            // these static fields.
            FrameAssets.framesListUrl = server.url("list.txt");
            FrontActivity.allAppsUrl = server.url("allapps.txt");
            FrontActivity.selectedAppsUrl = server.url("selectedapps.txt");
            FrameAssets.photoFramesDir = new File(Environment.getExternalStorageDirectory(), "Photo Frames Unlimited Pro");
            FrameAssets.downloadedListFile = FrameAssets.photoFramesDir + "/.Downloads/allphotoframes.txt";
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            show(Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get());
            next();
            screen.findViewById(R.id.start).performClick();
            next();
            screen.findViewById(R.id.withname).performClick();
            next();
            // Position 0 is the first laid-out row of whichever screen is current at that moment.
            tap(R.id.recyclerView, 0);
            next();
            tap(R.id.recyclerView, 0);
            next();
            screen.findViewById(R.id.close).performClick();
            next();
        }
    }

    private void tap(int recyclerId, int position) {
        RecyclerView list = screen.findViewById(recyclerId);
        list.getChildAt(position).findViewById(R.id.imageview).performClick();
    }

    /** Runs the main looper, with real time for the downloads, until the screen starts another one. */
    private void next() throws Exception {
        Intent intent = null;
        // It gives up after 400 rounds of a 25 ms sleep plus 100 ms of looper time, that is about
        // 10 s of real time and 40 s of looper time.
        for (int i = 0; i < 400 && intent == null; i++) {
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else if (started.getComponent() == null) {
                System.out.println("  (" + started.getAction() + ")");
            } else {
                intent = started;
            }
        }
        if (intent == null) throw new AssertionError(screen.getClass().getSimpleName() + " opened no screen");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        show(Robolectric.buildActivity(type, intent).setup().get());
    }

    private void show(Activity activity) {
        screen = activity;
        shadowOf(Looper.getMainLooper()).idle();
        View content = activity.findViewById(android.R.id.content);
        // isShown tells whether the built Activity's content view is attached and visible.
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (content.isShown() ? " (shown)" : ""));
    }

    private static void png(File folder, String name, Color color) throws Exception {
        // Solid 64 by 64 squares are enough for the app to decode as frames and icons.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 64, 64);
        ImageIO.write(image, "png", new File(folder, name));
    }

    private static void write(File folder, String name, String text) throws Exception {
        Files.write(new File(folder, name).toPath(), text.getBytes("UTF-8"));
    }
}
