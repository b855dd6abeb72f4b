/*
 * Drives the community tab end to end under Robolectric, against the backend that AppRun.Setup
 * provides. Each test signs in one account in setUp. Where needed, it seeds the backend through
 * AppRun.call with a second account's session, then works the real screens by taps and item
 * clicks. It checks both the views and the backend's JSON replies. Activities the app starts are
 * caught as intents and opened by hand, so each step relies on the step before it having started
 * exactly one activity. The nested Gallery provider answers MediaStore queries from the files the
 * photo test writes to DCIM/Camera.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.fragment.NewExchangeFragment;
import com.example.kulangxiaoyu.fragment.NewExchange_Trends;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.backend.Rows;

/**
 * The community tab: another user's post shows in the latest-posts list, a like there
 * and a comment on the post's page reach the backend; the post button opens the composer, whose
 * "+" cell opens the gallery picker; the two photos picked there come back to the composer, and
 * its post with them appears in the feed and on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {
    /**
     * The rule's backend field is also read directly by the photo-tap test, to edit stored post
     * rows.
     */
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the same account, created first and
        // then signed in with the same credentials.
        AppRun.account("ann@mail.example", "secret1", "C0FFEE000001");
        AppRun.signIn("ann@mail.example", "secret1");
    }

    @Test
    public void feedShowsPostAndTakesLikeAndComment() throws Exception {
        // otherPhone returns a session for a second account; passing it to AppRun.call makes the
        // post come from that account, not the signed-in one.
        String bob = AppRun.otherPhone("bob@mail.example", "secret2");
        // Form-encoded body: spaces are '+', and the subject is sent empty as 'subject='.
        AppRun.call("SnsController/addPostMultiPhotoForAndroid", "subject=&content=Smash+practice+today&position=Oslo", bob);
        // The lazy '.*?' stops at the first "ID":"digits" in the reply and the trailing '.*'
        // swallows the rest, so the whole reply is replaced by that one id: the newest post on
        // page 1.
        String postId = AppRun.call("SnsController/getPostListOfNew", "page=1", bob).replaceAll(".*?\"ID\":\"(\\d+)\".*", "$1");

        // Opens the main screen with rb_news checked, so the community fragments are attached and
        // their views exist.
        FragmentActivity main = AppRun.main(R.id.rb_news);
        NewExchange_Trends trends = AppRun.fragment(main, NewExchange_Trends.class);
        ListView list = (ListView) trends.getView().findViewById(R.id.exchange_trands_listView);
        // row looks for the list row whose texts include the content; null means the post never
        // reached the feed.
        View row = AppRun.row(list, "Smash practice today");
        assertNotNull("post not in the feed", row);
        assertEquals("bob", ((TextView) row.findViewById(R.id.trands_name)).getText().toString());

        // The like goes through the app's own request; idle lets the looper run before the counter
        // is polled.
        AppRun.tap(row.findViewById(R.id.rl_like));
        AppRun.idle(500);
        final TextView likes = (TextView) row.findViewById(R.id.trands_like);
        // until polls for up to 5000 ms, because the counter changes only after the reply is
        // handled.
        assertTrue(AppRun.until(() -> "1".equals(likes.getText().toString()), 5000));
        // The backend's copy of the post must also show exactly one like; the reply doubles as the
        // failure message.
        String detailReply = AppRun.call("SnsController/getPostOf32", "postID=" + postId, bob);
        assertTrue(detailReply, detailReply.contains("\"likeCount\":\"1\""));

        // Uses the row's own position, so the list's item listener fires as on a real tap; the
        // started intent is only recorded, not run.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity_New.class.getName(), detail.getComponent().getClassName());
        Activity topic = AppRun.open(detail);
        // Gives the detail screen time to load the post before its texts are read.
        AppRun.idle(1500);
        assertTrue(AppRun.texts(topic).contains("Smash practice today"));
        EditText comment = (EditText) topic.findViewById(R.id.et_content);
        comment.requestFocus();
        shadowOf(topic).setCurrentFocus(comment); // Robolectric keeps the activity's focus apart
        comment.setText("Nice one");
        topic.findViewById(R.id.ib_send).performClick();
        // waitFor asks the backend again until the post's reply contains the new comment or 5000
        // ms pass.
        assertTrue(AppRun.waitFor(() -> AppRun.call("SnsController/getPostOf32", "postID=" + postId, bob)
                .contains("\"Content\":\"Nice one\""), 5000));
    }

    @Test
    public void postButtonPublishesPostWithTwoGalleryPhotos() throws Exception {
        // The picker lists whatever is in DCIM/Camera, so the files are written before the
        // provider and screens exist; mkdirs does nothing when the folder is already there.
        Gallery.camera().mkdirs();
        for (String name : new String[]{"court.png", "net.png"}) {
            try (OutputStream out = new FileOutputStream(new File(Gallery.camera(), name))) {
                // Each file is a real 64 by 48 PNG, so it can be decoded; the quality value 100
                // has no effect for PNG.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Registers Gallery under the authority "media", which MediaStore's image URIs use, so the
        // picker's queries reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        FragmentActivity main = AppRun.main(R.id.rb_news);
        // The tap only records the composer's intent on the main activity's shadow.
        AppRun.fragment(main, NewExchangeFragment.class).getView().findViewById(R.id.ptoto).performClick();
        Intent compose = shadowOf(main).getNextStartedActivity();
        assertEquals(PostActivity0608.class.getName(), compose.getComponent().getClassName());
        // Building from the captured intent gives the composer the same extras as in the app.
        // Keeping the controller lets the test pause and resume it around the picker.
        ActivityController<PostActivity0608> composer = Robolectric.buildActivity(PostActivity0608.class, compose).setup();
        final Activity post = composer.get();
        ((EditText) post.findViewById(R.id.et_content)).setText("New racket day");

        GridView photos = (GridView) post.findViewById(R.id.gridview);
        photos.performItemClick(null, 0, 0); // the "+" cell
        // The composer is paused while the picker is in front and resumed only after the picker
        // finishes, the same order as on a phone. The grid count is therefore checked after
        // resume.
        composer.pause();
        // openNext opens the ImageChooseActivity that the "+" tap started from the composer.
        final Activity picker = AppRun.openNext(post, ImageChooseActivity.class);
        GridView gallery = (GridView) picker.findViewById(R.id.gridview);
        // Cells 0 and 1 are the two written files, in the order listFiles gave them; which is
        // which is not relied on later.
        gallery.performItemClick(null, 0, 0);
        gallery.performItemClick(null, 1, 0);
        AppRun.tap(picker.findViewById(R.id.finish_btn));
        // Done must finish the picker within 2000 ms and, per the next line, return straight to
        // the composer.
        assertTrue(AppRun.until(() -> picker.isFinishing(), 2000));
        assertNull("Done opens another screen", shadowOf(picker).getNextStartedActivity());
        composer.resume();
        assertEquals(3, photos.getAdapter().getCount()); // two photos and the "+" cell

        // The composer finishing within 10000 ms is the sign that the upload of text and both
        // photos completed.
        post.findViewById(R.id.ib_right).performClick();
        assertTrue(AppRun.waitFor(() -> post.isFinishing(), 10000));
        // The trends fragment of the already open main screen is looked up again, and the new post
        // must be in its list.
        ListView list = (ListView) AppRun.fragment(main, NewExchange_Trends.class).getView().findViewById(R.id.exchange_trands_listView);
        assertNotNull("post not in the feed", AppRun.row(list, "New racket day"));
        // A fresh session for the signed-in account reads the feed straight from the backend.
        String feed = AppRun.call("SnsController/getPostListOfNew", "page=1", AppRun.session("ann@mail.example", "secret1"));
        assertTrue(feed, feed.contains("\"Content\":\"New racket day\""));
        // (?s) lets '.*' cross newlines. File must hold exactly two URLs, each ending in a
        // four-digit width and a height, e.g. ...width=0064&height=48.
        assertTrue(feed, feed.matches("(?s).*\"File\":\\[\"[^\"]+width=\\d{4}&height=\\d+\",\"[^\"]+width=\\d{4}&height=\\d+\"\\].*"));
    }

    @Test
    public void tappingAPhotoOfAPostOpensThatPhoto() throws Exception {
        String bob = AppRun.otherPhone("bob@mail.example", "secret2");
        // The post is created without files; its stored row gets the photo URLs directly on the
        // next lines.
        AppRun.call("SnsController/addPostMultiPhotoForAndroid", "subject=&content=Two+rackets&position=Oslo", bob);
        // The URLs carry width and height in the same form the upload produces, with the width
        // padded to four digits.
        String court = "http://appserv.example/upload/post/court.png?width=0064&height=48";
        String net = "http://appserv.example/upload/post/net.png?width=0064&height=48";
        // Only the row whose Content matches is changed; File becomes a two-item list in court,
        // net order.
        for (Map<String, Object> post : Rows.of(setup.backend, "posts")) {
            if ("Two rackets".equals(post.get("Content"))) post.put("File", new ArrayList<String>(Arrays.asList(court, net)));
        }

        FragmentActivity main = AppRun.main(R.id.rb_news);
        ListView list = (ListView) AppRun.fragment(main, NewExchange_Trends.class).getView().findViewById(R.id.exchange_trands_listView);
        View row = AppRun.row(list, "Two rackets");
        assertNotNull("post not in the feed", row);
        GridView photos = (GridView) row.findViewById(R.id.trands_photo);
        photos.performItemClick(null, 0, 0); // the grid draws last-first: cell 0 shows net, File[1]
        // nextStarted waits up to 2000 ms for the main screen to start an activity.
        Intent viewer = AppRun.nextStarted(main, 2000);
        assertEquals(CheckPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // Position 1 is the index into File, so the viewer opens net, the cell that was tapped.
        assertEquals(1, viewer.getIntExtra("position", -1));
    }

    /** The phone's gallery as MediaStore answers it: the pictures in DCIM/Camera, no thumbnails. */
    public static class Gallery extends ContentProvider {
        /**
         * The public DCIM/Camera folder: the photo test writes its files here and query lists it.
         */
        static File camera() {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The cursor takes the caller's projection; add by column name fills only the columns
            // asked for and skips the rest.
            MatrixCursor c = new MatrixCursor(columns);
            File[] pictures = uri.getPath().endsWith("/media") ? camera().listFiles() : new File[0];
            for (int i = 0; i < pictures.length; i++) {
                // Ids start at 1 and DATE_ADDED is the index, so later files count as newer; every
                // picture is in bucket 1, named Camera.
                c.newRow().add(MediaStore.Images.Media._ID, i + 1).add(MediaStore.Images.Media.BUCKET_ID, 1)
                        .add(MediaStore.Images.Media.DATA, pictures[i].getPath()).add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera")
                        .add(MediaStore.Images.Media.DATE_ADDED, i);
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // True marks the provider as loaded; it has no state to set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The picker only reads, so insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
