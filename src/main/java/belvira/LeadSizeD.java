package belvira;

/**
 * A size with double width and height.
 */
public class LeadSizeD
{
	private double _width;
	private double _height;

	/**
	 * Creates a size of width by height.
	 */
	public LeadSizeD(double width, double height)
	{
		_width = width;
		_height = height;
	}

	public double getWidth()
	{
		return _width;
	}

	public double getHeight()
	{
		return _height;
	}
}
