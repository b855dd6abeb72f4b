/*
 * Sets the message and a single OK button labelled with the platform's own string; the button has
 * no listener, so pressing it only closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shown when a phone login finds no account for the number: the number has to be bound to an
 * account first, from that account's settings.
 */
public class BindPhoneDialog extends AlertDialog {

	public BindPhoneDialog(Activity activity) {
		super(activity);
		setMessage("This phone number is not bound to an account. Log in another way and bind it in the account settings.");
		setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
