/*
 * Drives the app under Robolectric from the launcher, through e-mail login, to the main screen,
 * then checks the sensor connection and every bottom tab. A sensor and an account bound to that
 * sensor's address are made first, so the main screen can pair with the right device. Each screen
 * change is followed by reading the started intent and opening it with AppRun.open. The backend
 * held by the rule records whether the login request arrived over TLS. shownTab finds the visible
 * tab fragment by walking the support fragment manager.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.example.kulangxiaoyu.fragment.NewExchangeFragment;
import com.example.kulangxiaoyu.fragment.PersonalFragment1;
import com.example.kulangxiaoyu.fragment.RankFragment20160425;
import com.example.kulangxiaoyu.fragment.SportFragmentNew;
import com.example.kulangxiaoyu.fragment.TrainingFragment20160729;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.sensor.RacketSensor;

/**
 * The start: the launcher screen offers its log-ins; an account registered on the backend
 * stand-in logs in by e-mail (over TLS); the main screen connects to the user's bound sensor from its own
 * scan, and each of its five tabs opens its fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Test
    public void loginOpensMainScreenWithItsTabsAndTheBoundSensor() throws Exception {
        // The sensor is built with default settings, and its address is what binds it to the
        // account on the next line.
        RacketSensor sensor = new RacketSensor(new RacketSensor.Settings());
        AppRun.account("ann@mail.example", "secret1", sensor.getSettings().address);

        final WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().windowFocusChanged(true).get();
        AppRun.idle(5000);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.logoin_other).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.logoin).getVisibility());
        AppRun.tap(welcome.findViewById(R.id.logoin_other));
        AppRun.idle(500);
        // getNextStartedActivity removes the intent it returns, so it is read only once here.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AccountsLoginEn.class.getName(), next.getComponent().getClassName());

        final Activity login = AppRun.open(next);
        ((EditText) login.findViewById(R.id.email)).setText("ann@mail.example");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        AppRun.tap(login.findViewById(R.id.login));
        // Waits up to 10000 ms for the login to start its next activity.
        Intent started = AppRun.nextStarted(login, 10000);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The comparison is with Boolean.TRUE because overTls returns null when no request for the
        // path came. It fails both for plain HTTP and for a login that never reached the backend.
        assertEquals(Boolean.TRUE, setup.backend.overTls("BadmintonLoginController/accountLogin"));

        final FragmentActivity main = (FragmentActivity) AppRun.open(started);
        AppRun.idle(2000);
        // The sensor starts advertising only after the main screen has idled, so any connection
        // must come from a scan the screen itself runs.
        sensor.advertise();
        assertTrue(AppRun.until(() -> sensor.isConnected(), 10000));

        // tabs and fragments are parallel arrays: the tab at index i must show the fragment at
        // index i, so adding a tab means extending both.
        int[] tabs = {R.id.rb_practice, R.id.rb_news, R.id.rb_achieve, R.id.rb_personal, R.id.rb_sport};
        Class<?>[] fragments = {TrainingFragment20160729.class, NewExchangeFragment.class, RankFragment20160425.class,
                PersonalFragment1.class, SportFragmentNew.class};
        for (int i = 0; i < tabs.length; i++) {
            View tab = main.findViewById(tabs[i]);
            assertTrue(tab.isShown());
            tab.performClick();
            AppRun.idle(1000);
            assertEquals(fragments[i], shownTab(main));
        }
    }

    /** The one tab fragment whose view shows in the main screen's content area. */
    private static Class<?> shownTab(FragmentActivity main) {
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Views whose parent is a ViewPager are pages inside a tab, not tabs themselves, so
            // they are skipped even when shown.
            if (f.getView() != null && f.getView().isShown() && !(f.getView().getParent() instanceof ViewPager)) {
                // Checking that nothing was found yet fails the test when two fragments qualify,
                // which keeps the result to one fragment.
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        // Returns null when no fragment qualifies, which then fails the comparison in the test
        // loop.
        return shown;
    }
}
