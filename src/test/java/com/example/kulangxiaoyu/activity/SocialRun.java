package com.example.kulangxiaoyu.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.kulangxiaoyu.app.MyApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import unnamed.ApiRequests;

/**
 * For the ranking, community, message and profile tests: other users' phones talking to the
 * backend stand-in (their own session), this phone signed in through the app's own e-mail login
 * call, the main screen, and lookups of fragments and list rows.
 */
final class SocialRun {
    private SocialRun() {
    }

    /** A registered account logged in from another phone: its session cookies. */
    static String otherPhone(String email, String password) throws Exception {
        AppRun.account(email, password, String.format("%012X", email.hashCode() & 0xFFFFFFFFL));
        return session(email, password);
    }

    static String session(String email, String password) throws Exception {
        HttpURLConnection c = send("BadmintonLoginController/accountLogin", "type=1&account=" + email + "&pwd=" + password, null);
        read(c);
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                for (String v : h.getValue()) {
                    out.append(out.length() > 0 ? "; " : "").append(v.split(";")[0]);
                }
            }
        }
        return out.toString();
    }

    /** One POST with that session; the reply body. */
    static String call(String path, String form, String cookies) throws Exception {
        return read(send(path, form, cookies));
    }

    /** This phone signs in by the app's own accountLogin call (what the e-mail login screen sends). */
    static void signIn(String email, String password) throws Exception {
        MyApplication.lastProvince = "";
        ApiRequests.accountLogin(email, password, "1", RuntimeEnvironment.getApplication());
        if (!AppRun.waitFor(() -> !MyApplication.lastProvince.isEmpty(), 10000)) {
            throw new IllegalStateException("app did not sign in");
        }
    }

    /** The main screen (signed in), with the given bottom tab tapped. */
    static FragmentActivity main(int tab) throws Exception {
        FragmentActivity main = (FragmentActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppRun.idle(500);
        main.findViewById(tab).performClick();
        AppRun.idle(1500);
        return main;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the list shows a row holding the text; that row. */
    static View row(final ListView list, final String text) throws Exception {
        final View[] found = new View[1];
        AppRun.waitFor(() -> {
            AppRun.idle(50);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (has(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 8000);
        return found[0];
    }

    private static boolean has(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static HttpURLConnection send(String path, String form, String cookies) throws Exception {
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
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
