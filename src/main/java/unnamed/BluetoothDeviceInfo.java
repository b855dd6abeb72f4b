/*
 * Holds a scanned Bluetooth device together with the signal strength and name it was found with,
 * exposed both as public fields and through getters.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceInfo {
	public BluetoothDevice device;
    public int rssi;
    public String name;

    public BluetoothDeviceInfo(BluetoothDevice device,int rssi,String name){
        this.device = device;
        this.rssi = rssi;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public String getName() {
        return name;
    }
}
