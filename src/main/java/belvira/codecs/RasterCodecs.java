package belvira.codecs;

import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;

/**
 * Loads image files (PNG, JPEG, GIF, BMP, WebP) into {@link RasterImage}s through Android's
 * {@link BitmapFactory}.
 */
public class RasterCodecs
{
	private final CodecsOptions _options = new CodecsOptions();
	private boolean _isDisposed;

	/**
	 * Creates codecs with default options.
	 */
	public RasterCodecs()
	{
	}

	/**
	 * Returns the options that loading uses.
	 */
	public CodecsOptions getOptions()
	{
		return _options;
	}

	/**
	 * Loads an image file as a 24-bit image.
	 * 
	 * @param fileName The file's path.
	 */
	public RasterImage load(String fileName)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		checkDisposed();
		return toImage(BitmapFactory.decodeFile(fileName, decodeOptions()), fileName);
	}

	/**
	 * Loads an image from a stream as a 24-bit image. The stream is read, not closed.
	 * 
	 * @param stream The image file's bytes.
	 */
	public RasterImage load(InputStream stream)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");
		checkDisposed();
		return toImage(BitmapFactory.decodeStream(stream, null, decodeOptions()), "stream");
	}

	/**
	 * Releases the codecs; loading afterwards throws.
	 */
	public void dispose()
	{
		_isDisposed = true;
	}

	private void checkDisposed()
	{
		if (_isDisposed)
			throw new InvalidOperationException("The codecs are disposed");
	}

	private static BitmapFactory.Options decodeOptions()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;
		return options;
	}

	/**
	 * Copies a decoded bitmap into a new 24-bit image; transparent pixels are laid on white.
	 */
	private RasterImage toImage(Bitmap bitmap, String source)
	{
		if (bitmap == null)
			throw new RasterException(RasterExceptionCode.INVALID_PARAMETER, "Cannot decode an image from " + source, null);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int resolution = bitmap.getDensity() > 0 ? bitmap.getDensity() : 0;
		if (resolution == 0 && _options.getLoad().getAutoFixImageResolution())
			resolution = 96;
		bitmap.recycle();

		for (int i = 0; i < pixels.length; i++)
		{
			int argb = pixels[i];
			int alpha = argb >>> 24;
			if (alpha == 255)
				continue;
			int r = (((argb >> 16) & 0xFF) * alpha + 255 * (255 - alpha)) / 255;
			int g = (((argb >> 8) & 0xFF) * alpha + 255 * (255 - alpha)) / 255;
			int b = ((argb & 0xFF) * alpha + 255 * (255 - alpha)) / 255;
			pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}

		RasterImage image = RasterImage.create(width, height, 24, resolution, null);
		image.setPixels(pixels);
		return image;
	}
}
