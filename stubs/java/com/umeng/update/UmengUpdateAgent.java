// Stand-in for Umeng's update service (UmengUpdateAgent): there is no update server here, so a check finds no newer version.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "update check: no newer version");
    }
}
