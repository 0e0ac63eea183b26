package belvira;

/**
 * An RGB color.
 */
public class RasterColor
{
	private int _r;
	private int _g;
	private int _b;

	/**
	 * Creates a color from its red, green and blue parts (0 to 255).
	 */
	public RasterColor(int r, int g, int b)
	{
		_r = r & 0xFF;
		_g = g & 0xFF;
		_b = b & 0xFF;
	}

	public int getR()
	{
		return _r;
	}

	public int getG()
	{
		return _g;
	}

	public int getB()
	{
		return _b;
	}

	/**
	 * Returns the color as an opaque 0xAARRGGBB value.
	 */
	public int toArgb()
	{
		return 0xFF000000 | (_r << 16) | (_g << 8) | _b;
	}
}
