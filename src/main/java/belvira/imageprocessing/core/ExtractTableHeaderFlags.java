package belvira.imageprocessing.core;

/**
 * Options of {@link ExtractTableHeaderCommand}.
 */
public enum ExtractTableHeaderFlags
{
	/** No options: dark text on light paper, lines and columns found from the ink. */
	NONE(0);

	private final int _value;

	private ExtractTableHeaderFlags(int value)
	{
		_value = value;
	}

	/** Returns the native value. */
	public int getValue()
	{
		return _value;
	}
}
