package belvira.imageprocessing.core;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import belvira.L_ERROR;
import belvira.LeadPoint;
import belvira.LeadRect;
import belvira.ltkrn_2;
import belvira.ltkrn_2.Bitmap;
import belvira.imageprocessing.kernel.Ltimgkrn;

/**
 * Stand-in for the SDK's native core image-processing library. Sauvola binarization is done for
 * real on the pixels of the {@link ltkrn_2} bitmap handles; the detections are plain, computed
 * from the image's ink (pixels darker than mid-gray): projection profiles, the gaps between ink,
 * bounding boxes and connected components. Extraction handles (data, result nodes, object lists,
 * objects) are long keys into this class's own table of Java objects; 0 means none.
 */
public final class ltimgcor
{
	private static final int SUCCESS = L_ERROR.SUCCESS.getValue();
	private static final int INV_PARAMETER = L_ERROR.ERROR_INV_PARAMETER.getValue();
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;
	/** Blank rows or columns up to this many still join two runs of ink (an "i" and its dot). */
	private static final int JOIN = 2;

	private ltimgcor()
	{
	}

	// ---- Sauvola binarization

	/**
	 * Binarizes the image in place to 1 bit per pixel: a pixel is white when its gray level is
	 * above mean * (1 + k * (deviation / R - 1)), mean and deviation taken over the window
	 * around it.
	 */
	public static int SauvolaBinarize(long handle, SauvolaBinarizeClass info, int flags)
	{
		Bitmap b = ltkrn_2.getAllocatedBitmap(handle);
		if (b == null || info == null || info._nWSize < 1 || info._nRFactor <= 0)
			return INV_PARAMETER;
		int w = b.width, h = b.height, half = info._nWSize / 2;
		// Integral images of the gray levels and their squares.
		long[] sum = new long[(w + 1) * (h + 1)];
		long[] squares = new long[(w + 1) * (h + 1)];
		int[] gray = new int[w * h];
		for (int y = 0; y < h; y++)
		{
			long rowSum = 0, rowSquares = 0;
			for (int x = 0; x < w; x++)
			{
				int g = gray[y * w + x] = Ltimgkrn.gray(b.pixels[y * w + x]);
				rowSum += g;
				rowSquares += g * g;
				sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + rowSum;
				squares[(y + 1) * (w + 1) + x + 1] = squares[y * (w + 1) + x + 1] + rowSquares;
			}
		}
		for (int y = 0; y < h; y++)
		{
			int y0 = Math.max(0, y - half), y1 = Math.min(h, y + half + 1);
			for (int x = 0; x < w; x++)
			{
				int x0 = Math.max(0, x - half), x1 = Math.min(w, x + half + 1);
				double n = (x1 - x0) * (y1 - y0);
				double mean = box(sum, w, x0, y0, x1, y1) / n;
				double deviation = Math.sqrt(Math.max(0, box(squares, w, x0, y0, x1, y1) / n - mean * mean));
				double threshold = mean * (1 + info._dKFactor * (deviation / info._nRFactor - 1));
				b.pixels[y * w + x] = gray[y * w + x] > threshold ? WHITE : BLACK;
			}
		}
		b.bitsPerPixel = 1;
		return SUCCESS;
	}

	private static double box(long[] integral, int w, int x0, int y0, int x1, int y1)
	{
		int s = w + 1;
		return integral[y1 * s + x1] - integral[y0 * s + x1] - integral[y1 * s + x0] + integral[y0 * s + x0];
	}

	// ---- CMC7

	/**
	 * Sets zone to the bounds of the lowest band of ink, when that band starts in the lower half
	 * of the image; otherwise the zone stays empty.
	 */
	public static int CMC7Detection(long bitmap, LeadRect zone, int flags)
	{
		Bitmap b = ltkrn_2.getAllocatedBitmap(bitmap);
		if (b == null || zone == null)
			return INV_PARAMETER;
		boolean[] ink = ink(b);
		List<int[]> bands = runs(profile(ink, b.width, 0, 0, b.width, b.height, true), JOIN);
		if (!bands.isEmpty())
		{
			int[] last = bands.get(bands.size() - 1);
			if (last[0] >= b.height / 2)
				copy(inkBounds(ink, b.width, 0, last[0], b.width, last[1]), zone);
		}
		return SUCCESS;
	}

	// ---- Invoice rows

	/**
	 * Finds the rows below the header zone, between its left and right: each band of ink in the
	 * horizontal profile is a line. A line with no ink in the main ID column continues the row
	 * above: it is marked deleted and merged into that row. Each column with ink in a row gives
	 * a field (an OMR field in the OMR columns) bounding that ink.
	 */
	public static int InvoiceSgmenter(long bitmap, InVoiceTableInfo info, InVoiceResultStruct result)
	{
		Bitmap b = ltkrn_2.getAllocatedBitmap(bitmap);
		if (b == null || info == null || result == null || info._columnsCount < 1 || info._headerZone.isEmpty()
				|| info._columnsBoundary == null || info._columnsBoundary.length < info._columnsCount)
			return INV_PARAMETER;
		int n = info._columnsCount, w = b.width;
		boolean[] omr = new boolean[n];
		if (info._omrFieldsCount > 0 && (info._omrFielsIndcies == null || info._omrFielsIndcies.length < info._omrFieldsCount))
			return INV_PARAMETER;
		for (int i = 0; i < info._omrFieldsCount; i++)
		{
			if (info._omrFielsIndcies[i] < 0 || info._omrFielsIndcies[i] >= n)
				return INV_PARAMETER;
			omr[info._omrFielsIndcies[i]] = true;
		}
		int left = Math.max(0, info._headerZone.getLeft()), right = Math.min(w, info._headerZone.getRight());
		int top = Math.max(0, info._headerZone.getBottom());
		if (right <= left || top >= b.height)
			return INV_PARAMETER;

		boolean[] ink = ink(b);
		List<InVoiceRowInfo> rows = new ArrayList<InVoiceRowInfo>();
		List<LeadRect[]> rowCells = new ArrayList<LeadRect[]>();
		InVoiceRowInfo owner = null;
		LeadRect[] ownerCells = null;
		for (int[] line : runs(profile(ink, w, left, top, right, b.height, true), JOIN))
		{
			int y0 = top + line[0], y1 = top + line[1];
			LeadRect[] cells = new LeadRect[n];
			for (int c = 0; c < n; c++)
			{
				int x0 = Math.max(left, info._columnsBoundary[c]._start), x1 = Math.min(right, info._columnsBoundary[c]._end);
				cells[c] = x1 > x0 ? inkBounds(ink, w, x0, y0, x1, y1) : null;
			}
			InVoiceRowInfo row = new InVoiceRowInfo();
			copy(LeadRect.fromLTRB(left, y0, right, y1), row._mainZone);
			if (owner != null && info._mainIDIdx >= 0 && info._mainIDIdx < n && cells[info._mainIDIdx] == null)
			{
				row._isDeleted = true;
				owner._mainZone.setBottom(y1);
				for (int c = 0; c < n; c++)
					ownerCells[c] = union(ownerCells[c], cells[c]);
			}
			else
			{
				owner = row;
				ownerCells = cells;
			}
			rows.add(row);
			rowCells.add(cells);
		}

		for (int r = 0; r < rows.size(); r++)
		{
			InVoiceRowInfo row = rows.get(r);
			List<Integer> text = new ArrayList<Integer>(), marks = new ArrayList<Integer>();
			for (int c = 0; c < n; c++)
				if (rowCells.get(r)[c] != null)
					(omr[c] ? marks : text).add(c);
			row._fieldCounts = text.size();
			row._fieldColumns = new int[text.size()];
			row._fieldsZones = new LeadRect[text.size()];
			for (int i = 0; i < text.size(); i++)
			{
				row._fieldColumns[i] = text.get(i);
				row._fieldsZones[i] = rowCells.get(r)[text.get(i)];
			}
			row._omrFieldsCount = marks.size();
			row._omrColumnsInd = new int[marks.size()];
			row._omrFieldsRects = new LeadRect[marks.size()];
			for (int i = 0; i < marks.size(); i++)
			{
				row._omrColumnsInd[i] = marks.get(i);
				row._omrFieldsRects[i] = rowCells.get(r)[marks.get(i)];
			}
		}
		result._rowsNumber = rows.size();
		result._rowsInfo = rows.toArray(new InVoiceRowInfo[0]);
		return SUCCESS;
	}

	// ---- Table headers

	/** The lines, words and columns that the ink of an area makes. */
	private static final class Layout
	{
		LeadRect bounds;
		final List<LeadRect> lines = new ArrayList<LeadRect>();
		final List<LeadRect> words = new ArrayList<LeadRect>();
		final List<LeadRect> columns = new ArrayList<LeadRect>();
		final List<List<LeadRect>> columnWords = new ArrayList<List<LeadRect>>();
		int upper = -1, lower = -1;
	}

	/**
	 * Rows whose ink spans 90% of the area are rules, not text. Bands of text rows are lines.
	 * Within a line, ink separated by less than half the line height is one word. Words closer
	 * than twice the tallest line's height share a column, which spans the text's height.
	 */
	private static Layout layout(boolean[] ink, int w, int l, int t, int r, int b)
	{
		Layout lay = new Layout();
		int[] rows = profile(ink, w, l, t, r, b, true);
		List<Integer> rules = new ArrayList<Integer>();
		for (int y = 0; y < rows.length; y++)
		{
			if (rows[y] * 10 >= (r - l) * 9)
			{
				rules.add(t + y);
				rows[y] = 0;
			}
		}
		int tallest = 0;
		for (int[] band : runs(rows, JOIN))
		{
			int y0 = t + band[0], y1 = t + band[1];
			LeadRect line = inkBounds(ink, w, l, y0, r, y1);
			if (line == null)
				continue;
			lay.lines.add(line);
			tallest = Math.max(tallest, line.getHeight());
			int gap = Math.max(2, line.getHeight() / 2);
			for (int[] piece : runs(profile(ink, w, l, y0, r, y1, false), gap - 1))
				lay.words.add(inkBounds(ink, w, l + piece[0], y0, l + piece[1], y1));
		}
		if (lay.words.isEmpty())
			return lay;
		for (LeadRect word : lay.words)
			lay.bounds = union(lay.bounds, word);
		for (int y : rules)
		{
			if (y < lay.bounds.getTop())
				lay.upper = y;
			else if (y >= lay.bounds.getBottom() && lay.lower < 0)
				lay.lower = y;
		}
		List<LeadRect> sorted = new ArrayList<LeadRect>(lay.words);
		sorted.sort(Comparator.comparingInt(LeadRect::getLeft));
		for (LeadRect word : sorted)
		{
			int last = lay.columns.size() - 1;
			if (last < 0 || word.getLeft() - lay.columns.get(last).getRight() >= 2 * tallest)
			{
				lay.columns.add(LeadRect.fromLTRB(word.getLeft(), lay.bounds.getTop(), word.getRight(), lay.bounds.getBottom()));
				lay.columnWords.add(new ArrayList<LeadRect>());
				last++;
			}
			LeadRect column = lay.columns.get(last);
			column.setRight(Math.max(column.getRight(), word.getRight()));
			lay.columnWords.get(last).add(word);
		}
		return lay;
	}

	/**
	 * Reads the lines, words and columns inside the user rectangle into the header.
	 */
	public static int ExtractTableHeaderData(long bitmap, LeadRect userRect, TABLEHEADER header, int flags)
	{
		Bitmap b = ltkrn_2.getAllocatedBitmap(bitmap);
		if (b == null || userRect == null || header == null)
			return INV_PARAMETER;
		LeadRect area = userRect.clone();
		area.intersect(LeadRect.create(0, 0, b.width, b.height));
		if (area.isEmpty())
			return INV_PARAMETER;
		Layout lay = layout(ink(b), b.width, area.getLeft(), area.getTop(), area.getRight(), area.getBottom());
		header._nBitmapWidth = b.width;
		header._nBitmapHeight = b.height;
		header._nTextAlignment = flags;
		header._nUpperHorizontalLine = lay.upper;
		header._nLowerHorizontalLine = lay.lower;
		if (lay.bounds == null)
			return SUCCESS;
		copy(lay.bounds, header._bounds);
		header._linesBounds = lay.lines.toArray(new LeadRect[0]);
		header._nLinesCount = lay.lines.size();
		header._bSingleLineHeader = lay.lines.size() == 1;
		header._wordsBounds = lay.words.toArray(new LeadRect[0]);
		header._nWordsCount = lay.words.size();
		int n = lay.columns.size();
		header._nTableColumnsCount = n;
		header._tableColumns = new InternalTABLEHEADERCOLUMN[n];
		for (int i = 0; i < n; i++)
		{
			InternalTABLEHEADERCOLUMN col = header._tableColumns[i] = new InternalTABLEHEADERCOLUMN();
			LeadRect c = lay.columns.get(i);
			copy(c, col._bounds);
			col._wordsBounds = lay.columnWords.get(i).toArray(new LeadRect[0]);
			col._nWordsCount = col._wordsBounds.length;
			LeadRect words = null;
			for (LeadRect word : col._wordsBounds)
				words = union(words, word);
			double cw = c.getWidth(), ch = c.getHeight();
			col._dLeftWordRatio = (words.getLeft() - c.getLeft()) / cw;
			col._dRightWordRatio = (c.getRight() - words.getRight()) / cw;
			col._dTopWordRatio = (words.getTop() - c.getTop()) / ch;
			col._dBottomWordRatio = (c.getBottom() - words.getBottom()) / ch;
			col._dWidthRatioToOriginal = cw / lay.bounds.getWidth();
			col._dHeightRatioToOriginal = ch / lay.bounds.getHeight();
			col._dPrevColumnRatio = i > 0 ? cw / lay.columns.get(i - 1).getWidth() : 0;
			col._dNextColumnRatio = i < n - 1 ? cw / lay.columns.get(i + 1).getWidth() : 0;
		}
		return SUCCESS;
	}

	/**
	 * Takes each run of as many consecutive text lines as the header has, across the whole
	 * image, and reports it with a confidence: 0 when its column count (columns of at least
	 * 10 x 10 pixels) differs from the header's, otherwise 100 less the differences in column
	 * positions and widths relative to the bounds, and in size.
	 */
	public static int TableHeaderDetection(long bitmap, TABLEHEADER header, DETECTEDTABLEHEADERS detected, int flags)
	{
		Bitmap b = ltkrn_2.getAllocatedBitmap(bitmap);
		if (b == null || header == null || detected == null || header._nTableColumnsCount < 1 || header._bounds.isEmpty())
			return INV_PARAMETER;
		boolean[] ink = ink(b);
		int[] rows = profile(ink, b.width, 0, 0, b.width, b.height, true);
		for (int y = 0; y < rows.length; y++)
			if (rows[y] * 10 >= b.width * 9)
				rows[y] = 0;
		List<int[]> bands = runs(rows, JOIN);
		int k = Math.max(1, header._nLinesCount);
		List<DETECTEDTABLEHEADER> found = new ArrayList<DETECTEDTABLEHEADER>();
		for (int i = 0; i + k <= bands.size(); i++)
		{
			Layout lay = layout(ink, b.width, 0, bands.get(i)[0], b.width, bands.get(i + k - 1)[1]);
			if (lay.bounds == null)
				continue;
			DETECTEDTABLEHEADER d = new DETECTEDTABLEHEADER();
			d._bounds = lay.bounds;
			d._nConfidence = confidence(header, lay);
			d.initWordsBounds(lay.words.size());
			lay.words.toArray(d._wordsBounds);
			found.add(d);
		}
		detected.initDetectedTableHeaders(found.size());
		found.toArray(detected._headers);
		return SUCCESS;
	}

	private static int confidence(TABLEHEADER header, Layout lay)
	{
		List<LeadRect> columns = new ArrayList<LeadRect>();
		for (LeadRect c : lay.columns)
			if (c.getWidth() >= 10 && c.getHeight() >= 10)
				columns.add(c);
		if (columns.size() != header._nTableColumnsCount)
			return 0;
		LeadRect hb = header._bounds, cb = lay.bounds;
		double hw = hb.getWidth(), cw = cb.getWidth(), difference = 0;
		for (int i = 0; i < columns.size(); i++)
		{
			LeadRect h = header._tableColumns[i]._bounds, c = columns.get(i);
			difference += Math.abs((h.getLeft() - hb.getLeft()) / hw - (c.getLeft() - cb.getLeft()) / cw)
					+ Math.abs(h.getWidth() / hw - c.getWidth() / cw);
		}
		double size = (Math.abs(cw - hw) / hw + Math.abs(cb.getHeight() - hb.getHeight()) / (double) hb.getHeight()) / 2;
		double score = 1 - 2 * difference / columns.size() - size;
		return (int) Math.max(0, Math.min(100, Math.round(100 * score)));
	}

	// ---- Object extraction

	private static final class ExData
	{
		final Set<Long> owned = new HashSet<Long>();
		long head;
		int count;
	}

	private static final class ExNode
	{
		long next;
		long list;
	}

	private static final class ExList
	{
		final List<Long> items = new ArrayList<Long>();
	}

	private static final class ExObj
	{
		LeadRect bounds;
		BitSet mask;
		LeadRect[] region;
	}

	private static final Map<Long, Object> _table = new HashMap<Long, Object>();
	private static long _nextHandle = 1;

	private static synchronized long put(Object value)
	{
		long handle = _nextHandle++;
		_table.put(handle, value);
		return handle;
	}

	private static synchronized <T> T get(long handle, Class<T> type)
	{
		Object value = _table.get(handle);
		return type.isInstance(value) ? type.cast(value) : null;
	}

	private static synchronized void remove(long handle)
	{
		_table.remove(handle);
	}

	private static long own(ExData data, Object value)
	{
		long handle = put(value);
		data.owned.add(handle);
		return handle;
	}

	/**
	 * Extracts the connected groups of ink (8-connected) as objects, sorted top to bottom, then
	 * left to right, in one result node.
	 */
	public static int ExtractObjects(long bitmap, long[] data)
	{
		Bitmap b = ltkrn_2.getAllocatedBitmap(bitmap);
		if (b == null || data == null || data.length < 1)
			return INV_PARAMETER;
		int w = b.width;
		int[] labels = new int[w * b.height];
		int count = label(ink(b), w, b.height, true, labels);
		int[][] edges = new int[count + 1][];
		for (int i = 0; i < labels.length; i++)
		{
			int[] e = edges[labels[i]];
			int x = i % w, y = i / w;
			if (labels[i] == 0)
				continue;
			if (e == null)
				edges[labels[i]] = new int[] { x, y, x + 1, y + 1 };
			else
			{
				e[0] = Math.min(e[0], x);
				e[2] = Math.max(e[2], x + 1);
				e[3] = y + 1;
			}
		}
		ExObj[] objects = new ExObj[count + 1];
		List<ExObj> sorted = new ArrayList<ExObj>();
		for (int l = 1; l <= count; l++)
		{
			ExObj o = objects[l] = new ExObj();
			o.bounds = LeadRect.fromLTRB(edges[l][0], edges[l][1], edges[l][2], edges[l][3]);
			o.mask = new BitSet();
			sorted.add(o);
		}
		for (int i = 0; i < labels.length; i++)
		{
			ExObj o = objects[labels[i]];
			if (o != null)
				o.mask.set((i / w - o.bounds.getTop()) * o.bounds.getWidth() + i % w - o.bounds.getLeft());
		}
		sorted.sort(Comparator.comparingInt((ExObj o) -> o.bounds.getTop()).thenComparingInt(o -> o.bounds.getLeft()));

		ExData d = new ExData();
		ExList list = new ExList();
		for (ExObj o : sorted)
			list.items.add(own(d, o));
		ExNode node = new ExNode();
		node.list = own(d, list);
		d.head = own(d, node);
		d.count = 1;
		data[0] = put(d);
		return SUCCESS;
	}

	/** Returns the number of result nodes of an extraction; 0 for an unknown handle. */
	public static long EXOBJ_DATA_getCount(long data)
	{
		ExData d = get(data, ExData.class);
		return d != null ? d.count : 0;
	}

	/** Returns the first result node of an extraction; 0 for an unknown handle. */
	public static long EXOBJ_DATA_getHead(long data)
	{
		ExData d = get(data, ExData.class);
		return d != null ? d.head : 0;
	}

	/** Returns the object list of a result node; 0 for an unknown node. */
	public static long EXOBJ_RESULT_getObjects(long data, long node)
	{
		ExNode n = owned(data, node, ExNode.class);
		return n != null ? n.list : 0;
	}

	/** Returns the object handles of a list, in order; none for an unknown list. */
	public static long[] EXOBJ_OBJECTLIST_getItems(long data, long list)
	{
		ExList l = owned(data, list, ExList.class);
		if (l == null)
			return new long[0];
		long[] items = new long[l.items.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = l.items.get(i);
		return items;
	}

	/** Returns a copy of an object's bounds, or null for an unknown object. */
	public static LeadRect EXOBJ_OBJECT_getBounds(long object)
	{
		ExObj o = get(object, ExObj.class);
		return o != null ? o.bounds.clone() : null;
	}

	/** Returns a copy of an object's region, or null when it has none. */
	public static LeadRect[] EXOBJ_OBJECT_getRegion(long object)
	{
		ExObj o = get(object, ExObj.class);
		if (o == null || o.region == null)
			return null;
		LeadRect[] region = new LeadRect[o.region.length];
		for (int i = 0; i < region.length; i++)
			region[i] = o.region[i].clone();
		return region;
	}

	public static int ExObjResultNext(long node, long[] next)
	{
		ExNode n = get(node, ExNode.class);
		if (n == null || next == null)
			return INV_PARAMETER;
		next[0] = n.next;
		return SUCCESS;
	}

	/**
	 * Frees an extraction with everything it owns and sets the handle to 0.
	 */
	public static int ExtractObjectsFreeData(long[] data)
	{
		ExData d = data != null ? get(data[0], ExData.class) : null;
		if (d == null)
			return INV_PARAMETER;
		for (long handle : d.owned)
			remove(handle);
		remove(data[0]);
		data[0] = 0;
		return SUCCESS;
	}

	/**
	 * Sets each content to the union of the bounds of the given objects that intersect its input.
	 */
	public static int ExtractObjectsCalculateContentBound(long data, ExObjContentBound[] bounds, long[] objects, ExObjContentBoundOptions options)
	{
		ExObj[] list = objects(data, objects);
		if (list == null || bounds == null || options == null)
			return INV_PARAMETER;
		for (ExObjContentBound bound : bounds)
		{
			if (bound == null || bound.getInput() == null)
				return INV_PARAMETER;
			LeadRect content = null;
			for (ExObj o : list)
			{
				LeadRect overlap = o.bounds.clone();
				overlap.intersect(bound.getInput());
				if (!overlap.isEmpty())
					content = union(content, o.bounds);
			}
			bound.setContent(content != null ? content : new LeadRect());
		}
		return SUCCESS;
	}

	/**
	 * Sets each object's region: its pixels as runs along rows (horizontal) or columns.
	 */
	public static int ExtractObjectsCalculateRegion(long data, long[] objects, ExObjRegionOptions options)
	{
		ExObj[] list = objects(data, objects);
		if (list == null || options == null)
			return INV_PARAMETER;
		for (ExObj o : list)
		{
			int w = o.bounds.getWidth(), h = o.bounds.getHeight();
			boolean across = options.isHorizontal();
			List<LeadRect> runs = new ArrayList<LeadRect>();
			for (int line = 0; line < (across ? h : w); line++)
			{
				int length = across ? w : h, start = -1;
				for (int i = 0; i <= length; i++)
				{
					boolean on = i < length && o.mask.get(across ? line * w + i : i * w + line);
					if (on && start < 0)
						start = i;
					else if (!on && start >= 0)
					{
						runs.add(across ? LeadRect.create(o.bounds.getLeft() + start, o.bounds.getTop() + line, i - start, 1)
								: LeadRect.create(o.bounds.getLeft() + line, o.bounds.getTop() + start, 1, i - start));
						start = -1;
					}
				}
			}
			o.region = runs.toArray(new LeadRect[0]);
		}
		return SUCCESS;
	}

	/**
	 * Removes from the list the objects narrower or lower than the options' minimum; they go to
	 * a new list in removed[0] when they are to be reported, otherwise they are freed.
	 */
	public static int ExtractObjectsFilterList(long data, long list, ExObjFilterOptions options, long[] removed)
	{
		ExData d = get(data, ExData.class);
		ExList l = owned(data, list, ExList.class);
		if (d == null || l == null || options == null || removed == null)
			return INV_PARAMETER;
		ExList gone = new ExList();
		for (Iterator<Long> it = l.items.iterator(); it.hasNext();)
		{
			long handle = it.next();
			LeadRect bounds = get(handle, ExObj.class).bounds;
			if (bounds.getWidth() < options.getMinimumWidth() || bounds.getHeight() < options.getMinimumHeight())
			{
				it.remove();
				gone.items.add(handle);
			}
		}
		removed[0] = 0;
		if (options.isReportRemovedObjects())
			removed[0] = own(d, gone);
		else
		{
			for (long handle : gone.items)
			{
				d.owned.remove(handle);
				remove(handle);
			}
		}
		return SUCCESS;
	}

	private static <T> T owned(long data, long handle, Class<T> type)
	{
		ExData d = get(data, ExData.class);
		return d != null && d.owned.contains(handle) ? get(handle, type) : null;
	}

	/** The objects of the handles, or null when a handle is not an object of the extraction. */
	private static ExObj[] objects(long data, long[] handles)
	{
		if (handles == null)
			return null;
		ExObj[] list = new ExObj[handles.length];
		for (int i = 0; i < handles.length; i++)
			if ((list[i] = owned(data, handles[i], ExObj.class)) == null)
				return null;
		return list;
	}

	// ---- Document corners

	/**
	 * Takes the largest 4-connected region of light pixels as the document and sets corners to
	 * its extreme points along the diagonals: top-left (least x + y), top-right (greatest x - y),
	 * bottom-right (greatest x + y), bottom-left (least x - y). The corners stay null when that
	 * region is under 1% of the image (no document) or reaches the image's four corners (nothing
	 * to straighten).
	 */
	public static int DetectDocumentCorners(long bitmap, LeadPoint[] corners)
	{
		Bitmap b = ltkrn_2.getAllocatedBitmap(bitmap);
		if (b == null || corners == null || corners.length < 4)
			return INV_PARAMETER;
		int w = b.width, total = w * b.height;
		boolean[] light = ink(b);
		for (int i = 0; i < total; i++)
			light[i] = !light[i];
		int[] labels = new int[total];
		int[] sizes = new int[label(light, w, b.height, false, labels) + 1];
		int largest = 0;
		for (int l : labels)
			if (l > 0 && ++sizes[l] > sizes[largest])
				largest = l;
		if (largest == 0 || sizes[largest] * 100L < total)
			return SUCCESS;
		int[] best = { Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE };
		for (int i = 0; i < total; i++)
		{
			if (labels[i] != largest)
				continue;
			int x = i % w, y = i / w;
			int[] keys = { x + y, x - y, x + y, x - y };
			for (int c = 0; c < 4; c++)
			{
				if (c == 0 || c == 3 ? keys[c] < best[c] : keys[c] > best[c])
				{
					best[c] = keys[c];
					corners[c] = new LeadPoint(x, y);
				}
			}
		}
		if (best[0] == 0 && best[2] == w - 1 + b.height - 1 && best[1] == w - 1 && best[3] == 1 - b.height)
			java.util.Arrays.fill(corners, null);
		return SUCCESS;
	}

	// ---- Helpers

	/** Which pixels are ink: darker than mid-gray. */
	private static boolean[] ink(Bitmap b)
	{
		boolean[] ink = new boolean[b.pixels.length];
		for (int i = 0; i < ink.length; i++)
			ink[i] = Ltimgkrn.gray(b.pixels[i]) < 128;
		return ink;
	}

	/** The ink count of each row (rows) or column of the area, from its top or left. */
	private static int[] profile(boolean[] ink, int w, int l, int t, int r, int b, boolean rows)
	{
		int[] counts = new int[rows ? b - t : r - l];
		for (int y = t; y < b; y++)
			for (int x = l; x < r; x++)
				if (ink[y * w + x])
					counts[rows ? y - t : x - l]++;
		return counts;
	}

	/** The runs of non-zero counts as {start, end (exclusive)}, gaps up to maxGap joined. */
	private static List<int[]> runs(int[] counts, int maxGap)
	{
		List<int[]> runs = new ArrayList<int[]>();
		for (int i = 0; i < counts.length; i++)
		{
			if (counts[i] == 0)
				continue;
			int[] last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
			if (last != null && i - last[1] <= maxGap)
				last[1] = i + 1;
			else
				runs.add(new int[] { i, i + 1 });
		}
		return runs;
	}

	/** The bounds of the ink inside the area, or null when it has none. */
	private static LeadRect inkBounds(boolean[] ink, int w, int l, int t, int r, int b)
	{
		int minX = r, minY = b, maxX = l - 1, maxY = t - 1;
		for (int y = t; y < b; y++)
		{
			for (int x = l; x < r; x++)
			{
				if (ink[y * w + x])
				{
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		return maxX < minX ? null : LeadRect.fromLTRB(minX, minY, maxX + 1, maxY + 1);
	}

	private static LeadRect union(LeadRect a, LeadRect b)
	{
		if (a == null || b == null)
			return a == null ? b : a;
		return LeadRect.fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()),
				Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
	}

	/** Copies a rectangle's edges into one that the caller passed. */
	private static void copy(LeadRect from, LeadRect to)
	{
		to.setLeft(from.getLeft());
		to.setTop(from.getTop());
		to.setRight(from.getRight());
		to.setBottom(from.getBottom());
	}

	/** Labels the connected groups of set pixels 1, 2, ... and returns how many there are. */
	private static int label(boolean[] on, int w, int h, boolean eight, int[] labels)
	{
		int count = 0;
		int[] queue = new int[on.length];
		for (int start = 0; start < on.length; start++)
		{
			if (!on[start] || labels[start] != 0)
				continue;
			labels[start] = ++count;
			int head = 0, tail = 0;
			queue[tail++] = start;
			while (head < tail)
			{
				int p = queue[head++], px = p % w, py = p / w;
				for (int dy = -1; dy <= 1; dy++)
				{
					for (int dx = -1; dx <= 1; dx++)
					{
						int x = px + dx, y = py + dy;
						if ((dx == 0 && dy == 0) || (!eight && dx != 0 && dy != 0) || x < 0 || y < 0 || x >= w || y >= h)
							continue;
						int q = y * w + x;
						if (on[q] && labels[q] == 0)
						{
							labels[q] = count;
							queue[tail++] = q;
						}
					}
				}
			}
		}
		return count;
	}
}
