/*
 * Connects the main screen to a RacketSensor, opens real time from the main button, sends three
 * swings, and checks the count, type and speed; leaving and pausing the screen must switch the
 * sensor back. It then opens a smash training session with the extras the training screen uses,
 * sends two swings a second apart, and checks the progress and the average speed. Each part waits
 * for sensor.isRealTime before sending swings, so swings are never sent before the mode switch.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.RealTimeActivity_20160801;
import com.example.kulangxiaoyu.activity.newactivity.RealmTimeActivityFromChild1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.sensor.RacketSensor;

/**
 * The main screen's Real-time button, and then a smash training session, switch the connected
 * sensor to real time; its swings show as count and speed. Leaving the real-time screen stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Test
    public void swingsSentInRealTimeShowAsCountAndSpeed() throws Exception {
        // The sensor uses default Settings and is passed to connectedMain, which connects the main
        // screen to it.
        final RacketSensor sensor = new RacketSensor(new RacketSensor.Settings());
        MainActivity main = AppRun.connectedMain("di@mail.example", sensor);

        AppRun.tap(main.findViewById(R.id.shake_share));
        Intent next = AppRun.nextStarted(main, 5000);
        assertEquals(RealmTimeActivityFromChild1.class.getName(), next.getComponent().getClassName());
        ActivityController<RealmTimeActivityFromChild1> screen = Robolectric.buildActivity(RealmTimeActivityFromChild1.class, next).setup();
        Activity realTime = screen.get();
        // Swings are sent only after the screen has switched the sensor to real time.
        assertTrue(AppRun.until(sensor::isRealTime, 5000));
        sensor.swing(RacketSensor.CLEAR, 150, 500, 40, false);
        sensor.swing(RacketSensor.LIFT, 90, 300, 20, true);
        sensor.swing(RacketSensor.SMASH, 231, 800, 30, false);
        AppRun.idle(1500);
        // The type and speed shown are the last swing's, the smash with 231.
        assertEquals("Total 3 swings", text(realTime, R.id.swing_totle_times));
        assertEquals("Smashes", text(realTime, R.id.type_qiu));
        assertEquals("231", text(realTime, R.id.speed_num));
        AppRun.tap(realTime.findViewById(R.id.realTime_20160425_backarrow));
        AppRun.idle(500);
        screen.pause(); // as the system pauses the finished screen
        AppRun.idle(500);
        // After the back tap and the pause, the sensor must have left real time.
        assertFalse(sensor.isRealTime());

        // the intent ActivityNavigator.startRealtimeSport builds for ActionSettingActivity's smash training
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeActivity_20160801.class);
        intent.putExtra("type", "action");
        intent.putExtra("TypeID", "1");
        // The session's target is 100 swings, so the progress counts up toward it.
        intent.putExtra("target", 100);
        intent.putExtra("planID", "1");
        intent.putExtra("classID", "1");
        intent.putExtra("trainID", "");
        intent.putExtra("name", "Smash");
        intent.putExtra("finishedAmount", 0);
        RealTimeActivity_20160801 session = Robolectric.buildActivity(RealTimeActivity_20160801.class, intent).setup().get();
        assertTrue(AppRun.until(sensor::isRealTime, 5000));

        sensor.swing(RacketSensor.SMASH, 231, 800, 30, false);
        AppRun.idle(500);
        Thread.sleep(1000); // the screen takes one swing per sensor second (a resent frame counts once)
        sensor.swing(RacketSensor.SMASH, 246, 820, 35, false);
        AppRun.idle(1500);
        // Two smashes were sent a second apart, so both are counted.
        assertEquals("2", text(session, R.id.ctv_progress));
        // (231 + 246) / 2 is 238.5, and the screen shows 238.
        assertEquals("238", text(session, R.id.ctv_speed)); // the session's average speed, (231 + 246) / 2
    }

    /**
     * Reads a TextView's current text, so each assertion compares plain strings.
     */
    private static String text(Activity session, int id) {
        return ((TextView) session.findViewById(id)).getText().toString();
    }
}
