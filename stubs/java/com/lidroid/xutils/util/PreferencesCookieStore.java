// Replacement for the xUtils 2.x library (com.lidroid.xutils), which no registry serves: only what this app calls.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * A cookie store kept in SharedPreferences, so the session cookies outlive the process.
 * A cookie replaces the one of the same name, domain and path; an expired one is dropped.
 */
public class PreferencesCookieStore implements CookieStore {
    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String KEYS = "names";
    private static final String COOKIE_PREFIX = "cookie_";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String keys = prefs.getString(KEYS, null);
        if (keys != null) {
            for (String key : TextUtils.split(keys, ",")) {
                Cookie cookie = decode(prefs.getString(COOKIE_PREFIX + key, null));
                if (cookie != null) cookies.put(key, cookie);
            }
            clearExpired(new Date());
        }
    }

    private static String keyOf(Cookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        String key = keyOf(cookie);
        SharedPreferences.Editor editor = prefs.edit();
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
            editor.remove(COOKIE_PREFIX + key);
        } else {
            cookies.put(key, cookie);
            editor.putString(COOKIE_PREFIX + key, encode(cookie));
        }
        editor.putString(KEYS, TextUtils.join(",", cookies.keySet()));
        editor.apply();
    }

    @Override
    public List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies.values());
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean cleared = false;
        for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
            if (entry.getValue().isExpired(date)) {
                cookies.remove(entry.getKey());
                editor.remove(COOKIE_PREFIX + entry.getKey());
                cleared = true;
            }
        }
        if (cleared) {
            editor.putString(KEYS, TextUtils.join(",", cookies.keySet()));
            editor.apply();
        }
        return cleared;
    }

    @Override
    public synchronized void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : cookies.keySet()) {
            editor.remove(COOKIE_PREFIX + key);
        }
        editor.remove(KEYS);
        editor.apply();
        cookies.clear();
    }

    private static String encode(Cookie cookie) {
        Serializable copy;
        if (cookie instanceof Serializable) {
            copy = (Serializable) cookie;
        } else {
            BasicClientCookie basic = new BasicClientCookie(cookie.getName(), cookie.getValue());
            basic.setDomain(cookie.getDomain());
            basic.setPath(cookie.getPath());
            basic.setExpiryDate(cookie.getExpiryDate());
            basic.setSecure(cookie.isSecure());
            basic.setVersion(cookie.getVersion());
            basic.setComment(cookie.getComment());
            copy = basic;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(copy);
            out.close();
            // Cookies are kept as Base64 of Java serialization, unlike xUtils, which keeps a hex
            // string of its own SerializableCookie wrapper.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decode(String text) {
        if (text == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return (Cookie) in.readObject();
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
