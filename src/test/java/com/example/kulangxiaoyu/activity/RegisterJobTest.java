package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLogin;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.example.kulangxiaoyu.activity.newactivity.AlterPassword;
import com.example.kulangxiaoyu.activity.newactivity.FindOutThePassword;
import com.example.kulangxiaoyu.activity.newactivity.FixPasswordActivity;
import com.example.kulangxiaoyu.activity.newactivity.RegistEmail;
import com.example.kulangxiaoyu.activity.newactivity.RegisterPhone;
import com.example.kulangxiaoyu.activity.newactivity.ResetPassword;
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
import unnamed.ListItem;

import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/** J5 register by e-mail and by phone; J6 forgotten password (e-mail, phone code) and changing it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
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
        backend.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Activity next(Activity from, Class<?> expected) throws Exception {
        Intent next = AccountRun.nextStarted(from, 5000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    private static void assertLogsIn(String type, String account, String pwd) throws Exception {
        String reply = AccountRun.login(type, account, pwd);
        assertTrue(reply, reply.contains("\"ret\":\"0\""));
    }

    @Test
    public void emailSignUpWithTheMailedCodeLogsInToTheSetup() throws Exception {
        AccountsLoginEn login = Robolectric.buildActivity(AccountsLoginEn.class).setup().get();
        login.findViewById(R.id.sign_up).performClick();
        Activity sign = next(login, RegistEmail.class);
        Mailbox mail = new Mailbox();
        EventBus.getDefault().register(mail);
        type(sign, R.id.email, "gil@mail.example");
        sign.findViewById(R.id.getcode).performClick();
        assertTrue(AppRun.waitFor(() -> mail.code != null, 5000));
        // The code arrives by mail: the one the server answered the screen's request with.
        type(sign, R.id.code, mail.code);
        type(sign, R.id.password, "secret8");
        type(sign, R.id.comfirm, "secret8");
        sign.findViewById(R.id.sign_up).performClick();
        next(sign, SetLeftOrRightHand.class);
        assertLogsIn("1", "gil@mail.example", "secret8");
    }

    /** The mailbox: the e-mail code the server sends (bus 41, as the screen gets it). */
    public static class Mailbox {
        String code;

        public void onEventMainThread(ListItem event) {
            if (event.column == 41 && event.row == 1) {
                code = new Gson().fromJson(event.text, InfoBean.class).errDesc;
            }
        }
    }

    @Test
    public void phoneSignUpByCodeThenItsPasswordOpensMain() throws Exception {
        RegisterPhone register = Robolectric.buildActivity(RegisterPhone.class).setup().get();
        type(register, R.id.phoneNum, "13700137000");
        register.findViewById(R.id.getcode).performClick();
        assertTrue(AppRun.waitFor(() -> register.findViewById(R.id.next).isEnabled(), 5000));
        type(register, R.id.code, "2468");
        register.findViewById(R.id.next).performClick();
        Activity fix = next(register, FixPasswordActivity.class);
        type(fix, R.id.password, "secret9");
        type(fix, R.id.comfirm, "secret9");
        fix.findViewById(R.id.sure).performClick();
        next(fix, MainActivity.class);
        assertLogsIn("0", "13700137000", "secret9");
    }

    @Test
    public void forgottenEmailPasswordSendsTheResetMail() throws Exception {
        AppRun.account("hal@mail.com", "secret1", "C4:BE:84:00:00:04");
        AccountsLoginEn login = Robolectric.buildActivity(AccountsLoginEn.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        Activity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.edt_signup, "hal@mail.com");
        forgot.findViewById(R.id.sign_up).performClick();
        String sent = app.getString(R.string.En_forgot_toast3);
        assertTrue(AppRun.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void forgottenPhonePasswordIsResetByCode() throws Exception {
        AccountRun.call("Register", "useraccount=13600136000&pwd=oldpass1", null);
        FindOutThePassword find = Robolectric.buildActivity(FindOutThePassword.class).setup().get();
        type(find, R.id.phoneNum, "13600136000");
        find.findViewById(R.id.getcode).performClick();
        assertTrue(AppRun.waitFor(() -> find.findViewById(R.id.next).isEnabled(), 5000));
        type(find, R.id.code, "1357");
        find.findViewById(R.id.next).performClick();
        Activity reset = next(find, ResetPassword.class);
        type(reset, R.id.password, "newpass1");
        type(reset, R.id.comfirm, "newpass1");
        reset.findViewById(R.id.sure).performClick();
        next(reset, AccountsLogin.class);
        assertEquals("password changed", ShadowToast.getTextOfLatestToast());
        assertLogsIn("0", "13600136000", "newpass1");
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        AppRun.account("ivy@mail.example", "oldpass2", "C4:BE:84:00:00:05");
        ApiRequests.accountLogin("ivy@mail.example", "oldpass2", "1", app);
        assertTrue(AppRun.waitFor(() -> AccountRun.savedSession().contains("uid="), 5000));
        AlterPassword alter = Robolectric.buildActivity(AlterPassword.class).setup().get();
        type(alter, R.id.oldpassword, "oldpass2");
        type(alter, R.id.password, "newpass2");
        type(alter, R.id.comfirm, "newpass2");
        alter.findViewById(R.id.save).performClick();
        assertTrue(AppRun.waitFor(alter::isFinishing, 5000));
        assertEquals("password changed", ShadowToast.getTextOfLatestToast());
        assertLogsIn("1", "ivy@mail.example", "newpass2");
    }
}
