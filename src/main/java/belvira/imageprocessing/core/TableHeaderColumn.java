package belvira.imageprocessing.core;

import java.util.List;

import belvira.LeadRect;

/**
 * The TableHeaderColumn class is used to store information about table header column.
 * Information such as the header columns bounding rectangles,
 * header column word bounding rectangles etc.
 *
 */
public class TableHeaderColumn {

   /**
    * Until a setter runs, each field holds the Java default: null for the rectangle and the list,
    * false for the flags, and 0.0 for the ratios. Reading a partly filled column returns these
    * defaults rather than failing.
    */
   private LeadRect _bounds;
   private List<LeadRect> _wordsBounds;
   private boolean _verticalLinesDetected;
   private boolean _estimatedBounds;
   private boolean _isCapitalLetterWords;
   private boolean _isNoisy;
   /**
    * The eight ratio fields are stored as given, and nothing here derives them from _bounds or
    * _wordsBounds. A ratio of 0.0 looks the same as one that was never set.
    */
   private double _rightWordRatio;
   private double _bottomWordRatio;
   private double _leftWordRatio;
   private double _topWordRatio;
   private double _prevColumnRatio;
   private double _nextColumnRatio;
   private double _heightRatioToOriginal;
   private double _widthRatioToOriginal;

   /**
    * Sets the header column bounding rectangle.
    *
    * @param bounds the header column bounding rectangle.
    */
   public void setBounds(LeadRect bounds) {
      // The reference is stored as given and null is accepted. Setting new bounds does not
      // recompute the word ratios, the column ratios or the estimated-bounds flag, so those keep
      // their old values until set again.
      this._bounds = bounds;
   }

   /**
    * Returns the header column bounding rectangle.
    *
    * @return the header column bounding rectangle.
    */
   public LeadRect getBounds() {
      return _bounds;
   }

   /**
    * Sets the header column words bounding rectangles.
    *
    * @param wordsBounds the header column words bounding rectangles.
    */
   public void setWordsBounds(List<LeadRect> wordsBounds) {
      // The caller's list is kept by reference, not copied. Later changes made through that list
      // show up in this column, and null is accepted.
      this._wordsBounds = wordsBounds;
   }

   /**
    * Returns the header column words bounding rectangles.
    *
    * @return the header column words bounding rectangles.
    */
   public List<LeadRect> getWordsBounds() {
      // This returns the stored list itself, or null if setWordsBounds was never called. Changes
      // made through the returned list alter this column's data.
      return _wordsBounds;
   }

	/**
    * Sets a value indicating true if vertical lines are detected.
    *
    * @param verticalLinesDetected true if vertical lines are detected.
    */
   public void setVerticalLinesDetected(boolean verticalLinesDetected) {
      this._verticalLinesDetected = verticalLinesDetected;
   }

   /**
    * Returns true if vertical lines are detected.
    *
    * @return true if vertical lines are detected.
    */
   public boolean getVerticalLinesDetected() {
      return _verticalLinesDetected;
   }

 	/**
    * Sets a value indicating true if bounds are estimated for header column.
    *
    * @param estimatedBounds true if bounds are estimated.
    */
   public void setEstimatedBounds(boolean estimatedBounds) {
      // This flag is independent of _bounds, so calling setBounds neither sets nor clears it.
      this._estimatedBounds = estimatedBounds;
   }

   /**
    * Returns true if bounds are estimated for header column.
    *
    * @return true if bounds are estimated.
    */
   public boolean getEstimatedBounds() {
      return _estimatedBounds;
   }

	/**
    * Sets a value indicating true if header column words are capital letter words.
    *
    * @param isCapitalLetterWords true if header column words are capital letter words.
    */
   public void setIsCapitalLetterWords(boolean isCapitalLetterWords) {
      this._isCapitalLetterWords = isCapitalLetterWords;
   }

   /**
    * Returns true if header column words are capital letter words.
    *
    * @return true if header column words are capital letter words.
    */
   public boolean isCapitalLetterWords() {
      return _isCapitalLetterWords;
   }

	/**
    * Sets a value indicating true if table header column is noisy.
    *
    * @param isNoisy true if table header column is noisy.
    */
   public void setIsNoisy(boolean isNoisy) {
      this._isNoisy = isNoisy;
   }

   /**
    * Returns true if table header column is noisy.
    *
    * @return true if table header column is noisy.
    */
   public boolean isNoisy() {
      return _isNoisy;
   }

	/**
    * Sets the right ratio between header column words bounding rectangles and header column bounding rectangle.
    *
    * @param rightWordRatio the right ratio between header column words bounding rectangles and header column bounding rectangle.
    */
   public void setRightWordRatio(double rightWordRatio) {
      // Any double is accepted here, including negatives, NaN and infinities, because no range is
      // enforced.
      this._rightWordRatio = rightWordRatio;
   }

   /**
    * Returns the right ratio between header column words bounding rectangles and header column bounding rectangle.
    *
    * @return the right ratio between header column words bounding rectangles and header column bounding rectangle.
    */
   public double getRightWordRatio() {
      return _rightWordRatio;
   }

	/**
    * Sets the bottom ratio between header column words bounding rectangles and header column bounding rectangle.
    *
    * @param bottomWordRatio the bottom ratio between header column words bounding rectangles and header column bounding rectangle.
    */
   public void setBottomWordRatio(double bottomWordRatio) {
      this._bottomWordRatio = bottomWordRatio;
   }

   /**
    * Returns the bottom ratio between header column words bounding rectangles and header column bounding rectangle.
    *
    * @return the bottom ratio between header column words bounding rectangles and header column bounding rectangle.
    */
   public double getBottomWordRatio() {
      return _bottomWordRatio;
   }

	/**
    * Sets the left ratio between header column words bounding rectangles and header column bounding rectangle.
    *
    * @param leftWordRatio the left ratio between header column words bounding rectangles and header column bounding rectangle.
    */
   public void setLeftWordRatio(double leftWordRatio) {
      this._leftWordRatio = leftWordRatio;
   }

   /**
    * Returns the left ratio between header column words bounding rectangles and header column bounding rectangle.
    *
    * @return the left ratio between header column words bounding rectangles and header column bounding rectangle.
    */
   public double getLeftWordRatio() {
      return _leftWordRatio;
   }

	/**
    * Sets the top ratio between header column words bounding rectangles and header column bounding rectangle.
    *
    * @param topWordRatio the top ratio between header column words bounding rectangles and header column bounding rectangle.
    */
   public void setTopWordRatio(double topWordRatio) {
      this._topWordRatio = topWordRatio;
   }

   /**
    * Returns the top ratio between header column words bounding rectangles and header column bounding rectangle.
    *
    * @return the top ratio between header column words bounding rectangles and header column bounding rectangle.
    */
   public double getTopWordRatio() {
      return _topWordRatio;
   }

	/**
    * Sets the previous ratio between this header column bounding rectangle and previous header column bounding rectangle.
    *
    * @param prevColumnRatio the previous ratio between this header column bounding rectangle and previous header column bounding rectangle.
    */
   public void setPrevColumnRatio(double prevColumnRatio) {
      // This column holds no link to its neighbours. Keeping the previous and next ratios in step
      // with the column order is left to whoever fills the column list.
      this._prevColumnRatio = prevColumnRatio;
   }

   /**
    * Returns the previous ratio between this header column bounding rectangle and previous header column bounding rectangle.
    *
    * @return the previous ratio between this header column bounding rectangle and previous header column bounding rectangle.
    */
   public double getPrevColumnRatio() {
      return _prevColumnRatio;
   }

 	/**
    * Sets the next ratio between this header column bounding rectangle and next header column bounding rectangle.
    *
    * @param nextColumnRatio the next ratio between this header column bounding rectangle and next header column bounding rectangle.
    */
   public void setNextColumnRatio(double nextColumnRatio) {
      this._nextColumnRatio = nextColumnRatio;
   }

   /**
    * Returns the next ratio between this header column bounding rectangle and next header column bounding rectangle.
    *
    * @return the next ratio between this header column bounding rectangle and next header column bounding rectangle.
    */
   public double getNextColumnRatio() {
      return _nextColumnRatio;
   }

 	/**
    * Sets the bounding rectangle height ratio between this header column bounding rectangle and original header bounding rectangle.
    *
    * @param heightRatioToOriginal the bounding rectangle height ratio between this header column bounding rectangle and original header bounding rectangle.
    */
   public void setHeightRatioToOriginal(double heightRatioToOriginal) {
      // The value is stored without a range check and is not tied to _bounds. Changing either one
      // leaves the other as it was.
      this._heightRatioToOriginal = heightRatioToOriginal;
   }

	/**
    * Returns the bounding rectangle height ratio between this header column bounding rectangle and original header bounding rectangle.
    *
    * @return the bounding rectangle height ratio between this header column bounding rectangle and original header bounding rectangle.
    */
   public double getHeightRatioToOriginal() {
      return _heightRatioToOriginal;
   }

	/**
    * Sets the bounding rectangle width ratio between this header column bounding rectangle and original header bounding rectangle.
    *
    * @param widthRatioToOriginal the bounding rectangle width ratio between this header column bounding rectangle and original header bounding rectangle.
    */
   public void setWidthRatioToOriginal(double widthRatioToOriginal) {
      this._widthRatioToOriginal = widthRatioToOriginal;
   }
   
	/**
    * Returns the bounding rectangle width ratio between this header column bounding rectangle and original header bounding rectangle.
    *
    * @return the bounding rectangle width ratio between this header column bounding rectangle and original header bounding rectangle.
    */
   public double getWidthRatioToOriginal() {
      return _widthRatioToOriginal;
   }
}
