package belvira.imageprocessing.core;

import java.util.List;

import belvira.LeadRect;

/**
 * TableHeaderExtractedData class represent information about an extracted table header from a document.
 * Information such as the extracted header bounding rectangle, words bounding rectangles, etc.
 *
 */
public class TableHeaderExtractedData {

   /**
    * Until a setter runs, each field holds the Java default: null for the rectangle, the lists and
    * the flags, false for the booleans, and 0 for the coordinates and sizes.
    */
   private LeadRect _bounds;
   private List<LeadRect> _wordsBounds;
   private List<LeadRect> _linesBounds;
   private List<TableHeaderColumn> _tableColumns;
   /**
    * The element type is Object, so nothing is checked when words are added. A reader has to cast
    * each element to the type it expects.
    */
   private List<Object> _ocrWords;
   private ExtractTableHeaderFlags _flags;
   private boolean _singleLineHeader;
   private boolean _invertedHeader;
   /**
    * The two Y positions are stored as given. Nothing here requires that upper is at most lower or
    * that either lies within 0 to the bitmap height, and 0 is both the default and a valid row.
    */
   private int _upperHorizontalLine;
   private int _lowerHorizontalLine;
   /**
    * Width and height are stored apart from _bounds, and nothing checks that the bounds fit inside
    * them.
    */
   private int _bitmapWidth;
   private int _bitmapHeight;

   /**
    * Sets the table header extracted bounding rectangle.
    *
    * @param bounds the table header extracted bounding rectangle.
    */
   public void setBounds(LeadRect bounds) {
      this._bounds = bounds;
   }

   /**
    * Returns the table header extracted bounding rectangle.
    *
    * @return the table header extracted bounding rectangle.
    */
   public LeadRect getBounds() {
      return _bounds;
   }

	/**
    * Sets the table header columns.
    *
    * @param tableColumns the table header columns.
    */
   public void setTableColumns(List<TableHeaderColumn> tableColumns) {
      // The list is kept by reference, so the TableHeaderColumn objects are shared with the caller
      // rather than copied. A change to one of them is seen through this object too.
      this._tableColumns = tableColumns;
   }

	/**
    * Returns the table header columns.
    *
    * @return the table header columns.
    */
   public List<TableHeaderColumn> getTableColumns() {
      return _tableColumns;
   }

   /**
    * Sets the table header words bounding rectangles.
    *
    * @param wordsBounds the table header words bounding rectangles.
    */
   public void setWordsBounds(List<LeadRect> wordsBounds) {
      this._wordsBounds = wordsBounds;
   }

   /**
    * Returns the table header words bounding rectangles.
    *
    * @return the table header words bounding rectangles.
    */
   public List<LeadRect> getWordsBounds() {
      return _wordsBounds;
   }

 	/**
    * Sets the table header lines bounding rectangles.
    *
    * @param linesBounds the table header lines bounding rectangles.
    */
   public void setLinesBounds(List<LeadRect> linesBounds) {
      this._linesBounds = linesBounds;
   }

   /**
    * Returns the table header lines bounding rectangles.
    *
    * @return the table header lines bounding rectangles.
    */
   public List<LeadRect> getLinesBounds() {
      return _linesBounds;
   }

   /**
    * Sets the table header extraction flags.
    *
    * @param flags the table header extraction flags.
    */
   public void setFlags(ExtractTableHeaderFlags flags) {
      // Null is accepted and is then returned by getFlags.
      this._flags = flags;
   }

   /**
    * Returns the table header extraction flags.
    *
    * @return the table header extraction flags.
    */
   public ExtractTableHeaderFlags getFlags() {
      return _flags;
   }

	/**
    * Sets true if it is single line table header.
    *
    * @param singleLine true if it is single line header.
    */
   public void setSingleLineHeader(boolean singleLine) {
      // This flag is independent of _linesBounds, so setting it neither checks nor changes the
      // stored line rectangles.
      this._singleLineHeader = singleLine;
   }

	/**
    * Returns true if it is single line table header.
    *
    * @return true if it is single line header.
    */
   public boolean getSingleLineHeader() {
      return _singleLineHeader;
   }

	/**
    * Sets true if the original document image was inverted to extract the header.
    *
    * @param invertedHeader true if the image was inverted to extract the header.
    */
   public void setInvertedHeader(boolean invertedHeader) {
      this._invertedHeader = invertedHeader;
   }

   /**
    * Returns true if the original document image was inverted to extract the header.
    *
    * @return true if the image was inverted to extract the header.
    */
   public boolean isInvertedHeader() {
      return _invertedHeader;
   }

   /**
    * Sets Y-position of upper horizontal line.
    *
    * @param upperHorizontalLine Y-position of upper horizontal line.
    */
   public void setUpperHorizontalLine(int upperHorizontalLine) {
      this._upperHorizontalLine = upperHorizontalLine;
   }

   /**
    * Returns Y-position of upper horizontal line.
    *
    * @return Y-position of upper horizontal line.
    */
   public int getUpperHorizontalLine() {
      return _upperHorizontalLine;
   }

   /**
    * Sets Y-position of lower horizontal line.
    *
    * @param lowerHorizontalLine Y-position of lower horizontal line.
    */
   public void setLowerHorizontalLine(int lowerHorizontalLine) {
      this._lowerHorizontalLine = lowerHorizontalLine;
   }

   /**
    * Returns Y-position of lower horizontal line.
    *
    * @return Y-position of lower horizontal line.
    */
   public int getLowerHorizontalLine() {
      return _lowerHorizontalLine;
   }

   /**
    * Sets the original document image width.
    *
    * @param bitmapWidth the original document image width.
    */
   public void setBitmapWidth(int bitmapWidth) {
      this._bitmapWidth = bitmapWidth;
   }

   /**
    * Returns the original document image width.
    *
    * @return original document image width.
    */
   public int getBitmapWidth() {
      return _bitmapWidth;
   }

	/**
    * Sets the original document image height.
    *
    * @param bitmapHeight the original document image height.
    */
   public void setBitmapHeight(int bitmapHeight) {
      this._bitmapHeight = bitmapHeight;
   }

   /**
    * Returns the original document image height.
    *
    * @return original document image height.
    */
   public int getBitmapHeight() {
      return _bitmapHeight;
   }

	/**
    * Sets the OCR generated words.
    *
    * @param ocrWords the OCR generated words.
    */
   public void setOcrWords(List<Object> ocrWords) {
      this._ocrWords = ocrWords;
   }

   /**
    * Returns the OCR generated words.
    *
    * @return the OCR generated words.
    */
   public List<Object> getOcrWords() {
      return _ocrWords;
   }
}
