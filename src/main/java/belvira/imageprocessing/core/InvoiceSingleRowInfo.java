package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRect;

/**
 * One invoice row: its zone and its fields. The three field lists are parallel: entry i of each
 * describes field i.
 */
public class InvoiceSingleRowInfo
{
	private LeadRect _rowZone;
	private final List<Integer> _fieldColumns = new ArrayList<Integer>();
	private final List<InvoiceFiledType> _fieldType = new ArrayList<InvoiceFiledType>();
	private final List<LeadRect> _fieldsZones = new ArrayList<LeadRect>();

	/** Returns the zone of the row. */
	public LeadRect getRowZone()
	{
		return _rowZone;
	}

	void setRowZone(LeadRect rowZone)
	{
		_rowZone = rowZone;
	}

	/** Returns the column index of each field. */
	public List<Integer> getFieldColumns()
	{
		return _fieldColumns;
	}

	/** Returns the type of each field. */
	public List<InvoiceFiledType> getFieldType()
	{
		return _fieldType;
	}

	/** Returns the zone of each field. */
	public List<LeadRect> getFieldsZones()
	{
		return _fieldsZones;
	}
}
