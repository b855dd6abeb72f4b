/*
 * Provides soft-keyboard and cursor helpers. They hide the keyboard for the focused view, show it
 * for a given field, and move an EditText's cursor to the end of its text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

	/**
	 * 關閉鍵盤
	 * @param activity 使用中Activity
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputMgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Skips the call when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN. The
		// keyboard is hidden only if some view currently has focus.
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null)
				inputMgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * 顯示鍵盤
	 * @param activity 使用中Activity
	 * @param editText 標記Focus的欄位
	 */
	public static void showKeyboard(Activity activity, EditText editText) {
		editText.requestFocus();
		// The keyboard is requested only if the activity has a focused view after requestFocus.
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.showSoftInput(editText, 0);
		}
	}

	/**
	 * 將鍵盤光標移到結尾
	 * @param editText 標記Focus的欄位
	 */
	public static void moveCursorToEnd(EditText editText) {
		CharSequence charSequence = editText.getText();
		// If the text is not Spannable, the cursor is left where it is.
		if (charSequence instanceof Spannable) {
			Spannable spannable = (Spannable)charSequence;
			Selection.setSelection(spannable, charSequence.length());

		}
	}
}
