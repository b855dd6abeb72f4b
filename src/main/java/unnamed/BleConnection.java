/*
 * Extends BleDeviceConnection with lookups by short UUID and with forwarding of incoming sensor
 * data. The constructor registers a receiver for the data-available broadcast, and close
 * unregisters it, so each connection should be closed exactly once. Each non-null byte array
 * received is wrapped in a Message and sent to a SportDataHandler on the main looper. The many
 * write, read and notification methods are aliases: each one resolves its characteristic through
 * findCharacteristic and then calls one of the three base-class operations.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;

/**
 * 与球拍传感器的连接：按服务/特征值的短UUID字符串（如"ffe5"、"ffe9"，见StoragePaths）读写与打开通知，
 * 并把设备发来的数据交给SportDataHandler做每日数据同步。
 */
@SuppressLint("NewApi")
public class BleConnection extends BleDeviceConnection {

    /**
     * Copied from deviceAddress once, in the constructor.
     */
    public String deviceMac = null;
    // 同步每日汇总与详情数据
    private final SportDataHandler sportDataHandler = new SportDataHandler(Looper.getMainLooper());

    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
            // Broadcasts without the data extra are ignored.
            if (data != null) {
                Message message = Message.obtain();
                message.obj = data;
                sportDataHandler.sendMessage(message);
            }
        }
    };

    public BleConnection(Context context, BluetoothDevice device) {
        super(context, device);
        this.deviceMac = this.deviceAddress;
        IntentFilter filter = new IntentFilter("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE");
        // From API 33, a runtime receiver must state whether it is exported; NOT_EXPORTED limits
        // it to broadcasts from this app. Older versions instead require senders to hold the given
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(dataReceiver, filter, "com.coollang.Russia.permission.DEVICE_DATA", null);
        }
    }

    @Override
    protected void onServicesDiscovered() {
        // Only logs each discovered service's UUID; nothing is stored.
        List<BluetoothGattService> services = bleService == null ? null : bleService.getSupportedGattServices(device);
        if (services != null) {
            for (BluetoothGattService service : services) {
                Log.d("App.TAG", "service discovered: " + service.getUuid());
            }
        }
    }

    @Override
    public void close() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a second close fails here before reaching super.close.
        context.unregisterReceiver(dataReceiver);
        super.close();
    }

    public void disconnect() {
        if (bleService != null) {
            bleService.disconnect(device);
        }
    }

    /**
     * 短UUID是128位UUID字符串第4到8位的16位编号，如 0000ffe9-0000-1000-8000-00805f9b34fb 中的 ffe9
     */
    private static boolean isShortUuid(String uuid, String shortUuid) {
        // For "0000ffe9-0000-1000-8000-00805f9b34fb", substring(4, 8) is "ffe9", and the
        // comparison ignores case. Strings shorter than 8 characters never match.
        return uuid.length() >= 8 && uuid.substring(4, 8).equalsIgnoreCase(shortUuid);
    }

    /**
     * 按短UUID查找已发现的特征值，未连接或没有时返回null
     */
    public BluetoothGattCharacteristic findCharacteristic(String serviceUuid, String characteristicUuid) {
        List<BluetoothGattService> services = bleService == null ? null : bleService.getSupportedGattServices(device);
        if (services == null) {
            return null;
        }
        // Services and their characteristics are searched in the order given, and the first match
        // is returned.
        for (BluetoothGattService service : services) {
            if (isShortUuid(service.getUuid().toString(), serviceUuid)) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (isShortUuid(characteristic.getUuid().toString(), characteristicUuid)) {
                        return characteristic;
                    }
                }
            }
        }
        return null;
    }

    public void writeCharacteristic(String serviceUuid, String characteristicUuid, byte[] data) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic != null) {
            characteristic.setValue(data);
        }
        // The lookup result goes to the base writeCharacteristic whether or not it was found; the
        // value is set only on a found characteristic.
        writeCharacteristic(characteristic);
    }

    public void setNotification(String serviceUuid, String characteristicUuid, boolean enabled) {
        setNotification(findCharacteristic(serviceUuid, characteristicUuid), enabled);
    }

    public void readCharacteristic(String serviceUuid, String characteristicUuid) {
        readCharacteristic(findCharacteristic(serviceUuid, characteristicUuid));
    }

    /**
     * This method and the five like it that follow all call writeCharacteristic with the same
     * arguments.
     */
    public void write(String serviceUuid, String characteristicUuid, byte[] data) {
        writeCharacteristic(serviceUuid, characteristicUuid, data);
    }

    public void writeData(String serviceUuid, String characteristicUuid, byte[] data) {
        writeCharacteristic(serviceUuid, characteristicUuid, data);
    }

    public void writeValue(String serviceUuid, String characteristicUuid, byte[] data) {
        writeCharacteristic(serviceUuid, characteristicUuid, data);
    }

    public void sendBytes(String serviceUuid, String characteristicUuid, byte[] data) {
        writeCharacteristic(serviceUuid, characteristicUuid, data);
    }

    public void sendData(String serviceUuid, String characteristicUuid, byte[] data) {
        writeCharacteristic(serviceUuid, characteristicUuid, data);
    }

    public void sendCommand(String serviceUuid, String characteristicUuid, byte[] data) {
        writeCharacteristic(serviceUuid, characteristicUuid, data);
    }

    /**
     * 不带数据的命令：读取该特征值，结果以ACTION_DATA_AVAILABLE返回
     */
    public void sendCommand(String serviceUuid, String characteristicUuid) {
        readCharacteristic(serviceUuid, characteristicUuid);
    }

    /**
     * Unlike the byte[] overload, this sendData turns notifications on or off.
     */
    public void sendData(String serviceUuid, String characteristicUuid, boolean enabled) {
        setNotification(serviceUuid, characteristicUuid, enabled);
    }

    public void setCharacteristicNotification(String serviceUuid, String characteristicUuid, boolean enabled) {
        setNotification(serviceUuid, characteristicUuid, enabled);
    }

    /**
     * Both setters call setCallback.
     */
    public void setGattCallback(GattEventCallback callback) {
        setCallback(callback);
    }

    public void setGattEventCallback(GattEventCallback callback) {
        setCallback(callback);
    }
}
