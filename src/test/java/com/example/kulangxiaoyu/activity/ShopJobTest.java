/*
 * Exercises sweat points from the personal tab, where setUp signs in an account before each test.
 * sweatPage opens MySweatActivity, and the tests move through its screens with next, openNext and
 * confirmDialog. Check-in is done twice but must add only one SignIn ledger row. Exchange refuses
 * a dear prize and records an order and address for an affordable one. A saved address must read
 * back on the next exchange form.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AwardActivity;
import com.example.kulangxiaoyu.activity.newactivity.MySweatActivity;
import com.example.kulangxiaoyu.activity.newactivity.SweatTaskActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Rows;

/**
 * Sweat points, from the "me" tab's sweat count: the daily check-in, reached from the
 * task list, earns points once a day and shows on the tasks; a prize picked on "my sweat" is
 * exchanged with a delivery address and shows in the order records, one dearer than the sweat held
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        AppRun.account("tom@mail.example", "secret1", "C4:BE:84:00:00:01");
        AppRun.signIn("tom@mail.example", "secret1");
    }

    /**
     * Idles 200, then opens whatever the given activity started last, without checking its class.
     */
    private static Activity next(Activity from) throws Exception {
        AppRun.idle(200);
        return AppRun.open(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Clicks the positive button of the newest AlertDialog, then idles 1000 for what it triggers.
     */
    private static void confirmDialog() throws Exception {
        AppRun.idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(1000);
    }

    /** The "me" tab's sweat count opens the sweat page, prizes loaded. */
    private static Activity sweatPage() throws Exception {
        // Main is opened on the personal tab, and its sweat count must start MySweatActivity; the
        // 1500 idle lets prizes load.
        FragmentActivity main = AppRun.main(R.id.rb_personal);
        AppRun.tap(main.findViewById(R.id.frag_personal_tv_sweattime));
        Activity mine = AppRun.openNext(main, MySweatActivity.class);
        AppRun.idle(1500);
        return mine;
    }

    @Test
    public void dailyCheckInFromTheTasksEarnsSweatOnceADay() throws Exception {
        Activity mine = sweatPage();
        AppRun.tap(mine.findViewById(R.id.ll_getsweat));
        Activity tasks = AppRun.openNext(mine, SweatTaskActivity.class);
        AppRun.tap(tasks.findViewById(R.id.blv_task1));
        Activity sign = AppRun.openNext(tasks, SignActivity.class);
        AppRun.tap(sign.findViewById(R.id.activity_sign_btn_sign));
        AppRun.idle(1500);
        assertEquals(sign.getString(R.string.qiandao1), ShadowToast.getTextOfLatestToast());
        AppRun.tap(sign.findViewById(R.id.activity_sign_btn_sign));
        AppRun.idle(1500);
        // A second check-in the same day gets qiandao2, and the ledger count below shows it earned
        // nothing.
        assertEquals(sign.getString(R.string.qiandao2), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Rows.of(setup.backend, "ledger").stream().filter(r -> "SignIn".equals(r.get("Task"))).count());

        // The task list is reopened so it reloads and shows task1 as 1/1.
        AppRun.tap(mine.findViewById(R.id.ll_getsweat));
        tasks = AppRun.openNext(mine, SweatTaskActivity.class);
        AppRun.idle(1500);
        String shown = AppRun.texts(tasks);
        assertTrue(shown, shown.contains("[" + tasks.getString(R.string.task1) + "] [1/1]"));
    }

    /**
     * Fills every field of the exchange form and saves; only the province varies between callers.
     */
    private static void fillAddress(Activity exchange, String province) {
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_name)).setText("Tom Reed");
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_number)).setText("5550100");
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_province)).setText(province);
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_city)).setText("Riverton");
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_address)).setText("1 Court Lane");
        exchange.findViewById(R.id.activity_first_exchange_btn_save).performClick();
    }

    @Test
    public void prizeExchangedWithAnAddressShowsInTheOrderRecords() throws Exception {
        Activity mine = sweatPage();
        GridView grid = (GridView) mine.findViewById(R.id.mysweat_gridview);
        // Item 2 costs more than the sweat held, so exchange must toast the shortfall with 70
        // between the two strings and start nothing.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Activity dear = next(mine);
        AppRun.tap(dear.findViewById(R.id.activity_award_btn_exchange));
        AppRun.idle(200);
        assertEquals(dear.getString(R.string.sweat_not_enough) + "70" + dear.getString(R.string.not_enough), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dear).getNextStartedActivity());
        // Item 0 is affordable and must open AwardActivity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity award = next(mine);
        assertEquals(AwardActivity.class, award.getClass());
        award.findViewById(R.id.activity_award_btn_exchange).performClick();
        Activity exchange = next(award);
        AppRun.idle(1500);
        fillAddress(exchange, "North");
        AppRun.idle(1500);
        exchange.findViewById(R.id.activity_first_exchange_btn_submit).performClick();
        // Submit asks for confirmation; after it, a newer dialog must say 10 sweat remains.
        confirmDialog();
        assertEquals(exchange.getString(R.string.remain) + "10" + exchange.getString(R.string.sweat),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        List<Map<String, Object>> orders = Rows.of(setup.backend, "orders");
        assertEquals(1, orders.size());
        // The order is stored with PrizeID "901".
        assertEquals("901", orders.get(0).get("PrizeID"));
        Map<String, Object> address = Rows.of(setup.backend, "addresses").get(0);
        assertEquals("Tom Reed", address.get("Name"));
        // Only the end of the address is compared: city, the shi string, then the street.
        assertTrue(String.valueOf(address.get("Address")).endsWith("Riverton" + exchange.getString(R.string.shi) + "1 Court Lane"));

        // The records screen must list the exchanged prize after it loads.
        mine.findViewById(R.id.ll_exchange_record).performClick();
        Activity records = next(mine);
        assertEquals(ExchangeRecordActivity.class, records.getClass());
        AppRun.idle(1500);
        assertTrue(AppRun.texts(records), AppRun.texts(records).contains("Shuttlecocks (tube of 12)"));
    }

    /** The form joins province and city with the words "Province" and "City"; a province named "Western Province" reads back whole. */
    @Test
    public void savedAddressInWesternProvinceShowsOnTheNextExchange() throws Exception {
        Activity mine = sweatPage();
        GridView grid = (GridView) mine.findViewById(R.id.mysweat_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity award = next(mine);
        award.findViewById(R.id.activity_award_btn_exchange).performClick();
        Activity exchange = next(award);
        AppRun.idle(1500);
        fillAddress(exchange, "Western Province");
        AppRun.idle(1500);
        // The back arrow leaves the saved form; the award screen opens a new form, which must load
        // the saved address.
        exchange.findViewById(R.id.ib_backarrow).performClick();
        award.findViewById(R.id.activity_award_btn_exchange).performClick();
        exchange = next(award);
        AppRun.idle(1500);
        // Every field is read from the newly opened form.
        assertEquals("Western Province", ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_province)).getText().toString());
        assertEquals("Riverton", ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_city)).getText().toString());
        assertEquals("1 Court Lane", ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_address)).getText().toString());
    }
}
