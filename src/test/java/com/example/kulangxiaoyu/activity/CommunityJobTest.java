package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.fragment.NewExchangeFragment;
import com.example.kulangxiaoyu.fragment.NewExchange_Trends;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J20/J21, the community tab: another user's post shows in the latest-posts list, a like there
 * and a comment on the post's page reach the backend; the post button opens the composer, whose
 * post with a photo appears in the backend's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        AppRun.account("ann@mail.example", "secret1", "C0FFEE000001");
        AppRun.signIn("ann@mail.example", "secret1");
    }

    @Test
    public void feedShowsPostAndTakesLikeAndComment() throws Exception {
        String bob = AppRun.otherPhone("bob@mail.example", "secret2");
        AppRun.call("SnsController/addPostMultiPhotoForAndroid", "subject=&content=Smash+practice+today&position=Oslo", bob);
        String postId = AppRun.call("SnsController/getPostListOfNew", "page=1", bob).replaceAll(".*?\"ID\":\"(\\d+)\".*", "$1");

        FragmentActivity main = AppRun.main(R.id.rb_news);
        NewExchange_Trends trends = AppRun.fragment(main, NewExchange_Trends.class);
        ListView list = (ListView) trends.getView().findViewById(R.id.exchange_trands_listView);
        View row = AppRun.row(list, "Smash practice today");
        assertNotNull("post not in the feed", row);
        assertEquals("bob", ((TextView) row.findViewById(R.id.trands_name)).getText().toString());

        AppRun.tap(row.findViewById(R.id.rl_like));
        AppRun.idle(500);
        final TextView likes = (TextView) row.findViewById(R.id.trands_like);
        assertTrue(AppRun.until(() -> "1".equals(likes.getText().toString()), 5000));
        String detailReply = AppRun.call("SnsController/getPostOf32", "postID=" + postId, bob);
        assertTrue(detailReply, detailReply.contains("\"likeCount\":\"1\""));

        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity_New.class.getName(), detail.getComponent().getClassName());
        Activity topic = AppRun.open(detail);
        AppRun.idle(1500);
        assertTrue(AppRun.texts(topic).contains("Smash practice today"));
        EditText comment = (EditText) topic.findViewById(R.id.et_content);
        comment.requestFocus();
        shadowOf(topic).setCurrentFocus(comment); // Robolectric keeps the activity's focus apart
        comment.setText("Nice one");
        topic.findViewById(R.id.ib_send).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.call("SnsController/getPostOf32", "postID=" + postId, bob)
                .contains("\"Content\":\"Nice one\""), 5000));
    }

    @Test
    public void postButtonPublishesPostWithPhoto() throws Exception {
        FragmentActivity main = AppRun.main(R.id.rb_news);
        AppRun.fragment(main, NewExchangeFragment.class).getView().findViewById(R.id.ptoto).performClick();
        Intent compose = shadowOf(main).getNextStartedActivity();
        assertEquals(PostActivity0608.class.getName(), compose.getComponent().getClassName());

        // A photo handed over by path, as the share screens hand over their picture.
        java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "court.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        compose.putExtra("url", photo.getAbsolutePath());
        final Activity post = AppRun.open(compose);
        ((EditText) post.findViewById(R.id.et_content)).setText("New racket day");
        post.findViewById(R.id.ib_right).performClick();
        assertTrue(AppRun.waitFor(() -> post.isFinishing(), 10000));

        String feed = AppRun.call("SnsController/getPostListOfNew", "page=1", AppRun.session("ann@mail.example", "secret1"));
        assertTrue(feed, feed.contains("\"Content\":\"New racket day\""));
        assertTrue(feed, feed.matches("(?s).*\"File\":\\[\"[^\"]+width=\\d{4}&height=\\d+\"\\].*"));
    }
}
