/*
 * Processes two kinds of messages on a Looper: byte packets from the device and internal codes
 * that carry no payload. A sync first receives day headers (type 7) and daily summaries (type 8),
 * which fill currentMainTable and are saved to MainTable. An accepted end packet (0x20) then
 * queues every day whose IsNeedRefreshDetial is not "0" and uploads unsent daily totals. Each
 * queued day is fetched with a 0x04 request, and its detail packets (type 5) are stored in
 * DetialTable. A 0x22 packet closes the day, after which missing indexes are re-requested one at a
 * time before the queue advances. When the queue empties, details are uploaded and an end-of-sync
 * command is sent.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ChangCiBean;
import com.example.kulangxiaoyu.beans.ChangCiData;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.GetUserUpdataTimeBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.MainTable;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State is changed from handleMessage and the helpers it calls. The callback in uploadDailyTotals
 * passes its row updates back through message 0xbc instead of editing pendingUploads itself.
 */
public class SportDataHandler extends Handler {

    /**
     * Day record built from header and summary packets. startDetialRequests later replaces it with
     * the head of the detail queue, so detail packets are stamped with that day's date, sport date
     * and week.
     */
    MainTable currentMainTable = new MainTable();
    /**
     * Single reusable row that each type 5 packet fills before it is inserted.
     */
    DetialTable currentDetialTable = new DetialTable();
    /**
     * Rows selected by uploadDailyTotals. Message 0xbc marks exactly these as uploaded, so it has
     * to follow a call of that method.
     */
    List<MainTable> pendingUploads; // 要上传的列表
    /**
     * Also serves as the 1-based header position that case 7 stores in dayIndexMap.
     */
    private int dayHeaderCount = 0;      // 单据头总数的累计
    /**
     * Compared with dayHeaderCount each time a summary arrives.
     */
    private int dayRecordCount = 0;      // 单据头条数的累计
    /**
     * Once set, it blocks saving summaries and starting the detail phase until the next accepted
     * 0x20 packet clears it.
     */
    private boolean restartRequested = false;   // 用于判断 某一条单据头出错 要不要重新拉取
    /**
     * Shared by cases 0x20 and 0x22. Each accepted packet clears it, and the next packet of either
     * type only sets it back, so those packets are acted on alternately.
     */
    private boolean canProcess = true;
    // 写表的需要的
    Map<String, Integer> dayIndexMap = new HashMap<String, Integer>();
    /**
     * Detail indexes of the current day that still need re-requesting, consumed from the front by
     * requestMissingDetial.
     */
    List<Integer> missingIndexes = new ArrayList<Integer>();
    /**
     * While true, a 0x22 packet drains missingIndexes instead of scanning the stored indexes
     * again.
     */
    private boolean resending = false;       // 补发过程中
    /**
     * Incremented on each type 5 packet and posted with ListItem code 11; reset when a new day's
     * details are requested.
     */
    private int progressCount = 0;  // 拉取详情进度条

    /**
     * Queue of days whose details must be fetched. Its head is the day being fetched, and
     * advanceDetialQueue removes it.
     */
    private List<MainTable> pendingDetialTables; // Needing detial data
    private Gson gson = new Gson();

    public SportDataHandler(Looper looper) {
        super(looper);
    }

    /**
     * Limits a score to 40..100, e.g. 25 becomes 40 and 125 becomes 100.
     */
    private int clampToRange(int value) {
        if (value < 40) {
            value = 40;
        } else if (value > 100) {
            value = 100;
        }
        return value;
    }

    /**
     * Returns the highest Speed among records of Type "4", parsed with NumberUtils.toInt. Returns
     * 0 for a null bean or when no such record exists.
     */
    private int maxSmashSpeed(DetailDataBean bean) {
        int peak = 0;
        if (bean != null) {
            for (int i = 0; i < bean.Data.size(); i++) {
                if (bean.Data.get(i).Type.contentEquals("4")) {
                    int speedVal = NumberUtils.toInt(bean.Data.get(i).Speed);
                    if (peak < speedVal) {
                        peak = speedVal;
                    }
                }
            }
        }
        return peak;
    }

    // 获取某一天的详情里 最大的索引
    private int maxNumIndex(List<String> list) {
        // Sorts the caller's list in place by numeric value, descending, and returns the first
        // element. An empty list throws, so hasIndexGap only calls this with at least two entries.
        // E.g. ["2","10","7"] becomes ["10","7","2"] and 10 is returned, whereas a plain string
        // sort would put "7" first.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String numIndex1, String numIndex2) {
                //降序
                return Integer.valueOf(numIndex2).compareTo(Integer.valueOf(numIndex1));
            }
        });
        return Integer.parseInt(list.get(0));
    }

    /**
     * Runs when no detail packet has arrived for 12 seconds (message 12000). The day keeps
     * IsNeedRefreshDetial "1", so the next sync resumes from the stored row count. Session count
     * and top smash speed are recomputed from the stored rows, and the day is flagged for
     * re-upload if either changed. The queue is not advanced here.
     */
    private void onDetialTimeout() {
        resending = false;
        // Clears the flag that startDetialRequests set when the request was sent.
        MyApplication.getInstance().isCancelled = false;
        currentMainTable.setIsNeedRefreshDetial("1");
        // 上传数据前 判断次数 和计算最大值
        if (DataBaseUtils.isExistsDate(DetialTable.class, currentMainTable.getdate())) {
            List<DetialTable> tables = (List<DetialTable>) DataBaseUtils.selectOfWhere(DetialTable.class, "date = ?", new String[]{currentMainTable.getdate()});
            DetailDataBean bean = ProtocolUtils.toDetailData(tables, currentMainTable.getSportDate());
            int changCi = countBattingSessions(bean);
            int max = maxSmashSpeed(bean);
            if (changCi != NumberUtils.toInt(currentMainTable.getSession()) || max != NumberUtils.toInt(currentMainTable.getSmashSpeed())) {
                currentMainTable.setSession(Integer.toString(changCi));
                currentMainTable.setSmashSpeed(Integer.toString(max));
                currentMainTable.setIsUpLoaded("0");
            }
        }
        // Saved in every case, so the refresh flag persists even when no detail rows exist.
        DataBaseUtils.updata(currentMainTable, currentMainTable.getdate());
        EventBus.getDefault().post(new ListItem("", 13, 0));
    }

    /**
     * Inserts or updates one day's summary and sets IsNeedRefreshDetial, which startDetialRequests
     * reads later. A new day gets "1". An existing day gets the change in total hits (old 100, new
     * 120 gives "20"; a drop gives a negative value), or "-1" when isEnabled was off, which also
     * switches isEnabled on. A positive value later resumes the fetch from the stored count; any
     * other value deletes the stored details and fetches from 0. An unchanged total with isEnabled
     * on leaves the row as it is.
     */
    private void saveMainRecord(MainTable table) {
        if (DataBaseUtils.isExistsDate(MainTable.class, table.getdate())) {
            MainTable old = (MainTable) DataBaseUtils.select(MainTable.class, table.getdate());
            if (Integer.parseInt(table.getTotalTimes()) != Integer.parseInt(old.getTotalTimes()) || !MyApplication.getInstance().isEnabled) {
                if (!MyApplication.getInstance().isEnabled) {
                    MyApplication.getInstance().isEnabled = true;
                    table.setIsNeedRefreshDetial("-1");
                } else {
                    table.setIsNeedRefreshDetial((Integer.parseInt(table.getTotalTimes()) - Integer.parseInt(old.getTotalTimes())) + "");
                }
                // Both upload flags are reset so the changed day is sent again, totals and
                // details.
                table.setIsUpLoaded("0");
                table.setIsDetialUpLoaded("0");
                DataBaseUtils.updata(table, table.getdate());
            }
        } else {
            table.setIsNeedRefreshDetial("1");
            table.setIsUpLoaded("0");
            table.setIsDetialUpLoaded("0");
            DataBaseUtils.insert(table);
        }
    }

    /**
     * True when more than one index is stored and the highest is below total, e.g. {0,1,3} with
     * total 5 gives 3 < 5. As a side effect, it sorts the given list in place.
     */
    private boolean hasIndexGap(List<String> indices, int total) {
        return indices.size() > 1 && maxNumIndex(indices) < total;
    }

    /**
     * Splits a day's detail records into sessions and returns how many there are, giving 0 for
     * fewer than 50 records. Records are sorted by time first. A session closes when a timestamp
     * is more than 120 past the previous one, or at the last record, and it counts only if it
     * holds at least 50 records.
     */
    private int countBattingSessions(DetailDataBean detial) {
        ChangCiBean live = null;
        if (detial != null && detial.Data.size() >= 50) {
            // The sort changes the caller's list, so the bean that uploadDetialData sends
            // afterwards is in time order.
            Collections.sort(detial.Data, new DataTimeComparator());
            live = new ChangCiBean();
            live.dataList = new ArrayList<>();
            live.date = detial.Date;

            List<Data> bundle = new ArrayList<>();
            long latestTs = 0;
            int peakSpeed = 0;

            // 切分一次出球节点
            for (int i = 0; i < detial.Data.size(); i++) {
                Data point = detial.Data.get(i);
                bundle.add(point);
                if (peakSpeed < Integer.parseInt(point.Speed)) {
                    peakSpeed = Integer.parseInt(point.Speed);
                }
                // Seeds the previous timestamp from the first record, so the first gap test gives
                // 0.
                if (latestTs == 0) {
                    latestTs = TimeUtils.parseTimeMillis(point.Time);
                }
                // Example: with times 0..59 one apart and then 300, the record at 300 closes a
                // 60-record session, is removed from it and starts the next bundle.
                if (TimeUtils.parseTimeMillis(point.Time) - latestTs > 120 || i == detial.Data.size() - 1) {
                    if (bundle.size() >= 50) {
                        // The record that crossed the gap belongs to the next session; only the
                        // final record stays in the session it closes.
                        if (i != detial.Data.size() - 1) {
                            bundle.remove(bundle.size() - 1);
                        }
                        ChangCiData batch = new ChangCiData();
                        batch.battingTimes = bundle.size();
                        batch.maxSpeed = peakSpeed;
                        batch.startTime = TimeUtils.parseTimeMillis(bundle.get(0).Time);
                        batch.endTime = TimeUtils.parseTimeMillis(bundle.get(bundle.size() - 1).Time);
                        // Duration is end minus start of the kept records, in whatever units
                        // parseTimeMillis returns.
                        batch.duration = batch.endTime - batch.startTime;

                        // Explosive score: peak 180 gives 75, while peak 300 gives 125, which is
                        // clamped to 100.
                        batch.explosiveGoal = clampToRange((int) (peakSpeed / 2.4f));
                        // Density score is hits per unit of duration times 500, e.g. 60 hits over
                        // 600 gives 50. A duration of 0 makes the float division infinite, which
                        // the int cast turns into Integer.MAX_VALUE and the clamp into 100.
                        batch.confrontationGoal = clampToRange((int) (bundle.size() / (float) batch.duration * 500));

                        List<Double> speeds = new ArrayList<>();
                        List<Double> kousha = new ArrayList<>();
                        // Counts shots per Type code 4 to 9, and for Type 4 also collects Force
                        // divided by 10.
                        for (int k = 0; k < bundle.size(); k++) {
                            speeds.add(Double.valueOf(bundle.get(k).Speed));
                            if (bundle.get(k).Type.equalsIgnoreCase("4")) {
                                kousha.add(Double.parseDouble(bundle.get(k).Force) / 10);
                                batch.koushaNum++;
                            } else if (bundle.get(k).Type.equalsIgnoreCase("5")) {
                                batch.pingdangNum++;
                            } else if (bundle.get(k).Type.equalsIgnoreCase("6")) {
                                batch.tiaoqiuNum++;
                            } else if (bundle.get(k).Type.equalsIgnoreCase("7")) {
                                batch.gaoyuanNum++;
                            } else if (bundle.get(k).Type.equalsIgnoreCase("8")) {
                                batch.pingchouNum++;
                            } else if (bundle.get(k).Type.equalsIgnoreCase("9")) {
                                batch.cuoqiuNum++;
                            }
                        }

                        batch.timeList = new ArrayList<>();
                        for (int k = 0; k < bundle.size(); k++) {
                            batch.timeList.add(TimeUtils.parseTimeMillis(bundle.get(k).Time));
                        }
                        live.dataList.add(batch);
                    }
                    // Bundles under 50 records are dropped here as well. The next bundle starts
                    // with the record that crossed the gap, and peakSpeed restarts at 0.
                    bundle.clear();
                    peakSpeed = 0;
                    bundle.add(point);
                }
                // Becomes the previous timestamp for the next gap test.
                latestTs = TimeUtils.parseTimeMillis(point.Time);
            }
        } else {
            live = new ChangCiBean();
            live.dataList = new ArrayList<>();
        }
        // Only the number of sessions leaves this method.
        return live == null || live.dataList.size() == 0 ? 0 : live.dataList.size();
    }

    /**
     * Called when a day's details are complete. It persists IsNeedRefreshDetial "0" so the day is
     * not queued again, drops it from the head of the queue and requests the next day. With the
     * queue empty it posts ListItem code 14, uploads the details and ends the sync.
     */
    private void advanceDetialQueue() {
        resending = false;
        MyApplication.getInstance().isCancelled = false;
        currentMainTable.setIsNeedRefreshDetial("0");
        DataBaseUtils.updata(currentMainTable, currentMainTable.getdate());
        if (pendingDetialTables.size() > 0) {
            pendingDetialTables.remove(0);
        }
        if (pendingDetialTables.size() > 0) {
            startDetialRequests(pendingDetialTables);
            Logger.debug("onDetialDataLoaded", " ---------------继续请求详情数据--------------");
        } else {
            // 全部结束了
            Logger.debug("onDetialDataLoaded", " ---------------请求完详情数据,上传数据--------------");
            EventBus.getDefault().post(new ListItem("", 14, 0));
            uploadDetialData();
            sendEndOfSync();
        }
    }

    /**
     * Requests details for the head of the queue, using the day's index from dayIndexMap, which
     * type 7 headers of this sync fill; with no entry the sync is ended. A positive
     * IsNeedRefreshDetial with stored rows appends the row count as two bytes to the 0x04 command.
     * Otherwise any stored rows are deleted and the command carries only the day index.
     */
    private void startDetialRequests(List<MainTable> bunch) {
        if (bunch.size() > 0) {
            missingIndexes.clear();
            resending = false;
            progressCount = 0;
            // Stays set while a day is being fetched. It is cleared by the timeout, by
            // advanceDetialQueue and by the early exits below.
            MyApplication.getInstance().isCancelled = true;
            currentMainTable = bunch.get(0);
            if (currentMainTable == null) {
                // 如果为空 取消本次拉取数据
                MyApplication.getInstance().isCancelled = false;
            } else {
                // The value is the header's position in the current sync, e.g. the third header
                // received maps its day to 3.
                Integer index = dayIndexMap.get(currentMainTable.getdate());
                // 如果为空 结束通信
                if (index == null) {
                    MyApplication.getInstance().isCancelled = false;
                    sendEndOfSync();
                } else {
                    // Parsed as an int, so a non-numeric flag throws.
                    int needRefresh = Integer.parseInt(currentMainTable.getIsNeedRefreshDetial());
                    Boolean isExists = DataBaseUtils.isExistsDate(DetialTable.class, currentMainTable.getdate());
                    // 需要无条件刷新
                    if (needRefresh > 0) {
                        if (isExists) {
                            List<DetialTable> tables = (List<DetialTable>) DataBaseUtils.selectOfWhere(DetialTable.class, "date = ?", new String[]{currentMainTable.getdate()});
                            int num = tables.size();
                            byte[] bs = PacketUtil.intToBytes(num);
                            Logger.debug("requestDetialData", "数据存在，共===========" + num);
                            MyApplication.getInstance().sendBytes(20, (byte) 0x04, index.byteValue(), bs[0], bs[1]);
                            EventBus.getDefault().post(new ListItem(currentMainTable.getTotalTimes(), 12, num));
                        } else {
                            Logger.debug("requestDetialData", "数据不存在，从0开始");
                            MyApplication.getInstance().sendBytes(20, (byte) 0x04, index.byteValue());
                            EventBus.getDefault().post(new ListItem(currentMainTable.getTotalTimes(), 12, 0));
                        }
                    } else {
                        // 删除当前天详情
                        if (isExists) {
                            Logger.debug("requestDetialData", "数据存在，删除所有");
                            DataBaseUtils.delete(DetialTable.class, currentMainTable.getdate());
                        }
                        Logger.debug("requestDetialData", "删除所有后，从0开始");
                        MyApplication.getInstance().sendBytes(20, (byte) 0x04, index.byteValue());
                        EventBus.getDefault().post(new ListItem(currentMainTable.getTotalTimes(), 12, 0));
                    }
                }
            }
        } else {
            // Nothing is queued, so the sync ends at once.
            sendEndOfSync();
        }
    }

    //通信结束
    private void sendEndOfSync() {
        //结束标识
        MyApplication.getInstance().sendBytes(6, (byte) 0x30, (byte) 0x01);
    }

    // 上传详情
    private void uploadDetialData() {
        // Gathers every day whose details are not yet uploaded. Days with no stored rows add
        // nothing to the payload, yet the success callback walks the whole list and marks them
        // too.
        List<MainTable> days = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "isDetialUpLoaded = ?", new String[]{"0"});
        Logger.debug("uploadDetial", " --------需要上传的详情数据有几天===" + days.size());
        List<DetailDataBean> nowupLoad = new ArrayList<DetailDataBean>();
        for (int j = 0; j < days.size(); j++) {
            if (DataBaseUtils.isExistsDate(DetialTable.class, days.get(j).getdate())) {
                List<DetialTable> detialTables = (List<DetialTable>) DataBaseUtils.selectOfWhere(DetialTable.class, "date = ?", new String[]{days.get(j).getdate()});
                List<String> numIndex = DataBaseUtils.selectForrow(DetialTable.class, "NumIndex", "date = ?", new String[]{days.get(j).getdate()});
                // Rows are sorted ascending by NumIndex only when hasIndexGap holds; otherwise
                // they stay in query order.
                if (hasIndexGap(numIndex, detialTables.size())) {
                    Collections.sort(detialTables, new Comparator<DetialTable>() {
                        @Override
                        public int compare(DetialTable numIndex1, DetialTable numIndex2) {
                            //升序
                            return Integer.valueOf(numIndex1.getNumIndex()).compareTo(Integer.valueOf(numIndex2.getNumIndex()));
                        }
                    });
                }

                // 上传数据前 判断次数 和计算最大值
                DetailDataBean bean = ProtocolUtils.toDetailData(detialTables, days.get(j).getSportDate());
                // If the recomputed values differ from the day's row, that row is updated and
                // flagged for another daily-total upload by a later uploadDailyTotals call.
                int changCi = countBattingSessions(bean);
                int max = maxSmashSpeed(bean);
                if (changCi != NumberUtils.toInt(days.get(j).getSession()) || max != NumberUtils.toInt(days.get(j).getSmashSpeed())) {
                    days.get(j).setSession(Integer.toString(changCi));
                    days.get(j).setSmashSpeed(Integer.toString(max));
                    days.get(j).setIsUpLoaded("0");
                    DataBaseUtils.updata(days.get(j), days.get(j).getdate());
                }
                nowupLoad.add(bean);
            }
        }
        if (nowupLoad.size() != 0) {
            HttpUtils http = new HttpUtils();
            http.configCookieStore(ProtocolUtils.cookieStore);
            RequestParams params = new RequestParams();
            // All days go in one POST as a JSON array under "data", sharing the cookie store of
            // ProtocolUtils.
            params.addBodyParameter("data", gson.toJson(nowupLoad));
            http.send(HttpRequest.HttpMethod.POST, "https://api.example/SportController/addSportDetailTotal", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    AppLog.debug("onFailure", "上传失败" + arg0.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    AppLog.debug("onSuccess", ProtocolUtils.unescapeUnicode(arg0.result));
                    // Success is detected by the substring "ret":"0" in the raw response; the
                    // response is not parsed.
                    if (arg0.result.contains("\"ret\":\"0\"")) {
                        for (int j = 0; j < days.size(); j++) {
                            days.get(j).setIsDetialUpLoaded("1");
                            DataBaseUtils.updata(days.get(j), days.get(j).getdate());
                        }
                    }
                }
            });
        }
    }

    // 补发
    private void requestMissingDetial() {
        // Re-requests the first missing index with a 0x04 command carrying the day index, the two
        // bytes from intToBytes and two trailing bytes, then drops that index from the list. The
        // next 0x22 packet triggers the following one. Requires a non-empty missingIndexes and a
        // dayIndexMap entry for the current day.
        resending = true;
        byte[] bs = PacketUtil.intToBytes(missingIndexes.get(0));
        Logger.debug("sendRequestMissData", " ---------------请求补发====" + missingIndexes.get(0));
        MyApplication.getInstance().sendBytes(20, (byte) 0x04, dayIndexMap.get(currentMainTable.getdate()).byteValue(),
                bs[0], bs[1], (byte) 0x00, (byte) 0x01);
        missingIndexes.remove(0);
    }

    /**
     * Queues every day whose IsNeedRefreshDetial is not "0", as set by saveMainRecord or the
     * timeout, and requests the first one.
     */
    private void loadDetialTables() {
        // 需要刷新的详情数据
        pendingDetialTables = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "IsNeedRefreshDetial <> ?", new String[]{"0"});
        Logger.debug("requestDetialData", gson.toJson(pendingDetialTables));
        startDetialRequests(pendingDetialTables);
    }

    /**
     * Sends every day still flagged IsUpLoaded "0" in one POST, together with the bound device
     * address with colons removed. On a "ret":"0" response it posts message 0xbc and stores the
     * returned LastUploadTime, updating an existing sign or saving a new one.
     */
    private void uploadDailyTotals() {
        // 判断是否需要上传到服务上 上传每天的数据
        pendingUploads = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "IsUpLoaded = ?", new String[]{"0"});
        Logger.debug("NewUpload", gson.toJson(pendingUploads));
        if (pendingUploads.size() > 0) {
            List<Object> batches = new ArrayList<>();
            for (int i = 0; i < pendingUploads.size(); i++) {
                batches.add(ProtocolUtils.toSportMainBean(pendingUploads.get(i)));
            }
            HttpUtils http = new HttpUtils();
            http.configCookieStore(ProtocolUtils.cookieStore);
            RequestParams params = new RequestParams();
            params.addBodyParameter("DailyTotal", gson.toJson(batches));
            params.addBodyParameter("mac", HardwareApi.stripColons(PrefsUtil.getString(MyApplication.getInstance(), "BINDDEVICEMAC")));
            http.send(HttpRequest.HttpMethod.POST, "https://api.example/SportController/addSportRecordDailyTotal", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Logger.debug("DeviceMac", "上传失败" + arg0.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Logger.debug("DeviceMac", "上传成功=" + arg0.toString());
                    if (arg0.result.contains("\"ret\":\"0\"")) {
                        // Row flags are updated by case 0xbc in handleMessage rather than in this
                        // callback.
                        SportDataHandler.this.sendEmptyMessage(0xbc);
                        GetUserUpdataTimeBean updataTimeBean = new GetUserUpdataTimeBean();
                        updataTimeBean = (GetUserUpdataTimeBean) NumberUtils.parseJson(arg0.result, updataTimeBean);
                        if (TimeSignStore.hasTimeSign()) {
                            TimeSignStore.updateTimeSign(updataTimeBean.errDesc.LastUploadTime);
                        } else {
                            TimeSignStore.saveTimeSign(updataTimeBean.errDesc.LastUploadTime);
                        }
                    }

                }
            });
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages without obj are internal: 0xbc from uploadDailyTotals and the 12000 detail
        // timeout.
        if (msg.obj == null) {
            switch (msg.what) {
                case 0xbc:
                    // Marks exactly the rows that the last uploadDailyTotals call selected.
                    for (int i = 0; i < pendingUploads.size(); i++) {
                        pendingUploads.get(i).setIsUpLoaded("1");
                        DataBaseUtils.updata(pendingUploads.get(i), pendingUploads.get(i).getdate());
                    }
                    break;
                case 12000:
                    Logger.debug("TIME_OUT", " ---------------详情读取超时--------------");
                    onDetialTimeout();
                    break;
            }
        } else {
            byte[] data = (byte[]) msg.obj;
            // A device packet is handled only if it is longer than 3 bytes, starts with 0x5f 0x60
            // and passes verifyChecksum; all other packets are ignored.
            if (data.length > 3 && data[0] == 0x5f && (data[1] & 0xFF) == 0x60 && ProtocolUtils.verifyChecksum(data)) {
                ProtocolUtils.hexDump(data);
                // Byte 2 is read as a signed byte; every case below is a positive value.
                int type = data[2]; //返回类型
                switch (type) {
                    case 2: {
                        // When byte 3 is 0, the handler answers with the same 0x03 0x02 command
                        // that case 8 uses to restart the summary pull.
                        if (data[3] == 0) {
                            MyApplication.getInstance().sendBytes(6, (byte) 0x03, (byte) 0x02);
                        }
                        break;
                    }
                    case 3: {
                        // Discards the day-to-index entries recorded so far; dayHeaderCount itself
                        // is not reset here.
                        if (data[3] == 2) {
                            dayIndexMap.clear();
                        }
                        break;
                    }
                    // 保存当前详情数据
                    case 5: {
                        // Each detail packet pushes the 12-second timeout back, so onDetialTimeout
                        // fires only after 12 seconds without one.
                        if (hasMessages(12000)) {
                            removeMessages(12000);
                        }
                        sendEmptyMessageDelayed(12000, 12000);
                        EventBus.getDefault().post(new ListItem("", 11, progressCount++));
                        // Formatting as two hex digits and parsing back yields the unsigned byte
                        // value, e.g. byte -1 gives "FF" and then 255.
                        int shotType = Integer.parseInt(String.format("%02X", data[3]), 16);//运动类型
                        int speed = ProtocolUtils.bcdToInt(data[4], data[5]);
                        int force = ProtocolUtils.bcdToInt(data[6], data[7]);
                        int radian = ProtocolUtils.bcdToInt(data[8], data[9]);
                        long times = ProtocolUtils.bytesToLong(data[10], data[11], data[12], data[13]); //时间戳
                        int subscript = Integer.parseInt(String.format("%02X", data[14]), 16); //下标
                        // Fields are read up to byte 18, so a type 5 packet needs at least 19
                        // bytes.
                        int numIndex = ProtocolUtils.bcdToInt(data[17], data[18]); //数据包唯一索引，防止5包刚好一样
                        currentDetialTable.setType(Integer.toString(shotType));
                        currentDetialTable.setSpeed(Integer.toString(speed));
                        currentDetialTable.setForce(Integer.toString(force));
                        currentDetialTable.setRadian(Integer.toString(radian));
                        currentDetialTable.setTime(Long.toString(times));
                        currentDetialTable.setSubscript(Integer.toString(subscript));
                        currentDetialTable.setNumIndex(Integer.toString(numIndex));
                        // The date fields come from currentMainTable, which at this point is the
                        // day at the head of the detail queue.
                        currentDetialTable.setDate(currentMainTable.getdate());
                        currentDetialTable.setSportDate(currentMainTable.getSportDate());
                        currentDetialTable.setWeekofYear(currentMainTable.getWeekofYear());
                        //防止库里有重复的,和测试时速度传错
                        if (!DataBaseUtils.isExistsDetialDate(currentDetialTable.getTime(), currentDetialTable.getNumIndex()) && speed <= 301) {
                            DataBaseUtils.insert(currentDetialTable);
                        }
                        break;
                    }
                    // 保存每天汇总
                    case 8: {
                        // A summary fills the day opened by the preceding type 7 header, and the
                        // save below uses the date that header set.
                        dayRecordCount++;
                        int smashTimes = ProtocolUtils.bcdToInt(data[3], data[4]); //扣杀
                        int parryTimes = ProtocolUtils.bcdToInt(data[5], data[6]); //平挡
                        int pickTimes = ProtocolUtils.bcdToInt(data[7], data[8]); //挑球
                        int emptyTimes = ProtocolUtils.bcdToInt(data[9], data[10]); //空拍
                        int maxSpeed = ProtocolUtils.bcdToInt(data[11], data[12]); //最高球速
                        int highFarTimes = ProtocolUtils.bcdToInt(data[13], data[14]); //高远
                        int driveTimes = ProtocolUtils.bcdToInt(data[15], data[16]); //平抽
                        int cutTimes = ProtocolUtils.bcdToInt(data[17], data[18]); //搓球
                        currentMainTable.setSmashTimes(Integer.toString(smashTimes));
                        currentMainTable.setParryTimes(Integer.toString(parryTimes));
                        currentMainTable.setPickTimes(Integer.toString(pickTimes));
                        currentMainTable.setEmptyTimes(Integer.toString(emptyTimes));
                        currentMainTable.setHighFarTimes(Integer.toString(highFarTimes));
                        currentMainTable.setDriveTimes(Integer.toString(driveTimes));
                        currentMainTable.setCutTimes(Integer.toString(cutTimes));
                        // The total sums six counts and leaves out emptyTimes. saveMainRecord
                        // compares it with the stored total, and case 0x22 uses it as the number
                        // of expected detail indexes.
                        currentMainTable.setTotalTimes(Integer.toString(smashTimes + parryTimes + pickTimes + +highFarTimes + driveTimes + cutTimes));
                        currentMainTable.setMaxSpeed(Integer.toString(maxSpeed));

                        // Counts out of step restart the pull only when the header count is 0 or
                        // 2, e.g. two headers seen but this is only the first summary. The pull
                        // command is re-sent, and nothing more is saved until the next accepted
                        // 0x20. Any other mismatch is ignored.
                        if (dayHeaderCount != dayRecordCount) {
                            if (dayHeaderCount == 2 || dayHeaderCount == 0) {
                                restartRequested = true;
                                MyApplication.getInstance().sendBytes(6, (byte) 0x03, (byte) 0x02);
                            }
                        }
                        if (!restartRequested) {
                            // 加载数据时先检查 是否有修改时间
                            int uploadDate = Integer.parseInt(currentMainTable.getdate());
                            if (MyApplication.getInstance().isEnabled) {//如果开启，防止出错
                                if (uploadDate >= 16435) { //防止传错
                                    if (PrefsUtil.getIntWithDefault(MyApplication.getInstance(), "changedevicetime", 0) <= uploadDate) {
                                        Logger.debug("DETIAL_DATA_05", "CHANGE_DEVICE_TIME=" + PrefsUtil.getIntWithDefault(MyApplication.getInstance(), "changedevicetime", 0));
                                        saveMainRecord(currentMainTable);
                                    }
                                }
                            } else {
                                if (PrefsUtil.getIntWithDefault(MyApplication.getInstance(), "changedevicetime", 0) <= uploadDate) {
                                    Logger.debug("DETIAL_DATA_05", "CHANGE_DEVICE_TIME=" + PrefsUtil.getIntWithDefault(MyApplication.getInstance(), "changedevicetime", 0));
                                    saveMainRecord(currentMainTable);
                                }
                            }
                        }
                        break;
                    }
                    // Day header: sets the date, week, duration, sessions and calories, and
                    // records the header's position for the day.
                    case 7: {
                        //读取到单据头
                        dayHeaderCount++;
                        int day = ProtocolUtils.bcdToInt(data[3], data[4]);//天
                        int dura = ProtocolUtils.bcdToInt(data[9], data[10]);//时长
                        int times = ProtocolUtils.bcdToInt(data[11], data[12]);// 场次
                        int sex = PrefsUtil.getIntWithDefault(MyApplication.getInstance(), "sex", 1);
                        int age = PrefsUtil.getIntWithDefault(MyApplication.getInstance(), "age", 30);
                        int weight = PrefsUtil.getIntWithDefault(MyApplication.getInstance(), "weight", 60);
                        float sportFuel = PrefsUtil.getFloat(MyApplication.getInstance(), "sportfuel", 0.4f);
                        // Calories use the user's stored sex, age, weight and sport factor, which
                        // default to 1, 30, 60 and 0.4 when unset.
                        int cal = EnergyCalculator.estimateCalories(sex, age, weight, dura, sportFuel);//卡路里
                        // The day count is multiplied into seconds, and only the part before the
                        // first space of the formatted value is kept as the date.
                        String date = TimeUtils.formatDateTime(day * 24 * 3600).split(" ")[0];//日期
                        String weekYear = TimeUtils.getYearOf(date) + "-" + TimeUtils.getWeekNumber(date);
                        currentMainTable.setdate(Integer.toString(day));
                        currentMainTable.setSportDate(date);
                        currentMainTable.setSportDuration(Integer.toString(dura));
                        currentMainTable.setSession(Integer.toString(times));
                        currentMainTable.setCarolineTotal(Integer.toString(cal));
                        currentMainTable.setWeekofYear(weekYear);
                        // A later header for the same day overwrites its position.
                        dayIndexMap.put(Integer.toString(day), dayHeaderCount);//写表当前是哪天的
                        break;
                    }
                    // 同步结束,开始同步详情数据
                    case 0x20: {
                        // Only an accepted end packet resets the counters. It also starts the
                        // detail phase and uploads totals, but only when no restart was requested.
                        if (canProcess) {
                            canProcess = false;
                            if (!restartRequested) {
                                // loadDetialTables only sends the first request, so
                                // uploadDailyTotals runs before this handler can process any
                                // detail packet.
                                loadDetialTables();
                                uploadDailyTotals();
                            }
                            restartRequested = false;
                            dayHeaderCount = 0;
                            dayRecordCount = 0;
                        } else {
                            canProcess = true;
                        }
                        break;
                    }
                    case 0x22: {
                        // End of one day's details. Unless a resend is running, every index from 0
                        // to TotalTimes-1 that is missing from the stored NumIndex values is
                        // listed, e.g. total 5 with stored {0,1,3} gives [2,4]. A resend starts
                        // only if hasIndexGap also holds.
                        if (canProcess) {
                            canProcess = false;
                            if (hasMessages(12000)) {
                                removeMessages(12000);
                            }
                            // 补发过程中，不可以做查缺,全发完之后在做
                            if (!resending) {
                                List<String> first = DataBaseUtils.selectForrow(DetialTable.class, "NumIndex", "date = ?", new String[]{currentMainTable.getdate()});
                                int total = Integer.parseInt(currentMainTable.getTotalTimes());	//该天一共有多少条
                                // Parsed from the summary's total, so it must be numeric.
                                for (int j = 0; j < total; j++) {	//查找缺的 发生的
                                    if (!first.contains(Integer.toString(j))) {
                                        missingIndexes.add(Integer.valueOf(j));
                                        Logger.debug("DETIAL_DATA_OVER", " 需要做重发 第----  " + j);
                                    }
                                }
                                if (hasIndexGap(first, total) && missingIndexes.size() > 0) {
                                    Logger.debug("DETIAL_DATA_OVER", " 需要做重发");
                                    requestMissingDetial();
                                } else {
                                    Logger.debug("DETIAL_DATA_OVER", " ---------------不需要做重发--------------");
                                    //不需要重发 继续后面的请求 不做重发
                                    advanceDetialQueue();
                                }
                            } else {
                                //如果不是先查缺 就去看 missingIndexes 有没有需要补发的item
                                if (missingIndexes.size() > 0) {
                                    // During a resend, each 0x22 packet requests the next missing
                                    // index until the list is empty.
                                    Logger.debug("DETIAL_DATA_OVER", "继续补发");
                                    requestMissingDetial();
                                } else {
                                    //先补发，后查缺
                                    advanceDetialQueue();
                                }
                            }
                        } else {
                            // A packet that is not accepted only re-arms the shared flag.
                            canProcess = true;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    //排序
    public class DataTimeComparator implements Comparator<Data> {
        /**
         * Orders records by ascending Time, parsed with NumberUtils.toLong.
         */
        @Override
        public int compare(Data object1, Data object2) {
            return NumberUtils.toLong(object1.Time) < NumberUtils.toLong(object2.Time) ? -1 : NumberUtils.toLong(object1.Time) == NumberUtils.toLong(object2.Time) ? 0 : 1;
        }
    }

}
