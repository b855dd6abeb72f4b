/*
 * Builds history from rows inserted directly with DataBaseUtils, then opens
 * CheckHistoryActivityNew and reads its texts as one string through AppRun.texts, with bracketed
 * items in screen order. day turns one day's figures into a MainTable row whose date key and
 * year-week key come from TimeUtils; history opens the screen at a fixed date. HistoryWeekRuleTest
 * reuses both helpers. The test deletes every row first, so only the days it inserts count.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TimeUtils;

/**
 * Days stored in MainTable the way the sync stores them show on the history screen as the
 * latest week's figures; its share button opens the weekly training report with that week.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    /** A day row as SportFragmentNew's SaveRecordsTask stores it. */
    static void day(String date, String smash, String pick, String calories, String maxSpeed, String seconds) {
        MainTable t = new MainTable();
        t.setSportDate(date);
        t.setCarolineTotal(calories);
        t.setMaxSpeed(maxSpeed);
        // Smash speed reuses the max speed figure.
        t.setSmashSpeed(maxSpeed);
        t.setSession("1");
        t.setSportDuration(seconds);
        // Total swings is smash plus pick, e.g. 30 + 10 = 40 for 2016-08-01; the other stroke
        // kinds stay zero.
        t.setTotalTimes(Integer.toString(Integer.parseInt(smash) + Integer.parseInt(pick)));
        t.setCutTimes("0");
        t.setDriveTimes("0");
        t.setEmptyTimes("0");
        t.setHighFarTimes("0");
        t.setParryTimes("0");
        t.setPickTimes(pick);
        t.setSmashTimes(smash);
        // Marked as uploaded, the way synced rows are.
        t.setIsUpLoaded("1");
        // The date key and the year-week key both come from the same date string, so rows group
        // into weeks as the app groups them.
        t.setdate(Integer.toString(TimeUtils.getDateKey(date)));
        t.setWeekofYear(TimeUtils.getYearOf(date) + "-" + TimeUtils.getWeekNumber(date));
        DataBaseUtils.insert(t);
    }

    /** The history screen as the sport tab's hexagon opens it, once its window has focus and the rows are read. */
    static Activity history() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CheckHistoryActivityNew.class);
        // timeStemp is the date the screen opens at; 2016-08-10 falls after every inserted day.
        i.putExtra("timeStemp", "2016-08-10");
        Activity a = AppRun.open(i);
        // Waits for the rows to be read and the views filled.
        AppRun.idle(500);
        return a;
    }

    @Test
    public void latestWeekFiguresAndItsReport() throws Exception {
        AppRun.phone();
        // Clears rows from earlier tests, so only these three days count.
        DataBaseUtils.deleteAll(MainTable.class);
        // 2016-07-27 falls in the week before; the latest week, 08/01 to 08/07, holds the other
        // two days.
        day("2016-07-27", "10", "10", "100", "120", "600");
        day("2016-08-01", "30", "10", "300", "180", "1800");
        day("2016-08-03", "20", "0", "200", "210", "1200");
        Activity history = history();
        String shown = AppRun.texts(history);
        assertTrue(shown, shown.startsWith("[08/01-08/07]"));
        // Averages are over the two active days: (1800 + 1200) s = 50 min gives 25.0, 40 + 20 = 60
        // swings gives 30, and 300 + 200 = 500 kcal gives 250.0.
        assertTrue(shown, shown.contains("[25.0] [Duration] [min] [30] [Swings] [times] [250.0] [Calories] [kcal] [50.0] [Total time] [min] [60] [Total swings] [times] [500] [Calories burned]"));
        history.findViewById(R.id.tv_share).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(TrainningReportActivity.class.getName(), next.getComponent().getClassName());
        Activity report = AppRun.open(next);
        String week = AppRun.texts(report);
        // The report shows the same week's totals and max speed 210, the higher of 180 and 210.
        assertTrue(week, week.contains("[2016-08-01-2016-08-07] [50.0] [Minutes] [60] [Swings] [500] [kcal] [210] [Max speed]"));
    }
}
