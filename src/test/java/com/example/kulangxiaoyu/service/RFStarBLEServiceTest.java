package com.example.kulangxiaoyu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.sensor.RacketSensor;
import unnamed.PacketUtil;

/**
 * The app's GATT service connects to the stand-in sensor, switches its notifications on and writes
 * the first block of a firmware upload as the app builds and chunks it (PacketUtil); the sensor's
 * answer comes back in the data broadcast that the screens read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApplication comes into the build with the core
public class RFStarBLEServiceTest {

    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private RFStarBLEService service;
    private RacketSensor sensor;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RFStarBLEService.ACTION_GATT_CONNECTED);
        filter.addAction(RFStarBLEService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(RFStarBLEService.ACTION_DATA_AVAILABLE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        RacketSensor.Settings settings = new RacketSensor.Settings();
        settings.modelCode = "KU";
        sensor = new RacketSensor(settings);
        service = Robolectric.setupService(RFStarBLEService.class);
    }

    private Intent last(String action) {
        Intent found = null;
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private BluetoothGattCharacteristic characteristic(String code) {
        UUID uuid = UUID.fromString("0000" + code + "-0000-1000-8000-00805f9b34fb");
        for (BluetoothGattService s : service.getSupportedGattServices(sensor.getDevice())) {
            if (s.getCharacteristic(uuid) != null) {
                return s.getCharacteristic(uuid);
            }
        }
        return null;
    }

    @Test
    public void uploadHeaderWrittenThroughTheServiceIsAnsweredInTheDataBroadcast() {
        service.initDevice(sensor.getDevice());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(last(RFStarBLEService.ACTION_GATT_CONNECTED));
        assertNotNull(last(RFStarBLEService.ACTION_GATT_SERVICES_DISCOVERED));

        service.setCharacteristicNotification(sensor.getDevice(), characteristic("ffe4"), true);
        final BluetoothGattCharacteristic write = characteristic("ffe9");
        byte[] firmware = new byte[300];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7);
        }
        PacketUtil.sendChunked(PacketUtil.buildFrame(firmware, "racket.bin", 0), new PacketUtil.PacketWriter() {
            @Override
            public void write(byte[] bytes) {
                write.setValue(bytes.clone());
                service.writeValue(sensor.getDevice(), write);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Intent data = last(RFStarBLEService.ACTION_DATA_AVAILABLE);
        assertNotNull(data);
        assertTrue(data.getStringExtra(RFStarBLEService.EXTRA_CHARACTERISTIC).contains("ffe4"));
        // the reply DeviceUpdateActivity waits for before it sends the first data block
        assertEquals("-06-43", PacketUtil.bytesToHex(data.getByteArrayExtra(RFStarBLEService.EXTRA_DATA)));
    }
}
