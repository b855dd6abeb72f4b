/*
 * Fades in a range of a TextView's characters one at a time on the main looper, starting over
 * after each round, until dismiss() stops it. The builder gathers the view, range, round length
 * and flag. The constructor snapshots the text and posts the first step, and run() then reposts
 * itself, always redrawing from that snapshot.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文字提示动画: the characters from start to end of a text view's text (e.g. the trailing dots
 * of "Scanning...") appear one by one and start over, each round lasting the duration. dismiss()
 * stops it and shows the whole text again.
 */
public class TipView implements Runnable {
	private final TextView textView;
	private final CharSequence text;
	private final int start, end, duration;
	private final boolean animated;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int shown;

	private TipView(Builder builder) {
		textView = builder.textView;
		// The snapshot is taken here, and every step and dismiss() write it back over any later
		// change to the view's text.
		text = textView.getText();
		start = Math.max(builder.start, 0);
		end = builder.end;
		duration = builder.duration;
		animated = builder.animated;
		// Nothing runs unless animated is set and the range holds at least one character;
		// dismiss() then only restores the text.
		if (animated && end > start) {
			handler.post(this);
		}
	}

	@Override
	public void run() {
		// shown characters of the range are visible; the rest keep their place but are transparent.
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), start + shown, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
		// The counter runs from 0 to end - start, so three characters at duration 1000 take four
		// steps of 1000 / 4 = 250 ms.
		shown = (shown + 1) % (end - start + 1);
		handler.postDelayed(this, duration / (end - start + 1));
	}

	public void dismiss() {
		handler.removeCallbacks(this);
		textView.setText(text);
	}

	public static class Builder {
		private TextView textView;
		private int start, end, duration = 1000;
		private boolean animated;

		public Builder highlight(TextView textView, int start, int end) {
			this.textView = textView;
			this.start = start;
			this.end = end;
			return this;
		}

		public Builder setAnimated(boolean animated) {
			this.animated = animated;
			return this;
		}

		public Builder setDuration(int duration) {
			this.duration = duration;
			return this;
		}

		/**
		 * highlight() must come first, because the constructor reads the view's text.
		 */
		public TipView build() {
			return new TipView(this);
		}
	}
}
