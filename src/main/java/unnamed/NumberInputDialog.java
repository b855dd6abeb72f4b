/*
 * Builds a dialog in code with an explanation and a numeric field prefilled with value. OK passes
 * the trimmed text to the listener; Cancel only closes.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字输入: a title, an explanation and a number field holding the current value; confirming
 * hands the number typed to the listener.
 */
public class NumberInputDialog extends AlertDialog {

	public interface OnInputListener {
		void onInput(String number);
	}

	public NumberInputDialog(Activity activity, String title, String explain, String value, final OnInputListener listener) {
		super(activity);
		setTitle(title);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, 0);
		TextView explainText = new TextView(activity);
		explainText.setText(explain);
		content.addView(explainText);
		final EditText input = new EditText(activity);
		// Typing is limited to digits, but the value still reaches the listener as a string for
		// the caller to parse.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(value);
		// Puts the cursor after the prefilled value so that typing appends to it.
		input.setSelection(input.getText().length());
		content.addView(input);
		setView(content);
		setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty field counts as 0.
				String number = input.getText().toString().trim();
				listener.onInput(number.length() == 0 ? "0" : number);
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
	}
}
