package belvira.ocr;

/**
 * The engine's auto-recognize manager. It has no calls of its own here: the engine creates it, initializes it at
 * startup and de-initializes it at shutdown.
 */
public class OcrAutoRecognizeManager extends OcrManager
{
	OcrAutoRecognizeManager(OcrEngine engine)
	{
		super(engine);
	}
}
