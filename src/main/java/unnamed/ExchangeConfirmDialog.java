/*
 * Builds a confirmation dialog in code: a vertical layout with the prize image, loaded
 * asynchronously from imageUrl, above a text block with the name, the price and the user's sweat.
 * OK calls the callback's onConfirm; Cancel only closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 兑换确认: shows the prize (picture, name, price) against the user's sweat; confirming calls
 * back so the screen can send the exchange.
 */
public class ExchangeConfirmDialog extends AlertDialog {

	public interface ExchangeConfirmCallback {
		void onConfirm();
	}

	public ExchangeConfirmDialog(Activity activity, String userSweat, String imageUrl, String prizeName,
			String prizeSweat, final ExchangeConfirmCallback callback) {
		super(activity);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		// pad is 16 dp in pixels (48 px at density 3), and the image is a square six times that
		// size, 96 dp.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		ImageView image = new ImageView(activity);
		content.addView(image, new LinearLayout.LayoutParams(pad * 6, pad * 6));
		ImageLoader.getInstance().displayImage(imageUrl, image);
		TextView text = new TextView(activity);
		text.setText(prizeName + "\nPrice: " + prizeSweat + " sweat\nYour sweat: " + userSweat);
		content.addView(text);
		setView(content);
		setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onConfirm();
			}
		});
		// A null listener makes Cancel only dismiss; the cast selects the OnClickListener overload
		// of setButton.
		setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
	}
}
