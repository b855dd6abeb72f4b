/*
 * Builds a shareable session report card and hands it to a share flow. onCreate reads the intent
 * extras into fields, and initViews then fills the card in one of two modes chosen by classType: a
 * calorie chart or a ball-style image. Both modes take their picture once from the
 * application-wide app.bitmap and then clear it. Picking a radio button either renders the root
 * layout to a social platform through ShareUtil, or captures it to a file and opens
 * CropImageActivity with request code 1. onActivityResult either continues to PostActivity0608 or
 * resets the buttons so the user can pick again.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.example.kulangxiaoyu.views.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import unnamed.DensityUtils;
import unnamed.ResourceUtils;
import unnamed.Logger;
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
public class ShareChangciNoteActivity extends Activity implements RadioGroup.OnCheckedChangeListener {


    /**
     * Hidden once a platform share starts, so the buttons do not show up in the rendered card.
     */
    private RadioGroup shareRadioGroup;

    /**
     * Scales the whole source bitmap by a matrix, with filtering on. For example, a 500x300 chart
     * with ratios 1.4 and 1.2 becomes 700x360.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratioX, float ratioY) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratioX, ratioY);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        return newBM;
    }

    private TextView typeText;
    private RelativeLayout logoLayout;
    private int screenWidth, screenHeight;
    private String shareTime;
    private String caloriText;
    private String totalCalText, weekCalText, classType;
    private ImageView scanImage;
    private CircleImageView headImage;
    private ImageView returnButton;
    private RadioButton kulangShareButton;
    /**
     * Cleared only while onActivityResult resets the radio group, so the change event raised by
     * clearing cannot start another crop.
     */
    private boolean checkEnabled = true;

    private void initViews() {
        logoLayout = (RelativeLayout) findViewById(R.id.activity_share_changci_rl_logo);
        scanImage = (ImageView) findViewById(R.id.activity_share_changci_iv_scan);

        // app carries state shared across screens: the user config that holds the invite QR URL,
        // and the bitmap passed in by the caller.
        final MyApplication app = MyApplication.getInstance();
        if (null != app.userConfig) {
            String url = app.userConfig.errDesc.InviteQrUrl;
            Bitmap b;
            try {
                // If encoding throws, the scan image keeps whatever the layout gives it. The QR
                // step is skipped entirely while userConfig is null.
                b = createQrBitmap(url, BarcodeFormat.QR_CODE);
                scanImage.setImageBitmap(b);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        // The logo and QR block stays hidden on screen and is only revealed by shareVia just
        // before the card is rendered for sharing.
        logoLayout.setVisibility(View.INVISIBLE);

        shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio);
        shareRadioGroup.setOnCheckedChangeListener(this);
        kulangShareButton = (RadioButton) findViewById(R.id.rb_kulangshare);
        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        ImageView ballStyleImage = (ImageView) findViewById(R.id.activity_share_iv_ball_style);
        typeText = (TextView) findViewById(R.id.activity_share_tv_type);
        LinearLayout calLayout = (LinearLayout) findViewById(R.id.ll_cal);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);

        headImage = (CircleImageView) findViewById(R.id.activity_share_changci_iv_head);
        TextView nameTv = (TextView) findViewById(R.id.activity_share_changci_tv_name);
        TextView timeTv = (TextView) findViewById(R.id.activity_share_changci_tv_time);
        TextView cal = (TextView) findViewById(R.id.activity_share_changci_tv_cal);
        TextView totalCalTv = (TextView) findViewById(R.id.activity_share_changci_tv_total_cal);
        TextView weekCalTv = (TextView) findViewById(R.id.activity_share_changci_tv_week_cal);
        ImageView chartImage = (ImageView) findViewById(R.id.activity_share_changci_iv_chart);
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

        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        // Makes the card square, screen width minus 20dp on each axis. On a 1080px-wide screen at
        // density 3 that is 1080 - 60 = 1020px.
        layoutParams.width = screenWidth - DensityUtils.dip2px(this, 20.0F);
        layoutParams.height = screenWidth - DensityUtils.dip2px(this, 20.0F);
        // Half of the height left over below the square, plus 5dp. For example, a 1080x1920 screen
        // at density 3 gives (1920 - 1080) / 2 + 15 = 435px.
        line.getLayoutParams().height = (screenHeight - screenWidth) / 2 + DensityUtils.dip2px(this, 5.0F);

        String name = PrefsUtil.getStringWithDefault(this, "currentUsername", "");
        String icon = PrefsUtil.getStringWithDefault(this, "currentIcon", "");
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, headImage);
        }
        nameTv.setText(name + ResourceUtils.getString2(this, R.string.report_card));
        timeTv.setText(shareTime);

        // Only the exact classType "caloriSpend" selects the calorie layout; any other value,
        // including null, gets the ball-style layout.
        if ("caloriSpend".equals(classType)) {
            if (TextUtils.isEmpty(caloriText)) {
                caloriText = "0";
            }
            cal.setText(caloriText + "Cal");
            totalCalTv.setText(totalCalText + "Cal");
            weekCalTv.setText(weekCalText + "Cal");

            // The chart is consumed once: it is cleared after use so a later screen does not pick
            // up a stale bitmap.
            if (app.bitmap != null) {
                Bitmap chartBitmap2 = scaleBitmap(app.bitmap, 1.4f, 1.2f);
                chartImage.setImageBitmap(chartBitmap2);
                app.bitmap = null;
            }

            ballStyleImage.setVisibility(View.GONE);
            typeText.setText(ResourceUtils.getString2(this, R.string.spend_calori));
        } else {
            // Ball-style mode hides every calorie view and shows the ball-style image in their
            // place.
            calLayout.setVisibility(View.GONE);
            chartImage.setVisibility(View.GONE);
            cal.setVisibility(View.GONE);

            ballStyleImage.setVisibility(View.VISIBLE);
            if (app.bitmap != null) {
                ballStyleImage.setImageBitmap(scaleBitmap(app.bitmap, 1.2f, 1.2f));
                app.bitmap = null;
            }
            typeText.setText(ResourceUtils.getString2(this, R.string.sport_type_analysis_title));
        }

    }

    /**
     * Assigned by saveShareImage and read by cropShareImage to hand the saved path to the cropper.
     */
    private File shareFile;
    private FrameLayout rootLayout;

    /**
     * Shows the logo and hides the buttons first, so the image ShareUtil renders from rootLayout
     * includes the logo but not the controls. Neither change is undone here.
     */
    private void shareVia(String target) {
        logoLayout.setVisibility(View.VISIBLE);
        shareRadioGroup.setVisibility(View.GONE);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        ShareUtil.shareViewImage(this, target, oks, rootLayout);
    }

    /**
     * Hides the return button and the head image before capturing, so neither appears in the saved
     * picture. The head image's params are copied with a 20px top margin.
     */
    private void cropShareImage() {
        returnButton.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams java = new RelativeLayout.LayoutParams(headImage.getLayoutParams());
        java.setMargins(0, 20, 0, 0);
        headImage.setLayoutParams(java);
        headImage.setVisibility(View.INVISIBLE);

        Bitmap capture = ProtocolUtils.captureView(rootLayout);

        // Only a successful save starts the crop. Request code 1 is the value onActivityResult
        // matches.
        if (saveShareImage(capture)) {
            returnButton.setVisibility(View.VISIBLE);
            CropImageActivity.startCrop(this, shareFile.getPath(), 1);
        } else {
            ToastUtils.showToast(ShareChangciNoteActivity.this, R.string.share_fail, 0);
        }
    }

    /**
     * Encodes content at a requested 400x400 with UTF-8 as the character set. Each set module
     * becomes opaque black, and every other pixel stays 0, which is fully transparent in
     * ARGB_8888.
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

        // Rows are i and columns are j. BitMatrix.get takes (x, y), hence get(j, i), and the pixel
        // index is row * width + column.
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
     * Writes the bitmap to myimage/share.jpg on external storage, replacing the previous file, and
     * points shareFile at it. Returns false for a null bitmap, unmounted storage or a failed write.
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
                // An old file is deleted so the stream writes a fresh one. Parent directories are
                // created only when no file exists yet.
                if (shareFile.exists()) {
                    shareFile.delete();
                } else {
                    shareFile.getParentFile().mkdirs();
                }
                FileOutputStream out;
                try {
                    out = new FileOutputStream(shareFile);
                    // 将bitmap压缩成PNG格式，压缩质量为90，写入文件输出流out
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    // 刷新
                    out.flush();
                    // 关闭流
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // shareFile already points at the new path even when the write fails.
                    return false;
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A confirmed crop records the share and opens the post screen with CANSHARE false, then
        // closes this card.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ShareUtil.postShareRecord();
            Intent postIntent = new Intent(ShareChangciNoteActivity.this, PostActivity0608.class);
            postIntent.putExtra("CANSHARE", false);
            startActivity(postIntent);
            finish();
        } else {
            Logger.log("==============", "返回了");
            // clearCheck fires onCheckedChanged with no button checked. The flag blocks the crop
            // branch for that call, and is restored so the next real tap works.
            checkEnabled = false;
            shareRadioGroup.clearCheck();
            checkEnabled = true;

            // Restored only after clearCheck, because the listener hides the return button
            // whenever the checked button changes.
            returnButton.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Runs on every change, including the one raised by clearCheck, so callers restoring the
        // screen must re-show the button afterwards.
        returnButton.setVisibility(View.INVISIBLE);
        switch (i) {
            case R.id.rb_weixin://微信分享
                shareVia(Wechat.NAME);
                break;
            case R.id.rb_qq://QQ分享
                shareVia(QQ.NAME);
                break;
            case R.id.rb_pengyouquanshare://朋友圈分享
                shareVia(WechatMoments.NAME);
                break;
            case R.id.rb_kulangshare://圈子分享
                Logger.log("==============", "示例圈子分享");
                // The crop flow only starts when checkEnabled is set.
                if (checkEnabled) {
                    cropShareImage();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_changci_note);
        // Extras must be read before initViews, which uses shareTime, classType and the calorie
        // texts.
        shareTime = getIntent().getStringExtra("time");

        // A missing calori extra reads as 0, so caloriText is never null here.
        caloriText = String.valueOf(getIntent().getIntExtra("calori", 0));
        totalCalText = getIntent().getStringExtra("totalCal");
        weekCalText = getIntent().getStringExtra("weekCal");
        classType = getIntent().getStringExtra("classType");
        initViews();
    }
}
