/*
 * Checks one day's sync end to end: seven swings are recorded on the RacketSensor and a refresh is
 * triggered on the connected MainActivity. The same totals must then appear in the app's database
 * row for the shown day, in the home tab's text views and in the Backend's sport data. Completion
 * is detected by polling the Backend, and a short idle follows so the screen can catch up.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sensor.RacketSensor;

/**
 * The main screen connects to the bound sensor through the app's own BLE connection; a pull
 * to refresh syncs the sensor's swings of the day into the day summary of tab 0 and up to the
 * backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Test
    public void pullToRefreshSyncsTheDaysSwingsIntoTheSummaryAndUploadsThem() throws Exception {
        final RacketSensor sensor = new RacketSensor(new RacketSensor.Settings());
        final MainActivity main = AppRun.connectedMain("bo@mail.example", sensor);

        // Three smashes at speeds 250, 251 and 252, so the day's maximum speed expected below is
        // 252.
        for (int i = 0; i < 3; i++) {
            sensor.swing(RacketSensor.SMASH, 250 + i, 900, 30, false);
        }
        // Two clears, one lift and one drive follow, seven swings in all; the last flag varies,
        // but every swing is expected in the totals.
        sensor.swing(RacketSensor.CLEAR, 150, 500, 40, false);
        sensor.swing(RacketSensor.CLEAR, 140, 500, 40, true);
        sensor.swing(RacketSensor.LIFT, 90, 300, 20, true);
        sensor.swing(RacketSensor.DRIVE, 120, 400, 10, false);
        main.onRefresh(null); // what the home tab's RefreshableView calls when pulled down
        // Polls the Backend for up to 15 s until its sport data contains DetailData, the sign that
        // the upload arrived.
        assertTrue(AppRun.until(() -> AppRun.call("SportController/getData", "LastUploadTime=0").contains("DetailData"), 15000));
        AppRun.idle(1500);

        // what the sensor sent, as the app's parser read it into the day's row
        // (the day the summary shows; the app's database handle outlives a test class)
        String shownDay = ((TextView) main.findViewById(R.id.tv_date)).getText().toString();
        // Rows are looked up by the date text the screen shows, and exactly one row must match it.
        List<MainTable> days = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "SportDate = ?", new String[] {shownDay});
        assertEquals(1, days.size());
        MainTable day = days.get(0);
        // The joined string holds the smash, high-far, pick and drive counts, then max speed and
        // total: 3+2+1+1 = 7 swings, with 252 from the third smash.
        assertEquals("3/2/1/1/252/7", day.getSmashTimes() + "/" + day.getHighFarTimes() + "/" + day.getPickTimes() + "/"
                + day.getDriveTimes() + "/" + day.getMaxSpeed() + "/" + day.getTotalTimes());
        // the summary on tab 0
        assertEquals(3, shown(main, R.id.tv_kousha));
        assertEquals(2, shown(main, R.id.tv_gaoyuan));
        assertEquals(1, shown(main, R.id.tv_tiaoqiu));
        assertEquals(1, shown(main, R.id.tv_pingchou));
        assertEquals(252, shown(main, R.id.max_speed));
        assertEquals(7, shown(main, R.id.times_num));
        // and on the backend: the day's totals and its seven swings
        String cloud = AppRun.call("SportController/getData", "LastUploadTime=0");
        assertTrue(cloud, cloud.contains("\"SmashTimes\":\"3\"") && cloud.contains("\"HighFarTimes\":\"2\""));
        // Splitting on the Speed key yields one more piece than there are matches, so seven swings
        // give eight pieces.
        assertEquals(7, cloud.split("\"Speed\"").length - 1);
    }

    private static int shown(MainActivity main, int id) {
        // Parsing as float accepts both 252 and 252.0, and the cast truncates; text that is not a
        // number makes parseFloat throw.
        return (int) Float.parseFloat(((TextView) main.findViewById(id)).getText().toString());
    }
}
