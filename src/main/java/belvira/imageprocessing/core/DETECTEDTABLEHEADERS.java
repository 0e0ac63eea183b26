/*
 * Holds the detected headers: initDetectedTableHeaders sizes the array to count and fills every
 * slot with an empty header, and getDetectedTableHeader returns null for indexes outside 0 to
 * _count - 1.
 */
package belvira.imageprocessing.core;

class DETECTEDTABLEHEADERS {
	public int _count;
	public DETECTEDTABLEHEADER[] _headers;
	
	public DETECTEDTABLEHEADERS(){
		_count = 0;
		_headers = null; 
	}
	
	public void initDetectedTableHeaders(int count){
		_count = count;
		_headers = new DETECTEDTABLEHEADER[count];
	
		for(int i = 0; i < _count; i++)
			_headers[i] = new DETECTEDTABLEHEADER();
	}
	
	public DETECTEDTABLEHEADER getDetectedTableHeader(int index){
		if (index < 0 || index >= _count)
			return null;
		
		return _headers[index];
	}	
}
