package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.example.kulangxiaoyu.activity.newactivity.AlterPassword;
import com.example.kulangxiaoyu.activity.newactivity.PhoneLogin;
import com.example.kulangxiaoyu.activity.newactivity.RegistEmail;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.Date;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import unnamed.ApiRequests;
import unnamed.BindPhoneDialog;
import unnamed.PrefsUtil;

/**
 * The account part's branches: the launcher's once-a-day session refresh (accepted, refused,
 * after logging out), the log-in screen's password rule, a phone with no account, a wrong old
 * password, and a wrong e-mail code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private final int otherDay = new Date().getDate() % 28 + 1;

    @Before
    public void setUp() throws Exception {
        AccountRun.freshGetCache();
        backend = Backend.start();
        AppRun.phone();
        AppRun.account("kim@mail.example", "secret5", "C4:BE:84:00:00:06");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void loggedInEarlier() throws Exception {
        ApiRequests.accountLogin("kim@mail.example", "secret5", "1", app);
        assertTrue(AppRun.waitFor(() -> AccountRun.savedSession().contains("uid="), 5000));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void firstStartOfADayRefreshesTheSessionThenOpensMain() throws Exception {
        loggedInEarlier();
        PrefsUtil.putInt(app, "refreshdate", otherDay);
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        Intent next = AccountRun.nextStarted(welcome, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new Date().getDate(), PrefsUtil.getInt(app, "refreshdate"));
    }

    @Test
    public void refreshRefusedByTheServerStaysAtTheLogins() throws Exception {
        loggedInEarlier();
        PreferencesCookieStore saved = new PreferencesCookieStore(app);
        BasicClientCookie uid = (BasicClientCookie) saved.getCookies().stream().filter(c -> c.getName().equals("uid")).findFirst().get();
        BasicClientCookie stale = new BasicClientCookie("uid", "0000stale");
        stale.setDomain(uid.getDomain());
        stale.setPath(uid.getPath());
        saved.addCookie(stale);
        PrefsUtil.putInt(app, "refreshdate", otherDay);
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertNull(AccountRun.nextStarted(welcome, 2000));
        assertTrue(welcome.findViewById(R.id.logoin_other).isShown());
        assertEquals(otherDay, PrefsUtil.getInt(app, "refreshdate"));
    }

    @Test
    public void startAfterLoggingOutDoesNotLogBackIn() throws Exception {
        loggedInEarlier();
        Intent logout = new Intent(app, WelcomActivity.class).putExtra("zhuxiao", true);
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, logout).setup().get();
        assertNull(AccountRun.nextStarted(welcome, 2000));
    }

    @Test
    public void passwordShorterThanSixKeepsLoginOff() throws Exception {
        AccountsLoginEn login = Robolectric.buildActivity(AccountsLoginEn.class).setup().get();
        type(login, R.id.email, "kim@mail.example");
        type(login, R.id.password, "secre");
        assertFalse(login.findViewById(R.id.loginbtn).isEnabled());
        AppRun.tap(login.findViewById(R.id.login));
        assertNull(AccountRun.nextStarted(login, 500));
        assertEquals("", AccountRun.savedSession());
        type(login, R.id.password, "secret5");
        assertTrue(login.findViewById(R.id.loginbtn).isEnabled());
    }

    @Test
    public void phoneWithoutAnAccountAsksToBindIt() throws Exception {
        PhoneLogin login = Robolectric.buildActivity(PhoneLogin.class).setup().get();
        type(login, R.id.phoneNum, "13500135000");
        type(login, R.id.code, "1234");
        type(login, R.id.password, "secret5");
        login.findViewById(R.id.loginbtn).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog, 5000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13500135000", PrefsUtil.getString(app, "PHONE"));
        assertNull(AccountRun.nextStarted(login, 300));
    }

    @Test
    public void wrongOldPasswordIsToldAndKeepsThePassword() throws Exception {
        loggedInEarlier();
        AlterPassword alter = Robolectric.buildActivity(AlterPassword.class).setup().get();
        type(alter, R.id.oldpassword, "notmine1");
        type(alter, R.id.password, "newpass3");
        type(alter, R.id.comfirm, "newpass3");
        alter.findViewById(R.id.save).performClick();
        assertTrue(AppRun.waitFor(() -> "old password wrong".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(alter.isFinishing());
        assertTrue(AccountRun.login("1", "kim@mail.example", "secret5").contains("\"ret\":\"0\""));
    }

    @Test
    public void wrongEmailCodeRegistersNothing() throws Exception {
        RegistEmail sign = Robolectric.buildActivity(RegistEmail.class).setup().get();
        type(sign, R.id.email, "lee@mail.example");
        sign.findViewById(R.id.getcode).performClick();
        assertTrue(AppRun.waitFor(() -> sign.findViewById(R.id.code).hasFocus(), 5000));
        type(sign, R.id.code, "000000");
        type(sign, R.id.password, "secret6");
        type(sign, R.id.comfirm, "secret6");
        sign.findViewById(R.id.sign_up).performClick();
        AppRun.idle(1000);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountRun.login("1", "lee@mail.example", "secret6").contains("\"ret\":\"-10011\""));
    }
}
