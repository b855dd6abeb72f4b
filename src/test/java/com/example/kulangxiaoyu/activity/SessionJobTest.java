/*
 * Checks what the launcher does with the session cookies an earlier sign-in saved. setUp creates
 * and signs in an account before each test. The first test lets WelcomActivity start MainActivity,
 * then waits for the profile to reach PrefsUtil. The second overwrites the uid cookie with an
 * unknown value and opens the MainActivity the launcher starts. It then expects WelcomActivity to
 * start again, the expired toast, and an empty cookie store.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.coollang.Russia.R;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtil;

/**
 * The session an earlier log-in saved takes the launcher straight to the main screen; a
 * session the server no longer knows ends in the "login expired" restart at the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.account("bo@mail.example", "secret2", "C4:BE:84:00:00:01");
        // An earlier run of the app logged in and kept the session.
        AppRun.signIn("bo@mail.example", "secret2");
    }

    @Test
    public void savedSessionOpensMainScreenWithTheProfile() throws Exception {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        Intent next = AppRun.nextStarted(welcome, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The name is waited for, since the profile arrives after the main screen starts; the
        // weight is read only once the name is present.
        assertTrue(AppRun.waitFor(() -> "bo".equals(PrefsUtil.getString(app, "currentUsername")), 5000));
        assertEquals(70, PrefsUtil.getInt(app, "weight"));
    }

    @Test
    public void sessionTheServerNoLongerKnowsRestartsAtTheLauncher() throws Exception {
        PreferencesCookieStore saved = new PreferencesCookieStore(app);
        // Throws NoSuchElementException if signIn saved no uid cookie; the saved cookie supplies
        // the domain and path for the replacement.
        BasicClientCookie stale = (BasicClientCookie) saved.getCookies().stream().filter(c -> c.getName().equals("uid")).findFirst().get();
        BasicClientCookie old = new BasicClientCookie("uid", "0000stale");
        old.setDomain(stale.getDomain());
        // Copying domain and path makes the stale uid apply to the same requests the saved one
        // did.
        old.setPath(stale.getPath());
        saved.addCookie(old);

        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        Intent main = AppRun.nextStarted(welcome, 5000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        AppRun.open(main);
        // Null is passed because the restart is started by the opened main screen, not by an
        // activity the test holds.
        Intent restart = AppRun.nextStarted(null, 5000);
        assertEquals(WelcomActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(app.getString(R.string.onLandingexpired), ShadowToast.getTextOfLatestToast());
        // A new PreferencesCookieStore reads the app's preferences again, so an empty list shows
        // the cookies were removed from storage.
        assertTrue(new PreferencesCookieStore(app).getCookies().isEmpty());
    }
}
