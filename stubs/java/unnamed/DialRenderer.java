// Stand-in for a painter of the velocimeter view library, which no registry serves; written from its callers.
package unnamed;

import android.graphics.Canvas;

/** Paints the still dial of a gauge; sizes are given height first. */
public interface DialRenderer
{
	void setSize(int height, int width);

	void draw(Canvas canvas);
}
