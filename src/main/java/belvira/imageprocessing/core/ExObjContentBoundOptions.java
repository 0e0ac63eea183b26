package belvira.imageprocessing.core;

import java.util.Collection;

/**
 * Options of {@link ExObjData#calculateContentBound}.
 */
public class ExObjContentBoundOptions
{
	private Collection<ExObjObject> _objectsOfInterest;

	/** Returns the objects that content bounds are made of. */
	public Collection<ExObjObject> getObjectsOfInterest()
	{
		return _objectsOfInterest;
	}

	/** Sets the objects that content bounds are made of; at least one is needed. */
	public void setObjectsOfInterest(Collection<ExObjObject> objectsOfInterest)
	{
		_objectsOfInterest = objectsOfInterest;
	}
}
