/*
 * Shows and edits the signed-in user's profile, such as name, avatar, sex, height, weight, BMI,
 * birthday, address, playing hand, years played and brand. getInfo fetches the profile, and
 * initdata fills the views and the shared fields (height, weight, sex, birthdayDate, sportYears
 * and others). Until that happens, isCancelled stays false and most edit taps do nothing. Edits go
 * through dialogs, through sub-activities answered in onActivityResult, or through the name/sex
 * overlay. The check button saves: it uploads a newly cropped avatar first if there is one and
 * then chains to upLoadInfo, which caches values in PrefsUtil, posts the profile and, on success,
 * sends the playing hand to the connected device.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.UserInfo;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.RegionDao;
import unnamed.AreaDao;
import unnamed.NumberInputDialog;
import unnamed.ExchangeSuccessDialog;
import unnamed.RollSelectorDialog;
import unnamed.AddressSelectDialog;
import unnamed.HeadSourceDialog;
import unnamed.UserApiImpl;
import unnamed.UserApi;
import unnamed.HttpHelper;
import unnamed.HttpCallback;
import unnamed.BleDeviceConnection;
import unnamed.KeyboardUtils;
import unnamed.FileCopier;
import unnamed.ResourceUtils;
import unnamed.AppLog;
import unnamed.StoragePaths;
import unnamed.PrefsUtil;
import unnamed.NumberUtils;
import unnamed.StatusBarHelper;
import unnamed.ProtocolUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Every tappable view registers this activity, so onClick handles them all by view id. As a
 * GattEventCallback it gets device events once onResume registers it with app.dataSender.
 */
@SuppressLint("SimpleDateFormat")
public class PersonaldataActivity extends FragmentActivity implements
		OnClickListener, BleDeviceConnection.GattEventCallback {
	/**
	 * Local copy of the avatar. initview shows it before the server icon loads, and it is
	 * rewritten only after an avatar upload succeeds.
	 */
	private static final String imagePath = StoragePaths.appDir + "MyImg.jpg";
	/**
	 * Temporary compressed JPEG sent as the upload body. uploadAvatar deletes and rewrites it
	 * before every upload.
	 */
	private static final String cacheImagePath = StoragePaths.appDir
			+ "MyImgcache.jpg";
	private ImageButton ib_backarrow;
	private ImageButton ib_right;
	private RelativeLayout rl_height;
	private RelativeLayout rl_weight;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_birthday;
	private RelativeLayout rl_batting;
	private RelativeLayout rl_brand;
	private RelativeLayout rl_address;
	private RelativeLayout activity_personaldate_rl;
	private TextView tv_name;
	private TextView tv_head;
	private EditText et_name;
	private TextView tv_sign;
	private CircleImageView iv_touxiang;
	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_bmi;
	private LinearLayout ll_sex;
	private ImageView iv_male;
	private ImageView iv_female;
	private TextView tv_sex;
	private TextView tv_birthday;
	/**
	 * Centimetres. 0 means unknown, and caiculate then shows the "none" text instead of a BMI.
	 */
	private int height;
	/**
	 * Kilograms. 0 means unknown, the same as height.
	 */
	private int weight;
	/**
	 * 0 is shown as female and any other value as male. A missing server value becomes 1.
	 */
	private int sex;
	/**
	 * The yyyy-MM-dd string from the server or the picker. While it is empty, birthdayDate still
	 * holds the default set in initview.
	 */
	private String birthday;
	private TextView tv_brand;
	private TextView tv_time;
	private TextView tv_address;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Always holds a date, either the initview default or the last value that parsed. upLoadInfo
	 * formats it and the birthday picker splits it, so it must not stay null.
	 */
	private Date birthdayDate;
	protected Date currentDate; // 当前日期
	protected String avatarUrl = "";
	private String userName;
	private String signature;
	private UserInfo userInfo;
	private Gson gson;
	private PopupWindow popupWindow;
	private HttpUtils httpUtils;
	/**
	 * Set only in initdata when the server sends SportAge. upLoadInfo uses it to turn sportYears
	 * back into a start year.
	 */
	private int currentYear; // 获取到的年份
	private TextView tv_batting_left;
	private TextView tv_batting_right;
	/**
	 * 0 means left hand.
	 */
	private int battingHand = 1; // 默认1 右手
	private List<String> provinceList;
	private List<String> districtList;
	/**
	 * Filled by address() from the region tables and passed to AddressSelectDialog.
	 */
	private HashMap<String, Integer> cityMap = new HashMap<String, Integer>();
	private String address;
	private Bitmap avatarBitmap;
	private MyApplication app;
	/**
	 * Years played. -1 means not set: the placeholder is shown and an empty value is sent on save.
	 */
	private int sportYears=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalsdata);
		StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
		app=MyApplication.getInstance();
		// initview must run first because initdata, reached through getInfo's callback, writes
		// into the views it looks up.
		initview();
		getInfo();
		// Receives device replies that onGattEvent forwards, so they are read on the main thread.
		callback_handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				byte[] reply = (byte[]) msg.obj;
				// 收到的数据暂不处理
				for (int i = 0; i < reply.length; i++) {
				}
			}
		};
		// Kept so a successful avatar upload can hand the same intent back with setResult(102).
		launchIntent=getIntent();
	}

	// |-----------------------------------------------------------------------------------------

	private void sendHexData1(byte[] data) {
		// Nothing is sent while no device connection exists on the application object.
		if (app.dataSender != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < data.length; i++)
				sb.append(" " + String.format("%02X", data[i]));
			// The frame goes out together with StoragePaths.pauseCode and StoragePaths.resumeCode,
			// the same pair the playing-hand buttons in onClick use.
			app.dataSender.writeData(StoragePaths.pauseCode, StoragePaths.resumeCode, data);
		}
	}
	// -------------------------------------------------------------------------------------------------

	private void initview() {

		tv_head = (TextView) findViewById(R.id.tv_head);
		ib_backarrow = (ImageButton) findViewById(R.id.ib_backarrow);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		// The right header button becomes the save button, with the check icon set below.
		ib_right.setVisibility(View.VISIBLE);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		iv_touxiang = (CircleImageView) findViewById(R.id.iv_touxiang);
		activity_personaldate_rl = (RelativeLayout) findViewById(R.id.activity_personaldate_rl);
		et_name = (EditText) findViewById(R.id.et_name);
		// The overlay starts hidden. It appears both for editing the name (et_name) and for
		// choosing sex (ll_sex), and only one of those two children is visible at a time.
		activity_personaldate_rl.setVisibility(View.GONE);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		iv_female = (ImageView) findViewById(R.id.iv_female);
		tv_bmi = (TextView) findViewById(R.id.tv_bmi);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		rl_height = (RelativeLayout) findViewById(R.id.rl_height);
		tv_height = (TextView) findViewById(R.id.tv_height);
		rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_batting_left = (TextView) findViewById(R.id.tv_batting_left);// 左手击球
		tv_batting_right = (TextView) findViewById(R.id.tv_batting_right);// 右手击球
		rl_batting = (RelativeLayout) findViewById(R.id.rl_time);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// The description view is hidden, though it still takes up layout space, outside the China
		// locale.
		if (!MyApplication.getInstance().isChinaLocale) {
			findViewById(R.id.describe).setVisibility(View.INVISIBLE);
		}

		tv_head.setText(ResourceUtils.getString2(getApplicationContext(), R.string.activity_personaldate_java));
		ib_right.setBackgroundResource(R.drawable.gou);
		ib_right.setOnClickListener(this);
		iv_touxiang.setOnClickListener(this);
		ib_backarrow.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		rl_height.setOnClickListener(this);
		rl_weight.setOnClickListener(this);
		activity_personaldate_rl.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_sign.setOnClickListener(this);
		tv_batting_left.setOnClickListener(this);
		tv_batting_right.setOnClickListener(this);
		rl_batting.setOnClickListener(this);
		rl_brand.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		iv_male.setOnClickListener(this);
		iv_female.setOnClickListener(this);

		// The cached avatar is shown at once and also kept in oldbmp so a failed upload can put it
		// back.
		if (new File(imagePath).exists()) {
			oldbmp = BitmapFactory.decodeFile(imagePath);
			iv_touxiang.setImageBitmap(oldbmp);
		}
		try {
			// Default birthday, used when the server sends none, so upLoadInfo and the birthday
			// picker always have a parsed date.
			birthdayDate = format.parse("1990-07-16");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Reference date for the age that upLoadInfo stores.
		currentDate = new Date();// 当前日期

		httpUtils = new HttpUtils();
		gson = new Gson();

	}

	/**
	 * Turns true only after the profile response has been parsed. Handlers for name, avatar,
	 * signature, height, weight, birthday, address, years played and sex icons check it. The sex
	 * row, the hand buttons, brand and the overlay tap do not.
	 */
	private boolean isCancelled = false;

	// 获取用户信息
	private void getInfo() {
		// The whole response body maps onto UserInfo, whose errDesc holds the profile fields read
		// in initdata.
		gson = new Gson();
		HttpHelper.post("https://appserv.example/MemberController/getUserInfoOfNew", new HttpCallback() {
			@Override
			public void onResult(String result) {
				userInfo = gson.fromJson(result, UserInfo.class);
				// Set before initdata, so edit taps are enabled once the views start filling.
				isCancelled = true;
				initdata();
			}
		});
	}

	/**
	 * BMI is weight divided by the square of height in metres, rounded half-up to one decimal. For
	 * example, 70 kg and 175 cm give 70 / 1.75 / 1.75 = 22.857, which is shown as 22.9.
	 */
	private void caiculate() {
		float bmi = 0;
		if (height != 0 && weight != 0 && height != 0) {
			bmi = (float) (weight / (height / 100f) / (height / 100f));
			try {
				// The BigDecimal is built from the float's exact binary value, and setScale(1,
				// ROUND_HALF_UP) keeps one decimal place.
				bmi = (float) new BigDecimal(bmi).setScale(1,
						BigDecimal.ROUND_HALF_UP).doubleValue();
			} catch (Exception e2) {
			}
			tv_bmi.setText(String.valueOf(bmi));
		} else {
			tv_bmi.setText(getResources().getString(R.string.none));
		}
	}

	private String brand;

	/**
	 * Each field follows the same rule: an empty server value shows a placeholder and leaves the
	 * field at its default, and anything else is shown and stored. Sex, Height, Weight, Hand and
	 * SportAge must be digit strings, because Integer.parseInt throws on anything else.
	 */
	private void initdata() {

		if (!TextUtils.isEmpty(userInfo.errDesc.Icon)) {
			avatarUrl = userInfo.errDesc.Icon;
			Log.e("PersonaldataActivity", "Icon=" + avatarUrl);
			// The icon URL is also cached under "Icon" so other screens can read it.
			PrefsUtil.putString(PersonaldataActivity.this, "Icon", avatarUrl);
			ImageLoader.getInstance().displayImage(userInfo.errDesc.Icon, iv_touxiang);
		}
		if (TextUtils.isEmpty(userInfo.errDesc.UserName)) {
			tv_name.setText(getResources().getString(R.string.nick_name));
		} else {
			tv_name.setText(userInfo.errDesc.UserName);
			userName = userInfo.errDesc.UserName;
		}
		if (TextUtils.isEmpty(userInfo.errDesc.Signature)) {
			tv_sign.setText(getResources().getString(R.string.signature));
		} else {
			// In test mode the signature is used as sent. Otherwise it passes through
			// NumberUtils.decode before it is shown and saved back.
			if (app.isTestMode()) {
				signature = userInfo.errDesc.Signature;
			} else {
				signature = NumberUtils.decode(userInfo.errDesc.Signature);
			}
			tv_sign.setText(signature);
		}
		if (TextUtils.isEmpty(userInfo.errDesc.Sex)) {
			sex = 1;
		} else {
			sex = Integer.parseInt(userInfo.errDesc.Sex);
		}
		if (sex == 0) {
			tv_sex.setText(getResources().getString(R.string.female));
		} else {
			tv_sex.setText(getResources().getString(R.string.male));
		}
		// The height, weight, birthday, address and years-played rows all reuse the same "select"
		// placeholder string.
		if (TextUtils.isEmpty(userInfo.errDesc.Height)) {
			tv_height.setText(getResources().getString(R.string.selelct_year));
		} else {
			tv_height.setText(userInfo.errDesc.Height + "  cm");
			height = Integer.parseInt(userInfo.errDesc.Height);
		}
		if (TextUtils.isEmpty(userInfo.errDesc.Weight)) {
			tv_weight.setText(getResources().getString(R.string.selelct_year));
		} else {
			tv_weight.setText(userInfo.errDesc.Weight + "  kg");
			weight = Integer.parseInt(userInfo.errDesc.Weight);
		}
		// Runs after both height and weight are set, so the BMI reflects both server values.
		caiculate();
		if (TextUtils.isEmpty(userInfo.errDesc.Birthday)) {
			tv_birthday.setText(getResources().getString(R.string.selelct_year));
		} else {
			tv_birthday.setText(userInfo.errDesc.Birthday);
			birthday = userInfo.errDesc.Birthday;
			try {
				birthdayDate = format.parse(birthday);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(userInfo.errDesc.Address)) {
			tv_address.setText(getResources().getString(R.string.selelct_year));
		} else {
			tv_address.setText(userInfo.errDesc.Address);
			address = userInfo.errDesc.Address;
		}
		if (TextUtils.isEmpty(userInfo.errDesc.Hand)) {
			battingHand = 1;
		} else {
			battingHand = Integer.parseInt(userInfo.errDesc.Hand);
		}
		// ----------------------------------------------
		if (battingHand == 1) {
			tv_batting_left.setBackgroundResource(R.drawable.bgbutton_cancle);
			tv_batting_right
					.setBackgroundResource(R.drawable.shap_personal_btn_bcg);
		} else {
			tv_batting_left
					.setBackgroundResource(R.drawable.shap_personal_btn_bcg);
			tv_batting_right.setBackgroundResource(R.drawable.bgbutton_cancle);
		}
		// ------------------------------------------------
		if (TextUtils.isEmpty(userInfo.errDesc.SportAge)) {
			tv_time.setText(getResources().getString(R.string.selelct_year));
		} else {
			Calendar calendar = Calendar.getInstance();
			currentYear = calendar.get(Calendar.YEAR);
			int i = Integer.parseInt(userInfo.errDesc.SportAge);
			if (userInfo.errDesc.SportAge.length() < 4) {
				
				if (i == -1) {
					sportYears=-1;
					tv_time.setText(getResources().getString(R.string.selelct_year));
				} else {
					sportYears=i;
					tv_time.setText(sportYears + "  " + getResources().getString(R.string.year));
				}
			} else {
				if(currentYear<i){
					sportYears=1;
				}else{
					sportYears=currentYear-i;
				}
				if(sportYears==0){
					sportYears=1;
				}
				tv_time.setText(sportYears + "  " + getResources().getString(R.string.year));
			}
		}
		if (TextUtils.isEmpty(userInfo.errDesc.Brand)) {
			tv_brand.setText(getResources().getString(R.string.input_brand));
		} else {
			tv_brand.setText(userInfo.errDesc.Brand);
			brand = userInfo.errDesc.Brand;
		}
		AppLog.info("PersonaldataActivity", "brandName=" + brand + "  signature=" + signature);
		// In the China locale, the user is prompted to finish the profile if birthday, brand,
		// years played or address is missing.
		if ((TextUtils.isEmpty(birthday) || TextUtils.isEmpty(brand)
				|| sportYears == -1 || TextUtils.isEmpty(address))
				&& app.isChinaLocale) {
			showMessageDialog(
					getResources().getString(R.string.dialog_finish),
					getResources().getString(R.string.dialog_finish_explain));
		}
	}

	private String uploadResult;

	/**
	 * Local prefs are written before the request, so they hold the edited values even if the save
	 * fails. The result handler reads msg.what: 0 is a failure, 1 is success and -1 is no network.
	 */
	private void upLoadInfo() {
		PrefsUtil.putString(PersonaldataActivity.this, "name",
				tv_name.getText().toString());
		PrefsUtil.putString(PersonaldataActivity.this, "signture",
				tv_sign.getText().toString());
		PrefsUtil.putInt(PersonaldataActivity.this, "weight", weight);
		PrefsUtil.putInt(PersonaldataActivity.this, "height", height);
		PrefsUtil.putInt(PersonaldataActivity.this, "sex", sex);
		// Age is only the difference of the two calendar years from Date.getYear, ignoring month
		// and day. Someone born in December counts a year older from January onward.
		PrefsUtil.putInt(PersonaldataActivity.this, "age",
				currentDate.getYear() - birthdayDate.getYear());
		PrefsUtil.putString(PersonaldataActivity.this, "birthday",
				format.format(birthdayDate));
		UserApi api = new UserApiImpl();
		// Turns years played back into a start year, the 4-digit form that initdata accepts. With
		// current year Y and 3 years played, Y - 3 is sent. An unset value (-1) sends an empty
		// string.
		String sort="";
		if(sportYears!=-1){
			sort=String.valueOf(currentYear-sportYears);
			LogUtils.w("====================="+sort);
		}
		// The saved name is taken from tv_name, which onClick has already set from et_name.
		userName=tv_name.getText().toString();
		api.saveUserInfo(userName, avatarUrl, String.valueOf(sex),
				format.format(birthdayDate), String.valueOf(height),
				String.valueOf(weight), signature, address,
				String.valueOf(battingHand), brand, sort,
				new Handler() {
					@SuppressLint("HandlerLeak")
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							Toast.makeText(
									PersonaldataActivity.this,
									ResourceUtils.getString2(getApplicationContext(), R.string.dialog_fail),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							// Sex is written again after a confirmed save, but only for 0 or 1.
							if (sex == 0) {
								PrefsUtil.putInt(PersonaldataActivity.this,
										"sex", 0);
							} else if (sex == 1) {
								PrefsUtil.putInt(PersonaldataActivity.this,
										"sex", 1);
							}
							Toast.makeText(
									PersonaldataActivity.this,
									ResourceUtils.getString2(getApplicationContext(), R.string.dialog_save),
									Toast.LENGTH_SHORT).show();
							// 关闭加载框 loading
							if (popupWindow != null) {
								popupWindow.dismiss();
								loadingView.setVisibility(View.GONE);
							}

							 // A reply of "1" shows the saved dialog; any other value shows the
							 // updated dialog.
							 uploadResult = msg.obj.toString();
							if ("1".equals(uploadResult)) {
								showMessageDialog(
										getResources().getString(
												R.string.dialog_save),
										getResources().getString(
												R.string.dialog_save_explain));
							} else {
								showMessageDialog(
										getResources().getString(
												R.string.dialog_update),
										getResources().getString(
												R.string.dialog_update_exlpain));
							}
							// After a confirmed save, the stored hand is also sent to the device
							// as a full frame.
							sendBattingHand(battingHand);
							break;
						case -1:
							Toast.makeText(
									PersonaldataActivity.this,
									ResourceUtils.getString2(getApplicationContext(), R.string.nonet1),
									Toast.LENGTH_SHORT).show();
							break;
						}

					}
				});
	}

	/***
	 * 选地址
	 */
	private void address() {
		// The region tables are read on a background thread, and the dialog is opened in
		// onPostExecute on the main thread.
		new AsyncTask<Void, Void, Void>() {

			protected Void doInBackground(Void... params) {
				// The China locale reads RegionDao and other locales read AreaDao. Both load the
				// entries under id "0".
				if (app.isChinaLocale) {
					RegionDao regionDao = new RegionDao(PersonaldataActivity.this);
					provinceList = regionDao.getCountries(); // 取得所有国家
					cityMap = regionDao.getProvincesByCountry("0");
					districtList = regionDao.getCitiesByProvince("0");

				} else {
					AreaDao areaDao = new AreaDao(PersonaldataActivity.this);
					provinceList = areaDao.getCountryNames();// 取得所有国家
					cityMap = areaDao.getProvinceIds("0");
					districtList = areaDao.getCityNames("0");
				}

				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Null lists are replaced with empty ones so the dialog always gets lists. cityMap
				// is passed as the DAO returned it.
				if (provinceList == null) {
					provinceList = new ArrayList<String>();
				}
				if (districtList == null) {
					districtList = new ArrayList<String>();
				}
				new AddressSelectDialog(PersonaldataActivity.this,
						provinceList, cityMap, districtList,
						new AddressSelectDialog.OnAddressSelectListener() {
							@Override
							public void onAddressSelected(String country,
									String province, String city) {
								// Parts are joined with spaces and any "---" inside the province
								// or city becomes a space. Country "A", province "B---C" and city
								// "D" give "A B C D".
								address = country + " "
										+ province.replace("---", " ")
										+ " " + city.replace("---", " ");
								tv_address.setText(address);
							}
						}).show();
			}
		}.execute();

	}

	/***
	 * 玩龄
	 */
	private void sportAge() {
		// The dialog opens at the current value, or 0 when the value is unset (-1).
		int myt=sportYears;
		if(myt==-1){
			myt=0;
		}
		new NumberInputDialog(this, getResources().getString(
				R.string.dialog_ball_age_title), getResources().getString(
				R.string.dialog_ball_age_explain), String.valueOf(myt),
				new NumberInputDialog.OnInputListener() {

					@Override
					public void onInput(String age) {
						// An input of 0 is stored as 1, so any value set here is never 0.
						if ("0".equals(age)) {
							age = "1";
						}
						tv_time.setText(age
								+ "  "
								+ getResources().getString(
										R.string.year));
						// Setting this enables the start-year conversion in upLoadInfo.
						sportYears=Integer.parseInt(age);
						
					}
				}).show();
	}

	private LoadingView loadingView;

	/**
	 * 弹出popupwindown
	 */
	private void showPopupWindown(View parent) {
		// The popup fills the screen and is focusable. upLoadInfo and uploadAvatar dismiss it
		// through the shared popupWindow and loadingView fields.
		View contentView = View.inflate(getApplicationContext(),
				R.layout.layout_loading_popu, null);
		loadingView = (LoadingView) contentView.findViewById(R.id.loadView);
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the content closes the loader, even while a request is still
				// running.
				popupWindow.dismiss();
				loadingView.setVisibility(View.GONE);
				return false;
			}
		});
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		popupWindow.showAtLocation(tv_head, Gravity.CENTER, 0, 0);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void showMessageDialog(String title, String content) {
		// Created with a null listener, so the dialog only shows the title and text.
		new ExchangeSuccessDialog(this, title, content, null).show();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		if (app.dataSender != null) {
			// The callback is registered again on every resume, so device events reach this screen
			// while it is in front.
			app.dataSender.setCallback(this);
		}
		MobclickAgent.onResume(this);// 统计时长
	}
	
	private Handler callback_handler;

	/**
	 * Only data-available broadcasts are used, and only when their characteristic id contains
	 * StoragePaths.resetCode and the payload is longer than 3 bytes. Those payloads are posted to
	 * callback_handler.
	 */
	@Override
	public void onGattEvent(Context context, Intent intent, String bleAddress,
			String action) {
		if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
			String uuid = intent
					.getStringExtra("com.rfstar.kevin.service.characteristic");
			if (uuid.contains(StoragePaths.resetCode)) {
				byte[] data = intent
						.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				if (data.length > 3) {
					Message msg = Message.obtain();
					msg.obj = data;
					callback_handler.sendMessage(msg);
				}

			}
		}
	}

	
	/**
	 * The bitmap is encoded as JPEG at quality 80, and quality drops by 10 while the output is
	 * more than 50 KB in whole kilobytes. Because of integer division, it stops once the size is
	 * under 52224 bytes (51 × 1024). For example, 51000 bytes passes at the first quality.
	 */
	public void saveCompressedBitmap(Bitmap bm, File file) {

		try {
			// A failure to create the file is only logged. The FileOutputStream below still tries
			// to open the path.
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 80;
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		while (baos.toByteArray().length / 1024 > 50) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			options -= 10;// 每次都减少10
			bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Intent launchIntent;

	private Bitmap oldbmp;

	/**
	 * avatarBitmap must be non-null, which the save branch of onClick checks. The avatar is sent
	 * as the multipart field "userfile" with ProtocolUtils' cookie store, so the request carries
	 * the same session as the other calls, and a 30 s socket timeout is set.
	 */
	public void uploadAvatar(String url) {

		File cache = new File(cacheImagePath);
		if (cache.exists()) {
			cache.delete();
		}
		saveCompressedBitmap(avatarBitmap, cache);
		RequestParams params = new RequestParams();

		params.addBodyParameter("userfile", cache);
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.configSoTimeout(30000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String arg1) {
						LogUtils.i(e.toString());
						Toast.makeText(
								PersonaldataActivity.this,
								ResourceUtils.getString2(getApplicationContext(),
										R.string.personaldate_text5)
										+ e.toString(), Toast.LENGTH_SHORT)
								.show();
						// On failure the previous avatar and loading state are restored, and no
						// profile save follows.
						iv_touxiang.setImageBitmap(oldbmp);
						popupWindow.dismiss();
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtils.i(info.result);

						// The result code is set as soon as the server answers, before the body is
						// checked.
						setResult(102, launchIntent);
						InfoBean infoBean = gson.fromJson(info.result,
								InfoBean.class);
						if (infoBean != null) {
							// ret "0" means accepted, and errDesc then holds the new icon URL.
							// upLoadInfo is called afterwards so the saved profile carries that
							// URL. On any other ret a toast is shown and the profile is not saved.
							if (infoBean.ret.contentEquals("0")) {
								avatarUrl = infoBean.errDesc;
								LogUtils.i(avatarUrl);
								PrefsUtil.putString(PersonaldataActivity.this,
										"Icon", avatarUrl);

								// The local copy is replaced only after the server accepts the
								// avatar, so imagePath keeps the last uploaded picture.
								File f = new File(imagePath);
								if (f.exists()) {
									f.delete();
								}
								saveCompressedBitmap(avatarBitmap, f);
								upLoadInfo();
							} else {
								Toast.makeText(
										PersonaldataActivity.this,
										ResourceUtils.getString2(getApplicationContext(),
												R.string.onerror),
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});
	}

	/**
	 * 发送持拍手数据到蓝牙设备
	 */
	protected void sendBattingHand(int hand) {
		byte[] hand2 = new byte[1];
		byte bb = 1;
		hand2[0] = bb;
		if (hand == 0) {
			// Replaces the array set up just above, so only the hand value decides the byte.
			hand2 = new byte[] { 0 };
		} else {
			hand2 = new byte[] { 1 };
		}

		byte header = (byte) 0x60;
		byte lengthdate = 0x10;
		byte[] bytes = new byte[19];
		bytes[0] = (byte) 0x5F;
		bytes[1] = header;
		bytes[2] = lengthdate;
		for (int i = 0; i < 16; i++) {
			if (i < hand2.length) {
				bytes[3 + i] = (byte) hand2[i];
			} else {
				bytes[3 + i] = (byte) 0x20;
			}
		}
		byte[] b = new byte[20];
		for (int i = 0; i < bytes.length; i++) {
			b[i] = bytes[i];
		}
		b[19] = ProtocolUtils.checksum(bytes);
		sendHexData1(b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				// The chooser reports a pick with result 88 and the file path in "pictureURI". The
				// file is copied to DCIM/avatar_source.jpg before cropping, and a failed copy
				// shows a toast instead.
				if (resultCode == 88) {
					String url;
					Log.d(MyApplication.TAG, "resultCode == 88");
					url = data.getStringExtra("pictureURI");
					Log.d(MyApplication.TAG, url);
					File fromFile = new File(url);
					File toFile = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
							"avatar_source.jpg");
					File tempFile = FileCopier.copyFile(fromFile, toFile);
					if (tempFile != null) {
						CropImageActivity.startCrop(this, tempFile.getPath(), 2);
					} else {
						Toast.makeText(
								getApplicationContext(),
								ResourceUtils.getString2(getApplicationContext(),
										R.string.personaldate_text3),
								Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case 1:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					// The camera was given DCIM/image.jpg as its output in onClick, so the crop
					// reads that same path.
					File f = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
							"image.jpg");
					CropImageActivity.startCrop(this, f.getPath(), 2);
				} else {
					Toast.makeText(
							getApplicationContext(),
							ResourceUtils.getString2(getApplicationContext(),
									R.string.personaldate_text4),
							Toast.LENGTH_SHORT).show();

				}

				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					// The crop screen hands the bitmap over through the application object. It is
					// only shown here and uploaded later, when the user saves.
					avatarBitmap = ((MyApplication) getApplication()).avatarBitmap;
					iv_touxiang.setImageBitmap(avatarBitmap);

				}
				break;

			default:
				break;
			}
		}
		// A blank returned signature shows the placeholder text.
		if (requestCode == 102 && resultCode == 100) {
			signature = data.getStringExtra("signature");
			if (TextUtils.isEmpty(signature)) {
				tv_sign.setText(getResources().getString(R.string.signature));
			} else {
				tv_sign.setText(signature);
			}
		}
		if (requestCode == 101 && resultCode == 99) {
			brand = data.getStringExtra("brand");
			if (TextUtils.isEmpty(brand)) {
				tv_brand.setText(getResources().getString(R.string.input_brand));
			} else {
				tv_brand.setText(brand);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 数字设置
	 * 
	 * @param type
	 *            类型 0身高 1体重 2生日
	 * @param value
	 *            当前值或年
	 * @param monthValue
	 *            月
	 * @param dayValue
	 *            日
	 */
	private void numberChoose(final int type, String value, String monthValue, String dayValue) {
		new RollSelectorDialog(this, type, new RollSelectorDialog.OnRollSelectListener() {
			@Override
			public void onSelected(String year, String month, String day) {
				if (type == 0) { // 身高
					tv_height.setText(year + "  cm");
					height = Integer.parseInt(year);
					caiculate();
				} else if (type == 1) {// 体重
					tv_weight.setText(year + "  kg");
					weight = Integer.parseInt(year);
					caiculate();
				} else {
					// 生日
					if (month.length() < 2) {
						month = "0" + month;
					}
					if (day.length() < 2) {
						day = "0" + day;
					}
					try {
						// birthday changes only if the date parses, but the label below is updated
						// either way.
						birthdayDate = format.parse(year + "-" + month + "-"
								+ day);
						birthday = year + "-" + month + "-" + day;
					} catch (ParseException e2) {
						e2.printStackTrace();
					}

					tv_birthday.setText(year + "-" + month + "-" + day);
				}

			}
		}, value, monthValue, dayValue).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.ib_right:

			// The toast for a missing name does not stop the save that follows.
			if (TextUtils.isEmpty(et_name.getText().toString())
					&& TextUtils.isEmpty(tv_name.getText().toString())) {
				Toast.makeText(
						PersonaldataActivity.this,
						ResourceUtils.getString2(getApplicationContext(), R.string.personaldate_text2),
						Toast.LENGTH_SHORT).show();
			} else {
				userName = et_name.getText().toString();
				if (userName != null && !"".equalsIgnoreCase(userName)) {
					tv_name.setText(userName);
				} else {
					tv_name.setText(userInfo.errDesc.UserName);
				}

			}
			// The loader is shown before any request and dismissed by the request callbacks. With
			// a new cropped avatar, the save starts with the upload, which then calls upLoadInfo.
			// Otherwise only the profile is saved.
			showPopupWindown(v);
			if (avatarBitmap != null) {
				uploadAvatar("https://appserv.example/MemberController/do_upload");
			} else {
				upLoadInfo();
			}
			tv_name.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_name:
			if (isCancelled) {
				// Switches to name editing: et_name starts with the current name and the cursor at
				// the end, and the sex chooser is hidden.
				et_name.setText(tv_name.getText().toString());
				tv_name.setVisibility(View.INVISIBLE);
				KeyboardUtils.moveCursorToEnd(et_name);
				activity_personaldate_rl.setVisibility(View.VISIBLE);
				et_name.setVisibility(View.VISIBLE);
				ll_sex.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_touxiang:
			if (isCancelled) {
				new HeadSourceDialog(this, ResourceUtils.getString2(getApplicationContext(), R.string.activity_personaldate_java2),
						new HeadSourceDialog.OnHeadSourceListener() {
							@Override
							public void onLocalSelected() {
								Intent intent = new Intent(
										PersonaldataActivity.this,
										ImageChooseActivity_new.class);
								intent.putExtra("classtype",
										"PersonaldataActivity");
								// The chooser returns here with request 0, and "classtype" tells
								// it which screen called it.
								startActivityForResult(intent, 0);
							}

							@Override
							public void onCameraSelected() {
								// 这边是从摄像头获取文件
								Intent camera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The output file is set only when storage is mounted. The
								// FileProvider authority must match a provider declared for the
								// app, or getUriForFile throws.
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									File newdir = Environment
											.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
									camera.putExtra(MediaStore.EXTRA_OUTPUT,
											FileProvider.getUriForFile(PersonaldataActivity.this,
													"com.coollang.Russia.fileprovider", new File(newdir,
													"image.jpg")));

								}
								startActivityForResult(camera, 1);
							}
						}).show();
			}
			break;
		case R.id.tv_sign:
			if (isCancelled) {
				// The editor answers with request 102 and result code 100, handled in
				// onActivityResult.
				SettingSignatureActivity.start(this, "signature", signature,
						102);
			}
			break;

		case R.id.rl_sex:
			// Opens the overlay with the sex icons instead of the name field. This is not gated on
			// isCancelled.
			activity_personaldate_rl.setVisibility(View.VISIBLE);
			ll_sex.setVisibility(View.VISIBLE);
			et_name.setVisibility(View.GONE);
			break;
		case R.id.rl_height:
			if (isCancelled) {
				numberChoose(0, String.valueOf(height), "-1", "-1");
			}
			break;

		case R.id.rl_weight:
			if (isCancelled) {
				numberChoose(1, String.valueOf(weight), "-1", "-1");
			}

			break;

		case R.id.rl_birthday:
			if (isCancelled) {
				// The picker opens at the saved birthday string or, if there is none, at the
				// formatted birthdayDate. Both are yyyy-MM-dd, so the split gives three parts.
				String current = TextUtils.isEmpty(birthday) ? format.format(birthdayDate) : birthday;
				String[] str = current.split("-");
				numberChoose(2, str[0], str[1], str[2]);
			}
			break;
		case R.id.rl_address:
			if (isCancelled) {
				address();
			}
			break;
		case R.id.tv_batting_right:
			// A hand tap sends a packet built by buildPacket2 at once when a device is connected.
			// The full frame from sendBattingHand follows only after a successful save.
			if (MyApplication.getInstance().dataSender != null) {
				 MyApplication.getInstance().dataSender.writeData(StoragePaths.pauseCode,
				 StoragePaths.resumeCode,
				 ProtocolUtils.buildPacket2((byte) 16, (byte) 1));
			}
			battingHand = 1;
			tv_batting_left.setBackgroundResource(R.drawable.bgbutton_cancle);
			tv_batting_right
					.setBackgroundResource(R.drawable.shap_personal_btn_bcg);
			break;
		case R.id.tv_batting_left:
			if (MyApplication.getInstance().dataSender != null) {
				 MyApplication.getInstance().dataSender.writeData(StoragePaths.pauseCode,
				 StoragePaths.resumeCode,
				 ProtocolUtils.buildPacket2((byte) 16, (byte) 0));
			}
			battingHand = 0;
			tv_batting_left
					.setBackgroundResource(R.drawable.shap_personal_btn_bcg);
			tv_batting_right.setBackgroundResource(R.drawable.bgbutton_cancle);
			break;
		case R.id.rl_time:
			if (isCancelled) {
				sportAge();
			}
			break;
		case R.id.rl_brand:
			// The same editor screen is reused for the brand, with request 101 and result code 99.
			SettingSignatureActivity.start(this, "brand", brand, 101);

			break;
		case R.id.activity_personaldate_rl:
			// Tapping the overlay commits the edited name. A blank field shows a toast and keeps
			// the old name. The keyboard and overlay are closed either way.
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				Toast.makeText(
						PersonaldataActivity.this,
						ResourceUtils.getString2(getApplicationContext(), R.string.personaldate_text2),
						Toast.LENGTH_SHORT).show();
			} else {
				userName = et_name.getText().toString();
				if (userName != null && !"".equalsIgnoreCase(userName)) {
					tv_name.setText(userName);
				} else {
					tv_name.setText(userInfo.errDesc.UserName);
				}

			}
			KeyboardUtils.hideKeyboard(this);
			activity_personaldate_rl.setVisibility(View.GONE);
			tv_name.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_male:
			if (isCancelled) {
				activity_personaldate_rl.setVisibility(View.GONE);
				// Choosing a sex also closes the overlay. The value reaches the server only on the
				// next save.
				sex = 1;
				tv_sex.setText(getResources().getString(R.string.male));
			}
			break;
		case R.id.iv_female:
			if (isCancelled) {
				activity_personaldate_rl.setVisibility(View.GONE);
				sex = 0;
				tv_sex.setText(getResources().getString(R.string.female));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume to end the timed session.
		MobclickAgent.onPause(this);// 统计时长
	}
}
