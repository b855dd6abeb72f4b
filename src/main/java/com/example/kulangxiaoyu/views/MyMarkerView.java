package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

/**
 * 图表标记框 custom MarkerView that shows the value of the selected entry.
 *
 **/
public class MyMarkerView extends MarkerView
{

    
    /**
     * Filled in the constructor from the inflated layout, which must contain a TextView with id
     * tvContent.
     */
    private TextView contentView;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MyMarkerView(Context context, int layoutResource)
    {
        super(context, layoutResource);
        // this markerview only displays a text view
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * Offsets for the MarkerView.
     */
    @Override
    public int getXOffset()
    {
        // centers the marker horizontally by shifting it left by half its width
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset()
    {
        // places the marker above the point by shifting it up by its height
        return -getHeight();
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex)
    {
        // Candle entries hold several prices and only the high is shown. Any other entry shows its
        // single value. Both are formatted with zero decimals.
        if (e instanceof CandleEntry)
        {

            CandleEntry ce = (CandleEntry) e;

            // The empty-string prefix turns the formatted result into text for setText.
            contentView.setText(""
                    + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            contentView.setText("" + Utils.formatNumber(e.getVal(), 0, true));
        }
    }
}
