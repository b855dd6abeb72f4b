package com.example.kulangxiaoyu.activity;

import android.content.Intent;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.cookie.Cookie;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiRequests;
import unnamed.ProtocolUtils;

/**
 * A signed-in user for the screens behind the main screen: the account made on the backend
 * stand-in, then logged in by the app's own ApiRequests.accountLogin (session cookies in
 * ProtocolUtils.cookieStore and the saved cookie store); and calls to the stand-in with that
 * session, to read back what the screens left there.
 */
final class UserRun {
    private UserRun() {
    }

    static void signIn(String email, String password) throws Exception {
        AppRun.account(email, password, "C4:BE:84:00:00:01");
        ProtocolUtils.cookieStore = null;
        ApiRequests.accountLogin(email, password, "1", RuntimeEnvironment.getApplication());
        if (!AppRun.waitFor(() -> ProtocolUtils.cookieStore != null, 10000)) {
            throw new IllegalStateException("no session");
        }
    }

    /** The main screen as the login opens it. */
    static MainActivity main() throws Exception {
        MainActivity main = (MainActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppRun.idle(1500);
        return main;
    }

    /** One POST to the stand-in with the app's session cookies; answers the reply's body. */
    static String call(String path, String form) throws Exception {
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
}
