package belvira;

/**
 * Thrown when a call is not valid for the object's current state.
 */
public class InvalidOperationException extends IllegalStateException
{
	/**
	 * Creates a new {@link InvalidOperationException} with a message.
	 * 
	 * @param message What was not valid.
	 */
	public InvalidOperationException(String message)
	{
		super(message);
	}
}
