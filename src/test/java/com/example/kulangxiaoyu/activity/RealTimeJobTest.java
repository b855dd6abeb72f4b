package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.RealTimeActivity_20160801;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.sensor.RacketSensor;

/** J14: a smash training session switches the connected sensor to real time; its swings show as count and speed. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Test
    public void swingsSentInRealTimeShowAsCountAndSpeed() throws Exception {
        final RacketSensor sensor = new RacketSensor(new RacketSensor.Settings());
        AppRun.account("di@mail.example", "secret1", sensor.getSettings().address);
        AppRun.signIn("di@mail.example", "secret1");
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))
                .setup().windowFocusChanged(true).get();
        AppRun.idle(2000);
        sensor.advertise();
        assertTrue(AppRun.until(() -> MainActivity.isConnected, 10000));
        AppRun.idle(4000);

        // the intent ActivityNavigator.startRealtimeSport builds for ActionSettingActivity's smash training
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeActivity_20160801.class);
        intent.putExtra("type", "action");
        intent.putExtra("TypeID", "1");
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
        assertEquals("2", text(session, R.id.ctv_progress));
        assertEquals("238", text(session, R.id.ctv_speed)); // the session's average speed, (231 + 246) / 2
    }

    private static String text(RealTimeActivity_20160801 session, int id) {
        return ((TextView) session.findViewById(id)).getText().toString();
    }
}
