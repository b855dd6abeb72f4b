/*
 * A picker dialog that works in one of two modes. Type 2 gives year, month and day pickers for a
 * date. Any other type gives a single value picker from 0 to 299, with a "cm" label for type 0 and
 * "kg" for type 1. The constructor records today's date. initMonths and initDays rebuild the month
 * and day lists, capping them at today when the current year or month is chosen, and note where
 * the previously chosen value sits. The year and month listeners rebuild the lists that depend on
 * them. Confirm reports either the three date parts, or the single value with empty month and day.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.views.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RollSelectorDialog extends AlertDialog implements View.OnClickListener {

    private Button cancelButton, confirmButton;
    private PickerView valuePicker, yearPicker, monthPicker, dayPicker;
    private Context context;
    private RelativeLayout unitLayout, birthdayLayout;
    private TextView unitView, titleView;

    /**
     * Selects both the layout (0 for cm, 1 for kg, anything else for the date layout) and the
     * picker mode (2 for date, anything else for a single value).
     */
    private int type;

    private OnRollSelectListener listener;


    private List<String> years, months, days;

    /**
     * Today's date, used to stop the year, month and day lists at the present.
     */
    private int currentYear, currentMonth, currentDay;


    /**
     * The value mode reuses the year argument as its starting value, which is why selectedValue is
     * copied from selectedYear.
     */
    private String selectedValue, selectedYear, selectedMonth, selectedDay;

    /**
     * -1 means no list entry matched the given value, in which case the matching picker is left at
     * its own default position.
     */
    private int yearIndex = -1;
    private int monthIndex = -1;
    private int dayIndex = -1;

    public RollSelectorDialog(Context context, int type, OnRollSelectListener listener, String selectedYear, String selectedMonth, String selectedDay) {
        super(context, R.style.CommonDialog);
        this.listener = listener;
        this.type = type;
        this.context = context;

        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = selectedDay;
        this.selectedValue = selectedYear;

        Date date = new Date();

        // The formatted date is split on "-" and each part is parsed as an int, so a part such as
        // "03" becomes 3 and can be compared with the picker's unpadded strings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String str[] = formatter.format(date).split("-");

        currentYear = Integer.parseInt(str[0]);
        currentMonth = Integer.parseInt(str[1]);
        currentDay = Integer.parseInt(str[2]);

        AppLog.info("RollSelectorDialog", "currentYear==" + currentYear + "  currentMonth=" + currentMonth + "   currentDay=" + currentDay);
    }


    /**
     * When the selected year and month are today's, the days run from 1 to the current day.
     * Otherwise the month length is used: 28 or 29 for February, 30 for months 4, 6, 9 and 11, and
     * 31 for the rest. dayIndex changes only when selectedDay falls inside the new list, so
     * otherwise it keeps its earlier value.
     */
    private void initDays() {
        if (Integer.parseInt(selectedYear) == currentYear&&Integer.parseInt(selectedMonth)==currentMonth) {
            days.clear();
            for (int i = 1; i <= currentDay; i++) {
                days.add(String.valueOf(i));
                if (i == Integer.parseInt(selectedDay))
                    dayIndex = i - 1;
            }
        } else {
            if (Integer.parseInt(selectedMonth) == 2) {//二月特殊操作
                // Gregorian leap rule: the year is a leap year if divisible by 400, or divisible
                // by 4 but not by 100. So 2000 gives 29 days and 1900 gives 28.
                if ((Integer.parseInt(selectedYear) % 400 == 0) || (Integer.parseInt(selectedYear) % 100 != 0 && Integer.parseInt(selectedYear) % 4 == 0)) {//闰年
                    days.clear();
                    for (int i = 1; i <= 29; i++) {
                        days.add(String.valueOf(i));
                        if (i == Integer.parseInt(selectedDay))
                            dayIndex = i - 1;
                    }
                } else {//平年
                    days.clear();
                    for (int i = 1; i <= 28; i++) {
                        days.add(String.valueOf(i));
                        if (i == Integer.parseInt(selectedDay))
                            dayIndex = i - 1;
                    }
                }
            } else if (Integer.parseInt(selectedMonth) == 4 || Integer.parseInt(selectedMonth) == 6 || Integer.parseInt(selectedMonth) == 9 || Integer.parseInt(selectedMonth) == 11) {//四，六，九，十一月
                days.clear();
                for (int i = 1; i <= 30; i++) {
                    days.add(String.valueOf(i));
                    if (i == Integer.parseInt(selectedDay))
                        dayIndex = i - 1;
                }
            } else {//其他，31天
                days.clear();
                for (int i = 1; i <= 31; i++) {
                    days.add(String.valueOf(i));
                    if (i == Integer.parseInt(selectedDay))
                        dayIndex = i - 1;
                }
            }
        }
    }


    /**
     * For the current year, the months run from 1 to the current month and monthIndex is forced to
     * 0. For any other year, all 12 months are listed and monthIndex points at selectedMonth when
     * it matches.
     */
    private void initMonths() {
        if (Integer.parseInt(selectedYear) == currentYear) {
            monthIndex = 0;
            months.clear();
            for (int i = 1; i <= currentMonth; i++) {
                months.add(String.valueOf(i));
            }
        } else {
            months.clear();
            for (int i = 1; i < 13; i++) {
                months.add(String.valueOf(i));
                if (i == Integer.parseInt(selectedMonth))
                    monthIndex = i - 1;
            }
        }

    }


    private void initPickers() {
        if (type == 2) {//年月日
            years = new ArrayList<>();
            months = new ArrayList<>();
            days = new ArrayList<>();

            // The years run from 1900 to the current year, so a year's index is its value minus
            // 1900; for example, 1990 sits at index 90.
            for (int i = 1900; i <= currentYear; i++) {
                years.add(String.valueOf(i));
                if (i == Integer.parseInt(selectedYear)) yearIndex = i - 1900;
            }
            initMonths();
            initDays();

            yearPicker.setData(years);
            monthPicker.setData(months);
            dayPicker.setData(days);


            if (yearIndex != -1) yearPicker.setSelected(yearIndex);
            if (monthIndex != -1) monthPicker.setSelected(monthIndex);
            if (dayIndex != -1) dayPicker.setSelected(dayIndex);

            yearPicker.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectedYear = text;
                    // The month list is rebuilt on every year change, since the current year
                    // stops at the current month and other years list all 12.
                    initMonths();
                    monthPicker.setData(months);
                    if (monthIndex != -1) monthPicker.setSelected(monthIndex);
                    monthPicker.invalidate();
                    // The days are recomputed from the new year together with the month string
                    // already held, so, for example, February switches between 28 and 29 days as
                    // the year changes.
                    initDays();
                    dayPicker.setData(days);
                    dayPicker.setSelected(0);
                    dayPicker.invalidate();
                }
            });

            monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectedMonth = text;
                    // The day list depends on both the month and the year, so a month change
                    // rebuilds it and moves the day picker back to its first entry.
                    initDays();
                    dayPicker.setData(days);
                    dayPicker.setSelected(0);
                    dayPicker.invalidate();
                }
            });

            dayPicker.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectedDay = text;
                }
            });

        } else {
            List<String> data = new ArrayList<>();
            // The value mode offers 0 to 299. The starting value is matched as an exact string, so
            // "170" selects index 170, while a value such as "170.5" matches nothing and leaves
            // yearIndex at -1.
            for (int i = 0; i < 300; i++) {
                data.add(String.valueOf(i));
                if (selectedYear.equals(String.valueOf(i)))
                    yearIndex = i;
            }
            valuePicker.setData(data);

            if (yearIndex != -1) valuePicker.setSelected(yearIndex);

            valuePicker.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectedValue = text;
                }
            });


        }
    }


    private void initViews() {

        unitLayout = (RelativeLayout) findViewById(R.id.rl_wh);
        valuePicker = (PickerView) findViewById(R.id.picklerview);

        cancelButton = (Button) findViewById(R.id.btn_cancle);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        unitView = (TextView) findViewById(R.id.tv_unit);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);

        yearPicker = (PickerView) findViewById(R.id.pv_year);
        monthPicker = (PickerView) findViewById(R.id.pv_month);
        dayPicker = (PickerView) findViewById(R.id.pv_day);

        titleView = (TextView) findViewById(R.id.tv_title);
        TextView explainView = (TextView) findViewById(R.id.tv_explain);
        TextView reminView = (TextView) findViewById(R.id.tv_remind);

        // Types 0 and 1 show the unit row with their unit label; every other type shows the
        // birthday layout together with its explanation and reminder text.
        if (type == 0) {
            unitView.setText("cm");
            unitLayout.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.GONE);
            titleView.setText(ResourceUtils.getString2(context, R.string.rollselector1));
            explainView.setVisibility(View.GONE);
            reminView.setVisibility(View.GONE);
        } else if (type == 1) {
            unitView.setText("kg");
            unitLayout.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.GONE);
            titleView.setText(ResourceUtils.getString2(context, R.string.rollselector2));
            explainView.setVisibility(View.GONE);
            reminView.setVisibility(View.GONE);
        } else {
            titleView.setText(ResourceUtils.getString2(context, R.string.rollselector3));
            unitLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.VISIBLE);
            explainView.setVisibility(View.VISIBLE);
            reminView.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle://取消
                dismiss();
                break;
            case R.id.btn_confirm://确定
                // The listener is called without a null check, so a non-null listener must be
                // given to the constructor.
                if (type == 2) {
                    listener.onSelected(selectedYear, selectedMonth, selectedDay);
                } else {
                    // In value mode, the month and day arguments are empty strings and the picked
                    // number goes in the first argument.
                    listener.onSelected(selectedValue, "", "");
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, and initViews must run before initPickers, because
        // initPickers uses the picker views looked up in initViews.
        setContentView(R.layout.dialog_roll_selector);
        initViews();
        initPickers();
    }

    public interface OnRollSelectListener {
        void onSelected(String value, String month, String day);
    }
}
