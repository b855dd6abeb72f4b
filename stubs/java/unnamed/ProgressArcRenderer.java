// Stand-in for a painter of the velocimeter view library, which no registry serves; written from its callers.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** The progress: a solid arc over the dial, its sweep the share of max that progress reaches. */
public class ProgressArcRenderer implements ProgressRenderer
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float max;
	private final int border;
	private float progress;
	private RectF bounds;

	public ProgressArcRenderer(int color, float max, int border, Context context)
	{
		this.max = max;
		this.border = border;
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border);
	}

	@Override
	public void setSize(int height, int width)
	{
		bounds = GaugeArc.bounds(height, width, border);
	}

	@Override
	public void setProgress(float progress)
	{
		this.progress = progress;
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (bounds == null || max <= 0)
			return;
		float share = Math.max(0f, Math.min(1f, progress / max));
		canvas.drawArc(bounds, GaugeArc.START, GaugeArc.SWEEP * share, false, paint);
	}
}
