// Stand-in for a painter of the velocimeter view library, which no registry serves; written from its callers.
package unnamed;

import android.graphics.Canvas;

/** Paints how far a gauge has gone; sizes are given height first. */
public interface ProgressRenderer
{
	void setSize(int height, int width);

	void setProgress(float progress);

	void draw(Canvas canvas);
}
