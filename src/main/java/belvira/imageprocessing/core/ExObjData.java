/*
 * Wraps a native extract-objects data handle as a read-only collection of ExObjResult. The
 * constructor reads the native header for a count and a head pointer, then walks the native chain
 * one pointer at a time through ExObjResultNext and stores the results in a fixed list. The read
 * methods of Collection delegate to that list, and the mutating ones throw
 * UnsupportedOperationException. The same native handle is passed to the content-bound, region and
 * filter calls, and it is released by dispose or by finalization.
 */
package belvira.imageprocessing.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import belvira.RasterException;
import belvira.RasterExceptionCode;

public class ExObjData implements Collection<ExObjResult> 
{
	private List<ExObjResult> _list = null;
	
	/**
	 * Native handle shared by every native call in this class; dispose frees it and then stores
	 * whatever handle value the free call writes back.
	 */
	private long _unmanaged = 0;
	
	ExObjData(long unmanaged)
	{
		_unmanaged = unmanaged;
		
		EXOBJ_DATA data = EXOBJ_DATA.fromUnmanaged(unmanaged);
		// The array is sized from the native count cast to int, and the loop fills exactly that
		// many slots; for example, uCount 3 gives three results and three calls to unmanagedNext,
		// including one call made after the last result.
		ExObjResult[] results = new ExObjResult[(int)data.uCount];
		
		int index = 0;
		long n = data.uCount;
		
		long pResult = data.pHead;
		
		while(n > 0)
		{
			// Each result receives the data's native handle together with the pointer to its own
			// entry in the chain.
			ExObjResult result = new ExObjResult(data.unmanaged, pResult);
			
			results[index] = result;
			index++;
			n--;
			
			pResult = this.unmanagedNext(pResult);
		}
		
		// Wrapping the list keeps it read-only, which matches the mutator overrides below that
		// throw UnsupportedOperationException.
		_list = Collections.unmodifiableList(Arrays.asList(results));
	}
	
	private long unmanagedNext(long unmanaged)
	{
		// One-element array used as an out parameter that the native call writes the next pointer
		// into.
		long[] unmanagedNext = { 0 };
		
		int code = ltimgcor.ExObjResultNext(unmanaged, unmanagedNext);
		RasterException.checkErrorCode(code);
		
		return unmanagedNext[0];
	}

	@Override
	protected void finalize() throws Throwable 
	{
		// Finalization passes false, so only the native data is freed and the list reference is
		// kept.
		dispose(false);
		
		super.finalize();
	}
	
	public void dispose()
	{
		dispose(true);
	}
	
	/**
	 * Both paths free the native data, but only an explicit dispose also drops the list reference.
	 */
	protected void dispose(boolean disposing)
	{
		if(disposing)
		{
			_list = null;
		}
		
		if(_unmanaged != 0)
		{
			// The handle goes in through an array so the native call can write back a handle
			// value, which is stored before the error code is checked.
			long[] unmanaged = { _unmanaged };
			
			int code = ltimgcor.ExtractObjectsFreeData(unmanaged);
			_unmanaged = unmanaged[0];
					
			RasterException.checkErrorCode(code);
		}
	}
	
	@Override
	public boolean add(ExObjResult object) 
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean addAll(Collection<? extends ExObjResult> collection) 
	{
		throw new UnsupportedOperationException();
	}
	
	public void calculateContentBound(Collection<ExObjContentBound> objects, ExObjContentBoundOptions options) 
	{
		// A null or empty bound collection, null options, or a null or empty objects-of-interest
		// list is rejected before any native work starts.
		if(objects == null || objects.size() == 0 || options == null || options.getObjectsOfInterest() == null || options.getObjectsOfInterest().size() == 0) 
		{
			throw new RasterException(RasterExceptionCode.INVALID_PARAMETER);
		}
		
		ExObjContentBound[] contentBounds = objects.toArray(new ExObjContentBound[objects.size()]);
		
		long[] objectHandles = options.getObjectsOfInterest() == null ? null : new long[options.getObjectsOfInterest().size()];
		
		int index = 0;
		if(options.getObjectsOfInterest() != null) 
		{
			// Handles are gathered in the iteration order of the objects-of-interest collection,
			// one slot per object.
			for(ExObjObject obj : options.getObjectsOfInterest()) 
			{
				objectHandles[index] = obj.getUnmanaged();
				index++;
			}
		}
		
		// The bound array, the handle array and the options go to native code together with this
		// data's handle.
		int code = ltimgcor.ExtractObjectsCalculateContentBound(_unmanaged, contentBounds, objectHandles, options);
		RasterException.checkErrorCode(code);
		
		return;
	}
	
	public void calculateRegion(Collection<ExObjObject> objects, ExObjRegionOptions options) 
	{
		if(objects == null || objects.size() == 0 || options == null) 
		{
			throw new RasterException(RasterExceptionCode.INVALID_PARAMETER);
		}
		
		long[] objectHandles = new long[objects.size()];
		
		int index = 0;
		// Handles follow the collection's iteration order, and the refresh loop below walks the
		// same collection.
		for(ExObjObject obj : objects) 
		{
			objectHandles[index] = obj.getUnmanaged();
			index++;
		}
		
		int code = ltimgcor.ExtractObjectsCalculateRegion(_unmanaged, objectHandles, options);
		
		/* Regardless of the return code, refresh the objects from unmanaged to accommodate any modifications */
		for(ExObjObject obj : objects) 
		{
			obj.refreshFromUnmanaged();
		}
		
		RasterException.checkErrorCode(code);
		return;
	}
	
	@Override
	public void clear() 
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean contains(Object object) 
	{
		return _list.contains(object);
	}
	
	@Override
	public boolean containsAll(Collection<?> collection) 
	{
		return _list.containsAll(collection);
	}
	
	public void filterList(ExObjObjectList objectList, ExObjFilterOptions options) 
	{
		if(objectList == null || options == null) 
		{
			throw new RasterException(RasterExceptionCode.INVALID_PARAMETER);
		}
			
		// Out parameter that receives the native handle of the list of removed objects.
		long[] removed = { 0 };
		
		int code = ltimgcor.ExtractObjectsFilterList(_unmanaged, objectList.getUnmanaged(), options, removed);
		
		// One table is handed first to objectList.trackRemovals and then to the removed list's
		// trackAdditions, so both calls work on the same table.
		Hashtable<Long, ExObjObject> mapping = new Hashtable<Long, ExObjObject>();
		objectList.trackRemovals(mapping);
		
		// As in calculateRegion, the list updates run before the native error code is checked.
		if(options.isReportRemovedObjects()) 
		{
			options.setRemoved(new ExObjObjectList(_unmanaged, removed[0], false));
			options.getRemoved().trackAdditions(mapping);
		}
	
		RasterException.checkErrorCode(code);
		return;
	}
	
	@Override
	public boolean isEmpty() 
	{
		return _list.isEmpty();
	}
	
	@Override
	public Iterator<ExObjResult> iterator()
	{
		return _list.iterator();
	}
	
	@Override
	public boolean remove(Object object)
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean removeAll(Collection<?> collection)
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean retainAll(Collection<?> collection) 
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int size() 
	{
		return _list.size();
	}
	
	@Override
	public Object[] toArray()
	{
		return _list.toArray();
	}
	
	@Override
	public <T> T[] toArray(T[] array)
	{
		return _list.toArray(array);
	}

	@Override
	public String toString() 
	{
		return "Extract Objects Data";
	}
}
