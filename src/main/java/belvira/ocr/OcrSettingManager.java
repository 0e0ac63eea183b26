package belvira.ocr;

import belvira.ArgumentNullException;

/**
 * The engine's named settings. Each is kept by the native engine from startup to shutdown and
 * starts at its default; an unknown name is refused with a {@link belvira.RasterException}.
 */
public class OcrSettingManager extends OcrManager
{
	/**
	 * Graphics give no stray characters: before a page or zone is zoned or read, ink shapes more
	 * than three times as tall as the median shape (pictures, logos, frames) are whitened.
	 * Default true.
	 */
	public static final String DETECT_GRAPHICS = "Recognition.Zoning.DetectGraphics";

	/**
	 * Light text on a dark background is read: a page or zone whose pixels are mostly dark is
	 * inverted before it is read, and tesseract retries badly read lines inverted. Default true.
	 */
	public static final String DETECT_INVERTED_REGIONS = "Recognition.Zoning.DetectInvertedRegions";

	/**
	 * On: auto-zoning keeps a table in one zone (zones side by side are merged), so its rows read
	 * across. Off: a zone is split into columns at word-free vertical gaps wider than twice the
	 * median word height. Default false.
	 */
	public static final String DETECT_TABLES = "Recognition.Zoning.DetectTables";

	/**
	 * Noise is dropped: a text line whose words' mean confidence is below 50, or whose words hold
	 * no letter or digit, is left out of the zones and of the recognized text. Default true.
	 */
	public static final String DISCARD_NOISY_ZONES = "Recognition.Zoning.DiscardNoisyZones";

	OcrSettingManager(OcrEngine engine)
	{
		super(engine);
	}

	/**
	 * Sets a boolean setting of the started engine.
	 * 
	 * @param name One of this class's setting names.
	 * @param value The new value.
	 */
	public void setBooleanValue(String name, boolean value)
	{
		if (name == null)
			throw new ArgumentNullException("name");
		ExceptionHelper.check(Ltocr.OcrSettingManagerSetBooleanValue(getEngineHandle(), name, value));
	}

	/**
	 * Returns a boolean setting of the started engine.
	 * 
	 * @param name One of this class's setting names.
	 */
	public boolean getBooleanValue(String name)
	{
		if (name == null)
			throw new ArgumentNullException("name");
		boolean[] value = new boolean[1];
		ExceptionHelper.check(Ltocr.OcrSettingManagerGetBooleanValue(getEngineHandle(), name, value));
		return value[0];
	}
}
