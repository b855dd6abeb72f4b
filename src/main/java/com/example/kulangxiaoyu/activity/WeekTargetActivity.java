/*
 * Lets the user view and set a weekly training target in hours. On creation the screen slides in,
 * shows today's date and fetches the saved target. The fetch callback caps the target at 10 hours,
 * caches it in preferences under "target_time", and animates the seek bar by posting one delayed
 * message per step to a Handler. Dragging the seek bar feeds both tip views, and the confirm
 * button posts the left tip's value to the server.
 */
package com.example.kulangxiaoyu.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.views.LeftTips;
import com.example.kulangxiaoyu.views.PopSeekBarView;
import com.example.kulangxiaoyu.views.RightTips;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.Logger;
import unnamed.MathUtils;
import unnamed.PrefsUtil;
import unnamed.SpeedListener;
import unnamed.StatusBarHelper;
import unnamed.TimeUtils;
import unnamed.ToastUtils;

@SuppressLint("HandlerLeak")
public class WeekTargetActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout rootLayout;
    private LeftTips leftTips;
    private PopSeekBarView seekBar;
    private RightTips rightTips;
    private TextView timeRangeView;
    private Button sureButton;
    private Context context;

    /**
     * Next Y step for the seek bar button. Each handler message uses it and then adds one, and
     * nothing resets it.
     */
    private int tickCount = 0;
    private float targetHours = 0;
    private boolean targetSet = false;
    private String targetDate;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            seekBar.setmCircleButtonY(tickCount++);
        }
    };

    private void startProgressAnimation(float duration) {
        rightTips.setSetting(true);
        leftTips.setSetted(false, duration);
        // Queues one message per whole step, 10 ms apart. A duration of 35 posts 35 messages at 0
        // to 340 ms, moving the button through 35 successive tickCount values.
        for (int i = 0; i < duration; i += 1) {
            handler.sendEmptyMessageDelayed(100, i * 10);
        }
    }

    private void playEntranceAnimation(View rootView) {
        // Keyframes move the view from its own height above its place, to 10 px below, to 30 px
        // above, and back to rest over 3 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", -rootView.getHeight(), 10, -30, 0);
        animator.setDuration(3000);
        animator.start();
    }

    /**
     * 显示日期
     */
    private void showCurrentDate() {
        String timeRang = TimeUtils.formatDate(TimeUtils.getDate(), "yyyy-MM-dd", "MM/dd");
        timeRangeView.setText(timeRang);
        loadTarget();
    }

    /**
     * 提交本周目标至服务器
     */
    private void submitTarget() {
        RequestParams params = new RequestParams();
        // The left tip's value is sent as the hour. The confirm handler calls this only when that
        // value is non-zero.
        params.addBodyParameter("hour", leftTips.getValue() + "");
        Logger.debug("goal", "hourleft.getValue()=" + leftTips.getValue());
        HttpHelper.postWithParams("https://appserv.example/UserConfigController/setWeekTarget", params, new HttpCallback() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResult(String result) {
                // On any result the event is counted, the sent value becomes the cached
                // "target_time", and the success toast is shown.
                MobclickAgent.onEvent(context, "WeekPlanCount");
                PrefsUtil.putString(context, "target_time", leftTips.getValue() + "");
                ToastUtils.show(context, R.string.set_week_target_sucess, 0);
            }
        });
    }

    private void loadTarget() {
        HttpHelper.post("https://appserv.example/UserConfigController/getWeekTarget", new HttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    String errDesc = mJsonObject.getString("errDesc");
                    // Any errDesc other than "[]" is parsed as an object for Duration and
                    // CreateTime. On "[]" or a parse error, targetHours and targetDate keep their
                    // earlier values.
                    if (!"[]".equals(errDesc)) {
                        JSONObject obj = new JSONObject(errDesc);
                        targetHours = Float.parseFloat(obj.getString("Duration"));

                        // Capped so the bar height below never passes 100; for example, 12 hours
                        // is shown as 10.
                        if (targetHours > 10) {
                            targetHours = 10;
                        }

                        String createDate = obj.getString("CreateTime");
                        // Only the date before the first space is kept, and
                        // TimeUtils.isCurrentWeek checks it.
                        String[] target_time = createDate.split(" ");
                        targetDate = target_time[0];
                        PrefsUtil.putString(getApplicationContext(), "target_time", targetHours + "");
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                /**刷新view*/
                if (targetDate != null && !"".equalsIgnoreCase(targetDate)) {
                    targetSet = TimeUtils.isCurrentWeek(targetDate);
                    LogUtils.w("====isSetted=====" + targetSet);
                }
                // When no target falls in the current week, the cached value is reset to 0.5, but
                // targetHours still holds any parsed Duration for the animation.
                if (!targetSet) {
                    PrefsUtil.putString(getApplicationContext(), "target_time", "0.5");
                }
                leftTips.setSelected(targetSet);
                // Hours become a 0–100 height. For example, 3.5 hours gives 3.5 / 10 = 0.35, then
                // 35, which startProgressAnimation uses as its step count.
                float currentHeight = MathUtils.roundFloat(targetHours / 10, 2).floatValue() * 100;
                startProgressAnimation(currentHeight);
            }
        });
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // Every seek bar move passes its progress and button Y to both tips so they follow the
        // drag.
        seekBar.setOnSeekListener(new SpeedListener() {
            @Override
            public void onProgress(float progress, int currentY) {
                rightTips.setCurrentHeight(progress, currentY);
                leftTips.setCurrentHeight(progress, currentY);
            }
        });
    }

    public void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        titleView = (TextView) findViewById(R.id.tv_head);
        titleView.setText(R.string.week_target);
        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        seekBar = (PopSeekBarView) findViewById(R.id.psk);
        leftTips = (LeftTips) findViewById(R.id.left);
        rightTips = (RightTips) findViewById(R.id.right);
        timeRangeView = (TextView) findViewById(R.id.activity_train_tv_time_range);
        sureButton = (Button) findViewById(R.id.activity_weektarget_btn_sure);
        playEntranceAnimation(rootLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.activity_weektarget_btn_sure:
                // A zero value is refused with a hint toast instead of being submitted.
                if (0 != leftTips.getValue()) {
                    submitTarget();
                } else {
                    ToastUtils.show(context, R.string.set_week_target_tip, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because toasts and the request callbacks use it.
        context = getApplicationContext();
        setContentView(R.layout.activity_week_target);
        StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
        // initViews must come first, because bindListeners and the target callback use the views
        // it looks up.
        initViews();
        bindListeners();

        showCurrentDate();
    }
}
