package belvira.ocr;

/**
 * One progress report: the operation and how far it is done.
 */
public class OcrProgressData
{
	private final OcrProgressOperation _operation;
	private final int _percentage;

	OcrProgressData(OcrProgressOperation operation, int percentage)
	{
		_operation = operation;
		_percentage = percentage;
	}

	/**
	 * Returns the operation being reported.
	 */
	public OcrProgressOperation getOperation()
	{
		return _operation;
	}

	/**
	 * Returns how far the operation is done, 0 to 100.
	 */
	public int getPercentage()
	{
		return _percentage;
	}
}
