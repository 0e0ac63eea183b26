package belvira.imageprocessing.core;

import belvira.LeadRect;

/**
 * One native invoice row: its zone, its text fields and its OMR fields. A deleted row was merged
 * into the row above it.
 */
class InVoiceRowInfo
{
	public boolean _isDeleted;
	public LeadRect _mainZone = new LeadRect();
	public int _fieldCounts;
	public int[] _fieldColumns;
	public LeadRect[] _fieldsZones;
	public int _omrFieldsCount;
	public int[] _omrColumnsInd;
	public LeadRect[] _omrFieldsRects;
}
