// Part of the stand-in for the velocimeter view library's painters, which no registry serves.
package unnamed;

import android.graphics.RectF;

/** The arc that dial and progress share: it opens downwards, from 135 degrees over 270. */
class GaugeArc
{
	static final float START = 135f;
	static final float SWEEP = 270f;

	/** The square of the arc, inset by half the stroke so the stroke stays inside the view. */
	static RectF bounds(int height, int width, float stroke)
	{
		float side = Math.min(height, width);
		float inset = stroke / 2f;
		float left = (width - side) / 2f;
		float top = (height - side) / 2f;
		return new RectF(left + inset, top + inset, left + side - inset, top + side - inset);
	}
}
