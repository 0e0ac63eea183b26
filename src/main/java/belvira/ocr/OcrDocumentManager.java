package belvira.ocr;

/**
 * Creates the documents that recognized pages are saved in.
 */
public class OcrDocumentManager extends OcrManager
{
	OcrDocumentManager(OcrEngine engine)
	{
		super(engine);
	}

	/**
	 * Creates an empty document of the started engine. Dispose it when done; the engine's
	 * dispose disposes it otherwise.
	 */
	public OcrDocument createDocument()
	{
		long[] documentHandle = new long[1];
		ExceptionHelper.check(Ltocr.OcrDocumentCreate(getEngineHandle(), documentHandle));
		return new OcrDocument(_engine, documentHandle[0]);
	}
}
