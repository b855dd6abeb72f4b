/*
 * Displays the newspage2 layout and has no other behaviour.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;

import com.coollang.Russia.R;

public class NewPage2 extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newspage2);
    }
}
