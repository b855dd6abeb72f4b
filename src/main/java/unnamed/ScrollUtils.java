/*
 * Checks whether a list is scrolled to its top.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

public class ScrollUtils {

	/**
	 * 列表是否在顶部：没有子项，或第一项完整显示在顶端
	 */
	public static boolean isAtTop(AbsListView listView) {
		if (listView.getChildCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		// The first child's top is compared with the top padding, because a fully shown first row
		// starts below it.
		return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
	}
}
