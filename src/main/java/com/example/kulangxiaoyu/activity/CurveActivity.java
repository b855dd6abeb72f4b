/*
 * Shows a trail as a line chart. onCreate reads the three extras and fills the title and file
 * name, blank when absent. It then hands the numbers that parseValues pulls from the trail text to
 * the TrailView in the layout. TrailView keeps the list, redraws, and in onDraw scales every value
 * to its own width and height.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 挥速轨迹曲线：TrainingPageAdapter 传来轨迹文件的内容 "trail2show"、文件名中的名字 "filename"
 * 和训练类型 "type"，把轨迹中的数值依次画成一条曲线。
 */
public class CurveActivity extends Activity {

    /**
     * Matches an optional minus sign, digits and an optional fraction: "12,-3.5;7" yields 12, -3.5
     * and 7, while an exponent such as "1e5" yields 1 and 5.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curve);
        String type = getIntent().getStringExtra("type");
        String filename = getIntent().getStringExtra("filename");
        String trail = getIntent().getStringExtra("trail2show");

        ((ImageButton) findViewById(R.id.ib_backarrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_head)).setText(type == null ? "" : type);
        ((TextView) findViewById(R.id.tv_filename)).setText(filename == null ? "" : filename);
        ((TrailView) findViewById(R.id.curve)).setValues(parseValues(trail));
    }

    /**
     * 轨迹内容中的数值，按出现的顺序；没有内容时为空。
     */
    static List<Float> parseValues(String trail) {
        List<Float> values = new ArrayList<Float>();
        if (trail != null) {
            Matcher matcher = NUMBER.matcher(trail);
            while (matcher.find()) {
                values.add(Float.parseFloat(matcher.group()));
            }
        }
        return values;
    }

    /**
     * 折线：横向等分，纵向按最小值到最大值铺满。
     */
    public static class TrailView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<Float> values = new ArrayList<Float>();

        public TrailView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.parseColor("#eb8533"));
        }

        public void setValues(List<Float> values) {
            this.values = values;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A line needs two points; this check also keeps values.size() - 1 in the step below
            // from being zero.
            if (values.size() < 2) {
                return;
            }
            float min = values.get(0), max = values.get(0);
            for (float v : values) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            // When all values are equal the range is taken as 1, so nothing divides by zero and
            // the line lies along the bottom edge.
            float range = max == min ? 1 : max - min;
            float stepX = (float) getWidth() / (values.size() - 1);
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                float x = i * stepX;
                // Y is flipped so the minimum sits at the bottom: for values 2, 4, 6 in a 300 by
                // 100 view, stepX is 150 and the points are (0,100), (150,50) and (300,0).
                float y = getHeight() - (values.get(i) - min) / range * getHeight();
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
