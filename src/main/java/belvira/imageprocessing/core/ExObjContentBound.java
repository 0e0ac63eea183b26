package belvira.imageprocessing.core;

import belvira.LeadRect;

/**
 * An input rectangle and, after {@link ExObjData#calculateContentBound}, the bounds of the
 * objects of interest that it touches.
 */
public class ExObjContentBound
{
	private LeadRect _input;
	private LeadRect _content = new LeadRect();

	/**
	 * Creates a content bound for an input rectangle.
	 */
	public ExObjContentBound(LeadRect input)
	{
		_input = input;
	}

	/** Returns the input rectangle. */
	public LeadRect getInput()
	{
		return _input;
	}

	/** Sets the input rectangle. */
	public void setInput(LeadRect input)
	{
		_input = input;
	}

	/**
	 * Returns the union of the bounds of the objects of interest that intersect the input; empty
	 * when there are none.
	 */
	public LeadRect getContent()
	{
		return _content;
	}

	void setContent(LeadRect content)
	{
		_content = content;
	}
}
