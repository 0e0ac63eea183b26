package belvira.imageprocessing.effects;

/**
 * How {@link CombineCommand} combines the source pixels with the destination's.
 */
public enum CombineCommandFlags
{
	/** The source pixels replace the destination's. */
	SOURCE_COPY(0x00000020);

	private final int _value;

	private CombineCommandFlags(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}
}
