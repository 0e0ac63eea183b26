package belvira.ocr;

/**
 * The engine's spell-check manager. It has no calls of its own here: the engine creates it, initializes it at
 * startup and de-initializes it at shutdown.
 */
public class OcrSpellCheckManager extends OcrManager
{
	OcrSpellCheckManager(OcrEngine engine)
	{
		super(engine);
	}
}
