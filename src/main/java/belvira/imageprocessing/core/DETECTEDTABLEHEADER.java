/*
 * Holds one header reported by the detection: its bounds, a confidence score and word rectangles,
 * where getWordBounds returns null for any index outside 0 to _nWordsCount - 1.
 */
package belvira.imageprocessing.core;

import belvira.LeadRect;

class DETECTEDTABLEHEADER {
	public LeadRect _bounds;
	public LeadRect[] _wordsBounds;
	public int _nWordsCount;
	public int _nConfidence;
	
	public DETECTEDTABLEHEADER(){
		_bounds = LeadRect.getEmpty();
		_nConfidence = 0;
		_wordsBounds = null; 
		_nWordsCount = 0;
	}
	
	public void initWordsBounds(int count){
		_nWordsCount = count;
		_wordsBounds = new LeadRect[count];
	}
	
	public LeadRect getWordBounds(int index){
		if (index < 0 || index >= _nWordsCount)
			return null;
		
		return _wordsBounds[index];
	}	
}
