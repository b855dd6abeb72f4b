/*
 * Tests the firmware update path with a connected RacketSensor. The device screen's update button
 * starts DeviceUpdateActivity for a result, and the test opens it from the captured intent. The
 * update screen first fetches the version and the file, and only then is start tapped, after an
 * idle that waits out that phase. Success is judged by comparing the sensor's received image to
 * the hex file on disk. The low-battery test shows the device screen stopping the flow before
 * anything starts.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sensor.RacketSensor;

/**
 * From the device screen's "update", the update screen asks the backend for the latest
 * firmware, downloads it, and on "start" uploads it to the KU sensor in CRC-checked blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    private RacketSensor sensor;

    @Before
    public void setUp() throws Exception {
        sensor = new RacketSensor(new RacketSensor.Settings());
        AppRun.account("fw@mail.example", "secret1", "C8:FD:19:40:00:99");
        AppRun.signIn("fw@mail.example", "secret1");
        // Resets the static flag, so a connection from an earlier test does not carry over.
        MainActivity.isConnected = false;
    }

    @Test
    public void updateUploadsTheLatestFirmwareToTheSensor() throws Exception {
        DeviceCotroller20160729 devices = AppRun.connectedDevices(sensor);
        devices.findViewById(R.id.updata).performClick();
        // The update screen is started for a result, so it is read from the for-result queue.
        Intent started = shadowOf(devices).getNextStartedActivityForResult().intent;
        final DeviceUpdateActivity update = (DeviceUpdateActivity) AppRun.open(started);
        final TextView result = (TextView) update.findViewById(R.id.tv_update_result);
        assertEquals("Preparing update...", result.getText().toString());
        AppRun.idle(3000); // version asked, firmware downloaded
        update.findViewById(R.id.bt_update_device).performClick();
        // Uploading every block takes a while, hence the 20000 ms limit.
        assertTrue(AppRun.until(() -> result.getText().toString().equals("Update successful"), 20000));

        // The expected image is read from the firmware file kept under stubs/host.
        byte[] file = Files.readAllBytes(new File("stubs/host/data/files/firmware/lc_ycool_app_sw_02.hex").toPath());
        byte[] got = sensor.getFirmware();
        // Only the first file.length bytes are compared; if the sensor got fewer, copyOf pads with
        // zeros and the comparison fails.
        assertArrayEquals(file, Arrays.copyOf(got, file.length));
        assertEquals(View.VISIBLE, update.findViewById(R.id.iv_update_result).getVisibility());
        assertFalse(sensor.isPoweredOn()); // restarting on the new firmware
    }

    /** Battery at 20 % or less: the device screen refuses the update and opens nothing. */
    @Test
    public void lowBatteryRefusesTheUpdate() throws Exception {
        // 15 is under the 20 % limit and is set before connecting, so the screen has it once
        // connected.
        sensor.getSettings().battery = 15;
        DeviceCotroller20160729 devices = AppRun.connectedDevices(sensor);
        devices.findViewById(R.id.updata).performClick();
        assertEquals("Battery too low to update, charge the sensor first", ShadowToast.getTextOfLatestToast());
        // Null shows that no activity was started for a result.
        assertNull(shadowOf(devices).getNextStartedActivityForResult());
    }
}
