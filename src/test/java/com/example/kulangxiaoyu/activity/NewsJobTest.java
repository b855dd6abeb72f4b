/*
 * Signs in, opens the main screen's news tab and waits for the banner pager to get an adapter. It
 * then builds the first banner page by hand, taps its image and follows the started news screen to
 * its WebView's loaded address. Finally it fetches that address with java.net.URL, so the check
 * covers the served article and not only the link.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.coollang.Russia.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The community tab's banner (isChinaLocale false: the pushed page) comes from the backend;
 * tapping it opens the news screen on the banner's article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        AppRun.account("nia@mail.example", "secret4", "C4:BE:84:00:00:01");
        // Only a signed-in user's main screen is used here.
        AppRun.signIn("nia@mail.example", "secret4");
    }

    @Test
    public void bannerOpensItsArticle() throws Exception {
        final MainActivity main = AppRun.main();
        main.findViewById(R.id.rb_news).performClick();
        // The one-element array lets the lambda store the pager it finds, because a lambda cannot
        // assign a local variable.
        final ViewPager[] banner = new ViewPager[1];
        // The pager and its adapter appear only after the tab's data arrives, hence the wait of up
        // to 10000 ms.
        assertTrue(AppRun.until(() -> {
            banner[0] = (ViewPager) main.findViewById(R.id.vedio_view);
            return banner[0] != null && banner[0].getAdapter() != null;
        }, 10000));
        // The post list's header is not attached to a window here, so the pager makes its page as it would on screen.
        View page = (View) banner[0].getAdapter().instantiateItem(banner[0], 0);
        View image = page.findViewById(R.id.adv);
        image.performClick();
        // Robolectric records the started intent without launching it; AppRun.open then builds the
        // screen from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(newsShareActivity.class.getName(), next.getComponent().getClassName());
        Activity news = AppRun.open(next);
        String url = shadowOf((WebView) news.findViewById(R.id.web)).getLastLoadedUrl();
        // The full address is checked, including the article id that came from the banner data.
        assertEquals("http://appserv.example/NewsController/shareNews/104", url);
        try (InputStream in = new URL(url).openStream()) {
            String article = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(article, article.contains("Warm up before you play"));
        }
    }
}
