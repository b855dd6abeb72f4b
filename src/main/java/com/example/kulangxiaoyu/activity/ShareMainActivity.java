/*
 * Builds the main sport-session share card and sends it to a platform or to the in-app post flow.
 * onCreate reads jumpFlag, and initViews fills the card either from the newest MainTable row
 * (jumpFlag "guide") or from values kept in preferences. With "guide" and no row, it fills zeros
 * and shows a toast. Choosing a radio button picks one of three paths. shareScreenshot writes a
 * JPEG to StoragePaths.shareImagePath and hands that path to OnekeyShare. shareLayoutTo lets
 * ShareUtil render rootLayout. cropShareImage saves a capture and opens CropImageActivity with
 * request code 1, which onActivityResult completes. The first two paths finish the activity right
 * away.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.CircleProgressView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;

import unnamed.DensityUtils;
import unnamed.ResourceUtils;
import unnamed.Logger;
import unnamed.StoragePaths;
import unnamed.PrefsUtil;
import unnamed.ShareUtil;
import unnamed.ProtocolUtils;
import unnamed.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 分享界面
 */
public class ShareMainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup shareRadioGroup;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout logoLayout;
    private String sportTimeText;
    private String speedText;
    private String totalTimesText;
    private String totalTimes;
    private String maxSpeed;
    private String ballStyle;
    private TextView sessionReportText;
    private TextView ballStyleText;
    private FrameLayout rootLayout;
    private ImageView scanImage;
    private RelativeLayout rl;
    private File shareFile;
    private ImageView returnButton;
    private TextView actTimeText;
    private CircleImageView headImage;
    private TextView nameText;
    private TextView timeText;
    private CircleProgressView progressView;
    private TextView countText;
    private TextView rateText;
    private TextView spendCaloriText;
    /**
     * Fed to Float.parseFloat for the progress ring, so it has to be numeric text in every branch:
     * for example "80.0" from the guide branch, or "0".
     */
    private String percentText;
    private String durationText;
    private String dateText;
    private String caloriesText;
    private String sessionText;

    /**
     * Only the value "guide", ignoring case, switches the card to database data; null or anything
     * else uses the preferences.
     */
    private String jumpFlag;
    /**
     * Indexed by updateBallStyle: 3 when both counts are zero, 1 and 0 for the one-sided or
     * lopsided cases, and 2 for the balanced case.
     */
    private int[] ballStyleStrings = {R.string.huipai_jingong, R.string.huipai_fangshou, R.string.huipai_gongshou1
            , R.string.huipai_unknown};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_main);
        jumpFlag = getIntent().getStringExtra("jumpFlag");
        initViews();
    }

    /**
     * Colors and resizes (in dp) the first occurrence of first inside second, so first must occur
     * within second. For example, first "12" in "Hits 12" spans indices 5 to 7.
     */
    private SpannableString highlightText(String first, String second, int sizeSP) {
        SpannableString s = new SpannableString(second);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6200")),
                second.indexOf(first), second.indexOf(first) + first.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(sizeSP, true), second.indexOf(first), second.indexOf(first) + first.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }

    private void initViews() {
        logoLayout = (RelativeLayout) findViewById(R.id.activity_share_changci_rl_logo);
        scanImage = (ImageView) findViewById(R.id.activity_share_changci_iv_scan);

        MyApplication app = MyApplication.getInstance();
        if (null != app.userConfig) {
            String url = app.userConfig.errDesc.InviteQrUrl;
            Bitmap b;
            try {
                b = createQrBitmap(url, BarcodeFormat.QR_CODE);
                scanImage.setImageBitmap(b);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        logoLayout.setVisibility(View.INVISIBLE);

        shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio);
        shareRadioGroup.setOnCheckedChangeListener(this);

        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        rl = (RelativeLayout) findViewById(R.id.rl);
        headImage = (CircleImageView) findViewById(R.id.activity_share_changci_iv_head);
        nameText = (TextView) findViewById(R.id.activity_share_changci_tv_name);
        timeText = (TextView) findViewById(R.id.activity_share_changci_tv_time);
        progressView = (CircleProgressView) findViewById(R.id.circleView);
        actTimeText = (TextView) findViewById(R.id.activity_share_main_tv_acttime);
        countText = (TextView) findViewById(R.id.activity_share_main_tv_count);
        rateText = (TextView) findViewById(R.id.activity_share_main_tv_rate);
        ballStyleText = (TextView) findViewById(R.id.activity_share_main_tv_ball_style);
        spendCaloriText = (TextView) findViewById(R.id.activity_share_main_tv_spend_calori);
        sessionReportText = (TextView) findViewById(R.id.activity_share_main_tv_session_report);
        if (null != jumpFlag && jumpFlag.equalsIgnoreCase("guide")) {
            MainTable mainTable = (MainTable) DataBaseUtils.selectLastItem(MainTable.class);
            if (null != mainTable) {
                // SportDuration is parsed as whole minutes and converted to hours.
                double hoursMin = Integer.parseInt(mainTable.SportDuration) / 60.0;

                BigDecimal hoursB = new BigDecimal(hoursMin);
                // Rounds half-up to one decimal. For example, 95 min gives 1.5833 h, which becomes
                // 1.6.
                float hours = hoursB.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                sportTimeText = ResourceUtils.getString2(this, R.string.sport_time) + hours + "h";
                speedText = ResourceUtils.getString2(this, R.string.frag_sportmain_speed) + mainTable.MaxSpeed
                        + "km/h";
                totalTimesText = ResourceUtils.getString2(this, R.string.trainningreport_title02) + mainTable.TotalTimes
                        + ResourceUtils.getString2(this, R.string.frag_sportmain_unit);
                totalTimes = mainTable.TotalTimes;
                maxSpeed = mainTable.MaxSpeed;
                int random1 = Integer.parseInt(mainTable.SmashTimes);
                int random2 = Integer.parseInt(mainTable.PickTimes);
                updateBallStyle(random1, random2);
                caloriesText = mainTable.CarolineTotal + "Cal";
                sessionText = mainTable.Session;

                String targetTime = PrefsUtil.getString(getApplicationContext(), "target_time");
                // A missing, empty or "0" target becomes "1" so the percentage below never divides
                // by zero.
                if (null == targetTime || "".equalsIgnoreCase(targetTime) || "0".equalsIgnoreCase(targetTime)) {
                    targetTime = "1";
                }
                // The ternary also catches targets such as "0.0" that parse to zero. For example,
                // 1.6 h against a target of 2 gives 80.
                double percent = (hours / (Double.parseDouble(Double.parseDouble(targetTime) == 0 ? "1" : targetTime))) * 100.0;

                BigDecimal percentB = new BigDecimal(percent);
                // Rounded half-up to a whole number, but kept as a double, so the text reads like
                // "80.0".
                double percent1 = percentB.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();

                percentText = Double.toString(percent1);
                dateText = mainTable.SportDate;
                durationText = hours + mainTable.SportDuration;
            } else {
                // No stored session: every display value gets a zero placeholder and the user sees
                // a no-data toast.
                Logger.log("======================", "不存在本周临近数据=当天也没有数据");
                sportTimeText = ResourceUtils.getString2(this, R.string.sport_time) + "0.0h";
                durationText = "0";
                speedText = ResourceUtils.getString2(this, R.string.frag_sportmain_speed) + "0km/h";
                totalTimesText = ResourceUtils.getString2(this, R.string.trainningreport_title02) + "0" + ResourceUtils
                        .getString2(this, R.string.frag_sportmain_unit);
                totalTimes = "0";
                maxSpeed = "0";
                ballStyle = "未知";
                caloriesText = "0Cal";
                sessionText = "0";
                percentText = "0";
                dateText = "----/--/--";
                showNoData();
            }
        } else {
            // Non-guide entry takes every value from preferences, each with a "0" or empty
            // default, so no field is left null.
            sportTimeText = ResourceUtils.getString2(this, R.string.sport_time) + PrefsUtil.getStringWithDefault(this, "sporttime", "0") + "h";
            speedText = ResourceUtils.getString2(this, R.string.frag_sportmain_speed) + PrefsUtil.getStringWithDefault(this, "maxspeed", "0") + "km/h";
            totalTimesText = ResourceUtils.getString2(this, R.string.trainningreport_title02) + PrefsUtil.getStringWithDefault(this, "totaltimes", "0")
                    + ResourceUtils.getString2(this, R.string.frag_sportmain_unit);
            totalTimes = PrefsUtil.getStringWithDefault(this, "totaltimes", "0");
            maxSpeed = PrefsUtil.getStringWithDefault(this, "maxspeed", "0");
            ballStyle = PrefsUtil.getStringWithDefault(this, "ballStyle", "");
            caloriesText = PrefsUtil.getStringWithDefault(this, "calori", "0") + "Cal";
            sessionText = PrefsUtil.getStringWithDefault(this, "sessionReport", "0");
            percentText = PrefsUtil.getStringWithDefault(this, "percent", "0");
            // Stored dates use '-' separators and are shown with '/' instead, e.g. yyyy-mm-dd
            // becomes yyyy/mm/dd.
            dateText = PrefsUtil.getStringWithDefault(this, "currentDay", "").replace("-", "/");
            durationText = PrefsUtil.getStringWithDefault(this, "sporttime", "0");
        }

        timeText.setText(dateText);
        actTimeText.setText(sportTimeText);
        // Highlights the raw count inside its labelled sentence; the same goes for max speed on
        // the next line.
        countText.setText(highlightText(totalTimes, totalTimesText, 22));
        rateText.setText(highlightText(maxSpeed, speedText, 22));
        ballStyleText.setText(ballStyle);
        spendCaloriText.setText(caloriesText);
        sessionReportText.setText(ResourceUtils.getString2(this, R.string.changci_recorder_unit01) + sessionText + ResourceUtils.getString2(this, R.string.changci_recorder_unit));
        progressView.setValueAnimated(Float.parseFloat(percentText));

        ImageView main = (ImageView) findViewById(R.id.acctivity_share_main_iv_main);
        View line = findViewById(R.id.activity_share_changci_view_line);
        returnButton = (ImageView) findViewById(R.id.activity_share_changci_iv_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // Square card of screen width minus 20dp. The line below fills half of the leftover height
        // plus 5dp, e.g. (1920 - 1080) / 2 + 15 = 435px at density 3.
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        layoutParams.width = screenWidth - DensityUtils.dip2px(this, 20.0F);
        layoutParams.height = screenWidth - DensityUtils.dip2px(this, 20.0F);
        line.getLayoutParams().height = (screenHeight - screenWidth) / 2 + DensityUtils.dip2px(this, 5.0F);

        String name = PrefsUtil.getStringWithDefault(this, "currentUsername", "");
        String icon = PrefsUtil.getStringWithDefault(this, "currentIcon", "");
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, headImage);
        }
        nameText.setText(name + ResourceUtils.getString2(this, R.string.report_card));
    }

    /**
     * random1 is the smash count and random2 the pick count, both taken from the stored row.
     */
    private void updateBallStyle(int random1, int random2) {
        if (random1 + random2 == 0) {
            ballStyle = getString(ballStyleStrings[3]);
        } else if (random1 == 0) {
            ballStyle = getString(ballStyleStrings[1]);
        } else if (random2 == 0) {
            ballStyle = getString(ballStyleStrings[0]);
        } else if (random1 > random2) {
            ballStyle = getString(ballStyleStrings[0]);
        } else {
            // With random1 not above random2, a smash count under half of random2 picks index 1,
            // otherwise index 2. For example, 3 vs 10 gives 1, while 6 vs 10 or 10 vs 10 gives 2.
            if (random1 < 0.5 * random2) {
                ballStyle = getString(ballStyleStrings[1]);
            } else {
                ballStyle = getString(ballStyleStrings[2]);
            }
        }
    }

    /**
     * Shows the logo and hides the buttons before capturing, so the saved JPEG carries the logo
     * but not the controls.
     */
    private void shareScreenshot(String target) {
        logoLayout.setVisibility(View.VISIBLE);
        shareRadioGroup.setVisibility(View.GONE);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        File shareImg = new File(StoragePaths.shareImagePath);
        Logger.log("======================", "1shareImg.exists()=" + shareImg.exists());

        // Removes the previous image, or creates the parent directories on first use, before
        // opening the stream.
        if (shareImg.exists()) {
            shareImg.delete();
        } else if (shareImg.getParentFile() != null) {
            shareImg.getParentFile().mkdirs();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(shareImg);
            Logger.log("======================", "out=" + out.toString());
            Bitmap captureBitmap = ProtocolUtils.captureView(rootLayout);
            // A null capture shows a toast and closes the screen before anything is shared.
            if (null != captureBitmap) {
                captureBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                ToastUtils.showToast(ShareMainActivity.this, R.string.share_fail, 0);
                finish();
                return;
            }

            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.log("======================", "2shareImg.exists()=" + shareImg.exists());
        if (shareImg.exists()) {
            // OnekeyShare reads the image from this path, so the file must already exist here.
            oks.setImagePath(StoragePaths.shareImagePath);//确保SDcard下面存在此张图片

            // 令编辑页面显示为Dialog模式
            oks.setDialogMode();

            oks.setPlatform(target);    //选择分享平台
            // 启动分享GUI
            oks.show(getApplicationContext());

            // The share is recorded as soon as the dialog is shown, not after the platform
            // confirms it.
            ShareUtil.postShareRecord();
        } else {
            ToastUtils.showToast(ShareMainActivity.this, R.string.share_fail, 0);
        }
        // The activity closes on both outcomes.
        finish();
    }

    private void showNoData() {
        ToastUtils.showToast(getApplicationContext(), R.string.toast_no_data, 0);
    }

    /**
     * Hides the return button only for the duration of the ShareUtil render, so the shared image
     * omits it, then closes the screen.
     */
    private void shareLayoutTo(String target) {
        logoLayout.setVisibility(View.VISIBLE);
        shareRadioGroup.setVisibility(View.GONE);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("");

        returnButton.setVisibility(View.INVISIBLE);
        ShareUtil.shareViewImage(this, target, oks, rootLayout);
        returnButton.setVisibility(View.VISIBLE);
        finish();
    }

    /**
     * Hides the return button and head image so they are left out of the capture. On a successful
     * save, it starts the crop with request code 1, which onActivityResult checks.
     */
    private void cropShareImage() {
        returnButton.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams java = new RelativeLayout.LayoutParams(headImage.getLayoutParams());
        java.setMargins(0, 20, 0, 0);
        headImage.setLayoutParams(java);
        headImage.setVisibility(View.INVISIBLE);

        Bitmap capture = ProtocolUtils.captureView(rootLayout);

        if (saveShareImage(capture)) {
            returnButton.setVisibility(View.VISIBLE);
            CropImageActivity.startCrop(this, shareFile.getPath(), 1);
        } else {
            ToastUtils.showToast(ShareMainActivity.this, R.string.share_fail, 0);
        }
    }

    /**
     * Encodes content at a requested 400x400 with UTF-8. Set modules become opaque black and all
     * other pixels stay transparent (0). Encoding failures propagate to initViews, which catches
     * them.
     */
    public Bitmap createQrBitmap(String content, BarcodeFormat format) throws WriterException {

        QRCodeWriter writer = new QRCodeWriter();
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // set character
        BitMatrix matrix = writer.encode(content,
                format, 400, 400, hst);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (matrix.get(j, i)) {
                    pixels[i * width + j] = 0xff000000;
                }
            }
        }
        Bitmap b_map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b_map.setPixels(pixels, 0, width, 0, 0, width, height);
        return b_map;
    }

    /**
     * Writes the bitmap to myimage/share.jpg on external storage and points shareFile at it.
     * Returns false for a null bitmap, for unmounted storage, or for an IOException.
     */
    public boolean saveShareImage(Bitmap bitmap) {
        boolean result = false;
        if (bitmap != null) {
            String sdStatus = Environment.getExternalStorageState();
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                // 获取SD卡根目录,然后指定一个要存放图片的目录地址
                String path = Environment
                        .getExternalStorageDirectory()
                        + "/myimage/";
                // 指定要创建的图片的名称
                shareFile = new File(path, "share.jpg");
                if (shareFile.exists()) {
                    shareFile.delete();
                } else {
                    shareFile.getParentFile().mkdirs();
                }
                FileOutputStream out;
                try {
                    out = new FileOutputStream(shareFile);
                    // 将bitmap压缩成PNG格式，压缩质量为90，写入文件输出流out
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    // 刷新
                    out.flush();
                    // 关闭流
                    out.close();
                    // The result follows compress's own success flag rather than just the absence
                    // of an exception.
                    result = written;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a confirmed crop is acted on: the share is recorded and the post screen opens with
        // CANSHARE false. Any other result leaves this screen as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ShareUtil.postShareRecord();
            Intent postIntent = new Intent(ShareMainActivity.this, PostActivity0608.class);
            postIntent.putExtra("CANSHARE", false);
            startActivity(postIntent);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // An analytics event is logged on every checked change, before the switch picks a path.
        MobclickAgent.onEvent(getApplicationContext(), "SportpageShare");
        switch (i) {
            case R.id.rb_weixin://微信分享
                shareLayoutTo(Wechat.NAME);
                break;
            case R.id.rb_qq://QQ分享
                shareScreenshot(QQ.NAME);
                break;
            case R.id.rb_pengyouquanshare://朋友圈分享
                shareLayoutTo(WechatMoments.NAME);
                break;
            case R.id.rb_kulangshare://圈子分享
                cropShareImage();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
