package belvira;

/**
 * The exception that the SDK throws for an error code of the native libraries.
 */
public class RasterException extends RuntimeException
{
	private final RasterExceptionCode _code;

	/**
	 * Creates a new {@link RasterException} for a code.
	 */
	public RasterException(RasterExceptionCode code)
	{
		this(code, code.name(), null);
	}

	/**
	 * Creates a new {@link RasterException} with a message and a cause.
	 */
	public RasterException(RasterExceptionCode code, String message, Throwable cause)
	{
		super(message, cause);
		_code = code;
	}

	/**
	 * Returns the code of the error.
	 */
	public RasterExceptionCode getCode()
	{
		return _code;
	}

	/**
	 * Throws a {@link RasterException} when the code is not {@link L_ERROR#SUCCESS}.
	 * 
	 * @param code A native return code.
	 */
	public static void checkErrorCode(int code)
	{
		if (code != L_ERROR.SUCCESS.getValue())
		{
			RasterExceptionCode rasterCode = RasterExceptionCode.forValue(code);
			throw new RasterException(rasterCode, rasterCode.name() + " (" + code + ")", null);
		}
	}

	/**
	 * Returns the throwable itself when it is a {@link RasterException}, or one that wraps it.
	 */
	public static RasterException fromThrowable(Throwable ex)
	{
		if (ex instanceof RasterException)
			return (RasterException) ex;
		return new RasterException(RasterExceptionCode.FAILURE, String.valueOf(ex.getMessage()), ex);
	}
}
