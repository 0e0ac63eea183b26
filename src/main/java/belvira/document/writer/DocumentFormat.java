package belvira.document.writer;

/**
 * The formats that {@link DocumentWriter} writes.
 */
public enum DocumentFormat
{
	/** Adobe PDF: the text on Letter pages. */
	PDF(1),
	/** Plain UTF-8 text; pages are separated by a form feed. */
	TEXT(5);

	private final int _value;

	private DocumentFormat(int value)
	{
		_value = value;
	}

	/**
	 * Returns the native value of this format.
	 */
	public int getValue()
	{
		return _value;
	}
}
