package belvira.ocr;

import belvira.ArgumentNullException;

/**
 * Creates OCR engines; every use of the OCR engine starts here.
 */
public final class OcrEngineManager
{
	private OcrEngineManager()
	{
	}

	/**
	 * Creates an engine of the given type. The engine is not started: call
	 * {@link OcrEngine#startup} before using it, and {@link OcrEngine#dispose()} when done.
	 * 
	 * @param engineType The engine type; {@link OcrEngineType#LEAD}.
	 */
	public static OcrEngine createEngine(OcrEngineType engineType)
	{
		if (engineType == null)
			throw new ArgumentNullException("engineType");

		return new OcrEngine();
	}
}
