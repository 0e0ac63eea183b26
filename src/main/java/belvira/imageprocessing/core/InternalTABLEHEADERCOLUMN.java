/*
 * Mutable holder of public fields only: a header column's bounds, its word boxes with a separate
 * count, four flags and eight ratios.
 */
package belvira.imageprocessing.core;

import belvira.LeadRect;

/**
 * One native table header column; the fields mirror {@link TableHeaderColumn}.
 */
class InternalTABLEHEADERCOLUMN
{
	public LeadRect _bounds = new LeadRect();
	public LeadRect[] _wordsBounds;
	/**
	 * Separate from _wordsBounds, which is null until assigned; nothing here ties the two
	 * together.
	 */
	public int _nWordsCount;
	public boolean _bVerticalLinesDetected;
	public boolean _bEstimatedBounds;
	public boolean _bIsCapitalLetterWords;
	public boolean _bIsNoisy;
	public double _dRightWordRatio;
	public double _dBottomWordRatio;
	public double _dLeftWordRatio;
	public double _dTopWordRatio;
	public double _dPrevColumnRatio;
	public double _dNextColumnRatio;
	public double _dHeightRatioToOriginal;
	public double _dWidthRatioToOriginal;
}
