/*
 * Turns connectivity broadcasts into one of three callbacks by comparing the wifi and mobile
 * states reported by ConnectivityManager. A caller sets a listener and registers the receiver for
 * connectivity changes. Without a listener, each broadcast is read and ignored.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 订阅网络变化的Receiver
 */
public class NetStatusReceiver extends BroadcastReceiver {
    public interface NetStatusListener {
        void onWifiConnected();

        void onMobileConnected();

        void onDisconnected();
    }

    private NetStatusListener listener;

    public void setListener(NetStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo returns null for a network type the device does not support, so that
        // state is kept as null.
        NetworkInfo.State wifiStatus = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo.State mobileStatus = mobileInfo != null ? mobileInfo.getState() : null;

        // Branch order matters. A connected wifi skips the first two branches and reaches
        // onWifiConnected. If either state is null, onDisconnected is never chosen, and with wifi
        // not connected no callback runs at all.
        if (wifiStatus != null && mobileStatus != null
                && NetworkInfo.State.CONNECTED != wifiStatus && NetworkInfo.State.CONNECTED == mobileStatus) {
            if (listener != null) {
                listener.onMobileConnected();
            }
        } else if (wifiStatus != null && mobileStatus != null
                && NetworkInfo.State.CONNECTED != wifiStatus && NetworkInfo.State.CONNECTED != mobileStatus) {
            if (listener != null) {
                listener.onDisconnected();
            }
        } else if (wifiStatus != null && NetworkInfo.State.CONNECTED == wifiStatus) {
            if (listener != null) {
                listener.onWifiConnected();
            }
        }
    }
}
