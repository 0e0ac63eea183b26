/*
 * Finds table headers in a bitmap that match a header description supplied beforehand through
 * setExtractedData. On each run the description is copied edge by edge and flag by flag into a
 * TABLEHEADER holding one InternalTABLEHEADERCOLUMN per column. That structure and an empty
 * DETECTEDTABLEHEADERS are passed to ltimgcor.TableHeaderDetection. Headers it reports with a
 * positive confidence become TableHeaderCandidate objects, which getHeaderCandidates then exposes.
 */
package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.List;

import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

public class DetectTableHeaderCommand extends RasterCommand {

	public DetectTableHeaderCommand() {
	}

	/**
	 * Must be set before the command runs; while it is null, runCommand returns
	 * ERROR_INV_PARAMETER without calling the detection.
	 */
	private TableHeaderExtractedData _extractedData;
	/**
	 * Stays null until a run succeeds with at least one reported header; if every reported header
	 * has a confidence of zero or less, it becomes an empty list.
	 */
	private List<TableHeaderCandidate> _headerCandidates;

	public void setExtractedData(TableHeaderExtractedData extractedData){
		_extractedData = extractedData;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so the caller and the command share it.
	 */
	public List<TableHeaderCandidate> getHeaderCandidates(){
		return _headerCandidates;
	}
	
	/*
	 * BelviRa internal calls this method when RasterImage.runCommand is called.
	 * Do not call directly.
	 */
	@Override
	protected int runCommand(RasterImage image, long bitmap, int[] changedFlags) {
		int ret = L_ERROR.SUCCESS.getValue();
		// The finally block also runs on each early return below, so changedFlags is merged the
		// same way on every path.
		try {

			if (_extractedData == null) {
				return L_ERROR.ERROR_INV_PARAMETER.getValue();
			}

			// The array length and the later _nTableColumnsCount both come from the same list
			// size, so index i of the array always matches column i of the list.
			InternalTABLEHEADERCOLUMN[] tableColumns = new InternalTABLEHEADERCOLUMN[_extractedData.getTableColumns().size()];

			for (int i = 0; i < _extractedData.getTableColumns().size(); i++) {

				tableColumns[i] = new InternalTABLEHEADERCOLUMN();
				tableColumns[i]._bIsNoisy = _extractedData.getTableColumns().get(i).isNoisy();
				tableColumns[i]._bIsCapitalLetterWords = _extractedData.getTableColumns().get(i).isCapitalLetterWords();
				tableColumns[i]._bEstimatedBounds = _extractedData.getTableColumns().get(i).getEstimatedBounds();
				tableColumns[i]._bVerticalLinesDetected = _extractedData.getTableColumns().get(i).getVerticalLinesDetected();
				tableColumns[i]._dWidthRatioToOriginal = _extractedData.getTableColumns().get(i).getWidthRatioToOriginal();
				tableColumns[i]._dHeightRatioToOriginal = _extractedData.getTableColumns().get(i).getHeightRatioToOriginal();
				tableColumns[i]._dNextColumnRatio = _extractedData.getTableColumns().get(i).getNextColumnRatio();
				tableColumns[i]._dPrevColumnRatio = _extractedData.getTableColumns().get(i).getPrevColumnRatio();
				tableColumns[i]._dTopWordRatio = _extractedData.getTableColumns().get(i).getTopWordRatio();
				tableColumns[i]._dLeftWordRatio = _extractedData.getTableColumns().get(i).getLeftWordRatio();
				tableColumns[i]._dBottomWordRatio = _extractedData.getTableColumns().get(i).getBottomWordRatio();
				tableColumns[i]._dRightWordRatio = _extractedData.getTableColumns().get(i).getRightWordRatio();
				// Edges are copied one by one into the column's own _bounds instead of assigning
				// the caller's rectangle.
				tableColumns[i]._bounds.setLeft(_extractedData.getTableColumns().get(i).getBounds().getLeft());
				tableColumns[i]._bounds.setTop(_extractedData.getTableColumns().get(i).getBounds().getTop());
				tableColumns[i]._bounds.setRight(_extractedData.getTableColumns().get(i).getBounds().getRight());
				tableColumns[i]._bounds.setBottom(_extractedData.getTableColumns().get(i).getBounds().getBottom());

				// Word rectangles are copied only for a non-null, non-empty list; otherwise the
				// column's _wordsBounds and _nWordsCount keep their constructor values.
				if (_extractedData.getTableColumns().get(i).getWordsBounds() != null
						&& _extractedData.getTableColumns().get(i).getWordsBounds().size() > 0) {

					tableColumns[i]._wordsBounds = new LeadRect[_extractedData.getTableColumns().get(i).getWordsBounds()
							.size()];
					tableColumns[i]._nWordsCount = _extractedData.getTableColumns().get(i).getWordsBounds().size();
					for (int j = 0; j < tableColumns[i]._nWordsCount; j++) {
						tableColumns[i]._wordsBounds[j] = new LeadRect();
						tableColumns[i]._wordsBounds[j]
								.setLeft(_extractedData.getTableColumns().get(i).getWordsBounds().get(j).getLeft());
						tableColumns[i]._wordsBounds[j]
								.setTop(_extractedData.getTableColumns().get(i).getWordsBounds().get(j).getTop());
						tableColumns[i]._wordsBounds[j]
								.setRight(_extractedData.getTableColumns().get(i).getWordsBounds().get(j).getRight());
						tableColumns[i]._wordsBounds[j]
								.setBottom(_extractedData.getTableColumns().get(i).getWordsBounds().get(j).getBottom());
					}

				}

			}

			TABLEHEADER tableHeader = new TABLEHEADER();
			tableHeader._bounds.setLeft(_extractedData.getBounds().getLeft());
			tableHeader._bounds.setTop(_extractedData.getBounds().getTop());
			tableHeader._bounds.setRight(_extractedData.getBounds().getRight());
			tableHeader._bounds.setBottom(_extractedData.getBounds().getBottom());
			tableHeader._tableColumns = tableColumns;
			tableHeader._nTableColumnsCount = _extractedData.getTableColumns().size();
			tableHeader._bSingleLineHeader = _extractedData.getSingleLineHeader();
			tableHeader._bInverted = _extractedData.isInvertedHeader();
			// The text alignment is passed as the raw integer value of the flags object.
			tableHeader._nTextAlignment = _extractedData.getFlags().getValue();
			tableHeader._nUpperHorizontalLine = _extractedData.getUpperHorizontalLine();
			tableHeader._nLowerHorizontalLine = _extractedData.getLowerHorizontalLine();
			tableHeader._nBitmapWidth = _extractedData.getBitmapWidth();
			tableHeader._nBitmapHeight = _extractedData.getBitmapHeight();

			// Line and word rectangles of the whole header follow the same rule as column words: a
			// null or empty list leaves the array and its count untouched.
			if (_extractedData.getLinesBounds() != null && _extractedData.getLinesBounds().size() > 0) {
				tableHeader._linesBounds = new LeadRect[_extractedData.getLinesBounds().size()];
				tableHeader._nLinesCount = _extractedData.getLinesBounds().size();

				for (int i = 0; i < tableHeader._nLinesCount; i++) {
					tableHeader._linesBounds[i] = new LeadRect();
					tableHeader._linesBounds[i].setLeft(_extractedData.getLinesBounds().get(i).getLeft());
					tableHeader._linesBounds[i].setTop(_extractedData.getLinesBounds().get(i).getTop());
					tableHeader._linesBounds[i].setRight(_extractedData.getLinesBounds().get(i).getRight());
					tableHeader._linesBounds[i].setBottom(_extractedData.getLinesBounds().get(i).getBottom());
				}

			}

			if (_extractedData.getWordsBounds() != null && _extractedData.getWordsBounds().size() > 0) {
				tableHeader._wordsBounds = new LeadRect[_extractedData.getWordsBounds().size()];
				tableHeader._nWordsCount = _extractedData.getWordsBounds().size();

				for (int i = 0; i < tableHeader._nWordsCount; i++) {
					tableHeader._wordsBounds[i] = new LeadRect();
					tableHeader._wordsBounds[i].setLeft(_extractedData.getWordsBounds().get(i).getLeft());
					tableHeader._wordsBounds[i].setTop(_extractedData.getWordsBounds().get(i).getTop());
					tableHeader._wordsBounds[i].setRight(_extractedData.getWordsBounds().get(i).getRight());
					tableHeader._wordsBounds[i].setBottom(_extractedData.getWordsBounds().get(i).getBottom());
				}
			}

			DETECTEDTABLEHEADERS detectedHeaders = new DETECTEDTABLEHEADERS();
			
			// A non-success code is returned unchanged, and _headerCandidates keeps its earlier
			// value.
			ret = ltimgcor.TableHeaderDetection(bitmap, tableHeader, detectedHeaders, 0);
			if (ret != L_ERROR.SUCCESS.getValue())
				return ret;

			// Finding nothing counts as success but does not replace _headerCandidates, so the
			// previous run's list, or null, is still returned.
			if(detectedHeaders._count == 0)
				return L_ERROR.SUCCESS.getValue();
			
			// Keep only headers the native detection reported with a positive confidence
			List<TableHeaderCandidate> candidates = new ArrayList<>();
			for(int i = 0; i < detectedHeaders._count; i++){
				// For example, reported confidences 75, 0, -3 and 40 give two candidates, for the
				// first and the last header, in that order.
				if(detectedHeaders._headers[i]._nConfidence <= 0)
					continue;
				
				TableHeaderCandidate candidate = new TableHeaderCandidate();
				// Bounds are rebuilt from the four edges with LeadRect.fromLTRB rather than
				// reusing the detected rectangle.
				candidate.setBounds(LeadRect.fromLTRB(detectedHeaders._headers[i]._bounds.getLeft(), detectedHeaders._headers[i]._bounds.getTop(), detectedHeaders._headers[i]._bounds.getRight(), detectedHeaders._headers[i]._bounds.getBottom()));
				candidate.setConfidence(detectedHeaders._headers[i]._nConfidence);
				
				// When no words are reported, setWordsBounds is never called, so the candidate
				// keeps its default word list.
				if(detectedHeaders._headers[i]._nWordsCount > 0){
					List<LeadRect> words = new ArrayList<LeadRect>();
					
					for(int j = 0; j < detectedHeaders._headers[i]._nWordsCount; j++){
						words.add(LeadRect.fromLTRB(detectedHeaders._headers[i]._wordsBounds[j].getLeft(), detectedHeaders._headers[i]._wordsBounds[j].getTop(), detectedHeaders._headers[i]._wordsBounds[j].getRight(), detectedHeaders._headers[i]._wordsBounds[j].getBottom()));
					}
					
					candidate.setWordsBounds(words);
				}
				
				candidates.add(candidate);
			}
			// The field is assigned only after the loop ends, so readers never see a partly filled
			// list.
			_headerCandidates = candidates;

			
		} finally {
			changedFlags[0] |= RasterImageChangedFlags.NONE;
		}
		return ret;
	}

	/*
	 * Returns Friendly Name of the command
	 */
	@Override
	public String toString() {
		return "Detect Table Header Command";
	}

}
