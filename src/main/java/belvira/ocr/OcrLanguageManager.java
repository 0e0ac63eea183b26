package belvira.ocr;

import belvira.ArgumentNullException;

/**
 * The languages that the engine reads. English is enabled at startup.
 */
public class OcrLanguageManager extends OcrManager
{
	OcrLanguageManager(OcrEngine engine)
	{
		super(engine);
	}

	/**
	 * Makes the started engine read the given languages, the first one being the main language.
	 * 
	 * @param languages Language codes: "en", "de", "fr" or "es"; at least one. An unknown code is
	 *            refused with a {@link belvira.RasterException}.
	 */
	public void enableLanguages(String[] languages)
	{
		if (languages == null)
			throw new ArgumentNullException("languages");

		int[] languageIds = new int[languages.length];
		for (int i = 0; i < languages.length; i++)
			languageIds[i] = Helper.getLanguageId(languages[i]);

		ExceptionHelper.check(Ltocr.OcrLanguageManagerEnableLanguages(getEngineHandle(), languageIds));
	}
}
