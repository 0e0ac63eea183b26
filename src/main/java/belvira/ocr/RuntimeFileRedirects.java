package belvira.ocr;

/**
 * Registers with the native engine so that it asks the engine's
 * {@link OcrRuntimeFileCallbackListener} for each runtime file it opens.
 */
final class RuntimeFileRedirects
{
	private final OcrEngine _engine;

	RuntimeFileRedirects(OcrEngine engine)
	{
		_engine = engine;
	}

	/**
	 * Makes the native engine ask {@link #redirect(String)} for its runtime files.
	 */
	void start()
	{
		ExceptionHelper.check(Ltocr.OcrEngineSetRuntimeFileRedirects(_engine.getOcrEngineHandle(), this));
	}

	/**
	 * Makes the native engine use its own runtime files again.
	 */
	void stop()
	{
		Ltocr.OcrEngineSetRuntimeFileRedirects(_engine.getOcrEngineHandle(), null);
	}

	/**
	 * Called by the native library: returns the path to use for a runtime file, or null for the
	 * engine's own.
	 */
	String redirect(String fileName)
	{
		OcrRuntimeFileCallbackListener callback = _engine.getRuntimeFileCallback();
		return callback != null ? callback.onRuntimeFile(fileName) : null;
	}
}
