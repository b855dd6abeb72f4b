/*
 * Shows one day's stroke records split into sessions and uploads the session summaries.
 * refreshView drives everything: loadDetailData takes records from a cached JSON file, or from the
 * server when no device link exists, or asks the connected device for them. It then cuts the
 * records into ChangCiData sessions for the count view and list adapter. Device replies arrive in
 * onGattEvent: each checksummed record frame is appended to detailData by handleRecord, and an
 * acknowledgement frame triggers refreshData, which saves the file and redraws. The flags
 * fetchFailed, detailSaved and firstUpload keep these paths from requesting twice, reordering
 * twice or mixing batches.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ChangCiBean;
import com.example.kulangxiaoyu.beans.ChangCiData;
import com.example.kulangxiaoyu.beans.ChangCiUpLoadBean;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.GetDetailDataBean;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BleDeviceConnection;
import unnamed.CalendarPopup;
import unnamed.ChangCiAdapter;
import unnamed.EnergyCalculator;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.NetworkChecker;
import unnamed.NumberUtils;
import unnamed.OnRetryClickListener;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.StoragePaths;
import unnamed.TimeUtils;

/**
 * Receives view clicks, the date picker's dismissal and GATT events from the shared device
 * connection registered in onResume.
 */
public class ChangciHistoryRecordsActivity extends Activity implements View.OnClickListener,PopupWindow.OnDismissListener,BleDeviceConnection.GattEventCallback {
	private TextView dateText,countText;
	private ImageButton backButton,  leftArrowButton, rightArrowButton;
	private RelativeLayout dateLayout;
	private RefreshListView changciListView;
	private ChangCiAdapter listAdapter;
	private Context context;
	/**
	 * currentDate is the day key used for file names, server requests and matching sportList
	 * entries; pickedDate is copied from the calendar popup on dismissal.
	 */
	private String currentDate, pickedDate,helpText;
	/**
	 * Entries are day keys followed by the suffix "main.coollang"; the arrow handlers strip that
	 * suffix to get currentDate.
	 */
	private List<String> dateList;
	/**
	 * changciNum counts sessions kept by the last loadDetailData run; dateIndex is the position of
	 * currentDate in dateList.
	 */
	private int dateIndex, changciNum, sportIndex;
	private CountView changciCountView;
	private Gson gson;
	private ImageView helpButton;
	private LoadingStateView loadingView;
	private MyApplication app;
	private CalendarPopup datePopup;
	private PopupWindow helpPopup;
	/**
	 * Sum of the six stroke-type counts for the requested day, shown as the denominator of the
	 * receive progress.
	 */
	private int totalTimes;
	
	/**
	 * Per-day summaries from the application object; loadDetailForDate needs the matching entry's
	 * position to build the device address byte.
	 */
	List<SportMainBean> sportList = new ArrayList<SportMainBean>();
	/**
	 * Raw records of the current day, filled from file, server or device frames, and shared by
	 * every load path.
	 */
	private DetailDataBean detailData;
	/**
	 * Sessions computed from detailData, rebuilt on each loadDetailData call and read by the
	 * adapter and openChangciDetail.
	 */
	private ChangCiBean changciBean;
	/**
	 * firstUpload makes the next device frame clear stale records; helpToggle starts true, so the
	 * first acknowledgement frame triggers a refresh.
	 */
	private boolean firstUpload =true,helpToggle = true;
	/**
	 * fetchFailed stops loadDetailData from asking the device again after a failed or completed
	 * request; detailSaved means records were already reordered before saving.
	 */
	private boolean initialRefresh = true,detailSaved=false,fetchFailed=false;;
	private static final int KINDS_OF_THINGS = 6;
	/**
	 * Number of record frames received in the current batch, reset by refreshData.
	 */
	int receivedCount=0;
	private int unusedCounter =0;
	/**
	 * 获取方差
	 */
	public static double variance(List<Double> earray) {
		// Uses the mean of squares minus the squared mean. For [2, 4]: sum of squares 20, mean 3,
		// so (20 - 2*9) / 2 = 1.
		int n = count(earray);
		final double data_one = sumOfSquares(earray);
		double ave = average(earray);
		double variance = (data_one - n * ave * ave) / n;
		return variance;
	}
	/**
	 * 获取标准差
	 */
	public static double standardDeviation(List<Double> earray) {
		// Taking the absolute value keeps sqrt from returning NaN when the variance rounds
		// slightly below zero. For an empty list the helpers return -1 with n = 0, so the variance
		// is -Infinity and this returns Infinity.
		return Math.sqrt(Math.abs(variance(earray)));
	}
	/**
	 * 获取元素个数
	 */
	public static int count(List<Double> earray) {
		// Returns -1 for null, unlike the other helpers, which also return -1 for an empty list.
		if (earray == null) {
			return -1;
		}
		return earray.size();
	}
	/**
	 * 平方和
	 */
	public static double sumOfSquares(List<Double> earray) {
		double sum_squares = 0;
		if (earray == null || earray.size() == 0) {
			return -1;
		}
		final int size = earray.size();
		for (int i = 0; i < size; ++i) {
			sum_squares += earray.get(i)*earray.get(i);
		}
		return sum_squares;
	}
	/**
	 * 获取平均数
	 */
	public static double average(List<Double> earray) {
		if (earray == null || earray.size() == 0) {
			return -1;
		}
		final int size = earray.size();
		double sum = sum(earray);
		return (double) sum / (double) size;
	}
	/**
	 * 获取总和
	 */
	public static double sum(List<Double> earray) {
		if (earray == null || earray.size() == 0) {
			return -1;
		}
		final int size = earray.size();
		double sum_numbers = 0;
		for (int i = 0; i < size; ++i) {
			sum_numbers += earray.get(i);
		}
		return sum_numbers;
	}
	/**
	 * Classifies a session from the share of type-4 and type-5 strokes (kousha and gaoyuan,
	 * positions 4 and 5 in percents); defend is the remaining share. With 100 strokes, 30 kousha
	 * and 35 gaoyuan, sum is 0.65 and huipai_jingong is chosen. At 30 total, defend is 0.7 and
	 * huipai_fangshou is chosen. At 50, neither share reaches 0.6, so huipai_gongshou is chosen.
	 */
	private String getBattingStyle(ChangCiData bd) {
		List<Float> percents = new ArrayList<Float>();
		float sum = 0, hit = 0, defend = 0;
		percents.add((float) bd.pingchouNum / (float) bd.battingTimes);
		percents.add((float) bd.tiaoqiuNum / (float) bd.battingTimes);
		percents.add((float) bd.cuoqiuNum / (float) bd.battingTimes);
		percents.add((float) bd.pingdangNum / (float) bd.battingTimes);
		percents.add((float) bd.koushaNum / (float) bd.battingTimes);
		percents.add((float) bd.gaoyuanNum / (float) bd.battingTimes);
		// percents always holds six entries here, so this block always runs.
		if (percents.size() == KINDS_OF_THINGS) {
			for (int i = 4; i <= 5; i++) {
				sum += percents.get(i);
			}
			defend = 1 - sum;
		}

		if (sum >= 0.6f)
			return getString(R.string.huipai_jingong);
		else if (defend >= 0.6f)
			return getString(R.string.huipai_fangshou);
		else
			return getString(R.string.huipai_gongshou);
	}

	/**
	 * Plays the fade-out on the popup's content and dismisses the window only in onAnimationEnd;
	 * dismissing first would remove the view before the fade is seen.
	 */
	private void dismissWithFade(final View view, final PopupWindow popupWindow) {

		// 加载动画
		Animation exitAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				popupWindow.dismiss();// 在动画结束后，关闭弹出框
			}
		});
		view.startAnimation(exitAnimation);
	}

	private void uploadChangci(ChangCiBean changciBean) {
		// 提交参数
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		RequestParams params = new RequestParams();
		final String timeStamp = changciBean.date;

		// A session set is sent when its date is today, or when PrefsUtil.isMyDeviceMac reports
		// true for that date; otherwise nothing is posted.
		if (!TimeUtils.isToday(timeStamp)&& !PrefsUtil.isMyDeviceMac(context, timeStamp, false)) {
			return;
		}

		// Builds a JSON array body by hand: each bean is serialized and joined with commas, and
		// the brackets are added at the request parameter.
		String data = "";
		for (int i = 0; i < changciBean.dataList.size(); i++) {
			ChangCiUpLoadBean uploadBean = new ChangCiUpLoadBean();
			ChangCiData bd = changciBean.dataList.get(i);
			uploadBean.BattingTimes = bd.battingTimes + "";
			uploadBean.StartTime = bd.startTime + "";
			uploadBean.ComplexScore = bd.goal + "";
			uploadBean.Confrontation = bd.confrontationGoal + "";
			uploadBean.Duration = bd.duration + "";
			uploadBean.Endurance = bd.enduranceGoal + "";
			uploadBean.Explosive = bd.explosiveGoal + "";
			uploadBean.MaxSpeed = bd.maxSpeed + "";
			uploadBean.Reaction = bd.reactionGoal + "";
			uploadBean.Style = getBattingStyle(bd);

			if (i == changciBean.dataList.size() - 1)
				data = data + gson.toJson(uploadBean);
			else
				data = data + gson.toJson(uploadBean) + ",";

		}

		params.addBodyParameter("bin/Data", "[" + data + "]");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportTimesController/addSportTimes", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("上传失败" + error.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("上传成功" + responseInfo.toString());
				// Only a successful post records the date, so a failed upload leaves the date
				// unrecorded.
				PrefsUtil.addMyDeviceMac(context,timeStamp, false);
			}

		});
	}

	/**
	 * 相邻两条记录时间倒序时交换它们的时间
	 * */
	private void fixTimeOrder(DetailDataBean detailDataBean) {
		// Makes one left-to-right pass that swaps only the Time strings of adjacent out-of-order
		// records; the other fields stay in place. Times 10, 30, 20 become 10, 20, 30, but 30, 20,
		// 10 become 20, 10, 30 after one pass.
		for (int i = 1; i < detailDataBean.Data.size(); i++) {
			long before = NumberUtils.toLong(detailDataBean.Data.get(i - 1).Time);
			long later = NumberUtils.toLong(detailDataBean.Data.get(i).Time);
			if (later <= before) {
				detailDataBean.Data.get(i - 1).Time = "" + later;
				detailDataBean.Data.get(i).Time = "" + before;
			}

		}
	}

	private void loadDetailData(String dateId) {
		// Resets the session count and empties the old records before choosing a source, so a
		// source that answers asynchronously leaves this call with no records.
		changciNum = 0;
		if(detailData!=null){
			detailData.Data.clear();
		}
		// The cached file takes priority; dateId is the day key without the suffix.
		File file = new File(StoragePaths.dataDir + dateId + ".coollang");
		//判断文件是否存在
		if(file.exists()){
			//读取文件并转换
			String jsonString = ProtocolUtils.readStringFromFile(file.getAbsolutePath());
			detailData = (DetailDataBean) gson.fromJson(jsonString,DetailDataBean.class);
		//文件不存在且蓝牙未连接时从服务器获取
		}else if(app.dataSender == null ){
			// The server answer arrives later, and its callback saves the file and calls
			// refreshView again, which then reads that file.
			fetchDetailTotal(currentDate);
		//蓝牙已连接时从设备读取
		}else{
			if (!fetchFailed) {
				// The device answer also arrives later through onGattEvent; fetchFailed blocks a
				// repeat request once one has failed or finished.
				loadDetailForDate(currentDate, 0, 0);
			}
		}
		
		// 少于50条记录时不划分场次
		if (detailData == null || detailData.Data.size() < 50) {
			changciBean = new ChangCiBean();
			changciBean.dataList = new ArrayList<ChangCiData>();
		} else {
			// refreshData has already reordered the records before saving them, so they are not
			// reordered again.
			if (!detailSaved) {
				fixTimeOrder(detailData);
			}
			changciBean = new ChangCiBean();
			changciBean.dataList = new ArrayList<ChangCiData>();
			changciBean.date = detailData.Date;
			List<Data> dataList = new ArrayList<Data>();
			int maxSpeed = 0;
			long lastTime = 0;
			// Walks the records in order and closes a session when the gap to the previous record
			// exceeds 300 seconds, or at the final record.
			for (int i = 0; i < detailData.Data.size(); i++) {
				Data dd = detailData.Data.get(i);

				dataList.add(dd);

				// maxSpeed includes the record that opens a gap, because it is updated before the
				// boundary check.
				if (maxSpeed < Integer.parseInt(dd.Speed))
					maxSpeed = Integer.parseInt(dd.Speed);

				if (lastTime == 0) {
					lastTime = TimeUtils.toSeconds(dd.Time);
				}

				// 与上一条间隔超过5分钟或到达最后一条时结束当前场次
				if (((long) (TimeUtils.toSeconds(dd.Time)) - lastTime) > 5 * 60 || i == detailData.Data.size() - 1) {
					// Sessions with fewer than 50 collected records are dropped. Otherwise the
					// last collected record is removed: on a gap it is the record that starts the
					// next session, and at the final record it is that record itself.
					if (dataList.size() >= 50) {
						// 去掉最后一条记录
						dataList.remove(dataList.size() - 1);
						ChangCiData ccd = new ChangCiData();
						ccd.battingTimes = (int) dataList.size();
						ccd.maxSpeed = maxSpeed;
						ccd.startTime = (long) TimeUtils.toSeconds(dataList.get(0).Time);
						ccd.endTime = (long) TimeUtils.toSeconds(dataList.get(dataList.size() - 1).Time);
						ccd.duration = ccd.endTime - ccd.startTime;
						// Example: a top speed of 216 gives 216 / 2.4 = 90.
						ccd.explosiveGoal = clampScore((int) (ccd.maxSpeed / 2.4));
						// The size divided by the duration is integer division of an int by a
						// long. 120 strokes over 600 s gives 0, so 160, clamped to 100; 1200 over
						// 600 gives 2, so 40. The duration must be non-zero.
						ccd.confrontationGoal = clampScore((int) (160 - 60 * (dataList.size() / ccd.duration)));

						List<Double> speedList = new ArrayList<Double>();
						List<Double> angleList = new ArrayList<Double>();

						// 按击球类型计数
						for (int j = 0; j < dataList.size(); j++) {

							// Only type-6 records feed the angle list and only type-7 records feed
							// the speed list used below.
							if (dataList.get(j).Type.equalsIgnoreCase("4"))
								ccd.koushaNum++;
							else if (dataList.get(j).Type.equalsIgnoreCase("5"))
								ccd.pingdangNum++;
							else if (dataList.get(j).Type.equalsIgnoreCase("6")) {
								angleList.add(Double.parseDouble(dataList.get(j).Radian));
								ccd.tiaoqiuNum++;
							} else if (dataList.get(j).Type.equalsIgnoreCase("7")) {
								speedList.add(Double.parseDouble(dataList.get(j).Speed));
								ccd.gaoyuanNum++;
							} else if (dataList.get(j).Type.equalsIgnoreCase("8")) {
								ccd.pingchouNum++;
							} else if (dataList.get(j).Type.equalsIgnoreCase("9")) {

								ccd.cuoqiuNum++;
							}

						}
						
						double slowMETValue=5.0;
						double fastMETValue=5.5; 
						double slowHitTimes = (ccd.pingdangNum + ccd.cuoqiuNum + ccd.tiaoqiuNum);
						double fastHitTimes = (ccd.pingchouNum + ccd.gaoyuanNum + ccd.koushaNum);
						// Weights slow strokes (types 5, 9, 6) by 5.0 and fast strokes (types 8,
						// 7, 4) by 5.5, then divides by 60 and truncates. For 60 slow and 120 fast
						// strokes: (300 + 660) / 60 = 16. Profile values fall back to 1, 30, 60
						// and 0.4.
						int MET = (int) (((slowHitTimes * slowMETValue + fastHitTimes * fastMETValue) / 60));
						ccd.calorie = EnergyCalculator.estimateCalories( 
								PrefsUtil.getIntWithDefault(context, "sex", 1),
								PrefsUtil.getIntWithDefault(context, "age", 30),
								PrefsUtil.getIntWithDefault(context, "weight", 60),
								MET,
								PrefsUtil.getFloat(context, "sportfuel", 0.4f));


						// A speed spread of 10 gives 160 - 60 = 100, and 15 gives 70. With no
						// type-7 records the deviation is Infinity, the int cast gives
						// Integer.MIN_VALUE, and the score clamps to 40.
						ccd.enduranceGoal = clampScore((int)(160- 6*standardDeviation(speedList)) );//体能的标准差的计算
						// The angle average is multiplied by 0, so any finite average yields 125,
						// clamped to 100.
						ccd.reactionGoal = clampScore( (int)(125 - 0*average(angleList)));//反应方向的平均值
						// Truncated mean of the four scores: 90, 100, 70 and 100 give 90.
						ccd.goal = (int) (0.25 * (ccd.explosiveGoal + ccd.confrontationGoal + ccd.reactionGoal + ccd.enduranceGoal));
						ccd.timeList = new ArrayList<Long>();

						for (int j = 0; j < dataList.size(); j++) {
							ccd.timeList.add(TimeUtils.toSeconds(dataList.get(j).Time));
						}

						// A session is shown and counted only when it lasts more than five
						// minutes, even if it has 50 or more strokes.
						if (ccd.duration > 5 * 60) {
							changciNum++;
							changciBean.dataList.add(ccd);
						}
						
					}
					// The record that closed the session becomes the first record of the next one,
					// with the speed maximum reset.
					dataList.clear();
					maxSpeed = 0;
					dataList.add(dd);
				}
				// At this point lastTime always holds the record just processed, whichever branch
				// ran.
				lastTime = (long)(TimeUtils.toSeconds(dd.Time));
			}
		}
		// Uploads only when at least one session survived.
		if (changciBean != null && changciBean.dataList.size() != 0) {
			uploadChangci(changciBean);
		}
	}

	/**
	 * Keeps every sub-score in the range 40 to 100 inclusive.
	 */
	private int clampScore(int score) {
		if (score < 40)
			return 40;
		else if (score > 100)
			return 100;
		else
			return score;
	}

	private void loadDetailForDate(String timeStamp, int page, int countPerPage) {
		// This local index shadows the sportIndex field; when several entries have the same date,
		// the last match wins.
		int sportIndex = -1;
		for (int i = 0; i < sportList.size(); i++) {
			String date = sportList.get(i).date;
			if (date.equalsIgnoreCase(timeStamp)) {
				sportIndex = i;
			}
		}

		// Every failure branch sets fetchFailed and hides the loading view, so loadDetailData will
		// not ask the device again until a date change resets the flag.
		if (sportIndex == -1) {
			Toast.makeText(context, R.string.checkhead_nodata1, Toast.LENGTH_SHORT).show();
			fetchFailed=true;
			loadingView.hide();
		} else if (sportIndex >= 10) {
			Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.checkhead_nodata1), Toast.LENGTH_SHORT).show();
			fetchFailed=true;
			if(detailData!=null)
				detailData.Data.clear();
			
			loadingView.hide();
			fetchFailed=true;
		} else {
			SportMainBean smb = sportList.get((int) sportIndex);
			int HighFarTimes = Integer.parseInt(smb.data.SportTypeAmount.HighFarTimes);
			int SmashTimes = Integer.parseInt(smb.data.SportTypeAmount.SmashTimes);
			int DriveTimes = Integer.parseInt(smb.data.SportTypeAmount.DriveTimes);
			int CutTimes = Integer.parseInt(smb.data.SportTypeAmount.CutTimes);
			int PickTimes = Integer.parseInt(smb.data.SportTypeAmount.PickTimes);
			int ParryTimes = Integer.parseInt(smb.data.SportTypeAmount.ParryTimes);
			// A day whose six stroke counts sum to zero is treated as having no data rather than
			// sending a request.
			int times = HighFarTimes + SmashTimes + DriveTimes + CutTimes + PickTimes + ParryTimes;
			totalTimes = times;
			if (times == 0) {
				Toast.makeText(context, R.string.checkhead_nodata1, Toast.LENGTH_SHORT).show();
				loadingView.hide();
				fetchFailed =true;
			} else {
				// Example: list position 2 gives address byte 3. The page and per-page values pass
				// through intToBytes, and sendRequest takes the first two bytes of each.
				byte addr = (byte) (sportIndex + 1);
				sendRequest(addr, PacketUtil.intToBytes(page), PacketUtil.intToBytes(countPerPage));
			}
		}
	}

	/**
	 * Pulls the latest summaries from the application object; onRetryClick and the first
	 * window-focus refresh call this before refreshView.
	 */
	private void refreshSportData() {
		sportIndex = app.getCounter();
		sportList = app.getSportList();
	}
	
	/**
	 * Sends the selected session and the current day key to ChangNote.
	 */
	private void openChangciDetail(final int index) {
		Intent intent = new Intent(context, ChangNote.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("changciInfo", changciBean.dataList.get(index));
		intent.putExtras(bundle);
		intent.putExtra("timeStemp", currentDate);
		startActivity(intent);
	}
	
	//从服务器获取运动详情
	private void fetchDetailTotal(final String date) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		RequestParams params = new RequestParams();
		params.addBodyParameter("date", date);
		// A cookie store is configured on httpUtils, but the request itself goes through
		// HttpHelper.postWithParams with the date parameter.
		HttpHelper.postWithParams("https://appserv.example/SportController/getSportDetailTotal", params,new HttpCallback() {
			@Override
			public void onResult(String result) {
				GetDetailDataBean bean = gson.fromJson(ProtocolUtils.unescapeUnicode(result), GetDetailDataBean.class);
				// Only the first entry of errDesc is used, and it replaces detailData.
				if(bean.errDesc.size()>0){
					detailData = bean.errDesc.get(0);
					if(detailData!= null){
						//保存从服务器获取的数据
						String path = StoragePaths.dataDir+detailData.Date+".coollang";
						// The file name is built from the server's Date field, so the write
						// happens only if the path stays inside the data directory; otherwise the
						// callback returns without saving or redrawing.
						if (!isInDataDir(path)) {
							return;
						}
						String json = gson.toJson(detailData);
						ProtocolUtils.saveStringToFile(json, path);
						refreshView();
					}

				}
			}
		});
	}

	private static boolean isInDataDir(String path) {
		try {
			// Compares canonical parent directories. A Date such as "../x" resolves to a different
			// parent and is rejected, and any IOException also counts as outside.
			File dir = new File(StoragePaths.dataDir + ".coollang").getCanonicalFile().getParentFile();
			File target = new File(path).getCanonicalFile();
			return dir != null && dir.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Redraws by recomputing sessions, animating the count and replacing the adapter on every
	 * call, including from network and device callbacks.
	 */
	private void refreshView() {
		loadDetailData(currentDate);
		changciCountView.animateToInt(changciNum);
		if (changciBean != null) {
			listAdapter = new ChangCiAdapter(context, changciBean);
			changciListView.setAdapter(listAdapter);
		}
		
	}
	
	private void uploadDetailTotal(String contact) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		RequestParams params = new RequestParams();
		// The caller passes one serialized DetailDataBean, which is wrapped into a one-element
		// JSON array.
		params.addBodyParameter("data", "[" + contact + "]"); 
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addSportDetailTotal", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("上传失败" + error.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(ProtocolUtils.unescapeUnicode(responseInfo.result));
				Gson gson = new Gson();
				InfoBean bean = gson.fromJson(responseInfo.result, InfoBean.class);
				// A response whose ret differs from "0" shows the error toast; failures of the
				// request itself are only logged.
				if (bean != null && !bean.ret.contentEquals("0")) {
					Toast.makeText(context,ResourceUtils.getString2(getApplicationContext(), R.string.onerror), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initViews() {
		loadingView = (LoadingStateView)findViewById(R.id.loading_state_view);
		// Retry reloads the sport summaries before redrawing, because loadDetailForDate depends on
		// sportList.
		loadingView.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
            public void onRetryClick() {
				//重新获数据
				loadingView.showLoading();
				refreshSportData();
				refreshView();
	    }});
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(this);
		
		leftArrowButton = (ImageButton) findViewById(R.id.arrow_left);
		leftArrowButton.setOnClickListener(this);
		rightArrowButton = (ImageButton) findViewById(R.id.arrow_right);
		rightArrowButton.setOnClickListener(this);
		
		dateText = (TextView) findViewById(R.id.tv_date);
		dateText.setText(currentDate);
		dateLayout = (RelativeLayout)findViewById(R.id.rl_date);
		dateText.setOnClickListener(this);

		helpButton = (ImageView)findViewById(R.id.iv_help);
		helpButton.setOnClickListener(this);
		changciCountView = (CountView) findViewById(R.id.tv_changci_num);
		changciListView = (RefreshListView)findViewById(R.id.changcilistView);
		changciListView.setNoFooter(true);
		changciListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Only today's data is requested from the device again on pull-to-refresh; both
				// paths wait one second before resetting the header.
				if(TimeUtils.isToday(currentDate)){
					new Handler().postDelayed(new Runnable() { 
						  
		                @Override 
		                public void run() {
		        			loadDetailForDate(currentDate, 0, 0);
		        			changciListView.resetHeader();
		                }
		            }, 1000L);
				}else{
					new Handler().postDelayed(new Runnable() { 
						  
		                @Override 
		                public void run() {
		                	changciListView.resetHeader();
		                }
		            }, 1000L);
				}

			}

			@Override
			public void onLoadMore() {
			}
		});

		changciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps while the list is being dragged are ignored; the session index is one less
				// than the row position.
				if(!RefreshListView.isDragging){
					openChangciDetail(position-1);
				}
			}
		});

			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.iv_help:
			showHelpPopup();
			break;
		case R.id.tv_date:
			showDatePicker();
			break;
		case R.id.arrow_left:
			showNextDate();
			break;
		case R.id.arrow_right:
			showPreviousDate();
			break;
		default:
			break;
		}
	}

	private void showNextDate(){
		//左箭头，下一天
		if (dateList.size() == 0)
			Toast.makeText(this, R.string.checkhead_nodata1, Toast.LENGTH_SHORT).show();
		else {
			// Moves forward through dateList and wraps from the end back to 0; showPreviousDate
			// mirrors this, wrapping to the end.
			dateIndex++;
			if (dateIndex >= dateList.size())
				dateIndex = 0;
			String dateId = dateList.get(dateIndex);
			// Keeps the text before the suffix: "abcmain.coollang" gives "abc". Every entry must
			// contain the suffix. Clearing fetchFailed lets the new day be requested from the
			// device.
			currentDate = dateId.substring(0, dateId.indexOf("main.coollang"));
			fetchFailed = false;
			refreshView();
			dateText.setText(currentDate);
		}
	}
	private void showPreviousDate(){
		//右箭头，上一天
		if (dateList.size() == 0)
			Toast.makeText(this, R.string.checkhead_nodata1, Toast.LENGTH_SHORT).show();
		else {
			dateIndex--;
			if (dateIndex < 0)
				dateIndex = dateList.size() - 1;
			String dateId = dateList.get(dateIndex);
			currentDate = dateId.substring(0, dateId.indexOf("main.coollang"));
			fetchFailed = false;
			refreshView();
			dateText.setText(currentDate);
		}
	}
	
	/**
	 * Returns the last matching position, or 0 when currentDate is not in the list.
	 */
	private int indexOfCurrentDate(List<String> dataList) {
		int p = 0;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).equalsIgnoreCase(currentDate + "main.coollang"))
				p = i;
		}
		return p;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changci_history_records);
		context=this;
		app=MyApplication.getInstance();

		// The extras "timeStemp" and "dateList" must be present before initViews runs, because the
		// date text and index come from them.
		currentDate = getIntent().getStringExtra("timeStemp");
		dateList = getIntent().getStringArrayListExtra("dateList");
		dateIndex = indexOfCurrentDate(dateList);
		initViews();
		// gson is created after the views, which is early enough because the first refreshView is
		// deferred to onWindowFocusChanged.
		gson = new Gson();
	}
	
	@Override
	public void onDismiss() {
		// Reads the static selection left by CalendarPopup; a null selection keeps the current
		// day, but the label is rewritten either way.
		pickedDate = CalendarPopup.selectedDate;
		if (pickedDate != null) {
			currentDate = pickedDate;
			fetchFailed = false;
			refreshView();
		}
		dateText.setText(currentDate);
	}
	
	private void showDatePicker(){
		datePopup = new CalendarPopup(context,dateText,null);
		datePopup.setOnDismissListener(this);
	}
	
	private void showHelpPopup(){
		final View popupView = View.inflate(context, R.layout.popupwindow_changci_help, null);
		popupView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		// Full-screen, focusable popup: -1 is the match-parent size for both dimensions.
		helpPopup = new PopupWindow(popupView, -1, -1, true);
		TextView  helpContent = (TextView)popupView.findViewById(R.id.tv_help_content);
		 // The two help strings are each indented with eight non-breaking spaces and separated by
		 // a line break, rendered through Html.fromHtml.
		 helpText = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+
		ResourceUtils.getString2(context, R.string.tv_help_content)+
		"<br/>"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+
		ResourceUtils.getString2(context, R.string.tv_help_content2);
		helpContent.setText(Html.fromHtml(helpText));
		
		TextView iKnowView = (TextView)popupView.findViewById(R.id.tv_iknow);
		// Lifting a finger anywhere on the popup root fades it out; returning true consumes every
		// touch there.
		popupView.findViewById(R.id.rt_popup).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismissWithFade(popupView, helpPopup);
				}
				return true;
			}
		});

		iKnowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (helpPopup.isShowing()) {
					dismissWithFade(popupView, helpPopup);
				}
			}
		});

		helpPopup.setBackgroundDrawable(new BitmapDrawable());
		helpPopup.showAtLocation(dateLayout, Gravity.CENTER, 0, 0);

	}
	
	
	public void refreshData() {
		// Called when the device acknowledges the end of a transfer: resets the progress counter
		// and, if records arrived, reorders, saves and uploads them.
		receivedCount=0;
		if(detailData!=null){
			if(helpPopup!=null)
				helpPopup.dismiss();
			// Setting both flags stops loadDetailData from requesting the device again and from
			// reordering the records twice.
			fetchFailed=true;
			fixTimeOrder(detailData);
			detailSaved=true;
			String s = gson.toJson(detailData);
			if(s!=null)
				ProtocolUtils.saveStringToFile(s, StoragePaths.dataDir + currentDate + ".coollang");
	
			// With the wifi_limit preference on, the upload waits for a Wi-Fi connection;
			// otherwise it always posts.
			if(PrefsUtil.getBooleanWithDefault(this, "wifi_limit", false)){
				if(NetworkChecker.isWifiConnected(this)){
					uploadDetailTotal(s);
				}
			}else{
				uploadDetailTotal(s);
			}
		}else{
			Toast.makeText(this, "没有更多数据可刷新", Toast.LENGTH_SHORT).show();
			if(helpPopup!=null){
				helpPopup.dismiss();
				fetchFailed=true;
			}
		}
		// The next record frame clears the accumulated list, starting a new batch; refreshView
		// then reads the file just written.
		firstUpload = true;
		refreshView();
		
	}
	
	public void sendRequest(byte addr, byte[] page, byte[] countPerPage) {
		// 读取详细数据的指令，最后一个字节为前19字节的校验和
		byte[] cmd = new byte[] { 0x5F, 0x60, 0x04, addr, page[0], page[1], countPerPage[0], countPerPage[1], 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		// cmd is built only to compute the checksum; the frame actually sent repeats those 19
		// bytes and appends the checksum as a twentieth byte.
		sendCommand(new byte[] { 0x5F, 0x60, 0x04, addr, page[0], page[1], countPerPage[0], countPerPage[1], 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, ProtocolUtils.checksum(cmd) });
	}
		
	@Override
	protected void onResume() {
		//register receiver to listen ble
		if(app.dataSender!=null){
			app.dataSender.setGattCallback(this);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Hides the loading view's content while the screen is in the background.
		loadingView.hideContent();
	}
	
	@Override
	public void onGattEvent(Context context, Intent intent, String action,String uuid) {
		// Filters on the intent's own action and on the characteristic id containing
		// StoragePaths.resetCode; frames of three bytes or fewer are ignored.
		if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
			String uuidStr = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
			if (uuidStr.contains(StoragePaths.resetCode)) {
				byte data[] = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");

				if (data.length > 3) {
					// Frames starting 5F 60 05 carry one stroke record each; frames with a bad
					// checksum are dropped.
					if (data[0] == (byte) 0x5F && data[1] == (byte) 0x60 && data[2] == (byte) 0x05) {
						//验证校验和
						boolean checkFlag= ProtocolUtils.verifyChecksum(data);
						if(checkFlag){
							handleRecord(data);
						}
					} else if (data[0] == (byte) 0x5F && data[1] == (byte) 0x60 && data[2] == (byte) 0x22) {
						boolean checkFlag= ProtocolUtils.verifyChecksum(data);
						if (checkFlag) {
							// 第四字节为00的确认包交替处理，每两次执行一次刷新
							if(data[3] == (byte)0x00){
								if(helpToggle){
									refreshData();
									helpToggle=false;
								}else{
									helpToggle=true;
								}

							}
						}
					}
				}
			}
		}

	}	
	
	public void sendCommand(byte[] cmd) {
		if(app.dataSender!=null){
			app.dataSender.write(StoragePaths.pauseCode, StoragePaths.resumeCode,cmd);
		}else{			
			Toast.makeText(this,getString(R.string.CheckMotionActivity_text1),Toast.LENGTH_SHORT).show();
			if(helpPopup!=null)
				helpPopup.dismiss();
		}
		
	}
	
	public void handleRecord(byte[] data) {
		receivedCount++;
		if(countText!=null)
			countText.setText(receivedCount+"/"+totalTimes);
		
		// Formats the byte as two hex digits and parses them back, giving its unsigned value: 0x07
		// gives stroke type 7 and 0xF9 gives 249.
		int index = Integer.parseInt(String.format("%02X", data[3]), 16);
		int speed = ProtocolUtils.bcdToInt(data[4], data[5]);
		int force = ProtocolUtils.bcdToInt(data[6], data[7]);
		int radian = ProtocolUtils.bcdToInt(data[8], data[9]);
		// Speed, force and radian are BCD pairs at bytes 4–9, the timestamp spans bytes 10–13, and
		// the record number at bytes 17–18 is only logged.
		long time = (long) (ProtocolUtils.bytesToLong(data[10], data[11], data[12], data[13]));
		int index2 = ProtocolUtils.bcdToInt(data[17], data[18]);
		LogUtils.w("========================第"+index2+"条数据=============");

		// The first space-separated token of the formatted timestamp becomes the day, so the last
		// frame received sets detailData.Date.
		String[] d = TimeUtils.formatDateTime(time).split(" ");
		if (detailData == null) {
			detailData = new DetailDataBean();
			detailData.Data = new ArrayList<Data>();
		}
		// firstUpload is true at start and after each refreshData, so the first frame of a batch
		// discards earlier records.
		if(firstUpload){
			detailData.Data.clear();
			firstUpload = false;
		}
		
		detailData.Date = d[0];
		Data dd = new Data();
		dd.Time = Long.toString(time);
		dd.Force = Integer.toString(force);
		dd.Radian = Integer.toString(radian);
		dd.Speed = Integer.toString(speed);
		dd.Type = Integer.toString(index);
		detailData.Data.add(dd);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs only on the first focus gain, waiting 500 ms before loading sport data and drawing.
		if(initialRefresh){
			initialRefresh=false;
			new Handler().postDelayed(new Runnable() { 
			  
	            @Override 
	            public void run() {
	    			refreshSportData();
					refreshView();
	            }
	        }, 500);
		}
		
		
		
	}
	
}
