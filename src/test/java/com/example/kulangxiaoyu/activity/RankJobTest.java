/*
 * Uploads one day's play for ann and one for bob through the backend, then opens the rankings
 * tab's play-time page while ann is signed in. The first test checks both ranks and hours, taps a
 * like on bob's row by screen position, and confirms the count on the screen and on the backend.
 * The second checks that the period popup switches the board to all-time totals. timePage and
 * upload are static, so ProfileJobTest reuses them.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.fragment.RankFragment20160425;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rankings tab: the backend ranks the uploads of two accounts; the play-time page shows
 * the signed-in user's own place and the other user above, and a like tapped on that row on the
 * screen (the board lies over its loading panel) is counted;
 * the period popup switches the board to the all-time totals.
 */
@RunWith(RobolectricTestRunner.class)
public class RankJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    /**
     * Sessions for each user, used to upload data and query the backend as them.
     */
    private String ann;
    private String bob;

    @Before
    public void setUp() throws Exception {
        ann = AppRun.otherPhone("ann@mail.example", "secret1");
        bob = AppRun.otherPhone("bob@mail.example", "secret2");
        AppRun.signIn("ann@mail.example", "secret1");
    }

    @Test
    public void playTimeBoardRanksBothUsersAndCountsALike() throws Exception {
        // 5400 s is 1.5 h and 9000 s is 2.5 h, so bob ranks first and ann second, matching the "2"
        // and "1.5" in the header.
        upload(ann, 0, 5400);
        upload(bob, 0, 9000);
        View header = timePage();
        ListView list = (ListView) header.findViewById(R.id.viewpager_athletic_listview);
        assertEquals("2", ((TextView) header.findViewById(R.id.athletic_lv_head_tv_ranking)).getText().toString());
        assertEquals("1.5", ((TextView) header.findViewById(R.id.athletic_lv_head_tv_calori)).getText().toString());
        View first = AppRun.row(list, "bob");
        assertNotNull(first);
        assertEquals("2.5", ((TextView) first.findViewById(R.id.item_athletic_tv_calori)).getText().toString());

        // The guide overlay is tapped away first so that the later screen tap reaches the row.
        AppRun.tap(list.getRootView().findViewById(R.id.ll_introduce)); // the first-start guide, tapped away
        // tapScreen taps at the button's place on screen, so the tap has to pass whatever lies on
        // top of the row.
        AppRun.tapScreen(first.findViewById(R.id.tv_zan));
        // The row is found again because the list may rebind its views after the like.
        first = AppRun.row(list, "bob");
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_zan_text)).getText().toString());
        // Bob's own "my" entry, read through his session, must show Likes "1".
        assertTrue(AppRun.waitFor(() -> AppRun.call("SportController/getRankByType", "type=2&class=0&page=0", bob)
                .matches("(?s).*\"my\":\\{.*\"Likes\":\"1\".*"), 5000));
    }

    @Test
    public void periodPopupSwitchesToAllTimeTotals() throws Exception {
        // Ann has 1 h today and bob 10.5 h sixty days back. The default period ranks ann first,
        // and all-time puts bob's 10.5 above her, so she drops to 2.
        upload(ann, 0, 3600);
        upload(bob, -60, 37800);
        View header = timePage();
        ListView list = (ListView) header.findViewById(R.id.viewpager_athletic_listview);
        TextView myRank = (TextView) header.findViewById(R.id.athletic_lv_head_tv_ranking);
        assertEquals("1", myRank.getText().toString());

        FragmentActivity main = (FragmentActivity) list.getContext();
        RankFragment20160425 rank = AppRun.fragment(main, RankFragment20160425.class);
        rank.getView().findViewById(R.id.datetochance).performClick();
        AppRun.idle(200);
        // datePopup is a private field, so it is read through reflection.
        android.widget.PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(rank, "datePopup");
        popup.getContentView().findViewById(R.id.totle).performClick();
        assertTrue(AppRun.until(() -> "2".equals(myRank.getText().toString()), 5000));
        assertNotNull(AppRun.row(list, "10.5"));
    }

    /** The rankings tab, swiped to its play-time page: that page. */
    static View timePage() throws Exception {
        // Opens the main screen on its rankings tab.
        FragmentActivity main = AppRun.main(R.id.rb_achieve);
        View root = AppRun.fragment(main, RankFragment20160425.class).getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.rank_viewpager);
        pager.setCurrentItem(2, false); // at once: a smooth scroll moves only as frames are drawn
        AppRun.idle(1500);
        // Pager children need not follow item order, so the page is identified by its adapter
        // type, RankLikeAdapter.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ListView list = (ListView) page.findViewById(R.id.viewpager_athletic_listview);
            // The cast is needed because the list has a header, so its adapter is a
            // HeaderViewListAdapter wrapping the real one.
            if (list.getAdapter() != null && ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
                    instanceof unnamed.RankLikeAdapter) {
                return page;
            }
        }
        throw new AssertionError("no play-time page");
    }

    /** One day's total as another phone uploads it: the day daysBack from today, seconds played. */
    static void upload(String session, int daysBack, int seconds) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysBack);
        // The date is formatted as yyyy-MM-dd in the default time zone, after the day offset is
        // applied.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // The six stroke counts add up to 100, the same as TotalTimes, and the duration is the
        // only value that varies.
        String json = "[{\"date\":\"" + date + "\",\"data\":{\"SportDate\":\"" + date + "\",\"SportDuration\":\"" + seconds
                + "\",\"TotalTimes\":\"100\",\"CarolineTotal\":\"50\",\"MaxSpeed\":\"0\",\"SmashSpeed\":\"0\",\"SportTypeAmount\":{\"HighFarTimes\":\"20\","
                + "\"SmashTimes\":\"20\",\"DriveTimes\":\"20\",\"CutTimes\":\"20\",\"PickTimes\":\"10\",\"ParryTimes\":\"10\"}}}]";
        // The JSON is URL-encoded because it is sent as a form value.
        AppRun.call("SportController/addSportRecordDailyTotal", "DailyTotal=" + URLEncoder.encode(json, "UTF-8"), session);
    }
}
