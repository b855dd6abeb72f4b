/*
 * Static launch helpers that each build an explicit Intent for one screen, copy the caller's
 * arguments into string-keyed extras and start that screen; some of them then log a MobclickAgent
 * analytics event. The methods share no state. Their only contract is the extra keys, which the
 * receiving activity must read with the same spelling and case. The four helpers that take a View
 * launch through ActivityLauncher's reveal on API 21 and later and with a plain start below that,
 * then apply a fade with overridePendingTransition. Helpers that take a requestCode, and
 * startRealtimeChild1, start for a result, so the caller's onActivityResult must check that code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.CheckPhotoActivity;
import com.example.kulangxiaoyu.activity.ExchangeRecordActivity;
import com.example.kulangxiaoyu.activity.InformActivity;
import com.example.kulangxiaoyu.activity.MyUnity;
import com.example.kulangxiaoyu.activity.PersonaldataActivity;
import com.example.kulangxiaoyu.activity.SettingActivity2;
import com.example.kulangxiaoyu.activity.Task_New_Activity;
import com.example.kulangxiaoyu.activity.newactivity.ActionSettingActivity;
import com.example.kulangxiaoyu.activity.newactivity.AwardActivity;
import com.example.kulangxiaoyu.activity.newactivity.BatUnEnoughActivity;
import com.example.kulangxiaoyu.activity.newactivity.ClassDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.ContuineToTrainActivity;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.activity.newactivity.RealTimeActivity_20160801;
import com.example.kulangxiaoyu.activity.newactivity.RealmTimeActivityFromChild1;
import com.example.kulangxiaoyu.activity.newactivity.Realtime_child1Activity;
import com.example.kulangxiaoyu.activity.newactivity.Realtime_child4Activity;
import com.example.kulangxiaoyu.activity.newactivity.SweatExchangeActivity;
import com.example.kulangxiaoyu.activity.newactivity.SweatTaskActivity;
import com.example.kulangxiaoyu.activity.newactivity.ToDisplayTrainReportActivity;
import com.example.kulangxiaoyu.activity.newactivity.TrainReportDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityNavigator {

    /**
     * Opens the photo viewer at index position within urllist. context may be any Context rather
     * than an Activity.
     */
    public static void startCheckPhoto(int position, ArrayList<String> urllist, Context context) {
        Intent intent = new Intent(context, CheckPhotoActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context. setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("urllist", urllist);
        intent.putExtra("position", position);
        intent.putExtras(new Bundle());
        context.startActivity(intent);
    }

    /**
     * 设置动作
     */
    public static void startActionSetting(Activity activity) {
        Intent intent = new Intent(activity, ActionSettingActivity.class);
        activity.startActivity(intent);
        // The event is logged right after startActivity returns. The launch itself is
        // asynchronous, so the event is recorded before the new screen is shown.
        MobclickAgent.onEvent(activity, "TrainSetting");
    }

    /**
     * The screen's reply reaches the caller's onActivityResult tagged with requestCode.
     */
    public static void startPersonalData(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PersonaldataActivity.class);
        activity.startActivityForResult(intent, requestCode);
        MobclickAgent.onEvent(activity, "PersonalData");
    }

    /**
     * Primitive extras keep their Java types: times is a long, and batNum and target are ints. The
     * receiver must read them with getLongExtra and getIntExtra, not as strings.
     */
    public static void startTrainReportDetail(Activity activity, long times, int batNum, int target, String type, String typeID,
                                              String classID, String planID, String HistoryID, String location) {
        Intent intent = new Intent(activity, TrainReportDetailActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("times", times);
        intent.putExtra("batNum", batNum);
        intent.putExtra("target", target);
        intent.putExtra("type", type);
        intent.putExtra("typeID", typeID);
        intent.putExtra("HistoryID", HistoryID);
        intent.putExtra("classID", classID);
        intent.putExtra("planID", planID);
        activity.startActivity(intent);
        MobclickAgent.onEvent(activity, "TrainReportDetail");
    }

    /**
     * Uses the same keys as startTrainReportDetail and adds trainDate, maxSpeed and batTableList,
     * but sends no location and logs no analytics event. The key here is lower-case batTableList,
     * while startRealtimeSportWithHistory uses BatTableList.
     */
    public static void startToDisplayTrainReport(Activity activity, long times, int batNum, int target, String type, String typeID, String classID, String planID, String HistoryID, String trainDate, String maxSpeed, String BatTableList) {
        Intent intent = new Intent(activity, ToDisplayTrainReportActivity.class);
        intent.putExtra("times", times);
        intent.putExtra("batNum", batNum);
        intent.putExtra("target", target);
        intent.putExtra("type", type);
        intent.putExtra("typeID", typeID);
        intent.putExtra("HistoryID", HistoryID);
        intent.putExtra("classID", classID);
        intent.putExtra("planID", planID);
        intent.putExtra("trainDate",trainDate);
        intent.putExtra("maxSpeed",maxSpeed);
        intent.putExtra("batTableList", BatTableList);
        activity.startActivity(intent);
    }

    //打开动作详情
    public static void startClassDetail(Activity activity, View view, String ID, String TrainID) {
        // ISDOWNLOAD is always true and the extra named train always holds the string train. Only
        // ID and TrainID vary from call to call.
        Intent classD = new Intent(activity, ClassDetailActivity.class);
        classD.putExtra("ISDOWNLOAD", true);
        classD.putExtra("ID", ID);
        classD.putExtra("TrainID", TrainID);
        classD.putExtra("train", "train");
        // On API 21 and later the launch goes through ActivityLauncher.startActivityWithReveal
        // with view and the black_san colour. On older devices view is not used at all.
        if (ProtocolUtils.getSdkVersion() >= 21) {
            ActivityLauncher.startActivityWithReveal(activity, classD, view, R.color.black_san);
        } else {
            activity.startActivity(classD);
        }
        // Runs after either branch. It has to follow the start call directly so that the fade
        // replaces the default transition of that launch.
        activity.overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
        MobclickAgent.onEvent(activity, "RealtimeDongZuo");
    }



    /**
     * Opens the statistics view for the session named by the four IDs, with the same
     * reveal-or-plain launch and fade as startClassDetail.
     */
    public static void startRealtimeStatistics(Activity activity, View view, String typeID, String planID, String classID, String HistoryID) {
        Intent realtime_Sta = new Intent(activity, Realtime_child4Activity.class);
        realtime_Sta.putExtra("typeID", typeID);
        realtime_Sta.putExtra("planID", planID);
        realtime_Sta.putExtra("classID", classID);
        realtime_Sta.putExtra("HistoryID", HistoryID);
        if (ProtocolUtils.getSdkVersion() >= 21) {
            ActivityLauncher.startActivityWithReveal(activity, realtime_Sta, view, R.color.black_san);
        } else {
            activity.startActivity(realtime_Sta);
        }
        activity.overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
        MobclickAgent.onEvent(activity, "RealtimeStatistics");

    }

    /**
     * Same as startRealtimeStatistics, except that it opens the bat view and also passes type.
     */
    public static void startRealtimeBat(Activity activity, View view, String typeID, String planID, String classID, String type, String HistoryID) {
        Intent realtime = new Intent(activity, Realtime_child1Activity.class);
        realtime.putExtra("typeID", typeID);
        realtime.putExtra("planID", planID);
        realtime.putExtra("classID", classID);
        realtime.putExtra("type", type);
        realtime.putExtra("HistoryID", HistoryID);

        if (ProtocolUtils.getSdkVersion() >= 21) {
            ActivityLauncher.startActivityWithReveal(activity, realtime, view, R.color.black_san);
        } else {
            activity.startActivity(realtime);
        }
        activity.overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);

        MobclickAgent.onEvent(activity, "RealtimeBat");


    }

    /**
     * isRealtime is always true, and the connection state is passed under isConnect. No analytics
     * event is sent.
     */
    public static void startMyUnity(final Activity activity, View view, String typeID, final String planID, final String classID, final String type, final String historyId, boolean isDeviceConnected) {
        Intent unityIntent = new Intent(activity, MyUnity.class);
        unityIntent.putExtra("isRealtime", true);
        unityIntent.putExtra("typeID", typeID);
        unityIntent.putExtra("planID", planID);
        unityIntent.putExtra("classID", classID);
        unityIntent.putExtra("HistoryID", historyId);
        unityIntent.putExtra("type", type);
        unityIntent.putExtra("isConnect", isDeviceConnected);
        // With SINGLE_TOP, if MyUnity is already at the top of the back stack, that instance
        // receives this intent through onNewIntent instead of a new instance being created.
        unityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (ProtocolUtils.getSdkVersion() >= 21) {
            ActivityLauncher.startActivityWithReveal(activity, unityIntent, view, R.color.black_san);
        } else {
            activity.startActivity(unityIntent);
        }
        activity.overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
    }

    public static void startSweatExchange(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, SweatExchangeActivity.class);
        // The two colours are fixed hex strings for the receiver to parse. Only url varies.
        intent.putExtra("navColor", "#031b20");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void startPostActivity(Activity activity, String postUrl, int requestCode) {
        Intent intent = new Intent(activity, PostActivity0608.class);
        intent.putExtra("url", postUrl);
        // CANSHARE is always false here. The result returns to the caller's onActivityResult under
        // requestCode.
        intent.putExtra("CANSHARE", false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts a fresh real-time session. The key names differ from the other helpers: typeID goes
     * under TypeID, HistoryID under trainID and finishedBat under finishedAmount.
     */
    public static void startRealtimeSport(Activity activity, String type, int target, int finishedBat, String typeID, String planID, String classID, String name, String HistoryID) {

        Intent i3 = new Intent(activity, RealTimeActivity_20160801.class);
        i3.putExtra("type", type);
        i3.putExtra("TypeID",typeID);
        i3.putExtra("target",target);
        i3.putExtra("planID",planID);
        i3.putExtra("classID",classID);
        i3.putExtra("trainID",HistoryID);
        i3.putExtra("name",name);
        i3.putExtra("finishedAmount",finishedBat);
        activity.startActivity(i3);
        MobclickAgent.onEvent(activity, "SportRT");

    }

    /**
     * Resumes a session with its stored data. It works like startRealtimeSport but adds
     * BatTableList and startTime, and it sends the history id under HistoryID instead of trainID.
     */
    public static void startRealtimeSportWithHistory(Activity activity, String type, int target, int finishedBat, String typeID, String planID, String classID,String batTableList,String startTime,String HID,String name) {

        Intent i3 = new Intent(activity, RealTimeActivity_20160801.class);
        i3.putExtra("type",type);
        i3.putExtra("TypeID", typeID);
        i3.putExtra("target", target);
        i3.putExtra("planID", planID);
        i3.putExtra("classID", classID);
        i3.putExtra("name", name);
        i3.putExtra("BatTableList",batTableList);
        i3.putExtra("startTime",startTime);
        i3.putExtra("finishedAmount", finishedBat);
        i3.putExtra("HistoryID", HID);
        activity.startActivity(i3);
        MobclickAgent.onEvent(activity, "SportRT");

    }



    /**
     * FragmentActivity is an Activity subclass. sid is passed under the key ID.
     */
    public static void startPersonalMain(FragmentActivity activity, String sid) {
        Intent intent = new Intent(activity, PersonmainActiviity1.class);
        intent.putExtra("ID", sid);
        activity.startActivity(intent);
    }

    public static void startExchangeRecord(Activity activity) {
        Intent intent = new Intent(activity, ExchangeRecordActivity.class);
        activity.startActivity(intent);
        MobclickAgent.onEvent(activity, "ExchangeRecord");
    }

    public static void startSetting(Activity activity,int requestCode) {
        Intent intent = new Intent(activity, SettingActivity2.class);
        activity.startActivityForResult(intent,requestCode);
        MobclickAgent.onEvent(activity, "Setting");

    }

    /**
     * The request code is fixed at 104, so the caller must check for 104 in onActivityResult.
     */
    public static void startRealtimeChild1(Activity activity) {
        Intent intent = new Intent(activity, RealmTimeActivityFromChild1.class);
        activity.startActivityForResult(intent,104);
    }

    /**
     * i is passed under the key position.
     */
    public static void startAward(Activity activity, int i) {
        Intent intent = new Intent(activity, AwardActivity.class);
        intent.putExtra("position", i);
        activity.startActivity(intent);
    }

    /**
     * This helper and the five after it start their screen with no extras, no result and no
     * analytics event.
     */
    public static void startInform(Activity activity) {
        activity.startActivity(new Intent(activity, InformActivity.class));
    }

    public static void startTaskNew(Activity activity) {
        activity.startActivity(new Intent(activity, Task_New_Activity.class));
    }

    public static void startSweatTask(Activity activity) {
        activity.startActivity(new Intent(activity, SweatTaskActivity.class));
    }

    public static void startDeviceController(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceCotroller20160729.class));
    }

    public static void startBatUnEnough(Activity activity) {
        activity.startActivity(new Intent(activity, BatUnEnoughActivity.class));
    }

    public static void startContinueToTrain(Activity activity) {
        activity.startActivity(new Intent(activity, ContuineToTrainActivity.class));
    }
}
