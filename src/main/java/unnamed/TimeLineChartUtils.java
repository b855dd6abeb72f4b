/*
 * Configures a LineChart to draw one smoothed, filled series whose x labels are hour:minute times.
 * setupChart styles the chart and its axes and scales the Y maximum to the data. It then installs
 * a selection listener and calls setChartData, which builds labels from times and entries from
 * values. The static xLabels is rewritten by setChartData and read by the listener, which posts
 * the selected point's label as a ListItem on the EventBus.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

//单折线图的工具类
public class TimeLineChartUtils {

    /**
     * Labels indexed by x position from the latest setChartData; the selection listener reads from
     * here.
     */
    static ArrayList<String> xLabels;

    /**
     * 创建折线图的数据集
     * @param values 折线图的数据
     * @param mChart 折线图组件
     * @return 数据集
     */
    private static LineDataSet createDataSet(ArrayList<Entry> values,
            LineChart mChart) {

        LineDataSet set1 = new LineDataSet(values, "");

        set1.setDrawCubic(true);// 设置曲线为圆滑的线
        set1.setCubicIntensity(0.2f);
        set1.setDrawCircles(false);// 设置不绘制圆点
        set1.setLineWidth(1.8f);// 设置线的宽度
        set1.setCircleColor(Color.WHITE);
        // Highlighting is turned off on this set, so the highlight colour set next has no visible
        // effect while it stays off.
        set1.setHighlightEnabled(false);
        set1.setHighLightColor(Color.rgb(244, 117, 117));

        set1.setColor(Color.parseColor("#345f66"));

        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        set1.setFillAlpha(100);
        set1.setValueTextColor(Color.parseColor("#1affffff"));

        set1.setFillColor(Color.parseColor("#345f66"));

        return set1;
    }

    /**
     * values and times each need at least count entries; entry i of times labels entry i of
     * values.
     */
    private static void setChartData(int count, List<Integer> values,
            List<Integer> times, LineChart mChart) {

        xLabels = new ArrayList<String>();
        for (int i = 0; i < count; i++) {

            // 取时间中的"时:分"作为X轴刻度
            String time = TimeUtils
                    .formatTime((int) (times.get(i))).split(" ")[1].split(":")[0]
                    + ":"
                    + TimeUtils.formatTime((int) (times.get(i))).split(" ")[1]
                            .split(":")[1];
            // The formatted time must contain a space followed by colon-separated fields; for
            // example, text ending in " 08:30:15" yields the label "08:30".
            xLabels.add(time);

        }
        ArrayList<Entry> data_01 = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = (float) (values.get(i));
            data_01.add(new Entry(val, i));
        }

        List<LineDataSet> sets;
        // The redraw path builds an unstyled LineDataSet rather than calling createDataSet, so it
        // draws with the library's default styling.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet_01 = new LineDataSet(data_01, "周运动目标折线图");
            sets = new ArrayList<LineDataSet>();
            sets.add(lineDataSet_01);
            LineData data = new LineData(xLabels, lineDataSet_01);
            mChart.setData(data);
            mChart.notifyDataSetChanged();
        } else {
            // First-time path: the set is styled through createDataSet.
            LineDataSet set1 = createDataSet(data_01, mChart);
            sets = new ArrayList<LineDataSet>();
            sets.add(set1);
            LineData data = new LineData(xLabels, sets);
            data.setValueTextSize(9f);
            mChart.setData(data);
            mChart.setData(data);
            // Minimum and maximum are both 5, so five time points show at once and the rest are
            // reached by dragging.
            mChart.setVisibleXRange(5.0f, 5.0f); // 可视范围

        }
    }

    /**
     * 初始化数据
     * @param mChart LineChart组件
     * @param context
     * @param values 折线图的数据
     * @param times  X坐标显示的刻度
     */
    public static void setupChart(LineChart mChart, Context context,
            List<Integer> values, List<Integer> times) {

        mChart.offsetTopAndBottom(20);

        mChart.setDescription("");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleYEnabled(false);
        mChart.setScaleXEnabled(true);
        mChart.setPinchZoom(false);// 两手指的操作，是否X轴Y轴同时进行缩放

        mChart.setDrawGridBackground(false);// 是否显示背景网格

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex,
                    Highlight highlight) {
                int value = e.getXIndex();
                EventBus.getDefault().post(new ListItem(xLabels.get(value), 43, 43));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        XAxis xAxis = mChart.getXAxis(); // X轴
        xAxis.setDrawLabels(true);// 是否显示X坐标的叠加数量
        xAxis.setDrawGridLines(false);// 是否显示X坐标的中间叠加数量的线
        xAxis.setAvoidFirstLastClipping(true);// 坐标是否出现截断的情况
        xAxis.setSpaceBetweenLabels(2);// 设置X坐标叠加数量的间断关系
        xAxis.setDrawAxisLine(false);// 是否绘制X轴实线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 将X轴坐标绘制到哪个位置
        xAxis.setTextSize(11f);// 设置X轴中叠加数量的文字大小
        xAxis.setTextColor(Color.parseColor("#80ffffff"));// 设置X轴叠加数量的文字颜色
        xAxis.setGridColor(Color.parseColor("#15ffffff"));// 设置X轴横线的颜色
        xAxis.setAxisLineColor(Color.parseColor("#15ffffff"));// 设置X轴实线的颜色
        xAxis.setAxisLineWidth(0f);
        xAxis.setGridLineWidth(1f);

        YAxis leftAxis = mChart.getAxisLeft(); // Y轴
        leftAxis.setDrawLabels(false);// Y轴数值不显示
        leftAxis.setDrawGridLines(true);// 绘制Y轴上面的叠加数量横线
        leftAxis.setDrawAxisLine(true);// 是否绘制实线

        // The Y maximum is 1.3 times the largest value, which leaves 30% headroom; for example, a
        // peak of 200 gives 260. Empty values make Collections.max throw.
        leftAxis.setAxisMaxValue(1.3f * MathUtils.max(values));

        leftAxis.setAxisMinValue(-0f);

        leftAxis.setTextColor(Color.parseColor("#80ffffff"));// 设置Y轴叠加数量
        leftAxis.setGridColor(Color.parseColor("#15ffffff"));// 设置横线的颜色
        leftAxis.setAxisLineColor(Color.parseColor("#15ffffff"));// 设置Y轴实线的颜色
        leftAxis.setAxisLineWidth(0f);
        leftAxis.setGridLineWidth(1f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // count is values.size(), so times must have at least as many entries as values.
        setChartData(values.size(), values, times, mChart);

        mChart.getLegend().setEnabled(false);

        // Both axes animate in over 2000 ms after the data is set.
        mChart.animateXY(2000, 2000);

        // invalidate requests a redraw with the new configuration.
        mChart.invalidate();
    }

}
