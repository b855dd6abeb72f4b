package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Rows;

/**
 * Sweat points (J26, J27): the daily check-in earns points and shows on the task list; a prize
 * picked on "my sweat" is exchanged with a delivery address and shows in the order records; the
 * backend's refusals (a second check-in, too little sweat) reach the user.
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

    private static Activity next(Activity from) throws Exception {
        AppRun.idle(200);
        return AppRun.open(shadowOf(from).getNextStartedActivity());
    }

    private static void confirmDialog() throws Exception {
        AppRun.idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(1000);
    }

    @Test
    public void dailyCheckInEarnsSweatShownOnTheTasks() throws Exception {
        Activity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.activity_sign_btn_sign).performClick();
        AppRun.idle(1500);
        assertEquals(sign.getString(R.string.qiandao1), ShadowToast.getTextOfLatestToast());

        Activity mine = Robolectric.buildActivity(MySweatActivity.class).setup().get();
        AppRun.idle(1500);
        assertEquals(1, Rows.of(setup.backend, "ledger").stream().filter(r -> "SignIn".equals(r.get("Task"))).count());
        mine.findViewById(R.id.ll_getsweat).performClick();
        Activity tasks = next(mine);
        assertEquals(SweatTaskActivity.class, tasks.getClass());
        AppRun.idle(1500);
        String shown = AppRun.texts(tasks);
        assertTrue(shown, shown.contains(tasks.getString(R.string.sweat_task)) && shown.contains("[1/1]"));
    }

    @Test
    public void secondCheckInTheSameDayIsRefused() throws Exception {
        Activity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.activity_sign_btn_sign).performClick();
        AppRun.idle(1500);
        sign.findViewById(R.id.activity_sign_btn_sign).performClick();
        AppRun.idle(1500);
        assertEquals(sign.getString(R.string.qiandao2), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Rows.of(setup.backend, "ledger").stream().filter(r -> "SignIn".equals(r.get("Task"))).count());
    }

    private static void fillAddress(Activity exchange) {
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_name)).setText("Tom Reed");
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_number)).setText("5550100");
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_province)).setText("North");
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_city)).setText("Riverton");
        ((EditText) exchange.findViewById(R.id.activity_first_exchange_et_address)).setText("1 Court Lane");
        exchange.findViewById(R.id.activity_first_exchange_btn_save).performClick();
    }

    @Test
    public void prizeExchangedWithAnAddressShowsInTheOrderRecords() throws Exception {
        Activity mine = Robolectric.buildActivity(MySweatActivity.class).setup().get();
        AppRun.idle(1500);
        GridView grid = (GridView) mine.findViewById(R.id.mysweat_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity award = next(mine);
        assertEquals(AwardActivity.class, award.getClass());
        award.findViewById(R.id.activity_award_btn_exchange).performClick();
        Activity exchange = next(award);
        AppRun.idle(1500);
        fillAddress(exchange);
        AppRun.idle(1500);
        exchange.findViewById(R.id.activity_first_exchange_btn_submit).performClick();
        confirmDialog();
        assertEquals(exchange.getString(R.string.remain) + "10" + exchange.getString(R.string.sweat),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        List<Map<String, Object>> orders = Rows.of(setup.backend, "orders");
        assertEquals(1, orders.size());
        assertEquals("901", orders.get(0).get("PrizeID"));
        Map<String, Object> address = Rows.of(setup.backend, "addresses").get(0);
        assertEquals("Tom Reed", address.get("Name"));
        assertTrue(String.valueOf(address.get("Address")).endsWith("Riverton" + exchange.getString(R.string.shi) + "1 Court Lane"));

        mine.findViewById(R.id.ll_exchange_record).performClick();
        Activity records = next(mine);
        assertEquals(ExchangeRecordActivity.class, records.getClass());
        AppRun.idle(1500);
        assertTrue(AppRun.texts(records), AppRun.texts(records).contains("Shuttlecocks (tube of 12)"));
    }

    @Test
    public void exchangeIsRefusedWhenSweatIsShort() throws Exception {
        FirstExchangeActivity.start(RuntimeEnvironment.getApplication(), "200", "http://appserv.example/images/prize.png",
                "Racket string set", "120", "903");
        Activity exchange = AppRun.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppRun.idle(1500);
        fillAddress(exchange);
        AppRun.idle(1500);
        exchange.findViewById(R.id.activity_first_exchange_btn_submit).performClick();
        confirmDialog();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().toLowerCase().contains("sweat"));
        assertEquals(0, Rows.of(setup.backend, "orders").size());
    }
}
