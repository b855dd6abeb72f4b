/*
 * Formats a number with at most one decimal digit and drops a trailing zero: 2.0 becomes "2" and
 * 2.34 becomes "2.3".
 */
package unnamed;

import java.text.DecimalFormat;

public class NumberFormatter
{
    public static String formatDecimal(double aDecimal)
	{
		DecimalFormat decimalFormat =  new DecimalFormat("0.#");
		return decimalFormat.format(aDecimal);
	}
}
