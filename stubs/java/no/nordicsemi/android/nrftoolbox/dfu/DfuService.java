// Stand-in for nRF Toolbox's DfuService (Nordic's firmware-update service for the sensor): it takes the firmware file and device address from the intent, reads the file through in BLE-sized packets, and reports progress, log lines, errors and completion (-6) through the LocalBroadcast actions and extras of Nordic's DFU library; BROADCAST_ACTION with EXTRA_ACTION 2 aborts. No radio is used.
package no.nordicsemi.android.nrftoolbox.dfu;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DfuService extends IntentService {

    private static final String BROADCAST = "no.nordicsemi.android.dfu.broadcast.";
    private static final String EXTRA = "no.nordicsemi.android.dfu.extra.";
    public static final String BROADCAST_PROGRESS = BROADCAST + "BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = BROADCAST + "BROADCAST_ERROR";
    public static final String BROADCAST_LOG = BROADCAST + "BROADCAST_LOG";
    public static final String BROADCAST_ACTION = BROADCAST + "BROADCAST_ACTION";
    public static final String EXTRA_DATA = EXTRA + "EXTRA_DATA";
    public static final String EXTRA_PART_CURRENT = EXTRA + "EXTRA_PART_CURRENT";
    public static final String EXTRA_PARTS_TOTAL = EXTRA + "EXTRA_PARTS_TOTAL";
    public static final String EXTRA_LOG_INFO = EXTRA + "EXTRA_LOG_INFO";
    public static final String EXTRA_ACTION = EXTRA + "EXTRA_ACTION";
    public static final String EXTRA_DEVICE_ADDRESS = EXTRA + "EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_FILE_PATH = EXTRA + "EXTRA_FILE_PATH";
    public static final String EXTRA_FILE_URI = EXTRA + "EXTRA_FILE_URI";
    public static final int PROGRESS_COMPLETED = -6;
    public static final int ACTION_ABORT = 2;
    public static final int ERROR_FILE_NOT_FOUND = 0x1001;
    public static final int ERROR_FILE_IO_EXCEPTION = 0x1002;
    /** The id of the progress notification, which the callers cancel when done. */
    public static final int NOTIFICATION_ID = 283;
    private static final int PACKET_SIZE = 20;

    private volatile boolean aborted;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(EXTRA_ACTION, 0) == ACTION_ABORT) {
                aborted = true;
            }
        }
    };

    public DfuService() {
        super("DfuService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter(BROADCAST_ACTION));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        aborted = false;
        String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        String path = intent.getStringExtra(EXTRA_FILE_PATH);
        Uri uri = intent.getParcelableExtra(EXTRA_FILE_URI);
        log("Starting DFU of " + address);
        InputStream in;
        long size;
        try {
            if (path != null && new File(path).isFile()) {
                size = new File(path).length();
                in = new FileInputStream(path);
            } else if (uri != null) {
                in = getContentResolver().openInputStream(uri);
                size = in.available();
            } else {
                error(ERROR_FILE_NOT_FOUND, "Firmware file not found: " + path);
                return;
            }
        } catch (IOException e) {
            error(ERROR_FILE_NOT_FOUND, "Firmware file not found: " + e.getMessage());
            return;
        }
        try {
            byte[] packet = new byte[PACKET_SIZE];
            long sent = 0;
            int lastPercent = -1;
            // Goes straight to percentages: none of the library's negative stages before
            // completion (connecting, starting, validating, disconnecting) are broadcast here.
            progress(0);
            int n;
            while ((n = in.read(packet)) > 0) {
                // An abort only logs and removes the notification; the library also broadcasts
                // PROGRESS_ABORTED (-7) as progress.
                if (aborted) {
                    log("DFU aborted");
                    cancelNotification();
                    return;
                }
                sent += n;
                int percent = size > 0 ? (int) Math.min(100, sent * 100 / size) : 100;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    progress(percent);
                }
            }
            log("Upload completed: " + sent + " bytes to " + address);
            progress(PROGRESS_COMPLETED);
        } catch (IOException e) {
            error(ERROR_FILE_IO_EXCEPTION, "Reading the firmware failed: " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void progress(int value) {
        Intent broadcast = new Intent(BROADCAST_PROGRESS);
        broadcast.putExtra(EXTRA_DATA, value);
        broadcast.putExtra(EXTRA_PART_CURRENT, 1);
        broadcast.putExtra(EXTRA_PARTS_TOTAL, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        notifyProgress(value);
    }

    private void error(int code, String message) {
        log(message);
        Intent broadcast = new Intent(BROADCAST_ERROR);
        broadcast.putExtra(EXTRA_DATA, code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        cancelNotification();
    }

    private void log(String message) {
        Intent broadcast = new Intent(BROADCAST_LOG);
        broadcast.putExtra(EXTRA_LOG_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    private void notifyProgress(int value) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("dfu", "Firmware update", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "dfu");
        } else {
            builder = new Notification.Builder(this);
        }
        // The notification has no content intent; the library's opens the activity its subclass
        // names through getNotificationTarget.
        builder.setSmallIcon(android.R.drawable.stat_sys_upload).setContentTitle("Firmware update");
        if (value == PROGRESS_COMPLETED) {
            builder.setContentText("Done");
        } else {
            builder.setProgress(100, value, false).setOngoing(true);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
