package com.example.kulangxiaoyu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;
import com.example.kulangxiaoyu.service.RFStarBLEService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.backend.Backend;
import standin.sensor.RacketSensor;
import unnamed.ApiRequests;
import unnamed.ProtocolUtils;

/**
 * Drives the app under Robolectric for the job tests and the start command: the phone's
 * surroundings (Wi-Fi, a mounted SD card, the app's own BLE service bound when asked), time on
 * the main looper, taps, typing, the screens' visible texts and list rows, the main screen, the
 * app signed in by its own login call, and other phones' calls to the backend stand-in over its
 * HTTP API (the JVM proxy settings that Backend.start() sets lead there).
 */
final class AppRun {
    private AppRun() {
    }

    /** For each test: the backend stand-in started (a fresh HTTP GET cache) and the phone set up; the stand-in stopped after. */
    static final class Setup extends ExternalResource {
        Backend backend;

        @Override
        protected void before() throws Throwable {
            freshGetCache();
            backend = Backend.start();
            phone();
        }

        @Override
        protected void after() {
            settleRequests();
            backend.stop();
        }
    }

    /**
     * Waits (up to 20 s) for the HTTP library's requests still running, so that none fails against
     * the stopped backend and posts its callback into the next test's start.
     */
    private static void settleRequests() {
        try {
            java.lang.reflect.Field f = HttpUtils.class.getDeclaredField("executor");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
            long end = System.currentTimeMillis() + 20000;
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Empties the HTTP library's 60 s cache of GET replies (kept per URL for the whole process),
     * so one test's user isn't read back in the next test's getUserInfo.
     */
    private static void freshGetCache() throws Exception {
        java.lang.reflect.Field f = HttpUtils.class.getDeclaredField("getCache");
        f.setAccessible(true);
        synchronized (f.get(null)) {
            ((Map<?, ?>) f.get(null)).clear();
        }
    }

    /** Wi-Fi up, SD card mounted, sound files that play (half a second each), and bindService(RFStarBLEService) answered by a running service. */
    static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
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

    /** Like waitFor, letting main-looper time pass (50 ms a step) while polling. */
    static boolean until(Callable<Boolean> condition, long maxMs) throws Exception {
        return waitFor(() -> {
            idle(50);
            return condition.call();
        }, maxMs);
    }

    /** Waits until the activity, or the application (for NEW_TASK starts), starts a screen; answers its intent. */
    static Intent nextStarted(final Activity from, long maxMs) throws Exception {
        final Intent[] started = new Intent[1];
        until(() -> {
            started[0] = from != null ? shadowOf(from).getNextStartedActivity() : null;
            if (started[0] == null) {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started[0] != null;
        }, maxMs);
        return started[0];
    }

    /** Opens the screen the activity starts next, which must be of the expected class. */
    static Activity openNext(Activity from, Class<?> expected) throws Exception {
        Intent next = nextStarted(from, 5000);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** A finger down and up on the view: one click (RippleView buttons act on the release too). */
    static void tap(View view) {
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0);
    }

    /** A finger down and up on the screen where the view is: the window hands it to what lies on top there. */
    static void tapScreen(View view) throws Exception {
        view.requestLayout();
        idle(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        drag(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0, 0);
    }

    /** A finger down on the view at (x, y), moved by (dx, dy) and lifted: a tap where it doesn't move. */
    static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Types the text into the activity's field of that id. */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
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

    /** Whether the view, or a view inside it, is a TextView holding the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the list shows a row holding the text; that row. */
    static View row(final ListView list, final String text) throws Exception {
        final View[] found = new View[1];
        until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 8000);
        return found[0];
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = fragment(activity.getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    /** The first fragment of the type among these, or among their own (child) fragments. */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The main screen as the login opens it. */
    static MainActivity main() throws Exception {
        MainActivity main = (MainActivity) open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idle(1500);
        return main;
    }

    /** The main screen (signed in), with the given bottom tab tapped. */
    static FragmentActivity main(int tab) throws Exception {
        FragmentActivity main = (FragmentActivity) open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idle(500);
        main.findViewById(tab).performClick();
        idle(1500);
        return main;
    }

    /**
     * An account bound to the stand-in sensor (password "secret1"), signed in on this phone; the main
     * screen, whose own scan has found and connected the sensor.
     */
    static MainActivity connectedMain(String email, RacketSensor sensor) throws Exception {
        account(email, "secret1", sensor.getSettings().address);
        signIn(email, "secret1");
        MainActivity main = (MainActivity) open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idle(2000);
        sensor.advertise();
        org.junit.Assert.assertTrue("sensor not connected", until(() -> MainActivity.isConnected, 10000));
        idle(4000);
        return main;
    }

    /**
     * The device screen with location granted, its scan listing the advertising stand-in sensor as
     * its one row ("Racket"), connected by a tap on that row.
     */
    static DeviceCotroller20160729 connectedDevices(final RacketSensor sensor) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceCotroller20160729 devices = (DeviceCotroller20160729) open(
                new Intent(RuntimeEnvironment.getApplication(), DeviceCotroller20160729.class));
        final ListView list = (ListView) devices.findViewById(R.id.seach_result);
        org.junit.Assert.assertTrue("sensor not listed", until(() -> {
            sensor.advertise();
            return list.getAdapter() != null && list.getAdapter().getCount() == 1;
        }, 10000));
        View row = list.getAdapter().getView(0, null, list);
        org.junit.Assert.assertTrue(shows(row, "Racket"));
        list.performItemClick(row, 0, 0);
        org.junit.Assert.assertTrue("sensor not connected", until(() -> MainActivity.isConnected, 10000));
        idle(2000);
        return devices;
    }

    /**
     * This phone signs in to a registered account by the app's own accountLogin call (what the
     * e-mail login screen sends): the session in ProtocolUtils.cookieStore and the saved cookie store.
     */
    static void signIn(String email, String password) throws Exception {
        ApiRequests.accountLogin(email, password, "1", RuntimeEnvironment.getApplication());
        if (!waitFor(() -> savedSession().contains("uid="), 10000)) {
            throw new IllegalStateException("app did not sign in");
        }
    }

    /** The session cookies the app keeps across starts, as a Cookie header. */
    static String savedSession() {
        return cookies(new PreferencesCookieStore(RuntimeEnvironment.getApplication()).getCookies());
    }

    private static String cookies(List<Cookie> cookies) {
        StringBuilder out = new StringBuilder();
        for (Cookie c : cookies) {
            out.append(out.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
        }
        return out.toString();
    }

    /** The profile the server holds for the saved session (getUserInfoOfNew). */
    static String savedProfile() throws Exception {
        return call("MemberController/getUserInfoOfNew", "", savedSession());
    }

    /** A registered account logged in from another phone: its session cookies. */
    static String otherPhone(String email, String password) throws Exception {
        account(email, password, String.format("%012X", email.hashCode() & 0xFFFFFFFFL));
        return session(email, password);
    }

    /** Another phone's e-mail login to the account: its session cookies. */
    static String session(String email, String password) throws Exception {
        return login("1", email, password)[1];
    }

    /** Another phone's accountLogin (type "1" e-mail, "0" phone): {reply, session cookies}. */
    static String[] login(String type, String account, String pwd) throws Exception {
        return post("BadmintonLoginController/accountLogin", "type=" + type + "&account=" + account + "&pwd=" + pwd, null);
    }

    /** One POST in the session the app holds (ProtocolUtils.cookieStore); the reply body. */
    static String call(String path, String form) throws Exception {
        return call(path, form, cookies(ProtocolUtils.cookieStore.getCookies()));
    }

    /** One POST with these session cookies (or none); the reply body. */
    static String call(String path, String form, String cookies) throws Exception {
        return post(path, form, cookies)[0];
    }

    /**
     * An e-mail account made on the backend stand-in as another phone would leave it: registered,
     * its profile saved, and bound to the sensor with the given address.
     */
    static void account(String email, String password, String sensorMac) throws Exception {
        ok(post("BadmintonLoginController/emailRegister", "useraccount=" + email + "&pwd=" + password, null));
        String session = ok(login("1", email, password))[1];
        ok(post("MemberController/SaveUserNew", "username=" + email.substring(0, email.indexOf('@')) + "&sex=0&height=175&weight=70&hand=1", session));
        ok(post("HardwareController/bindHardware", "mac=" + sensorMac, session));
    }

    private static String[] ok(String[] reply) {
        if (!reply[0].contains("\"ret\":\"0\"")) {
            throw new IllegalStateException(reply[0]);
        }
        return reply;
    }

    /** One POST to the app's API host; answers {reply body, the session cookies the reply sets}. */
    private static String[] post(String path, String form, String cookies) throws Exception {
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
        StringBuilder session = new StringBuilder();
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                for (String v : h.getValue()) {
                    session.append(session.length() > 0 ? "; " : "").append(v.split(";")[0]);
                }
            }
        }
        return new String[] {reply, session.toString()};
    }
}
