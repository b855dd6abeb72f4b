/*
 * Receives device events: enable result, found address, connection changes, status pairs, raw
 * bytes.
 */
package unnamed;

public interface DeviceCallback {
	void onEnabled(boolean isSuccess);
	void onDevice(String address);
	
	void onConnected();
	void onDisconnected();
	void onStatus(int status, int value);
	void onReceive(byte[] value);
}
