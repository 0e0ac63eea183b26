package belvira;

/**
 * Return codes of the native libraries. SUCCESS is the only code that is not an error.
 */
public enum L_ERROR
{
	SUCCESS(1),
	FAILURE(0),
	ERROR_NO_MEMORY(-1),
	ERROR_INV_PARAMETER(-13),
	ERROR_FEATURE_NOT_SUPPORTED(-14);

	private final int _value;

	private L_ERROR(int value)
	{
		_value = value;
	}

	/**
	 * Returns the native value of this code.
	 */
	public int getValue()
	{
		return _value;
	}
}
