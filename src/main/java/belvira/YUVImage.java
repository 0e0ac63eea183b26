package belvira;

import java.nio.ByteBuffer;

/**
 * A camera image in a YUV format, made by a caller from its planes. Planes are direct (each a
 * {@link ByteBuffer}) or indirect (each a byte array).
 */
public class YUVImage
{
	/**
	 * The YUV layouts, with Android's ImageFormat values.
	 */
	public enum Format
	{
		/** Three planes, Y then U then V, chroma halved in both directions. */
		YUV_420_888(0x23),
		/** One plane: Y rows, then interleaved V and U rows at half resolution. */
		NV21(0x11);

		private final int _value;

		private Format(int value)
		{
			_value = value;
		}

		public int getValue()
		{
			return _value;
		}
	}

	/**
	 * One plane of samples.
	 */
	public static class Plane
	{
		private final ByteBuffer _byteBuffer;
		private final byte[] _data;
		private final int _bytesPerLine;
		private final int _pixelStride;

		/**
		 * A direct plane.
		 */
		public Plane(ByteBuffer byteBuffer, int bytesPerLine, int pixelStride)
		{
			_byteBuffer = byteBuffer;
			_data = null;
			_bytesPerLine = bytesPerLine;
			_pixelStride = pixelStride;
		}

		/**
		 * An indirect plane.
		 */
		public Plane(byte[] data, int bytesPerLine, int pixelStride)
		{
			_byteBuffer = null;
			_data = data;
			_bytesPerLine = bytesPerLine;
			_pixelStride = pixelStride;
		}

		public ByteBuffer getByteBuffer()
		{
			return _byteBuffer;
		}

		public byte[] getData()
		{
			return _data;
		}

		public int getBytesPerLine()
		{
			return _bytesPerLine;
		}

		public int getPixelStride()
		{
			return _pixelStride;
		}
	}

	private final Format _format;
	private final int _width;
	private final int _height;
	private final Plane[] _planes;

	/**
	 * Creates an image from its planes; it is direct when its first plane is.
	 */
	public YUVImage(Format format, int width, int height, Plane[] planes)
	{
		if (format == null)
			throw new ArgumentNullException("format");
		if (planes == null)
			throw new ArgumentNullException("planes");
		_format = format;
		_width = width;
		_height = height;
		_planes = planes;
	}

	public Format getFormat()
	{
		return _format;
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}

	public Plane[] getPlanes()
	{
		return _planes;
	}

	/**
	 * True when the planes are byte buffers.
	 */
	public boolean isDirect()
	{
		return _planes.length > 0 && _planes[0].getByteBuffer() != null;
	}
}
