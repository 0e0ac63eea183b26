/*
 * Public fields hold an invoice table's header zone, column boundaries, main ID column index and
 * OMR column indices.
 */
package belvira.imageprocessing.core;

import belvira.LeadRect;

/**
 * The native invoice table description.
 */
class InVoiceTableInfo
{
	public LeadRect _headerZone = new LeadRect();
	public int _columnsCount;
	public InVoiceColumnBoundaries[] _columnsBoundary;
	public int _mainIDIdx;
	public int _omrFieldsCount;
	public int[] _omrFielsIndcies;
}
