/*
 * Feeds a RacketSensor 107 smash swings in two sessions, lets MainActivity sync them, then opens
 * the session note through the session entry. Both tables are emptied first. The sync is triggered
 * with onRefresh and waited on through the backend's getData reply. The entry is tapped only after
 * that.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.MainTable;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sensor.RacketSensor;

/**
 * After the sensor's day of two sessions (55 and 52 swings) is synced, the session entry of
 * tab 0 opens the session note on its session page, filled with the first session.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionNoteJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Test
    public void sessionEntryOpensTheSessionPageOfTheDay() throws Exception {
        DataBaseUtils.deleteAll(MainTable.class); // no day stored yet (the app's database outlives a test)
        DataBaseUtils.deleteAll(DetialTable.class);
        final RacketSensor sensor = new RacketSensor(new RacketSensor.Settings());
        // Today at 09:00 counted as UTC epoch seconds, which the note must show back as 09:00.
        long nine = LocalDate.now().atTime(9, 0).toEpochSecond(ZoneOffset.UTC); // the sensor keeps the phone's wall clock
        for (int i = 0; i < 107; i++) {
            // Swings 0–54 fall every 20 s from nine, giving the 55-swing first session. Swing 55
            // starts at nine + 3600 + 1100 s (10:18:20), so swings 55–106 form the 52-swing second
            // one.
            long time = i < 55 ? nine + i * 20 : nine + 3600 + i * 20;
            // The second argument cycles 200–249 through i % 50; the other arguments are the same
            // for every swing.
            sensor.getSettings().swings.add(new RacketSensor.Swing(RacketSensor.SMASH, 200 + i % 50, 800, 30, false, time));
        }
        final MainActivity main = AppRun.connectedMain("cy@mail.example", sensor);
        main.onRefresh(null);
        // Polls the backend until getData from time 0 lists DetailData, with 20000 as the limit.
        assertTrue(AppRun.until(() -> AppRun.call("SportController/getData", "LastUploadTime=0").contains("DetailData"), 20000));
        AppRun.idle(1500);

        AppRun.tap(main.findViewById(R.id.ll_changci_num));
        Activity note = AppRun.openNext(main, ChangNote.class);
        AppRun.idle(3000);
        assertEquals("Session report", text(note, R.id.tv_title));
        // Read as session 1 of 2, with 55 swings in that session.
        assertEquals("1/2/55", text(note, R.id.ci) + "/" + text(note, R.id.zong) + "/" + text(note, R.id.fit_times));
        assertTrue(text(note, R.id.start_time).endsWith("09:00"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
