/*
 * Error view that inflates a layout with a reload button. Callers attach the reload click handler
 * and show or hide the whole view; hiding uses GONE, so the view takes no space.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.coollang.Russia.R;

public class FailLoadView extends RelativeLayout {

    private Button reloadButton;

    public FailLoadView(Context context) {
        // Only the attribute constructor inflates the layout; with this one, reloadButton stays
        // null.
        super(context);
    }

    public FailLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.failloadview, this, true);
        reloadButton =(Button) findViewById(R.id.bt_reload);
    }

    public void setOnReloadClickListner(OnClickListener onClickListener){
        reloadButton.setOnClickListener(onClickListener);
    }

    public void setVisible(boolean visible){
        if(visible){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }

}
