/*
 * Wraps one Bluetooth LE device for the app: it binds a local BLE service, listens for that
 * service's GATT broadcasts and for app-level actions, and turns action data packets into saved
 * records. The constructor registers the receiver and then binds the service, and the binding
 * hands the device to the service. After that, every read, write and notification call goes
 * through bleService. A disconnect broadcast starts a reconnect attempt every two seconds until a
 * connect broadcast cancels it. SEND_ACTIONDATA broadcasts store their extras in fields and pass
 * the packet to handleData, which decides from the packet and typeId whether saveData writes a
 * database row and updates the shared list.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.RealTimeActivity_20160801;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.UnTrainTable;
import com.example.kulangxiaoyu.service.RFStarBLEService;
import com.google.gson.Gson;

/**
 * Subclasses only have to supply onServicesDiscovered. The read, write, notification and request
 * methods dereference bleService, so they need the service binding to have completed first.
 */
@SuppressLint("NewApi")
public abstract class BleDeviceConnection {

    protected Context context = null;
    public String deviceName = null;
    public String deviceAddress = null;
    protected RFStarBLEService bleService = null;
    public BluetoothDevice device = null;
    /**
     * The receiver calls this at the end of almost every broadcast without a null check, so
     * setCallback must run before the first broadcast arrives.
     */
    public GattEventCallback callback = null;

    /**
     * The binder is cast to the service's LocalBinder, so this connection only works with that
     * in-process service. Once the service is received, the device is handed over so the service
     * can open GATT for it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((RFStarBLEService.LocalBinder) service).getService();
            // 服务连接后将BluetoothDevice对象交给服务
            bleService.initDevice(device);
            Log.w("App.TAG", "bbbbbbbbbbb gatt is init");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
            Log.w("App.TAG", "bbbbbbbbbbb gatt is onServiceDisconnected");
        }
    };
    private int reconnectCount = 0;
    // 断开后每2秒尝试重连一次
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the reconnect tick. Each tick calls connect and schedules the next tick
            // 2000 ms later. The loop ends when the connected branch or close removes the pending
            // message, or when device or bleService is null at tick time.
            switch (msg.what) {
                case 0:
                    if (device != null && bleService != null) {
                        bleService.connect(device);
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The name and address are read from device straight away, so device must not be null. The
     * receiver is registered before the bind call is made.
     */
    public BleDeviceConnection(Context context, BluetoothDevice device) {
        this.device = device;
        this.deviceName = this.device.getName();
        this.deviceAddress = this.device.getAddress();
        this.context = context;
        registerReceiver();
        // serviceIntent is an instance field and is still null here in every new object, so each
        // instance binds exactly once.
        if (serviceIntent == null) {
            serviceIntent = new Intent(this.context, RFStarBLEService.class);
            this.context.bindService(serviceIntent, serviceConnection, Service.BIND_AUTO_CREATE);
            Log.w("App.TAG", "55 66666666666666666666666");
        }
    }

    Intent serviceIntent;
    /**
     * Stops everything this object started: the GATT link, the receiver, the service binding and
     * any pending reconnect tick. Clearing bleService also makes any tick that still runs do
     * nothing.
     */
    public void close() {
        bleService.disconnect(device);
        context.unregisterReceiver(gattReceiver);
        context.unbindService(serviceConnection);
        if (handler.hasMessages(0))
            handler.removeMessages(0);
        bleService = null;
    }

    /**
     * Called from the receiver when the service reports discovered services; subclasses do their
     * characteristic lookups here.
     */
    protected abstract void onServicesDiscovered();

    /**
     * 读取特征值
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // A null characteristic is only logged, so callers get no error and no read is issued.
        if (null == characteristic) {
            Log.w("App.TAG", "55555555555 readValue characteristic is null");
        } else {
            bleService.readValue(device, characteristic);
        }

    }

    /**
     * 设置读取通知
     */
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (null == characteristic) {
            Log.w("App.TAG", "55555555555 Notification characteristic is null");
        } else {
            bleService.setCharacteristicNotification(device, characteristic, enabled);
        }
    }

    public void sendRequest(Refreshable request) {
        bleService.setRefreshable(request);
    }

    public void setCallback(GattEventCallback callback) {
        this.callback = callback;
    }

    /**
     * Six service actions and four app actions are included. RSSI and CONNECTING have no branch of
     * their own in the receiver, but they still reach the callback.
     */
    protected IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.rfstar.kevin.service.RSSI");
        intentFilter.addAction("com.rfstar.kevin.service.ACTION_GATT_CONNECTING");

        intentFilter.addAction("SEND_DATA");
        intentFilter.addAction("SEND_ACTIONDATA");
        intentFilter.addAction("FINISHED");
        intentFilter.addAction("NOTSHOWTOAST");
        return intentFilter;

    }

    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This extra is read before dispatch and may be null for actions that do not carry it;
            // it is passed to the callback as is.
            final String chart = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            // A successful connect cancels any pending reconnect tick, so the retry loop stops as
            // soon as the link is back.
            if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(intent.getAction())) {
                Log.d("App.TAG", " connect is succed");
                if(handler.hasMessages(0)) {
                    handler.removeMessages(0);
                }
                reconnectCount = 0;

            } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(intent.getAction())) {
                // A tick is only scheduled when none is pending, so repeated disconnect broadcasts
                // never start parallel retry loops.
                if(!handler.hasMessages(0))
                    handler.sendEmptyMessageDelayed(0, 2000);

            } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(intent.getAction())) {
                // 手机与蓝牙设备配对时，蓝牙设备向手机发送的系列包含的service和characteristics
                onServicesDiscovered();
            } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
                // 接收到数据
                byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                // Returning here on null data also skips the callback. Non-null data gets no local
                // processing and goes on to the callback.
                if (data == null) {
                    return;
                }
            } else if("SEND_DATA".equals(intent.getAction())) {
                // 发送数据
                byte[] data = intent.getByteArrayExtra("DATA");
                // The raw bytes are forwarded with the pause and resume codes to the app-wide
                // sender; when no sender exists they are dropped.
                if(MyApplication.getInstance().dataSender != null)
                    MyApplication.getInstance().dataSender.sendData(StoragePaths.pauseCode, StoragePaths.resumeCode, data);
            } else if("SEND_ACTIONDATA".equals(intent.getAction())) {
                // 接收到动作数据
                byte[] data = intent.getByteArrayExtra("DATA");
                // These extras are kept in fields because saveData reads them later. They stay in
                // place until the next SEND_ACTIONDATA, and SHOW defaults to true when absent.
                typeId = intent.getStringExtra("TYPEID");
                type = intent.getStringExtra("TYPE");
                classId = intent.getStringExtra("CLASSID");
                planId = intent.getStringExtra("PLANID");
                historyId = intent.getStringExtra("HISTORYID");
                showToast = intent.getBooleanExtra("SHOW", true);
                Log.w("MyUnity","进来了进来了======" + typeId);
                handleData(data);
            } else if("FINISHED".equals(intent.getAction())) {
                Log.w("MyUnity","finish进来了进来了");
                EventBus.getDefault().post(new ListItem("",1, 60));
            } else if("NOTSHOWTOAST".equals(intent.getAction())) {
                MyApplication.isIndonesiaLocale = false;
                Log.w("NOTSHOWTOAST","finish进来了进来了");
            }

            // Every action ends here except ACTION_DATA_AVAILABLE with null data.
            callback.onGattEvent(context, intent, device.getAddress(), chart);
        }
    };

    public static interface GattEventCallback {
        public void onGattEvent(Context context, Intent intent, String address, String chart);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (null == characteristic) {
            Log.w("App.TAG", "55555555555 writeValue characteristic is null");
        } else {
            Log.d("App.TAG", "charaterUUID write is success  : " + characteristic.getUuid().toString());
            bleService.writeValue(device,characteristic );
        }

    }

    /**
     * On API 33 and later the receiver is not exported, so it only hears the app's own broadcasts.
     * On older versions, a sender must hold the app's custom permission.
     */
    public void registerReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(gattReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(gattReceiver, createIntentFilter(), "com.coollang.Russia.permission.DEVICE_DATA", null);
        }
    }

    /**
     * These fields are filled by each SEND_ACTIONDATA broadcast and read by handleData and
     * saveData.
     */
    String typeId;
    String historyId;
    String type;
    boolean showToast;
    String classId;
    String planId;

    /**
     * The packet must be at least 16 bytes, because indexes up to 15 are read. Here or in
     * saveData, typeId "1" accepts every action code, while other typeIds accept one action code
     * with a required value in status entry 5. When nothing matches, isSuccess stays false.
     */
    private void handleData(byte[] data) {

        boolean isSuccess = false;
        BatTableTwo batTableTwo = new BatTableTwo();
        // Formatting the byte as two hex digits and parsing it back gives the unsigned value. For
        // example, 0x06 becomes "06" and then 6, and 0xF0 becomes "F0" and then 240, which falls
        // to default.
        int action = Integer.parseInt(String.format("%02X",data[4]),16);

        // Entries 5 and 4 of this bit array decide acceptance here and the F and B fields in
        // saveData.
        byte[] status = ProtocolUtils.toBitArray(data[15]);

         // Worked example: action 6 with typeId "5" and status[5] equal to 1 saves a record with T
         // set to "6". The same packet with status[5] equal to 0 saves nothing and can trigger the
         // toast.
         switch(action) {
             case 4:
                 // These checks are separate ifs, not else-ifs, but typeId can equal only one
                 // string, so at most one saveData call happens per packet.
                 if("12".equals(typeId) && status[5] == 0) {
                     isSuccess = true;
                     batTableTwo.setT("4");
                     saveData(data, batTableTwo);
                 }
                 if("13".equals(typeId) && status[5] == 1) {
                     isSuccess = true;
                     batTableTwo.setT("4");
                     saveData(data, batTableTwo);
                 }
                 if("1".equals(typeId)) {isSuccess = true; batTableTwo.setT("4"); saveData(data, batTableTwo);
                 }
                break;
             case 5:
                 if("1".equals(typeId)) {
                     isSuccess = true;
                     batTableTwo.setT("5");
                     saveData(data, batTableTwo);
                 }
                break;
             case 6:
                 if("2".equals(typeId) && status[5] == 0) {isSuccess = true; batTableTwo.setT("6"); saveData(data, batTableTwo);}
                 if("3".equals(typeId) && status[5] == 0) {isSuccess = true; batTableTwo.setT("6"); saveData(data, batTableTwo);}
                 if("4".equals(typeId) && status[5] == 0) {isSuccess = true; batTableTwo.setT("6"); saveData(data, batTableTwo);}
                 if("5".equals(typeId) && status[5] == 1) {isSuccess = true; batTableTwo.setT("6"); saveData(data, batTableTwo);}
                 if("6".equals(typeId) && status[5] == 1) {isSuccess = true; batTableTwo.setT("6"); saveData(data, batTableTwo);}
                 if("7".equals(typeId) && status[5] == 1) {isSuccess = true; batTableTwo.setT("6"); saveData(data, batTableTwo);}
                 if("17".equals(typeId) && status[5] == 0) {isSuccess = true; batTableTwo.setT("6"); saveData(data, batTableTwo);}
                 if("18".equals(typeId) && status[5] == 1) {isSuccess = true; batTableTwo.setT("6"); saveData(data, batTableTwo);}
                 if("1".equals(typeId)) {isSuccess = true; batTableTwo.setT("6"); saveData(data, batTableTwo);
                 }
                 break;
             case 7:
                 if("8".equals(typeId) && status[5] == 0) {
                     isSuccess = true;
                     batTableTwo.setT("7");
                     saveData(data, batTableTwo);
                 }
                 if("9".equals(typeId) && status[5] == 1) {
                     isSuccess = true;
                     batTableTwo.setT("7");
                     saveData(data, batTableTwo);
                 }
                 if("1".equals(typeId)) {isSuccess = true; batTableTwo.setT("7"); saveData(data, batTableTwo);}
                 break;
             case 8:
                 if("10".equals(typeId) && status[5] == 0) {
                     isSuccess = true;
                     batTableTwo.setT("8");
                     saveData(data, batTableTwo);
                 }
                 if("11".equals(typeId) && status[5] == 1) {
                     isSuccess = true;
                     batTableTwo.setT("8");
                     saveData(data, batTableTwo);
                 }
                 if("1".equals(typeId)) {isSuccess = true; batTableTwo.setT("8"); saveData(data, batTableTwo);
                 }
                 break;
             case 9:
                 if("15".equals(typeId) && status[5] == 0) {
                     isSuccess = true;
                     batTableTwo.setT("9");
                     saveData(data, batTableTwo);
                 }
                 if("16".equals(typeId) && status[5] == 1) {
                     isSuccess = true;
                     batTableTwo.setT("9");
                     saveData(data, batTableTwo);
                 }
                 if("1".equals(typeId)) {isSuccess = true; batTableTwo.setT("9"); saveData(data, batTableTwo);}
                 break;
             default:
                 // Unlisted action codes are only recorded for typeId "1", and they are tagged as
                 // type "10".
                 if("1".equals(typeId)) {
                     isSuccess = true;
                     batTableTwo.setT("10");
                     saveData(data, batTableTwo);
                 }
                 break;
        }

        // The toast is shown only when no branch matched and the sender did not set SHOW to false.
        if(!isSuccess &&showToast) {
            ToastUtils.showToast(context, context.getString(R.string.popupwindow_guide_text2),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * D is built from bytes 11 to 14 and acts as the duplicate key. When a row with that D already
     * exists, nothing is inserted and neither the shared list nor the untrained table changes.
     */
    private void saveData(byte[] data, BatTableTwo batTableTwo) {
        Gson gson = new Gson();
        UnTrainTable unTrainTable = new UnTrainTable();
        batTableTwo.setD(""+ProtocolUtils.bytesToLong(data[11],data[12], data[13],data[14]));
        batTableTwo.setHistoryID(historyId);
        batTableTwo.setPlanID(planId);
        batTableTwo.setClassID(classId);
        batTableTwo.setTypeID(typeId);
        if(!DataBaseUtils.isExistsD(BatTableTwo.class, batTableTwo.getD())) {
            // Bytes 5 to 10 hold three two-byte BCD values. Impact is stored after integer
            // division by 10, so 1234 is saved as "123".
            int speed = ProtocolUtils.bcdToInt(data[5],data[6]);
            int impact = ProtocolUtils.bcdToInt(data[7],data[8]);
            int rotation = ProtocolUtils.bcdToInt(data[9],data[10]);
            batTableTwo.setS(""+speed);
            batTableTwo.setI(""+(impact/10));
            batTableTwo.setR(""+rotation);

            byte[] status = ProtocolUtils.toBitArray(data[15]);
            // F is "1" when status entry 5 is 0, and "0" otherwise.
            if (status[5] == 0) {
                batTableTwo.setF("1");
            } else {
                batTableTwo.setF("0");
            }
            // 8和9      12
            if("8".equals(typeId) || "9".equals(typeId) || "12".equals(typeId) || "12".equals(typeId)) {
                batTableTwo.setB("1");
            }else {
                if(status[4]==0){batTableTwo.setB("1");}else{batTableTwo.setB("0");}
            }
            // The row is inserted first, then appended to the static list shared with the
            // real-time activity. The whole list is then serialized with Gson and stored under
            // type, so each update rewrites every record collected so far.
            DataBaseUtils.insert(batTableTwo);
            RealTimeActivity_20160801.batTableTwoList.add(batTableTwo);
            unTrainTable.setBatTableList(gson.toJson(RealTimeActivity_20160801.batTableTwoList));
            DataBaseUtils.updateUnTrain(unTrainTable, type);
        }
    }

}
