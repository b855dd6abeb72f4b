/*
 * Renders a session report card and shares a screenshot of the fl_root layout. The card holds
 * eight scores from the launching Intent, shown as text and as a filled radar chart, plus the
 * user's name, avatar and an invite QR code. onCreate reads every extra before init binds and
 * fills the views, sizes the card from the screen and builds the chart. A choice in rg_share leads
 * to one of two one-key share paths, or to startCropShare, which saves a capture, opens
 * CropImageActivity with request code 1 and continues in onActivityResult. checkListenerEnabled
 * lets resetShareChoice clear the choice without starting another crop.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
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
import com.example.kulangxiaoyu.views.CircleImageView;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import unnamed.DensityUtils;
import com.google.zxing.EncodeHintType;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import com.google.zxing.qrcode.QRCodeWriter;
import unnamed.ResourceUtils;
import unnamed.ShareUtil;
import unnamed.StoragePaths;
import unnamed.ToastUtils;
import com.google.zxing.WriterException;

public class ShareSessionActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	private RadarChart mRadarChart;
	private CircleImageView head;
	private FrameLayout fl_root;

	/**
	 * These are the eight axis labels, one for each radar entry index 0–7 in setRadarData, so
	 * their order must match those indexes.
	 */
	private String[] mFitnessTitle = { "综合表现指数", "挥拍次数", "最大拍速", "反应力指数", "爆发力指数",
			"耐力指数", "击球时间", "对抗指数" };
	private RadioGroup rg_share;

	private int gerenalPerfer;
	private int count;
	private int mostRate;
	private int respose;
	private int erupt;
	private int endurance;
	private long playTime;
	private int confront;
	private String time;
	private TextView tv_name,tv_time;
	/**
	 * saveBitmap sets this only when external storage is mounted. It stays null otherwise, which
	 * startCropShare treats as failure, and once set it keeps its value on later calls.
	 */
	private File vFile;
	private RelativeLayout logo_tip_rl;
	private ImageView activity_share_changin_iv_return;
	/**
	 * Rounds to at most one decimal by formatting with pattern 0.# and parsing the result back. US
	 * symbols keep '.' as the separator, so parseFloat accepts it in any locale. Examples: 4000
	 * s/3600 = 1.111 gives 1.1, and 3600 s gives "1", which prints as 1.0.
	 */
	private float roundOneDecimal(float src) {
		DecimalFormat decimalFormat = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
		String p = decimalFormat.format(src);// format 返回的是字符串
		float fa = Float.parseFloat(p);
		return fa;
	}

	private void init() {
		logo_tip_rl = (RelativeLayout) findViewById(R.id.activity_share_changci_rl_logo);
		iv=(ImageView) findViewById(R.id.activity_share_changci_iv_scan);
		MyApplication instance2 = MyApplication.getInstance();
		// The QR code is made only when a user config is loaded. A WriterException is only logged,
		// and iv then keeps its layout image.
		if(instance2.userConfig!=null){
			String InviteQrUrl = instance2.userConfig.errDesc.InviteQrUrl;
			try {
				Bitmap iBitmap = createQrBitmap(InviteQrUrl, BarcodeFormat.QR_CODE);
				iv.setImageBitmap(iBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		
		
		// The logo tip stays hidden on screen until one of the share paths shows it for the
		// capture.
		logo_tip_rl.setVisibility(View.INVISIBLE);
		rg_share = (RadioGroup) findViewById(R.id.share_radio);
		rg_share.setOnCheckedChangeListener(this);

		fl_root = (FrameLayout) findViewById(R.id.fl_root);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
		head = (CircleImageView) findViewById(R.id.activity_share_changci_iv_head);
		tv_name = (TextView) findViewById(R.id.activity_share_changci_tv_name);
		tv_time = (TextView) findViewById(R.id.activity_share_changci_tv_time);
		TextView general = (TextView) findViewById(R.id.activity_share_main_tv_general);
		TextView confront1 = (TextView) findViewById(R.id.activity_share_main_tv_confront);
		TextView count1 = (TextView) findViewById(R.id.activity_share_main_tv_count);
		TextView play_time = (TextView) findViewById(R.id.activity_share_main_tv_play_time);
		TextView most_rate = (TextView) findViewById(R.id.activity_share_main_tv_most_rate);
		TextView endurance1 = (TextView) findViewById(R.id.activity_share_main_tv_endurance);
		TextView response = (TextView) findViewById(R.id.activity_share_main_tv_response);
		TextView erupt1 = (TextView) findViewById(R.id.activity_share_main_tv_erupt);

		// The time extra must be present, because replace on a null string throws.
		tv_time.setText(time.replace("-", "/"));
		general.setText(String.valueOf(gerenalPerfer));
		confront1.setText(String.valueOf(confront));
		count1.setText(String.valueOf(count));
		// Play time arrives in seconds and is shown in hours with one decimal.
		play_time.setText(String.valueOf(roundOneDecimal((float)playTime / (float)3600))
				+ "h");
		most_rate.setText(String.valueOf(mostRate) + "km/h");
		endurance1.setText(String.valueOf(endurance));
		response.setText(String.valueOf(respose));
		erupt1.setText(String.valueOf(erupt));
		mRadarChart = (RadarChart) findViewById(R.id.chart1);
		View view = findViewById(R.id.activity_share_changci_view_line);
		activity_share_changin_iv_return = (ImageView) findViewById(R.id.activity_share_changci_iv_return);
		activity_share_changin_iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//手机屏幕的宽高
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
		// Makes rl a square whose side is the screen width minus 20 dp. For example, 1080 px at
		// density 3 gives 1080 − 60 = 1020 px.
		layoutParams.width=screenWidth - DensityUtils.dp2px(ShareSessionActivity.this, 20);
		layoutParams.height=screenWidth - DensityUtils.dp2px(ShareSessionActivity.this, 20);

		ViewGroup.LayoutParams layoutParams2 = view
				.getLayoutParams();
		// The line view gets half the height left over beside a screen-wide square, plus 5 dp. For
		// example, 1920×1080 at density 3 gives (1920 − 1080)/2 + 15 = 435 px.
		layoutParams2.height=
		 (screenHeight - screenWidth)/2 + DensityUtils.dp2px(ShareSessionActivity.this,
5);

		String name = PrefsUtil.getStringWithDefault(this, "currentUsername",
				"");
		String headicon = PrefsUtil.getStringWithDefault(this, "currentIcon",
				"");
		// The avatar loads only from a non-empty saved URL. The name defaults to empty, which
		// leaves the title as just the report card string.
		if (!TextUtils.isEmpty(headicon)) {
			ImageLoader.getInstance().displayImage(headicon, head);
		}
		tv_name.setText(name + ResourceUtils.getString2(this,R.string.report_card));
		setupRadarChart();
	}

	private int screenWidth;
	private int screenHeight;
	private ImageView iv;

	private void shareLocalPhoto(String platform) {
		// The logo tip is shown and the options and return button are hidden before the capture,
		// so the image shows the card rather than the controls. Only the return button is brought
		// back afterwards.
		logo_tip_rl.setVisibility(View.VISIBLE);
		rg_share.setVisibility(View.GONE);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		activity_share_changin_iv_return.setVisibility(View.INVISIBLE);
		// Any earlier image is deleted first, so the exists check below sees only a file made in
		// this call.
		File file = new File(StoragePaths.shareImagePath);
		if(file.exists()){
			file.delete();
		}
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			Bitmap captureView = ProtocolUtils.captureView(fl_root);
			captureView.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The dialog opens and a share record is posted only when the file exists; otherwise a
		// share-failed toast appears.
		if(file.exists()){
			oks.setImagePath(StoragePaths.shareImagePath);
			oks.setDialogMode();
			oks.setPlatform(platform);
			oks.show(getApplicationContext());
			ShareUtil.postShareRecord();
		}else{
			ToastUtils.showToast(this, R.string.share_fail, 0);
		}
		
		activity_share_changin_iv_return.setVisibility(View.VISIBLE);
	}

	private void setupRadarChart() {
		mRadarChart.setDescription("");
		mRadarChart.setWebLineWidth(1f);
		mRadarChart.setWebLineWidthInner(0.75f);
		mRadarChart.setWebAlpha(100);
		mRadarChart.setWebColor(Color.parseColor("#77ffffff"));

		setRadarData();

		XAxis xAxis = mRadarChart.getXAxis();
		xAxis.setTextSize(15f);
		xAxis.setTextColor(Color.parseColor("#77ffffff"));
		// Labels on both axes and the legend are turned off, so the mFitnessTitle values feed
		// RadarData but are never drawn.
		xAxis.setDrawLabels(false);

		YAxis yAxis = mRadarChart.getYAxis();
		yAxis.setLabelCount(4);
		yAxis.setTextSize(20f);
		yAxis.setStartAtZero(true);
		yAxis.setDrawLabels(false);
		yAxis.setDrawAxisLine(false);

		Legend l = mRadarChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
		l.setEnabled(false);
	}

	/**
	 * Sets an empty title and leaves both the capture of fl_root and the showing of the dialog to
	 * ShareUtil.shareViewImage. No file is written here.
	 */
	private void shareLocalPhoto0(String platform) {
		logo_tip_rl.setVisibility(View.VISIBLE);
		rg_share.setVisibility(View.GONE);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle("");

		ShareUtil.shareViewImage(this, platform, oks, fl_root);
	}

	private void setRadarData() {
		float mult = 100;

		float val0 = gerenalPerfer;

		ArrayList<Entry> entries1 = new ArrayList<Entry>();

		entries1.add(new Entry(val0, 0));
		// Count, top speed and play time are scaled so that 2000 swings, 240 km/h and 2 h each map
		// to 100. For example, 500 swings gives 25, 120 km/h gives 50, and 5400 s (1.5 h) gives
		// 75. The other scores are plotted as passed in.
		entries1.add(new Entry((count * 100f / 2000f), 1));
		entries1.add(new Entry((float) (mult * mostRate) / (float) 240, 2));
		entries1.add(new Entry(respose, 3));
		entries1.add(new Entry(erupt, 4));
		entries1.add(new Entry(endurance, 5));
		 entries1.add(new Entry(((float) playTime/3600)*100/2, 6));
		entries1.add(new Entry(confront, 7));

		Log.e("ShareSessionAc", " setData---count=" + (100f * count) / 2000f
				+ "  mostRate=" + (100f * mostRate) / 240f + "  playTime="
				+ playTime / 3600 * 100 / 2);

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < mFitnessTitle.length; i++)
			xVals.add(mFitnessTitle[i]);

		RadarDataSet set1 = new RadarDataSet(entries1,"Set 1");
		 set1.setColor(Color.parseColor("#55009d95"));
		set1.setDrawFilled(true);
		set1.setLineWidth(2f);
		set1.setDrawValues(false);
		set1.setHighlightEnabled(false);

		RadarData data = new RadarData(xVals, set1);
		data.setValueTextSize(12f);
		 data.setValueTextColor(Color.parseColor("#77ffffff"));
		data.setDrawValues(false);
		data.setHighlightEnabled(false);
		 
		mRadarChart.setData(data);
		mRadarChart.setRotationEnabled(false);
		mRadarChart.setSelected(false);
		mRadarChart.setHighlightEnabled(false);
		// This listener returns false and so consumes no touch, leaving the chart's own touch
		// handling to run.
		mRadarChart.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mRadarChart.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_session);

		// Every numeric extra defaults to 0 when missing. time has no default, and init needs it.
		gerenalPerfer = getIntent().getIntExtra("gerenalPerfer", 0);

		count = getIntent().getIntExtra("count", 0);
		mostRate = getIntent().getIntExtra("mostRate", 0);
		respose = getIntent().getIntExtra("respose", 0);
		erupt = getIntent().getIntExtra("erupt", 0);
		endurance = getIntent().getIntExtra("endurance", 0);
		playTime = getIntent().getLongExtra("playTime", 0);
		confront = getIntent().getIntExtra("confront", 0);
		time = getIntent().getStringExtra("time");

		init();
	}

	private void startCropShare() {
		
		// The return button and head are hidden before the capture, and head gets new params with
		// a 20 px top margin, so neither shows in the saved image. Only the return button is shown
		// again.
		activity_share_changin_iv_return.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				head.getLayoutParams());
		layoutParams.setMargins(0, 20, 0, 0);
		head.setLayoutParams(layoutParams);
		head.setVisibility(View.INVISIBLE);
		
		saveBitmap(ProtocolUtils.captureView(fl_root));
		activity_share_changin_iv_return.setVisibility(View.VISIBLE);
		// A null vFile means storage was not mounted in any call so far. The choice is then reset
		// so the same option can be picked again.
		if (vFile == null) {
			ToastUtils.showToast(this, R.string.share_fail, 0);
			resetShareChoice();
			return;
		}
		// Request code 1 is the value onActivityResult checks before going on to posting.
		CropImageActivity.startCrop(this, vFile.getPath(),1);
	}

	/**
	 * 根据字符串 数据、type生成各种不同条码
	 *
	 * @throws WriterException
	 */
	public Bitmap createQrBitmap(String contents, BarcodeFormat type) throws WriterException {
		QRCodeWriter writer = new QRCodeWriter();
		Hashtable<EncodeHintType, String> hists =new Hashtable<>();
		hists.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// The content is encoded with UTF-8, and the size is read from the returned matrix rather
		// than assumed to be the 400 requested.
		BitMatrix byteMatrix = writer.encode(contents, type, 400, 400, hists);
		int width = byteMatrix.getWidth();
		int height = byteMatrix.getHeight();
		int[] pixels = new int[width * height];
		// x walks rows and y walks columns, so get(y, x) reads column y of row x into
		// pixels[x*width + y]. Set modules become opaque black, and the rest stay 0, which is
		// fully transparent.
		for (int x = 0; x < height; x++) {
			for (int y = 0; y < width; y++) {
				if (byteMatrix.get(y, x)) {
					pixels[x * width + y] = 0xff000000;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	public void saveBitmap(Bitmap bitmap) {

		String status = android.os.Environment.getExternalStorageState();

		if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
			// The path is fixed under external storage. An old file is deleted; if there is none,
			// the parent folder is created. PNG ignores the quality argument.
			vFile = new File(android.os.Environment.getExternalStorageDirectory() + "/myimage/", "share" + ".jpg");
			if (vFile.exists()) {
				vFile.delete();
			} else {
				vFile.getParentFile().mkdirs();
			}

			// Write errors are only logged and vFile stays set, so startCropShare still opens the
			// crop screen with this path.
			try {
				FileOutputStream fos = new FileOutputStream(vFile);
				// 将图片压缩到流中
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				// 写入图片
				fos.flush();
				// 关闭文件
				fos.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * While this is false, a check of rb_kulangshare is ignored. resetShareChoice lowers it around
	 * clearCheck.
	 */
	private boolean checkListenerEnabled=true;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every change hides the return button, including the -1 that clearCheck reports, so code
		// that brings the button back must do so after such a change.
		activity_share_changin_iv_return.setVisibility(View.INVISIBLE);
		switch (checkedId) {

		case R.id.rb_weixin:
			shareLocalPhoto0(Wechat.NAME);
			break;
		case R.id.rb_qq:
			shareLocalPhoto(QQ.NAME);
			break;
		case R.id.rb_pengyouquanshare:

			shareLocalPhoto0(WechatMoments.NAME);
			break;
		case R.id.rb_kulangshare:
			if(checkListenerEnabled){
				startCropShare();
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful crop posts the share record, opens PostActivity0608 and closes this
		// screen. A cancel, or any other request code, resets the choice.
		if(requestCode == 1 && resultCode == RESULT_OK){
			ShareUtil.postShareRecord();
			startActivity(new Intent(this, PostActivity0608.class));
			this.finish();
		}else{
			resetShareChoice();
		}
	}

	/** Clears the choice without starting another crop, and brings back the return button and head. */
	private void resetShareChoice() {
		checkListenerEnabled = false;
		rg_share.clearCheck();
		checkListenerEnabled = true;
		// This must come after clearCheck, because clearCheck runs onCheckedChanged, and that
		// hides the button again.
		activity_share_changin_iv_return.setVisibility(View.VISIBLE);
		head.setVisibility(View.VISIBLE);
	}
}
