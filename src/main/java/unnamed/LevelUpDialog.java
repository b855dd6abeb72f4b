/*
 * Shows a centered pop-up announcing a new rank level. The constructor stores the level and points
 * strings, onCreate inflates the layout and calls initViews, which fills the tip line and picks a
 * name and badge for the level, and the close button dismisses the dialog. show() sizes and places
 * the window before handing off to Dialog.show(), which runs onCreate on first display.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;

/**
 * pk排位赛升级
 */
public class LevelUpDialog extends Dialog implements View.OnClickListener {
	private Context context;//上下文对象

	/**
	 * Numeric text: initViews parses it with Integer.parseInt, so a value that is not an integer
	 * throws NumberFormatException while the dialog is being created.
	 */
	private String level;//等级
	private String points;//挣取到的分数
	private TextView tipsText;
	private TextView levelNameText;
	private ImageButton closeButton;
	private ImageView levelImage;
	public LevelUpDialog(Context context, int style,String level,String points) {
		super(context, style);
		this.context = context;
		this.level=level;
		this.points=points;
	}

	/**
	 * setBackground needs API 16, so this suppresses the lint warning for the badge calls below.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		closeButton = (ImageButton) findViewById(R.id.close_dialog);
		tipsText = (TextView) findViewById(R.id.tips);
		levelNameText=(TextView)findViewById(R.id.level_name);
		levelImage=(ImageView)findViewById(R.id.level_img);
		closeButton.setOnClickListener(this);
		// Builds an HTML string so Html.fromHtml can give the points a different color from the
		// surrounding text. For example, points "30" and level "3" give the first resource string,
		// then "30" in the second color, then the second string, "3" and the third string.
		String levelUpText = "<font color='#003b3f'>"+context.getString(R.string.dialog_level_up1)+"</font>"
				+ "<font color='#ecb962'>"+points+"</font>"
				+ "<font color='#003b3f'>"+context.getString(R.string.dialog_level_up2)+ level+context.getString(R.string.dialog_level_up3)+"</font>";
		tipsText.setText(Html.fromHtml(levelUpText));
		// Only levels 1 to 9 have a name and a badge here; any other number leaves the layout's
		// own text and image as they are.
		switch (Integer.parseInt(level)) {
		case 1:
			levelNameText.setText(context.getString(R.string.pkrank_lv1_name));
			levelImage.setBackground(context.getResources().getDrawable(R.drawable.lv_1));
			break;
		case 2:
			levelNameText.setText(context.getString(R.string.pkrank_lv2_name));
			levelImage.setBackground(context.getResources().getDrawable(R.drawable.lv_2));
			break;
		case 3:
			levelNameText.setText(context.getString(R.string.pkrank_lv3_name));
			levelImage.setBackground(context.getResources().getDrawable(R.drawable.lv_3));
			break;
		case 4:
			levelNameText.setText(context.getString(R.string.pkrank_lv4_name));
			levelImage.setBackground(context.getResources().getDrawable(R.drawable.lv_4));
			break;
		case 5:
			levelNameText.setText(context.getString(R.string.pkrank_lv5_name));
			levelImage.setBackground(context.getResources().getDrawable(R.drawable.lv_5));
			break;
		case 6:
			levelNameText.setText(context.getString(R.string.pkrank_lv6_name));
			levelImage.setBackground(context.getResources().getDrawable(R.drawable.lv_6));
			break;
		case 7:
			levelNameText.setText(context.getString(R.string.pkrank_lv7_name));
			levelImage.setBackground(context.getResources().getDrawable(R.drawable.lv_7));
			break;
		case 8:
			levelNameText.setText(context.getString(R.string.pkrank_lv8_name));
			levelImage.setBackground(context.getResources().getDrawable(R.drawable.lv_8));
			break;
		case 9:
			levelNameText.setText(context.getString(R.string.pkrank_lv9_name));
			levelImage.setBackground(context.getResources().getDrawable(R.drawable.lv_9));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_dialog://关闭
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_level_up);
		initViews();
	}

	/**
	 * Sets wrap-content size, zero decor padding, the mystyle animation and centered gravity on
	 * the window before super.show(), so the first display already uses them.
	 */
	@Override
	public void show() {
		Window win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.mystyle);
		win.setGravity(Gravity.CENTER);
		super.show();
	}

}
