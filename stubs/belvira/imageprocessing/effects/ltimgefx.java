package belvira.imageprocessing.effects;

import belvira.L_ERROR;
import belvira.ltkrn_2;
import belvira.ltkrn_2.Bitmap;

/**
 * Stand-in for the SDK's native image-effects library (the combine effect). It works in Java on
 * the pixels of the {@link ltkrn_2} bitmap handles it is given.
 */
public final class ltimgefx
{
	private ltimgefx()
	{
	}

	/**
	 * Combines the source, from (srcX, srcY), into the destination rectangle at (x, y) of width
	 * by height, cut to both bitmaps. Only {@link CombineCommandFlags#SOURCE_COPY} is supported:
	 * the source pixels replace the destination's.
	 */
	public static int CombineBitmap(long destination, int x, int y, int width, int height, long source, int srcX, int srcY, int flags)
	{
		Bitmap dst = ltkrn_2.getAllocatedBitmap(destination);
		Bitmap src = ltkrn_2.getAllocatedBitmap(source);
		if (dst == null || src == null || width < 0 || height < 0 || srcX < 0 || srcY < 0)
			return L_ERROR.ERROR_INV_PARAMETER.getValue();
		if (flags != CombineCommandFlags.SOURCE_COPY.getValue())
			return L_ERROR.ERROR_FEATURE_NOT_SUPPORTED.getValue();
		for (int row = Math.max(0, -y); row < height && y + row < dst.height && srcY + row < src.height; row++)
			for (int col = Math.max(0, -x); col < width && x + col < dst.width && srcX + col < src.width; col++)
				dst.pixels[(y + row) * dst.width + x + col] = src.pixels[(srcY + row) * src.width + srcX + col];
		return L_ERROR.SUCCESS.getValue();
	}
}
