package belvira.imageprocessing.core;

/**
 * Options of {@link ExObjData#filterList}: objects narrower than the minimum width or lower than
 * the minimum height are removed.
 */
public class ExObjFilterOptions
{
	private int _minimumWidth;
	private int _minimumHeight;
	private boolean _reportRemovedObjects;
	private ExObjObjectList _removed;

	/** Returns the width below which an object is removed. */
	public int getMinimumWidth()
	{
		return _minimumWidth;
	}

	/** Sets the width below which an object is removed. */
	public void setMinimumWidth(int minimumWidth)
	{
		_minimumWidth = minimumWidth;
	}

	/** Returns the height below which an object is removed. */
	public int getMinimumHeight()
	{
		return _minimumHeight;
	}

	/** Sets the height below which an object is removed. */
	public void setMinimumHeight(int minimumHeight)
	{
		_minimumHeight = minimumHeight;
	}

	/** Returns whether the removed objects are reported in {@link #getRemoved}. */
	public boolean isReportRemovedObjects()
	{
		return _reportRemovedObjects;
	}

	/** Sets whether the removed objects are reported in {@link #getRemoved}. */
	public void setReportRemovedObjects(boolean reportRemovedObjects)
	{
		_reportRemovedObjects = reportRemovedObjects;
	}

	/** Returns the objects that the last filtering removed, when they were to be reported. */
	public ExObjObjectList getRemoved()
	{
		return _removed;
	}

	void setRemoved(ExObjObjectList removed)
	{
		_removed = removed;
	}
}
