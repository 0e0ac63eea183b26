package belvira;

/**
 * A point with double coordinates.
 */
public class LeadPointD
{
	private double _x;
	private double _y;

	/**
	 * Creates the point (0, 0).
	 */
	public LeadPointD()
	{
	}

	/**
	 * Creates the point (x, y).
	 */
	public LeadPointD(double x, double y)
	{
		_x = x;
		_y = y;
	}

	/**
	 * Creates the point (x, y).
	 */
	public static LeadPointD create(double x, double y)
	{
		return new LeadPointD(x, y);
	}

	public double getX()
	{
		return _x;
	}

	public double getY()
	{
		return _y;
	}
}
