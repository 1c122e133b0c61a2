/*
 * Runs one Robolectric test as a standalone program, so the app can be seen working against a
 * local AlertsServer. The test seeds the server with three alerts and two messages, installs
 * WorkManager and marks the tutorial done. It then launches Main and polls until the first-start
 * sync is over and the history list holds at least four items. Finally it renders the window to
 * target/start.png and prints every visible text; main hands the outcome to the shell as the exit
 * status.
 */
package com.tordelix.tzevaadom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import server.AlertsServer;

/**
 * The start: the server stand-in on this machine with a few alerts, the app's settings pointed at
 * it, Main launched and settled (the data sync, the history); a screenshot and the texts on the
 * screen are printed.
 * mvn -q test-compile exec:java -Dexec.mainClass=com.tordelix.tzevaadom.Start [-Dkeep=SECONDS]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * JUnitCore runs the test without a build tool's test runner; both properties are set before
     * runClasses so they are already in place when Robolectric and the HTTP stack start.
     */
    public static void main(String[] args) {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exit status 0 only when every test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlertsServer server = TestEnv.startServer(context);
        // Epoch seconds; the alerts are dated 120 s, 7200 s (two hours) and 90000 s (25 hours)
        // back, so they land at different ages in the history.
        int now = (int) (System.currentTimeMillis() / 1000);
        server.postAlert(Arrays.asList("Sderot", "Kfar Aza", "Nahal Oz"), 0, false, now - 120);
        server.postAlert(Arrays.asList("Tel Aviv - Yafo", "Ramat Gan"), 5, false, now - 7200);
        server.postAlert(Arrays.asList("Kiryat Shmona"), 0, true, now - 90000);
        server.postMessage(new JSONObject().put("titleHe", "Shelter guidance").put("bodyHe", "Stay *near* a protected space."), true);
        server.postMessage(new JSONObject().put("titleHe", "Service notice").put("bodyHe", "Test of the alert system."), false);
        // WorkManager must exist before Main is built, since the data sync runs as work; with the
        // tutorial flag set, Main does not hand over to Tutorial.
        TestEnv.startWorkManager(context);
        TestEnv.tutorialDone(context);
        // First start without the data: the sync downloads it, then Main starts again with it.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // At most 100 rounds of 100 ms, about 10 s; the sleep lets background threads finish and
        // idle runs what they posted. On timeout nothing fails, and the screenshot shows whatever
        // state was reached.
        for (int i = 0; i < 100 && (Main.pd != null || controller.get().adapter.getItemCount() < 4); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Main main = controller.get();
        // Advances the looper clock two seconds so delayed posts run before the snapshot.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View root = main.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels; under xhdpi (density 2) a 411dp by
        // 800dp screen is about 822 by 1600 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("server: " + server.baseUrl() + "  " + server.wsUrl());
        System.out.println("screenshot: " + png);
        print(root);
        // keep is in seconds (0 when unset or not a number) and holds the server open so the
        // printed URLs stay reachable.
        Thread.sleep(1000L * Integer.getInteger("keep", 0));
        server.stop();
    }

    /**
     * Depth-first; a hidden view returns at once, so its whole subtree is skipped.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
