/*
 * Confirmation sheet pinned to the bottom of the screen. onCreate shows the message and wires both
 * buttons to onClick, which reports the choice to the ConfirmListener and then dismisses the
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.coollang.Russia.R;

/**
 * 确认提示弹框
 * 
 */
public class MyAlterDialog extends Dialog implements OnClickListener {
	private TextView contentText;
	private Button sureButton;
	private Button cancelButton;
	private String message;
	private ConfirmListener listener;
	//上下文对象
	private Context context; 
	/**
	 * Callbacks for the two buttons; at most one of them fires for each dialog instance.
	 */
	public interface ConfirmListener {
		public void onSure();
		public void cancel();
	}

	public MyAlterDialog(Context context, ConfirmListener listener, String message) {
		super(context);
		this.context = context;
		this.listener=listener;
		this.message=message;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			if (listener != null) {
				listener.cancel();
				// Clearing the listener stops a repeated tap that arrives before dismissal takes
				// effect from calling it a second time.
				listener = null;
			}
			// Dismisses even when no listener was given, so both buttons always close the dialog.
			MyAlterDialog.this.dismiss();
			break;
		case R.id.sure:
			if (listener != null) {
				listener.onSure();
				listener = null;
			}
			MyAlterDialog.this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_alter);
		//初始化控件
		contentText=(TextView)findViewById(R.id.content);	
		contentText.setText(message);
		sureButton=(Button)findViewById(R.id.sure);
		cancelButton=(Button)findViewById(R.id.cancel);
		//添加事件监听
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void show() {
		Window win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Full width and content height, combined with bottom gravity, make the dialog span the
		// bottom edge of the screen like a sheet.
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;

		win.setAttributes(lp);
		win.setWindowAnimations(R.style.mystyle);
		win.setGravity(Gravity.BOTTOM);
		super.show();
	}
	
	
}
