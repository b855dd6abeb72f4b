/*
 * Builds a shareable weekly training report card from intent extras and app-wide state, then turns
 * the on-screen root layout into an image to share. onCreate reads the per-metric change list and
 * the week bean, initViews binds and sizes the views, and populateData fills in the text, the
 * change arrows, a scaled chart bitmap taken from MyApplication and a QR code. Checking a radio
 * button either hands rootLayout to ShareUtil for a social platform and finishes, or saves a
 * capture to external storage and opens CropImageActivity with request code 1. onActivityResult
 * then either records the share and opens PostActivity0608, or resets the selection and restores
 * the hidden views.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import unnamed.DensityUtils;
import com.google.zxing.EncodeHintType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.zxing.qrcode.QRCodeWriter;
import unnamed.ResourceUtils;
import unnamed.ProtocolUtils;
import unnamed.PrefsUtil;
import unnamed.ShareUtil;
import unnamed.TimeUtils;
import unnamed.ToastUtils;
import com.google.zxing.WriterException;

public class ShareTrainningReportActivity extends Activity implements RadioGroup.OnCheckedChangeListener{
	private RelativeLayout squareLayout;
	private ImageView returnButton;
	private Context context;
	private WeekDataBean weekData;
	private View lineView;
	private ImageView chartImage;
	private List<Integer> dataChanges;
	private RadioGroup chinaRadioGroup;
	private RadioGroup overseasRadioGroup;
	private FrameLayout rootLayout;
	private int screenWidth;
	private int screenHeight;
	private CircleImageView headImage;
	private TextView nameText;
	private String iconUrl;
	private String username;
	private TextView timeText;
	private TextView sportTimeText;
	private TextView numText;
	private TextView depleteText;
	private TextView maxSpeedText;
	private ImageView changeIcon01;
	private TextView changeText01;
	private ImageView changeIcon02;
	private TextView changeText02;
	private ImageView changeIcon03;
	private TextView changeText03;
	private ImageView changeIcon04;
	private TextView changeText04;
	private RelativeLayout logoLayout;
	private ImageView scanImage;
	private File shareFile;
	/**
	 * Set to false only for the length of the clearCheck call in onActivityResult, so that a
	 * listener callback raised by the clear cannot start another capture.
	 */
	private boolean checkEnabled = true;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The analytics event is logged for every check change before the id is examined,
		// including ids that fall through to default.
		MobclickAgent.onEvent(getApplicationContext(), "TrainingReportShare");
		switch (checkedId) {
		case R.id.rb_weixin:
			shareToPlatform(Wechat.NAME);
			break;
		case R.id.rb_pengyouquanshare:
			shareToPlatform(WechatMoments.NAME);
			break;
		case R.id.rb_qq:
			// Same as shareToPlatform except that no title is set on the OnekeyShare.
			shareToPlatformNoTitle(QQ.NAME);
			break;
		case R.id.rb_facebook:
			shareToPlatform(Facebook.NAME);
			break;
		case R.id.rb_kulangshare:
			// 4 is View.INVISIBLE. The head image stays hidden through the capture and is shown
			// again only in the cancel branch of onActivityResult.
			headImage.setVisibility(4);
			if (checkEnabled) {
				startKulangShare();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns a new filtered bitmap scaled px times horizontally and py times vertically. For
	 * example, a 500x300 source with 1.2f and 1.1f gives 600x330. The source bitmap is left as it
	 * is.
	 */
	private Bitmap scaleBitmap(Bitmap bm, float px, float py) {
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		matrix.postScale(px, py);

		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight(), matrix, true);
		return newbm;
	}
	
	
	/**
	 * Must run after initViews because it writes into the views bound there. weekData is
	 * dereferenced without a null check, so the "currentWeek" extra is required.
	 */
	private void populateData() {
		iconUrl = PrefsUtil.getString(context, "currentIcon");
		username = PrefsUtil.getString(context, "currentUsername");
		if (iconUrl != null) {
			ImageLoader.getInstance().displayImage(iconUrl, headImage);
		}
		if (username != null) {
			nameText.setText(username + " " + ResourceUtils.getString2(context, R.string.report_card));
		}
		// Every 年 and 月 in the duration text is turned into a slash, so the period label reads
		// with separators only.
		timeText.setText(weekData.duration.replace("月", "/").replace("年", "/"));
		sportTimeText.setText(TimeUtils.formatDuration(
				weekData.weekSportTime * 60, true)
				+ "");
		numText.setText(weekData.totalNum + "");
		depleteText.setText(weekData.totalCalorie + "");//消耗体能
		maxSpeedText.setText(weekData.weekMaxSpeed + "");

		// dataChanges is null when the "datachange" extra is absent. The list index picks the
		// indicator row, and zero entries leave that row as the layout defines it. Indexes above 3
		// match no case in updateChangeIndicator and are ignored.
		if (dataChanges != null) {
			for (int i = 0; i < dataChanges.size(); i++) {
				int dataChange = dataChanges.get(i);
				if (dataChange != 0) {
					updateChangeIndicator(i, dataChange);
				}
			}
		}

		MyApplication myApplication = MyApplication.getInstance();
		// The chart is read from the application singleton. If it is null, chartImage keeps
		// whatever the layout gives it.
		if (myApplication.bitmap != null) {
			Bitmap chartBitmap = scaleBitmap(myApplication.bitmap, 1.2f, 1.1f);
			chartImage.setImageBitmap(chartBitmap);
		}
		
		//--------------logo ------------------
		
		logoLayout = (RelativeLayout) findViewById(R.id.activity_share_changci_rl_logo);
		scanImage = (ImageView) findViewById(R.id.activity_share_changci_iv_scan);
		
		try {
			// If encoding throws, only the stack trace is printed and scanImage is left without a
			// bitmap.
			Bitmap qrCodeBitmap = createQrCode("http://www.brand.example",BarcodeFormat.QR_CODE);
			scanImage.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	/** 生成二维码 */  
    public Bitmap createQrCode(String content, BarcodeFormat format) throws WriterException {  
        // The content is encoded into a 400x400 BitMatrix with a UTF-8 character-set hint, then
        // copied into a row-major ARGB array. Set cells become opaque black, and unset cells keep
        // the array default of 0, which is fully transparent in ARGB_8888, so the view's
        // background shows through.
        QRCodeWriter writer = new QRCodeWriter();  
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();  
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");  
        BitMatrix matrix = writer.encode(content, format, 400, 400, hst);  
        int width = matrix.getWidth();  
        int height = matrix.getHeight();  
        int[] pixel = new int[width*height];  
        for (int y = 0; y < height; y++) {  
            for (int x = 0; x < width; x++) {  
                if (matrix.get(x, y)) {  
                    // y*width+x matches the stride of width that is passed to setPixels below.
                    pixel[y*width+x] = 0xFF000000;  
                }  
            }  
        }  
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        bitmap.setPixels(pixel, 0, width, 0, 0, width, height);  
        return bitmap;  
    }  
	
	/**
	 * Maps a row index from 0 to 3 onto its icon and text pair. A positive value shows the up
	 * drawable and color; otherwise the down drawable and color are shown with the absolute value.
	 * The caller never passes 0, so the else branch means a decrease.
	 */
	@SuppressLint("ResourceAsColor")
	private void updateChangeIndicator(int changeIndex, int dataChange) {
		switch (changeIndex) {
		case 0:
			// Row 0 is scaled by 60 and formatted the same way as the sport time, then parsed
			// back. parseFloat throws if the formatted text is not a plain number.
			float duration = Float.parseFloat(TimeUtils.formatDuration(
					dataChange*60, true));
			// A value that formats to 0 takes the down branch and is displayed as 0.0.
			if (duration > 0) {
				changeIcon01.setBackgroundResource(R.drawable.img_up);
				changeIcon01.setVisibility(View.VISIBLE);
				changeText01.setText(duration + "");
				changeText01.setTextColor(getResources().getColor(R.color.up));
				changeText01.setVisibility(View.VISIBLE);
			} else {
				changeIcon01.setBackgroundResource(R.drawable.img_down);
				changeIcon01.setVisibility(View.VISIBLE);
				changeText01.setText(Math.abs(duration) + "");
				changeText01.setTextColor(getResources().getColor(R.color.down));
				changeText01.setVisibility(View.VISIBLE);
			}

			break;
		case 1:
			if (dataChange > 0) {
				changeIcon02.setBackgroundResource(R.drawable.img_up);
				changeIcon02.setVisibility(View.VISIBLE);
				changeText02.setText(dataChange+"");
				changeText02.setTextColor(getResources().getColor(R.color.up));
				changeText02.setVisibility(View.VISIBLE);
			} else {
				changeIcon02.setBackgroundResource(R.drawable.img_down);
				changeIcon02.setVisibility(View.VISIBLE);
				changeText02.setText(Math.abs(dataChange)+"");
				changeText02.setTextColor(getResources().getColor(R.color.down));
				changeText02.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (dataChange > 0) {
				changeIcon03.setBackgroundResource(R.drawable.img_up);
				changeIcon03.setVisibility(View.VISIBLE);
				changeText03.setText(dataChange+"");
				changeText03.setTextColor(getResources().getColor(R.color.up));
				changeText03.setVisibility(View.VISIBLE);
			} else {
				changeIcon03.setBackgroundResource(R.drawable.img_down);
				changeIcon03.setVisibility(View.VISIBLE);
				changeText03.setText(Math.abs(dataChange)+"");
				changeText03.setTextColor(getResources().getColor(R.color.down));
				changeText03.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if (dataChange > 0) {
				changeIcon04.setBackgroundResource(R.drawable.img_up);
				changeIcon04.setVisibility(View.VISIBLE);
				changeText04.setText(dataChange+"");
				changeText04.setTextColor(getResources().getColor(R.color.up));
				changeText04.setVisibility(View.VISIBLE);
			} else {
				changeIcon04.setBackgroundResource(R.drawable.img_down);
				changeIcon04.setVisibility(View.VISIBLE);
				changeText04.setText(Math.abs(dataChange)+"");
				changeText04.setTextColor(getResources().getColor(R.color.down));
				changeText04.setVisibility(View.VISIBLE);
			}
			break;
		}

	}
	
	/**
	 * Shows the logo and hides the China radio group so the captured rootLayout carries the
	 * branding but not the buttons. The return button is hidden around the ShareUtil call, and the
	 * activity finishes whatever the share outcome.
	 */
	private void shareToPlatform(String name) {
		logoLayout.setVisibility(View.VISIBLE);
		chinaRadioGroup.setVisibility(View.GONE);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("");
		
		// 截取分享图时隐藏返回键
		returnButton.setVisibility(View.INVISIBLE);
		
		ShareUtil.shareViewImage(context, name, oks, rootLayout);
		
		returnButton.setVisibility(View.VISIBLE);
		finish();
	}
	
	private void shareToPlatformNoTitle(String name) {
		logoLayout.setVisibility(View.VISIBLE);
		chinaRadioGroup.setVisibility(View.GONE);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 截取分享图时隐藏返回键
		returnButton.setVisibility(View.INVISIBLE);
		
		ShareUtil.shareViewImage(context, name, oks, rootLayout);
		
		returnButton.setVisibility(View.VISIBLE);
		finish();
	}
	
	/**
	 * Captures rootLayout with the return button hidden and writes it through saveBitmap. On
	 * success it opens the crop screen with request code 1, which onActivityResult checks.
	 */
	private void startKulangShare() {

		returnButton.setVisibility(View.INVISIBLE);
		Bitmap bitmap = ProtocolUtils.captureView(rootLayout);
		boolean result = saveBitmap(bitmap);
		if (result) {
			returnButton.setVisibility(View.INVISIBLE);
			
			// shareFile was assigned by the saveBitmap call that just returned true, so it is not
			// null here.
			CropImageActivity.startCrop(this, shareFile.getPath(), 1);
		} else {
			ToastUtils.showToast(this, R.string.share_fail, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.w("====requestCode==============="+requestCode+"======resultCode============"+resultCode);
		// Only request 1 with RESULT_OK counts as a finished share. A cancel or any other result
		// restores the screen as it was before the capture.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			ShareUtil.postShareRecord();
			Intent intent = new Intent(ShareTrainningReportActivity.this, PostActivity0608.class);
			intent.putExtra("CANSHARE", false);
			startActivity(intent);
			finish();
			
		} else {
			// The flag is dropped around clearCheck so the listener it triggers cannot re-enter
			// startKulangShare.
			checkEnabled = false;
			chinaRadioGroup.clearCheck();
			checkEnabled = true;
			returnButton.setVisibility(View.VISIBLE);
			headImage.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Returns false for a null bitmap or when external storage is not mounted. Otherwise it writes
	 * to the fixed path myimage/share.jpg under the storage root, replacing any earlier capture.
	 * PNG is lossless, so the quality argument of 90 has no effect.
	 */
	public boolean saveBitmap(Bitmap bm) {

		if (bm != null) {
			// 判断SDcard是否挂载
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
			} else {

				return false;
			}
			shareFile = new File(Environment.getExternalStorageDirectory()
					+ "/myimage/", "share" + ".jpg");
			// An existing file is deleted first. Otherwise the parent directories are created so
			// that the FileOutputStream can open the file.
			if (shareFile.exists()) {
				shareFile.delete();
			} else {
				shareFile.getParentFile().mkdirs();
			}

			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(shareFile);
				bm.compress(Bitmap.CompressFormat.PNG, 90, stream);
				stream.flush();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Both radio groups use this activity as their listener, so ids from either group are
	 * dispatched in onCheckedChanged. MyApplication.isChinaLocale decides which group is visible.
	 */
	private void initViews() {
		squareLayout = (RelativeLayout) findViewById(R.id.rl);
		returnButton = (ImageView) findViewById(R.id.activity_share_changci_iv_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});
		lineView = findViewById(R.id.activity_share_changci_view_line);
		chartImage = (ImageView) findViewById(R.id.activity_share_iv_chart);
		chinaRadioGroup = (RadioGroup) findViewById(R.id.share_radio);
		overseasRadioGroup = (RadioGroup) findViewById(R.id.share_radio_not_china);
		if (MyApplication.getInstance().isChinaLocale) {
			chinaRadioGroup.setVisibility(View.VISIBLE);
			overseasRadioGroup.setVisibility(View.GONE);
		} else {
			overseasRadioGroup.setVisibility(View.VISIBLE);
			chinaRadioGroup.setVisibility(View.GONE);
		}
		chinaRadioGroup.setOnCheckedChangeListener(this);
		overseasRadioGroup.setOnCheckedChangeListener(this);
		rootLayout = (FrameLayout) findViewById(R.id.fl_root);

		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Makes squareLayout a square whose side is the screen width minus 20dp. For example, a
		// 1080px-wide screen at density 3 gives 1080 - 60 = 1020px on each side.
		ViewGroup.LayoutParams layoutParams = squareLayout.getLayoutParams();
		layoutParams.width = screenWidth - DensityUtils.dp2px(this, 20);
		layoutParams.height = screenWidth - DensityUtils.dp2px(this, 20);

		ViewGroup.LayoutParams lineLayoutParams = lineView
				.getLayoutParams();
		// The line takes half of the height left over beyond the square, plus 5dp. For example,
		// 1920x1080 at density 3 gives (1920-1080)/2 = 420, plus 15, for 435px.
		int lineHeight = (screenHeight - screenWidth) / 2;
		lineLayoutParams.height = lineHeight + DensityUtils.dp2px(this, 5);

		headImage = (CircleImageView) findViewById(R.id.activity_share_changci_iv_head);
		nameText = (TextView) findViewById(R.id.activity_share_changci_tv_name);

		timeText = (TextView) findViewById(R.id.activity_share_changci_tv_time);

		sportTimeText = (TextView) findViewById(R.id.tv_sporttime);
		numText = (TextView) findViewById(R.id.tv_num);
		depleteText = (TextView) findViewById(R.id.tv_deplete);
		maxSpeedText = (TextView) findViewById(R.id.tv_maxspeed);

		changeIcon01 = (ImageView) findViewById(R.id.up_or_down01);
		changeIcon02 = (ImageView) findViewById(R.id.up_or_down02);
		changeIcon03 = (ImageView) findViewById(R.id.up_or_down03);
		changeIcon04 = (ImageView) findViewById(R.id.up_or_down04);

		changeText01 = (TextView) findViewById(R.id.tv_change01);
		changeText02 = (TextView) findViewById(R.id.tv_change02);
		changeText03 = (TextView) findViewById(R.id.tv_change03);
		changeText04 = (TextView) findViewById(R.id.tv_change04);

	}
	
	/**
	 * setContentView has to come before initViews for findViewById to work, and both extras must
	 * be read before populateData uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_trainning_report);
		context = getApplicationContext();
		Intent intent = getIntent();
		dataChanges = intent.getIntegerArrayListExtra("datachange");
		weekData = (WeekDataBean) intent.getSerializableExtra("currentWeek");

		initViews();
		populateData();

	};

}
