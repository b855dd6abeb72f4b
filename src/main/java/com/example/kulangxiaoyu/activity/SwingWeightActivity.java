/*
 * Measures a racket's swing weight over BLE. The user enters weight, balance point and length;
 * each is scaled by 100 and packed with a fixed header and a checksum into a 20-byte frame that is
 * written through app.dataSender. onResume registers this activity as the sender's callback.
 * onGattEvent then forwards values from the ffe4 characteristic to the Handler made in onCreate.
 * The Handler decodes swing time and swing weight from a 20-byte reply and picks the matching type
 * and advice texts.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.umeng.analytics.MobclickAgent;

import unnamed.BleDeviceConnection;
import unnamed.ResourceUtils;

public class SwingWeightActivity extends Activity implements View.OnClickListener, BleDeviceConnection.GattEventCallback {

    private ImageButton backButton;
    private TextView titleView;
    private EditText weightEdit, balancePointEdit, lengthEdit;
    private TextView swingWeightView,typeView,adviceView,swingTimeView;
    private Button measureButton;

    private MyApplication app;
    private Handler handler;

    private View resultLayout;

    private ImageButton rightButton;

    /**
     * Adds the bytes as unsigned values and keeps the low 8 bits, e.g. 0x5f + 0x60 + 0x32 = 0xF1,
     * and adding 0x10 more gives 0x101, which becomes 0x01.
     */
    private byte checksum(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) (sum & 0xff);
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.ib_backarrow);
        backButton.setOnClickListener(this);
        rightButton = (ImageButton) this.findViewById(R.id.ib_right);
        rightButton.setVisibility(View.GONE);
        titleView = (TextView) this.findViewById(R.id.tv_head);
        titleView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.hui_text_head));
        resultLayout = this.findViewById(R.id.ll_result);

        weightEdit = (EditText) this.findViewById(R.id.et_weight);
        balancePointEdit = (EditText) this.findViewById(R.id.et_balancepoint);
        lengthEdit = (EditText) this.findViewById(R.id.et_length);
        swingTimeView = (TextView) this.findViewById(R.id.tv_swingtime);
        swingWeightView = (TextView) this.findViewById(R.id.tv_swingweight);
        typeView = (TextView) this.findViewById(R.id.tv_type);
        adviceView = (TextView) this.findViewById(R.id.tv_addvice);

        measureButton = (Button) this.findViewById(R.id.bt_mesure);
        measureButton.setOnClickListener(this);
    }

    /**
     * Big-endian: byte4[0] holds the top 8 bits. For example, 8550 = 0x00002166 gives {0x00, 0x00,
     * 0x21, 0x66}; each cast keeps only the low 8 bits of its shift.
     */
    public static byte[] intToBytes(int v) {
        byte[] byte4 = new byte[4];
        for (int i = 0; i < 4; i++) {
            byte4[i] = (byte) (v >> (24 - i * 8));
        }
        return byte4;
    }

    private void sendMeasureCommand() {
        String weightString = weightEdit.getText().toString();
        String balancePointString = balancePointEdit.getText().toString();
        String lengthString = lengthEdit.getText().toString();

        // All three fields are required; if any is empty, a hint toast is shown and nothing is
        // sent.
        if (TextUtils.isEmpty(weightString)||TextUtils.isEmpty(balancePointString)||TextUtils.isEmpty(lengthString)) {
            Toast.makeText(SwingWeightActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.hui_text_content1), Toast.LENGTH_SHORT)
                    .show();
            return ;
        }

        Toast.makeText(SwingWeightActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.hui_text_content), Toast.LENGTH_LONG)
                .show();

        byte[] weightBytes, balancePointBytes, lenghBytes;
        try {
            // Values are scaled to hundredths and truncated, so "85.5" becomes 8550. Only bytes 2
            // and 3 go into the frame, so anything above 655.35 loses its high bits.
            weightBytes = intToBytes((int)(Float.parseFloat(weightString)*100));
            balancePointBytes = intToBytes((int)(Float.parseFloat(balancePointString)*100));
            lenghBytes = intToBytes((int)(Float.parseFloat(lengthString)*100));
        } catch (NumberFormatException e) {
            Toast.makeText(SwingWeightActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.hui_text_content1), Toast.LENGTH_SHORT)
                    .show();
            return ;
        }

        // The checksum covers the 19 bytes that open the command, in the same order: 5f 60 32,
        // weight high and low, 00, balance high and low, 00, length high and low, 00, then seven
        // zeros.
        byte checksum = checksum(new byte[] {(byte) 0x5f, (byte) 0x60, 0x32, weightBytes[2], weightBytes[3], 0x00,
                balancePointBytes[2], balancePointBytes[3], 0x00, lenghBytes[2], lenghBytes[3], 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
        // The frame must be exactly 20 bytes, with the checksum as the last byte.
        byte[] command = new byte[] {(byte) 0x5f, (byte) 0x60, 0x32, weightBytes[2], weightBytes[3], 0x00,
                balancePointBytes[2], balancePointBytes[3], 0x00, lenghBytes[2], lenghBytes[3], 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, checksum};
        sendData(command);
    }

    /**
     * Passes "ffe5" and "ffe9" to writeCharacteristic; without a dataSender, nothing is sent and a
     * toast is shown.
     */
    private void sendData(byte[] value) {
        if (app.dataSender != null) {
            app.dataSender.writeCharacteristic("ffe5", "ffe9", value);
        } else {
            Toast.makeText(SwingWeightActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Formats each byte as two hex digits, so a negative byte such as -1 reads as "FF" = 255. It
     * then forms first*256 + second, an unsigned big-endian 16-bit value: 0x01, 0x2C gives 300.
     */
    public int hexPairToInt (byte first, byte second) {
        String firstString = String.format("%02X", first);
        String secondString = String.format("%02X", second);
        int firstVal = Integer.parseInt(firstString, 16);
        int secondVal = Integer.parseInt(secondString, 16);
        return firstVal * 16 * 16 + secondVal;
    }

    @Override
    public void onGattEvent(Context context, Intent intent, String action, String characteristic) {
        // Only data-available intents whose characteristic string contains "ffe4" are forwarded,
        // and the raw bytes go to the Handler, which updates the views.
        if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
            String charUUIDStr = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            if (charUUIDStr.contains("ffe4")) {
                byte[] value = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                Message msg = Message.obtain();
                msg.obj = value;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_backarrow) {
            finish();
        }
        // The two view ids differ, so at most one of these branches acts for any click.
        if (v.getId() == R.id.bt_mesure) {
            sendMeasureCommand();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swingweight);
        app = (MyApplication) getApplication();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                byte[] value = (byte[]) msg.obj;
                // Frames of any other length are ignored, and the result layout stays as it was.
                if (value.length != 20) {
                    return;
                }

                resultLayout.setVisibility(View.VISIBLE);
                // Bytes 12 and 13 give the swing time in hundredths: 0x01, 0x2C gives 300, shown
                // as "3.0".
                int swingTime = hexPairToInt(value[12], value[13]);
                // Bytes 14 and 15 form a signed 16-bit value: 0x21, 0x66 gives 8550, shown as
                // "85.5"; a high byte of 0x80 or more gives a negative weight.
                short swingWeight = (short) ((value[14]<<8) | (value[15]&0xFF));
                swingTimeView.setText("" + swingTime / 100.0);
                swingWeightView.setText("" + (swingWeight / 100.0));
                // Bands: below 84 is the first type; 84 up to but not including 88 is the second
                // (its 83 bound has already passed here); 88 and up is the third, so 85.5 picks
                // the second.
                if (swingWeight / 100.0 < 84){
                    typeView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.hui_text1));
                    adviceView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.hui_text1_content));
                }else if (83 < swingWeight / 100.0 && swingWeight / 100.0 < 88){
                    typeView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.hui_text2));
                    adviceView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.hui_text2_content));
                }else if (87 < swingWeight / 100.0){
                    typeView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.hui_text3));
                    adviceView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.hui_text3_content));
                }
            }

        };

        initViews();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Replies reach onGattEvent only after this registration, and only when a sender exists.
        if (app.dataSender != null) {
            app.dataSender.setCallback(this);
        }
    }
}
