package belvira.demos;

import android.content.Context;

/**
 * Helpers shared by the demos.
 */
public class Utils
{
	/**
	 * Converts density-independent pixels to device pixels: 4 dp is 8 pixels at 320 dpi.
	 */
	public static float convertDpToPixel(float dp, Context context)
	{
		return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
	}
}
