package belvira.ocr;

/**
 * Tells the engine where its runtime files are, for example the language data
 * "eng.traineddata". Set it with {@link OcrEngine#setRuntimeFileCallback} before startup.
 */
public interface OcrRuntimeFileCallbackListener
{
	/**
	 * Called when the engine needs a runtime file.
	 * 
	 * @param fileName The file's name, for example "eng.traineddata".
	 * @return The full path of the file to use, or null for the engine's own copy.
	 */
	String onRuntimeFile(String fileName);
}
