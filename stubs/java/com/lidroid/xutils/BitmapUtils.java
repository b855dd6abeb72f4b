// Replacement for the xUtils 2.x library (com.lidroid.xutils), which no registry serves: only what this app calls.
package com.lidroid.xutils;

import android.content.Context;

/** Image loader of the library; the app only constructs it. */
public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        // Unlike xUtils, sets up no image caches.
        this.context = context.getApplicationContext();
    }
}
