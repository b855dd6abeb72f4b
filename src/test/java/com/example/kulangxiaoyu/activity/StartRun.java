/*
 * Drives the app through its launcher, login and the five main tabs under Robolectric with native
 * graphics. It runs against a Backend started in this process and a RacketSensor. For each screen
 * it prints the visible texts and writes a numbered PNG. The account is registered and bound to
 * the sensor before the launcher is built, so the login typed later succeeds. The sensor
 * advertises only once the main screen is open, so the app's own connect path runs from there.
 * Fixed idle times separate the steps, and the Backend is stopped in finally even when a step
 * fails.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.coollang.Russia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.Backend;
import standin.sensor.RacketSensor;

/**
 * The start command (README): runs the app from its launcher with the backend stand-in and the
 * stand-in sensor started in this run, prints what each of the first screens shows and saves a
 * picture of each under target/screens/. Not part of the test run (surefire's default includes
 * don't match its name): mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    /**
     * Output directory, relative to the working directory; start creates it before the first
     * capture.
     */
    private final File dir = new File("target/screens");
    /**
     * Running screen number; screen pre-increments it, so file numbers start at 01 and follow
     * capture order.
     */
    private int count;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            System.out.println("backend stand-in on 127.0.0.1:" + backend.port() + " (JVM proxy settings point the app's hosts at it)");
            AppRun.phone();
            RacketSensor sensor = new RacketSensor(new RacketSensor.Settings());
            AppRun.account("ann@mail.example", "secret1", sensor.getSettings().address);
            System.out.println("account ann@mail.example / secret1 registered on the stand-in, bound to sensor "
                    + sensor.getSettings().name + " " + sensor.getSettings().address);
            dir.mkdirs();

            // The launcher is told it has window focus, and then 5 s of idle let its startup work
            // settle before the first capture.
            WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().windowFocusChanged(true).get();
            AppRun.idle(5000);
            screen(welcome, "launcher");
            // Tapping logoin_other only records the next activity's intent; the shadow hands that
            // intent back and AppRun.open builds the screen from it.
            AppRun.tap(welcome.findViewById(R.id.logoin_other));
            AppRun.idle(500);

            final Activity login = AppRun.open(shadowOf(welcome).getNextStartedActivity());
            ((EditText) login.findViewById(R.id.email)).setText("ann@mail.example");
            ((EditText) login.findViewById(R.id.password)).setText("secret1");
            AppRun.idle(200);
            screen(login, "login");
            AppRun.tap(login.findViewById(R.id.login));
            // Waits up to 10 s for login to start another activity; null means none was started,
            // and the assert ends the run with a message.
            Intent started = AppRun.nextStarted(login, 10000);
            assertNotNull("no screen after login", started);

            Activity main = AppRun.open(started);
            AppRun.idle(2000);
            // The sensor advertises only after the main screen has had 2 s, and until allows 10 s
            // for the connection. The result is printed, not asserted, so the run goes on even
            // when unconnected.
            sensor.advertise();
            AppRun.until(() -> sensor.isConnected(), 10000);
            AppRun.idle(3000);
            System.out.println("sensor connected: " + sensor.isConnected());
            screen(main, "main-sport");
            // tabs and names are parallel arrays: step i clicks tabs[i] and saves the picture as
            // names[i], so both must keep the same length and order.
            int[] tabs = {R.id.rb_practice, R.id.rb_news, R.id.rb_achieve, R.id.rb_personal};
            String[] names = {"main-training", "main-community", "main-rankings", "main-me"};
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                AppRun.idle(3000);
                screen(main, names[i]);
            }
        } finally {
            backend.stop();
        }
    }

    /** Prints the screen's visible texts and saves its window as a PNG. */
    private void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view after layout; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // %02d pads to two digits, so the second capture, login, is written as 02-login.png.
        File file = new File(dir, String.format("%02d-%s.png", ++count, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        System.out.println("   " + AppRun.texts(activity));
    }
}
