package belvira;

/**
 * Thrown when a required argument is null.
 */
public class ArgumentNullException extends IllegalArgumentException
{
	private final String _paramName;

	/**
	 * Creates a new {@link ArgumentNullException} for the named parameter.
	 * 
	 * @param paramName The name of the parameter that was null.
	 */
	public ArgumentNullException(String paramName)
	{
		super("Value cannot be null. Parameter name: " + paramName);
		_paramName = paramName;
	}

	/**
	 * Returns the name of the parameter that was null.
	 */
	public String getParamName()
	{
		return _paramName;
	}
}
