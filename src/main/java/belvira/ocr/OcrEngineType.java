package belvira.ocr;

/**
 * The OCR engines that {@link OcrEngineManager#createEngine(OcrEngineType)} can create.
 */
public enum OcrEngineType
{
	/** The LEAD engine. */
	LEAD
}
