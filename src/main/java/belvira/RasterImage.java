package belvira;

/**
 * An image held in a native bitmap handle. The pixels live in the native library; this class
 * keeps the handle and frees it on {@link #dispose()}.
 */
public class RasterImage
{
	private long _bitmapHandle;
	private int _page = 1;
	private boolean _isDisposed;

	private RasterImage(long bitmapHandle)
	{
		_bitmapHandle = bitmapHandle;
	}

	/**
	 * Creates a new image filled with a background color.
	 * 
	 * @param width Width in pixels.
	 * @param height Height in pixels.
	 * @param bitsPerPixel Bits per pixel (1, 8, 24 or 32).
	 * @param resolution Horizontal and vertical resolution in dots per inch.
	 * @param backgroundColor The color of every pixel, or null to leave them black.
	 */
	public static RasterImage create(int width, int height, int bitsPerPixel, int resolution, RasterColor backgroundColor)
	{
		long bitmapHandle = ltkrn_2.AllocBitmapHandle();
		if (bitmapHandle == 0)
			RasterException.checkErrorCode(L_ERROR.ERROR_NO_MEMORY.getValue());

		int code = ltkrn_2.CreateBitmap(bitmapHandle, ltkrn_2.BITMAPHANDLE_getSizeOf(), width, height, bitsPerPixel, resolution);
		if (code != L_ERROR.SUCCESS.getValue())
		{
			ltkrn_2.FreeBitmapHandle(bitmapHandle);
			RasterException.checkErrorCode(code);
		}

		if (backgroundColor != null)
			ltkrn_2.FillBitmap(bitmapHandle, backgroundColor.toArgb());

		return new RasterImage(bitmapHandle);
	}

	/**
	 * Creates an image that takes over the bitmap data of a handle. The image keeps a handle of
	 * its own, so the caller still frees the handle structure it passed.
	 * 
	 * @param bitmapHandle A handle with allocated bitmap data.
	 */
	public static RasterImage createFromBitmapHandle(long bitmapHandle)
	{
		if (bitmapHandle == 0 || !ltkrn_2.BITMAPHANDLE_getFlagsAllocated(bitmapHandle))
			throw new RasterException(RasterExceptionCode.INVALID_PARAMETER);

		long ownHandle = ltkrn_2.AllocBitmapHandle();
		if (ownHandle == 0)
			RasterException.checkErrorCode(L_ERROR.ERROR_NO_MEMORY.getValue());

		ltkrn_2.memcpy(ownHandle, bitmapHandle, ltkrn_2.BITMAPHANDLE_getSizeOf());
		return new RasterImage(ownHandle);
	}

	/**
	 * Returns the handle of the current page's bitmap.
	 */
	public long getCurrentBitmapHandle()
	{
		return _bitmapHandle;
	}

	/**
	 * Makes the given handle the bitmap of the given page, which becomes the current page.
	 */
	public void updateBitmapHandle(long bitmapHandle, int page)
	{
		_bitmapHandle = bitmapHandle;
		_page = page;
	}

	/**
	 * Returns the current page number (1-based).
	 */
	public int getPage()
	{
		return _page;
	}

	public int getWidth()
	{
		return ltkrn_2.BITMAPHANDLE_getWidth(_bitmapHandle);
	}

	public int getHeight()
	{
		return ltkrn_2.BITMAPHANDLE_getHeight(_bitmapHandle);
	}

	public int getBitsPerPixel()
	{
		return ltkrn_2.BITMAPHANDLE_getBitsPerPixel(_bitmapHandle);
	}

	/**
	 * Returns a copy of the pixels as 0xAARRGGBB values, row by row from the top.
	 */
	public int[] getPixels()
	{
		int[] pixels = new int[getWidth() * getHeight()];
		RasterException.checkErrorCode(ltkrn_2.GetBitmapPixels(_bitmapHandle, pixels));
		return pixels;
	}

	/**
	 * Replaces the pixels with 0xAARRGGBB values, row by row from the top.
	 */
	public void setPixels(int[] pixels)
	{
		if (pixels == null)
			throw new ArgumentNullException("pixels");
		RasterException.checkErrorCode(ltkrn_2.SetBitmapPixels(_bitmapHandle, pixels));
	}

	/**
	 * Returns a new image with a copy of this image's pixels.
	 */
	@Override
	public RasterImage clone()
	{
		long bitmapHandle = ltkrn_2.AllocBitmapHandle();
		if (bitmapHandle == 0)
			RasterException.checkErrorCode(L_ERROR.ERROR_NO_MEMORY.getValue());

		int code = ltkrn_2.CopyBitmap(bitmapHandle, _bitmapHandle, ltkrn_2.BITMAPHANDLE_getSizeOf());
		if (code != L_ERROR.SUCCESS.getValue())
		{
			ltkrn_2.FreeBitmapHandle(bitmapHandle);
			RasterException.checkErrorCode(code);
		}

		RasterImage image = new RasterImage(bitmapHandle);
		image._page = _page;
		return image;
	}

	/**
	 * Frees the bitmap data and the handle. A second call does nothing.
	 */
	public void dispose()
	{
		if (_isDisposed)
			return;

		_isDisposed = true;
		ltkrn_2.FreeBitmap(_bitmapHandle);
		ltkrn_2.FreeBitmapHandle(_bitmapHandle);
		_bitmapHandle = 0;
	}

	public boolean isDisposed()
	{
		return _isDisposed;
	}
}
