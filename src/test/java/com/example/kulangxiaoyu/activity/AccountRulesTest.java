package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.example.kulangxiaoyu.activity.newactivity.AlterPassword;
import com.example.kulangxiaoyu.activity.newactivity.PhoneLogin;
import com.example.kulangxiaoyu.activity.newactivity.RegistEmail;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.Date;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BindPhoneDialog;
import unnamed.PrefsUtil;

/**
 * The account part's branches: the launcher's once-a-day session refresh (accepted, refused,
 * after logging out), the log-in screen's password rule, a phone with no account, a wrong old
 * password, and a wrong e-mail code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is a day of the month from 1 to 28 that is never today: the 5th gives 6, the 28th gives
     * 28 % 28 + 1 = 1 and the 31st gives 4, so the stored refreshdate always differs from today.
     */
    private final int otherDay = new Date().getDate() % 28 + 1;

    @Before
    public void setUp() throws Exception {
        AppRun.account("kim@mail.example", "secret5", "C4:BE:84:00:00:06");
    }

    @Test
    public void firstStartOfADayRefreshesTheSessionThenOpensMain() throws Exception {
        AppRun.signIn("kim@mail.example", "secret5");
        PrefsUtil.putInt(app, "refreshdate", otherDay);
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        // Allows up to 5 s for the launcher's work and for the next screen to start; afterwards
        // refreshdate must hold today's date.
        Intent next = AppRun.nextStarted(welcome, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new Date().getDate(), PrefsUtil.getInt(app, "refreshdate"));
    }

    @Test
    public void refreshRefusedByTheServerStaysAtTheLogins() throws Exception {
        AppRun.signIn("kim@mail.example", "secret5");
        PreferencesCookieStore saved = new PreferencesCookieStore(app);
        // Takes the uid cookie the sign-in saved and copies its domain and path onto a stale
        // value, so the added cookie is stored for the same place.
        BasicClientCookie uid = (BasicClientCookie) saved.getCookies().stream().filter(c -> c.getName().equals("uid")).findFirst().get();
        BasicClientCookie stale = new BasicClientCookie("uid", "0000stale");
        stale.setDomain(uid.getDomain());
        stale.setPath(uid.getPath());
        saved.addCookie(stale);
        PrefsUtil.putInt(app, "refreshdate", otherDay);
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        // No screen may start within 2 s, the login option must be showing, and refreshdate must
        // keep the other day.
        assertNull(AppRun.nextStarted(welcome, 2000));
        assertTrue(welcome.findViewById(R.id.logoin_other).isShown());
        assertEquals(otherDay, PrefsUtil.getInt(app, "refreshdate"));
    }

    @Test
    public void startAfterLoggingOutDoesNotLogBackIn() throws Exception {
        AppRun.signIn("kim@mail.example", "secret5");
        // Only the zhuxiao extra set to true sets this launch apart from a normal one; the session
        // saved by signIn is still in place.
        Intent logout = new Intent(app, WelcomActivity.class).putExtra("zhuxiao", true);
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, logout).setup().get();
        assertNull(AppRun.nextStarted(welcome, 2000));
    }

    @Test
    public void passwordShorterThanSixKeepsLoginOff() throws Exception {
        AccountsLoginEn login = Robolectric.buildActivity(AccountsLoginEn.class).setup().get();
        AppRun.type(login, R.id.email, "kim@mail.example");
        // This password has five characters; the seven-character secret5 typed below turns the
        // button on.
        AppRun.type(login, R.id.password, "secre");
        assertFalse(login.findViewById(R.id.loginbtn).isEnabled());
        // Tapping anyway must start nothing and leave the saved cookie store empty.
        AppRun.tap(login.findViewById(R.id.login));
        assertNull(AppRun.nextStarted(login, 500));
        assertEquals("", AppRun.savedSession());
        AppRun.type(login, R.id.password, "secret5");
        assertTrue(login.findViewById(R.id.loginbtn).isEnabled());
    }

    @Test
    public void phoneWithoutAnAccountAsksToBindIt() throws Exception {
        PhoneLogin login = Robolectric.buildActivity(PhoneLogin.class).setup().get();
        AppRun.type(login, R.id.phoneNum, "13500135000");
        AppRun.type(login, R.id.code, "1234");
        AppRun.type(login, R.id.password, "secret5");
        login.findViewById(R.id.loginbtn).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog, 5000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The typed number is saved under PHONE even though no login took place.
        assertEquals("13500135000", PrefsUtil.getString(app, "PHONE"));
        assertNull(AppRun.nextStarted(login, 300));
    }

    @Test
    public void wrongOldPasswordIsToldAndKeepsThePassword() throws Exception {
        AppRun.signIn("kim@mail.example", "secret5");
        AlterPassword alter = Robolectric.buildActivity(AlterPassword.class).setup().get();
        AppRun.type(alter, R.id.oldpassword, "notmine1");
        AppRun.type(alter, R.id.password, "newpass3");
        AppRun.type(alter, R.id.comfirm, "newpass3");
        alter.findViewById(R.id.save).performClick();
        assertTrue(AppRun.waitFor(() -> "old password wrong".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(alter.isFinishing());
        // Another phone's login with the old password still gets ret 0, so the password was left
        // as it was.
        assertTrue(AppRun.login("1", "kim@mail.example", "secret5")[0].contains("\"ret\":\"0\""));
    }

    @Test
    public void wrongEmailCodeRegistersNothing() throws Exception {
        RegistEmail sign = Robolectric.buildActivity(RegistEmail.class).setup().get();
        AppRun.type(sign, R.id.email, "lee@mail.example");
        sign.findViewById(R.id.getcode).performClick();
        // Focus moving to the code field is taken as the sign that the code request has finished.
        assertTrue(AppRun.waitFor(() -> sign.findViewById(R.id.code).hasFocus(), 5000));
        AppRun.type(sign, R.id.code, "000000");
        AppRun.type(sign, R.id.password, "secret6");
        AppRun.type(sign, R.id.comfirm, "secret6");
        sign.findViewById(R.id.sign_up).performClick();
        // Gives one second of looper time for the sign-up reply before the toast is read.
        AppRun.idle(1000);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // Another phone's login to this address gets ret -10011 rather than 0, because no account
        // was made.
        assertTrue(AppRun.login("1", "lee@mail.example", "secret6")[0].contains("\"ret\":\"-10011\""));
    }
}
