package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows that {@link InvoiceAnalyzerCommand} found, top to bottom.
 */
public class InvoiceResult
{
	private final List<InvoiceSingleRowInfo> _rowsInfo = new ArrayList<InvoiceSingleRowInfo>();

	/** Returns the rows, top to bottom. */
	public List<InvoiceSingleRowInfo> getRowsInfo()
	{
		return _rowsInfo;
	}
}
