/*
 * Reports whether the active network is a connected Wi-Fi network; a null context or no active
 * network gives false.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

	/**
	 * 当前连接的网络是否为 WiFi
	 */
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// The type check alone is not enough, because an active Wi-Fi network can still be
				// connecting.
				return networkInfo.isConnected();
			}
		}
		return false;
	}
}
