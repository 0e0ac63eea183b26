package belvira.ocr;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvira.L_ERROR;
import belvira.imageprocessing.kernel.Ltimgkrn;
import belvira.ltkrn_2;
import belvira.ltkrn_2.Bitmap;

/**
 * Stand-in for the SDK's native OCR library (ltocr). Engines, pages and documents are Java
 * objects in this class's handle table (long keys, 0 = none). Recognition is handed on to
 * Debian's tesseract command: the page's or zone's gray pixels are written as a PGM file into the
 * engine's work directory, tesseract reads it in the enabled languages and prints TSV (each word
 * with its block, paragraph, line, box and confidence), which is read back here. With a runtime
 * file callback set, the engine asks it where the language data is and passes that directory to
 * tesseract (--tessdata-dir). The zoning settings of {@link OcrSettingManager} act as its
 * constants describe.
 */
public final class Ltocr
{
	private static final int SUCCESS = L_ERROR.SUCCESS.getValue();
	private static final int INV_PARAMETER = L_ERROR.ERROR_INV_PARAMETER.getValue();

	/** Tesseract's names of the languages, indexed by the language ids of {@link Helper}. */
	private static final String[] TESSERACT_LANGUAGES = { "eng", "deu", "fra", "spa" };
	/** Tesseract's page segmentation modes: automatic, one uniform block, orientation only. */
	private static final int PSM_PAGE = 3;
	private static final int PSM_ZONE = 6;
	private static final int PSM_ORIENTATION = 0;
	/** ROTATE turns a page only when tesseract is at least this confident of its orientation. */
	private static final double MIN_ORIENTATION_CONFIDENCE = 2.0;
	/** White pixels put around a zone: tesseract misses text that touches the image's edge. */
	private static final int ZONE_MARGIN = 10;
	private static final long TIMEOUT_SECONDS = 120;

	private static final class Engine
	{
		volatile boolean started;
		String engineDirectory;
		String workDirectory;
		final Map<String, Boolean> settings = new ConcurrentHashMap<String, Boolean>();
		volatile int[] languages = { 0 };
		volatile RuntimeFileRedirects redirects;

		Engine()
		{
			settings.put(OcrSettingManager.DETECT_GRAPHICS, true);
			settings.put(OcrSettingManager.DETECT_INVERTED_REGIONS, true);
			settings.put(OcrSettingManager.DETECT_TABLES, false);
			settings.put(OcrSettingManager.DISCARD_NOISY_ZONES, true);
		}
	}

	private static final class Page
	{
		final long engine;
		final long bitmap;
		int sharingMode = 1;
		/** Left, top, width and height of each zone. */
		int[] zones = new int[0];
		/** Each zone's text; null until recognized. */
		List<String> texts;

		Page(long engine, long bitmap)
		{
			this.engine = engine;
			this.bitmap = bitmap;
		}
	}

	private static final class Document
	{
		final long engine;
		final List<Long> pages = new ArrayList<Long>();

		Document(long engine)
		{
			this.engine = engine;
		}
	}

	/** A word of tesseract's TSV output, in page pixels. */
	private static final class Word
	{
		int block, paragraph, line, left, top, right, bottom;
		float confidence;
		String text;
	}

	/** A return code carried out of the helpers. */
	private static final class Failure extends Exception
	{
		final int code;

		Failure(int code)
		{
			super(ErrorHelper.getString(code), null, false, false);
			this.code = code;
		}
	}

	private static final Map<Long, Object> _handles = new HashMap<Long, Object>();
	private static long _nextHandle = 1;
	/** Set once "tesseract --version" ran. */
	private static volatile boolean _tesseractFound;

	private Ltocr()
	{
	}

	private static synchronized long add(Object object)
	{
		long handle = _nextHandle++;
		_handles.put(handle, object);
		return handle;
	}

	private static synchronized <T> T get(long handle, Class<T> type)
	{
		Object object = _handles.get(handle);
		return type.isInstance(object) ? type.cast(object) : null;
	}

	private static Engine started(long engineHandle) throws Failure
	{
		Engine engine = get(engineHandle, Engine.class);
		if (engine == null || !engine.started)
			throw new Failure(ErrorHelper.ERROR_OCR_NOT_STARTED);
		return engine;
	}

	/**
	 * A page with its bitmap; its engine is checked by the caller.
	 */
	private static Page page(long pageHandle) throws Failure
	{
		Page page = get(pageHandle, Page.class);
		if (page == null || ltkrn_2.getAllocatedBitmap(page.bitmap) == null)
			throw new Failure(INV_PARAMETER);
		return page;
	}

	public static int OcrEngineManagerCreateEngine(int engineType, long[] engineHandle)
	{
		if (engineHandle == null || engineHandle.length < 1 || engineType != L_OcrEngineType.L_OcrEngineType_LEAD.getValue())
			return INV_PARAMETER;
		engineHandle[0] = add(new Engine());
		return SUCCESS;
	}

	/**
	 * Frees an engine with its pages and documents.
	 */
	public static synchronized void OcrEngineDestroy(long engineHandle)
	{
		if (!(_handles.get(engineHandle) instanceof Engine))
			return;
		_handles.remove(engineHandle);
		for (Long handle : new ArrayList<Long>(_handles.keySet()))
		{
			Object object = _handles.get(handle);
			if (object instanceof Page && ((Page) object).engine == engineHandle)
				OcrPageDestroy(handle);
			else if (object instanceof Document && ((Document) object).engine == engineHandle)
				_handles.remove(handle);
		}
	}

	/**
	 * Starts an engine: the work directory (the system's temporary directory when null) is created
	 * if missing, and tesseract must run. An engine directory, when given, holds the language data.
	 */
	public static int OcrEngineStartup(long engineHandle, String engineDirectory, String workDirectory)
	{
		Engine engine = get(engineHandle, Engine.class);
		if (engine == null || (engineDirectory != null && !new File(engineDirectory).isDirectory()))
			return INV_PARAMETER;

		File work = new File(workDirectory != null ? workDirectory : System.getProperty("java.io.tmpdir"));
		if (!(work.isDirectory() || work.mkdirs()) || !work.canWrite())
			return ErrorHelper.ERROR_OCR_WORK_DIRECTORY;

		if (!_tesseractFound)
		{
			try
			{
				Process process = new ProcessBuilder("tesseract", "--version").redirectErrorStream(true)
						.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
				_tesseractFound = process.waitFor() == 0;
			}
			catch (IOException ex)
			{
				return ErrorHelper.ERROR_OCR_PROGRAM;
			}
			catch (InterruptedException ex)
			{
				Thread.currentThread().interrupt();
				return L_ERROR.FAILURE.getValue();
			}
			if (!_tesseractFound)
				return ErrorHelper.ERROR_OCR_PROGRAM;
		}

		engine.engineDirectory = engineDirectory;
		engine.workDirectory = work.getAbsolutePath();
		engine.started = true;
		return SUCCESS;
	}

	public static void OcrEngineShutdown(long engineHandle)
	{
		Engine engine = get(engineHandle, Engine.class);
		if (engine != null)
			engine.started = false;
	}

	public static int OcrEngineIsStarted(long engineHandle)
	{
		Engine engine = get(engineHandle, Engine.class);
		return engine != null && engine.started ? 1 : 0;
	}

	public static String OcrEngineGetWorkDirectory(long engineHandle)
	{
		Engine engine = get(engineHandle, Engine.class);
		return engine != null ? engine.workDirectory : null;
	}

	public static String OcrEngineGetEngineDirectory(long engineHandle)
	{
		Engine engine = get(engineHandle, Engine.class);
		return engine != null ? engine.engineDirectory : null;
	}

	/**
	 * Returns which Java callbacks the engine holds: bit 0 for runtime file redirects.
	 */
	public static long OcrEngineGetManagedCallbacks(long engineHandle)
	{
		Engine engine = get(engineHandle, Engine.class);
		return engine != null && engine.redirects != null ? 1 : 0;
	}

	/**
	 * Makes the engine ask the redirects for its runtime files; null stops it.
	 */
	public static int OcrEngineSetRuntimeFileRedirects(long engineHandle, RuntimeFileRedirects redirects)
	{
		Engine engine = get(engineHandle, Engine.class);
		if (engine == null)
			return INV_PARAMETER;
		engine.redirects = redirects;
		return SUCCESS;
	}

	/**
	 * Gives the id of the main language, the first enabled one.
	 */
	public static int OcrEngineGetDefaultLanguage(long engineHandle, int[] languageId)
	{
		Engine engine = get(engineHandle, Engine.class);
		if (engine == null || languageId == null || languageId.length < 1)
			return INV_PARAMETER;
		languageId[0] = engine.languages[0];
		return SUCCESS;
	}

	public static int OcrSettingManagerSetBooleanValue(long engineHandle, String name, boolean value)
	{
		try
		{
			Engine engine = started(engineHandle);
			if (!engine.settings.containsKey(name))
				return ErrorHelper.ERROR_OCR_SETTING;
			engine.settings.put(name, value);
			return SUCCESS;
		}
		catch (Failure failure)
		{
			return failure.code;
		}
	}

	public static int OcrSettingManagerGetBooleanValue(long engineHandle, String name, boolean[] value)
	{
		try
		{
			Boolean setting = started(engineHandle).settings.get(name);
			if (setting == null)
				return ErrorHelper.ERROR_OCR_SETTING;
			value[0] = setting;
			return SUCCESS;
		}
		catch (Failure failure)
		{
			return failure.code;
		}
	}

	public static int OcrLanguageManagerEnableLanguages(long engineHandle, int[] languageIds)
	{
		try
		{
			Engine engine = started(engineHandle);
			if (languageIds == null || languageIds.length == 0)
				return INV_PARAMETER;
			for (int id : languageIds)
			{
				if (id < 0 || id >= TESSERACT_LANGUAGES.length)
					return ErrorHelper.ERROR_OCR_LANGUAGE;
			}
			engine.languages = languageIds.clone();
			return SUCCESS;
		}
		catch (Failure failure)
		{
			return failure.code;
		}
	}

	/**
	 * Makes a page holding its own copy of the bitmap (sharing mode 1). No flags are defined.
	 */
	public static int OcrPageFromBitmap(long engineHandle, long[] pageHandle, long bitmapHandle, int flags, ProgressCallbackHelper progress)
	{
		try
		{
			started(engineHandle);
		}
		catch (Failure failure)
		{
			return failure.code;
		}
		if (pageHandle == null || pageHandle.length < 1 || ltkrn_2.getAllocatedBitmap(bitmapHandle) == null)
			return INV_PARAMETER;

		long own = ltkrn_2.AllocBitmapHandle();
		int code = ltkrn_2.CopyBitmap(own, bitmapHandle, ltkrn_2.BITMAPHANDLE_getSizeOf());
		if (code != SUCCESS)
		{
			ltkrn_2.FreeBitmapHandle(own);
			return code;
		}
		pageHandle[0] = add(new Page(engineHandle, own));
		return SUCCESS;
	}

	/**
	 * 1 while the page holds its own copy of the bitmap, 0 while it shares the caller's.
	 */
	public static int OcrPageGetBitmapSharingMode(long pageHandle)
	{
		Page page = get(pageHandle, Page.class);
		return page != null ? page.sharingMode : 0;
	}

	public static void OcrPageSetBitmapSharingMode(long pageHandle, int sharingMode)
	{
		Page page = get(pageHandle, Page.class);
		if (page != null)
			page.sharingMode = sharingMode;
	}

	/**
	 * Points a bitmap handle at the page's bitmap (0, the only type: the current image); both then
	 * share the pixels, as a struct copy does.
	 */
	public static int OcrPageGetBitmap(long pageHandle, int type, long bitmapHandle)
	{
		Page page = get(pageHandle, Page.class);
		if (page == null || type != 0 || ltkrn_2.getBitmap(bitmapHandle) == null)
			return INV_PARAMETER;
		ltkrn_2.memcpy(bitmapHandle, page.bitmap, ltkrn_2.BITMAPHANDLE_getSizeOf());
		return SUCCESS;
	}

	/**
	 * Frees a page; its pixels too when it holds its own copy.
	 */
	public static synchronized void OcrPageDestroy(long pageHandle)
	{
		Page page = get(pageHandle, Page.class);
		if (page == null)
			return;
		_handles.remove(pageHandle);
		if (page.sharingMode == 1)
			ltkrn_2.FreeBitmap(page.bitmap);
		ltkrn_2.FreeBitmapHandle(page.bitmap);
	}

	/**
	 * INVERT (0) inverts a page whose mean gray is below 128. ROTATE (1) asks tesseract's
	 * orientation detection (--psm 0) and turns the page clockwise by the "Rotate" it reports
	 * when its confidence is at least {@link #MIN_ORIENTATION_CONFIDENCE}; a page with too few
	 * characters to tell stays as it is.
	 */
	public static int OcrPageAutoPreprocess(long pageHandle, int command, ProgressCallbackHelper progress)
	{
		try
		{
			Page page = page(pageHandle);
			Engine engine = started(page.engine);
			Bitmap bitmap = ltkrn_2.getAllocatedBitmap(page.bitmap);
			if (command != OcrAutoPreprocessPageCommand.INVERT.getValue() && command != OcrAutoPreprocessPageCommand.ROTATE.getValue())
				return INV_PARAMETER;

			report(progress, OcrProgressOperation.PREPROCESS_IMAGE, 0);
			int[] gray = gray(bitmap, 0, 0, bitmap.width, bitmap.height, 0);
			if (command == OcrAutoPreprocessPageCommand.INVERT.getValue())
			{
				if (mean(gray) < 128)
				{
					for (int i = 0; i < bitmap.pixels.length; i++)
						bitmap.pixels[i] ^= 0x00FFFFFF;
				}
			}
			else
			{
				String[] output = tesseract(engine, gray, bitmap.width, bitmap.height, PSM_ORIENTATION, "osd.traineddata");
				Matcher rotate = Pattern.compile("Rotate: (\\d+)").matcher(output[0]);
				Matcher confidence = Pattern.compile("Orientation confidence: ([\\d.]+)").matcher(output[0]);
				if (output[1].contains("Too few characters"))
					rotate = null;
				else if (!rotate.find() || !confidence.find())
					return ErrorHelper.ERROR_OCR_PROGRAM;

				int degrees = rotate != null && Double.parseDouble(confidence.group(1)) >= MIN_ORIENTATION_CONFIDENCE
						? Integer.parseInt(rotate.group(1)) : 0;
				// Rotate-flip types: 4 turns 90 degrees clockwise, 3 flips both ways (180), 7 both (270).
				if (degrees == 90 || degrees == 180 || degrees == 270)
					Ltimgkrn.ImgKrnRotateFlipImage(page.bitmap, degrees == 90 ? 4 : degrees == 180 ? 3 : 7);
			}
			page.texts = null;
			report(progress, OcrProgressOperation.PREPROCESS_IMAGE, 100);
			return SUCCESS;
		}
		catch (Failure failure)
		{
			return failure.code;
		}
	}

	/**
	 * Zones the page: one zone per tesseract block, around its words. With DetectTables, zones side
	 * by side are merged; without, a block is split into columns at word-free vertical gaps wider
	 * than twice the median word height. DetectGraphics and DiscardNoisyZones act in {@link #read}.
	 */
	public static int OcrPageAutoZone(long pageHandle, ProgressCallbackHelper progress)
	{
		try
		{
			Page page = page(pageHandle);
			Engine engine = started(page.engine);
			Bitmap bitmap = ltkrn_2.getAllocatedBitmap(page.bitmap);

			report(progress, OcrProgressOperation.AUTO_ZONE, 0);
			List<Word> words = read(engine, bitmap, 0, 0, bitmap.width, bitmap.height, PSM_PAGE);
			report(progress, OcrProgressOperation.AUTO_ZONE, 50);

			Map<Integer, List<Word>> blocks = new LinkedHashMap<Integer, List<Word>>();
			for (Word word : words)
				blocks.computeIfAbsent(word.block, block -> new ArrayList<Word>()).add(word);

			boolean tables = engine.settings.get(OcrSettingManager.DETECT_TABLES);
			List<int[]> zones = new ArrayList<int[]>();
			for (List<Word> block : blocks.values())
			{
				int[] heights = block.stream().mapToInt(word -> word.bottom - word.top).sorted().toArray();
				int gap = tables ? Integer.MAX_VALUE : 2 * heights[heights.length / 2];
				// Left to right: a word starting further than the gap past every word so far starts a column.
				block.sort((a, b) -> Integer.compare(a.left, b.left));
				int[] zone = null;
				for (Word word : block)
				{
					if (zone == null || (long) word.left - zone[2] > gap)
						zones.add(zone = new int[] { word.left, word.top, word.right, word.bottom });
					else
						union(zone, word.left, word.top, word.right, word.bottom);
				}
			}
			if (tables)
				mergeSideBySide(zones);

			int[] bounds = new int[zones.size() * 4];
			for (int i = 0; i < zones.size(); i++)
			{
				int[] zone = zones.get(i);
				bounds[i * 4] = zone[0];
				bounds[i * 4 + 1] = zone[1];
				bounds[i * 4 + 2] = zone[2] - zone[0];
				bounds[i * 4 + 3] = zone[3] - zone[1];
			}
			page.zones = bounds;
			page.texts = null;
			report(progress, OcrProgressOperation.AUTO_ZONE, 100);
			return SUCCESS;
		}
		catch (Failure failure)
		{
			return failure.code;
		}
	}

	private static void union(int[] zone, int left, int top, int right, int bottom)
	{
		zone[0] = Math.min(zone[0], left);
		zone[1] = Math.min(zone[1], top);
		zone[2] = Math.max(zone[2], right);
		zone[3] = Math.max(zone[3], bottom);
	}

	/**
	 * Merges zones whose vertical ranges overlap, until none do.
	 */
	private static void mergeSideBySide(List<int[]> zones)
	{
		for (int i = 0; i < zones.size(); i++)
		{
			for (int j = i + 1; j < zones.size(); j++)
			{
				int[] a = zones.get(i);
				int[] b = zones.get(j);
				if (a[1] < b[3] && b[1] < a[3])
				{
					union(a, b[0], b[1], b[2], b[3]);
					zones.remove(j);
					j = i;
				}
			}
		}
	}

	public static int OcrPageGetZoneCount(long pageHandle)
	{
		Page page = get(pageHandle, Page.class);
		return page != null ? page.zones.length / 4 : 0;
	}

	public static int OcrPageGetZoneBounds(long pageHandle, int index, int[] bounds)
	{
		Page page = get(pageHandle, Page.class);
		if (page == null || index < 0 || index >= page.zones.length / 4 || bounds == null || bounds.length < 4)
			return INV_PARAMETER;
		System.arraycopy(page.zones, index * 4, bounds, 0, 4);
		return SUCCESS;
	}

	/**
	 * Reads each zone (left, top, width, height in zoneBounds), or the whole page when there are
	 * none, and fills statistic with the zone count, word count, character count and mean
	 * confidence.
	 */
	public static int OcrPageRecognize(long pageHandle, int[] zoneBounds, int[] statistic, ProgressCallbackHelper progress)
	{
		try
		{
			Page page = page(pageHandle);
			Engine engine = started(page.engine);
			Bitmap bitmap = ltkrn_2.getAllocatedBitmap(page.bitmap);
			if (zoneBounds == null || zoneBounds.length % 4 != 0 || statistic == null || statistic.length < 4)
				return INV_PARAMETER;

			report(progress, OcrProgressOperation.RECOGNIZE, 0);
			int count = Math.max(1, zoneBounds.length / 4);
			List<String> texts = new ArrayList<String>();
			int words = 0;
			int characters = 0;
			double confidence = 0;
			for (int i = 0; i < count; i++)
			{
				List<Word> read = zoneBounds.length == 0
						? read(engine, bitmap, 0, 0, bitmap.width, bitmap.height, PSM_PAGE)
						: read(engine, bitmap, zoneBounds[i * 4], zoneBounds[i * 4 + 1], zoneBounds[i * 4 + 2], zoneBounds[i * 4 + 3], PSM_ZONE);
				texts.add(text(read));
				for (Word word : read)
				{
					words++;
					characters += word.text.codePointCount(0, word.text.length());
					confidence += word.confidence;
				}
				report(progress, OcrProgressOperation.RECOGNIZE, (i + 1) * 100 / count);
			}

			page.zones = zoneBounds.clone();
			page.texts = texts;
			statistic[0] = count;
			statistic[1] = words;
			statistic[2] = characters;
			statistic[3] = words > 0 ? (int) Math.round(confidence / words) : 0;
			return SUCCESS;
		}
		catch (Failure failure)
		{
			return failure.code;
		}
	}

	/**
	 * Gives a zone's text, or with index -1 every zone's text joined by line breaks.
	 */
	public static int OcrPageGetText(long pageHandle, int index, String[] text)
	{
		Page page = get(pageHandle, Page.class);
		if (page == null || text == null || text.length < 1)
			return INV_PARAMETER;
		List<String> texts = page.texts;
		if (texts == null)
			return ErrorHelper.ERROR_OCR_NOT_RECOGNIZED;
		if (index < -1 || index >= texts.size())
			return INV_PARAMETER;
		text[0] = index == -1 ? String.join("\n", texts) : texts.get(index);
		return SUCCESS;
	}

	public static int OcrDocumentCreate(long engineHandle, long[] documentHandle)
	{
		try
		{
			started(engineHandle);
			if (documentHandle == null || documentHandle.length < 1)
				return INV_PARAMETER;
			documentHandle[0] = add(new Document(engineHandle));
			return SUCCESS;
		}
		catch (Failure failure)
		{
			return failure.code;
		}
	}

	public static synchronized void OcrDocumentDestroy(long documentHandle)
	{
		if (_handles.get(documentHandle) instanceof Document)
			_handles.remove(documentHandle);
	}

	/**
	 * Inserts a page of the document's engine at an index of the document's page list.
	 */
	public static synchronized int OcrDocumentInsertPage(long documentHandle, int index, long pageHandle)
	{
		Document document = get(documentHandle, Document.class);
		Page page = get(pageHandle, Page.class);
		if (document == null || page == null || page.engine != document.engine || index < 0 || index > document.pages.size())
			return INV_PARAMETER;
		document.pages.add(index, pageHandle);
		return SUCCESS;
	}

	public static synchronized int OcrDocumentRemovePage(long documentHandle, int index)
	{
		Document document = get(documentHandle, Document.class);
		if (document == null || index < 0 || index >= document.pages.size())
			return INV_PARAMETER;
		document.pages.remove(index);
		return SUCCESS;
	}

	public static synchronized int OcrDocumentGetPageCount(long documentHandle)
	{
		Document document = get(documentHandle, Document.class);
		return document != null ? document.pages.size() : 0;
	}

	/**
	 * Returns the handle of the page at an index, or 0.
	 */
	public static synchronized long OcrDocumentGetPage(long documentHandle, int index)
	{
		Document document = get(documentHandle, Document.class);
		return document != null && index >= 0 && index < document.pages.size() ? document.pages.get(index) : 0;
	}

	private static void report(ProgressCallbackHelper progress, OcrProgressOperation operation, int percentage)
	{
		if (progress != null)
			progress.onProgress(operation.getValue(), percentage);
	}

	/**
	 * The gray levels of an area of a bitmap, clipped to it, with a white margin around it.
	 */
	private static int[] gray(Bitmap bitmap, int left, int top, int width, int height, int margin)
	{
		int w = width + 2 * margin;
		int[] gray = new int[w * (height + 2 * margin)];
		Arrays.fill(gray, 255);
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
				gray[(y + margin) * w + x + margin] = Ltimgkrn.gray(bitmap.pixels[(top + y) * bitmap.width + left + x]);
		}
		return gray;
	}

	private static double mean(int[] gray)
	{
		double sum = 0;
		for (int g : gray)
			sum += g;
		return sum / gray.length;
	}

	/**
	 * Reads an area of the page with tesseract and gives its words in page pixels. The area is
	 * clipped to the page (an empty one reads nothing); a zone gets a white margin. With
	 * DetectInvertedRegions a mostly dark area is inverted first; with DetectGraphics the ink
	 * shapes (below Otsu's threshold, 4-connected) more than three times as tall as the median
	 * shape of 8 pixels or more are whitened; with DiscardNoisyZones noisy lines are dropped.
	 */
	private static List<Word> read(Engine engine, Bitmap bitmap, int left, int top, int width, int height, int psm) throws Failure
	{
		int right = Math.min(bitmap.width, left + width);
		int bottom = Math.min(bitmap.height, top + height);
		left = Math.max(0, left);
		top = Math.max(0, top);
		if (right <= left || bottom <= top)
			return new ArrayList<Word>();

		int margin = psm == PSM_ZONE ? ZONE_MARGIN : 0;
		int w = right - left + 2 * margin;
		int h = bottom - top + 2 * margin;
		int[] gray = gray(bitmap, left, top, right - left, bottom - top, margin);
		double sum = 0;
		for (int y = margin; y < h - margin; y++)
		{
			for (int x = margin; x < w - margin; x++)
				sum += gray[y * w + x];
		}
		// Mostly dark: the area's mean gray, margin left out, is below 128.
		if (engine.settings.get(OcrSettingManager.DETECT_INVERTED_REGIONS) && sum < 128.0 * (right - left) * (bottom - top))
		{
			for (int y = margin; y < h - margin; y++)
			{
				for (int x = margin; x < w - margin; x++)
					gray[y * w + x] = 255 - gray[y * w + x];
			}
		}
		if (engine.settings.get(OcrSettingManager.DETECT_GRAPHICS))
			eraseGraphics(gray, w);

		String[] output = tesseract(engine, gray, w, h, psm, null);
		List<Word> words = new ArrayList<Word>();
		for (String row : output[0].split("\n"))
		{
			String[] field = row.split("\t", -1);
			if (field.length < 12 || !field[0].equals("5") || field[11].trim().isEmpty())
				continue;
			Word word = new Word();
			word.block = Integer.parseInt(field[2]);
			word.paragraph = Integer.parseInt(field[3]);
			word.line = Integer.parseInt(field[4]);
			word.left = Integer.parseInt(field[6]) + left - margin;
			word.top = Integer.parseInt(field[7]) + top - margin;
			word.right = word.left + Integer.parseInt(field[8]);
			word.bottom = word.top + Integer.parseInt(field[9]);
			word.confidence = Float.parseFloat(field[10]);
			word.text = field[11].trim();
			words.add(word);
		}

		// A noisy line: its words' mean confidence is below 50, or they hold no letter or digit.
		if (engine.settings.get(OcrSettingManager.DISCARD_NOISY_ZONES))
		{
			Map<String, List<Word>> lines = new LinkedHashMap<String, List<Word>>();
			for (Word word : words)
				lines.computeIfAbsent(word.block + "." + word.paragraph + "." + word.line, line -> new ArrayList<Word>()).add(word);
			for (List<Word> line : lines.values())
			{
				double confidence = line.stream().mapToDouble(word -> word.confidence).average().orElse(0);
				if (confidence < 50 || line.stream().noneMatch(word -> word.text.codePoints().anyMatch(Character::isLetterOrDigit)))
					words.removeAll(line);
			}
		}
		return words;
	}

	/**
	 * Joins words: a space within a line, a line break between lines, a blank line between
	 * paragraphs.
	 */
	private static String text(List<Word> words)
	{
		StringBuilder text = new StringBuilder();
		Word previous = null;
		for (Word word : words)
		{
			if (previous != null)
				text.append(previous.block != word.block || previous.paragraph != word.paragraph ? "\n\n"
						: previous.line != word.line ? "\n" : " ");
			text.append(word.text);
			previous = word;
		}
		return text.toString();
	}

	/**
	 * Whitens the graphics in gray pixels, as {@link #read} describes.
	 */
	private static void eraseGraphics(int[] gray, int width)
	{
		int threshold = otsu(gray);
		int[] label = new int[gray.length];
		int[] stack = new int[1024];
		int[] shapeTop = new int[64];
		int[] shapeBottom = new int[64];
		int[] shapeSize = new int[64];
		int count = 0;
		for (int start = 0; start < gray.length; start++)
		{
			if (gray[start] >= threshold || label[start] != 0)
				continue;
			if (count == shapeTop.length)
			{
				shapeTop = Arrays.copyOf(shapeTop, count * 2);
				shapeBottom = Arrays.copyOf(shapeBottom, count * 2);
				shapeSize = Arrays.copyOf(shapeSize, count * 2);
			}
			label[start] = ++count;
			shapeTop[count - 1] = shapeBottom[count - 1] = start / width;
			int size = 0;
			stack[size++] = start;
			while (size > 0)
			{
				int p = stack[--size];
				shapeTop[count - 1] = Math.min(shapeTop[count - 1], p / width);
				shapeBottom[count - 1] = Math.max(shapeBottom[count - 1], p / width);
				shapeSize[count - 1]++;
				int[] neighbours = { p % width > 0 ? p - 1 : -1, p % width < width - 1 ? p + 1 : -1, p - width, p + width };
				for (int q : neighbours)
				{
					if (q >= 0 && q < gray.length && gray[q] < threshold && label[q] == 0)
					{
						label[q] = count;
						if (size == stack.length)
							stack = Arrays.copyOf(stack, size * 2);
						stack[size++] = q;
					}
				}
			}
		}

		int[] heights = new int[count];
		int counted = 0;
		for (int i = 0; i < count; i++)
		{
			if (shapeSize[i] >= 8)
				heights[counted++] = shapeBottom[i] - shapeTop[i] + 1;
		}
		if (counted == 0)
			return;
		Arrays.sort(heights, 0, counted);
		int limit = 3 * heights[counted / 2];
		for (int i = 0; i < gray.length; i++)
		{
			if (label[i] != 0 && shapeBottom[label[i] - 1] - shapeTop[label[i] - 1] + 1 > limit)
				gray[i] = 255;
		}
	}

	/**
	 * Otsu's threshold: the gray level that best splits the histogram into two classes.
	 */
	private static int otsu(int[] gray)
	{
		int[] histogram = new int[256];
		double sum = 0;
		for (int g : gray)
		{
			histogram[g]++;
			sum += g;
		}
		double sumBelow = 0;
		int below = 0;
		double best = -1;
		int threshold = 128;
		for (int t = 0; t < 256; t++)
		{
			below += histogram[t];
			sumBelow += (double) t * histogram[t];
			int above = gray.length - below;
			if (below == 0 || above == 0)
				continue;
			double difference = sumBelow / below - (sum - sumBelow) / above;
			double variance = (double) below * above * difference * difference;
			if (variance > best)
			{
				best = variance;
				threshold = t + 1;
			}
		}
		return threshold;
	}

	/**
	 * Runs tesseract on gray pixels written as a PGM file in the work directory and gives its
	 * output and its messages. With psm 0 it detects orientation (dataFile "osd.traineddata"),
	 * otherwise it reads the enabled languages as TSV. The data directory is the one the runtime
	 * file callback names for the first data file it answers for, else the engine directory,
	 * else tesseract's own.
	 */
	private static String[] tesseract(Engine engine, int[] gray, int width, int height, int psm, String dataFile) throws Failure
	{
		File work = new File(engine.workDirectory);
		File input = null;
		File output = null;
		File errors = null;
		try
		{
			input = File.createTempFile("ocr", ".pgm", work);
			output = new File(input.getPath() + ".out");
			errors = new File(input.getPath() + ".err");
			byte[] pixels = new byte[gray.length];
			for (int i = 0; i < gray.length; i++)
				pixels[i] = (byte) gray[i];
			try (OutputStream stream = new BufferedOutputStream(new FileOutputStream(input)))
			{
				stream.write(("P5\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
				stream.write(pixels);
			}
		}
		catch (IOException ex)
		{
			delete(input, output, errors);
			throw new Failure(ErrorHelper.ERROR_OCR_WORK_DIRECTORY);
		}

		int[] languages = engine.languages;
		List<String> dataFiles = new ArrayList<String>();
		StringBuilder languageNames = new StringBuilder();
		for (int id : languages)
		{
			languageNames.append(languageNames.length() > 0 ? "+" : "").append(TESSERACT_LANGUAGES[id]);
			dataFiles.add(TESSERACT_LANGUAGES[id] + ".traineddata");
		}
		if (dataFile != null)
			dataFiles = Arrays.asList(dataFile);

		String dataDirectory = engine.engineDirectory;
		RuntimeFileRedirects redirects = engine.redirects;
		for (int i = 0; redirects != null && i < dataFiles.size(); i++)
		{
			String path = redirects.redirect(dataFiles.get(i));
			if (path != null)
			{
				dataDirectory = new File(path).getAbsoluteFile().getParent();
				break;
			}
		}

		List<String> command = new ArrayList<String>(Arrays.asList("tesseract", input.getPath(), "stdout", "--psm", String.valueOf(psm)));
		if (dataDirectory != null)
			command.addAll(Arrays.asList("--tessdata-dir", dataDirectory));
		if (psm != PSM_ORIENTATION)
			command.addAll(Arrays.asList("-l", languageNames.toString(), "-c",
					"tessedit_do_invert=" + (engine.settings.get(OcrSettingManager.DETECT_INVERTED_REGIONS) ? 1 : 0),
					"-c", "tessedit_create_tsv=1"));

		try
		{
			Process process = new ProcessBuilder(command).redirectOutput(output).redirectError(errors).start();
			if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS))
			{
				process.destroyForcibly();
				throw new Failure(ErrorHelper.ERROR_OCR_PROGRAM);
			}
			String[] result = { new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8),
					new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8) };
			// Orientation detection fails on a page with too few characters; the caller decides.
			if (process.exitValue() != 0 && !(psm == PSM_ORIENTATION && result[1].contains("Too few characters")))
				throw new Failure(ErrorHelper.ERROR_OCR_PROGRAM);
			return result;
		}
		catch (IOException ex)
		{
			throw new Failure(ErrorHelper.ERROR_OCR_PROGRAM);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
			throw new Failure(L_ERROR.FAILURE.getValue());
		}
		finally
		{
			delete(input, output, errors);
		}
	}

	private static void delete(File... files)
	{
		for (File file : files)
		{
			if (file != null)
				file.delete();
		}
	}
}
