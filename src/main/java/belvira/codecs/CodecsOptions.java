package belvira.codecs;

/**
 * The options of a {@link RasterCodecs}, grouped as the codecs group them.
 */
public class CodecsOptions
{
	private final RasterizeDocument _rasterizeDocument = new RasterizeDocument();
	private final Load _load = new Load();
	private final Pdf _pdf = new Pdf();

	/**
	 * Returns the options for rasterizing document files.
	 */
	public RasterizeDocument getRasterizeDocument()
	{
		return _rasterizeDocument;
	}

	/**
	 * Returns the options for loading any image.
	 */
	public Load getLoad()
	{
		return _load;
	}

	/**
	 * Returns the options for PDF files.
	 */
	public Pdf getPdf()
	{
		return _pdf;
	}

	/**
	 * Options for rasterizing document files.
	 */
	public static class RasterizeDocument
	{
		private final RasterizeDocumentLoad _load = new RasterizeDocumentLoad();

		/**
		 * Returns the options for loading a document file as an image.
		 */
		public RasterizeDocumentLoad getLoad()
		{
			return _load;
		}
	}

	/**
	 * The resolution a document file is rasterized at; 150 dots per inch unless set.
	 */
	public static class RasterizeDocumentLoad
	{
		private int _xResolution = 150;
		private int _yResolution = 150;

		public int getXResolution()
		{
			return _xResolution;
		}

		public void setXResolution(int value)
		{
			_xResolution = value;
		}

		public int getYResolution()
		{
			return _yResolution;
		}

		public void setYResolution(int value)
		{
			_yResolution = value;
		}
	}

	/**
	 * Options for loading any image.
	 */
	public static class Load
	{
		private boolean _autoFixImageResolution;

		/**
		 * Returns true when an image without a resolution is given 96 dots per inch on load.
		 */
		public boolean getAutoFixImageResolution()
		{
			return _autoFixImageResolution;
		}

		/**
		 * Sets whether an image without a resolution is given 96 dots per inch on load.
		 */
		public void setAutoFixImageResolution(boolean value)
		{
			_autoFixImageResolution = value;
		}
	}

	/**
	 * Options for PDF files.
	 */
	public static class Pdf
	{
		private final PdfLoad _load = new PdfLoad();

		/**
		 * Returns the options for loading a PDF file.
		 */
		public PdfLoad getLoad()
		{
			return _load;
		}
	}

	/**
	 * The bits per pixel a PDF page is loaded with; 0, the default, keeps the page's own.
	 */
	public static class PdfLoad
	{
		private int _displayDepth;

		public int getDisplayDepth()
		{
			return _displayDepth;
		}

		public void setDisplayDepth(int value)
		{
			_displayDepth = value;
		}
	}
}
