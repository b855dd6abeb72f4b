/*
 * Drives four log-in flows through real screens under Robolectric, against the backend the
 * AppRun.Setup rule provides, and checks which screen starts next, the toast shown, and what is
 * saved as session, profile or preference. Each test first creates its account, either with AppRun
 * helpers or with direct backend calls, and only then builds the screen. The Facebook test passes
 * its profile through sharesdk.Facebook.* system properties, which tearDown clears afterwards.
 * Every wait names its own timeout.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountControllerSetPassword;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.example.kulangxiaoyu.activity.newactivity.BindPhoneActivity;
import com.example.kulangxiaoyu.activity.newactivity.PhoneLogin;
import com.example.kulangxiaoyu.activity.newactivity.SetLeftOrRightHand;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtil;

/** A wrong password, Facebook log-in, phone log-in and binding a phone to an account. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Each test in this package uses this same rule; it supplies the setup that AppRun.Setup
     * makes.
     */
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    /**
     * Expected strings are read from this application, which the activities under test also use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so a key left set would reach later tests. The
        // list clears all five keys, including icon, which no test here sets.
        for (String k : new String[] {"id", "token", "nickname", "icon", "gender"}) {
            System.clearProperty("sharesdk.Facebook." + k);
        }
    }

    @Test
    public void wrongPasswordIsToldAndStaysOnTheLoginScreen() throws Exception {
        // The account's password is secret4 and the screen is then given secret5, so only the
        // password is wrong.
        AppRun.account("dan@mail.example", "secret4", "C4:BE:84:00:00:02");
        AccountsLoginEn login = Robolectric.buildActivity(AccountsLoginEn.class).setup().get();
        AppRun.type(login, R.id.email, "dan@mail.example");
        AppRun.type(login, R.id.password, "secret5");
        AppRun.tap(login.findViewById(R.id.login));
        // The expected toast text comes from resources, so the check follows whichever locale the
        // resources resolve to.
        String told = app.getString(R.string.Error_text2);
        assertTrue(AppRun.waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A null means no screen started within 300 ms: the failed log-in kept the user where they
        // were.
        assertNull(AppRun.nextStarted(login, 300));
        assertEquals(View.GONE, login.findViewById(R.id.loadView).getVisibility());
        // An empty saved session shows that the rejected attempt stored nothing.
        assertEquals("", AppRun.savedSession());
    }

    @Test
    public void facebookAccountLogsInAndStartsTheFirstLoginSetup() throws Exception {
        // The properties are set before WelcomActivity is built, so they are already in place when
        // its log-in reads them.
        System.setProperty("sharesdk.Facebook.id", "fb-1001");
        System.setProperty("sharesdk.Facebook.token", "fb-token");
        System.setProperty("sharesdk.Facebook.nickname", "Cara");
        System.setProperty("sharesdk.Facebook.gender", "female");
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        AppRun.idle(4500);
        AppRun.tap(welcome.findViewById(R.id.logoin));
        Intent next = AppRun.nextStarted(welcome, 5000);
        // The new account has no profile yet, so it goes into first-login setup, whose first step
        // is the hand choice.
        assertEquals(SetLeftOrRightHand.class.getName(), next.getComponent().getClassName());
        String profile = AppRun.savedProfile();
        // The gender "female" is expected to be saved as Sex "0", which PersonalDataJobTest also
        // expects after choosing female. Passing the profile as the assertion message shows the
        // whole saved text when the check fails.
        assertTrue(profile, profile.contains("\"UserName\":\"Cara\"") && profile.contains("\"Sex\":\"0\""));
    }

    @Test
    public void phoneLoginWithCodeOpensMainScreen() throws Exception {
        // The account is registered and its profile saved directly on the backend. The phone
        // log-in then finds a complete profile and opens the main screen instead of setup.
        AppRun.call("Register", "useraccount=13800138000&pwd=secret6", null);
        // Element 1 of login's result is used as the session; the last test uses element 0 as the
        // reply body.
        String session = AppRun.login("0", "13800138000", "secret6")[1];
        AppRun.call("MemberController/SaveUserNew", "username=eve&sex=0&height=160&weight=50&hand=1", session);
        PhoneLogin login = Robolectric.buildActivity(PhoneLogin.class).setup().get();
        AppRun.type(login, R.id.phoneNum, "13800138000");
        AppRun.type(login, R.id.code, "1234");
        AppRun.type(login, R.id.password, "secret6");
        login.findViewById(R.id.loginbtn).performClick();
        Intent next = AppRun.nextStarted(login, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The username saved at the SaveUserNew call is the one that ends up in preferences under
        // currentUsername.
        assertEquals("eve", PrefsUtil.getString(app, "currentUsername"));
    }

    @Test
    public void phoneBoundToAnAccountLogsIntoIt() throws Exception {
        AppRun.account("fay@mail.example", "secret7", "C4:BE:84:00:00:03");
        // Signing in before the bind screen opens makes the binding attach to this account.
        AppRun.signIn("fay@mail.example", "secret7");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        AppRun.type(bind, R.id.phoneNum, "13900139000");
        bind.findViewById(R.id.getcode).performClick();
        // The code is typed only once next becomes enabled, which the getcode request brings
        // about.
        assertTrue(AppRun.waitFor(() -> bind.findViewById(R.id.next).isEnabled(), 5000));
        AppRun.type(bind, R.id.code, "5678");
        bind.findViewById(R.id.next).performClick();
        Intent next = AppRun.nextStarted(bind, 1000);
        assertEquals(AccountControllerSetPassword.class.getName(), next.getComponent().getClassName());
        Activity setPassword = AppRun.open(next);
        AppRun.type(setPassword, R.id.password, "phonepw1");
        AppRun.type(setPassword, R.id.comfirm, "phonepw1");
        setPassword.findViewById(R.id.sure).performClick();
        assertTrue(AppRun.waitFor(() -> "phone bound".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After a successful bind the set-password screen finishes itself.
        assertTrue(setPassword.isFinishing());
        // Logging in with the phone number and the new password shows that the binding exists on
        // the backend; "ret":"0" is read as success.
        String reply = AppRun.login("0", "13900139000", "phonepw1")[0];
        assertTrue(reply, reply.contains("\"ret\":\"0\""));
    }
}
