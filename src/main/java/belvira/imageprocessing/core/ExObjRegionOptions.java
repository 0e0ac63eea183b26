package belvira.imageprocessing.core;

/**
 * Options of {@link ExObjData#calculateRegion}.
 */
public class ExObjRegionOptions
{
	private boolean _horizontal = true;

	/** Returns true for runs along rows (the default), false for runs along columns. */
	public boolean isHorizontal()
	{
		return _horizontal;
	}

	/** Sets whether the region's runs go along rows (true) or columns (false). */
	public void setHorizontal(boolean horizontal)
	{
		_horizontal = horizontal;
	}
}
