package belvira.imageprocessing.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import belvira.LeadRect;

/**
 * One extracted object: a connected group of dark pixels.
 */
public class ExObjObject
{
	private final long _unmanaged;
	private LeadRect _bounds;
	private List<LeadRect> _region;

	ExObjObject(long unmanaged)
	{
		_unmanaged = unmanaged;
		refreshFromUnmanaged();
	}

	long getUnmanaged()
	{
		return _unmanaged;
	}

	/**
	 * Reads the bounds and region again from the native object; a freed object keeps its values.
	 */
	void refreshFromUnmanaged()
	{
		LeadRect bounds = ltimgcor.EXOBJ_OBJECT_getBounds(_unmanaged);
		if (bounds == null)
			return;
		_bounds = bounds;
		LeadRect[] region = ltimgcor.EXOBJ_OBJECT_getRegion(_unmanaged);
		_region = region == null ? null : Collections.unmodifiableList(Arrays.asList(region));
	}

	/**
	 * Returns the bounding rectangle of the object's pixels.
	 */
	public LeadRect getBounds()
	{
		return _bounds.clone();
	}

	/**
	 * Returns the object's pixels as runs, one pixel high (horizontal) or wide (vertical), or null
	 * until {@link ExObjData#calculateRegion} has run for it.
	 */
	public List<LeadRect> getRegion()
	{
		return _region;
	}
}
