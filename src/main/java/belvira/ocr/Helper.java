package belvira.ocr;

import java.util.Locale;

/**
 * The engine's languages: a language id is an index into the list of language names.
 */
final class Helper
{
	private static final String[] LANGUAGES = { "en", "de", "fr", "es" };

	private Helper()
	{
	}

	/**
	 * Returns the name (e.g. "en") of a language id, or null for an unknown id.
	 */
	static String getLanguageName(int languageId)
	{
		return languageId >= 0 && languageId < LANGUAGES.length ? LANGUAGES[languageId] : null;
	}

	/**
	 * Returns the id of a language name (e.g. "en", any case), or -1 for an unknown name.
	 */
	static int getLanguageId(String languageName)
	{
		for (int i = 0; languageName != null && i < LANGUAGES.length; i++)
		{
			if (LANGUAGES[i].equals(languageName.toLowerCase(Locale.ROOT)))
				return i;
		}
		return -1;
	}
}
