/*
 * Checks the week rules through the screens the app shows. HistoryJobTest.day inserts rows and
 * HistoryJobTest.history opens the history screen at 2016-08-10. values flattens a chart data set
 * to its y values in order, so a whole week compares as one string. setUp empties MainTable, so
 * each test sees only its own days.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.coollang.Russia.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The week arithmetic behind the history figures: weeks run Monday to Sunday across a year's end,
 * gap days are filled and left out of the averages, a whole empty week between two days keeps the
 * screen up, and the session note's week key (year-week) takes the days of that one week.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryWeekRuleTest {

    @Before
    public void setUp() {
        AppRun.phone();
        DataBaseUtils.deleteAll(MainTable.class);
    }

    private static String values(DataSet<?> set) {
        List<Float> out = new ArrayList<Float>();
        // Entries are read in the data set's order, which for the note's week chart is Monday
        // first.
        for (Entry e : set.getYVals()) {
            out.add(e.getVal());
        }
        return out.toString();
    }

    @Test
    public void weekRunsMondayToSundayAcrossTheYearEndAndAveragesActiveDays() throws Exception {
        // 2015-12-27 is a Sunday and ends the week before; 12/31 and 01/02 fall in the week of
        // 12/28 to 01/03.
        HistoryJobTest.day("2015-12-27", "50", "0", "900", "250", "3000");
        HistoryJobTest.day("2015-12-31", "30", "10", "300", "180", "1800");
        HistoryJobTest.day("2016-01-02", "20", "0", "200", "210", "1200");
        String shown = AppRun.texts(HistoryJobTest.history());
        assertTrue(shown, shown.startsWith("[12/28-01/03]"));
        // Averages are over the two active days: 3000 s = 50 min gives 25.0, 60 swings gives 30,
        // 500 kcal gives 250.0; the Sunday's 900 kcal is not counted.
        assertTrue(shown, shown.contains("[25.0] [Duration] [min] [30] [Swings] [times] [250.0] [Calories]"));
        assertTrue(shown, shown.contains("[60] [Total swings] [times] [500] [Calories burned]"));
    }

    @Test
    public void aWeekWithoutDaysBetweenTwoDaysKeepsTheScreen() throws Exception {
        // 07/20 is in the week of 07/18; the week of 07/25 has no rows, and the latest week holds
        // only 08/03.
        HistoryJobTest.day("2016-07-20", "10", "10", "100", "120", "600");
        HistoryJobTest.day("2016-08-03", "20", "0", "200", "210", "1200");
        String shown = AppRun.texts(HistoryJobTest.history());
        // Only 08/03 counts: 20 swings and 200 kcal.
        assertTrue(shown, shown.startsWith("[08/01-08/07]") && shown.contains("[20] [Total swings] [times] [200] [Calories burned]"));
    }

    @Test
    public void sessionNoteWeekHoldsTheDaysOfThatWeekOnly() throws Exception {
        // 2015-01-02 is a Friday in 2015's first week; 2015-12-31 and 2016-01-01 are Thursday and
        // Friday of the week starting 2015-12-28.
        HistoryJobTest.day("2015-01-02", "20", "0", "1000", "210", "1200");
        HistoryJobTest.day("2015-12-31", "10", "10", "300", "120", "600");
        HistoryJobTest.day("2016-01-01", "20", "0", "200", "210", "1200");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangNote.class);
        // The note opens on 2015-12-31, so its week chart covers 2015-12-28 to 2016-01-03.
        i.putExtra("timeStemp", "2015-12-31").putExtra("index", 1).putExtra("huipaiNum", "20").putExtra("calorie", "300").putExtra("changciNum", "1");
        Activity note = AppRun.open(i);
        AppRun.idle(500);
        // The first line data set holds calories per day: 300 on Thursday and 200 on Friday.
        CombinedChart week = (CombinedChart) note.findViewById(R.id.chart2);
        // Monday first: Thursday and Friday of this week only, not the Friday of 2015's first week.
        assertEquals("[0.0, 0.0, 0.0, 300.0, 200.0, 0.0, 0.0]", values(week.getData().getLineData().getDataSetByIndex(0)));
    }
}
