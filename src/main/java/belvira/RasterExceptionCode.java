package belvira;

/**
 * The kind of error that a {@link RasterException} reports; each one stands for one {@link L_ERROR}.
 */
public enum RasterExceptionCode
{
	SUCCESS(L_ERROR.SUCCESS),
	FAILURE(L_ERROR.FAILURE),
	NO_MEMORY(L_ERROR.ERROR_NO_MEMORY),
	INVALID_PARAMETER(L_ERROR.ERROR_INV_PARAMETER),
	FEATURE_NOT_SUPPORTED(L_ERROR.ERROR_FEATURE_NOT_SUPPORTED);

	private final L_ERROR _error;

	private RasterExceptionCode(L_ERROR error)
	{
		_error = error;
	}

	/**
	 * Returns the native value of this code.
	 */
	public int getValue()
	{
		return _error.getValue();
	}

	/**
	 * Returns the code with the given native value; an unknown value gives FAILURE.
	 */
	public static RasterExceptionCode forValue(int value)
	{
		for (RasterExceptionCode code : values())
		{
			if (code.getValue() == value)
				return code;
		}
		return FAILURE;
	}
}
