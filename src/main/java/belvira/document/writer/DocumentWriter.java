package belvira.document.writer;

import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.RasterException;
import zenvitec.zenvitecJNI;

/**
 * Writes documents of text pages: begin a document, add its pages, end it to write the file.
 * One document is open at a time.
 */
public class DocumentWriter
{
	private long _documentHandle;

	/**
	 * Creates a writer with no document open.
	 */
	public DocumentWriter()
	{
	}

	/**
	 * Begins a document.
	 * 
	 * @param fileName The file that {@link #endDocument()} writes.
	 * @param format The file's format.
	 */
	public void beginDocument(String fileName, DocumentFormat format)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		if (format == null)
			throw new ArgumentNullException("format");
		if (_documentHandle != 0)
			throw new InvalidOperationException("A document is already begun");

		long[] documentHandle = new long[1];
		RasterException.checkErrorCode(zenvitecJNI.DocWrtBeginDocument(fileName, format.getValue(), documentHandle));
		_documentHandle = documentHandle[0];
	}

	/**
	 * Adds a page holding the given text; its lines are kept, long ones wrapped.
	 */
	public void addPage(String text)
	{
		if (text == null)
			throw new ArgumentNullException("text");
		RasterException.checkErrorCode(zenvitecJNI.DocWrtAddTextPage(getHandle(), text));
	}

	/**
	 * Writes the file and closes the document; a document without pages is refused.
	 */
	public void endDocument()
	{
		long documentHandle = getHandle();
		_documentHandle = 0;
		RasterException.checkErrorCode(zenvitecJNI.DocWrtEndDocument(documentHandle));
	}

	private long getHandle()
	{
		if (_documentHandle == 0)
			throw new InvalidOperationException("No document is begun");
		return _documentHandle;
	}
}
