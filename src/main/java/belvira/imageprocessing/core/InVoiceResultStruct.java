package belvira.imageprocessing.core;

/**
 * The native invoice result: the rows found, deleted ones included.
 */
class InVoiceResultStruct
{
	public int _rowsNumber;
	public InVoiceRowInfo[] _rowsInfo;
}
