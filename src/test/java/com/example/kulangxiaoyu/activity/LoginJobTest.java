package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountControllerSetPassword;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.example.kulangxiaoyu.activity.newactivity.BindPhoneActivity;
import com.example.kulangxiaoyu.activity.newactivity.PhoneLogin;
import com.example.kulangxiaoyu.activity.newactivity.SetLeftOrRightHand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import unnamed.ApiRequests;
import unnamed.PrefsUtil;

/** J2 wrong password, J3 Facebook log-in, J4 phone log-in and binding a phone to an account. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AccountRun.freshGetCache();
        backend = Backend.start();
        AppRun.phone();
    }

    @After
    public void tearDown() {
        for (String k : new String[] {"id", "token", "nickname", "icon", "gender"}) {
            System.clearProperty("sharesdk.Facebook." + k);
        }
        backend.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void wrongPasswordIsToldAndStaysOnTheLoginScreen() throws Exception {
        AppRun.account("dan@mail.example", "secret4", "C4:BE:84:00:00:02");
        AccountsLoginEn login = Robolectric.buildActivity(AccountsLoginEn.class).setup().get();
        type(login, R.id.email, "dan@mail.example");
        type(login, R.id.password, "secret5");
        AppRun.tap(login.findViewById(R.id.login));
        String told = app.getString(R.string.Error_text2);
        assertTrue(AppRun.waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(AccountRun.nextStarted(login, 300));
        assertEquals(View.GONE, login.findViewById(R.id.loadView).getVisibility());
        assertEquals("", AccountRun.savedSession());
    }

    @Test
    public void facebookAccountLogsInAndStartsTheFirstLoginSetup() throws Exception {
        System.setProperty("sharesdk.Facebook.id", "fb-1001");
        System.setProperty("sharesdk.Facebook.token", "fb-token");
        System.setProperty("sharesdk.Facebook.nickname", "Cara");
        System.setProperty("sharesdk.Facebook.gender", "female");
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        AppRun.idle(4500);
        AppRun.tap(welcome.findViewById(R.id.logoin));
        Intent next = AccountRun.nextStarted(welcome, 5000);
        assertEquals(SetLeftOrRightHand.class.getName(), next.getComponent().getClassName());
        String profile = AccountRun.savedProfile();
        assertTrue(profile, profile.contains("\"UserName\":\"Cara\"") && profile.contains("\"Sex\":\"0\""));
    }

    @Test
    public void phoneLoginWithCodeOpensMainScreen() throws Exception {
        AccountRun.call("Register", "useraccount=13800138000&pwd=secret6", null);
        String session = AccountRun.call("BadmintonLoginController/accountLogin", "type=0&account=13800138000&pwd=secret6", null)[1];
        AccountRun.call("MemberController/SaveUserNew", "username=eve&sex=0&height=160&weight=50&hand=1", session);
        PhoneLogin login = Robolectric.buildActivity(PhoneLogin.class).setup().get();
        type(login, R.id.phoneNum, "13800138000");
        type(login, R.id.code, "1234");
        type(login, R.id.password, "secret6");
        login.findViewById(R.id.loginbtn).performClick();
        Intent next = AccountRun.nextStarted(login, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("eve", PrefsUtil.getString(app, "currentUsername"));
    }

    @Test
    public void phoneBoundToAnAccountLogsIntoIt() throws Exception {
        AppRun.account("fay@mail.example", "secret7", "C4:BE:84:00:00:03");
        ApiRequests.accountLogin("fay@mail.example", "secret7", "1", app);
        assertTrue(AppRun.waitFor(() -> AccountRun.savedSession().contains("uid="), 5000));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.phoneNum, "13900139000");
        bind.findViewById(R.id.getcode).performClick();
        assertTrue(AppRun.waitFor(() -> bind.findViewById(R.id.next).isEnabled(), 5000));
        type(bind, R.id.code, "5678");
        bind.findViewById(R.id.next).performClick();
        Intent next = AccountRun.nextStarted(bind, 1000);
        assertEquals(AccountControllerSetPassword.class.getName(), next.getComponent().getClassName());
        Activity setPassword = AppRun.open(next);
        type(setPassword, R.id.password, "phonepw1");
        type(setPassword, R.id.comfirm, "phonepw1");
        setPassword.findViewById(R.id.sure).performClick();
        assertTrue(AppRun.waitFor(() -> "phone bound".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(setPassword.isFinishing());
        String reply = AccountRun.login("0", "13900139000", "phonepw1");
        assertTrue(reply, reply.contains("\"ret\":\"0\""));
    }
}
