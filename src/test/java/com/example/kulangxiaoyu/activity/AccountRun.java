package com.example.kulangxiaoyu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.robolectric.RuntimeEnvironment;

/**
 * For the account tests: calls to the backend stand-in as another phone (or the server's own
 * records) would make them, the session the app saved, and waiting for a screen the app starts.
 */
final class AccountRun {
    private AccountRun() {
    }

    /**
     * Empties the HTTP library's 60 s cache of GET replies (kept per URL for the whole process),
     * so one test's user isn't read back in the next test's getUserInfo.
     */
    static void freshGetCache() throws Exception {
        java.lang.reflect.Field f = com.lidroid.xutils.HttpUtils.class.getDeclaredField("getCache");
        f.setAccessible(true);
        synchronized (f.get(null)) {
            ((Map<?, ?>) f.get(null)).clear();
        }
    }

    /** One POST (or GET when form is null) to the app's API host; answers {body, session cookies}. */
    static String[] call(String path, String form, String cookies) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        if (cookies != null) {
            c.setRequestProperty("Cookie", cookies);
        }
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        String body;
        try (InputStream in = c.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StringBuilder session = new StringBuilder();
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                for (String v : h.getValue()) {
                    session.append(session.length() > 0 ? "; " : "").append(v.split(";")[0]);
                }
            }
        }
        return new String[] {body, session.toString()};
    }

    /** The reply of accountLogin (type "1" e-mail, "0" phone) for these credentials. */
    static String login(String type, String account, String pwd) throws Exception {
        return call("BadmintonLoginController/accountLogin", "type=" + type + "&account=" + account + "&pwd=" + pwd, null)[0];
    }

    /** The session cookies the app keeps across starts, as a Cookie header. */
    static String savedSession() {
        StringBuilder out = new StringBuilder();
        for (Cookie c : new PreferencesCookieStore(RuntimeEnvironment.getApplication()).getCookies()) {
            out.append(out.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
        }
        return out.toString();
    }

    /** The profile the server holds for the saved session (getUserInfoOfNew). */
    static String savedProfile() throws Exception {
        return call("MemberController/getUserInfoOfNew", "", savedSession())[0];
    }

    /** Waits until the activity, or the application (for NEW_TASK starts), starts a screen; answers its intent. */
    static Intent nextStarted(final Activity from, long maxMs) throws Exception {
        final Intent[] started = new Intent[1];
        AppRun.waitFor(() -> {
            AppRun.idle(50);
            started[0] = from != null ? shadowOf(from).getNextStartedActivity() : null;
            if (started[0] == null) {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started[0] != null;
        }, maxMs);
        return started[0];
    }
}
