package belvira.imageprocessing.core;

/**
 * One result of an extraction: the list of objects found.
 */
public class ExObjResult
{
	private final ExObjObjectList _objects;

	/**
	 * Reads the object list of a native result node.
	 */
	ExObjResult(long data, long unmanaged)
	{
		_objects = new ExObjObjectList(data, ltimgcor.EXOBJ_RESULT_getObjects(data, unmanaged), true);
	}

	/**
	 * Returns the objects, sorted top to bottom, then left to right. The same list is returned
	 * every time, and {@link ExObjData#filterList} removes objects from it.
	 */
	public ExObjObjectList getObjects()
	{
		return _objects;
	}
}
