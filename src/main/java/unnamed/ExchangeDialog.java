/*
 * Shows one prize from a PrizesBean list in a dialog built in code. Its Exchange button hands the
 * user's Score and that prize's Icon, Name, Price and ID to FirstExchangeActivity.start, then
 * dismisses the dialog. The prize is looked up by position only in onCreate, so the bean must
 * already hold that entry by then.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kulangxiaoyu.activity.FirstExchangeActivity;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 奖品详情: the prize at position in the list (picture, name, price, remark) with a button that
 * opens the exchange screen for it, handing on the user's sweat (Score).
 */
public class ExchangeDialog extends Dialog {
	private final PrizesBean prizes;
	private final int position;

	public ExchangeDialog(Context context, int theme, PrizesBean prizes, int position) {
		super(context, theme);
		this.prizes = prizes;
		this.position = position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws if position lies outside the Prizes list; the lookup runs when the dialog is
		// first created, not in the constructor.
		final PrizesBean.errDesc.Prizes prize = prizes.errDesc.Prizes.get(position);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		ImageView image = new ImageView(getContext());
		content.addView(image, new LinearLayout.LayoutParams(pad * 8, pad * 8));
		ImageLoader.getInstance().displayImage(prize.Icon, image);
		TextView text = new TextView(getContext());
		// A null Remark adds no extra line, so the text "null" is never shown.
		text.setText(prize.Name + "\n" + prize.Price + " sweat" + (prize.Remark == null ? "" : "\n" + prize.Remark));
		content.addView(text);
		Button exchangeButton = new Button(getContext());
		exchangeButton.setText("Exchange");
		exchangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirstExchangeActivity.start(getContext(), prizes.errDesc.Score, prize.Icon, prize.Name, prize.Price, prize.ID);
				// Dismissing right after the start call closes the dialog once the exchange has
				// been requested.
				dismiss();
			}
		});
		content.addView(exchangeButton);
		setContentView(content);
	}
}
