/*
 * Shows live swing statistics from a connected sensor and can announce each swing's speed aloud.
 * Packets arrive through onGattEvent and are posted to a Handler on the main thread, which checks
 * the header and checksum before passing them to handleSwingData. handleSwingData updates the
 * stroke counters, bar charts, three dials and two ratio dials. When sound is on, the speed
 * becomes a queue of raw-resource indices, and each MediaPlayer completion posts message 8 back to
 * the handler, which plays the next queued clip until the queue is spent and isIdle is restored.
 * onResume registers the activity as the GATT callback and sends a start packet, and onPause sends
 * a different packet when the activity is finishing.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.CircleProgress;
import com.example.kulangxiaoyu.views.CircleProgressPercent;
import com.example.kulangxiaoyu.views.RealChartView;
import com.example.kulangxiaoyu.views.TextViewAnim;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BleDeviceConnection;
import unnamed.ResourceUtils;
import unnamed.StoragePaths;
import unnamed.StatusBarHelper;
import unnamed.ProtocolUtils;

/**
 * Implements OnCompletionListener to chain sound clips, OnClickListener for the four buttons, and
 * GattEventCallback so onResume can register it with the app's dataSender.
 */
public class RealTimeActivity_20160425 extends Activity
        implements MediaPlayer.OnCompletionListener, View.OnClickListener, BleDeviceConnection.GattEventCallback {

    public ImageView centerImage;
    // 中间的动作图标
    private TextView typeText;
    // 实时类型的大文字说明
    private TextView swingTotalTimesText;
    // 底部的总挥拍数
    private TextView justText;
    // 正手 文字

    private TextView unjustText;
    // 反手文字
    private TextView upHandText, downHandText;
    // 持拍手文字说明

    private RealChartView liftChart, blockChart, killChart, clearChart, flatDriveChart, chopChart;
    // 各个动作的柱状图
    private CircleProgressPercent justProgress, handProgress;

    private CircleProgress strongProgress, speedProgress, degreeProgress;
    // 力量，速度，角度的圆形进度条
    private TextViewAnim strengthNum, speedNum, degreeNum;

    private Button unity3dRealButton, unity3dActionButton;
    private ImageButton backArrowButton, rightButton;

    /**
     * Raw ids for word-by-word announcements: indices 0–10 are R.raw.zero to R.raw.ten, 11 is
     * R.raw.hundred, 12 is R.raw.km and 13 is R.raw.shisu. The list is built only when
     * useNumberWordVoice is set.
     */
    private ArrayList<Integer> numberSoundIds;
    /**
     * Raw ids for whole-number announcements: index 0 is R.raw.speed and index n (1–330) is the
     * resource named s_n, so a speed value indexes its own clip directly.
     */
    private ArrayList<Integer> soundIds;

    public MediaPlayer mediaPlayer;
    /**
     * Position of the next clip in numberSoundQueue. It is reset to 0 when a swing starts an
     * announcement and again when the queue has been played.
     */
    protected int sequenceIndex = 0;
    /**
     * Indices into whichever sound list is active, filled by queueNumberWords or
     * queueSingleNumber.
     */
    List<Integer> numberSoundQueue = new ArrayList<Integer>();

    /**
     * False while an announcement is in progress; onCompletion posts the next-clip message only
     * while this is false.
     */
    private boolean isIdle = true;
    /**
     * Decimal text of the speed to announce; the queue builders parse it and read its digits by
     * position.
     */
    private String numberText = "";
    private boolean soundOn = true;
    /**
     * Set when the 3D view is launched; while true, incoming swing packets are dropped instead of
     * counted. It is cleared in onResume.
     */
    private boolean unityOpened = false;
    private Handler handler;
    /**
     * Per-stroke counters, each charted against totalSwings, which also counts swings that fall
     * into the default case.
     */
    private int liftCount = 0, killCount = 0, blockCount = 0,
            clearCount = 0, flatDriveCount = 0, chopCount = 0, totalSwings = 0;
    /**
     * Numerators and denominators for the two ratio dials; both denominators rise once per handled
     * packet.
     */
    private int upHandCount = 0, handSwings = 0, justCount = 0, justSwings = 0;

    private MyApplication app;

    /**
     * Resets the player and plays one clip from the list chosen by useNumberWordVoice. The flag
     * must have the value it had in onCreate, since only that list is built. If reset throws,
     * nothing is played.
     */
    private void playSound(MediaPlayer mp, int sound) {
        try {
            mp.reset();
        } catch (Exception e) {
            return;
        }

        AssetFileDescriptor fd;

        if (MyApplication.getInstance().useNumberWordVoice) {
            fd = getResources().openRawResourceFd(numberSoundIds.get(sound));
        } else {
            fd = getResources().openRawResourceFd(soundIds.get(sound));
        }
        // Errors from setDataSource or prepare are only logged, and start is still called
        // afterwards.
        if (fd != null) {
            try {
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                mp.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp.start();
        }
    }

    private void initHandler() {
        // No Looper is passed, so the handler binds to the thread running onCreate, and both
        // packet handling and sound chaining run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages from onCompletion carry no obj, so data is null and only the sound
                // branch runs. Packet messages have what 0 and skip the sound branch.
                byte[] data = (byte[]) msg.obj;
                // 8 is the next-clip message posted by onCompletion.
                if (msg.what == 8) {
                    if (MyApplication.getInstance().useNumberWordVoice) {
                        if (sequenceIndex < numberSoundQueue.size()) {

                            playSound(mediaPlayer, numberSoundQueue.get(sequenceIndex));
                            sequenceIndex++;
                        } else {
                            // Queue exhausted: index 12 (R.raw.km) plays as a closing clip. isIdle
                            // is already true by then, so its completion posts nothing more.
                            sequenceIndex = 0;
                            isIdle = true;
                            playSound(mediaPlayer, 12);
                        }
                    } else {
                        if (sequenceIndex < numberSoundQueue.size()) {

                            // The single-number queue holds one entry, so get(0) plays it once.
                            // The next completion then reaches the else branch and ends the
                            // announcement.
                            playSound(mediaPlayer, numberSoundQueue.get(0));
                            sequenceIndex++;
                        } else {
                            sequenceIndex = 0;
                            isIdle = true;

                        }
                    }

                }

                if ((null != data) && (centerImage != null)) {
                    // Only packets that start 5F 60 0A and pass ProtocolUtils.verifyChecksum are
                    // handled.
                    if (data[0] == 0x5F && data[1] == 0x60 && data[2] == 0X0A) {
                        if (ProtocolUtils.verifyChecksum(data)) {
                            if (unityOpened == false) {
                                handleSwingData(data);
                            }
                        }
                    }
                }

            }
        };

    }

    private void bindViews() {
        typeText = (TextView) this.findViewById(R.id.type_qiu);
        justText = (TextView) this.findViewById(R.id.just);

        unity3dRealButton = (Button) this.findViewById(R.id.unity_3d_real);
        unity3dActionButton = (Button) this.findViewById(R.id.unity_3d_action);
        swingTotalTimesText = (TextView) this.findViewById(R.id.swing_totle_times);
        liftChart = (RealChartView) this.findViewById(R.id.chart_tq);
        blockChart = (RealChartView) this.findViewById(R.id.chart_pd);
        killChart = (RealChartView) this.findViewById(R.id.chart_ks);
        clearChart = (RealChartView) this.findViewById(R.id.chart_gy);
        flatDriveChart = (RealChartView) this.findViewById(R.id.chart_pc);
        chopChart = (RealChartView) this.findViewById(R.id.chart_cq);

        unjustText = (TextView) this.findViewById(R.id.unjust);
        upHandText = (TextView) this.findViewById(R.id.uphand);
        downHandText = (TextView) this.findViewById(R.id.downhand);
        justProgress = (CircleProgressPercent) this.findViewById(R.id.justprogress);
        handProgress = (CircleProgressPercent) this.findViewById(R.id.handpro);

        strongProgress = (CircleProgress) this.findViewById(R.id.strong_progress);
        speedProgress = (CircleProgress) this.findViewById(R.id.speed_progress);
        degreeProgress = (CircleProgress) this.findViewById(R.id.deg_progress);

        centerImage = (ImageView) this.findViewById(R.id.imagecenter);
        backArrowButton = (ImageButton) this.findViewById(R.id.realTime_20160425_backarrow);
        rightButton = (ImageButton) this.findViewById(R.id.realTime_20160425_right);

        strengthNum = (TextViewAnim) this.findViewById(R.id.strong_num);
        speedNum = (TextViewAnim) this.findViewById(R.id.speed_num);
        degreeNum = (TextViewAnim) this.findViewById(R.id.deg_num);
        strengthNum.setTypeface(MyApplication.getInstance().mTextTypeface);
        speedNum.setTypeface(MyApplication.getInstance().mTextTypeface);
        degreeNum.setTypeface(MyApplication.getInstance().mTextTypeface);

        backArrowButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        unity3dActionButton.setOnClickListener(this);
        unity3dRealButton.setOnClickListener(this);
        // Both ratio dials start at 50 of 100 before any swing arrives.
        justProgress.setCurCount(50, 100);
        handProgress.setCurCount(50, 100);

    }

    /**
     * Sets up word mode and creates the MediaPlayer with this activity as completion listener,
     * which drives the clip chain.
     */
    private void initNumberSounds() {
        this.numberSoundIds = new ArrayList<Integer>();
        numberSoundIds.add(R.raw.zero);
        numberSoundIds.add(R.raw.one);
        numberSoundIds.add(R.raw.two);
        numberSoundIds.add(R.raw.three);
        numberSoundIds.add(R.raw.four);
        numberSoundIds.add(R.raw.five);
        numberSoundIds.add(R.raw.six);
        numberSoundIds.add(R.raw.seven);
        numberSoundIds.add(R.raw.eight);
        numberSoundIds.add(R.raw.nine);
        numberSoundIds.add(R.raw.ten);
        numberSoundIds.add(R.raw.hundred);
        numberSoundIds.add(R.raw.km);
        numberSoundIds.add(R.raw.shisu);

        this.mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

    }

    // Collects the raw resource ids of the spoken numbers 1..330
    private void initSoundSequence() {
        soundIds = new ArrayList<Integer>();
        Resources resources = this.getResources();
        String packageName = this.getPackageName();
        soundIds.add(R.raw.speed);
        // i runs from 1 to 330, so the list holds 331 entries and the valid speed indices are
        // 0–330.
        for (int i = 1; i < 331; i++) {
            String file = "s_" + i;
            int old = resources.getIdentifier(file, "raw", packageName);
            soundIds.add(old);

        }

        this.mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Queues the speed itself as one index into soundIds, e.g. "150" → [150] → clip s_150.
     */
    private void queueSingleNumber() {
        this.numberSoundQueue.clear();
        this.numberSoundQueue.add(Integer.parseInt(this.numberText));
    }

    /**
     * Splits numberText into digit and place-word indices for numberSoundIds, reading digits by
     * position, so it assumes at most three digits. Examples: "235" → [2,11,3,10,5], "205" →
     * [2,11,0,5], "200" → [2,11], "47" → [4,10,7], "40" → [4,10], "10" → [1,10], "7" → [7].
     */
    public void queueNumberWords() {
        this.numberSoundQueue.clear();
        if (Integer.parseInt(numberText) > 100 && Integer.parseInt(numberText) % 100 != 0) {
            numberSoundQueue.add(Integer.parseInt(numberText.substring(0, 1)));
            numberSoundQueue.add(11);
            // A zero tens digit is queued as the zero clip without the ten word, so zero is spoken
            // between hundred and the units.
            if (Integer.parseInt(numberText.substring(1, 2)) != 0) {
                numberSoundQueue.add(Integer.parseInt(numberText.substring(1, 2)));
                numberSoundQueue.add(10);
            } else {
                numberSoundQueue.add(Integer.parseInt(numberText.substring(1, 2)));
            }
            if (Integer.parseInt(numberText.substring(2)) != 0) {
                numberSoundQueue.add(Integer.parseInt(numberText.substring(2)));
            }
        } else if (Integer.parseInt(numberText) % 100 == 0 && Integer.parseInt(numberText) > 99) {
            numberSoundQueue.add(Integer.parseInt(numberText.substring(0, 1)));
            numberSoundQueue.add(11);
        } else if (Integer.parseInt(numberText) < 100 && Integer.parseInt(numberText) > 10 && Integer.parseInt(numberText) % 10 != 0) {
            numberSoundQueue.add(Integer.parseInt(numberText.substring(0, 1)));
            numberSoundQueue.add(10);
            numberSoundQueue.add(Integer.parseInt(numberText.substring(1)));
        } else if (Integer.parseInt(numberText) % 10 == 0 && Integer.parseInt(numberText) < 100 && Integer.parseInt(numberText) > 9) {
            numberSoundQueue.add(Integer.parseInt(numberText.substring(0, 1)));
            numberSoundQueue.add(10);
        } else {
            numberSoundQueue.add(Integer.parseInt(numberText.substring(0)));
        }
    }

    @Override
    public void onGattEvent(Context context, Intent intent, String name, String address) {
        String action = intent.getAction();
        if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {

            final String uuid = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            if (uuid.contains(StoragePaths.resetCode)) {
                byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                if (data.length > 3) {
                    // Message.obtain leaves what at 0, so the handler treats this as a packet
                    // rather than a sound step.
                    Message msg = Message.obtain();
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }

        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
            Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.mainactivity_text2), Toast.LENGTH_SHORT).show();
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.mainactivity_text1), Toast.LENGTH_SHORT).show();
            // After services are discovered, notifications are enabled on the startCode/endCode
            // characteristic and the same {0x03, 0x03} packet as in onResume is sent.
            if (null != MyApplication.getInstance().dataSender) {
                MyApplication.getInstance().dataSender.setCharacteristicNotification(StoragePaths.startCode, StoragePaths.endCode, true);
            }
            sendData(ProtocolUtils.wrapPacket(new byte[]{0x03, 0x03}, 6));
        }
    }

    /**
     * Plays a 300 ms fade_out on the view and swaps in the new drawable only when the animation
     * ends, so the old image is the one that fades.
     */
    public void fadeOutAndSetImage(final ImageView imageView, final int resource) {

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageResource(resource);
            }
        });
        imageView.startAnimation(animation);

    }

    /**
     * Called only from the handler, for verified packets, while unityOpened is false. It reads
     * bytes 3 to 9, 15 and 16, so the packet must hold at least 17 bytes.
     */
    public void handleSwingData(byte[] data) {
        int type;
        app.isSynced = true;
        totalSwings++;

        // Formats the signed byte as two hex digits and parses it back, giving the unsigned value,
        // e.g. (byte)0xF0 → "F0" → 240. Codes 0x04–0x09 pick a stroke; any other code shows the
        // default image and text and adds to no stroke counter.
        type = Integer.parseInt(String.format("%02X", data[3]), 16);

        switch (type) {
            case 0x04:
                killCount++;
                fadeOutAndSetImage(centerImage, R.drawable.big_ks);
                typeText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_kill));
                break;
            case 0x05:
                blockCount++;
                fadeOutAndSetImage(centerImage, R.drawable.big_pd);
                typeText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_block));
                break;
            case 0x06:
                liftCount++;
                fadeOutAndSetImage(centerImage, R.drawable.big_tq);
                typeText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_lift));
                break;
            case 0x07:
                clearCount++;
                fadeOutAndSetImage(centerImage, R.drawable.big_gy);
                typeText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_clear));
                break;
            case 0x08:
                flatDriveCount++;
                fadeOutAndSetImage(centerImage, R.drawable.big_pc);
                typeText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_flat_drive));
                break;
            case 0x09:
                chopCount++;
                fadeOutAndSetImage(centerImage, R.drawable.big_cq);
                typeText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_chop));
                break;
            default:
                fadeOutAndSetImage(centerImage, R.drawable.shishikonghui);
                typeText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_kong));

                break;
        }
        // Every chart is refreshed against the new total, so a stroke's share shrinks even when
        // its own count is unchanged.
        killChart.setTimesNum(killCount, totalSwings);
        blockChart.setTimesNum(blockCount, totalSwings);
        liftChart.setTimesNum(liftCount, totalSwings);
        clearChart.setTimesNum(clearCount, totalSwings);
        flatDriveChart.setTimesNum(flatDriveCount, totalSwings);
        chopChart.setTimesNum(chopCount, totalSwings);

        // Each metric is decoded from a byte pair by ProtocolUtils.bcdToInt. The dial maxima are
        // 300 for speed, 30 for strength after dividing by 10, and 360 for angle.
        int speed = ProtocolUtils.bcdToInt(data[4], data[5]);
        int strong = ProtocolUtils.bcdToInt(data[6], data[7]);
        int degree = ProtocolUtils.bcdToInt(data[8], data[9]);

        speedProgress.setCurrentCount(speed, 300);
        // Integer division, e.g. strong 245 shows as 24 on both the dial and the animated number.
        strongProgress.setCurrentCount(strong / 10, 30);
        degreeProgress.setCurrentCount(degree, 360);
        strengthNum.animateNumber(strong / 10);
        speedNum.animateNumber(speed);
        degreeNum.animateNumber(degree);

        if (soundOn == true) {
            isIdle = false;
            // The float scaling multiplies and then divides by the same ratio, e.g. 150 → 135.0 →
            // 40500.0 → 150.0 → "150"; the cast drops any fractional part.
            numberText = Integer.toString((int) (speed * 270.0f / 300.0f * 300 / 270));
            // A new swing restarts the announcement from the first queued clip even if an earlier
            // one was still playing, because playSound resets the player.
            sequenceIndex = 0;

            if (MyApplication.getInstance().useNumberWordVoice) {
                queueNumberWords();
                // Word mode opens with index 13 (R.raw.shisu) and whole-number mode with index 0
                // (R.raw.speed). The queued clips then follow through onCompletion.
                playSound(mediaPlayer, 13);
            } else {
                queueSingleNumber();
                playSound(mediaPlayer, 0);

            }

        }

        // A zero in byte 16 adds to justCount, and every packet adds to justSwings.
        if (data[16] == 0) {
            justCount++;
        }
        justSwings++;
        justProgress.setCurCount(justCount, justSwings);

        // Each percentage is truncated separately, e.g. 1 of 3 gives 33 and 66, so the pair can
        // sum to 99.
        String justPer = this.getString(R.string.reale_time_zhengshou) + (int) ((justCount * 1.0f / justSwings) * 100) + "";
        justText.setText(justPer);
        String unjustPer = this.getString(R.string.reale_time_nozhengshou1) + (int) ((1 - justCount * 1.0f / justSwings) * 100) + "";
        unjustText.setText(unjustPer);

        // Same scheme, using byte 15 for the up/down hand split.
        if (data[15] == 0) {
            upHandCount++;
        }
        handSwings++;
        handProgress.setCurCount(upHandCount, handSwings);

        String upPer = this.getString(R.string.up_hand) + (int) ((upHandCount * 1.0f / handSwings) * 100) + "";
        upHandText.setText(upPer);
        String downPer = this.getString(R.string.down_hand) + (int) ((1 - upHandCount * 1.0f / handSwings) * 100) + "";
        downHandText.setText(downPer);
        String totalStr = this.getString(R.string.real_time_totles_text2) + " " + totalSwings + " " + this.getString(R.string.frag_sportmain_unit);
        swingTotalTimesText.setText(totalStr);

    }

    /**
     * Writes to the pauseCode/resumeCode characteristic when a dataSender exists; otherwise it
     * only shows a toast.
     */
    public void sendData(byte[] data) {
        if (null != this.app.dataSender) {
            this.app.dataSender.writeCharacteristic(StoragePaths.pauseCode, StoragePaths.resumeCode, data);
        } else {
            Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.realTime_20160425_backarrow:
                this.finish();
                break;

            // Toggles announcements. Turning them off stops and resets the player so the current
            // clip ends, and the button's selected state marks sound as off.
            case R.id.realTime_20160425_right:
                if (soundOn == true) {
                    mediaPlayer.stop();
                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.seekTo(0);
                    mediaPlayer.reset();
                    soundOn = !soundOn;
                    rightButton.setSelected(true);
                } else {
                    soundOn = !soundOn;
                    rightButton.setSelected(false);
                }
                break;

            case R.id.unity_3d_real:
                // Both 3D buttons open MyUnity and differ only in the isRealtime extra. Each sets
                // unityOpened, so packets are ignored until this activity resumes.
                Intent intent = new Intent(getApplicationContext(), MyUnity.class);
                intent.putExtra("isRealtime", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                unityOpened = true;
                break;
            case R.id.unity_3d_action:
                Intent intent1 = new Intent(getApplicationContext(), MyUnity.class);
                intent1.putExtra("isRealtime", false);
                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);
                unityOpened = true;
                break;
            default:
                break;
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Chains the next clip only during an announcement. The closing clip plays with isIdle
        // already true, which stops the chain.
        if (isIdle == false) {
            handler.sendEmptyMessage(8);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_20160425);

        StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
        // The handler is created before sound setup and before onResume registers the GATT
        // callback that posts to it.
        initHandler();

        this.app = MyApplication.getInstance();
        bindViews();
        // Only the list for the current voice mode is built, and each init also creates the
        // MediaPlayer.
        if (MyApplication.getInstance().useNumberWordVoice) {
            initNumberSounds();

        } else {
            initSoundSequence();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The {0x03, 0x03, 0x01} packet is sent only when the activity is finishing, not on every
        // pause such as opening the 3D view.
        if (isFinishing()) {
            sendData(ProtocolUtils.wrapPacket(new byte[]{0x03, 0x03, 0x01}, 6));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Coming back from the 3D view re-enables packet handling.
        unityOpened = false;

        // Registers this activity for GATT events and sends {0x03, 0x03}, the same packet that
        // follows service discovery.
        if ((null != this.app.dataSender)) {
            this.app.dataSender.setCallback(this);
            sendData(ProtocolUtils.wrapPacket(new byte[]{0x03, 0x03}, 6));
        }

    }

}
