/*
 * Runs native table-header extraction inside a caller-given rectangle and turns the native
 * TABLEHEADER into Java objects. runCommand checks the user rectangle, copies it, and calls
 * ExtractTableHeaderData with the image handle and the flag value. When native code returns at
 * least one column, columns narrower or shorter than 10 pixels are dropped. The rest become
 * TableHeaderColumn entries inside a new TableHeaderExtractedData, along with header-level bounds,
 * lines and words. The same surviving column rectangles are also stored in the column-bounds list,
 * and the inverted flag is updated from the native result.
 */
package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.List;

import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

public class ExtractTableHeaderCommand extends RasterCommand {
	private List<LeadRect> _columnsBounds;
	private List<Byte> _headerByteInfo;
	private boolean _invertedHeader;
	private LeadRect _userRect;
	private List<LeadRect> _ocrWords;
	private int _fieldsCount;
	private List<LeadRect> _ocrCharacters;
	private ExtractTableHeaderFlags _flags;
	/**
	 * Replaced only when native extraction succeeds and reports at least one column; otherwise the
	 * value from an earlier run is kept.
	 */
	private TableHeaderExtractedData _extractedData;
	
	/**
	 * @return the _extractedData
	 */
	public TableHeaderExtractedData getExtractedData() {
		return _extractedData;
	}

	/**
	 * Whether the table header is inverted.
	 * @param inverted the _invertedHeader
	 */
	public void setInvertedHeader(boolean inverted) {
		this._invertedHeader = inverted;
	}

	/**
	 * Whether the table header is inverted.
	 * @return the _invertedHeader
	 */
	public boolean getInvertedHeader() {
		return _invertedHeader;
	}

	/**
	 * User area in which the table header is extracted; must not be empty.
	 * @param userRect the _userRect
	 */
	public void setUserRect(LeadRect userRect) {
		this._userRect = userRect;
	}

	/**
	 * User area in which the table header is extracted; must not be empty.
	 * @return the _userRect
	 */
	public LeadRect getUserRect() {
		return _userRect;
	}

	/**
	 * Estimated fields count.
	 * @param fieldsCount the FieldsCount
	 */
	public void setFieldsCount(int fieldsCount) {
		this._fieldsCount = fieldsCount;
	}

	/**
	 * Estimated fields count.
	 * @return the FieldsCount
	 */
	public int getFieldsCount() {
		return _fieldsCount;
	}

	/**
	 * Detected columns boundaries
	 * @param columnsBounds the ColumnsBounds
	 */
	public void setColumnsBounds(List<LeadRect> columnsBounds) {
		this._columnsBounds = columnsBounds;
	}

	/**
	 * Detected columns boundaries
	 * @return the ColumnsBounds
	 */
	public List<LeadRect> getColumnsBounds() {
		return _columnsBounds;
	}

	/**
	 * Ocr words bounds list
	 * @param ocrWords the OcrWords
	 */
	public void setOcrWords(List<LeadRect> ocrWords) {
		this._ocrWords = ocrWords;
	}

	/**
	 * Ocr words bounds list
	 * @return the OcrWords
	 */
	public List<LeadRect> getOcrWords() {
		return _ocrWords;
	}

	/**
	 * Characters bounds list
	 * @param ocrCharacters the OcrCharacters
	 */
	public void setOcrCharacters(List<LeadRect> ocrCharacters) {
		this._ocrCharacters = ocrCharacters;
	}

	/**
	 * Characters bounds list
	 * @return the OcrCharacters
	 */
	public List<LeadRect> getOcrCharacters() {
		return _ocrCharacters;
	}

	/**
	 * Header byte information
	 * @param headerByteInfo the HeaderByteInfo
	 */
	public void setHeaderByteInfo(List<Byte> headerByteInfo) {
		this._headerByteInfo = headerByteInfo;
	}

	/**
	 * Header byte information
	 * @return the HeaderByteInfo
	 */
	public List<Byte> getHeaderByteInfo() {
		return _headerByteInfo;
	}

	/**
	 * One or more from ExtractTableHeaderFlags to control the operation
	 * @param flags the Flags
	 */
	public void setFlags(ExtractTableHeaderFlags flags) {
		this._flags = flags;
	}

	/**
	 * One or more from ExtractTableHeaderFlags to control the operation
	 * @return the Flags
	 */
	public ExtractTableHeaderFlags getFlags() {
		return _flags;
	}

	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags) 
	{            
		int code;
		try
		{
			// An empty user rectangle returns the invalid-parameter code before any native call is
			// made.
			if (_userRect.isEmpty())
			{
				return (L_ERROR.ERROR_INV_PARAMETER.getValue());
			}

			// Field-by-field copy, so native code receives its own LeadRect instance rather than
			// the caller's object.
			LeadRect nativeUserRect = new LeadRect();
			nativeUserRect.setLeft(_userRect.getLeft());
			nativeUserRect.setTop(_userRect.getTop());
			nativeUserRect.setRight(_userRect.getRight());
			nativeUserRect.setBottom(_userRect.getBottom());

			TABLEHEADER nativeTableHeader = new TABLEHEADER();
			// The flags are passed as their integer value; any non-success code is returned
			// unchanged, and no result fields are touched.
			code = ltimgcor.ExtractTableHeaderData(handle,nativeUserRect,nativeTableHeader,_flags.getValue());

			if (code != L_ERROR.SUCCESS.getValue())
			{
				return(code);
			}

			// With a null column array or a zero count, the method returns the success code and
			// leaves the inverted flag, the extracted data and the column bounds as they were.
			if ((nativeTableHeader._tableColumns!=null)&&(nativeTableHeader._nTableColumnsCount>0))
			{
				// The inverted flag is updated only in this branch, so a run with no columns keeps
				// the earlier value.
				setInvertedHeader(nativeTableHeader._bInverted);
				List<TableHeaderColumn>  list = new ArrayList<TableHeaderColumn>();
				for (int i=0;i<nativeTableHeader._nTableColumnsCount;i++)
				{
					// Skip columns smaller than 10 pixels in either direction
					if (((nativeTableHeader._tableColumns[i]._bounds.getRight() -
							nativeTableHeader._tableColumns[i]._bounds.getLeft())<10)||
							((nativeTableHeader._tableColumns[i]._bounds.getBottom() -
							nativeTableHeader._tableColumns[i]._bounds.getTop())<10))
					{
						// For example, bounds with left 100 and right 108 give a width of 8 and
						// are skipped, while left 100 and right 110 give a width of 10 and are
						// kept.
						continue;
					}
					TableHeaderColumn tcol = new TableHeaderColumn();                        
					// fromLTRB builds a new rectangle, so the Java objects share no instance with
					// the native structure.
					tcol.setBounds(LeadRect.fromLTRB(nativeTableHeader._tableColumns[i]._bounds.getLeft(),
							nativeTableHeader._tableColumns[i]._bounds.getTop(), 
							nativeTableHeader._tableColumns[i]._bounds.getRight(),
							nativeTableHeader._tableColumns[i]._bounds.getBottom()));
					tcol.setEstimatedBounds(nativeTableHeader._tableColumns[i]._bEstimatedBounds);
					tcol.setIsCapitalLetterWords(nativeTableHeader._tableColumns[i]._bIsCapitalLetterWords);
					tcol.setVerticalLinesDetected(nativeTableHeader._tableColumns[i]._bVerticalLinesDetected);
					tcol.setIsNoisy(nativeTableHeader._tableColumns[i]._bIsNoisy);
					tcol.setLeftWordRatio(nativeTableHeader._tableColumns[i]._dLeftWordRatio);
					tcol.setTopWordRatio(nativeTableHeader._tableColumns[i]._dTopWordRatio);
					tcol.setRightWordRatio(nativeTableHeader._tableColumns[i]._dRightWordRatio);
					tcol.setBottomWordRatio(nativeTableHeader._tableColumns[i]._dBottomWordRatio);
					tcol.setHeightRatioToOriginal(nativeTableHeader._tableColumns[i]._dHeightRatioToOriginal);
					tcol.setWidthRatioToOriginal(nativeTableHeader._tableColumns[i]._dWidthRatioToOriginal);
					tcol.setNextColumnRatio(nativeTableHeader._tableColumns[i]._dNextColumnRatio);
					tcol.setPrevColumnRatio(nativeTableHeader._tableColumns[i]._dPrevColumnRatio);

					// Column word bounds are set only when the array is non-null and the count is
					// positive; otherwise setWordsBounds is not called for that column.
					if (nativeTableHeader._tableColumns[i]._wordsBounds!=null&&nativeTableHeader._tableColumns[i]._nWordsCount>0)
					{
						List<LeadRect> rectList = new ArrayList<LeadRect>();
						for (int j=0;j<nativeTableHeader._tableColumns[i]._nWordsCount;j++)
						{
							rectList.add(LeadRect.fromLTRB(nativeTableHeader._tableColumns[i]._wordsBounds[j].getLeft(), 
									nativeTableHeader._tableColumns[i]._wordsBounds[j].getTop(), 
									nativeTableHeader._tableColumns[i]._wordsBounds[j].getRight(), 
									nativeTableHeader._tableColumns[i]._wordsBounds[j].getBottom()));
						}
						tcol.setWordsBounds(rectList);
					}
					list.add(tcol);
				}

				_extractedData = new TableHeaderExtractedData();
				_extractedData.setBounds(LeadRect.fromLTRB(nativeTableHeader._bounds.getLeft(),
						nativeTableHeader._bounds.getTop(), 
						nativeTableHeader._bounds.getRight(), 
						nativeTableHeader._bounds.getBottom()));

				// The flags stored here are the ones this command was run with, not values read
				// back from native code.
				_extractedData.setFlags(getFlags());
				_extractedData.setInvertedHeader(nativeTableHeader._bInverted);
				_extractedData.setSingleLineHeader(nativeTableHeader._bSingleLineHeader);
				_extractedData.setTableColumns(list);
				_extractedData.setUpperHorizontalLine(nativeTableHeader._nUpperHorizontalLine);
				_extractedData.setLowerHorizontalLine(nativeTableHeader._nLowerHorizontalLine);
				_extractedData.setBitmapWidth(nativeTableHeader._nBitmapWidth);
				_extractedData.setBitmapHeight(nativeTableHeader._nBitmapHeight);

				// Header-level word rectangles, copied under the same non-null and positive-count
				// rule as the column words.
				if (nativeTableHeader._wordsBounds!=null&&nativeTableHeader._nWordsCount>0)
				{
					List<LeadRect> rectList = new ArrayList<LeadRect>();
					for (int i=0;i<nativeTableHeader._nWordsCount;i++)
					{
						rectList.add(LeadRect.fromLTRB(nativeTableHeader._wordsBounds[i].getLeft(), 
								nativeTableHeader._wordsBounds[i].getTop(), 
								nativeTableHeader._wordsBounds[i].getRight(), 
								nativeTableHeader._wordsBounds[i].getBottom()));
					}
					_extractedData.setWordsBounds(rectList);
				}

				// Line rectangles are copied under the same rule, taking nLinesCount entries from
				// the native array.
				if (nativeTableHeader._linesBounds!=null&&nativeTableHeader._nLinesCount>0)
				{
					List<LeadRect> rectList = new ArrayList<LeadRect>();
					for (int i=0;i<nativeTableHeader._nLinesCount;i++)
					{
						rectList.add(LeadRect.fromLTRB(nativeTableHeader._linesBounds[i].getLeft(), 
								nativeTableHeader._linesBounds[i].getTop(), 
								nativeTableHeader._linesBounds[i].getRight(), 
								nativeTableHeader._linesBounds[i].getBottom()));
					}
					_extractedData.setLinesBounds(rectList);
				}

				// Always a new list, rebuilt with the same 10-pixel filter as above, so its
				// entries match the kept TableHeaderColumn bounds one for one and in the same
				// order.
				_columnsBounds = new ArrayList<LeadRect>();
				for (int x=0;x<nativeTableHeader._nTableColumnsCount;x++)
				{
					if (((nativeTableHeader._tableColumns[x]._bounds.getRight() -
							nativeTableHeader._tableColumns[x]._bounds.getLeft())<10)||
							((nativeTableHeader._tableColumns[x]._bounds.getBottom() -
							nativeTableHeader._tableColumns[x]._bounds.getTop())<10))
					{
						continue;
					}
					LeadRect rect = LeadRect.fromLTRB(nativeTableHeader._tableColumns[x]._bounds.getLeft(), 
							nativeTableHeader._tableColumns[x]._bounds.getTop(), 
							nativeTableHeader._tableColumns[x]._bounds.getRight(), 
							nativeTableHeader._tableColumns[x]._bounds.getBottom());
					_columnsBounds.add(rect);
				}
			}
		}

		finally
		{
			// Runs on every exit, including the early returns, and reports NONE because extraction
			// only reads the image.
			changedFlags[0] |= (RasterImageChangedFlags.NONE);
		} 

		return(code);
	}

	@Override
	public String toString() 
	{
		return("Extract Table Header Command");
	}
}
