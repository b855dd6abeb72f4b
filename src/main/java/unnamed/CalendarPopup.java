/*
 * Builds and shows the popup in one step, so the anchor must already be attached to a window. The
 * result is handed over through the static selectedDate, which every new popup resets. The
 * caller's dismiss listener runs after a pick and after a cancel alike, and reads the date there.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择: a calendar shown under the date text as soon as it is made. Picking a day puts it in
 * selectedDate as yyyy-MM-dd and closes the popup; closing it without a pick leaves selectedDate
 * null. Days up to today can be picked.
 */
public class CalendarPopup extends PopupWindow {
	public static String selectedDate;

	public CalendarPopup(Context context, TextView anchor, OnDismissListener listener) {
		super(context);
		selectedDate = null;
		CalendarView calendar = new CalendarView(context);
		calendar.setBackgroundColor(Color.WHITE);
		calendar.setMaxDate(Calendar.getInstance().getTimeInMillis());
		calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				// CalendarView months start at 0, so month 0, day 5 becomes -01-05 after the year;
				// Locale.US keeps the digits ASCII.
				selectedDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
				dismiss();
			}
		});
		setContentView(calendar);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with the transparent background, this lets a touch outside the calendar close
		// the popup.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOnDismissListener(listener);
		showAsDropDown(anchor);
	}
}
