/*
 * Builds another user's profile screen from two entry points, a post's avatar and a ranking row,
 * and checks the figures, weeks and posts that the backend returns for that user. It also checks
 * that an unknown id hides the header and offers a retry. Bob's data is created through his own
 * session while ann is signed in on this device. Both entry points go through profile(), which
 * opens the screen with firstFrameFirst so that its tabs exist before any server reply is handled,
 * then waits for bob's name.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Another user's profile page: opened from the avatar on that user's post and from their
 * ranking row, it shows their name, years playing, address and counts from the backend, their
 * weeks on the course tab and their post on the posts tab. An id the backend doesn't know leaves
 * the header hidden and offers a retry. (Following and the friends lists are only on screens
 * nothing in the running app opens.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    /**
     * Bob's session, as returned by otherPhone, is used to make backend calls on his behalf.
     */
    private String bob;

    @Before
    public void setUp() throws Exception {
        AppRun.otherPhone("ann@mail.example", "secret1");
        // Both accounts exist, but only ann signs in on this device.
        bob = AppRun.otherPhone("bob@mail.example", "secret2");
        AppRun.signIn("ann@mail.example", "secret1");
    }

    @Test
    public void postAvatarOpensProfileWithFiguresWeeksAndPosts() throws Exception {
        // sportAge is sent as a starting year five years back, so the screen shows 5 years
        // whatever the current year is.
        int since = Calendar.getInstance().get(Calendar.YEAR) - 5;
        AppRun.call("MemberController/SaveUserNew", "sportAge=" + since + "&address=Oslo", bob);
        // One day of 5400 s. RankJobTest.upload always sends TotalTimes 100, which is the week's
        // shot total checked below.
        RankJobTest.upload(bob, 0, 5400);
        AppRun.call("SnsController/addPostMultiPhotoForAndroid", "subject=&content=Smash+practice+today&position=Oslo", bob);
        // Keeps only the digits of the first "ID" field in the reply, which is bob's single post.
        String postId = AppRun.call("SnsController/getPostListOfNew", "page=1", bob).replaceAll(".*?\"ID\":\"(\\d+)\".*", "$1");

        // The post page as the feed opens it (CommunityJobTest taps that row).
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity_New.class).putExtra("postID", postId);
        final Activity topic = AppRun.open(detail);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(topic).contains("Smash practice today"), 5000));
        topic.findViewById(R.id.imgHead).performClick();
        Activity profile = profile(shadowOf(topic).getNextStartedActivity());

        assertEquals("Oslo", ((TextView) profile.findViewById(R.id.address_personage_fragment)).getText().toString());
        assertEquals("Years playing: 5 years", ((TextView) profile.findViewById(R.id.ball_age_personage_fragment)).getText().toString());
        // Both counts are 1: one upload made one course entry and one post made one trend.
        assertEquals("1", ((TextView) profile.findViewById(R.id.course_data)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.trends_data)).getText().toString());
        View week = AppRun.row((ListView) profile.findViewById(R.id.personal_course_listView), "th week");
        assertNotNull("no week on the course tab", week);
        // The 100 comes from the TotalTimes that upload sent.
        assertEquals("100", ((TextView) week.findViewById(R.id.tv_course_shot_total)).getText().toString());

        // Switches to the posts tab before its list is searched.
        profile.findViewById(R.id.trends_personage_fragment).performClick();
        assertNotNull("post not on the posts tab", AppRun.row((ListView) profile.findViewById(R.id.personal_trands_listView), "Smash practice today"));
    }

    @Test
    public void rankingRowOpensThatUsersProfile() throws Exception {
        RankJobTest.upload(bob, 0, 9000);
        View page = RankJobTest.timePage();
        ListView list = (ListView) page.findViewById(R.id.viewpager_athletic_listview);
        View row = AppRun.row(list, "bob");
        // getPositionForView returns the row's list position, header included, so the click lands
        // on bob's row.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The list's context is the main activity, which recorded the profile intent.
        profile(shadowOf((FragmentActivity) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void unknownUserLeavesHeaderHiddenAndOffersRetry() throws Exception {
        // 999 is an id that no account in this test has.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonmainActiviity1.class).putExtra("ID", "999");
        final Activity profile = AppRun.open(intent);
        assertTrue("no retry offered", AppRun.until(() -> AppRun.texts(profile).contains("[Tap to retry]"), 5000));
        // The header is INVISIBLE rather than GONE when the user is unknown.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.drag_layouta).getVisibility());
    }

    /**
     * Opens the screen as a phone does: its first frame, which makes the pager's tabs (and so the
     * course tab's subscription), is drawn before a server reply is handled, since on a phone the
     * frame's sync barrier holds the reply back; Robolectric would otherwise hand it over first.
     */
    private static Activity firstFrameFirst(Intent intent) throws Exception {
        // Sync barriers live on the main looper's queue, where replies and frames both arrive.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // postSyncBarrier returns a token. While the barrier stands, synchronous messages such as
        // reply handlers wait, and asynchronous ones such as the frame still run.
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        try {
            Activity screen = AppRun.open(intent);
            // Runs 20 ms of main-looper time so the first frame is drawn while replies are held
            // back.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return screen;
        } finally {
            // The finally block removes the barrier with the same token even if opening fails. A
            // barrier left in place would hold every later synchronous message and stall the test.
            ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        }
    }

    /** The profile screen the intent opens, once it shows bob's name. */
    private static Activity profile(Intent intent) throws Exception {
        assertEquals(PersonmainActiviity1.class.getName(), intent.getComponent().getClassName());
        final Activity profile = firstFrameFirst(intent);
        final TextView name = (TextView) profile.findViewById(R.id.userName_personage_fragment);
        // Both callers open bob's profile, so this helper always waits for "bob".
        assertTrue("profile shows no name", AppRun.until(() -> "bob".equals(name.getText().toString()), 5000));
        return profile;
    }
}
