package belvira;

/**
 * A point with integer coordinates.
 */
public class LeadPoint
{
	private int _x;
	private int _y;

	/**
	 * Creates the point (0, 0).
	 */
	public LeadPoint()
	{
	}

	/**
	 * Creates the point (x, y).
	 */
	public LeadPoint(int x, int y)
	{
		_x = x;
		_y = y;
	}

	public int getX()
	{
		return _x;
	}

	public void setX(int value)
	{
		_x = value;
	}

	public int getY()
	{
		return _y;
	}

	public void setY(int value)
	{
		_y = value;
	}
}
