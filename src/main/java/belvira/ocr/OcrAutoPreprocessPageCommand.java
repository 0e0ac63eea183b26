package belvira.ocr;

/**
 * The corrections that {@link OcrPage#autoPreprocess} applies to a page's image.
 */
public enum OcrAutoPreprocessPageCommand
{
	/** A mostly dark page (light text on a dark background) is inverted. */
	INVERT(0),
	/** The page's text orientation is detected and the page turned upright. */
	ROTATE(1);

	private final int _value;

	private OcrAutoPreprocessPageCommand(int value)
	{
		_value = value;
	}

	/**
	 * Returns the native value of this command.
	 */
	public int getValue()
	{
		return _value;
	}
}
