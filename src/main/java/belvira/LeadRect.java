package belvira;

/**
 * A rectangle with integer coordinates, kept as left, top, width and height. Right and bottom are
 * exclusive: right = left + width.
 */
public class LeadRect
{
	private int _x;
	private int _y;
	private int _width;
	private int _height;

	/**
	 * Creates the empty rectangle (0, 0, 0, 0).
	 */
	public LeadRect()
	{
	}

	/**
	 * Creates a rectangle from left, top, width and height.
	 */
	public LeadRect(int x, int y, int width, int height)
	{
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	/**
	 * Creates a rectangle from left, top, width and height.
	 */
	public static LeadRect create(int x, int y, int width, int height)
	{
		return new LeadRect(x, y, width, height);
	}

	/**
	 * Creates a rectangle from its left, top, right and bottom edges.
	 */
	public static LeadRect fromLTRB(int left, int top, int right, int bottom)
	{
		return new LeadRect(left, top, right - left, bottom - top);
	}

	/**
	 * Returns a new empty rectangle.
	 */
	public static LeadRect getEmpty()
	{
		return new LeadRect();
	}

	public int getX()
	{
		return _x;
	}

	public int getY()
	{
		return _y;
	}

	public int getLeft()
	{
		return _x;
	}

	/**
	 * Moves the left edge and keeps the right edge.
	 */
	public void setLeft(int value)
	{
		_width += _x - value;
		_x = value;
	}

	public int getTop()
	{
		return _y;
	}

	/**
	 * Moves the top edge and keeps the bottom edge.
	 */
	public void setTop(int value)
	{
		_height += _y - value;
		_y = value;
	}

	public int getRight()
	{
		return _x + _width;
	}

	public void setRight(int value)
	{
		_width = value - _x;
	}

	public int getBottom()
	{
		return _y + _height;
	}

	public void setBottom(int value)
	{
		_height = value - _y;
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}

	/**
	 * True when the rectangle has no area.
	 */
	public boolean isEmpty()
	{
		return _width <= 0 || _height <= 0;
	}

	/**
	 * Replaces this rectangle with its intersection with another; no overlap gives the empty
	 * rectangle.
	 */
	public void intersect(LeadRect rect)
	{
		int left = Math.max(_x, rect.getLeft());
		int top = Math.max(_y, rect.getTop());
		int right = Math.min(getRight(), rect.getRight());
		int bottom = Math.min(getBottom(), rect.getBottom());
		if (right <= left || bottom <= top)
		{
			_x = _y = _width = _height = 0;
			return;
		}
		_x = left;
		_y = top;
		_width = right - left;
		_height = bottom - top;
	}

	@Override
	public LeadRect clone()
	{
		return new LeadRect(_x, _y, _width, _height);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LeadRect))
			return false;
		LeadRect r = (LeadRect) obj;
		return r._x == _x && r._y == _y && r._width == _width && r._height == _height;
	}

	@Override
	public int hashCode()
	{
		return ((_x * 31 + _y) * 31 + _width) * 31 + _height;
	}

	@Override
	public String toString()
	{
		return "{" + _x + ", " + _y + ", " + _width + ", " + _height + "}";
	}
}
