package belvira.imageprocessing.kernel;

import belvira.ArgumentNullException;

/**
 * Raw image data that a caller hands to {@link KernelFactory#createImage(KernelImage, boolean)}:
 * rows of 8-bit gray, 24-bit BGR or 32-bit BGRA pixels, top row first.
 */
public class KernelImage
{
	private final int _width;
	private final int _height;
	private final int _bitsPerPixel;
	private final int _bytesPerLine;
	private final byte[] _data;

	/**
	 * @param width Width in pixels.
	 * @param height Height in pixels.
	 * @param bitsPerPixel 8, 24 or 32.
	 * @param bytesPerLine Bytes from one row to the next.
	 * @param data The rows.
	 */
	public KernelImage(int width, int height, int bitsPerPixel, int bytesPerLine, byte[] data)
	{
		if (data == null)
			throw new ArgumentNullException("data");
		_width = width;
		_height = height;
		_bitsPerPixel = bitsPerPixel;
		_bytesPerLine = bytesPerLine;
		_data = data;
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}

	public int getBitsPerPixel()
	{
		return _bitsPerPixel;
	}

	public int getBytesPerLine()
	{
		return _bytesPerLine;
	}

	public byte[] getData()
	{
		return _data;
	}
}
