/*
 * Walks the settings screen from a signed-in main screen, which setUp prepares by creating and
 * signing in an account. The settings helper reaches SettingActivity2 through the personal tab's
 * gear, and every test starts there. One test sends feedback and sets a weekly goal, checking the
 * toasts and the backend rows. Another logs out and checks that both screens finish and the cookie
 * store empties. The last opens the reset dialog after dismissing the clear dialog.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.views.PopSeekBarView;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Rows;

/**
 * Settings: from the "me" tab's gear, the settings screen; feedback typed there and the weekly
 * goal set on its seek bar reach the backend; logout forgets the saved session and starts the welcome
 * screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        AppRun.account("sue@mail.example", "secret1", "C4:BE:84:00:00:01");
        AppRun.signIn("sue@mail.example", "secret1");
    }

    /**
     * Clicks the personal tab, idles for it to show, then clicks the gear; it asserts that
     * SettingActivity2 was started and opens that intent.
     */
    private static Activity settings(MainActivity main) throws Exception {
        main.findViewById(R.id.rb_personal).performClick();
        AppRun.idle(500);
        main.findViewById(R.id.frag_personal_iv_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity2.class.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    @Test
    public void feedbackAndWeeklyGoalFromSettingsReachTheBackend() throws Exception {
        Activity settings = settings(AppRun.main());
        ListView about = (ListView) settings.findViewById(R.id.activity_setting2_listview4);
        // Position and id 1 select the list's second row; getChildAt(1) needs that row already
        // laid out.
        about.performItemClick(about.getChildAt(1), 1, 1);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        Activity feedback = AppRun.open(next);
        ((EditText) feedback.findViewById(R.id.et_advice)).setText("The strap is too short");
        feedback.findViewById(R.id.bt_sure).performClick();
        assertTrue(AppRun.waitFor(feedback::isFinishing, 5000));
        assertEquals(settings.getString(R.string.activity_help_text2), ShadowToast.getTextOfLatestToast());
        // Exactly one feedback row must exist, holding the typed text under Remark.
        List<Map<String, Object>> rows = Rows.of(setup.backend, "feedback");
        assertEquals(1, rows.size());
        assertEquals("The strap is too short", rows.get(0).get("Remark"));

        ListView profile = (ListView) settings.findViewById(R.id.activity_setting2_listview1);
        // The second row of the first list must start WeekTargetActivity.
        profile.performItemClick(profile.getChildAt(1), 1, 1);
        Activity target = AppRun.openNext(settings, WeekTargetActivity.class);
        AppRun.idle(1500);
        View bar = target.findViewById(R.id.psk);
        // Drags from the bar's middle at the circle's current y, upward by half the bar's height
        // (negative dy); the test expects 6.5 hours from this.
        AppRun.drag(bar, bar.getWidth() / 2f, ((PopSeekBarView) bar).getmCircleButtonY(), 0, -bar.getHeight() / 2f);
        // The goal's hours are read off the bar when the screen is drawn, as the phone draws each frame.
        target.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        AppRun.tap(target.findViewById(R.id.activity_weektarget_btn_sure));
        AppRun.idle(1500);
        assertEquals(target.getString(R.string.set_week_target_sucess), ShadowToast.getTextOfLatestToast());
        // Hours is read as a Number and compared within 0.01.
        assertEquals(6.5, ((Number) Rows.of(setup.backend, "weekTargets").get(0).get("Hours")).doubleValue(), 0.01);
    }

    @Test
    public void logoutForgetsTheSessionAndRestartsAtWelcome() throws Exception {
        MainActivity main = AppRun.main();
        Activity settings = settings(main);
        // Cookies exist before logout, so the zero below shows logout removed them.
        assertTrue(new PreferencesCookieStore(RuntimeEnvironment.getApplication()).getCookies().size() > 0);
        settings.findViewById(R.id.activity_setting2_btn_exit).performClick();
        assertTrue(settings.isFinishing());
        // Both screens must be finishing, so none stays behind the welcome screen.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, new PreferencesCookieStore(RuntimeEnvironment.getApplication()).getCookies().size());
    }

    @Test
    public void resetDialogShowsTheResetTextAfterTheClearDialog() throws Exception {
        Activity settings = settings(AppRun.main());
        ListView system = (ListView) settings.findViewById(R.id.activity_setting2_listview3);
        // The first row of the system list shows a popup, which bt_nexttime closes.
        system.performItemClick(system.getChildAt(0), 0, 0);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(dialog.getContentView().findViewById(R.id.bt_nexttime));
        AppRun.idle(1000);
        // The second row must then show its own popup; the latest popup is fetched again and must
        // show the reset text.
        system.performItemClick(system.getChildAt(1), 1, 1);
        dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.shows(dialog.getContentView(), settings.getString(R.string.SettingActivity_REVERSE)));
    }
}
