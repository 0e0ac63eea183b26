package belvira;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's native kernel library (bitmap handles). A handle is a key into this
 * class's own table of {@link Bitmap} objects; 0 means none. Pixels are kept as 0xAARRGGBB ints,
 * whatever the bits per pixel.
 */
public final class ltkrn_2
{
	/**
	 * What a bitmap handle holds.
	 */
	public static final class Bitmap
	{
		public int width;
		public int height;
		public int bitsPerPixel;
		public int resolution;
		public boolean allocated;
		public int[] pixels;

		/**
		 * Makes this an allocated bitmap of the given size with black pixels.
		 */
		public void allocate(int w, int h, int bpp, int res)
		{
			width = w;
			height = h;
			bitsPerPixel = bpp;
			resolution = res;
			pixels = new int[w * h];
			java.util.Arrays.fill(pixels, 0xFF000000);
			allocated = true;
		}
	}

	private static final Map<Long, Bitmap> _bitmaps = new HashMap<Long, Bitmap>();
	private static long _nextHandle = 1;

	private ltkrn_2()
	{
	}

	/**
	 * Returns the bitmap of a handle, or null for 0 or a freed handle.
	 */
	public static synchronized Bitmap getBitmap(long handle)
	{
		return _bitmaps.get(handle);
	}

	/**
	 * Returns the allocated bitmap of a handle, or null.
	 */
	public static Bitmap getAllocatedBitmap(long handle)
	{
		Bitmap bitmap = getBitmap(handle);
		return bitmap != null && bitmap.allocated ? bitmap : null;
	}

	public static synchronized long AllocBitmapHandle()
	{
		long handle = _nextHandle++;
		_bitmaps.put(handle, new Bitmap());
		return handle;
	}

	/**
	 * Frees the handle structure; the pixels that it pointed to stay with any copy of it.
	 */
	public static synchronized void FreeBitmapHandle(long handle)
	{
		_bitmaps.remove(handle);
	}

	/**
	 * Frees the bitmap data of a handle.
	 */
	public static void FreeBitmap(long handle)
	{
		Bitmap bitmap = getBitmap(handle);
		if (bitmap != null)
		{
			bitmap.pixels = null;
			bitmap.allocated = false;
		}
	}

	public static int BITMAPHANDLE_getSizeOf()
	{
		return 48;
	}

	public static boolean BITMAPHANDLE_getFlagsAllocated(long handle)
	{
		return getAllocatedBitmap(handle) != null;
	}

	public static int BITMAPHANDLE_getWidth(long handle)
	{
		Bitmap bitmap = getBitmap(handle);
		return bitmap != null ? bitmap.width : 0;
	}

	public static int BITMAPHANDLE_getHeight(long handle)
	{
		Bitmap bitmap = getBitmap(handle);
		return bitmap != null ? bitmap.height : 0;
	}

	public static int BITMAPHANDLE_getBitsPerPixel(long handle)
	{
		Bitmap bitmap = getBitmap(handle);
		return bitmap != null ? bitmap.bitsPerPixel : 0;
	}

	/**
	 * Copies the fields of one handle's structure into another's, as a C struct copy does: both
	 * then point to the same pixels.
	 */
	public static void memcpy(long destination, long source, int size)
	{
		Bitmap dst = getBitmap(destination);
		Bitmap src = getBitmap(source);
		if (dst == null || src == null)
			return;
		dst.width = src.width;
		dst.height = src.height;
		dst.bitsPerPixel = src.bitsPerPixel;
		dst.resolution = src.resolution;
		dst.allocated = src.allocated;
		dst.pixels = src.pixels;
	}

	public static int CreateBitmap(long handle, int size, int width, int height, int bitsPerPixel, int resolution)
	{
		Bitmap bitmap = getBitmap(handle);
		if (bitmap == null || width <= 0 || height <= 0)
			return L_ERROR.ERROR_INV_PARAMETER.getValue();
		if (bitsPerPixel != 1 && bitsPerPixel != 8 && bitsPerPixel != 24 && bitsPerPixel != 32)
			return L_ERROR.ERROR_FEATURE_NOT_SUPPORTED.getValue();
		bitmap.allocate(width, height, bitsPerPixel, resolution);
		return L_ERROR.SUCCESS.getValue();
	}

	/**
	 * Copies a bitmap, pixels included, into another handle.
	 */
	public static int CopyBitmap(long destination, long source, int size)
	{
		Bitmap src = getAllocatedBitmap(source);
		if (src == null)
			return L_ERROR.ERROR_INV_PARAMETER.getValue();
		return CopyBitmapRect(destination, source, size, 0, 0, src.width, src.height);
	}

	public static void FillBitmap(long handle, int argb)
	{
		Bitmap bitmap = getAllocatedBitmap(handle);
		if (bitmap != null)
			java.util.Arrays.fill(bitmap.pixels, argb);
	}

	public static int GetBitmapPixels(long handle, int[] pixels)
	{
		Bitmap bitmap = getAllocatedBitmap(handle);
		if (bitmap == null || pixels.length < bitmap.pixels.length)
			return L_ERROR.ERROR_INV_PARAMETER.getValue();
		System.arraycopy(bitmap.pixels, 0, pixels, 0, bitmap.pixels.length);
		return L_ERROR.SUCCESS.getValue();
	}

	public static int SetBitmapPixels(long handle, int[] pixels)
	{
		Bitmap bitmap = getAllocatedBitmap(handle);
		if (bitmap == null || pixels.length < bitmap.pixels.length)
			return L_ERROR.ERROR_INV_PARAMETER.getValue();
		System.arraycopy(pixels, 0, bitmap.pixels, 0, bitmap.pixels.length);
		return L_ERROR.SUCCESS.getValue();
	}

	/**
	 * Copies the rectangle at (col, row) of width by height pixels of a bitmap into another
	 * handle; the rectangle must lie inside the source.
	 */
	public static int CopyBitmapRect(long destination, long source, int size, int col, int row, int width, int height)
	{
		Bitmap src = getAllocatedBitmap(source);
		Bitmap dst = getBitmap(destination);
		if (src == null || dst == null || col < 0 || row < 0 || width <= 0 || height <= 0
				|| col + width > src.width || row + height > src.height)
			return L_ERROR.ERROR_INV_PARAMETER.getValue();
		int[] pixels = src.pixels;
		dst.allocate(width, height, src.bitsPerPixel, src.resolution);
		for (int y = 0; y < height; y++)
			System.arraycopy(pixels, (row + y) * src.width + col, dst.pixels, y * width, width);
		return L_ERROR.SUCCESS.getValue();
	}
}
