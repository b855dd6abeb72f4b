package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.cookie.Cookie;
import org.robolectric.Robolectric;

import unnamed.ProtocolUtils;

/** Training-part tests: an account logged in through the app's e-mail login, and a look at the backend with the app's session. */
final class TrainRun {
    private TrainRun() {
    }

    /** Registers the account on the stand-in and logs in on AccountsLoginEn; answers the screen it starts (MainActivity). */
    static Intent login(String email, String password) throws Exception {
        AppRun.account(email, password, "C0:FF:EE:00:00:01");
        final Activity login = Robolectric.buildActivity(AccountsLoginEn.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        AppRun.tap(login.findViewById(R.id.login));
        final Intent[] started = new Intent[1];
        assertTrue(AppRun.waitFor(() -> {
            AppRun.idle(50);
            started[0] = shadowOf(login).getNextStartedActivity();
            return started[0] != null;
        }, 10000));
        return started[0];
    }

    /** POSTs to the backend with the session the app holds; answers the reply body. */
    static String backend(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        StringBuilder cookies = new StringBuilder();
        for (Cookie k : ProtocolUtils.cookieStore.getCookies()) {
            cookies.append(cookies.length() > 0 ? "; " : "").append(k.getName()).append('=').append(k.getValue());
        }
        c.setRequestProperty("Cookie", cookies.toString());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits until the condition holds, letting main-looper time pass. */
    static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        assertTrue(AppRun.waitFor(() -> {
            AppRun.idle(50);
            return condition.call();
        }, 10000));
    }
}
