// Stand-in for a painter of the velocimeter view library, which no registry serves; written from its callers.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

/** The dial: the gauge's arc drawn as short dashes across the border width. */
public class DashedArcDrawable implements DialRenderer
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int border;
	private RectF bounds;

	public DashedArcDrawable(int color, int border, Context context)
	{
		this.border = border;
		float dash = PixelUtils.dpToPx(2, context);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border);
		paint.setPathEffect(new DashPathEffect(new float[] {dash, dash * 2}, 0));
	}

	@Override
	public void setSize(int height, int width)
	{
		bounds = GaugeArc.bounds(height, width, border);
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (bounds != null)
			canvas.drawArc(bounds, GaugeArc.START, GaugeArc.SWEEP, false, paint);
	}
}
