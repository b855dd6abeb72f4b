package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TimeUtils;

/**
 * J12: the session note (opened as the sport tab opens it, on a day stored in MainTable the way the
 * sync stores it) opens on its calorie page for that day.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionNoteJobTest {

    /** A day row as SportFragmentNew's cloud sync stores it. */
    private static void day(String date, String calories) {
        MainTable t = new MainTable();
        t.setSportDate(date);
        t.setCarolineTotal(calories);
        t.setMaxSpeed("150");
        t.setSmashSpeed("150");
        t.setSession("1");
        t.setSportDuration("1800");
        t.setTotalTimes("40");
        t.setCutTimes("5");
        t.setDriveTimes("5");
        t.setEmptyTimes("0");
        t.setHighFarTimes("10");
        t.setParryTimes("5");
        t.setPickTimes("5");
        t.setSmashTimes("10");
        t.setdate(Integer.toString(TimeUtils.getDateKey(date)));
        t.setWeekofYear(TimeUtils.getYearOf(date) + "-" + TimeUtils.getWeekNumber(date));
        DataBaseUtils.insert(t);
    }

    @Test
    public void opensOnTheCaloriePageOfTheDay() throws Exception {
        AppRun.phone();
        day("2016-08-07", "420");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangNote.class);
        i.putExtra("timeStemp", "2016-08-07").putExtra("index", 1).putExtra("huipaiNum", "40").putExtra("calorie", "420").putExtra("changciNum", "1");
        Activity note = AppRun.open(i);
        AppRun.idle(3000);
        String shown = AppRun.texts(note);
        assertTrue(shown, shown.startsWith("[Calories burned]") && shown.contains("[2016-08-07]"));
    }
}
