package belvira.imageprocessing.core;

import java.util.List;

import belvira.LeadRect;

/**
 * A place where {@link DetectTableHeaderCommand} found a header like the extracted one.
 */
public class TableHeaderCandidate
{
	private LeadRect _bounds;
	private int _confidence;
	private List<LeadRect> _wordsBounds;

	/** Returns the bounds of the found header. */
	public LeadRect getBounds()
	{
		return _bounds;
	}

	void setBounds(LeadRect bounds)
	{
		_bounds = bounds;
	}

	/** Returns how well the found header matches, 1 to 100. */
	public int getConfidence()
	{
		return _confidence;
	}

	void setConfidence(int confidence)
	{
		_confidence = confidence;
	}

	/** Returns the bounds of the found header's words, or null when it has none. */
	public List<LeadRect> getWordsBounds()
	{
		return _wordsBounds;
	}

	void setWordsBounds(List<LeadRect> wordsBounds)
	{
		_wordsBounds = wordsBounds;
	}
}
