package belvira.ocr;

import java.util.ArrayList;
import java.util.List;

import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.LeadRect;
import belvira.RasterImage;

/**
 * A page of the engine, made from an image by {@link OcrEngine#createPage}. Preprocess it, zone
 * it, recognize it, read its text, and dispose it when done.
 */
public class OcrPage
{
	private final OcrEngine _engine;
	private long _pageHandle;
	private final OcrImageSharingMode _sharingMode;
	private final RasterImage _image;
	private final int _pageNumber;
	private final ArrayList<OcrZone> _zones = new ArrayList<OcrZone>();

	OcrPage(OcrEngine engine, long pageHandle, OcrImageSharingMode sharingMode, RasterImage image, int pageNumber)
	{
		_engine = engine;
		_pageHandle = pageHandle;
		_sharingMode = sharingMode;
		_image = image;
		_pageNumber = pageNumber;
		engine.addDisposable(this);
	}

	long getHandle()
	{
		if (_pageHandle == 0)
			throw new InvalidOperationException("The page is disposed");
		return _pageHandle;
	}

	/**
	 * Returns the page's zones, in image pixels. Add zones to read only those areas; a page
	 * without zones is read whole.
	 */
	public List<OcrZone> getZones()
	{
		return _zones;
	}

	/**
	 * Corrects the page's image. The image the page was made from shows the result.
	 * 
	 * @param command {@link OcrAutoPreprocessPageCommand#INVERT}: a mostly dark page is inverted;
	 *            {@link OcrAutoPreprocessPageCommand#ROTATE}: the text's orientation is detected and
	 *            the page turned upright (unchanged when too little text to tell).
	 * @param listener Receives {@link OcrProgressOperation#PREPROCESS_IMAGE} progress, or null.
	 */
	public void autoPreprocess(OcrAutoPreprocessPageCommand command, OcrProgressListener listener)
	{
		if (command == null)
			throw new ArgumentNullException("command");

		ProgressCallbackHelper progress = new ProgressCallbackHelper();
		progress.start(listener);
		ExceptionHelper.check(Ltocr.OcrPageAutoPreprocess(getHandle(), command.getValue(), progress.isUsed() ? progress : null));

		// The image shares the page's bitmap; a rotation gives the page new dimensions, which the
		// image takes over here.
		if (!_image.isDisposed() && _image.getPage() == _pageNumber)
			ExceptionHelper.check(Ltocr.OcrPageGetBitmap(_pageHandle, 0, _image.getCurrentBitmapHandle()));
	}

	/**
	 * Replaces the page's zones with the text areas the engine finds, with the zoning settings of
	 * {@link OcrSettingManager} applied.
	 * 
	 * @param listener Receives {@link OcrProgressOperation#AUTO_ZONE} progress, or null.
	 */
	public void autoZone(OcrProgressListener listener)
	{
		ProgressCallbackHelper progress = new ProgressCallbackHelper();
		progress.start(listener);
		long pageHandle = getHandle();
		ExceptionHelper.check(Ltocr.OcrPageAutoZone(pageHandle, progress.isUsed() ? progress : null));

		_zones.clear();
		int[] bounds = new int[4];
		int count = Ltocr.OcrPageGetZoneCount(pageHandle);
		for (int i = 0; i < count; i++)
		{
			ExceptionHelper.check(Ltocr.OcrPageGetZoneBounds(pageHandle, i, bounds));
			OcrZone zone = new OcrZone();
			zone.setBounds(new LeadRect(bounds[0], bounds[1], bounds[2], bounds[3]));
			_zones.add(zone);
		}
	}

	/**
	 * Reads each zone, or the whole page when it has no zones, in the enabled languages, and makes
	 * the result the engine's last statistic.
	 * 
	 * @param listener Receives {@link OcrProgressOperation#RECOGNIZE} progress, or null.
	 */
	public void recognize(OcrProgressListener listener)
	{
		int[] bounds = new int[_zones.size() * 4];
		for (int i = 0; i < _zones.size(); i++)
		{
			LeadRect rect = _zones.get(i).getBounds();
			bounds[i * 4] = rect.getX();
			bounds[i * 4 + 1] = rect.getY();
			bounds[i * 4 + 2] = rect.getWidth();
			bounds[i * 4 + 3] = rect.getHeight();
		}

		ProgressCallbackHelper progress = new ProgressCallbackHelper();
		progress.start(listener);
		int[] statistic = new int[4];
		long start = System.currentTimeMillis();
		ExceptionHelper.check(Ltocr.OcrPageRecognize(getHandle(), bounds, statistic, progress.isUsed() ? progress : null));
		_engine.setLastStatistics(new OcrStatistic(statistic[0], statistic[1], statistic[2], statistic[3],
				System.currentTimeMillis() - start));
	}

	/**
	 * Returns the recognized text of a zone, in the zone order of the last recognition.
	 * 
	 * @param zoneIndex The zone's index, or -1 for every zone's text joined by line breaks.
	 */
	public String getText(int zoneIndex)
	{
		String[] text = new String[1];
		ExceptionHelper.check(Ltocr.OcrPageGetText(getHandle(), zoneIndex, text));
		return text[0];
	}

	/**
	 * Frees the page; with {@link OcrImageSharingMode#AUTO_DISPOSE} the image too. A second call
	 * does nothing.
	 */
	public void dispose()
	{
		if (_pageHandle == 0)
			return;

		Ltocr.OcrPageDestroy(_pageHandle);
		_pageHandle = 0;
		_engine.removeDisposable(this);
		if (_sharingMode == OcrImageSharingMode.AUTO_DISPOSE)
			_image.dispose();
	}
}
