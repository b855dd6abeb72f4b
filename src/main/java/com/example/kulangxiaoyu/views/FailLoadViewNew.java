/*
 * Configurable error view. The attribute constructor inflates a layout with an image, two text
 * lines and a button. The setters change each part's text, colour, size, image and visibility.
 * There are two click hooks: one on the whole root layout and one on the button alone. Hiding uses
 * GONE, so hidden parts take no space.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;

import unnamed.DensityUtils;

public class FailLoadViewNew extends RelativeLayout {

    private Button button;
    private TextView lineOneText;
    private TextView lineTwoText;
    private ImageView topImage;
    private RelativeLayout rootLayout;

    public FailLoadViewNew(Context context) {
        // Only the attribute constructor inflates the layout, so a view built here leaves every
        // child field null.
        super(context);
    }

    public FailLoadViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.failloadviewnew, this, true);
        topImage = (ImageView)findViewById(R.id.iv_erro);
        rootLayout = (RelativeLayout)findViewById(R.id.rl_root);
        lineOneText = (TextView)findViewById(R.id.tv_erro_one);
        lineTwoText = (TextView)findViewById(R.id.tv_erro_two);
        button = (Button)findViewById(R.id.btn_erro);
    }

    /**
     * The listener goes on the root layout, so a tap anywhere on it counts as a reload.
     */
    public void  setOnReloadClickListner(OnClickListener onClickListener){
        rootLayout.setOnClickListener(onClickListener);
    }
    public void   setOnButtonClickListner(OnClickListener onClickListener){
        button.setOnClickListener(onClickListener);
    }

    public void setButtonVisible(boolean isVis){
        if(isVis){
            button.setVisibility(VISIBLE);
        }else{
            button.setVisibility(GONE);
        }
    }

    public void setLineOneText(String txt){
        lineOneText.setText(txt);
    }

    /**
     * color is a colour resource id. size is in dp, converted to pixels and applied as a pixel
     * size, so it does not follow the user's font scale; the second line works the same way.
     */
    public void setLineOneTextColorAndSize(int color,int size){
        lineOneText.setTextColor(getResources().getColor(color));
        lineOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(),size));
    }

    public void setLineOneTextVis(boolean isVis){
        if(isVis){
            lineOneText.setVisibility(VISIBLE);
        }else{
            lineOneText.setVisibility(GONE);
        }
    }

    public void setLineTwoText(String txt){
        lineTwoText.setText(txt);
    }

    public void setLineTwoTextColorAndSize(int color,int size){
        lineTwoText.setTextColor(getResources().getColor(color));
        lineTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(),size));
    }

    public void setLineTwoTextVis(boolean isVis){
        if(isVis){
            lineTwoText.setVisibility(VISIBLE);
        }else{
            lineTwoText.setVisibility(GONE);
        }
    }

    /**
     * Sets the image view's background, not its source drawable.
     */
    public void setTopImageResoure(int idRes){
        topImage.setBackgroundResource(idRes);
    }

    public void setVisible(boolean visible){
        if(visible){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }

}
