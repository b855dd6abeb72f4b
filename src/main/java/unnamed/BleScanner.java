/*
 * Scans for Bluetooth LE devices, pulls a two-character code from each scan record, and either
 * lists the devices for the user or connects to the bound one. startScan resets the shared
 * scannedDevices list and builds leScanCallback. It does not call startLeScan itself, so the
 * callback only runs once a scan is started with it. Each result is handled on the UI thread,
 * where MyApplication.isReady chooses between adding the device to the list and connecting. When
 * it connects, setDeviceProfile stores the code and switches the command codes in StoragePaths,
 * and a new BleConnection is stored in MyApplication.dataSender.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BleScanner {



    /**
     * This flag is static and shared between callback runs, and it is reset at the start of each
     * run. It ends true if any matching block in the current scan record carries a code that is
     * not in getKnownDeviceNames.
     */
    private static boolean hasNewDevice = false;


    /**
     * Built by startScan. This same instance must be passed to stopLeScan for the scan to stop, as
     * the connect branch does.
     */
    public static BluetoothAdapter.LeScanCallback leScanCallback;

    /**
     * Null until startScan runs. isDeviceScanned iterates over it, so results must not be handled
     * before startScan has run.
     */
    public static List<BluetoothDeviceInfo> scannedDevices = null;

    /**
     * Format MAC address by removing :
     *
     * @param mac Device MAC address (with :'s)
     * @return Formatted MAC address
     */
    public static String formatMac(String mac) {

        // Example: AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. null gives an empty string, never null.
        if (mac != null) {
            return mac.replaceAll(":", "");
        }

        return "";
    }

    /**
     * Check for Bluetooth LE support and switch the adapter on if there is one.
     *
     * @param activity Current activity
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void enableBluetooth(Activity activity) {

        // Below API 18 the method does nothing, not even show a toast.
        if (isBleSupported()) {
            final String blenotfound = ResourceUtils.getString2(activity.getApplicationContext(), R.string.Binding_nobelu);

            PackageManager pm = activity.getPackageManager();

            // This toast does not end the method; it still goes on to look up the adapter.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(activity, ResourceUtils.getString2(activity.getApplicationContext(), R.string.Binding_belu), Toast.LENGTH_SHORT).show();
            }

            BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);

            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            // If the adapter is null, the user is told Bluetooth was not found. Otherwise enable()
            // asks for the radio to be switched on and returns at once, without waiting for it to
            // come up.
            if (bluetoothAdapter == null) {
                Toast.makeText(activity, blenotfound, Toast.LENGTH_SHORT).show();
            } else {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                adapter.enable();
            }
        }
    }


    /**
     * @return True if the API level is above 17 (4.3 and later)
     */
    public static boolean isBleSupported() {

        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
    }


    /**
     * Initialise the BLE scan callback that collects the scanned devices, or
     * connects to the bound device when one is awaited.
     *
     * @param activity Activity used to run on the UI thread and read preferences
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void startScan(final Activity activity) {

        // Below API 18 neither the list nor the callback is created, so both keep their previous
        // values.
        if (isBleSupported()) {
            scannedDevices = new ArrayList<BluetoothDeviceInfo>();

            // Built once per startScan call and captured by the callback.
            final List<String> knownNames = getKnownDeviceNames();

            //Sort devices by their signal.
            //Devices with higher signal will be at the top of the list
            final SignalComparator comparator = new SignalComparator();

            leScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     final byte[] scanRecord) {

                    //Execute on UI thread as we're manipulating the scannedDevices list
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hasNewDevice = false;
                            String deviceName = null;

                            // The two bytes after a 0xFF marker hold the device type code
                            for (int i = 1; i + 2 < scanRecord.length; i++) {
                                // Java bytes are signed, so -1 matches the 0xFF marker. The loop
                                // bound i + 2 < length keeps both code bytes inside the array. If
                                // a record has more than one match, the last one sets deviceName.
                                if ((scanRecord[i] == -1) && ((scanRecord[i - 1] == 0x07) || (scanRecord[i - 1] == 0x0D))) {
                                    // The bytes are taken in reverse order: for a record holding
                                    // 0xFF, x, y, the code string is y followed by x. new String
                                    // uses the platform default charset.
                                    byte[] devname = {scanRecord[i + 2], scanRecord[i + 1]};
                                    deviceName = new String(devname);
                                    if (!knownNames.contains(deviceName)) {
                                        hasNewDevice = true;
                                    }
                                }
                            }

                            // Read again for every result. The empty default means no device is
                            // bound, which the connect branch checks with isEmpty.
                            final String bindedDeviceMac = PrefsUtil.getStringWithDefault(activity, "BINDDEVICEMAC", "");
                            boolean isConnected = MyApplication.getInstance().isReady;
                            if (!isConnected) {
                                // A device already listed by MAC is skipped, so repeated
                                // advertisements do not add duplicates. Devices without a name are
                                // ignored.
                                if (!isDeviceScanned(device) && device != null && device.getName() != null) {
                                    // The bound device goes to index 0 without a sort. A later
                                    // sort, after another device is added, reorders it by RSSI
                                    // along with the rest.
                                    if (PrefsUtil.isBoundDeviceMac(activity, formatMac(device.getAddress()), false) && hasNewDevice) {
                                        //Add saved device to the top of the list
                                        BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(device, rssi, deviceName);
                                        scannedDevices.add(0, deviceInfo);

                                    } else if (hasNewDevice) {
                                        BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(device, rssi, deviceName);
                                        scannedDevices.add(deviceInfo);

                                        //Sort the devices by signal level
                                        Collections.sort(scannedDevices, comparator);
                                    }
                                }
                            } else {
                                // Connects only when a bound MAC is stored and equals this
                                // device's MAC without colons. The scan is stopped and isReady
                                // cleared first, so any further results fall into the listing
                                // branch instead of connecting again.
                                if (!bindedDeviceMac.isEmpty() && bindedDeviceMac.contentEquals(formatMac(device.getAddress()))) {
                                    BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                                    MyApplication.getInstance().isReady = false;

                                    setDeviceProfile(deviceName);

                                    MyApplication.getInstance().dataSender = new BleConnection(MyApplication.getInstance(), device);
                                    // This cast requires activity to implement
                                    // BleDeviceConnection.GattEventCallback; otherwise it throws
                                    // ClassCastException.
                                    MyApplication.getInstance().dataSender.setCallback((BleDeviceConnection.GattEventCallback) activity);
                                }
                            }
                        }
                    });
                }
            };
        }
    }

    /**
     * Stores the code as brandCode even when it is null, then picks the command codes. A code
     * starting with A or N gets the first set; otherwise a code containing KU or M gets the
     * second. Example: M5 does not start with A or N but contains M, so it gets the ffe set. Any
     * other code, or null, leaves StoragePaths unchanged.
     */
    public static void setDeviceProfile(String deviceName) {
        MyApplication.getInstance().brandCode = deviceName;
        if (deviceName != null) {
            if (deviceName.startsWith("A") || deviceName.startsWith("N")) {
                StoragePaths.startCode = "1000";
                StoragePaths.endCode = "3000";
                StoragePaths.resetCode = "0003";
                StoragePaths.pauseCode = "1000";
                StoragePaths.resumeCode = "2000";
            } else if (deviceName.contains("KU") || deviceName.contains("M")) {
                StoragePaths.startCode = "ffe0";
                StoragePaths.endCode = "ffe4";
                StoragePaths.pauseCode = "ffe5";
                StoragePaths.resumeCode = "ffe9";
                StoragePaths.resetCode = "ffe4";
            }
        }
    }

    /**
     * Check if the device has already been scanned by comparing the MAC
     * addresses.
     *
     * @param device BluetoothDevice
     * @return Return true if the device has already been scanned
     */
    private static boolean isDeviceScanned(BluetoothDevice device) {

        boolean inList = false;

        // A linear search that compares MACs ignoring case. scannedDevices must not be null.
        for (int i = 0; i < scannedDevices.size(); i++) {

            if (scannedDevices.get(i).getDevice().getAddress()
                    .equalsIgnoreCase(device.getAddress())) {
                inList = true;
                break;
            }

        }

        return inList;
    }

    /**
     * A raw Comparator that orders by RSSI, strongest first. Comparing -40 with -70 returns -1, so
     * -40 comes first; equal values return 0.
     */
    public static class SignalComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareRssi((BluetoothDeviceInfo) object1, (BluetoothDeviceInfo) object2);
        }

        public int compareRssi(BluetoothDeviceInfo device1, BluetoothDeviceInfo device2) {
            int rssi1 = device1.getRssi();
            int rssi2 = device2.getRssi();

            return (rssi1 > rssi2 ? -1 : (rssi1 < rssi2 ? 1 : 0));
        }
    }

    /**
     * Returns a new list on every call. contains matches exactly and is case-sensitive, so t0 and
     * T0 are separate codes.
     */
    private static List<String> getKnownDeviceNames() {
        List<String> cloneDevs = new ArrayList<String>();

        cloneDevs.add("A1");
        cloneDevs.add("A2");
        cloneDevs.add("A3");
        cloneDevs.add("A4");
        cloneDevs.add("A5");
        cloneDevs.add("A6");
        cloneDevs.add("A7");
        cloneDevs.add("A8");
        cloneDevs.add("A9");
        cloneDevs.add("AA");
        cloneDevs.add("AB");
        cloneDevs.add("M1");
        cloneDevs.add("M2");
        cloneDevs.add("M4");
        cloneDevs.add("M5");
        cloneDevs.add("M6");
        cloneDevs.add("M7");
        cloneDevs.add("M8");
        cloneDevs.add("M9");
        cloneDevs.add("MA");
        cloneDevs.add("MB");
        cloneDevs.add("N1");
        cloneDevs.add("N2");
        cloneDevs.add("N4");
        cloneDevs.add("N5");
        cloneDevs.add("N6");
        cloneDevs.add("N7");
        cloneDevs.add("N8");
        cloneDevs.add("N9");
        cloneDevs.add("NA");
        cloneDevs.add("NB");
        cloneDevs.add("T0");
        cloneDevs.add("T1");
        cloneDevs.add("TS");
        cloneDevs.add("S0");
        cloneDevs.add("B0");
        cloneDevs.add("R0");
        cloneDevs.add("t0");

        return cloneDevs;
    }
}
