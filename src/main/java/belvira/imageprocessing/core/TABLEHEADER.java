package belvira.imageprocessing.core;

import belvira.LeadRect;

/**
 * The native table header description: its bounds, lines, words and columns, and the size of
 * the image it came from.
 */
class TABLEHEADER
{
	public LeadRect _bounds = new LeadRect();
	public InternalTABLEHEADERCOLUMN[] _tableColumns;
	public int _nTableColumnsCount;
	public LeadRect[] _linesBounds;
	public int _nLinesCount;
	public LeadRect[] _wordsBounds;
	public int _nWordsCount;
	public boolean _bSingleLineHeader;
	public boolean _bInverted;
	public int _nTextAlignment;
	public int _nUpperHorizontalLine;
	public int _nLowerHorizontalLine;
	public int _nBitmapWidth;
	public int _nBitmapHeight;
}
