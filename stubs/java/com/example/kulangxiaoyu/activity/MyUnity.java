// Stand-in for the app's Unity player screen (the 3-D swing view runs on the Unity engine, which is not here): it opens, says that the 3-D view is not available, and closes on back.
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.coollang.Russia.R;

public class MyUnity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.unity_unavailable);
        setContentView(message);
    }
}
