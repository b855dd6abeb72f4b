/*
 * Tests the device screen against a RacketSensor and the backend. setUp builds a sensor with
 * default settings and signs in an account whose stored Mac differs from the sensor's, so a
 * successful bind shows up as a changed Mac. AppRun.connectedDevices opens the screen, scans and
 * taps the sensor, and both tests start from that connected state. Rename, clear and power off run
 * in that order on one screen, since power off ends the connection the earlier steps use.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.sensor.RacketSensor;

/**
 * The device screen scans, lists the stand-in sensor, connects to it on a tap and binds it
 * to the user on the backend. On the connected sensor, a new name is written to the sensor
 * and the backend, and clear data and power off reach the sensor with the screen's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    private RacketSensor sensor;

    @Before
    public void setUp() throws Exception {
        sensor = new RacketSensor(new RacketSensor.Settings());
        AppRun.account("cy@mail.example", "secret1", "C8:FD:19:40:00:99"); // bound to another sensor before
        AppRun.signIn("cy@mail.example", "secret1");
        // MainActivity.isConnected is static and outlives a test, so it is reset, or an earlier
        // test's connection would carry over.
        MainActivity.isConnected = false;
    }

    @Test
    public void tappingTheScannedSensorConnectsAndBindsIt() throws Exception {
        DeviceCotroller20160729 screen = AppRun.connectedDevices(sensor);
        assertTrue(sensor.isConnected());
        assertTrue(ShadowToast.showedToast("Sensor connected"));
        // Once connected, connect_text holds the sensor's battery as a percentage; the default
        // settings give 80%.
        assertEquals("80%", ((TextView) screen.findViewById(R.id.connect_text)).getText().toString());
        assertEquals("Racket", ((EditText) screen.findViewById(R.id.Device_name)).getText().toString());
        // The backend now stores the sensor's address without colons, in place of the account's
        // earlier Mac.
        assertTrue(AppRun.call("UserConfigController/getUserConfig", "").contains("\"Mac\":\"C8FD19400001\""));
        assertTrue(AppRun.call("HardwareController/getMyDeviceList", "").contains("\"DeviceName\":\"Racket\""));
    }

    @Test
    public void renameClearAndPowerOffReachTheSensor() throws Exception {
        DeviceCotroller20160729 screen = AppRun.connectedDevices(sensor);
        // Stores a swing on the sensor, so clearing has data to remove.
        sensor.swing(RacketSensor.SMASH, 200, 800, 30, false);

        EditText name = (EditText) screen.findViewById(R.id.Device_name);
        name.setText("Court 3");
        // The rename is sent from the keyboard's Done action, so the test fires it after setting
        // the text.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Gives the write to the sensor and the backend request time to finish before the three
        // checks.
        AppRun.idle(1500);
        assertEquals("Court 3", sensor.getSettings().name);
        assertEquals("Changed", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.call("HardwareController/getMyDeviceList", "").contains("\"DeviceName\":\"Court 3\""));

        screen.findViewById(R.id.clear).performClick();
        // Clear acts only after the popup's OK.
        confirm();
        assertEquals(0, sensor.getSettings().swings.size());
        assertEquals("Clearing sensor data...", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.close).performClick();
        confirm();
        // Power off needs longer: the sensor goes down, the app drops the connection and goes back
        // to searching.
        AppRun.idle(2500);
        assertFalse(sensor.isPoweredOn());
        assertFalse(MainActivity.isConnected);
        assertEquals("Searching for sensors...", ((TextView) screen.findViewById(R.id.connect_text)).getText().toString());
    }

    /** The confirmation popup's OK. */
    private static void confirm() throws Exception {
        // The confirmation is a PopupWindow, not a dialog, so it is found through the application
        // shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.bt_sure).performClick();
        // Lets the confirmed command reach the sensor before the caller asserts.
        AppRun.idle(1000);
    }
}
