package belvira.ocr;

/**
 * The operation that an OCR progress report is about.
 */
public enum OcrProgressOperation
{
	PREPROCESS_IMAGE(0),
	AUTO_ZONE(1),
	RECOGNIZE(2),
	SAVE_DOCUMENT(3);

	private final int _value;

	private OcrProgressOperation(int value)
	{
		_value = value;
	}

	/**
	 * Returns the operation's value, its index in the demo's list of operation names.
	 */
	public int getValue()
	{
		return _value;
	}
}
