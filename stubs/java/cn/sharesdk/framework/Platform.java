// Stand-in for ShareSDK's Platform (a sign-in and share service): authorize() signs in with the account that the run's settings give for the platform, the JVM system properties sharesdk.<NAME>.id, .token, .nickname, .icon and .gender, or answers an error when there is none; share() answers complete. Answers come on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    protected final Context context;
    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    public Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** The error given when no account is set for this platform. */
    protected Throwable noAccountError() {
        return new IllegalStateException("no account set for " + getName() + " (sharesdk." + getName() + ".id)");
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * No sign-in screen or client app is opened, unlike ShareSDK's authorize(), which signs the
     * user in through the platform.
     */
    public void authorize() {
        String prefix = "sharesdk." + getName() + ".";
        String id = System.getProperty(prefix + "id");
        if (id == null || id.isEmpty()) {
            answerError(ACTION_AUTHORIZING, noAccountError());
            return;
        }
        db.userId = id;
        db.token = System.getProperty(prefix + "token", "");
        db.userName = System.getProperty(prefix + "nickname", "");
        db.userIcon = System.getProperty(prefix + "icon", "");
        db.userGender = System.getProperty(prefix + "gender", "");
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("id", db.userId);
        result.put("nickname", db.userName);
        result.put("icon", db.userIcon);
        result.put("gender", db.userGender);
        answerComplete(ACTION_AUTHORIZING, result);
    }

    public void removeAccount() {
        db.token = null;
        db.userId = null;
        db.userName = null;
        db.userIcon = null;
        db.userGender = null;
    }

    /**
     * The params are ignored and nothing is sent anywhere, unlike ShareSDK, which posts the
     * content to the platform and reports that outcome.
     */
    public void share(ShareParams params) {
        answerComplete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void answerComplete(final int action, final HashMap<String, Object> result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, result);
                }
            }
        });
    }

    private void answerError(final int action, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, error);
                }
            }
        });
    }

    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public String imageUrl;
        public String imagePath;
        public Bitmap imageData;
        public int shareType;
    }
}
