// Stand-in for the racket sensor (the Bluetooth LE device): under Robolectric it advertises to the app's LE scans, accepts its GATT connection and answers its commands with notifications.
package standin.sensor;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A racket sensor on Robolectric's Bluetooth shadows. {@link #advertise()} hands its advert (name,
 * manufacturer field with the model code) to every running LE scan; a GATT connection to its
 * device gets its services, and every frame the app writes is answered on the notify
 * characteristic in the sensor's frame format (5F 60 type ..., 20 bytes, last byte the sum of the
 * others). What it reports comes from its {@link Settings}.
 */
public class RacketSensor {

    public static final int SMASH = 4;
    public static final int BLOCK = 5;
    public static final int LIFT = 6;
    public static final int CLEAR = 7;
    public static final int DRIVE = 8;
    public static final int CUT = 9;
    /** any other stroke code counts as an empty swing */
    public static final int EMPTY = 0;

    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** What the sensor is and holds; set by the run. */
    public static class Settings {
        public String name = "Racket";
        public String address = "C8:FD:19:40:00:01";
        /** two letters: KU or M* use the ffe0/ffe5 services, A* or N* the 1000 service */
        public String modelCode = "KU";
        public int battery = 80;
        /** five characters, e.g. 1.0.3 */
        public String firmwareVersion = "1.0.3";
        public int rssi = -60;
        /** answer to the swing-weight measurement, both times 100 */
        public int swingWeight = 8600;
        public int swingTime = 95;
        /** swings stored on the sensor, oldest first, times in the sensor's clock (seconds) */
        public final List<Swing> swings = new ArrayList<Swing>();
    }

    public static class Swing {
        public final int stroke;
        public final int speed;
        public final int force;
        public final int radian;
        public final boolean backhand;
        public long time;

        public Swing(int stroke, int speed, int force, int radian, boolean backhand, long time) {
            this.stroke = stroke;
            this.speed = speed;
            this.force = force;
            this.radian = radian;
            this.backhand = backhand;
            this.time = time;
        }
    }

    private final Settings settings;
    private final BluetoothDevice device;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final String defaultName;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean notifying;
    private boolean poweredOn = true;
    private boolean realTime;
    private long clockOffset;
    private byte hand;
    private byte[] moduleFlag = {0x00};

    // firmware upload (XMODEM-style blocks of 133 bytes written in pieces)
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private boolean uploading;

    public RacketSensor(Settings settings) {
        this.settings = settings;
        this.defaultName = settings.name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(settings.address);
        shadowOf(device).setName(settings.name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public Settings getSettings() {
        return settings;
    }

    public byte[] getFirmware() {
        return firmware.toByteArray();
    }

    /** Sends one advert to every LE scan the app has running. */
    public void advertise() {
        // Adverts go out only when advertise() is called, and each call reaches only the LE scans
        // running at that moment, whereas a real Bluetooth LE peripheral keeps advertising on its
        // own at a regular interval for as long as it is on and advertising.
        if (!poweredOn) {
            return;
        }
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        byte[] record = advertRecord();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(adapter.getLeScanCallbacks())) {
            callback.onLeScan(device, settings.rssi, record);
        }
    }

    /** Flags, manufacturer field (model code low letter first, then the last four address bytes), complete name. */
    byte[] advertRecord() {
        byte[] name = settings.name.getBytes(StandardCharsets.UTF_8);
        String[] mac = settings.address.split(":");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x02, 0x01, 0x06}, 0, 3);
        out.write(0x07);
        out.write(0xFF);
        out.write(settings.modelCode.charAt(1));
        out.write(settings.modelCode.charAt(0));
        for (int i = 2; i < 6; i++) {
            out.write(Integer.parseInt(mac[i], 16));
        }
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        while (out.size() < 31) {
            out.write(0);
        }
        return out.toByteArray();
    }

    /** A swing made now: stored, and sent at once while real-time mode is on. */
    public void swing(int stroke, int speed, int force, int radian, boolean backhand) {
        Swing swing = new Swing(stroke, speed, force, radian, backhand, now());
        settings.swings.add(swing);
        if (realTime) {
            notifyFrame(swingFrame(0x0A, swing, settings.swings.size() - 1));
        }
    }

    /** The sensor's clock, in the seconds the app's time sync sets. */
    public long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    public boolean isRealTime() {
        return realTime;
    }

    public boolean isPoweredOn() {
        return poweredOn;
    }

    /** Switches the sensor on again after a power-off. */
    public void powerOn() {
        poweredOn = true;
    }

    // ---- GATT ----

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        shadow.setRssi(settings.rssi);
        boolean ku = !(settings.modelCode.startsWith("A") || settings.modelCode.startsWith("N"));
        notifyCharacteristic = characteristic(ku ? "ffe4" : "3000",
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = characteristic(ku ? "ffe9" : "2000",
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        if (ku) {
            shadow.addDiscoverableService(service("ffe0", notifyCharacteristic));
            shadow.addDiscoverableService(service("ffe5", write));
        } else {
            shadow.addDiscoverableService(service("1000", write, notifyCharacteristic));
        }
        BluetoothGattCharacteristic module = characteristic("ff93",
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        module.setValue(moduleFlag);
        shadow.addDiscoverableService(service("ff90", module));
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        notifying = false;
        radio.post(new Runnable() {
            @Override
            public void run() {
                if (poweredOn) {
                    shadowOf(gatt).notifyConnection(settings.address);
                }
            }
        });
    }

    private static UUID uuid16(String code) {
        return UUID.fromString("0000" + code + "-0000-1000-8000-00805f9b34fb");
    }

    private static BluetoothGattCharacteristic characteristic(String code, int properties) {
        return new BluetoothGattCharacteristic(uuid16(code), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    private static BluetoothGattService service(String code, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid16(code), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            service.addCharacteristic(c);
        }
        return service;
    }

    /** Sits between the shadow GATT and the app's callback: passes everything on and sees the writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && !poweredOn) {
                return; // nobody answers the connection attempt
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifying = false;
                realTime = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCC.equals(d.getUuid()) && d.getCharacteristic() == notifyCharacteristic) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            if (c.getUuid().equals(uuid16("ff93"))) {
                moduleFlag = value;
                c.setValue(value);
                return;
            }
            radio.post(new Runnable() {
                @Override
                public void run() {
                    received(value);
                }
            });
        }
    }

    private void notifyFrame(final byte[] frame) {
        radio.post(new Runnable() {
            @Override
            public void run() {
                if (isConnected() && notifying) {
                    notifyCharacteristic.setValue(frame);
                    app.onCharacteristicChanged(gatt, notifyCharacteristic, frame);
                }
            }
        });
    }

    private void dropConnection() {
        radio.post(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    shadowOf(gatt).notifyDisconnection(settings.address);
                }
            }
        });
    }

    // ---- frames ----

    static byte checksum(byte[] frame, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += frame[i] & 0xFF;
        }
        return (byte) sum;
    }

    /** 20-byte frame 5F 60 type values..., zero filled, checksum last. */
    static byte[] frame(int type, int... values) {
        byte[] frame = new byte[20];
        frame[0] = 0x5F;
        frame[1] = 0x60;
        frame[2] = (byte) type;
        for (int i = 0; i < values.length; i++) {
            frame[3 + i] = (byte) values[i];
        }
        frame[19] = checksum(frame, 19);
        return frame;
    }

    private static byte[] seal(byte[] frame) {
        frame[19] = checksum(frame, 19);
        return frame;
    }

    private static void put16(byte[] frame, int at, int value) {
        frame[at] = (byte) (value >> 8);
        frame[at + 1] = (byte) value;
    }

    private static void put32(byte[] frame, int at, long value) {
        for (int i = 0; i < 4; i++) {
            frame[at + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    /** Type 05 (stored record) or 0A (real-time): stroke, speed, force, radian, time, flags, index. */
    private static byte[] swingFrame(int type, Swing swing, int index) {
        byte[] frame = frame(type, swing.stroke);
        put16(frame, 4, swing.speed);
        put16(frame, 6, swing.force);
        put16(frame, 8, swing.radian);
        put32(frame, 10, swing.time);
        frame[14] = (byte) (swing.backhand ? 0x04 : 0x00);
        frame[15] = (byte) (swing.stroke == EMPTY ? 1 : 0);
        frame[16] = (byte) (swing.backhand ? 1 : 0);
        put16(frame, 17, index);
        return seal(frame);
    }

    /** Stored swings by day (sensor seconds / 86400), days in order. */
    private TreeMap<Long, List<Swing>> days() {
        TreeMap<Long, List<Swing>> days = new TreeMap<Long, List<Swing>>();
        for (Swing swing : settings.swings) {
            long day = swing.time / 86400;
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<Swing>());
            }
            days.get(day).add(swing);
        }
        return days;
    }

    private void sendDayTotals() {
        notifyFrame(frame(0x03, 0x02));
        for (java.util.Map.Entry<Long, List<Swing>> day : days().entrySet()) {
            List<Swing> swings = day.getValue();
            int[] count = new int[10];
            int maxSpeed = 0;
            int sessions = 1;
            for (int i = 0; i < swings.size(); i++) {
                Swing s = swings.get(i);
                count[s.stroke >= SMASH && s.stroke <= CUT ? s.stroke : EMPTY]++;
                maxSpeed = Math.max(maxSpeed, s.speed);
                if (i > 0 && s.time - swings.get(i - 1).time > 120) {
                    sessions++;
                }
            }
            long first = swings.get(0).time;
            long last = swings.get(swings.size() - 1).time;
            byte[] header = frame(0x07);
            put16(header, 3, day.getKey().intValue());
            put32(header, 5, first);
            put16(header, 9, (int) ((last - first) / 60));
            put16(header, 11, sessions);
            notifyFrame(seal(header));
            byte[] totals = frame(0x08);
            put16(totals, 3, count[SMASH]);
            put16(totals, 5, count[BLOCK]);
            put16(totals, 7, count[LIFT]);
            put16(totals, 9, count[EMPTY]);
            put16(totals, 11, maxSpeed);
            put16(totals, 13, count[CLEAR]);
            put16(totals, 15, count[DRIVE]);
            put16(totals, 17, count[CUT]);
            notifyFrame(seal(totals));
        }
        // the end marker goes out twice
        notifyFrame(frame(0x20, 0x00));
        notifyFrame(frame(0x20, 0x00));
    }

    /** Day by its 1-based place among the stored days; records from start, count of them (0: all). */
    private void sendDetails(int dayIndex, int start, int count) {
        List<List<Swing>> days = new ArrayList<List<Swing>>(days().values());
        if (dayIndex >= 1 && dayIndex <= days.size()) {
            List<Swing> swings = days.get(dayIndex - 1);
            int end = count == 0 ? swings.size() : Math.min(swings.size(), start + count);
            for (int i = start; i < end; i++) {
                notifyFrame(swingFrame(0x05, swings.get(i), i));
            }
        }
        notifyFrame(frame(0x22, 0x00));
        notifyFrame(frame(0x22, 0x00));
    }

    private static int u8(byte b) {
        return b & 0xFF;
    }

    /** One write from the app. */
    void received(byte[] value) {
        if (!poweredOn) {
            return;
        }
        if ((value.length > 0 && value[0] == 0x01) || block.size() > 0 || (uploading && value.length == 0)) {
            uploadPiece(value);
            return;
        }
        if (value.length == 0) {
            notifyRaw(new byte[] {0x43}); // ready for a firmware upload
            uploading = true;
            return;
        }
        if (value.length < 4 || value[0] != 0x5F || value[1] != 0x60 || checksum(value, value.length - 1) != value[value.length - 1]) {
            return;
        }
        switch (u8(value[2])) {
            case 0x01:
                notifyFrame(frame(0x01, 0x00, realTime ? 1 : 0, settings.swings.size() >> 8, settings.swings.size()));
                break;
            case 0x02:
                clockOffset = ((u8(value[3]) << 24 | u8(value[4]) << 16 | u8(value[5]) << 8 | u8(value[6])) & 0xFFFFFFFFL)
                        - System.currentTimeMillis() / 1000;
                notifyFrame(frame(0x02, 0x00));
                break;
            case 0x03:
                if (value[3] == 0x02) {
                    sendDayTotals();
                } else if (value[3] == 0x03) {
                    realTime = value[4] != 0x01;
                    notifyFrame(frame(0x03, 0x03, value[4]));
                }
                break;
            case 0x04:
                sendDetails(u8(value[3]), u8(value[4]) << 8 | u8(value[5]), u8(value[6]) << 8 | u8(value[7]));
                break;
            case 0x10:
                hand = value[3];
                notifyFrame(frame(0x10, hand));
                break;
            case 0x28:
                notifyFrame(frame(0x28, settings.battery >> 8, settings.battery));
                break;
            case 0x30: {
                byte[] frame = frame(0x30, value[3], 'V');
                byte[] version = settings.firmwareVersion.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(version, 0, frame, 5, Math.min(version.length, 14));
                notifyFrame(seal(frame));
                break;
            }
            case 0x32: {
                byte[] frame = frame(0x32);
                System.arraycopy(value, 3, frame, 3, 9);
                put16(frame, 12, settings.swingTime);
                put16(frame, 14, settings.swingWeight);
                notifyFrame(seal(frame));
                break;
            }
            case 0xD5:
                notifyFrame(frame(0xD5, value[3], value[4]));
                break;
            case 0xA2: {
                settings.name = new String(value, 3, 16, StandardCharsets.UTF_8).trim();
                shadowOf(device).setName(settings.name);
                byte[] frame = frame(0xA2);
                System.arraycopy(value, 3, frame, 3, 16);
                notifyFrame(seal(frame));
                break;
            }
            case 0xA5:
                control(value[3]);
                break;
            case 0x41: // get ready for a firmware upload (byte 3: the model)
                uploading = true;
                notifyRaw(new byte[] {0x43});
                break;
            default:
                break;
        }
    }

    private void control(byte command) {
        notifyFrame(frame(0xA5, command));
        switch (command) {
            case 0x01: // power off
                poweredOn = false;
                dropConnection();
                break;
            case 0x03: // restart
                restart();
                break;
            case 0x04: // clear the stored swings
                settings.swings.clear();
                break;
            case 0x05: // factory reset: data and name, then restart
                settings.swings.clear();
                settings.name = defaultName;
                shadowOf(device).setName(defaultName);
                restart();
                break;
            case 0x06: // wait for a firmware upload
                uploading = true;
                notifyRaw(new byte[] {0x43});
                break;
            default:
                break;
        }
    }

    /** Gone for a moment, then back. */
    private void restart() {
        poweredOn = false;
        dropConnection();
        radio.postDelayed(new Runnable() {
            @Override
            public void run() {
                poweredOn = true;
            }
        }, 3000);
    }

    private void notifyRaw(byte[] bytes) {
        notifyFrame(bytes);
    }

    // ---- firmware upload ----

    /** CRC-16, polynomial 0x1021, start 0, as the upload blocks carry it. */
    static int crc16(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private int expectedBlock;

    private void uploadPiece(byte[] value) {
        if (value.length == 0) {
            // end of the data blocks
            notifyRaw(new byte[] {0x06});
            return;
        }
        block.write(value, 0, value.length);
        if (block.size() < 133) {
            return;
        }
        byte[] b = block.toByteArray();
        block.reset();
        boolean valid = b[0] == 0x01 && (u8(b[1]) ^ u8(b[2])) == 0xFF
                && crc16(b, 3, 131) == (u8(b[131]) << 8 | u8(b[132]));
        if (!valid) {
            notifyRaw(new byte[] {0x15});
            return;
        }
        int number = u8(b[1]);
        if (number == 0) {
            if (b[3] == 0) {
                // empty header: the upload is over, the sensor restarts on the new firmware
                notifyRaw(new byte[] {0x06});
                uploading = false;
                restart();
                return;
            }
            firmware.reset();
            expectedBlock = 1;
            notifyRaw(new byte[] {0x06, 0x43});
            return;
        }
        if (number == (expectedBlock & 0xFF)) {
            firmware.write(b, 3, 128);
            expectedBlock++;
        }
        notifyRaw(new byte[] {0x06});
    }
}
