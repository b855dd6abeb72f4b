/*
 * Plain alert with a title, a message and one OK button; OK runs the callback's onConfirm when one
 * is given and otherwise only closes.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 消息提示: a title and a message with one button, which calls back when a callback is given.
 */
public class ExchangeSuccessDialog extends AlertDialog {

	public interface MessageDialogCallback {
		void onConfirm();
	}

	public ExchangeSuccessDialog(Activity activity, String title, String message, final MessageDialogCallback callback) {
		super(activity);
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The null check lets callers pass no callback when they only need to inform the
				// user.
				if (callback != null) {
					callback.onConfirm();
				}
			}
		});
	}
}
