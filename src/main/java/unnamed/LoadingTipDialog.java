/*
 * Alert with a title, a message and one OK button; the listener goes straight to that button, and
 * a null listener leaves it only closing the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载提示: a title and a message with one button; the listener, when given, hears the button.
 */
public class LoadingTipDialog extends AlertDialog {

	public LoadingTipDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		super(context);
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), listener);
	}
}
