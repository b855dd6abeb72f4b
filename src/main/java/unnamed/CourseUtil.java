/*
 * Turns a week of CourseInfoBean history records into display text and chart data. Each record's
 * SportDate ("yyyy-MM-dd") is mapped to a Monday-first weekday, and its BattingTimes value goes
 * into that slot of a seven-entry string list, which is handed to a chart view and summed into a
 * total. Further helpers do four things: they sum durations and calories, take the highest
 * MaxSpeed, format the first record's Percent, and compute the Monday-to-Sunday range around a
 * date. Numeric fields arrive as strings and are parsed with Integer or Double, and MyApplication
 * locale flags choose separators and unit labels.
 */
package unnamed;

import android.widget.TextView;

import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CourseInfoBean;
import com.example.kulangxiaoyu.views.BarchartWeekCourse;
import com.example.kulangxiaoyu.views.RoundBar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CourseUtil {

    /**
     * One label per weekday, index 0 for Monday through index 6 for Sunday; chart slot i is filled
     * when weekdayName of a record's date equals WEEKDAYS[i].
     */
    static String[] WEEKDAYS = new String[] { "一", "二", "三", "四", "五", "六", "日" };

    //时间格式转换用
    public static String twoDigits(int value)
    {
        // Pads 0 to 9 with a leading zero, so 7 gives "07"; negative values and values of 10 or
        // more come back unchanged, so -3 gives "-3" and 123 gives "123".
        return ((value < 0) || (value >= 10)) ? ("" + value) : ("0" + Integer.toString(value));
    }

    /**
     * Reformats a "yyyy-MM-dd" string as "MM-dd" by parsing it and then formatting month and day
     * separately. If parsing fails, the stack trace is printed and both parts stay null, so the
     * result is "null-null".
     */
    public static String toMonthDay(String date){
        Date dateFormat;
        SimpleDateFormat sdf;

        String month = null;
        String day = null;
        try {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            sdf = new SimpleDateFormat("MM");
            SimpleDateFormat monthFormat = new SimpleDateFormat("dd");
            month = sdf.format(dateFormat);
            day = monthFormat.format(dateFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return month + "-" + day;
    }

    /**
     * Sums every record's DS value, treats the sum as minutes and returns an "HH:MM:SS" string. An
     * empty list gives "00:00:00", and a non-numeric DS throws NumberFormatException to the
     * caller.
     */
    public static String formatTotalTime(List<CourseInfoBean.info.History> list){
        int sumSec = 0;
        for(int i = 0; i < list.size(); i++){
            sumSec = sumSec + Integer.parseInt(list.get(i).DS);
        }
        // Minutes to seconds: DS values 30 and 45 sum to 75, giving 4500 seconds.
        int timeSec = sumSec * 60;

        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // A zero or negative sum goes straight to all zeros.
        if(sumSec <= 0) {
            timeStr = "00:00:00";
        } else {
            minute = timeSec / 60;
            // Under an hour only minutes and seconds are filled: a sum of 20 gives 1200 seconds,
            // minute 20, second 0, so "00:20:00".
            if(minute < 60) {
                second = timeSec % 60;
                timeStr = "00:" + twoDigits(minute) + ":" + twoDigits(second);
            } else {
                hour = minute / 60;
                // From 100 hours on, that is a sum of 6000 minutes or more, the display is capped
                // at "99:59:59".
                if(hour > 99) {
                    timeStr = "99:59:59";
                } else {
                    minute = minute % 60;
                    // Continuing the 75-minute example: hour 1, minute 75 % 60 = 15, second 4500 -
                    // 3600 - 900 = 0, giving "01:15:00". Because timeSec is a multiple of 60, the
                    // seconds here always come out as 0.
                    second = timeSec - hour * 3600 - minute * 60;
                    if(second < 0) {
                        second = 0;
                    }
                    timeStr = twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(second);
                }
            }
        }

        return timeStr;
    }

    //arrayString内的数字进行累加计算
    private static String sumValues(List<String> list, boolean b) {
        int sum = 0;
        for(int i = 0; i < list.size(); i++){
            sum = sum + Integer.parseInt(list.get(i));
        }

        if(b ){
            return String.valueOf(sum);
        }else{
            String returnSum = "";
            if(sum > 100000){
                returnSum = String.valueOf(sum/1000) + "K";
            }else{
                returnSum = String.valueOf(sum);
            }
            return returnSum;
        }
    }


    /**
     * Writes the Monday-to-Sunday week containing the given "yyyy-MM-dd" date into textView as two
     * "MM-dd" values. They are joined by " 至 " when isChinaLocale is set and by " to " otherwise.
     */
    public static void setWeekRange(String str, TextView textView){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar numbers Sunday 1 and Monday 2, so the offset below would push a Sunday forward
        // to the next Monday (2 - 1 = +1). Stepping back to Saturday first keeps Sunday as the
        // last day of its own week.
        if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
            cal.add(Calendar.DATE, -1);
        }
        //将每周第一天设为星期一
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        //第几天(为一周第几天)
        int day = cal.get(Calendar.DAY_OF_WEEK);
        //减去要推算为星期几
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        // The offset firstDayOfWeek - day, that is 2 - day, lands on Monday: a Wednesday (4) moves
        // back 2 days and a Saturday (7) moves back 5. setFirstDayOfWeek does not renumber
        // DAY_OF_WEEK, so day is still Sunday-based.
        String beginTime = format.format(cal.getTime());
        //加6天得到星期日
        cal.add(Calendar.DATE, 6);
        // Six days after that Monday is the Sunday that closes the week.
        String endTime = format.format(cal.getTime());
        if(MyApplication.getInstance().isChinaLocale) {
            textView.setText(toMonthDay(beginTime) + " 至 " + toMonthDay(endTime));
        } else {
            textView.setText(toMonthDay(beginTime) + " to " + toMonthDay(endTime));
        }
    }
    
    /**
     * Fills the bar chart and six text views for one week of records. The list must be non-empty,
     * because the helpers after the switch read list.get(0).
     */
    public static void bindBarChartWeek(List<CourseInfoBean.info.History> list,
                                        TextView totalTimes, BarchartWeekCourse progress,
                                        TextView totalTimeText, TextView maxSpeed,
                                        TextView totalCarolie, TextView totalPercent){

        List<String> nums;
        // Each case scans slots 0 to 6 and, through the else-if chain, takes BattingTimes from the
        // first record whose SportDate falls on that weekday, writing "0" where none does. Two
        // records on the same weekday therefore show only the earlier one. For example, records on
        // Monday (a) and Wednesday (b) give [a, 0, b, 0, 0, 0, 0].
        switch(list.size()) {
            case 1:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    // Uses the abbreviated form, so a total above 100000 shows thousands with a
                    // "K" suffix.
                    totalTimes.setText(sumValues(nums, false));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    // Reached on a ParseException from weekdayName or a NumberFormatException from
                    // sumValues; the total and the chart are left as they were.
                    e.printStackTrace();
                }
                break;
            case 2:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    totalTimes.setText(sumValues(nums, false));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    totalTimes.setText(sumValues(nums, false));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(3).SportDate))) {
                            nums.add(i, list.get(3).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    totalTimes.setText(sumValues(nums, false));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(3).SportDate))) {
                            nums.add(i, list.get(3).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    totalTimes.setText(sumValues(nums, false));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(3).SportDate))) {
                            nums.add(i, list.get(3).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(5).SportDate))) {
                            nums.add(i, list.get(5).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    totalTimes.setText(sumValues(nums, false));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(3).SportDate))) {
                            nums.add(i, list.get(3).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(5).SportDate))) {
                            nums.add(i, list.get(5).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(6).SportDate))) {
                            nums.add(i, list.get(6).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    totalTimes.setText(sumValues(nums, false));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // An empty list, or one with more than seven records, leaves totalTimes and the bar
            // chart untouched.
            default:
                break;
        }
        // These run for every list size and sit outside any try, so a malformed DS, MaxSpeed,
        // CarolineTotal or Percent value throws to the caller.
        totalTimeText.setText(formatTotalTime(list));
        maxSpeed.setText(maxSpeedText(list));
        totalCarolie.setText(calorieText(list));
        totalPercent.setText(percentText(list));
    }

    /**
     * Uses the same weekday slotting as bindBarChartWeek, with three differences: the total is the
     * full sum with no "K" form, the chart is a RoundBar, and dateRange gets the week of the last
     * record. The list must be non-empty because of that last-record lookup.
     */
    public static void bindRoundBarWeek(List<CourseInfoBean.info.History> list, TextView txtTotal, RoundBar progress, TextView dateRange){
        List<String> nums;
        switch(list.size()) {
            case 1:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    // b true keeps the plain sum, so 123456 stays "123456".
                    txtTotal.setText(sumValues(nums, true));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    txtTotal.setText(sumValues(nums, true));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    txtTotal.setText(sumValues(nums, true));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(3).SportDate))) {
                            nums.add(i, list.get(3).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    txtTotal.setText(sumValues(nums, true));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(3).SportDate))) {
                            nums.add(i, list.get(3).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    txtTotal.setText(sumValues(nums, true));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(3).SportDate))) {
                            nums.add(i, list.get(3).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(5).SportDate))) {
                            nums.add(i, list.get(5).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    txtTotal.setText(sumValues(nums, true));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                nums = new ArrayList<>();
                try {
                    for (int i = 0; i < 7; i++) {
                        if (WEEKDAYS[i].equals(weekdayName(list.get(0).SportDate))) {
                            nums.add(i, list.get(0).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(1).SportDate))) {
                            nums.add(i, list.get(1).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(2).SportDate))) {
                            nums.add(i, list.get(2).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(3).SportDate))) {
                            nums.add(i, list.get(3).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(4).SportDate))) {
                            nums.add(i, list.get(4).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(5).SportDate))) {
                            nums.add(i, list.get(5).BattingTimes);
                        } else if (WEEKDAYS[i].equals(weekdayName(list.get(6).SportDate))) {
                            nums.add(i, list.get(6).BattingTimes);
                        } else {
                            nums.add(i, "0");
                        }
                    }
                    txtTotal.setText(sumValues(nums, true));
                    progress.setProgress(nums);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Only the last record's date decides which week is written to dateRange.
        setWeekRange(list.get(list.size() - 1).SportDate, dateRange);
    }

    /**
     * Maps a "yyyy-MM-dd" date to its Monday-first weekday label and throws ParseException on a
     * malformed date.
     */
    private static String weekdayName(String date) throws ParseException {
        // A local array with the same contents as the class field, which it shadows here.
        String[] WEEKDAYS = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        Date dateFormat = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateFormat);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so minus 2 gives Monday 0 through
        // Saturday 5 and Sunday -1, which the next line maps to 6.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 2; // -2: fit for Monday ~ Sunday
        return WEEKDAYS[index >= 0 ? index : 6];
    }

    /**
     * Uses only the first record's Percent, read as a fraction, scaled by 100 and shown to one
     * decimal place. For example, "0.375" gives "37.5%" and "1" gives "100.0%".
     */
    private static String percentText(List<CourseInfoBean.info.History> list){
        String percent = list.get(0).Percent;
        DecimalFormat df = new DecimalFormat("#0.0");
        double v = Double.parseDouble(percent) * 100;
        return df.format(v) + "%";
    }

    /**
     * Returns the largest MaxSpeed across all records plus a unit, so 120, 180 and 150 give "180
     * km/h". Seeding max from the first record requires a non-empty list.
     */
    private static String maxSpeedText(List<CourseInfoBean.info.History> list){
        int max = Integer.parseInt(list.get(0).MaxSpeed);
        for(int i = 0; i < list.size(); i++){
            int maxSpeed = Integer.parseInt(list.get(i).MaxSpeed);
            if(maxSpeed > max){
                max = maxSpeed;
            }
        }
        // isOtherLocale switches the unit label to " km/jam".
        String measure = MyApplication.getInstance().isOtherLocale ? " km/jam" : " km/h";
        String returnStr = String.valueOf(max) + measure;
        return returnStr;
    }


    /**
     * Sums every record's CarolineTotal as integers and appends " kali" when isOtherLocale is set,
     * otherwise " Kcal". For example, 120 and 85 give "205 Kcal", and an empty list gives a sum of
     * 0.
     */
    private static String calorieText(List<CourseInfoBean.info.History> list){
        int sumCarolie = 0;
        for(int i = 0; i < list.size(); i++){
            sumCarolie = sumCarolie + Integer.parseInt(list.get(i).CarolineTotal);
        }
        String measure = MyApplication.getInstance().isOtherLocale ? " kali" : " Kcal";
        String returnStr = String.valueOf(sumCarolie) + measure;
        return returnStr;
    }
}
