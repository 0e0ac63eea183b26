package belvira.ocr;

/**
 * What the last recognition found and how long it took.
 */
public class OcrStatistic
{
	private final int _zoneCount;
	private final int _wordCount;
	private final int _characterCount;
	private final int _averageConfidence;
	private final long _recognitionTime;

	OcrStatistic(int zoneCount, int wordCount, int characterCount, int averageConfidence, long recognitionTime)
	{
		_zoneCount = zoneCount;
		_wordCount = wordCount;
		_characterCount = characterCount;
		_averageConfidence = averageConfidence;
		_recognitionTime = recognitionTime;
	}

	/**
	 * Returns the number of zones read (1 for a page read without zones).
	 */
	public int getZoneCount()
	{
		return _zoneCount;
	}

	/**
	 * Returns the number of words recognized.
	 */
	public int getWordCount()
	{
		return _wordCount;
	}

	/**
	 * Returns the number of characters recognized, spaces not counted.
	 */
	public int getCharacterCount()
	{
		return _characterCount;
	}

	/**
	 * Returns the words' mean confidence, 0 to 100 (0 when no word was found).
	 */
	public int getAverageConfidence()
	{
		return _averageConfidence;
	}

	/**
	 * Returns how long the recognition took, in milliseconds.
	 */
	public long getRecognitionTime()
	{
		return _recognitionTime;
	}

	@Override
	public String toString()
	{
		return String.format("%d zones, %d words, %d characters, confidence %d%%, %d ms",
				_zoneCount, _wordCount, _characterCount, _averageConfidence, _recognitionTime);
	}
}
