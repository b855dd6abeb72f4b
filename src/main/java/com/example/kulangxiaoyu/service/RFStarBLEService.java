/*
 * Keeps one Android GATT connection per device address and turns each GATT callback into a
 * broadcast that screens listen for. A client binds, gets the service from LocalBinder and passes
 * a device to initDevice or connect. Once connected, the callback starts service discovery. Only
 * after ACTION_GATT_SERVICES_DISCOVERED do getSupportedGattServices, readValue, writeValue and
 * setCharacteristicNotification have characteristics to act on. All devices share one callback, so
 * no broadcast says which device it came from, and unbinding closes every connection.
 */
package com.example.kulangxiaoyu.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.Refreshable;

/**
 * 蓝牙GATT服务：连接设备、发现服务、打开通知、读写特征值，并把GATT事件以广播发出
 * (com.rfstar.kevin.service.*，由BleDeviceConnection接收)。
 */
@SuppressLint("NewApi")
public class RFStarBLEService extends Service {

    private static final String TAG = "RFStarBLEService";

    /**
     * Receivers must register for these exact action strings. connect sends ACTION_GATT_CONNECTING
     * before it knows whether the attempt will succeed.
     */
    public static final String ACTION_GATT_CONNECTED = "com.rfstar.kevin.service.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.rfstar.kevin.service.ACTION_DATA_AVAILABLE";
    public static final String ACTION_GATT_RSSI = "com.rfstar.kevin.service.RSSI";
    public static final String ACTION_GATT_CONNECTING = "com.rfstar.kevin.service.ACTION_GATT_CONNECTING";
    /**
     * EXTRA_DATA holds the characteristic's raw byte array, EXTRA_CHARACTERISTIC its UUID as a
     * string, and EXTRA_RSSI an int.
     */
    public static final String EXTRA_DATA = "com.rfstar.kevin.service.EXTRA_DATA";
    public static final String EXTRA_RSSI = "com.rfstar.kevin.service.RSSI_VALUE";
    public static final String EXTRA_CHARACTERISTIC = "com.rfstar.kevin.service.characteristic";

    /** 打开通知时写入的客户端特征配置描述符 */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * onBind returns this; clients in the same process cast it to LocalBinder to reach this
     * instance directly.
     */
    private final IBinder binder = new LocalBinder();
    // 每个设备地址一个GATT连接
    private final Map<String, BluetoothGatt> gattMap = new HashMap<String, BluetoothGatt>();
    /**
     * Called once on the next disconnection and then cleared, so a second disconnect does not call
     * it again.
     */
    private Refreshable refreshable = null;

    public class LocalBinder extends Binder {
        public RFStarBLEService getService() {
            return RFStarBLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing on unbind releases every GATT client, and the map is then empty, so after a new
        // bind connect builds fresh connections.
        close();
        return super.onUnbind(intent);
    }

    /**
     * 服务绑定后由BleDeviceConnection交给服务的设备，立即发起连接
     */
    public void initDevice(BluetoothDevice device) {
        if (device == null) {
            Log.w(TAG, "initDevice: device is null");
            return;
        }
        connect(device);
    }

    /**
     * 连接设备；已有GATT连接时重连
     */
    public boolean connect(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        broadcastUpdate(ACTION_GATT_CONNECTING);
        // A known address reuses its BluetoothGatt: gatt.connect() reconnects it and its boolean
        // is returned as is, with no new map entry.
        BluetoothGatt gatt = gattMap.get(device.getAddress());
        if (gatt != null) {
            return gatt.connect();
        }
        // autoConnect is false, so the platform tries a direct connection now; the outcome arrives
        // in gattCallback, not in this return value.
        gatt = device.connectGatt(this, false, gattCallback);
        // A null result leaves nothing in the map and returns false, although
        // ACTION_GATT_CONNECTING has already been broadcast.
        if (gatt == null) {
            return false;
        }
        gattMap.put(device.getAddress(), gatt);
        return true;
    }

    public void disconnect(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        BluetoothGatt gatt = gattMap.get(device.getAddress());
        if (gatt != null) {
            // Only disconnects: the entry stays so connect can reuse it, and
            // ACTION_GATT_DISCONNECTED follows from the callback.
            gatt.disconnect();
        }
    }

    /**
     * 关闭所有GATT连接
     */
    public void close() {
        // Each client is closed before the map is cleared, so the next connect for any device
        // creates a new connection.
        for (BluetoothGatt gatt : gattMap.values()) {
            gatt.close();
        }
        gattMap.clear();
    }

    public BluetoothGatt getGatt(BluetoothDevice device) {
        return device == null ? null : gattMap.get(device.getAddress());
    }

    public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice device) {
        BluetoothGatt gatt = getGatt(device);
        // Empty or stale until ACTION_GATT_SERVICES_DISCOVERED has been broadcast for this
        // connection; null means the device has no connection in the map.
        return gatt == null ? null : gatt.getServices();
    }

    public void readValue(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        BluetoothGatt gatt = getGatt(device);
        if (gatt == null) {
            Log.w(TAG, "readValue: not connected");
            return;
        }
        // Asynchronous: the value comes back through onCharacteristicRead as
        // ACTION_DATA_AVAILABLE, and only if the read succeeds.
        gatt.readCharacteristic(characteristic);
    }

    public void writeValue(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        BluetoothGatt gatt = getGatt(device);
        if (gatt == null) {
            Log.w(TAG, "writeValue: not connected");
            return;
        }
        // Sends whatever value is already set on the characteristic. No broadcast marks the end of
        // the write, because onCharacteristicWrite is not overridden.
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * 打开/关闭特征值通知：本地登记，并写入设备端的CCC描述符
     */
    public void setCharacteristicNotification(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean enable) {
        BluetoothGatt gatt = getGatt(device);
        if (gatt == null) {
            Log.w(TAG, "setCharacteristicNotification: not connected");
            return;
        }
        // Both steps are needed. The local registration lets onCharacteristicChanged fire, and the
        // descriptor write below asks the device to send notifications.
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A characteristic without a CCC descriptor gets only the local registration.
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    public void readRssi(BluetoothDevice device) {
        BluetoothGatt gatt = getGatt(device);
        if (gatt != null) {
            // The result arrives later as ACTION_GATT_RSSI with EXTRA_RSSI; with no connection
            // nothing is sent at all.
            gatt.readRemoteRssi();
        }
    }

    /**
     * 连接断开时通知等待中的界面结束刷新
     */
    public void setRefreshable(Refreshable refreshable) {
        this.refreshable = refreshable;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // status is ignored and newState alone decides. Discovery starts right after the
            // connected broadcast, so ACTION_GATT_SERVICES_DISCOVERED can only follow
            // ACTION_GATT_CONNECTED.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                Log.i(TAG, "Connected to GATT server, discovering services");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
                if (refreshable != null) {
                    refreshable.refresh();
                    refreshable = null;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is only logged, so listeners waiting for
            // ACTION_GATT_SERVICES_DISCOVERED receive nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications use the same action as reads and are sent whatever the status, so a
            // receiver cannot tell the two apart and sorts data only by EXTRA_CHARACTERISTIC.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Intent intent = new Intent(ACTION_GATT_RSSI);
                intent.putExtra(EXTRA_RSSI, rssi);
                sendBroadcast(intent);
            }
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, characteristic.getValue());
        intent.putExtra(EXTRA_CHARACTERISTIC, characteristic.getUuid().toString());
        sendBroadcast(intent);
    }
}
