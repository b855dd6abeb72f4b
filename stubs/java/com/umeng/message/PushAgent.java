// Stand-in for the Umeng Push SDK's PushAgent (a push service): it registers with a device token kept on the device, keeps aliases and tags locally, and hands messages given to it (deliver/clickNotification, by a run or a test) to the app's handlers.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.aa;

import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final TagManager tagManager;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    int playSound;
    int playLights;
    int playVibrate;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        this.tagManager = new TagManager(prefs);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void enable(final IUmengRegisterCallback callback) {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            // The token is made here from a random UUID without dashes (32 hex digits) and kept
            // for later enables; Umeng's SDK gets it from its server.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("device_token", token).putBoolean("enabled", true).apply();
        final String deviceToken = token;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(deviceToken);
                }
            });
        }
    }

    public void disable() {
        prefs.edit().putBoolean("enabled", false).apply();
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    /**
     * Does nothing, unlike Umeng's onAppStart, which reports each launch for push statistics.
     */
    public void onAppStart() {
    }

    public void addAlias(String alias, String type) throws aa.e, JSONException {
        checkAlias(alias, type);
        Set<String> aliases = new HashSet<String>(prefs.getStringSet("aliases", new HashSet<String>()));
        aliases.add(type + ":" + alias);
        prefs.edit().putStringSet("aliases", aliases).apply();
    }

    public void removeAlias(String alias, String type) throws aa.e, JSONException {
        checkAlias(alias, type);
        Set<String> aliases = new HashSet<String>(prefs.getStringSet("aliases", new HashSet<String>()));
        aliases.remove(type + ":" + alias);
        prefs.edit().putStringSet("aliases", aliases).apply();
    }

    private void checkAlias(String alias, String type) throws aa.e {
        if (alias == null || alias.isEmpty() || type == null || type.isEmpty()) {
            throw new aa.e("alias and type must not be empty");
        }
        if (prefs.getString("device_token", null) == null) {
            throw new aa.e("push is not registered");
        }
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setNotificationPlaySound(int mode) {
        playSound = mode;
    }

    public void setNotificationPlayLights(int mode) {
        playLights = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        playVibrate = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** A pushed notification message arrives: the message handler shows it (only while push is enabled). */
    public void deliver(UMessage message) {
        if (isEnabled()) {
            messageHandler.dealWithNotificationMessage(context, message);
        }
    }

    /** The user taps a shown notification: the click handler handles it. */
    public void clickNotification(UMessage message) {
        clickHandler.handleMessage(context, message);
    }
}
