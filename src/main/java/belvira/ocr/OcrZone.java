package belvira.ocr;

import belvira.ArgumentNullException;
import belvira.LeadRect;

/**
 * An area of a page that is read on its own.
 */
public class OcrZone
{
	private LeadRect _bounds = new LeadRect();

	/**
	 * Creates a zone with empty bounds.
	 */
	public OcrZone()
	{
	}

	/**
	 * Returns a copy of the zone's bounds, in image pixels.
	 */
	public LeadRect getBounds()
	{
		return _bounds.clone();
	}

	/**
	 * Sets the zone's bounds, in image pixels; the page clips them to the image when it reads them.
	 */
	public void setBounds(LeadRect bounds)
	{
		if (bounds == null)
			throw new ArgumentNullException("bounds");
		_bounds = bounds.clone();
	}
}
