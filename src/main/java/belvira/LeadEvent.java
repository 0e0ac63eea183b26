package belvira;

/**
 * An event with no data but its sender.
 */
public class LeadEvent
{
	private final Object _sender;

	/**
	 * Creates an event sent by the given object.
	 */
	public LeadEvent(Object sender)
	{
		_sender = sender;
	}

	/**
	 * Returns an event without data from the given sender.
	 */
	public static LeadEvent getEmpty(Object sender)
	{
		return new LeadEvent(sender);
	}

	public Object getSender()
	{
		return _sender;
	}
}
