package belvira.ocr;

/**
 * Receives the progress of a long OCR operation, on the thread that runs the operation.
 */
public interface OcrProgressListener
{
	/**
	 * Called as an operation advances.
	 * 
	 * @param data The operation and how far it is done.
	 */
	void onProgress(OcrProgressData data);
}
