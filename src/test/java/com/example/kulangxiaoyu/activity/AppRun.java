package com.example.kulangxiaoyu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.kulangxiaoyu.service.RFStarBLEService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Drives the app under Robolectric for the start test and the start command: the phone's
 * surroundings (Wi-Fi, a mounted SD card, the app's own BLE service bound when asked), time on
 * the main looper, taps, the screens' visible texts, and an account made on the backend stand-in
 * over its HTTP API (the JVM proxy settings that Backend.start() sets lead there).
 */
final class AppRun {
    private AppRun() {
    }

    /** Wi-Fi up, SD card mounted, and bindService(RFStarBLEService) answered by a running service. */
    static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RFStarBLEService service = Robolectric.setupService(RFStarBLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RFStarBLEService.class), service.onBind(null));
    }

    /** Lets ms of main-looper time pass, in steps, giving background threads real time too. */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls the main looper until the condition holds or maxMs of real time have passed. */
    static boolean waitFor(Callable<Boolean> condition, long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** A finger down and up on the view (RippleView buttons act on the release), then the click. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.performClick();
    }

    /** Opens the activity an intent names, as the system would: created, shown, with window focus. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** The texts a user sees on the activity's window, in view order. */
    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.append('[').append(((TextView) view).getText().toString().trim()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * An e-mail account made on the backend stand-in as another phone would leave it: registered,
     * its profile saved, and bound to the sensor with the given address.
     */
    static void account(String email, String password, String sensorMac) throws Exception {
        post("BadmintonLoginController/emailRegister", "useraccount=" + email + "&pwd=" + password, null);
        String session = post("BadmintonLoginController/accountLogin", "type=1&account=" + email + "&pwd=" + password, null);
        post("MemberController/SaveUserNew", "username=" + email.substring(0, email.indexOf('@')) + "&sex=0&height=175&weight=70&hand=1", session);
        post("HardwareController/bindHardware", "mac=" + sensorMac, session);
    }

    /** One POST to the app's API host; answers the session cookies the reply sets. */
    private static String post(String path, String form, String cookies) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookies != null) {
            c.setRequestProperty("Cookie", cookies);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String reply;
        try (InputStream in = c.getInputStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!reply.contains("\"ret\":\"0\"")) {
            throw new IllegalStateException(path + ": " + reply);
        }
        StringBuilder session = new StringBuilder();
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                for (String v : h.getValue()) {
                    session.append(session.length() > 0 ? "; " : "").append(v.split(";")[0]);
                }
            }
        }
        return session.toString();
    }
}
