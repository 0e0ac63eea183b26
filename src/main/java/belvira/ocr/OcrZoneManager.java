package belvira.ocr;

/**
 * The engine's zone manager. It has no calls of its own here: the engine creates it, initializes it at
 * startup and de-initializes it at shutdown.
 */
public class OcrZoneManager extends OcrManager
{
	OcrZoneManager(OcrEngine engine)
	{
		super(engine);
	}
}
