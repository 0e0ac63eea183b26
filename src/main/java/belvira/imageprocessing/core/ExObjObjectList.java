package belvira.imageprocessing.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A read-only list of extracted objects, kept in step with its native list.
 */
public class ExObjObjectList extends AbstractList<ExObjObject>
{
	private final long _data;
	private final long _unmanaged;
	private final List<ExObjObject> _items = new ArrayList<ExObjObject>();

	/**
	 * @param data The handle of the extraction the list belongs to.
	 * @param unmanaged The native list; 0 for an empty one.
	 * @param load Whether to read the objects now; otherwise {@link #trackAdditions} reads them.
	 */
	ExObjObjectList(long data, long unmanaged, boolean load)
	{
		_data = data;
		_unmanaged = unmanaged;
		if (load)
			trackAdditions(new Hashtable<Long, ExObjObject>());
	}

	long getUnmanaged()
	{
		return _unmanaged;
	}

	/**
	 * Drops the objects that the native list no longer holds and puts them in removed, by handle.
	 */
	void trackRemovals(Hashtable<Long, ExObjObject> removed)
	{
		Set<Long> present = new HashSet<Long>(handles());
		for (Iterator<ExObjObject> it = _items.iterator(); it.hasNext();)
		{
			ExObjObject obj = it.next();
			if (!present.contains(obj.getUnmanaged()))
			{
				removed.put(obj.getUnmanaged(), obj);
				it.remove();
			}
		}
	}

	/**
	 * Reads the native list again, in its order; an object already known here or in known is
	 * reused rather than created again.
	 */
	void trackAdditions(Hashtable<Long, ExObjObject> known)
	{
		Map<Long, ExObjObject> current = new HashMap<Long, ExObjObject>();
		for (ExObjObject obj : _items)
			current.put(obj.getUnmanaged(), obj);
		_items.clear();
		for (long handle : handles())
		{
			ExObjObject obj = current.containsKey(handle) ? current.get(handle) : known.get(handle);
			_items.add(obj != null ? obj : new ExObjObject(handle));
		}
	}

	private List<Long> handles()
	{
		List<Long> list = new ArrayList<Long>();
		for (long handle : ltimgcor.EXOBJ_OBJECTLIST_getItems(_data, _unmanaged))
			list.add(handle);
		return list;
	}

	@Override
	public ExObjObject get(int index)
	{
		return _items.get(index);
	}

	@Override
	public int size()
	{
		return _items.size();
	}
}
