/*
 * Checks the live-stream list and the video screen. The list screen is built directly and given
 * time to load the Backend's streams. A replay tile's intent is then checked for its video address
 * and opened. A video screen built with no address must start finishing at once.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.MoreVedioActivity;
import com.example.kulangxiaoyu.activity.newactivity.VideoDemoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Videos and live streams: the live screen sorts the backend's streams into upcoming and
 * replays; a replay opens the video screen with its address; without an address that screen
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Test
    public void replayFromTheLiveListOpensTheVideo() throws Exception {
        Activity live = Robolectric.buildActivity(MoreVedioActivity.class).setup().get();
        AppRun.idle(1500);
        String shown = AppRun.texts(live);
        assertTrue(shown, shown.contains("Open final: men's singles") && shown.contains("Club night: doubles"));
        // A hidden live_now means none of the Backend's streams is currently shown as live.
        assertFalse(live.findViewById(R.id.live_now).isShown());
        GridView replays = (GridView) live.findViewById(R.id.gridview_return);
        // Two replays are expected in gridview_return, and position 0 is the one whose address is
        // checked.
        assertEquals(2, replays.getAdapter().getCount());
        replays.performItemClick(replays.getChildAt(0), 0, 0);
        Intent next = shadowOf(live).getNextStartedActivity();
        // The address travels in the VEDIOURL extra, the same key the video screen reads.
        assertEquals("http://appserv.example/video/live501.mp4", next.getStringExtra("VEDIOURL"));
        Activity video = AppRun.open(next);
        assertEquals(VideoDemoActivity.class, video.getClass());
        // Not finishing shows that the video screen accepted the address.
        assertFalse(video.isFinishing());
    }

    @Test
    public void videoScreenWithoutAnAddressCloses() throws Exception {
        Activity video = Robolectric.buildActivity(VideoDemoActivity.class).setup().get();
        // setup runs the whole create-to-resume sequence, so building the screen with no VEDIOURL
        // extra is enough for it to finish itself.
        assertTrue(video.isFinishing());
    }
}
