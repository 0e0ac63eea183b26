package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRect;

/**
 * Describes an invoice table for {@link InvoiceAnalyzerCommand}: the header zone, the number of
 * columns, the inner boundaries between them (columns - 1 x positions), the main ID column and
 * the OMR columns.
 */
public class InvoiceTableData
{
	private LeadRect _headerZone = new LeadRect();
	private int _columns;
	private List<Integer> _columnsBoundaries = new ArrayList<Integer>();
	private int _mainIdColumn;
	private List<Integer> _omrFields = new ArrayList<Integer>();

	/** Returns the zone of the table header; the rows lie below it, between its left and right. */
	public LeadRect getHeaderZone()
	{
		return _headerZone;
	}

	/** Sets the zone of the table header. */
	public void setHeaderZone(LeadRect headerZone)
	{
		_headerZone = headerZone;
	}

	/** Returns the number of columns. */
	public int getColumns()
	{
		return _columns;
	}

	/** Sets the number of columns. */
	public void setColumns(int columns)
	{
		_columns = columns;
	}

	/** Returns the x positions between neighbouring columns, left to right. */
	public List<Integer> getColumnsBoundaries()
	{
		return _columnsBoundaries;
	}

	/** Sets the x positions between neighbouring columns, left to right. */
	public void setColumnsBoundaries(List<Integer> columnsBoundaries)
	{
		_columnsBoundaries = columnsBoundaries;
	}

	/**
	 * Returns the index of the column that every row has an entry in; a line without one
	 * continues the row above it.
	 */
	public int getMainIdColumn()
	{
		return _mainIdColumn;
	}

	/** Sets the index of the main ID column; -1 for none. */
	public void setMainIdColumn(int mainIdColumn)
	{
		_mainIdColumn = mainIdColumn;
	}

	/** Returns the indices of the OMR (check box) columns. */
	public List<Integer> getOMRFields()
	{
		return _omrFields;
	}

	/** Sets the indices of the OMR (check box) columns. */
	public void setOMRFields(List<Integer> omrFields)
	{
		_omrFields = omrFields;
	}
}
