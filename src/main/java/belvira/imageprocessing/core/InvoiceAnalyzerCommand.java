/*
 * Segments invoice table rows by passing caller-supplied table layout to native code and
 * converting what comes back. runCommand builds an InVoiceTableInfo from the table data: main ID
 * column, column count, OMR column indices, header zone, and column start and end positions
 * derived from the header edges and the inner boundaries. It then calls InvoiceSgmenter on the
 * image handle. Each row not marked deleted becomes an InvoiceSingleRowInfo whose parallel lists
 * hold text fields first, then OMR fields. The finally block always reports DATA as changed.
 */
package belvira.imageprocessing.core;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

public class InvoiceAnalyzerCommand extends RasterCommand {

	private InvoiceTableData _invoicetabledata;
	private InvoiceResult _invoiceresult;
	
	public InvoiceAnalyzerCommand() {
		_invoicetabledata = null;
		_invoiceresult = null;
	}
	
	public InvoiceTableData getTableData() {
		return _invoicetabledata;
	}

	public void setTableData(InvoiceTableData tableData) {
		_invoicetabledata = tableData;
	}
	
	public InvoiceResult getOutResult() {
		return _invoiceresult;
	}

	public void setOutResult(InvoiceResult result) {
		this._invoiceresult = result;
	}

	
	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags) 
	{
		try
		{
			int code = L_ERROR.SUCCESS.getValue();
			// Without table data, the invalid-parameter code is returned before any native call is
			// made.
			if (_invoicetabledata == null) {
				code = L_ERROR.ERROR_INV_PARAMETER.getValue();
				return code;
			}
		
			InVoiceTableInfo  pTabInfo = new InVoiceTableInfo();
			pTabInfo._mainIDIdx = _invoicetabledata.getMainIdColumn();
			pTabInfo._columnsCount = _invoicetabledata.getColumns();
			// A null OMR field list counts as zero fields, so the index array stays null.
			pTabInfo._omrFieldsCount = (_invoicetabledata.getOMRFields() != null) ? _invoicetabledata.getOMRFields().size() : 0;
			pTabInfo._omrFielsIndcies = null;
			if (pTabInfo._omrFieldsCount != 0) {
				pTabInfo._omrFielsIndcies = new int[pTabInfo._omrFieldsCount];
				if (pTabInfo._omrFielsIndcies == null) {
					//Memory Error
					code = L_ERROR.ERROR_NO_MEMORY.getValue();
					return code;
				}
			}
				
			for(int i = 0; i < pTabInfo._omrFieldsCount; ++i) {
				pTabInfo._omrFielsIndcies[i] = _invoicetabledata.getOMRFields().get(i);
			}
			
			pTabInfo._headerZone.setLeft(_invoicetabledata.getHeaderZone().getLeft());
			pTabInfo._headerZone.setRight(_invoicetabledata.getHeaderZone().getRight());
			pTabInfo._headerZone.setTop(_invoicetabledata.getHeaderZone().getTop());
			pTabInfo._headerZone.setBottom(_invoicetabledata.getHeaderZone().getBottom());
			if(pTabInfo._columnsCount!=0) {
				pTabInfo._columnsBoundary = new InVoiceColumnBoundaries[pTabInfo._columnsCount];
				for (int i = 0; i < pTabInfo._columnsCount; i++) {
					pTabInfo._columnsBoundary[i] = new InVoiceColumnBoundaries();
				}

				// Columns span the header zone; inner boundaries come from the table data
				pTabInfo._columnsBoundary[0]._start = pTabInfo._headerZone.getLeft();
				for (int i = 0; i < pTabInfo._columnsCount - 1; i++) {
					pTabInfo._columnsBoundary[i]._end = _invoicetabledata.getColumnsBoundaries().get(i);   
				}

				pTabInfo._columnsBoundary[pTabInfo._columnsCount - 1]._end = pTabInfo._headerZone.getRight();

				// Each start is the previous column's end, so adjacent columns share an edge.
				for (int i = 1; i < pTabInfo._columnsCount; i++) {
					pTabInfo._columnsBoundary[i]._start = pTabInfo._columnsBoundary[i - 1]._end;
				}
			}	

			InVoiceResultStruct inVoiceRes = new InVoiceResultStruct();
			code = ltimgcor.InvoiceSgmenter(handle, pTabInfo, inVoiceRes);
			if (code != L_ERROR.SUCCESS.getValue())
			{
				return code;
			}
			// A new result is built only on success; a failing native call leaves any earlier
			// result in place.
			_invoiceresult = new InvoiceResult();
			for (int i = 0; i < inVoiceRes._rowsNumber; i++)
			{
				if (inVoiceRes._rowsInfo[i]._isDeleted)
				{
					continue;
				}
				InvoiceSingleRowInfo invoiceRowInfo = new InvoiceSingleRowInfo();            
				invoiceRowInfo.setRowZone(inVoiceRes._rowsInfo[i]._mainZone.clone());
				// The three lists stay parallel: with 2 text fields and 1 OMR field, indices 0 and
				// 1 are TEXT_FIELD entries and index 2 is the OMR_FIELD entry.
				for (int j = 0; j < inVoiceRes._rowsInfo[i]._fieldCounts; j++){
					invoiceRowInfo.getFieldColumns().add( inVoiceRes._rowsInfo[i]._fieldColumns[j]);
					invoiceRowInfo.getFieldType().add(InvoiceFiledType.TEXT_FIELD);
					invoiceRowInfo.getFieldsZones().add(inVoiceRes._rowsInfo[i]._fieldsZones[j].clone());                     
				}
				for (int j = 0; j < inVoiceRes._rowsInfo[i]._omrFieldsCount; j++)
				{
					invoiceRowInfo.getFieldColumns().add(inVoiceRes._rowsInfo[i]._omrColumnsInd[j]);
					invoiceRowInfo.getFieldType().add(InvoiceFiledType.OMR_FIELD);
					invoiceRowInfo.getFieldsZones().add(inVoiceRes._rowsInfo[i]._omrFieldsRects[j]);
				}
				_invoiceresult.getRowsInfo().add(invoiceRowInfo);
			}
			return code;
		}
		finally
		{
			changedFlags[0] |= RasterImageChangedFlags.DATA;
		}
	}

	@Override
	public String toString() {
		return "Invoice Analyzer";
	}

}
