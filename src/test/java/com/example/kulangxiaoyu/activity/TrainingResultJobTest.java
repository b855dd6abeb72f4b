/*
 * Covers the resending of a refused training result and the path from history to report, with a
 * fresh account signed in before each test. The refusal comes from clearing the shared cookie
 * store around one submit, which puts the result in FailUpDateActionAndTrainTable. The cookies are
 * then restored, so the MainActivity opened next can send the result again. The history test seeds
 * one record by calling the Backend directly and then follows the list row to its report.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.ToDisplayTrainReportActivity;
import com.example.kulangxiaoyu.activity.newactivity.TrainReportDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.TrainingHistoryActivity;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.ApiRequests;
import unnamed.ProtocolUtils;

/**
 * A stroke training's result that the backend refused is kept in the failed-upload table
 * by the result screen and sent again (doneSingleTrain) when the main screen resumes; the
 * training history lists the backend's records and opens a record's report.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingResultJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        AppRun.account("eve@mail.example", "secret3", "C0:FF:EE:00:00:01");
        AppRun.signIn("eve@mail.example", "secret3");
    }

    @Test
    public void refusedActionResultIsKeptAndSentAgainByTheMainScreen() throws Exception {
        Intent result = new Intent(RuntimeEnvironment.getApplication(), ToDisplayTrainReportActivity.class);
        // The extras describe an action result: 3 hits of a target of 20, type ID 4 and max speed
        // 188, the same values that are submitted below.
        result.putExtra("times", 95L).putExtra("batNum", 3).putExtra("target", 20).putExtra("type", "action").putExtra("typeID", "4")
                .putExtra("trainDate", "2016-08-01 10:00:00").putExtra("maxSpeed", "188").putExtra("batTableList", "[]");
        AppRun.open(result);
        // The session cookies are copied out before clearing so they can be put back once the
        // refusal is stored.
        List<Cookie> session = ProtocolUtils.cookieStore.getCookies();
        ProtocolUtils.cookieStore.clear();
        // This submit repeats the screen's values with no cookies; the wait then polls for up to
        // 10 s for an action row in the failed-upload table.
        ApiRequests.submitSingleTrainResult("4", "20", "3", "95", "2016-08-01 10:00:00", "188", "[]");
        assertTrue(AppRun.until(() -> DataBaseUtils.isExistsType(FailUpDateActionAndTrainTable.class, "action"), 10000));
        // The cookies must be back before MainActivity opens, because its resume sends the kept
        // result with the session.
        for (Cookie c : session) {
            ProtocolUtils.cookieStore.addCookie(c);
        }

        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The resend shows up as a history record with Amount 3 on the Backend; its target and
        // type are checked next.
        assertTrue(AppRun.until(() -> AppRun.call("Badminton/TrainController/getTrainHistory", "page=1").contains("\"Amount\":\"3\""), 10000));
        String history = AppRun.call("Badminton/TrainController/getTrainHistory", "page=1");
        assertTrue(history, history.contains("\"TargetAmount\":\"20\"") && history.contains("\"Type\":\"4\""));
        // The resend also removes the kept row from the failed-upload table.
        assertFalse(DataBaseUtils.isExistsType(FailUpDateActionAndTrainTable.class, "action"));
    }

    @Test
    public void historyOpensTheReportOfARecord() throws Exception {
        // Seeds one class record directly through the Backend's API; the report later has to show
        // its amount, 36, and its max speed, 210.
        AppRun.call("Badminton/TrainController/doneClass", "classID=70101&amount=36&duration=125.7&maxSpeed=210&date=2016-08-02"
                + "&detail=[{\"T\":\"1\",\"B\":\"1\",\"F\":\"50\",\"R\":\"180\",\"S\":\"60\",\"I\":\"1\",\"D\":\"0\"}]");
        final Activity history = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), TrainingHistoryActivity.class));
        final StickyListHeadersListView list = (StickyListHeadersListView) history.findViewById(R.id.list);
        assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        ListAdapter adapter = list.getAdapter();
        // The click bypasses the sticky-header wrapper and goes to the wrapped list, with position
        // 0 and the adapter's ID for it; no row view is passed.
        list.getWrappedList().performItemClick(null, 0, adapter.getItemId(0));
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(TrainReportDetailActivity.class.getName(), next.getComponent().getClassName());
        final Activity report = AppRun.open(next);
        // Waits for the report's asynchronous load by its amount, and only then checks 210 and
        // 120%.
        assertTrue(AppRun.until(() -> AppRun.texts(report).contains("[36]"), 10000));
        String shown = AppRun.texts(report);
        assertTrue(shown, shown.contains("[210]") && shown.contains("[120%]"));
    }
}
