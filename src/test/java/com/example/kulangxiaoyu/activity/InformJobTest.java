/*
 * Tests the message flow by driving the push agent directly: deliver plays a push arriving while
 * the main screen is open, and clickNotification plays the tap on it. The backend is seeded first
 * with a post by the signed-in account and a comment on it from a second account, so the message
 * list has something to load. The relaunched main screen then starts InformActivity, which must
 * show that comment. The second test opens the list with nothing seeded.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.coollang.Russia.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsUtil;

/**
 * Messages: a push arrives on the main screen and marks new messages; tapping it (app in the background)
 * relaunches the app, whose main screen opens the message list with the comment another user
 * left on the signed-in user's post. With no messages, the list says so.
 */
@RunWith(RobolectricTestRunner.class)
public class InformJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        AppRun.account("ann@mail.example", "secret1", "C0FFEE000001");
        AppRun.signIn("ann@mail.example", "secret1");
    }

    @Test
    public void pushTapOpensMessagesWithTheComment() throws Exception {
        String ann = AppRun.session("ann@mail.example", "secret1");
        AppRun.call("SnsController/addPostMultiPhotoForAndroid", "content=Morning+drills", ann);
        // Replaces the reply with its first ID on page 1 of the newest posts; here that is the
        // only post.
        String postId = AppRun.call("SnsController/getPostListOfNew", "page=1", ann).replaceAll(".*?\"ID\":\"(\\d+)\".*", "$1");
        String bob = AppRun.otherPhone("bob@mail.example", "secret2");
        // Sent with the second account's session, so the comment shows as coming from that
        // account.
        AppRun.call("SnsController/addResponse", "postID=" + postId + "&content=Great+form&like=0&type=0&parentID=", bob);

        Application app = RuntimeEnvironment.getApplication();
        Activity current = AppRun.open(new Intent(app, MainActivity.class));
        // Clears the intents the main screen started on opening, so the next one read is the
        // tap's.
        shadowOf(app).clearNextStartedActivities();
        PushAgent push = PushAgent.getInstance(app);
        push.deliver(new UMessage("BadmintonPal", "bob commented", "{\"type\":\"0\"}"));
        // Delivery while MainActivity is open must set the havenewmessage preference to true.
        assertTrue(PrefsUtil.getBooleanWithDefault(current, "havenewmessage", false));
        push.clickNotification(new UMessage("BadmintonPal", "bob commented", "{\"type\":\"0\"}"));
        // With the app in the background, the tap relaunches it from WelcomActivity rather than
        // opening the list.
        assertEquals(WelcomActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A fresh main screen must start InformActivity as its next activity.
        Activity main = AppRun.open(new Intent(app, MainActivity.class));
        Intent inform = shadowOf(main).getNextStartedActivity();
        assertEquals(InformActivity.class.getName(), inform.getComponent().getClassName());
        final Activity list = AppRun.open(inform);
        // The list loads from the backend, so it is polled for up to 5000 ms.
        assertTrue(AppRun.until(() -> AppRun.texts(list).contains("Great form"), 5000));
        assertTrue(AppRun.texts(list).contains("bob"));
    }

    @Test
    public void noMessagesShowsTheEmptyNotice() throws Exception {
        final Activity list = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), InformActivity.class));
        // The expected notice is read from the app's own string resource, so the check holds in
        // any language.
        final String none = list.getString(R.string.nomsg);
        assertTrue(AppRun.until(() -> AppRun.texts(list).contains(none), 5000));
    }
}
