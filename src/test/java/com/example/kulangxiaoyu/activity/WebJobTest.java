/*
 * Tests in-app web pages under Robolectric, each run starting from an account registered and
 * signed in before the test. The first test follows the personal tab's buy link into WebActivity
 * and checks that the loaded URL has the uid and id session cookies in CookieManager. The second
 * clicks a pushed notification while the app is not in front, follows the relaunch to
 * DataWebActivity and checks the invite code on the page. It then calls the page's JavaScript
 * bridge. session reads the HTTP client's cookies, and page fetches a URL with the web view's
 * cookies, so the two can be compared.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.coollang.Russia.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import standin.backend.Rows;
import unnamed.ProtocolUtils;

/**
 * In-app web pages (with the shop's web exits): the "me" tab's shop link opens WebActivity on the
 * backend's page with the session cookies handed to the web view; a pushed invite page opens
 * DataWebActivity, whose page button for orders leads to the order records.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        // The sensor address only completes the account; these tests use no sensor.
        AppRun.account("joe@mail.example", "secret1", "C4:BE:84:00:00:01");
        AppRun.signIn("joe@mail.example", "secret1");
    }

    private static String session(String name) {
        // The first cookie with a matching name wins. It is returned as "name=value", the form
        // CookieManager's cookie string holds, so contains can match it.
        for (Cookie c : ProtocolUtils.cookieStore.getCookies()) {
            if (c.getName().equals(name)) {
                return name + "=" + c.getValue();
            }
        }
        // An absent cookie fails the test with its name rather than returning null.
        throw new AssertionError("no cookie " + name);
    }

    /** The page as the web view asks for it, with the cookies its cookie manager holds for the URL. */
    private static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends exactly the cookies the web view would send. The page therefore sees the session
        // only if it was handed to CookieManager.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void shopLinkOpensTheBackendPageWithTheSession() throws Exception {
        MainActivity main = AppRun.main();
        main.findViewById(R.id.rb_personal).performClick();
        AppRun.idle(500);
        main.findViewById(R.id.frag_personal_tv_buy_xiaoyu).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        Activity web = AppRun.open(next);
        String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals("https://appserv.sportsapp.example/WebViewController/inviteCodeJD", url);
        String cookies = CookieManager.getInstance().getCookie(url);
        // The cookie string is the assertion message, so a failure shows what was actually stored.
        assertTrue(cookies, cookies.contains(session("uid")) && cookies.contains(session("id")));
        // Checks that an HTML page body came back for the cookies sent.
        assertTrue(page(url).contains("<html"));
    }

    @Test
    public void pushedInvitePageCarriesTheSessionAndItsOrdersButtonOpensTheRecords() throws Exception {
        // The notification's custom JSON carries the page address in its value field.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).clickNotification(new UMessage("Invite", "Invite a friend",
                "{\"type\":\"1\",\"value\":\"http://appserv.vendor.example/InviteController/showInvitePage\"}"));
        // Not in front: the app is relaunched and the main screen it reaches opens the page.
        assertEquals(WelcomActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
        // The next activity started from the relaunched main screen must be the page the
        // notification asked for.
        MainActivity relaunched = AppRun.main();
        Intent next = shadowOf(relaunched).getNextStartedActivity();
        assertEquals(DataWebActivity.class.getName(), next.getComponent().getClassName());
        Activity web = AppRun.open(next);
        WebView view = (WebView) web.findViewById(R.id.web);
        String url = shadowOf(view).getLastLoadedUrl();
        String shown = page(url);
        // The expected code is "K" followed by the ID of the first row of the users table.
        assertTrue(shown, shown.contains("Invite code: <b>K" + Rows.of(setup.backend, "users").get(0).get("ID") + "</b>"));

        // The bridge is looked up by its registered name and its method is invoked by reflection.
        // The order button must finish the web activity and lead to ExchangeRecordActivity.
        Object bridge = shadowOf(view).getJavascriptInterface("JavaScriptInterface");
        bridge.getClass().getMethod("jumpClientOrder").invoke(bridge);
        assertTrue(web.isFinishing());
        // Idling before the check also counts a records screen whose start is posted for later.
        AppRun.idle(100);
        assertEquals(ExchangeRecordActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
