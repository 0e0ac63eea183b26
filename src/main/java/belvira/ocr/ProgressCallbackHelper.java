package belvira.ocr;

/**
 * Carries an {@link OcrProgressListener} into the native library, which reports through
 * {@link #onProgress(int, int)}.
 */
final class ProgressCallbackHelper
{
	private OcrProgressListener _listener;

	/**
	 * Starts reporting to a listener; null reports to nobody.
	 */
	void start(OcrProgressListener listener)
	{
		_listener = listener;
	}

	/**
	 * Returns true when there is a listener to report to.
	 */
	boolean isUsed()
	{
		return _listener != null;
	}

	/**
	 * Called by the native library: an operation (an {@link OcrProgressOperation} value) is the
	 * given percentage done. The percentage is kept within 0 to 100.
	 */
	void onProgress(int operation, int percentage)
	{
		if (_listener == null)
			return;

		for (OcrProgressOperation value : OcrProgressOperation.values())
		{
			if (value.getValue() == operation)
			{
				_listener.onProgress(new OcrProgressData(value, Math.max(0, Math.min(100, percentage))));
				return;
			}
		}
	}
}
