package belvira.ocr;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;

/**
 * Recognized pages to be saved together, made by {@link OcrDocumentManager#createDocument()}.
 */
public class OcrDocument
{
	private final OcrEngine _engine;
	private long _documentHandle;
	private final PageList _pages = new PageList();

	OcrDocument(OcrEngine engine, long documentHandle)
	{
		_engine = engine;
		_documentHandle = documentHandle;
		engine.addDisposable(this);
	}

	private long getHandle()
	{
		if (_documentHandle == 0)
			throw new InvalidOperationException("The document is disposed");
		return _documentHandle;
	}

	/**
	 * Returns the document's pages; add the pages to save. The list holds the pages, it does not
	 * own them.
	 */
	public List<OcrPage> getPages()
	{
		return _pages;
	}

	/**
	 * Saves the recognized text of every page through the engine's {@link DocumentWriter}, one
	 * document page per page.
	 * 
	 * @param fileName The file to write.
	 * @param format The file's format.
	 * @param listener Receives {@link OcrProgressOperation#SAVE_DOCUMENT} progress, or null.
	 */
	public void save(String fileName, DocumentFormat format, OcrProgressListener listener)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		if (format == null)
			throw new ArgumentNullException("format");
		_engine.checkStarted(true);

		ProgressCallbackHelper progress = new ProgressCallbackHelper();
		progress.start(listener);
		progress.onProgress(OcrProgressOperation.SAVE_DOCUMENT.getValue(), 0);

		// Every page's text first, so that a page not recognized fails before the file is begun.
		long documentHandle = getHandle();
		int count = Ltocr.OcrDocumentGetPageCount(documentHandle);
		String[] texts = new String[count];
		for (int i = 0; i < count; i++)
		{
			String[] text = new String[1];
			ExceptionHelper.check(Ltocr.OcrPageGetText(Ltocr.OcrDocumentGetPage(documentHandle, i), -1, text));
			texts[i] = text[0];
		}

		DocumentWriter writer = _engine.getDocumentWriterInstance();
		writer.beginDocument(fileName, format);
		for (int i = 0; i < count; i++)
		{
			writer.addPage(texts[i]);
			progress.onProgress(OcrProgressOperation.SAVE_DOCUMENT.getValue(), (i + 1) * 100 / (count + 1));
		}
		writer.endDocument();
		progress.onProgress(OcrProgressOperation.SAVE_DOCUMENT.getValue(), 100);
	}

	/**
	 * Frees the document; its pages stay. A second call does nothing.
	 */
	public void dispose()
	{
		if (_documentHandle == 0)
			return;

		Ltocr.OcrDocumentDestroy(_documentHandle);
		_documentHandle = 0;
		_engine.removeDisposable(this);
	}

	/**
	 * The page list, kept in step with the native document's list of page handles.
	 */
	private final class PageList extends AbstractList<OcrPage>
	{
		private final ArrayList<OcrPage> _list = new ArrayList<OcrPage>();

		@Override
		public OcrPage get(int index)
		{
			return _list.get(index);
		}

		@Override
		public int size()
		{
			return _list.size();
		}

		@Override
		public void add(int index, OcrPage page)
		{
			if (page == null)
				throw new ArgumentNullException("page");
			if (index < 0 || index > _list.size())
				throw new IndexOutOfBoundsException("index " + index);
			ExceptionHelper.check(Ltocr.OcrDocumentInsertPage(getHandle(), index, page.getHandle()));
			_list.add(index, page);
		}

		@Override
		public OcrPage remove(int index)
		{
			OcrPage page = _list.get(index);
			ExceptionHelper.check(Ltocr.OcrDocumentRemovePage(getHandle(), index));
			_list.remove(index);
			return page;
		}
	}
}
