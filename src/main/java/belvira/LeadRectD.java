package belvira;

/**
 * A rectangle with double coordinates, kept as left, top, width and height.
 */
public class LeadRectD
{
	private double _x;
	private double _y;
	private double _width;
	private double _height;

	/**
	 * Creates the empty rectangle (0, 0, 0, 0).
	 */
	public LeadRectD()
	{
	}

	/**
	 * Creates a rectangle from left, top, width and height.
	 */
	public LeadRectD(double x, double y, double width, double height)
	{
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	/**
	 * Creates a rectangle from left, top, width and height.
	 */
	public static LeadRectD create(double x, double y, double width, double height)
	{
		return new LeadRectD(x, y, width, height);
	}

	/**
	 * Creates a rectangle from its left, top, right and bottom edges.
	 */
	public static LeadRectD fromLTRB(double left, double top, double right, double bottom)
	{
		return new LeadRectD(left, top, right - left, bottom - top);
	}

	public double getLeft()
	{
		return _x;
	}

	public double getTop()
	{
		return _y;
	}

	public double getRight()
	{
		return _x + _width;
	}

	public double getBottom()
	{
		return _y + _height;
	}

	public double getWidth()
	{
		return _width;
	}

	public double getHeight()
	{
		return _height;
	}

	/**
	 * Returns the integer rectangle whose edges are these edges rounded to the nearest integer.
	 */
	public LeadRect toLeadRect()
	{
		return LeadRect.fromLTRB((int) Math.round(getLeft()), (int) Math.round(getTop()),
				(int) Math.round(getRight()), (int) Math.round(getBottom()));
	}
}
