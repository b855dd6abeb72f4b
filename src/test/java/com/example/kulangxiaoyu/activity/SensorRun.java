package com.example.kulangxiaoyu.activity;

import com.lidroid.xutils.HttpUtils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import unnamed.ProtocolUtils;

/**
 * For the device tests: a session on the backend stand-in held where the app's login leaves it
 * (ProtocolUtils.cookieStore, and the uid cookie as the app's folder name), backend answers read
 * in that session, and waiting with the main looper running.
 */
final class SensorRun {
    private SensorRun() {
    }

    /** Logs the account in with the app's HTTP client, as the login screen does. */
    static void signIn(String email, String password) throws Exception {
        HttpUtils http = new HttpUtils();
        String reply = post(http, "BadmintonLoginController/accountLogin", "type=1&account=" + email + "&pwd=" + password);
        if (!reply.contains("\"ret\":\"0\"")) {
            throw new IllegalStateException(reply);
        }
        ProtocolUtils.cookieStore = ((DefaultHttpClient) http.getHttpClient()).getCookieStore();
        for (Cookie cookie : ProtocolUtils.cookieStore.getCookies()) {
            if (cookie.getName().equals("uid")) {
                ProtocolUtils.deviceAddress = cookie.getValue();
            }
        }
    }

    /** An API answer of the backend stand-in in the signed-in session. */
    static String api(String path, String form) throws Exception {
        HttpUtils http = new HttpUtils();
        ((DefaultHttpClient) http.getHttpClient()).setCookieStore(ProtocolUtils.cookieStore);
        return post(http, path, form);
    }

    private static String post(HttpUtils http, String path, String form) throws Exception {
        HttpPost post = new HttpPost("http://api.example/" + path);
        post.setEntity(new StringEntity(form, ContentType.create("application/x-www-form-urlencoded", StandardCharsets.UTF_8)));
        HttpResponse response = http.getHttpClient().execute(post);
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    /** Runs the main looper in small steps until the condition holds (or maxMs pass). */
    static boolean until(Callable<Boolean> condition, long maxMs) throws Exception {
        return AppRun.waitFor(() -> {
            AppRun.idle(50);
            return condition.call();
        }, maxMs);
    }
}
