package belvira.ocr;

/**
 * The engine types of the native OCR library.
 */
public enum L_OcrEngineType
{
	L_OcrEngineType_LEAD(0);

	private final int _value;

	private L_OcrEngineType(int value)
	{
		_value = value;
	}

	/**
	 * Returns the native value of this engine type.
	 */
	public int getValue()
	{
		return _value;
	}
}
