/*
 * Shows live readings for each stroke reported by a connected Bluetooth LE device and can speak
 * the measured speed aloud. GATT events arrive through onGattEvent. Data frames are posted to
 * messageHandler, which checks the frame header and checksum and passes valid frames to
 * handleHitData. That method updates the stroke image, the label, the per-type counters and three
 * arc gauges. When voice is on, it also turns the speed into a queue of sound positions and starts
 * playback. Each finished sound triggers onCompletion, which posts message 8 so the handler plays
 * the next queued position; soundQueue, queueIndex and isIdle are the state shared along this
 * chain.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.AcProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ProtocolUtils;
import unnamed.StoragePaths;
import unnamed.BleDeviceConnection;
import unnamed.ResourceUtils;

public class RealtimeActivity extends Activity implements MediaPlayer.OnCompletionListener,
        View.OnClickListener, BleDeviceConnection.GattEventCallback{
    /**
     * False while a spoken speed sequence is running. onCompletion only advances the queue while
     * it is false, and the handler sets it back to true before the closing sound, so the chain
     * stops after that sound.
     */
    private boolean isIdle = true;
    /**
     * Created in onCreate on the main thread, so handleHitData and every playback step run there.
     * It receives both raw frames (obj set, what 0) and playback steps (what 8, no obj).
     */
    private Handler messageHandler;
    /**
     * Raw resource ids in the order loadNumberSounds adds them. The queue builders and
     * playRawSound address sounds by position in this list, not by id.
     */
    private ArrayList<Integer> numberSoundIds;
    /**
     * Filled by loadAllRawSounds, where position i holds the id looked up for the name s_(i+1).
     */
    private ArrayList<Integer> rawResourceIds;

    /**
     * Plays the sound at the given position of numberSoundIds, not a resource id. The player is
     * reset, given the resource's file range, prepared synchronously and started; exceptions from
     * those steps are only printed. Completion is reported to onCompletion, which drives the rest
     * of a queued sequence.
     */
    private void playRawSound(MediaPlayer mediaPlayer, int index) {
        // Puts the player back into its idle state so setDataSource is accepted even after a
        // previous sound was loaded or is still playing; a newer call therefore cuts off the
        // current sound.
        mediaPlayer.reset();
        AssetFileDescriptor afd;
        afd = getResources().openRawResourceFd(numberSoundIds.get(index));
        if (afd != null) {
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.start();
        }
    }

    private ImageButton backButton;
    private TextView titleView;
    private ImageButton toggleButton;
    private MyApplication app;
    /**
     * One player reused for every number sound. It is created in loadNumberSounds with this
     * activity as its completion listener and released in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Toggled by the right header button. When false, handleHitData still updates the display but
     * starts no speech.
     */
    private boolean voiceEnabled = true;
    private ImageView realtimeImageView;
    private TextView realtimeTextView;
    private AcProgressBar speedProgressBar;
    private AcProgressBar strengthProgressBar;
    private AcProgressBar angleProgressBar;
    private TextView hitCountView;
    private TextView upBallView;
    private TextView frontBallView;
    private TextView validTimesView;
    private TextView invalidTimesView;
    private TextView hitTimesView;
    private TextView upBallTimesView;
    private TextView frontBallTimesView;
    private TextView missedHitTimesView;
    private TextView downBallTimesView;
    private TextView returnBallTimesView;
    private TextView killTimesView;
    private TextView clearTimesView;
    private TextView chopTimesView;
    private TextView blockTimesView;
    private TextView liftTimesView;
    private TextView mistakeTimesView;
    /**
     * Positions in numberSoundIds to speak after the lead-in sound, filled by the two builders
     * from numberText.
     */
    List<Integer> soundQueue = new ArrayList<Integer>();
    /**
     * Next position of soundQueue to play. It is reset to 0 when a new hit starts speech and when
     * the queue is used up.
     */
    protected int queueIndex = 0;
    /**
     * Decimal text of the last spoken speed. The builders parse it repeatedly, so it must hold an
     * integer string before they run.
     */
    private String numberText = "";
    /**
     * Per-type stroke counts kept by handleHitData. Each of the six recognised types increments
     * its own counter and totalHitCount, while any other type increments only missCount.
     */
    int killCount = 0;
    int clearCount = 0;
    int flatDriveCount = 0;
    int blockCount = 0;
    int liftCount = 0;
    int chopCount = 0;
    int totalHitCount = 0;
    int missCount = 0;
    int unusedCounter1 = 0;
    int unusedCounter2 = 0;
    int unusedCounter3 = 0;
    int unusedCounter4 = 0;
    int unusedCounter5 = 0;
    int unusedCounter6 = 0;

    /**
     * Looks up the header and statistics views and registers this activity as click listener for
     * the back and voice buttons. It then finds the stroke display views through initProgressBars.
     */
    private void initViews() {
        this.backButton = ((ImageButton) findViewById(R.id.ib_backarrow));
        this.titleView = ((TextView) findViewById(R.id.tv_head));
        // Initial title. onResume and the services-discovered event replace it with the device
        // name when one is known, and a disconnect replaces it again.
        this.titleView.setText(getResources().getString(
                R.string.sporthead_tv_head));

        this.toggleButton = ((ImageButton) findViewById(R.id.ib_right));
        // Starts with the open icon to match voiceEnabled being true by default.
        this.toggleButton.setBackgroundResource(R.drawable.media_open);

        this.hitCountView = ((TextView) findViewById(R.id.jiqiu));
        this.upBallView = ((TextView) findViewById(R.id.shangqiu));
        this.frontBallView = ((TextView) findViewById(R.id.zhengqiu));
        this.validTimesView = ((TextView) findViewById(R.id.youxiaotimes));
        this.invalidTimesView = ((TextView) findViewById(R.id.wuxiaotimes));
        this.hitTimesView = ((TextView) findViewById(R.id.jiqiu_times));
        this.upBallTimesView = ((TextView) findViewById(R.id.shangqiu_times));
        this.frontBallTimesView = ((TextView) findViewById(R.id.zhengqiu_times));
        this.missedHitTimesView = ((TextView) findViewById(R.id.weijiqiu_times));
        this.downBallTimesView = ((TextView) findViewById(R.id.xiaqiu_times));
        this.returnBallTimesView = ((TextView) findViewById(R.id.fanqiu_times));
        this.killTimesView = ((TextView) findViewById(R.id.kou_times));
        this.clearTimesView = ((TextView) findViewById(R.id.gao_times));
        this.chopTimesView = ((TextView) findViewById(R.id.chou_times));
        this.blockTimesView = ((TextView) findViewById(R.id.dang_times));
        this.liftTimesView = ((TextView) findViewById(R.id.tiao_times));
        this.mistakeTimesView = ((TextView) findViewById(R.id.cuo_times));

        this.backButton.setOnClickListener(this);
        this.toggleButton.setOnClickListener(this);

        initProgressBars();
    }

    /**
     * Builds the sound list whose positions the rest of the class relies on: 0 to 9 are R.raw.zero
     * to R.raw.nine, 10 is R.raw.ten, 11 is R.raw.hundred, 12 is R.raw.km and 13 is R.raw.shisu.
     * Reordering these entries changes what every queue position plays. It also creates the shared
     * player with this activity as completion listener.
     */
    private void loadNumberSounds() {
        this.numberSoundIds = new ArrayList<Integer>();
        this.numberSoundIds.add(Integer.valueOf(R.raw.zero));
        this.numberSoundIds.add(Integer.valueOf(R.raw.one));
        this.numberSoundIds.add(Integer.valueOf(R.raw.two));
        this.numberSoundIds.add(Integer.valueOf(R.raw.three));
        this.numberSoundIds.add(Integer.valueOf(R.raw.four));
        this.numberSoundIds.add(Integer.valueOf(R.raw.five));
        this.numberSoundIds.add(Integer.valueOf(R.raw.six));
        this.numberSoundIds.add(Integer.valueOf(R.raw.seven));
        this.numberSoundIds.add(Integer.valueOf(R.raw.eight));
        this.numberSoundIds.add(Integer.valueOf(R.raw.nine));
        this.numberSoundIds.add(Integer.valueOf(R.raw.ten));
        this.numberSoundIds.add(Integer.valueOf(R.raw.hundred));
        this.numberSoundIds.add(Integer.valueOf(R.raw.km));
        this.numberSoundIds.add(Integer.valueOf(R.raw.shisu));

        // This player must exist before onDestroy runs, since onDestroy releases it without a null
        // check.
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Looks up raw resources named s_1 to s_330 by name. getIdentifier yields 0 for a name that
     * has no resource, and that 0 is stored like any other id. A new player with this activity as
     * completion listener replaces the current mediaPlayer reference.
     */
    private void loadAllRawSounds() {
        this.rawResourceIds = new ArrayList<Integer>();
        String packageName = getPackageName();
        for (int i = 1; i < 331; i++) {
            String resourceName = "s_" + i;
            int resId = getResources().getIdentifier(resourceName,
                    "raw", packageName);
            this.rawResourceIds.add(resId);
        }
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Turns numberText into positions in numberSoundIds: a digit d is position d, 10 stands for
     * tens and 11 for hundreds. The branch is chosen by the numeric value, but digits are taken
     * from the text, so values of 100 and up are expected to have exactly three digits. Example:
     * "235" gives 2, 11, 3, 10, 5.
     */
    private void buildNumberSoundQueue() {
        this.soundQueue.clear();
        // Three-digit values that are not whole hundreds, e.g. "205" gives 2, 11, 0, 5 and "230"
        // gives 2, 11, 3, 10.
        if ((Integer.parseInt(this.numberText) > 100)
                && (Integer.parseInt(this.numberText) % 100 != 0)) {
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0, 1))));
            this.soundQueue.add(Integer.valueOf(11));
            // A non-zero middle digit is followed by the tens sound; a zero middle digit is spoken
            // as position 0 on its own.
            if (Integer.parseInt(this.numberText.substring(1, 2)) != 0) {
                this.soundQueue.add(Integer.valueOf(
                        Integer.parseInt(this.numberText.substring(1, 2))));
                this.soundQueue.add(Integer.valueOf(10));
            } else {
                this.soundQueue.add(Integer.valueOf(
                        Integer.parseInt(this.numberText.substring(1, 2))));
            }
            // A zero last digit adds nothing, so "230" ends on the tens sound.
            if (Integer.parseInt(this.numberText.substring(2)) != 0) {
                this.soundQueue.add(Integer.valueOf(
                        Integer.parseInt(this.numberText.substring(2))));
            }
        } else if ((Integer.parseInt(this.numberText) % 100 == 0)
                && (Integer.parseInt(this.numberText) > 99)) {
            // Whole hundreds from 100 up: "300" gives 3, 11 and "100" gives 1, 11.
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0, 1))));
            this.soundQueue.add(Integer.valueOf(11));
        } else if ((Integer.parseInt(this.numberText) < 100)
                && (Integer.parseInt(this.numberText) > 10)
                && (Integer.parseInt(this.numberText) % 10 != 0)) {
            // 11 to 99 not ending in 0: "47" gives 4, 10, 7 and "15" gives 1, 10, 5.
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0, 1))));
            this.soundQueue.add(Integer.valueOf(10));
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(1))));
        } else if ((Integer.parseInt(this.numberText) % 10 == 0)
                && (Integer.parseInt(this.numberText) < 100)
                && (Integer.parseInt(this.numberText) > 9)) {
            // Whole tens from 10 to 90: "60" gives 6, 10 and "10" gives 1, 10.
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0, 1))));
            this.soundQueue.add(Integer.valueOf(10));
        } else {
            // Remaining values, 0 to 9, become a single digit position: "7" gives 7.
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0))));
        }
    }

    /**
     * Finds the stroke image and label and the speed, strength and angle gauges that handleHitData
     * writes to. The handler ignores frames while realtimeImageView is still null, so frames are
     * only handled once this has run.
     */
    public void initProgressBars() {
        this.realtimeImageView = ((ImageView) findViewById(R.id.shishiiv));
        this.realtimeTextView = ((TextView) findViewById(R.id.shishitv));

        this.speedProgressBar = ((AcProgressBar) findViewById(R.id.speed_arcProgressBar));
        this.strengthProgressBar = ((AcProgressBar) findViewById(R.id.strenth_arcProgressBar));
        this.angleProgressBar = ((AcProgressBar) findViewById(R.id.hudu_arcProgressBar));
    }

    /**
     * Dispatches on the broadcast action of a GATT event. A connect event changes nothing. A
     * disconnect shows a notice in the title and a toast. Service discovery shows the device name,
     * enables notifications and sends a command packet. Incoming data from the characteristic
     * matching resetCode is posted to messageHandler.
     */
    @Override
    public void onGattEvent(Context context, Intent intent, String address, String name) {
        String action = intent.getAction();
        if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
            // Nothing to do on connect.
        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
            titleView.setText(ResourceUtils.getString2(getApplicationContext(),R.string.mainactivity_text2));
            Toast.makeText(this,ResourceUtils.getString2(getApplicationContext(), R.string.mainactivity_text2), Toast.LENGTH_SHORT).show();
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // The title changes only when a device name is present and not blank; otherwise it
            // keeps its current text.
            if ((app.dataSender != null) && (!TextUtils.isEmpty(this.app.dataSender.deviceName.trim()))) {
                this.titleView.setText(this.app.dataSender.deviceName.trim());
            }
            Toast.makeText(this,ResourceUtils.getString2(getApplicationContext(), R.string.mainactivity_text1), Toast.LENGTH_SHORT).show();
            if (this.app.dataSender != null) {
                this.app.dataSender.setNotification(StoragePaths.startCode, StoragePaths.endCode, true);
            }
            // The command is attempted even without a dataSender; sendCommand then only shows a
            // toast.
            sendCommand(ProtocolUtils.wrapPacket(new byte[]{0x03, 0x03}, 6));
        } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
            String characteristic = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            // Events from other characteristics are ignored.
            if (characteristic.contains(StoragePaths.resetCode)) {
                byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                // Frames of 3 bytes or fewer are dropped before reaching the handler, which reads
                // the first three header bytes.
                if (data.length > 3) {
                    // The message keeps what at 0, so in the handler only the frame check runs and
                    // the playback branch for 8 is skipped.
                    Message msg = Message.obtain();
                    msg.obj = data;
                    messageHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Fades the view out over 300 ms and only swaps in the new drawable when the animation ends,
     * so the previous stroke image stays visible during the fade.
     */
    public void switchImageWithFade(final ImageView imageView,final int resId) {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        // Overrides whatever duration the fade_out resource declares.
        anim.setDuration(300L);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageResource(resId);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        imageView.startAnimation(anim);
    }

    /**
     * Writes a command to the characteristic identified by pauseCode and resumeCode on the shared
     * connection. With no dataSender the command is dropped and a toast is shown.
     */
    public void sendCommand(byte[] cmd) {
        if (this.app.dataSender != null) {
            this.app.dataSender.writeCharacteristic(StoragePaths.pauseCode, StoragePaths.resumeCode, cmd);
        } else {
            Toast.makeText(this,ResourceUtils.getString2(getApplicationContext(), R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Produces the same positions as buildNumberSoundQueue through identical branches.
     * handleHitData uses this one when isChinaLocale is set and the other one otherwise, so a
     * change to how numbers are spoken has to be made in both.
     */
    public void buildNumberSoundList() {
        this.soundQueue.clear();
        if ((Integer.parseInt(this.numberText) > 100)
                && (Integer.parseInt(this.numberText) % 100 != 0)) {
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0, 1))));
            this.soundQueue.add(Integer.valueOf(11));
            if (Integer.parseInt(this.numberText.substring(1, 2)) != 0) {
                this.soundQueue.add(Integer.valueOf(
                        Integer.parseInt(this.numberText.substring(1, 2))));
                this.soundQueue.add(Integer.valueOf(10));
            } else {
                this.soundQueue.add(Integer.valueOf(
                        Integer.parseInt(this.numberText.substring(1, 2))));
            }
            if (Integer.parseInt(this.numberText.substring(2)) != 0) {
                this.soundQueue.add(Integer.valueOf(
                        Integer.parseInt(this.numberText.substring(2))));
            }
        } else if ((Integer.parseInt(this.numberText) % 100 == 0)
                && (Integer.parseInt(this.numberText) > 99)) {
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0, 1))));
            this.soundQueue.add(Integer.valueOf(11));
        } else if ((Integer.parseInt(this.numberText) < 100)
                && (Integer.parseInt(this.numberText) > 10)
                && (Integer.parseInt(this.numberText) % 10 != 0)) {
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0, 1))));
            this.soundQueue.add(Integer.valueOf(10));
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(1))));
        } else if ((Integer.parseInt(this.numberText) % 10 == 0)
                && (Integer.parseInt(this.numberText) < 100)
                && (Integer.parseInt(this.numberText) > 9)) {
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0, 1))));
            this.soundQueue.add(Integer.valueOf(10));
        } else {
            this.soundQueue.add(Integer.valueOf(
                    Integer.parseInt(this.numberText.substring(0))));
        }
    }

    /**
     * Handles one validated frame: byte 3 is the stroke type, and bytes 4-5, 6-7 and 8-9 are
     * decoded with ProtocolUtils.bcdToInt into speed, strength and angle. It updates the stroke
     * image, label and counters, optionally starts speech of the speed, then sets the three
     * gauges.
     */
    public void handleHitData(byte[] data) {
        // Formatting as two hex digits and parsing back gives the unsigned value of the byte: byte
        // -1 becomes "FF" and then 255. Only values 4 to 9 match a case.
        int hitType = Integer.parseInt(String.format("%02X", new Object[]{Byte.valueOf(data[3])}), 16);
        switch (hitType) {
            case 4:
                switchImageWithFade(this.realtimeImageView,R.drawable.kousha3);
                this.realtimeTextView.setText(ResourceUtils.getString2(getApplicationContext(),R.string.frag_sportmain_kill));
                this.killCount += 1;
                this.totalHitCount += 1;
                break;
            case 5:
                this.switchImageWithFade(this.realtimeImageView,R.drawable.pingdang3);
                this.realtimeTextView.setText(ResourceUtils.getString2(getApplicationContext(),R.string.frag_sportmain_block));
                this.blockCount += 1;
                this.totalHitCount += 1;
                break;
            case 6:
                this.switchImageWithFade(this.realtimeImageView,R.drawable.tiaoqiu3);
                this.realtimeTextView.setText(ResourceUtils.getString2(getApplicationContext(),R.string.frag_sportmain_lift));
                this.liftCount += 1;
                this.totalHitCount += 1;
                break;
            case 7:
                this.switchImageWithFade(this.realtimeImageView,R.drawable.gaoyuan3);
                this.realtimeTextView.setText(ResourceUtils.getString2(getApplicationContext(),R.string.frag_sportmain_clear));
                this.clearCount += 1;
                this.totalHitCount += 1;
                break;
            case 8:
                this.switchImageWithFade(this.realtimeImageView,R.drawable.pingchou3);
                this.realtimeTextView.setText(ResourceUtils.getString2(getApplicationContext(),R.string.frag_sportmain_flat_drive));
                this.flatDriveCount += 1;
                this.totalHitCount += 1;
                break;
            case 9:
                this.switchImageWithFade(this.realtimeImageView,R.drawable.cuoqiu3);
                this.realtimeTextView.setText(ResourceUtils.getString2(getApplicationContext(),R.string.frag_sportmain_chop));
                this.chopCount += 1;
                this.totalHitCount += 1;
                break;
            // Any other type is shown as an empty swing and counts toward missCount only, not
            // totalHitCount.
            default:
                this.switchImageWithFade(this.realtimeImageView,R.drawable.shishikonghui);
                this.realtimeTextView.setText(ResourceUtils.getString2(getApplicationContext(),R.string.frag_sportmain_kong));
                this.missCount += 1;
        }
        int speed = ProtocolUtils.bcdToInt(data[4], data[5]);
        if (this.voiceEnabled) {
            // Marked busy before the first sound starts so each completion advances the queue.
            this.isIdle = false;
            // Scaling to degrees and back leaves the speed itself apart from float rounding, which
            // the int cast truncates.
            this.numberText = Integer.toString((int) (speed * 270.0F / 300.0F * 300.0F / 270.0F));
            AppLog.debug("TIME", "sound=" + this.numberText);
            // Restarting at position 0 also covers a hit that arrives mid-sequence: the queue is
            // rebuilt, and the next playRawSound resets the player.
            this.queueIndex = 0;
            if (MyApplication.getInstance().isChinaLocale) {
                buildNumberSoundList();
            } else {
                buildNumberSoundQueue();
            }
            // Plays position 13 (R.raw.shisu) first; its completion posts message 8 and the queue
            // follows. For speed 47 the order is 13, 4, 10, 7, then 12 at the end.
            playRawSound(this.mediaPlayer, 13);
        }
        int strength = ProtocolUtils.bcdToInt(data[6], data[7]);
        int hitAngle = ProtocolUtils.bcdToInt(data[8], data[9]);
        // Each gauge maps its full range onto 270 degrees: speed over 300 (150 gives 135),
        // strength over 3000 (1500 gives 135) and angle over 360 (180 gives 135). The raw value is
        // passed as the last argument.
        this.speedProgressBar.setDegree(speed * 270.0F / 300.0F, false, speed);
        this.strengthProgressBar.setDegree(strength * 270.0F / 3000.0F, true, strength);
        this.angleProgressBar.setDegree(hitAngle * 270.0F / 360.0F, true, hitAngle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
            case R.id.ib_backarrow:
                RealtimeActivity.this.finish();
                break;
            case R.id.ib_right:
                // Turning voice off stops new sequences only. One already playing continues,
                // because onCompletion checks isIdle, not voiceEnabled.
                if (this.voiceEnabled) {
                    this.voiceEnabled = false;
                    this.toggleButton.setBackgroundResource(R.drawable.media_close);
                }else {
                    this.voiceEnabled = true;
                    this.toggleButton.setBackgroundResource(R.drawable.media_open);
                }
                break;
        }
    }

    /**
     * Each finished sound posts message 8 while a sequence is active. After the closing sound,
     * isIdle is already true, so nothing further is posted.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!this.isIdle) {
            this.messageHandler.sendEmptyMessage(8);
        }
    }

    /**
     * Builds the handler, then the views and the number sounds. Device callbacks are only
     * registered later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime);
        this.messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // obj is null for the playback message posted by onCompletion, so the frame check
                // below is skipped for it.
                byte[] data = (byte[]) msg.obj;
                // Message 8: play the next queued number sound.
                if (msg.what == 8) {
                    // While positions remain, plays the next one and advances the index; its
                    // completion posts 8 again.
                    if (RealtimeActivity.this.queueIndex < RealtimeActivity.this.soundQueue.size()) {
                        RealtimeActivity.this.playRawSound(RealtimeActivity.this.mediaPlayer, RealtimeActivity.this.soundQueue.get(RealtimeActivity.this.queueIndex).intValue());
                        RealtimeActivity.this.queueIndex += 1;
                    } else {
                        // Queue used up: isIdle becomes true before position 12 (R.raw.km) plays,
                        // so that last sound ends the chain.
                        RealtimeActivity.this.queueIndex = 0;
                        RealtimeActivity.this.isIdle = true;
                        RealtimeActivity.this.playRawSound(RealtimeActivity.this.mediaPlayer, 12);
                    }
                }
                // Only frames with the 95, 96, 10 header that pass validation are handled.
                if ((data != null) && (RealtimeActivity.this.realtimeImageView != null) && 
                        (data[0] == 95) && (data[1] == 96) && (data[2] == 10) && (ProtocolUtils.verifyChecksum(data)))
                    RealtimeActivity.this.handleHitData(data);
            }
        };
        this.app = MyApplication.getInstance();
        initViews();
        // Both branches call loadNumberSounds, so the player and number list are the same for
        // either locale.
        if (MyApplication.getInstance().isChinaLocale) {
            loadNumberSounds();
        } else {
            loadNumberSounds();
        }
    }

    /**
     * mediaPlayer must be non-null here, which loadNumberSounds in onCreate ensures.
     */
    @Override
    protected void onDestroy() {
        this.mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Pairs with MobclickAgent.onResume in onResume for Umeng session tracking.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Registers this activity as the shared dataSender's callback each time it becomes visible, so
     * GATT events are delivered here. It then shows the device name and sends the same command
     * packet as on service discovery. Nothing is sent when no dataSender exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (this.app.dataSender != null) {
            this.app.dataSender.setCallback(this);
            if (!TextUtils.isEmpty(this.app.dataSender.deviceName.trim())) {
                this.titleView.setText(this.app.dataSender.deviceName.trim());
            }
            sendCommand(ProtocolUtils.wrapPacket(new byte[]{0x03, 0x03}, 6));
        }
    }
}
