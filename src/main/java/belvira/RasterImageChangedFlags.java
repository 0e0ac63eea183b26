package belvira;

/**
 * Bits that a command reports for what it changed in an image.
 */
public final class RasterImageChangedFlags
{
	public static final int NONE = 0;
	public static final int DATA = 0x0001;
	public static final int SIZE = 0x0002;

	private RasterImageChangedFlags()
	{
	}
}
