/*
 * Shows live readings sent by a connected sensor device, one shot at a time, and speaks each
 * shot's speed value aloud. When the activity resumes, it registers itself as the GATT callback on
 * MyApplication's dataSender and sends a wrapped command. onGattEvent passes notified byte arrays
 * to a Handler built in onCreate, which checks a 95/96/10 header and a checksum before
 * onDataReceived decodes the shot code, three BCD readings and two flag bytes. onDataReceived
 * updates running counts, ratio bars, per-type bar heights and percentage strings, which dianji1
 * shows in a popup while a chart is pressed. Speech is a queue of sound indices: each MediaPlayer
 * completion posts message 8 to the same Handler, which plays the next index until the queue runs
 * out.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.AcProgressBar;
import com.example.kulangxiaoyu.views.MyBarChar;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.BleDeviceConnection;
import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.StoragePaths;

public class Realtime_New_Activity extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener,
        View.OnTouchListener, BleDeviceConnection.GattEventCallback {

    private ImageButton btnBack;// 返回
    private TextView tvTitle;// 标题
    private ImageButton btnMediaToggle;// 语音开关

    private TextView query_qiu;// 结果
    private TextView tvSwingType;// 正反手类型
    private TextView tvHitType;// 上下手球的类型

    private TextView zhengshou_c;// 正手总计打球数量
    private TextView fanshou_c;// 反手总计打球数量
    private TextView shangshou_c;// 上手总计打球数量
    private TextView xiashou_c;// 下手总计打球数量

    private TextView pq_qipao; // 各类型数据所占比例
    private TextView pc_qipao;
    private TextView ks_qipao;
    private TextView gy_qipao;
    private TextView cq_qipao;
    private TextView tq_qipao;

    /**
     * Progress is the share, in percent, of packets whose byte 16 is zero; onDataReceived sets it.
     */
    private ProgressBar zhengfanBar;
    /**
     * Progress is the share, in percent, of packets whose byte 15 is zero; onDataReceived sets it.
     */
    private ProgressBar baofaliBar;

    //用来显示不同类型的弹出框
    private TextView popup_text;
    //按下柱状图显示弹出窗
    private PopupWindow popup;
    //速度圆形进度条
    private AcProgressBar speedbar;
    //力度圆形进度条
    private AcProgressBar yongshibar;
    //角度圆形进度条
    private AcProgressBar dulibar;

    private MyApplication app;

    /**
     * Created in onCreate, so it runs on the UI thread. It carries two kinds of message: what == 8
     * (one speech step, with no obj) and raw packets (what 0, with the bytes in obj).
     */
    private Handler handler;

    /****************************************
     * 生命周期方法和事件监听方法
     *****************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call order matters here: the handler and mytishiqiu are set first, then every view is
        // bound through initCenterImages and initTitleViews, and finally one of the two sound
        // tables and the MediaPlayer are created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_new_farley);

        handler = new Handler() {
            // Both branches below may run for one message, but only packet messages carry an obj,
            // so speech steps never reach the parser.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                byte[] value = (byte[]) msg.obj;
                // Speech step after a completion. In the Chinese table, queued entries play in
                // order, then index 12 (R.raw.km) closes the sequence with queueIdle already true,
                // so its own completion posts nothing. Example for 45: prefix 13, then 4, 10, 5,
                // then 12.
                if (msg.what == 8) {
                    if (MyApplication.getInstance().isChinaLocale) {
                        if (queueIndex < soundQueue.size()) {
                            playSound(mediaPlayer, soundQueue.get(queueIndex));
                            queueIndex++;
                        } else {
                            queueIndex = 0;
                            queueIdle = true;
                            playSound(mediaPlayer, 12);
                        }
                    } else {
                        // The non-Chinese queue has exactly one entry, so get(0) plays it. The
                        // next completion finds queueIndex == 1 == size and marks the queue idle.
                        if (queueIndex < soundQueue.size()) {
                            playSound(mediaPlayer, soundQueue.get(0));
                            queueIndex++;
                        } else {
                            queueIndex = 0;
                            queueIdle = true;
                        }
                    }

                }

                // Packets are ignored until imageCenter is bound. A packet is parsed only if bytes
                // 0–2 are 95, 96, 10 and ProtocolUtils.verifyChecksum accepts it.
                if (value != null && imageCenter != null) {
                    if (value[0] == (byte) (95)) {
                        if (value[1] == (byte) (96)) {

                            if (value[2] == (byte) (10)) {
                                if (ProtocolUtils.verifyChecksum(value)) {
                                    onDataReceived(value);
                                }
                            }

                        }
                    }

                }
            }

        };

        app = MyApplication.getInstance();

        // 柱状图的最大高度
        mytishiqiu = DensityUtils.dip2px(getApplicationContext(), 40.0F);
        Log.d(MyApplication.separatorLine, "zhengfan.setProgress(zhengfanint);" + mytishiqiu);

        // 获取到中间图片
        initCenterImages();
        // 初始化标题上面控件
        initTitleViews();
        // The locale picks the sound table, and playSound later uses the same flag to index it, so
        // the flag must not change while the activity is alive.
        if (MyApplication.getInstance().isChinaLocale) {
            initDigitSounds();
        } else {
            initNumberSounds();
        }

    }

    /**
     * Also calls init(), so all chart, counter and progress views are bound before onCreate
     * returns and before any packet can arrive.
     */
    private void initTitleViews() {
        btnBack = (ImageButton) findViewById(R.id.ib_backarrow);
        tvTitle = (TextView) findViewById(R.id.tv_head);
        tvTitle.setText(getResources().getString(R.string.trains_text2));
        btnMediaToggle = (ImageButton) findViewById(R.id.ib_right);
        btnMediaToggle.setBackgroundResource(R.drawable.media_open);
        // 各类型所占比例
        pq_qipao = (TextView) findViewById(R.id.pq_qipao);
        pc_qipao = (TextView) findViewById(R.id.pc_qipao);
        ks_qipao = (TextView) findViewById(R.id.ks_qipao);
        gy_qipao = (TextView) findViewById(R.id.gy_qipao);
        cq_qipao = (TextView) findViewById(R.id.cq_qipao);
        tq_qipao = (TextView) findViewById(R.id.tq_qipao);

        btnBack.setOnClickListener(this);
        btnMediaToggle.setOnClickListener(this);
        // init() must run before any packet is parsed, because onDataReceived writes to the views
        // it binds.
        init();
    }

    /**
     * The handler checks this for null before parsing, and onDataReceived fades it to the drawable
     * for the shot code.
     */
    public ImageView imageCenter;// 中间的图片

    // 初始化中间要显示的图片
    @SuppressWarnings("deprecation")
    public void initCenterImages() {
        // Binds imageCenter and loads the shot-type drawables into two local lists that are
        // dropped when the method returns.
        imageCenter = (ImageView) findViewById(R.id.imagecenter);
        List<Drawable> zhishubiao = new ArrayList<Drawable>();// 小图标
        List<Drawable> zhishubiao_b = new ArrayList<Drawable>();// 大图标
        zhishubiao.add(getResources().getDrawable(R.drawable.real_ks));
        zhishubiao.add(getResources().getDrawable(R.drawable.real_pd));
        zhishubiao.add(getResources().getDrawable(R.drawable.real_tq));
        zhishubiao.add(getResources().getDrawable(R.drawable.real_gy));
        zhishubiao.add(getResources().getDrawable(R.drawable.real_pc));
        zhishubiao.add(getResources().getDrawable(R.drawable.real_cq));
        zhishubiao.add(getResources().getDrawable(R.drawable.shishikonghui));
        zhishubiao_b.add(getResources().getDrawable(R.drawable.real_ks_big));
        zhishubiao_b.add(getResources().getDrawable(R.drawable.real_pd_big));
        zhishubiao_b.add(getResources().getDrawable(R.drawable.real_tq_big));
        zhishubiao_b.add(getResources().getDrawable(R.drawable.real_gy_big));
        zhishubiao_b.add(getResources().getDrawable(R.drawable.real_pc_big));
        zhishubiao_b.add(getResources().getDrawable(R.drawable.real_cq_big));
        zhishubiao.add(getResources().getDrawable(R.drawable.shishikonghui));
    }


    // 扣杀，堵击，挑球，高远，平抽，搓球的次数，以及总数
    private int ksint = 0;
    private int pbqint = 0;
    private int tqint = 0;
    private int gyint = 0;
    private int pcint = 0;
    private int cqint = 0;
    /**
     * Sum of the six shot counters, recomputed in updateShotStats after each increment. It is the
     * denominator for bar heights and percentage strings.
     */
    private int allSum = 0;

    /**
     * Each chart gets its barTop from updateShotStats, and a press on it opens the popup through
     * onTouch.
     */
    private MyBarChar pq_sudu;
    private MyBarChar pc_sudu;
    private MyBarChar ks_gejushudu;
    private MyBarChar gy_sudu;
    private MyBarChar cq_sudu;
    private MyBarChar tq_sudu;
    /**
     * Pixel height of a full bar, set in onCreate from 40 dp (for example 80 px at density 2). It
     * is used for barTop and for the popup's vertical offset.
     */
    private int mytishiqiu = 0;

    // 初始化长形柱状图
    @SuppressWarnings("deprecation")
    public void init() {
        pq_sudu = (MyBarChar) findViewById(R.id.BarChart_pq);
        pc_sudu = (MyBarChar) findViewById(R.id.BarChart_pc);
        ks_gejushudu = (MyBarChar) findViewById(R.id.BarChart_ks);
        gy_sudu = (MyBarChar) findViewById(R.id.BarChart_gy);
        tq_sudu = (MyBarChar) findViewById(R.id.BarChart_tq);
        cq_sudu = (MyBarChar) findViewById(R.id.BarChart_cq);

        // All six charts share this activity's onTouch, which maps each view id to a popup index
        // from 1 to 6.
        ks_gejushudu.setOnTouchListener(this);
        pq_sudu.setOnTouchListener(this);
        pc_sudu.setOnTouchListener(this);
        tq_sudu.setOnTouchListener(this);
        gy_sudu.setOnTouchListener(this);
        cq_sudu.setOnTouchListener(this);

        // 结果
        query_qiu = (TextView) findViewById(R.id.type_qiu);

        tvSwingType = (TextView) findViewById(R.id.type);
        tvHitType = (TextView) findViewById(R.id.type_type);

        // 正反手球的数量
        zhengshou_c = (TextView) findViewById(R.id.realtime_zheng_c);
        // Counter labels use the form "(n)"; onDataReceived rewrites them in the same form.
        zhengshou_c.setText("(" + 0 + ")");
        fanshou_c = (TextView) findViewById(R.id.realtime_fan_c);
        fanshou_c.setText("(" + 0 + ")");
        shangshou_c = (TextView) findViewById(R.id.realtime_shang_c);
        shangshou_c.setText("(" + 0 + ")");
        xiashou_c = (TextView) findViewById(R.id.realtime_xia_c);
        xiashou_c.setText("(" + 0 + ")");

        // 正反手比例
        zhengfanBar = (ProgressBar) findViewById(R.id.pb_zhengfan);
        // 上下手比例
        baofaliBar = (ProgressBar) findViewById(R.id.pb_baofali);

        //每个圆形进度条
        speedbar = (AcProgressBar) findViewById(R.id.speed_arcProgressBar);
        yongshibar = (AcProgressBar) findViewById(R.id.strenth_arcProgressBar);
        dulibar = (AcProgressBar) findViewById(R.id.hudu_arcProgressBar);

    }

    // 点击后执行的事件
    @Override
    public void onClick(View arg0) {
        // The sound button only sets isVol, which onDataReceived reads for later packets. A queue
        // that is already playing still finishes, because onCompletion checks queueIdle, not
        // isVol.
        switch (arg0.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.ib_right:
                if (isVol) {
                    isVol = false;
                    btnMediaToggle.setBackgroundResource(R.drawable.media_close);

                } else {
                    isVol = true;
                    btnMediaToggle.setBackgroundResource(R.drawable.media_open);
                }

                break;
        }
    }

    /****************************************
     * 语音播放相关
     *****************************************/
    private ArrayList<Integer> rawDigitSoundIds;// 语音数字id集合
    /**
     * Index 0 is R.raw.speed and index n (1–330) is the raw resource named s_n.
     */
    private ArrayList<Integer> numberSoundIds;
    /**
     * Created by initDigitSounds or initNumberSounds, so it exists after onCreate; it is released
     * in onDestroy.
     */
    public MediaPlayer mediaPlayer;// 播放音频播放器
    /**
     * False while an announcement is in progress. onCompletion advances the queue only while this
     * is false, and the handler sets it back to true once the queue is used up.
     */
    private boolean queueIdle = true;// 音频空闲标记
    private boolean isVol = true;// 是否语音播报开关

    // 初始化语音文件
    private void initDigitSounds() {
        // The list order is a contract: index equals the spoken digit for 0–10, 11 is
        // R.raw.hundred, 12 is R.raw.km and 13 is R.raw.shisu. buildNumberQueue and onDataReceived
        // rely on these positions.
        rawDigitSoundIds = new ArrayList<Integer>();
        rawDigitSoundIds.add(R.raw.zero);
        rawDigitSoundIds.add(R.raw.one);
        rawDigitSoundIds.add(R.raw.two);
        rawDigitSoundIds.add(R.raw.three);
        rawDigitSoundIds.add(R.raw.four);
        rawDigitSoundIds.add(R.raw.five);
        rawDigitSoundIds.add(R.raw.six);
        rawDigitSoundIds.add(R.raw.seven);
        rawDigitSoundIds.add(R.raw.eight);
        rawDigitSoundIds.add(R.raw.nine);
        rawDigitSoundIds.add(R.raw.ten);
        rawDigitSoundIds.add(R.raw.hundred);
        rawDigitSoundIds.add(R.raw.km);
        rawDigitSoundIds.add(R.raw.shisu);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

    }

    // 初始化语音文件
    private void initNumberSounds() {
        // Looks up s_1 to s_330 by name, so the list has 331 entries and a speed of n maps to
        // index n. getIdentifier returns 0 for a name it cannot find.
        numberSoundIds = new ArrayList<Integer>();
        String name = getPackageName();
        numberSoundIds.add(R.raw.speed);
        for (int i = 1; i < 331; i++) {
            String s = "s_" + i;
            int resId = getResources().getIdentifier(s, "raw", name);
            numberSoundIds.add(resId);
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

    }

    // 播放完一个语音文件后，调用这个方法
    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        // Completion does not play the next sound directly. It posts message 8 so the handler runs
        // the next step, and it stops once queueIdle is true.
        if (!queueIdle) {
            handler.sendEmptyMessage(8);

        }
    }


    // 淡出后切换图片
    public void fadeImageTo(final ImageView img, final int resId) {
        // The fade_out animation is loaded, its duration is overridden to 300 ms, and the new
        // image resource is set only in onAnimationEnd, so the swap happens after the fade.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_out);
        anim.setDuration(300L);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                img.setImageResource(resId);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        img.startAnimation(anim);

    }

    /**
     * Writes the packet through dataSender using the StoragePaths pauseCode and resumeCode
     * arguments. With no sender, it only shows a toast and the packet is dropped.
     */
    public void sendCommand(byte[] values) {
        if (app.dataSender != null) {
            app.dataSender.writeCharacteristic(StoragePaths.pauseCode, StoragePaths.resumeCode,
                    values);
        } else {
            Toast.makeText(this,
                    ResourceUtils.getString2(getApplicationContext(),
                            R.string.CheckMotionActivity_text1),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 把球速转换为语音播放队列
    List<Integer> soundQueue = new ArrayList<Integer>();
    /**
     * Position of the next soundQueue entry to play. It is reset to 0 at the start of each
     * announcement and when the queue finishes.
     */
    protected int queueIndex = 0;

    /**
     * Turns the decimal string in value into indices of rawDigitSoundIds, where 10 is R.raw.ten
     * and 11 is R.raw.hundred. The digit slicing assumes at most three digits with no sign.
     * Traces: 135 → [1,11,3,10,5]; 105 → [1,11,0,5]; 110 → [1,11,1,10]; 200 and 100 → [n,11]; 45 →
     * [4,10,5]; 40 and 10 → [n,10]; 7 → [7]; 0 → [0].
     */
    public void buildNumberQueue() {
        soundQueue.clear();
        // The first test is strictly greater than 100, so 100 itself falls through to the next
        // branch.
        if (Integer.parseInt(value) > 100 && Integer.parseInt(value) % 100 != 0) {// 135
            soundQueue.add(Integer.parseInt(value.substring(0, 1)));
            soundQueue.add(11);// 百
            // A middle zero still queues index 0 (R.raw.zero) but no ten, as in 105.
            if (Integer.parseInt(value.substring(1, 2)) != 0) {
                soundQueue.add(Integer.parseInt(value.substring(1, 2)));
                soundQueue.add(10);// 十
            } else {
                soundQueue.add(Integer.parseInt(value.substring(1, 2)));
            }
            // A final zero adds nothing, so 110 ends after the tens part.
            if (Integer.parseInt(value.substring(2)) != 0) {
                soundQueue.add(Integer.parseInt(value.substring(2)));
            }
        } else if (Integer.parseInt(value) % 100 == 0
                && Integer.parseInt(value) > 99) {// 200

            soundQueue.add(Integer.parseInt(value.substring(0, 1)));
            soundQueue.add(11);// 百

        } else if (Integer.parseInt(value) < 100
                && Integer.parseInt(value) > 10
                && Integer.parseInt(value) % 10 != 0) {// 45
            soundQueue.add(Integer.parseInt(value.substring(0, 1))); // 十位
            soundQueue.add(10); // 十
            soundQueue.add(Integer.parseInt(value.substring(1)));
        } else if (Integer.parseInt(value) % 10 == 0
                && Integer.parseInt(value) < 100
                && Integer.parseInt(value) > 9) {
            soundQueue.add(Integer.parseInt(value.substring(0, 1)));
            soundQueue.add(10);
        } else {
            soundQueue.add(Integer.parseInt(value.substring(0))); // 个位数
        }
    }

    /**
     * For the non-Chinese table, the whole speed is one index; for example 57 plays s_57 and 0
     * plays R.raw.speed.
     */
    private void buildSingleValueQueue() {
        soundQueue.clear();
        soundQueue.add(Integer.parseInt(value));

    }

    /**
     * Gets the resource from the locale's table, loads it, prepares synchronously and starts. The
     * caller's completion listener chains the next step.
     */
    private void playSound(MediaPlayer mediaPlayer, int digit) {
        try {
            // reset returns the player to the idle state so that setDataSource is allowed even
            // mid-playback. If reset throws, this sound is skipped and, with no completion event,
            // the queue does not advance.
            mediaPlayer.reset();
        } catch (Exception e) {
            return;
        }
        AssetFileDescriptor afd = null;
        if (MyApplication.getInstance().isChinaLocale) {
            afd = getResources().openRawResourceFd(rawDigitSoundIds.get(digit));

        } else {
            afd = getResources().openRawResourceFd(numberSoundIds.get(digit));
        }
        if (afd != null) {
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                // setDataSource has already returned, so the descriptor is closed before prepare.
                afd.close();
                mediaPlayer.prepare();// 准备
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

    /**
     * These counters feed the "(n)" labels; each is incremented in the same branch as its ratio
     * counter below, so the two sets stay equal.
     */
    private int zhengNum = 0;
    private int fanNum = 0;
    private int shangNum = 0;
    private int xiaNum = 0;

    /**
     * Last computed percentage share, from 0 to 100, truncated toward zero.
     */
    private int zhengfanall = 0;
    private int shangxiall = 0;

    /**
     * Percentage strings written with the "00" pattern in onDataReceived and read by dianji1.
     * ppcall pairs with tqint, pquall with pbqint, ktall with ksint, pcall with pcint, gytall with
     * gyint and cpall with cqint. "0" is shown until the first packet.
     */
    private String ppcall = "0";
    private String pquall = "0";
    private String ktall = "0";
    private String pcall = "0";
    private String gytall = "0";
    private String cpall = "0";

    private int zhengall = 0;
    private int fanall = 0;
    private int shang = 0;
    private int xia = 0;

    /**
     * Decimal text of the last spoken speed; buildNumberQueue and buildSingleValueQueue parse it.
     */
    private String value = ""; // 语音播放的结果值

    private int zhishu3 = 6000;
    /**
     * Set per shot code in onDataReceived; the default case leaves both fields at their previous
     * values.
     */
    public int currentCode = 0;

    // 按下柱状图显示
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Popup indices are 1 for BarChart_ks, 2 for pq, 3 for pc, 4 for tq, 5 for cq and 6 for
        // gy. They differ from the shot codes 4–9 used by updateShotStats.
        switch (v.getId()) {
            case R.id.BarChart_pq:
                //bar堵击
                qipao(v, event, pq_sudu, 2);
                break;
            case R.id.BarChart_cq:
                //bar搓球
                qipao(v, event, cq_sudu, 5);
                break;
            case R.id.BarChart_pc:
                //bar平抽
                qipao(v, event, pc_sudu, 3);
                break;
            case R.id.BarChart_ks:
                //bar扣杀
                qipao(v, event, ks_gejushudu, 1);
                break;
            case R.id.BarChart_gy:
                //bar高远
                qipao(v, event, gy_sudu, 6);
                break;
            case R.id.BarChart_tq:
                //bar挑球
                qipao(v, event, tq_sudu, 4);
                break;
        }
        // Returning true consumes ACTION_DOWN, which is what lets the same view receive the later
        // ACTION_UP that dismisses the popup.
        return true;
    }

    // 按下柱状图显示弹出框，抬起后关闭
    private void qipao(final View v, final MotionEvent event, MyBarChar qop,
                       final int i) {

        // A press builds a new popup on ACTION_DOWN and ACTION_UP dismisses it; other actions,
        // such as move, are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                //设置点击显示点击的类型与数量
                dianji1(qop, i);
                break;
            case MotionEvent.ACTION_UP:
                popup.dismiss();
                break;
        }
    }

    private void dianji1(MyBarChar bar, final int i) {
        // A new view and PopupWindow are built on each press and stored in popup, so qipao
        // dismisses the most recent one.
        View view = View.inflate(getApplicationContext(), R.layout.popuwindow_realtime_list, null);
        Log.d(MyApplication.separatorLine, "====" + view.getMeasuredHeight());
        popup_text = (TextView) view.findViewById(R.id.popuwindow_text);
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        // The window is focusable and sized to its content.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        // Returning false lets every touch pass through to the window's normal handling.
        popup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popup.setBackgroundDrawable(new BitmapDrawable());
        DecimalFormat df = new DecimalFormat("00");
        // 设置popuwindow文字
        switch (i) {
            // Text follows the pattern label/percent%/count plus unit. The percent comes from the
            // cached strings, so it reflects the last parsed packet, while the count is read live.
            case 1:
                popup_text
                        .setText(getResources().getString(
                                R.string.frag_sportmain_kill)
                                + "/"
                                + ktall
                                + "%/"
                                + ksint
                                + getResources().getString(
                                R.string.activity_shareheath_tvdanwei));
                break;
            case 2:
                popup_text.setText(getResources().getString(
                        R.string.frag_sportmain_block)
                        + "/"
                        + pquall
                        + "%/"
                        + pbqint
                        + getResources().getString(
                        R.string.activity_shareheath_tvdanwei));
                break;
            case 3:
                popup_text.setText(getResources().getString(
                        R.string.frag_sportmain_flat_drive)
                        + "/"
                        + pcall
                        + "%/"
                        + pcint
                        + getResources().getString(
                        R.string.activity_shareheath_tvdanwei));
                break;
            case 4:
                popup_text.setText(getResources().getString(
                        R.string.frag_sportmain_lift)
                        + "/"
                        + ppcall
                        + "%/"
                        + tqint
                        + getResources().getString(
                        R.string.activity_shareheath_tvdanwei));
                break;
            case 5:
                popup_text.setText(getResources().getString(
                        R.string.frag_sportmain_chop)
                        + "/"
                        + cpall
                        + "%/"
                        + cqint
                        + getResources().getString(
                        R.string.activity_shareheath_tvdanwei));
                break;
            case 6:
                popup_text.setText(getResources().getString(
                        R.string.frag_sportmain_clear)
                        + "/"
                        + gytall
                        + "%/"
                        + gyint
                        + getResources().getString(
                        R.string.activity_shareheath_tvdanwei));
                break;
        }
        Log.d(MyApplication.separatorLine, "====" + mytishiqiu);
        // The negative y offset lifts the popup above the chart: for mytishiqiu = 80 it is placed
        // 165 px higher than a plain drop-down, and 25 px to the left.
        popup.showAsDropDown(bar, -25, -mytishiqiu - 85);
    }

    // 统计各类型的次数并更新柱状图
    public void updateShotStats(final int carddian) {
        // Codes 4–9 each bump one counter; any other code changes nothing. Because onDataReceived
        // calls this only for 4–9, allSum is at least 1 here.
        switch (carddian) {
            case 4:// ks
                ksint++;
                break;
            case 5:// pq
                pbqint++;
                break;
            case 6:// tq
                tqint++;
                break;
            case 7:// gy
                gyint++;
                break;
            case 8:// pc
                pcint++;
                break;
            case 9:// cq
                cqint++;
                break;

        }
        allSum = ksint + pbqint + tqint + gyint + pcint + cqint;

        // barTop is the gap above the bar, in whole pixels from integer math. For example,
        // mytishiqiu = 80, ksint = 3, allSum = 4 gives 80 − 240/4 = 20, so a larger share gives a
        // taller bar.
        ks_gejushudu.barTop = mytishiqiu - mytishiqiu * ksint / allSum;
        pq_sudu.barTop = mytishiqiu - mytishiqiu * pbqint / allSum;
        tq_sudu.barTop = mytishiqiu - mytishiqiu * tqint / allSum;
        gy_sudu.barTop = mytishiqiu - mytishiqiu * gyint / allSum;
        pc_sudu.barTop = mytishiqiu - mytishiqiu * pcint / allSum;
        cq_sudu.barTop = mytishiqiu - mytishiqiu * cqint / allSum;
        // postInvalidate only schedules a redraw; the charts draw with the new barTop on their
        // next frame.
        ks_gejushudu.postInvalidate();
        pq_sudu.postInvalidate();
        pc_sudu.postInvalidate();
        tq_sudu.postInvalidate();
        cq_sudu.postInvalidate();
        gy_sudu.postInvalidate();

    }

    /**
     * 收到设备的广播事件后进行处理
     *
     * @param context
     * @param intent
     * @param service
     * @param data
     */
    @Override
    public void onGattEvent(Context context, Intent intent, String service,
                            String data) {
        // Handles three intent actions: data available, disconnect and services discovered. Other
        // actions are ignored.
        String action = intent.getAction();
        if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
            String uuid = intent
                    .getStringExtra("com.rfstar.kevin.service.characteristic");

            // Only the characteristic whose UUID contains StoragePaths.resetCode is forwarded; the
            // packet is posted to the UI-thread handler rather than parsed here.
            if (uuid.contains(StoragePaths.resetCode)) {
                byte[] data2 = intent
                        .getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                // 长度大于3算是合法数据
                if (data2.length > 3) {
                    // 交给主线程的handler处理并展示在ui上面
                    Message msg = Message.obtain();
                    msg.obj = data2;
                    // Message.obtain leaves what at 0, so the handler treats this as a packet and
                    // not a speech step.
                    handler.sendMessage(msg);
                }
            }
        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
            Toast.makeText(this,
                    ResourceUtils.getString2(getApplicationContext(),
                            R.string.mainactivity_text2), Toast.LENGTH_SHORT)
                    .show();

        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED"
                .equals(action)) {

            Toast.makeText(this,
                    ResourceUtils.getString2(getApplicationContext(),
                            R.string.mainactivity_text1), Toast.LENGTH_SHORT)
                    .show();

            // Notifications are enabled with the StoragePaths startCode and endCode pair before
            // the same wrapped 0x03,0x03 command that onResume sends.
            if (MyApplication.getInstance().dataSender != null) {
                MyApplication.getInstance().dataSender.setNotification(
                        StoragePaths.startCode, StoragePaths.endCode, true);
            }
            sendCommand(ProtocolUtils.wrapPacket(new byte[]{0x03, 0x03}, 6));
        }
    }

    /**
     * 解析一次击球数据并更新界面
     *
     * @param value
     */
    public void onDataReceived(byte[] value) {
        // Reads bytes 3 to 16, so a packet that reaches here needs at least 17 bytes. Codes 4–9
        // update the image, label and counters; any other code only shows the shishikonghui image
        // and the kong text.
        app.isSynced = true;
        // Formatting the byte with %02X and parsing it as hex gives its unsigned value; for
        // example 0x07 becomes 7 and 0xFF becomes 255.
        String s1 = String.format("%02X", value[3]);
        int shotType = Integer.parseInt(s1, 16);

        switch (shotType) {
            case 4:// ks
                fadeImageTo(imageCenter, R.drawable.big_ks);
                zhishu3 = 6000;
                currentCode = 6000;
                updateShotStats(4);
                query_qiu.setText(ResourceUtils.getString2(
                        getApplicationContext(), R.string.frag_sportmain_kill));
                break;
            case 5:// pd
                fadeImageTo(imageCenter, R.drawable.big_pd);
                zhishu3 = 6001;
                currentCode = 6001;
                updateShotStats(5);
                query_qiu.setText(ResourceUtils.getString2(
                        getApplicationContext(), R.string.frag_sportmain_block));
                break;
            case 6:// tq
                fadeImageTo(imageCenter, R.drawable.big_tq);
                zhishu3 = 6002;
                currentCode = 6002;
                updateShotStats(6);
                query_qiu.setText(ResourceUtils.getString2(
                        getApplicationContext(), R.string.frag_sportmain_lift));
                break;
            case 7:// gy
                fadeImageTo(imageCenter, R.drawable.big_gy);
                zhishu3 = 6003;
                currentCode = 6003;
                updateShotStats(7);
                query_qiu.setText(ResourceUtils.getString2(
                        getApplicationContext(), R.string.frag_sportmain_clear));
                break;
            case 8:// pc
                fadeImageTo(imageCenter, R.drawable.big_pc);
                zhishu3 = 6004;
                currentCode = 1004;
                updateShotStats(8);
                query_qiu.setText(ResourceUtils.getString2(
                        getApplicationContext(), R.string.frag_sportmain_flat_drive));
                break;
            case 9:// cq
                fadeImageTo(imageCenter, R.drawable.big_cq);
                zhishu3 = 6005;
                currentCode = 6005;
                updateShotStats(9);
                query_qiu.setText(ResourceUtils.getString2(
                        getApplicationContext(), R.string.frag_sportmain_chop));
                break;
            default:
                fadeImageTo(imageCenter, R.drawable.shishikonghui);
                query_qiu.setText(ResourceUtils.getString2(
                        getApplicationContext(), R.string.frag_sportmain_kong));
                break;
        }

        // 球速
        int zhishu = ProtocolUtils.bcdToInt(value[4], value[5]);

        // 是否播放语音
        if (isVol) {
            // Starting a new announcement while one is playing restarts it: queueIndex goes back
            // to 0 and playSound resets the player.
            queueIdle = false;
            // The 270/300 factors cancel, so the text is the speed after float rounding and
            // truncation to int.
            this.value = Integer.toString((int) (zhishu * 270.0F / 300.0F * 300.0F / 270.0F));

            Logger.d("TIME", "sound=" + this.value);
            queueIndex = 0; // 如果是中文
            if (MyApplication.getInstance().isChinaLocale) {
                buildNumberQueue();
                // In the Chinese table the prefix sound, index 13, plays first; its completion
                // starts the queue that buildNumberQueue just filled.
                playSound(mediaPlayer, 13);
            } else { // 如果是英文
                buildSingleValueQueue();
                // In the other table, index 0 (R.raw.speed) plays first, then the single queued
                // speed index.
                playSound(mediaPlayer, 0);
            }
        }

        // Second BCD reading, from bytes 6–7; it drives yongshibar.
        int ganyin1 = ProtocolUtils.bcdToInt(value[6], value[7]);

        // 角度
        int dulidu = ProtocolUtils.bcdToInt(value[8], value[9]);

        // Speed 0–300 is scaled into 0–270 for the arc; for example 150 gives 135.
        speedbar.setDegree(zhishu * 270.0F / 300.0F, false, zhishu);
        LogUtils.w(ganyin1 + "");
        // The division is integer division before floor: 125 gives 33750/250 = 135, and the shown
        // number is 125/10 = 12.
        yongshibar.setDegree((float) Math.floor(ganyin1 * 270 / 250), false,
                (int) Math.floor(ganyin1 / 10));

        // Angle 0–360 is scaled into 0–270; for example 90 gives 67.5.
        dulibar.setDegree(dulidu * 270.0F / 360.0F, true, dulidu);

        // 上下手球
        byte shang_xia = value[15];
        // Zero in byte 15 selects the reale_time_shangshouqiu branch; any other value selects the
        // other one.
        if (shang_xia == 0) {

            shangNum++;
            // 设置上下球文字的内容
            tvHitType.setText(getResources().getString(
                    R.string.reale_time_shangshouqiu));
            shangshou_c.setText("(" + Integer.toString(shangNum) + ")");
            shang++;

            // Example: shang 3, xia 1 gives 75.
            shangxiall = (int) ((float) shang / (shang + xia) * 100.0F);

            //设置上手球的表格的进度
            baofaliBar.setProgress(shangxiall);
            Log.d(MyApplication.separatorLine, "shangall：" + shangxiall);

        } else {
            tvHitType.setText(getResources().getString(
                    R.string.reale_time_noshangshouqiu1));

            xiaNum++;
            xiashou_c.setText("(" + Integer.toString(xiaNum) + ")");
            xia++;
            // The bar always shows the zero-flag share. Here it is 100 minus the truncated other
            // share, so shang 2, xia 1 gives 100 − 33 = 67, where the other branch would give 66.
            shangxiall = (int) ((float) xia / (shang + xia) * 100.0F);
            int ddd = 100 - shangxiall;
            baofaliBar.setProgress(ddd);
            Log.d(MyApplication.separatorLine, "xiaall：" + ddd);
        }
        // 反手球 正手球
        byte fan_zheng = value[16];
        // Byte 16 follows the same pattern: zero picks the reale_time_zhengshou branch and raises
        // the zero-flag share on zhengfanBar.
        if (fan_zheng == 0) {
            tvSwingType.setText(getResources().getString(
                    R.string.reale_time_zhengshou));

            zhengNum++;
            zhengshou_c.setText("(" + Integer.toString(zhengNum) + ")");
            zhengall++;

            zhengfanall = (int) ((float) zhengall / (zhengall + fanall) * 100.0F);

            zhengfanBar.setProgress(zhengfanall);

            Log.d(MyApplication.separatorLine, "zhengall：" + zhengfanall);

        } else {
            tvSwingType.setText(getResources().getString(
                    R.string.reale_time_nozhengshou1));

            fanNum++;
            fanshou_c.setText("(" + Integer.toString(fanNum) + ")");
            fanall++;
            // As above, 100 minus this share keeps zhengfanBar showing the zero-flag share.
            zhengfanall = (int) ((float) fanall / (zhengall + fanall) * 100.0F);

            int ddd = 100 - zhengfanall;
            zhengfanBar.setProgress(ddd);
            Log.d(MyApplication.separatorLine, "fanall：" + ddd);
        }

        final DecimalFormat df = new DecimalFormat("00");
        // DecimalFormat("00") rounds half-even and pads to two digits: ksint 3 of 7 gives 42.857 →
        // "43", 1 of 20 gives "05" and 100% gives "100".
        ktall = df.format(ksint / (float) allSum * 100.0F);
        gytall = df.format(gyint / (float) allSum * 100.0F);
        pquall = df.format(pbqint / (float) allSum * 100.0F);
        pcall = df.format(pcint / (float) allSum * 100.0F);
        ppcall = df.format(tqint / (float) allSum * 100.0F);
        cpall = df.format(cqint / (float) allSum * 100.0F);

        // 设置各类型的百分比
        ks_qipao.setText(getResources().getString(
                R.string.frag_sportmain_kill)
                + "/"
                + df.format(ksint / (float) allSum
                * 100.0F) + "%/" + ksint
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        gy_qipao.setText(getResources().getString(
                R.string.frag_sportmain_clear)
                + "/"
                + df.format(gyint / (float) allSum
                * 100.0F) + "%/" + gyint
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        pq_qipao.setText(getResources().getString(
                R.string.frag_sportmain_block)
                + "/"
                + df.format(pbqint / (float) allSum
                * 100.0F) + "%/" + pbqint
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        pc_qipao.setText(getResources().getString(
                R.string.frag_sportmain_flat_drive)
                + "/"
                + df.format(pcint / (float) allSum
                * 100.0F) + "%/" + pcint
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        //挑球
        tq_qipao.setText(getResources().getString(
                R.string.frag_sportmain_lift)
                + "/"
                + df.format(tqint / (float) allSum
                * 100.0F) + "%/" + tqint
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
        //搓球
        cq_qipao.setText(getResources().getString(
                R.string.frag_sportmain_chop)
                + "/"
                + df.format(cqint / (float) allSum
                * 100.0F) + "%/" + cqint
                + getResources().getString(R.string.activity_shareheath_tvdanwei));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume for analytics session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each resume re-registers this activity as the callback and resends the command; without
        // a sender nothing is sent and no toast is shown.
        if (app.dataSender != null) {
            app.dataSender.setCallback(this);
            sendCommand(ProtocolUtils.wrapPacket(new byte[]{0x03, 0x03}, 6));
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the player created in onCreate; queued completions cannot fire after this.
        mediaPlayer.release();
        super.onDestroy();
    }

}
