/*
 * Drives the account screens under Robolectric by typing into their fields and clicking their
 * buttons, then ends with a real log-in: e-mail and phone sign-up, a phone reset by code, and a
 * password change. The e-mail reset request is the one test that stops at its toast instead. Each
 * test builds its first activity, fills fields through AppRun.type and follows each started intent
 * with AppRun.openNext. All tests share the AppRun.Setup rule. The e-mail sign-up also needs the
 * Mailbox subscriber registered on the default EventBus before the code is requested.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ListItem;

import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/** Registering by e-mail and by phone; a forgotten password (e-mail, phone code) and changing it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    /**
     * JUnit applies this rule around every test method, so each test starts from what AppRun.Setup
     * prepares.
     */
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    /**
     * The Robolectric application, used only to resolve string resources for toast comparisons.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Logs in afresh with an account type and credentials, and fails unless the first element
     * AppRun.login returns contains a ret field of "0". The whole reply is the failure message.
     * The tests pass type "1" for e-mail accounts and "0" for phone numbers.
     */
    private static void assertLogsIn(String type, String account, String pwd) throws Exception {
        String reply = AppRun.login(type, account, pwd)[0];
        assertTrue(reply, reply.contains("\"ret\":\"0\""));
    }

    @Test
    public void emailSignUpWithTheMailedCodeLogsInToTheSetup() throws Exception {
        // Starts from the e-mail log-in screen, whose sign_up button must start RegistEmail.
        AccountsLoginEn login = Robolectric.buildActivity(AccountsLoginEn.class).setup().get();
        login.findViewById(R.id.sign_up).performClick();
        Activity sign = AppRun.openNext(login, RegistEmail.class);
        Mailbox mail = new Mailbox();
        // Registered before getcode is clicked, so the event carrying the code cannot be posted
        // before a subscriber exists.
        EventBus.getDefault().register(mail);
        AppRun.type(sign, R.id.email, "gil@mail.example");
        sign.findViewById(R.id.getcode).performClick();
        // The code comes only through Mailbox, so the test fails here if none has arrived within
        // the 5000 passed as the limit.
        assertTrue(AppRun.waitFor(() -> mail.code != null, 5000));
        // The code arrives by mail: the one the server answered the screen's request with.
        AppRun.type(sign, R.id.code, mail.code);
        AppRun.type(sign, R.id.password, "secret8");
        AppRun.type(sign, R.id.comfirm, "secret8");
        sign.findViewById(R.id.sign_up).performClick();
        // The assertNull below requires that sign-up started nothing beyond the SetLeftOrRightHand
        // start that openNext took.
        AppRun.openNext(sign, SetLeftOrRightHand.class);
        assertNull("a second setup screen", shadowOf(sign).getNextStartedActivity());
        assertLogsIn("1", "gil@mail.example", "secret8");
    }

    /** The mailbox: the e-mail code the server sends (bus 41, as the screen gets it). */
    public static class Mailbox {
        /**
         * Null until the matching event arrives; the waitFor condition above reads it from the
         * test thread.
         */
        String code;

        /**
         * EventBus calls this on the main thread for every posted ListItem. Only column 41, row 1
         * is used: its text is parsed as an InfoBean and errDesc becomes the code. All other
         * events leave code as it was.
         */
        public void onEventMainThread(ListItem event) {
            if (event.column == 41 && event.row == 1) {
                code = new Gson().fromJson(event.text, InfoBean.class).errDesc;
            }
        }
    }

    @Test
    public void phoneSignUpByCodeThenItsPasswordOpensMain() throws Exception {
        RegisterPhone register = Robolectric.buildActivity(RegisterPhone.class).setup().get();
        AppRun.type(register, R.id.phoneNum, "13700137000");
        register.findViewById(R.id.getcode).performClick();
        // The next button is waited on to become enabled after the code request, and only then is
        // the code typed.
        assertTrue(AppRun.waitFor(() -> register.findViewById(R.id.next).isEnabled(), 5000));
        AppRun.type(register, R.id.code, "2468");
        register.findViewById(R.id.next).performClick();
        // FixPasswordActivity sets the password of the new phone account, and its sure button must
        // start MainActivity.
        Activity fix = AppRun.openNext(register, FixPasswordActivity.class);
        AppRun.type(fix, R.id.password, "secret9");
        AppRun.type(fix, R.id.comfirm, "secret9");
        fix.findViewById(R.id.sure).performClick();
        AppRun.openNext(fix, MainActivity.class);
        assertLogsIn("0", "13700137000", "secret9");
    }

    @Test
    public void forgottenEmailPasswordSendsTheResetMail() throws Exception {
        // The account exists on the backend before the request, so the reset names a known
        // address.
        AppRun.account("hal@mail.com", "secret1", "C4:BE:84:00:00:04");
        AccountsLoginEn login = Robolectric.buildActivity(AccountsLoginEn.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        Activity forgot = AppRun.openNext(login, ForgotPasswordActivity.class);
        AppRun.type(forgot, R.id.edt_signup, "hal@mail.com");
        forgot.findViewById(R.id.sign_up).performClick();
        // Resolved once outside the lambda; the wait compares it with the newest toast until they
        // match.
        String sent = app.getString(R.string.En_forgot_toast3);
        assertTrue(AppRun.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void forgottenPhonePasswordIsResetByCode() throws Exception {
        // Registers the phone number with an old password directly through AppRun.call, giving the
        // reset an account to change.
        AppRun.call("Register", "useraccount=13600136000&pwd=oldpass1", null);
        FindOutThePassword find = Robolectric.buildActivity(FindOutThePassword.class).setup().get();
        AppRun.type(find, R.id.phoneNum, "13600136000");
        find.findViewById(R.id.getcode).performClick();
        // As in phone sign-up, the code is typed only after next becomes enabled.
        assertTrue(AppRun.waitFor(() -> find.findViewById(R.id.next).isEnabled(), 5000));
        AppRun.type(find, R.id.code, "1357");
        find.findViewById(R.id.next).performClick();
        Activity reset = AppRun.openNext(find, ResetPassword.class);
        AppRun.type(reset, R.id.password, "newpass1");
        AppRun.type(reset, R.id.comfirm, "newpass1");
        reset.findViewById(R.id.sure).performClick();
        AppRun.openNext(reset, AccountsLogin.class);
        // This toast is compared as a literal string, not a string resource.
        assertEquals("password changed", ShadowToast.getTextOfLatestToast());
        // Only the new password is tried, with type "0" for a phone account.
        assertLogsIn("0", "13600136000", "newpass1");
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        AppRun.account("ivy@mail.example", "oldpass2", "C4:BE:84:00:00:05");
        // The screen is opened with the user signed in, and the old password typed below must
        // equal the one given here.
        AppRun.signIn("ivy@mail.example", "oldpass2");
        AlterPassword alter = Robolectric.buildActivity(AlterPassword.class).setup().get();
        AppRun.type(alter, R.id.oldpassword, "oldpass2");
        AppRun.type(alter, R.id.password, "newpass2");
        AppRun.type(alter, R.id.comfirm, "newpass2");
        alter.findViewById(R.id.save).performClick();
        // Finishing of AlterPassword is what the test waits for; the toast and the log-in are
        // checked only after it.
        assertTrue(AppRun.waitFor(alter::isFinishing, 5000));
        assertEquals("password changed", ShadowToast.getTextOfLatestToast());
        assertLogsIn("1", "ivy@mail.example", "newpass2");
    }
}
