/*
 * Configures a CombinedChart to draw two weekly line series against seven localized weekday
 * labels. setupCombinedChart first loads those labels into static state. It then styles the
 * description, legend and x axis, builds the data through buildLineData, and styles both y axes
 * with styleAxis. The static fields are shared by every call and replaced on each call.
 * buildLineData reads weekLabels, so it must run after loadWeekLabels. The series values are fixed
 * in code, not taken from any input.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartSetup
{
	/**
	 * Holds the seven weekday labels used as the x values of the CombinedData. It is null until
	 * loadWeekLabels runs.
	 */
	private static String[] weekLabels;
    /**
     * Rebuilt on each buildLineData call with the seven values plotted as set2.
     */
    private static List<Integer> speedValues;
    /**
     * Rebuilt on each buildLineData call with the seven values plotted as set1.
     */
    private static List<Integer> calorieValues;

	public static void loadWeekLabels(Context context)
	{
		weekLabels = new String[] { ResourceUtils.getString2(context, R.string.myCalendar_text1),
				ResourceUtils.getString2(context, R.string.myCalendar_text2),
				ResourceUtils.getString2(context, R.string.myCalendar_text3),
				ResourceUtils.getString2(context, R.string.myCalendar_text4),
				ResourceUtils.getString2(context, R.string.myCalendar_text5),
				ResourceUtils.getString2(context, R.string.myCalendar_text6),
				ResourceUtils.getString2(context, R.string.myCalendar_text7)
		};

	}

    /**
     * max200 picks the scale. false gives 0–100 with 6 labels and grid lines; true gives 0–200
     * with 5 labels and no grid. Axis line colour 0, which is fully transparent ARGB, and width 0
     * hide the axis line itself.
     */
    private static void styleAxis(Context context, YAxis axis, Boolean max200)
    {
        axis.setEnabled(true);
        axis.setTextColor(context.getResources().getColor(R.color.white_eight));
        axis.setAxisLineColor(0);

        if(max200 == false)
        {
            axis.setAxisMaxValue(100f);
            axis.setLabelCount(6);
            axis.setDrawGridLines(true);
        } else
        {
            axis.setAxisMaxValue(200f);
            axis.setLabelCount(5);
            axis.setDrawGridLines(false);
        }

        axis.setAxisMinValue(0f);
        axis.resetAxisMinValue();
        axis.setStartAtZero(true);

        axis.setAxisLineWidth(0f);
        // Labels show the value cast to int, which truncates, so 37.8 prints as "37".
        axis.setValueFormatter(new ValueFormatter()
        {
            @Override
            public String getFormattedValue(float value)
            {
                return "" + (int) value;
            }
        });

        axis.setXOffset(3);
    }

    public static void setupCombinedChart(CombinedChart mChart, Context context)
    {
        loadWeekLabels(context);

        mChart.setDescription(ResourceUtils.getString2(context, R.string.combinedchart));
        mChart.setDescriptionColor(context.getResources().getColor(R.color.white_eight));
        mChart.setDescriptionTextSize(DensityUtils.scaleTextSize(context, 13f));
        // Uses the chart's width and height as they are at call time.
        mChart.setDescriptionPosition(mChart.getWidth() / 2, mChart.getHeight());

        mChart.setNoDataTextDescription(ResourceUtils.getString2(context, R.string.huipai_nodates));
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(0);
        mChart.animateX(1500);

        Legend l = mChart.getLegend();
        // The legend is disabled, so the settings below only take effect if it is turned back on.
        l.setEnabled(false);
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(10f);
        l.setTextColor(Color.WHITE);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setFormSize(20f);
        l.setXEntrySpace(30f);
        l.setYEntrySpace(20f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setTextSize(12f);
        // Colour 0 is fully transparent, so x-axis labels are hidden while the axis line is still
        // drawn.
        xAxis.setTextColor(0);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		// The x labels come from weekLabels, which is why loadWeekLabels runs at the top of this
		// method.
		CombinedData data = new CombinedData(weekLabels);
        data.setValueTextColor(0);
        data.setData(buildLineData(context));
        mChart.setData(data);

        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();

        // Both series are bound to the right axis and its 0–200 range. The left axis gets the
        // 0–100 style with grid lines.
        styleAxis(context, rightAxis, true);
        styleAxis(context, leftAxis, false);

        mChart.animateXY(1000, 1000, Easing.EasingOption.Linear, Easing.EasingOption.Linear);
    }

    private static LineData buildLineData(Context context)
    {
    	if (MyApplication.getInstance().isChinaLocale){
    	}
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        // Fills xVals with "0" to "6", one entry per weekday label.
        for(int i = 0; i < weekLabels.length; i++)
            xVals.add("" + i);

        if(values1.size() != 0)
        {
            values1.clear();
        }

        // Calorie values are 20 for every day except index 3, which is 40.
        calorieValues = new ArrayList<Integer>();
        for(int i = 0; i < 7; i++)
        {
            if(i == 3)
            {
                calorieValues.add(40);
            } else
            {
                calorieValues.add(20);
            }
        }

        for(int i = 0; i < calorieValues.size(); i++)
        {
            // Entry takes the value first and the x index second, so day i plots at x = i.
            values1.add(new Entry(calorieValues.get(i), i));
        }

        LineDataSet set1 = new LineDataSet(values1, context.getResources().getString(R.string.calorie_deplete_title));
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setColor(Color.rgb(255, 96, 0));
        set1.setCircleSize(1.75f);
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleSize(0f);
        // Fill is enabled, but alpha 0 makes it invisible. Only the cubic line shows, with no
        // circles or value labels.
        set1.setFillAlpha(0);
        set1.setFillColor(Color.rgb(255, 96, 0));
        set1.setHighlightEnabled(true);
        set1.setHighLightColor(Color.WHITE);
        set1.setDrawCircleHole(true);
        set1.setDrawFilled(true);
        set1.setDrawCircles(false);
        set1.setDrawCubic(true);
        set1.setDrawValues(false);

        ArrayList<Entry> values2 = new ArrayList<>();

        if(values2.size() != 0)
        {
            values2.clear();
        }

        // Speed values are 60 for every day except index 4, which is 30.
        speedValues = new ArrayList<Integer>();
        for(int i = 0; i < 7; i++)
        {
            if(i == 4)
            {
                speedValues.add(30);
            } else
            {
                speedValues.add(60);
            }
        }

        for(int i = 0; i < speedValues.size(); i++)
        {
            values2.add(new Entry(speedValues.get(i), i));
        }

        LineDataSet set2 = new LineDataSet(values2, context.getResources().getString(R.string.play_num_frag_sport_new));
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set2.setColor(context.getResources().getColor(R.color.chart_speed));
        set2.setCircleSize(1.75f);
        set2.setCircleColor(Color.WHITE);
        set2.setLineWidth(2f);
        set2.setCircleSize(0f);
        set2.setFillAlpha(0);
        set2.setFillColor(Color.rgb(5, 150, 190));
        set2.setHighlightEnabled(true);
        set2.setHighLightColor(Color.WHITE);
        set2.setDrawCircleHole(true);
        set2.setDrawFilled(true);
        set2.setDrawCircles(false);
        set2.setDrawCubic(true);
        set2.setDrawValues(false);

        ArrayList<LineDataSet> sets = new ArrayList<>();
        sets.add(set2);
        sets.add(set1);

        LineData d = new LineData(xVals, sets);
        d.setValueTextColor(0);
        d.setValueTextSize(9f);

        return d;
    }
}
