/*
 * Static helpers shared across the app: byte-level packet building and checking, integer and bit
 * conversions, mappings between stored sport records and bean types, file, network and bitmap
 * utilities, and input validation. The buildPacket methods chain down to buildPacket6, which, like
 * wrapPacket, emits the 0x5F 0x60 header, zero fill and a trailing byte from checksum.
 * verifyChecksum tests that same trailing byte on received data. syncTimeToDevice joins
 * longToBytes with MyApplication.sendBytes to push a time value. Of the static fields, only
 * lastTime is read or written here, by isWithinInterval.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.MainTable;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;

/**
 * 常用工具类函数
 */
public class ProtocolUtils {

    /**
     * Time in milliseconds of the last isWithinInterval call that returned false; it starts at 0,
     * so the first call returns false for any interval shorter than the current epoch time in
     * milliseconds.
     */
    private static long lastTime;
    /**
     * Process-wide session values that other code may set; nothing in this class reads them.
     */
    public static CookieStore cookieStore = null;
    public static String sessionKey = "";
    public static String uid = "";

    /**
     * 获取某对象的校验和
     */
    public static byte checksum(byte[] bytes) {
        // Adds each byte as an unsigned 0-255 value and keeps the low 8 bits, so the result is the
        // sum mod 256; e.g. {0x5F, 0x60} sums to 191 and returns 0xBF (-65 as a signed byte). An
        // empty array returns 0.
        int i = 0;
        for (int j = 0; j < bytes.length; ++j)
            i += 0xff & bytes[j];
        return (byte) (i & 0xff);
    }

    /**
     * 保存一位小数
     */
    public static float roundToOneDecimal(float f) {
        // Locale.US fixes '.' as the decimal separator so Float.parseFloat can read the text back;
        // pattern 0.# keeps at most one decimal with DecimalFormat's default half-even rounding,
        // e.g. 2.26f becomes "2.3" and 3.0f becomes "3", then 3.0f.
        DecimalFormat decimalFormat = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
        f = Float.parseFloat(decimalFormat.format(f));//format 返回的是字符串
        return f;
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 将攻守比进行分类
     *
     * @param fnum 攻球数量
     * @param dnum 守球数量
     */
    public static int classifyRatio(int fnum, int dnum) {
        // Returns -1 when no balls were counted, 0 when attack outnumbers defence or there is no
        // defence, 1 when attack is under half of defence, and 2 otherwise; e.g. (3, 10) gives 1
        // since 3 < 5, while (6, 10) and (10, 10) give 2.
        int type = 0;
        if (fnum + dnum == 0)
            type = -1;
        else {
            if (dnum == 0 || fnum > dnum)
                type = 0;
            else {
                if (fnum < 0.5 * dnum)
                    type = 1;
                else
                    type = 2;
            }
        }
        return type;
    }

    /**
     * 根据彩色图片获取黑白缩略图
     */
    public static Bitmap toGrayscaleThumbnail(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Every output pixel is made fully opaque; the source alpha is discarded.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // Weighted luma with red 0.3, green 0.59 and blue 0.11, truncated toward zero;
                // e.g. (200, 100, 50) gives 60 + 59 + 5.5 = 124.5, so grey 124, which the next
                // line copies into all three channels.
                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 stores no alpha and keeps only 5 or 6 bits per channel, so the grey levels are
        // quantized when written.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // extractThumbnail scales and center-crops to exactly 380 by 460 pixels, whatever the
        // source aspect ratio.
        Bitmap mItemBitmap = ThumbnailUtils.extractThumbnail(result, 380, 460);
        return mItemBitmap;
    }

    /**
     * 获取View的截屏
     */
    public static Bitmap captureView(View view) {
        // Dropping the old cache first makes buildDrawingCache render the view's current state
        // rather than hand back an earlier bitmap. The returned bitmap is the view's own cache, so
        // copy it before that cache is destroyed or rebuilt.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 将SportMainBean转换为DayData
     */
    public static DayData toDayData(SportMainBean sportMainBean) {
        DayData dayData = new DayData();
        dayData.date = sportMainBean.date;
        try {
            // If the date does not parse as yyyy-MM-dd, the exception is only printed and
            // dayInWeek keeps its default value.
            dayData.dayInWeek = TimeUtils.getDayInWeek(dayData.date, "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dayData.shaQiuNum = NumberUtils.toInt(sportMainBean.data.SportTypeAmount.SmashTimes);
        dayData.gaoQiuNum = NumberUtils.toInt(sportMainBean.data.SportTypeAmount.HighFarTimes);
        dayData.cuoiuNum = NumberUtils.toInt(sportMainBean.data.SportTypeAmount.CutTimes);
        dayData.tiaoQiuNum = NumberUtils.toInt(sportMainBean.data.SportTypeAmount.PickTimes);
        dayData.pingChouNum = NumberUtils.toInt(sportMainBean.data.SportTypeAmount.DriveTimes);
        dayData.pingDangNum = NumberUtils.toInt(sportMainBean.data.SportTypeAmount.ParryTimes);
        // Attack is taken as the smash count and defence as the pick count, so classifyRatio sees
        // only those two shot types.
        dayData.attackNum = dayData.shaQiuNum;
        dayData.defendNum = dayData.tiaoQiuNum;
        dayData.sportType = classifyRatio(dayData.attackNum, dayData.defendNum);
        // These three fields use Integer.parseInt, which throws NumberFormatException for null or
        // non-numeric text.
        dayData.calorieNum = Integer.parseInt(sportMainBean.data.CarolineTotal);
        dayData.maxSpeed = Integer.parseInt(sportMainBean.data.MaxSpeed);
        dayData.sportTime = Integer.parseInt(sportMainBean.data.SportDuration);
        return dayData;
    }

    /**
     * 将数据库中的详细数据转换为DetailDataBean
     */
    public static DetailDataBean toDetailData(List<DetialTable> detialTables, String date) {
        DetailDataBean detailDataBean = new DetailDataBean();
        detailDataBean.Date = date;
        detailDataBean.Data = new ArrayList<>();
        // Adds one Data per table row, in list order; an empty list yields an empty Data list, and
        // a null list throws NullPointerException.
        for (DetialTable detialTable : detialTables) {
            Data data = new Data();
            data.Force = detialTable.getForce();
            data.Radian = detialTable.getRadian();
            data.Speed = detialTable.getSpeed();
            data.Subscript = detialTable.getSubscript();
            data.Time = detialTable.getTime();
            data.Type = detialTable.getType();
            detailDataBean.Data.add(data);
        }
        return detailDataBean;
    }

    /**
     * 将MainTable数据库中的数据转换为SportMainBean
     */
    public static SportMainBean toSportMainBean(MainTable mainTable) {
        SportMainBean bean = new SportMainBean();
        bean.date = mainTable.getSportDate();
        // bean.data and bean.data.SportTypeAmount are written right after construction, so a new
        // SportMainBean must already hold both or these assignments throw NullPointerException.
        bean.data.CarolineTotal = mainTable.getCarolineTotal();
        bean.data.SmashSpeed = mainTable.getSmashSpeed();
        bean.data.MaxSpeed = mainTable.getMaxSpeed();
        bean.data.Session = mainTable.getSession();
        bean.data.SportDate = mainTable.getSportDate();
        bean.data.SportDuration = mainTable.getSportDuration();
        bean.data.TotalTimes = mainTable.getTotalTimes();
        bean.data.SportTypeAmount.CutTimes = mainTable.getCutTimes();
        bean.data.SportTypeAmount.DriveTimes = mainTable.getDriveTimes();
        bean.data.SportTypeAmount.EmptyTimes = mainTable.getEmptyTimes();
        bean.data.SportTypeAmount.HighFarTimes = mainTable.getHighFarTimes();
        bean.data.SportTypeAmount.ParryTimes = mainTable.getParryTimes();
        bean.data.SportTypeAmount.PickTimes = mainTable.getPickTimes();
        bean.data.SportTypeAmount.SmashTimes = mainTable.getSmashTimes();
        return bean;
    }


    /**
     * 将unicode转换为字符串
     */

    public static String unescapeUnicode(String str) {
        // Null input gives an empty string rather than null.
        if (str == null) {
            return "";
        }

        int len = str.length();
        StringBuffer unicodes = new StringBuffer(len);

        for (int i = 0; i < len; ) {
            char c1, c2;
            c1 = str.charAt(i++);
            if (c1 == '\\') {
                c2 = str.charAt(i++);
                if (c2 == 'u') {
                    // 读取接下来的4个字符
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        char c = str.charAt(i++);
                        switch (c) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + c - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + c - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + c - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }

                    }
                    unicodes.append((char) value);
                } else {
                    if (c2 == 't')
                        c2 = 't';
                    else if (c2 == 'r')
                        c2 = 'r';
                    else if (c2 == 'n')
                        c2 = 'n';
                    else if (c2 == 'f')
                        c2 = 'f';
                    unicodes.append(c2);
                }
            } else {
                unicodes.append(c1);
            }

        }
        return unicodes.toString();
    }

    /**
     * 保存字符串到磁盘
     */
    public static void saveStringToFile(String str, String file_path) {
        // An existing file is deleted and recreated, so its content is replaced rather than
        // appended to; missing parent directories are created first. A path with no parent makes
        // getParent return null, and new File(null) then throws an uncaught NullPointerException.
        try {
            File myFile = new File(file_path);
            LogUtils.i(file_path);
            if (!myFile.exists()) {
                File pFile = new File(myFile.getParent());
                pFile.mkdirs();
                myFile.createNewFile();
            } else {
                myFile.delete();
                myFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(myFile);
            // getBytes uses the platform default charset, the same one readStringFromFile uses
            // when decoding.
            fos.write(str.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从磁盘读取字符串，文件不存在或读取失败时返回null
     */
    public static String readStringFromFile(String file_path) {
        // Reads in 1 KB chunks into memory, so the whole file must fit in memory; a missing file
        // or an I/O error gives null, and an empty file gives an empty string.
        String result = null;
        try {
            File myFile = new File(file_path);
            if (myFile.exists()) {
                FileInputStream fis = new FileInputStream(myFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fis.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    bos.write(buffer, 0, read);
                }
                String content = bos.toString();
                bos.close();
                fis.close();
                return content;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断网络是否是可用的
     */
    public static boolean isNetworkAvailable(Context mContext) {
        // A null context, or no active network, gives false.
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 将字节转为比特
     */

    public static byte[] toBitArray(byte data) {
        // With no 0x80 bit set, 0x05 gives {0,0,0,0,0,1,0,1}. The sign bits that the arithmetic
        // shift brings in are never read, because only eight shifts happen and each takes bit 0.
        byte[] bits = new byte[8];
        for (int j = 7; j >= 0; --j)
        {
            bits[j] = (byte) (data & 0x1);
            //最低位是数组的最后一位
            data = (byte) (data >> 1);
        }
        return bits;
    }

    /**
     * 构建2字节的数据包
     */
    public static byte[] buildPacket2(byte b1, byte b2) {
        // At each step down the chain to buildPacket6, the missing trailing argument bytes are
        // filled with zero.
        return buildPacket3(b1, b2, (byte) 0X00);
    }

    /**
     * 构建3字节数据包
     */
    public static byte[] buildPacket3(byte b1, byte b2, byte b3) {
        return buildPacket4(b1, b2, b3, (byte) 0X00);
    }

    /**
     * 构建4字节数据包
     */
    public static byte[] buildPacket4(byte b1, byte b2, byte b3, byte b4) {
        return buildPacket6(b1, b2, b3, b4, (byte) 0X00, (byte) 0X00);
    }

    /**
     * 构建6字节数据包
     */
    public static byte[] buildPacket6(byte b1, byte b2, byte b3, byte b4, byte b5, byte b6) {
        // data holds the 19 bytes before the checksum: two header bytes, b1 to b6 and eleven
        // zeros. all repeats them and appends checksum(data), giving a 20-byte packet; with all
        // six arguments zero the last byte is 0xBF.
        byte[] data = {(byte) 0X5F, (byte) 0X60, b1, b2, b3, b4, b5, b6, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00};
        byte[] all = {(byte) 0X5F, (byte) 0X60, b1, b2, b3, b4, b5, b6, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, checksum(data)};
        return all;
    }

    /**
     * Keeps only the low 32 bits of x, most significant byte first; e.g. 0x12345678 gives {0x12,
     * 0x34, 0x56, 0x78}. Higher bits are lost because each byte cast keeps just 8 bits.
     */
    public static byte[] longToBytes(long x) {
        byte[] buffer = new byte[4];
        buffer[3] = (byte) (x & 0xff);
        buffer[2] = (byte) ((x & 0xff00) >> 8);
        buffer[1] = (byte) ((x & 0xff0000) >> 16);
        buffer[0] = (byte) ((x & 0xff000000) >> 24);
        return buffer;
    }

    /**
     * Reverses longToBytes for unsigned values: the four bytes fill the low half of an eight-byte
     * buffer and are shifted in big-endian order with & 0xff, so no sign extension occurs; e.g.
     * (0xFF, 0, 0, 1) gives 4278190081.
     */
    public static long bytesToLong(byte b1, byte b2, byte b3, byte b4) {
        byte[] bytes = new byte[8];
        bytes[4] = b1;
        bytes[5] = b2;
        bytes[6] = b3;
        bytes[7] = b4;
        long uIntValue = 0;
        for (int i = 0; i < 8; i++) {
            uIntValue <<= 8;
            uIntValue |= (bytes[i] & 0xff);
        }
        return uIntValue;
    }

    /**
     * 距上次记录的时间小于给定间隔时返回true，否则记录当前时间并返回false
     */
    public static boolean isWithinInterval(long interval) {
        // Works as a throttle: lastTime moves only when a call returns false, so calls keep
        // returning true until interval has passed since that last false result.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastTime < interval) {
            return true;
        }
        lastTime = currentTimeMillis;
        return false;
    }

    /**
     * 校验数据包最后一个字节是否为前面字节的校验和
     */
    public static boolean verifyChecksum(byte[] bytes) {
        // Uses the same sum-mod-256 rule as checksum over every byte but the last, so it accepts
        // packets from buildPacket6 and wrapPacket. An empty array throws
        // ArrayIndexOutOfBoundsException, and a one-byte array passes only if that byte is 0.
        int sum = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            sum += bytes[i] & 0xff;
        }
        return (byte) (sum & 0xff) == bytes[bytes.length - 1];
    }

    /**
     * 包装BLE数据包，添加包头包尾
     */
    public static byte[] wrapPacket(byte[] payload, int length) {
        // The result is length bytes long. It holds the header, the payload, zero fill, and the
        // checksum of everything before the last byte. payload.length must not exceed length - 3, or
        // the copy runs past the array. With length = 20 the layout matches buildPacket6.
        byte[] body = new byte[(length - 1)];
        body[0] = (byte) 0X5F;
        body[1] = (byte) 0X60;
        for (int i = 0; i < payload.length; i++) {
            body[i + 2] = payload[i];
        }
        byte[] packet = new byte[length];
        for (int j = 0; j < body.length; j++) {
            packet[j] = body[j];
        }
        // The checksum covers header, payload and zero fill, which is why body is built separately
        // at length - 1 bytes before being copied.
        packet[(length - 1)] = checksum(body);
        return packet;
    }

    /**
     * 获取当前的网络状态 0：无网络或其他 1：WIFI 2：移动数据（非cmnet） 3：移动数据（cmnet）
     */
    public static int getNetworkType() {
        // Returns 0 for no active network, for a mobile connection with empty extra info, and for
        // any type other than mobile or wifi. A mobile connection gives 3 only when its extra info
        // equals cmnet ignoring case, and 2 otherwise.
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }
        return netType;
    }


    /**
     * 两个字节按高位在前组合为无符号整数
     */
    public static int bcdToInt(byte b0, byte b1) {

        // %02X prints each byte as its unsigned two-digit hex form, so parsing it back yields
        // 0-255. The result is b0 * 256 + b1; e.g. (0x12, 0x34) gives 4660 and (0xFF, 0xFF) gives
        // 65535.
        String strb0 = String.format("%02X", b0);
        String strb1 = String.format("%02X", b1);

        return (Integer.parseInt(strb0, 16) * 16 * 16 + Integer.parseInt(strb1, 16));
    }

    /**
     * 两个字节按高位在前组合为有符号16位整数
     */
    public static int bcdWordToInt(byte b0, byte b1) {
        String strb0 = String.format("%02X", b0);
        String strb1 = String.format("%02X", b1);

        // Shifting the 16-bit value into the top half of the int and dividing by 65536
        // sign-extends it; e.g. (0xFF, 0xFE) gives 65534, which shifts to 0xFFFE0000 = -131072 and
        // divides to -2, while (0x00, 0x05) stays 5.
        return ((((Integer.parseInt(strb0, 16)) << 8) + Integer.parseInt(strb1, 16)) << 16) / (65536);

    }

    /**
     * 输入小端模式的byte，还原为int
     */
    public static int bytesToLittleEndianInt(byte[] datas) {
        // Byte i is shifted by 8 * i, so index 0 is least significant; e.g. {0x34, 0x12} gives
        // 4660. Java masks int shift counts to 5 bits, so a fifth byte would shift by 0 and add
        // into the lowest byte; a top byte of 0x80 or more in four bytes gives a negative int.
        int result = 0;
        for (int i = 0; i < datas.length; i++) {
            result = result + ((datas[i] & 0xff) << (8 * i));
        }
        return result;
    }

    /**
     * 从网络中获取图片
     */
    public static Bitmap downloadBitmap(String url) {
        // Runs the request on the calling thread, which Android forbids on the main thread.
        // Returns null for a malformed URL, an I/O error, or data that BitmapFactory cannot
        // decode.
        Bitmap bitmap = null;
        URL mUrl = null;
        try {
            mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 同步时间戳到设备
     */
    public static void syncTimeToDevice() {
        // Sends the difference between the current time and the epoch string as parsed by
        // TimeUtils; longToBytes keeps the low 32 bits in big-endian order, and those four bytes
        // follow the 0x02 byte in the sendBytes call.
        long time = TimeUtils.getCurrentTime() - TimeUtils.parseTime("1970-01-01 00:00:00");
        LogUtils.i("发送时间戳校准========" + time);
        byte[] times = longToBytes(time);
        MyApplication.getInstance().sendBytes(8, (byte) 0X02, times[0], times[1], times[2], times[3]);
    }

    /**
     * Hex数据输出
     */

    public static String hexDump(byte[] data) {
        // Each byte becomes a space and two uppercase hex digits, e.g. {0x5F, 0x0A} gives " 5F 0A"
        // with a leading space; the same text is also logged at error level.
        StringBuffer stringBuffer = new StringBuffer();
        for (byte item : data) {
            stringBuffer.append(" " + String.format("%02X", item));
        }
        LogUtils.e(stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * 校验手机号码
     */
    public static boolean isValidPhoneNumber(String number) {
        // 验证以9开头的11位号码
        if (number.matches("^9[0-9]{9}[0-8]{1}$"))
            return true;
        // 验证普通手机号码
        if (number.matches("^[1][34578][0-9]{9}$"))
            return true;

        // Reached when neither pattern matches; both accept only 11-digit strings, e.g.
        // 13000000000 matches the second. A null number would already have thrown
        // NullPointerException.
        return false;
    }

    /**
     * 验证邮箱
     */
    public static boolean isValidEmail(String email) {
        boolean result = false;
        try {
            Pattern p = Pattern
                    .compile("^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            Matcher m = p.matcher(email);
            result = m.matches();
        } catch (Exception e) {
        }

        return result;
    }
}
