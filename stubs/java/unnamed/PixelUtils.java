// Stand-in for a helper of the velocimeter view library, which no registry serves; written from its callers.
package unnamed;

import android.content.Context;

public class PixelUtils
{
	public static int dpToPx(int dp, Context context)
	{
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
