/*
 * Shows a PK reward result from a PKAwardBean. initViews parses the state and the current count
 * from the bean's string fields and uses them to choose which text views are visible and what they
 * say. Closing the dialog also posts a ListItem event on the default EventBus. show() sizes the
 * window to wrap its content, centres it and sets its animation before calling the base show.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.PKAwardBean;

public class PkAwardDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageButton closeButton;
    private TextView rewardNameView,taskNumView,progressView,climbView,rankView;

    /**
     * This default bean is always replaced by the constructor argument.
     */
    private PKAwardBean award=new PKAwardBean();

    public PkAwardDialog(Context context, int theme,PKAwardBean award) {
        super(context, theme);
        this.context = context;
        this.award=award;
    }

    private void initViews() {
        closeButton= (ImageButton) findViewById(R.id.close_dialog);
        rankView = (TextView) findViewById(R.id.paiming);
        progressView = (TextView) findViewById(R.id.jinbu);
        climbView = (TextView) findViewById(R.id.shangzhou);
        rewardNameView = (TextView) findViewById(R.id.reward_name);
        taskNumView = (TextView) findViewById(R.id.task_cantent_num);
        closeButton.setOnClickListener(this);

        // Both the state and the current count arrive as strings and are parsed with
        // Integer.parseInt, so a non-numeric value throws NumberFormatException while the dialog
        // is being created.
        String  action=award.getErrDesc().getState();
        int num=Integer.parseInt(award.getErrDesc().getCurNumber());
        // State 0 with a count below 20 shows the progress and climb lines and hides the rank. For
        // example, state "0" with count "25" takes the inner else branch instead: the rank is
        // shown and the reward line shows the difference text.
        if(Integer.parseInt(action)==0){
            rankView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
            climbView.setVisibility(View.VISIBLE);
            if(num<20){
                rewardNameView.setText(context.getString(R.string.pk_award1) + num);//当前次数
                progressView.setText(context.getString(R.string.pk_task3) + award.getErrDesc().getDiff() + context.getString(R.string.pk_task3_num));
                climbView.setText(context.getString(R.string.pk_award2) + award.getErrDesc().getPreNumber());
            }else{
                rankView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                climbView.setVisibility(View.INVISIBLE);
                rewardNameView.setText(context.getString(R.string.pk_task3) + award.getErrDesc().getDiff() + context.getString(R.string.pk_task3_num));
                rankView.setText(context.getString(R.string.pk_award2)+award.getErrDesc().getPreNumber());
            }
        }else{
            rankView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            climbView.setVisibility(View.INVISIBLE);
            if(num<20){
                rewardNameView.setText(context.getString(R.string.pk_award1) +num);//当前次数
                rankView.setText(context.getString(R.string.pk_award2)+award.getErrDesc().getPreNumber());
                if(award.getErrDesc().getState().contentEquals("3")){
                    rankView.setText(context.getString(R.string.pk_text_start_gotit));
                }
            }
        }
        // The score is written in every branch.
        taskNumView.setText(award.getErrDesc().getScore());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_dialog://关闭
                dismiss();
                // The event is posted after dismiss(), so subscribers receive it once the dialog
                // is already closing.
                EventBus.getDefault().post(new ListItem("0", 1, 9));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_reward);
        initViews();
    }

    @Override
    public void show() {
        // The window attributes are adjusted before super.show(), so the dialog first appears at
        // its final size and position.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.CENTER);
        super.show();
    }
}
