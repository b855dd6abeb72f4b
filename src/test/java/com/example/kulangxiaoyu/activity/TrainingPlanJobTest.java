/*
 * Exercises the training detail flow against the Backend, with an account created and signed in
 * before each test. openTraining builds the intent the training list would build and waits for the
 * class list to fill. One test plans the training on Monday and Wednesday, then cancels it,
 * checking the Backend's plan after each step. A second test rewrites the stored class dates and
 * checks the week preview, and a third opens a class from its row.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.ClassDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.PlanSetDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.TraningDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.TraningPlanSetActivity;
import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.db.DataBaseUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A training's detail screen (opened as the training tab opens it) lists its classes from the
 * backend; the user plans it on weekdays (the plan is saved on the backend) and cancels it again
 * (deleted there); a class row opens the class with its video page.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingPlanJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        AppRun.account("tom@mail.example", "secret2", "C0:FF:EE:00:00:01");
        AppRun.signIn("tom@mail.example", "secret2");
    }

    /** The intent TrainingFragment20160729.onItemClick builds for the first training of the list. */
    private static Activity openTraining() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TraningDetailActivity.class);
        // ID 701 ties this screen to the classes that the later database and Backend calls query
        // by the same ID.
        i.putExtra("ID", "701").putExtra("Name", "Smash basics").putExtra("Level", "1").putExtra("Describe", "d").putExtra("State", "0");
        final Activity detail = AppRun.open(i);
        final ListView list = (ListView) detail.findViewById(R.id.detail_list);
        // The adapter arrives asynchronously, so this waits up to 10 s for exactly five entries;
        // the null check comes first so an unset adapter does not throw.
        assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000));
        return detail;
    }

    @Test
    public void planIsSavedOnTheBackendAndCancelled() throws Exception {
        Activity detail = openTraining();
        // The bootom button only starts the plan screen; Robolectric records that intent, which is
        // checked and then opened by hand.
        detail.findViewById(R.id.bootom).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlanSetDetailActivity.class.getName(), next.getComponent().getClassName());
        final Activity set = AppRun.open(next);
        // Selecting mon and wen before bootom saves the plan, and the Backend must then hold Week
        // as 1,3.
        set.findViewById(R.id.mon).performClick();
        set.findViewById(R.id.wen).performClick();
        set.findViewById(R.id.bootom).performClick();
        // Saving is asynchronous; the screen finishing is taken as the sign that the request
        // completed.
        assertTrue(AppRun.until(set::isFinishing, 10000));
        String plan = AppRun.call("Badminton/TrainController/getPlan", "");
        assertTrue(plan, plan.contains("\"Week\":\"1,3\""));

        detail.findViewById(R.id.more).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TraningPlanSetActivity.class.getName(), next.getComponent().getClassName());
        final Activity planScreen = AppRun.open(next);
        // The plan screen loads the plan itself, so this waits until my_week shows both weekday
        // labels, with surrounding spaces trimmed.
        assertTrue(AppRun.until(() -> ((TextView) planScreen.findViewById(R.id.my_week)).getText().toString().trim().equals("周一 周三"), 10000));
        planScreen.findViewById(R.id.cancel).performClick();
        assertTrue(AppRun.until(planScreen::isFinishing, 10000));
        // Once cancel has finished the screen, the Backend's plan reply must report no plan.
        assertTrue(AppRun.call("Badminton/TrainController/getPlan", "").contains("no plan"));
    }

    /** A plan from Thursday 2016-12-22 on Mondays and Thursdays runs into the new year: 3 weeks. */
    @Test
    public void planAcrossNewYearPreviewsItsWeeks() throws Exception {
        openTraining();
        // One date per stored class, in list order; the loop indexes this array by class position,
        // which is why the count of four is asserted first.
        String[] dates = {"2016-12-22", "2016-12-26", "2016-12-29", "2017-01-02"};
        List<ClassesListData> classes = (List<ClassesListData>) DataBaseUtils.selectOfClassDetail(ClassesListData.class, "701");
        assertEquals(4, classes.size());
        for (int i = 0; i < classes.size(); i++) {
            ClassesListData date = new ClassesListData();
            date.setClassDate(dates[i]);
            // Only ClassDate is set on the update object; the row is chosen by its class ID and
            // the training ID 701.
            DataBaseUtils.updataTrainDetailClass(date, classes.get(i).getClassID(), "701");
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlanSetDetailActivity.class);
        // weekNum 2 is two days a week, and four classes divided by two would give 2 weeks; the
        // expected 3 rests on the four dates falling into three calendar weeks.
        i.putExtra("TrainID", "701").putExtra("weekNum", 2);
        Activity set = AppRun.open(i);
        String shown = AppRun.texts(set);
        assertTrue(shown, shown.contains("[Train 2 days a week for 3 weeks]"));
    }

    @Test
    public void classRowOpensTheClass() throws Exception {
        Activity detail = openTraining();
        ListView list = (ListView) detail.findViewById(R.id.detail_list);
        // performItemClick is given the row view; getChildAt(2) is non-null only once the list has
        // laid out at least three rows.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), next.getComponent().getClassName());
        final Activity cls = AppRun.open(next);
        // The class screen fills its texts asynchronously; texts shows each text in brackets, so
        // the match is on the whole text.
        assertTrue(AppRun.until(() -> AppRun.texts(cls).contains("[Shoulder turn]"), 10000));
    }
}
