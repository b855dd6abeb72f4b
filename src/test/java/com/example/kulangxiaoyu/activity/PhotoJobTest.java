/*
 * Builds the photo viewer's intent with three URLs and position 1, as a post detail would. It
 * checks that the page label and the pager both start on the tapped photo and that the label
 * follows a page change.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.coollang.Russia.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photo viewer, opened as a post's detail opens it on the tapped photo, shows its place
 * among the post's photos and follows the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {

    @Test
    public void viewerOpensOnTheTappedPhotoAndPages() throws Exception {
        AppRun.phone();
        // As TopicDetailActivity_New.showPhotos builds it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CheckPhotoActivity.class);
        // The flag is set because the detail screen sets it on this intent.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putStringArrayListExtra("urllist", new ArrayList<String>(Arrays.asList("http://appserv.example/upload/a.jpg",
                "http://appserv.example/upload/b.jpg", "http://appserv.example/upload/c.jpg")));
        // Position is zero-based, so 1 is the second of three photos and the label reads "2/3".
        i.putExtra("position", 1);
        Activity viewer = AppRun.open(i);
        TextView page = (TextView) viewer.findViewById(R.id.tv_page);
        assertEquals("2/3", page.getText().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Item 2 is the third photo. The label is read with no idling in between, so it has to
        // update as the page changes.
        pager.setCurrentItem(2);
        assertEquals("3/3", page.getText().toString());
    }
}
