/*
 * Shares the weekly training report end to end. setUp signs in an account and empties the stored
 * days, and the test stores one day through HistoryJobTest. It then follows the history screen's
 * share to the report and the report's share to ShareTrainningReportActivity, checking the shown
 * texts. Tapping the non-China Facebook button must toast, write the picture file, finish the
 * screen and record one share on the backend.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Rows;

/**
 * The weekly training report's share screen shows the week and shares its picture to a
 * platform (outside China: Facebook); the ShareSDK stand-in completes and the share is counted on
 * the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        AppRun.account("sam@mail.example", "secret5", "C4:BE:84:00:00:01");
        AppRun.signIn("sam@mail.example", "secret5");
        // Only the day the test stores is then in the week.
        DataBaseUtils.deleteAll(MainTable.class);
    }

    @Test
    public void weeklyReportIsSharedToFacebook() throws Exception {
        HistoryJobTest.day("2016-08-02", "40", "20", "450", "230", "2400");
        Activity history = HistoryJobTest.history();
        // The history screen's tv_share starts the report, whose own tv_share starts the share
        // screen.
        history.findViewById(R.id.tv_share).performClick();
        Activity report = AppRun.open(shadowOf(history).getNextStartedActivity());
        report.findViewById(R.id.tv_share).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(ShareTrainningReportActivity.class.getName(), next.getComponent().getClassName());
        Activity share = AppRun.open(next);
        String shown = AppRun.texts(share);
        // The full text dump is the failure message, so a mismatch shows everything on screen.
        assertTrue(shown, shown.contains("[2016/08/01-2016/08/07]") && shown.contains("[60]") && shown.contains("[450]") && shown.contains("[230]"));

        // rb_facebook is looked up inside share_radio_not_china, so only that group's button is
        // clicked.
        share.findViewById(R.id.share_radio_not_china).findViewById(R.id.rb_facebook).performClick();
        AppRun.idle(200);
        assertEquals("Shared to Facebook", ShadowToast.getTextOfLatestToast());
        // A non-empty tmp.png under coollang/image on external storage shows the picture was
        // written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "coollang/image/tmp.png").length() > 0);
        assertTrue(share.isFinishing());
        // The share count is polled up to 10000 rather than read at once.
        assertTrue(AppRun.until(() -> Rows.of(setup.backend, "shares").size() == 1, 10000));
    }
}
