/*
 * Offers a titled choice between a local image and a camera photo for the head picture. Each
 * choice is forwarded to OnHeadSourceListener and the dialog then closes, while cancel just closes
 * it. The title is kept from the constructor and applied in onCreate, once the views exist.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.coollang.Russia.R;

public class HeadSourceDialog extends AlertDialog implements View.OnClickListener {

    private TextView localView, cameraView;
    private Button cancelButton;
    private TextView titleView;
    private String title;

    private OnHeadSourceListener listener;

    public HeadSourceDialog(Context context, String title, OnHeadSourceListener listener) {
        super(context, R.style.CommonDialog);
        this.listener = listener;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_local://本地
                // The listener is called without a null check, so a non-null listener must be
                // given to the constructor.
                listener.onLocalSelected();
                dismiss();
                break;
            case R.id.tv_camera://相机拍照
                listener.onCameraSelected();
                dismiss();
                break;
            case R.id.btn_cancle://取消
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_head);
        localView = (TextView) findViewById(R.id.tv_local);
        cameraView = (TextView) findViewById(R.id.tv_camera);
        cancelButton = (Button) findViewById(R.id.btn_cancle);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title can be set only here, because findViewById returns views only after
        // setContentView.
        titleView.setText(title);

        localView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public interface OnHeadSourceListener {
        void onLocalSelected();

        void onCameraSelected();
    }
}
