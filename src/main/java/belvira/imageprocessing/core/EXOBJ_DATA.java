package belvira.imageprocessing.core;

/**
 * The native head of an extraction: its handle, the number of result nodes and the first node.
 */
class EXOBJ_DATA
{
	public long unmanaged;
	public long uCount;
	public long pHead;

	/**
	 * Reads the head of the extraction that a handle names; an unknown handle has no nodes.
	 */
	static EXOBJ_DATA fromUnmanaged(long unmanaged)
	{
		EXOBJ_DATA data = new EXOBJ_DATA();
		data.unmanaged = unmanaged;
		data.uCount = ltimgcor.EXOBJ_DATA_getCount(unmanaged);
		data.pHead = ltimgcor.EXOBJ_DATA_getHead(unmanaged);
		return data;
	}
}
