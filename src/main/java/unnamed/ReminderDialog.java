/*
 * Generic confirm/cancel prompt. The constructor stores the title, content and listener, and
 * onCreate fills the dialog_reminder layout and wires both buttons to onClick. onClick reports the
 * choice to the listener when one exists and then dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.coollang.Russia.R;

/**
 * 统一样式确认cancel提醒Dialog
 */
public class ReminderDialog extends AlertDialog implements OnClickListener {

	private ReminderListener listener;
	/**
	 * The two labels replace the layout's button text only when they are non-null; otherwise the
	 * layout's text stays.
	 */
	private String confirmLabel, cancelLabel, title, content;
	private Button cancelButton, confirmButton;
	private TextView titleText, contentText;

	public interface ReminderListener {
		public void onConfirm();

		public void onCancel();
	}

	public ReminderDialog(Context context, String title, String content, ReminderListener listener) {
		// The CommonDialog style is passed as the theme; setContentView in onCreate then supplies
		// the whole content.
		super(context, R.style.CommonDialog);
		this.listener = listener;
		this.title = title;
		this.content = content;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm: // 确认
			if (listener != null) {
				listener.onConfirm();
			}
			this.dismiss();
			break;
		case R.id.btn_cancle: // 取消
			if (listener != null) {
				listener.onCancel();
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reminder);
		// 初始化控件
		titleText = (TextView) findViewById(R.id.tv_title);
		contentText = (TextView) findViewById(R.id.tv_content);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		if (confirmLabel != null) {
			confirmButton.setText(confirmLabel);
		}
		if (cancelLabel != null) {
			cancelButton.setText(cancelLabel);
		}
		titleText.setText(title);
		contentText.setText(content);
		// Without a listener only the cancel button is shown, and tapping it simply dismisses the
		// dialog.
		if (listener == null) {
			confirmButton.setVisibility(View.GONE);
		}
		// 添加事件监听
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

}
