/*
 * Wraps one native OCR engine, reached through Ltocr calls on a long handle. The constructor only
 * builds six managers bound to this engine. startup then creates and starts the native engine,
 * initializes the managers, and adopts or creates the RasterCodecs and DocumentWriter. shutdown
 * undoes these steps and leaves the handle at 0. dispose runs once: it calls dispose on every
 * registered object and then shutdown. A runtime-file callback must be set before startup, and
 * pages can be made with createPage once the engine is started.
 */
package belvira.ocr;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.L_ERROR;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.codecs.RasterCodecs;
import belvira.document.writer.DocumentWriter;
import belvira.ltkrn_2;

public class OcrEngine
{
	@Override
	protected void finalize()
	{
		try
		{
			dispose();
		}
		catch (Throwable th)
		{
			
		}
	}

	/**
	 * Synchronized and guarded by _isDisposed, so only the first caller does the work, whether
	 * that is an explicit call or the finalizer.
	 */
	public synchronized void dispose(){
		if (_isDisposed) {
			return;
		}

		_isDisposed = true;

		// Only codecs that startup created itself are disposed; codecs passed in by the caller are
		// left alone.
		if (_disposeRasterCodecs && _rasterCodecs != null) {
			_rasterCodecs.dispose();
		_rasterCodecs = null;
		}

		if (_disposeDocumentWriter && _documentWriter != null) {
			_documentWriter = null;
		}

		if (_disposableObjects != null && _disposableObjects.size() > 0) {
			
			// Iterates over an array copy, so a dispose call that unregisters itself through
			// removeDisposable cannot disturb the loop.
			Object[] arr = _disposableObjects.toArray();
			for (int i = 0; i < arr.length; i++) {
				Object disposeObject = arr[i];
				try {
					// The registered objects share no common type here, so dispose is looked up by
					// reflection. An object with no public no-argument dispose, or one whose
					// dispose throws, is skipped silently.
					Method m = disposeObject.getClass().getMethod("dispose");
					m.invoke(disposeObject);
				} catch (Throwable th) {
				}
					
			}
		}

		shutdown();

		if (_ocrEngineHandle != 0) {
			Ltocr.OcrEngineDestroy(_ocrEngineHandle);
			_ocrEngineHandle = 0;
		}
	}

	public void startup(RasterCodecs rasterCodecs, DocumentWriter documentWriter, String engineDirectory, String workDirectory) {
		// One-element array used as an out parameter that receives the new native handle.
		long[] ocrEngineHandle = new long[1];
		RasterException.checkErrorCode(Ltocr.OcrEngineManagerCreateEngine(L_OcrEngineType.L_OcrEngineType_LEAD.getValue(), ocrEngineHandle));
		_ocrEngineHandle = ocrEngineHandle[0];
		
		// Set the runtime file callback instance if we have it
		if (_runtimeFileCallback != null) {
			// A stored callback must reach the native engine between creating the handle and
			// OcrEngineStartup. setRuntimeFileCallback refuses changes once started, so this is
			// the one place a non-null callback is installed.
			doSetRuntimeFileCallback(_runtimeFileCallback);
		}

		RasterException.checkErrorCode(Ltocr.OcrEngineStartup(_ocrEngineHandle, engineDirectory, workDirectory));

		// Managers initialize only after the native startup; shutdown deinitializes them in the
		// same order.
		_ocrSettingManager.initialize();
		_ocrLanguageManager.initialize();
		_ocrSpellCheckManager.initialize();
		_ocrZoneManager.initialize();
		_ocrDocumentManager.initialize();
		_ocrAutoRecognizeManager.initialize();

		if (rasterCodecs != null) {
			_rasterCodecs = rasterCodecs;
			_disposeRasterCodecs = false;
		} else {
			// With no codecs supplied, a new one loads documents at 300 by 300 rasterization
			// resolution, auto-fixes image resolution and uses PDF display depth 0. It is flagged
			// as owned so that shutdown and dispose release it.
			_rasterCodecs = new RasterCodecs();

			_rasterCodecs.getOptions().getRasterizeDocument().getLoad().setXResolution(300);
			_rasterCodecs.getOptions().getRasterizeDocument().getLoad().setYResolution(300);
			_rasterCodecs.getOptions().getLoad().setAutoFixImageResolution(true);
			_rasterCodecs.getOptions().getPdf().getLoad().setDisplayDepth(0);

			_disposeRasterCodecs = true;
		}

		// A writer passed in is never released here; a writer created here is only dropped, with
		// its reference set to null, on shutdown.
		if (documentWriter != null) {
			_documentWriter = documentWriter;
			_disposeDocumentWriter = false;
		} else {
			_documentWriter = new DocumentWriter();
			_disposeDocumentWriter = true;
		}
	}

	long getManagedCallbacks() {

		long managedCallbacks = 0;

		// Returns 0 while there is no native handle, that is before startup or after shutdown.
		if (_ocrEngineHandle != 0) {
			managedCallbacks = Ltocr.OcrEngineGetManagedCallbacks(_ocrEngineHandle);
		}

		return managedCallbacks;
	}

	/**
	 * Can run more than once: each step checks its own state. Afterwards the handle is 0 and the
	 * stored callback is cleared, so a later startup runs without a callback unless
	 * setRuntimeFileCallback is called again.
	 */
	public void shutdown() {
		_ocrSettingManager.deInitialize();
		_ocrLanguageManager.deInitialize();
		_ocrSpellCheckManager.deInitialize();
		_ocrZoneManager.deInitialize();
		_ocrDocumentManager.deInitialize();
		_ocrAutoRecognizeManager.deInitialize();

		// The callback is removed, and redirects that a failed startup began are stopped, before
		// the engine is destroyed below.
		if (_ocrEngineHandle != 0 && isStarted()) {
			Ltocr.OcrEngineShutdown(_ocrEngineHandle);
		}
		// Passing null stops and discards any active RuntimeFileRedirects.
		doSetRuntimeFileCallback(null);

		if (_disposeRasterCodecs && _rasterCodecs != null) {
			_rasterCodecs.dispose();
		_rasterCodecs = null;
		}

		if (_disposeDocumentWriter && _documentWriter != null) {
			_documentWriter = null;
		}

		if (_ocrEngineHandle != 0) {
			Ltocr.OcrEngineDestroy(_ocrEngineHandle);
			_ocrEngineHandle = 0;
		}

		_runtimeFileCallback = null;
		_runtimeFileRedirects = null;
	}

	public boolean isStarted() {

		// Passes the current handle to native code even when it is still 0 before startup.
		return Ltocr.OcrEngineIsStarted(_ocrEngineHandle) == 1;
	}

	public OcrEngineType getEngineType() {

		return OcrEngineType.LEAD;
	}

	public String getWorkDirectory() {

		return Ltocr.OcrEngineGetWorkDirectory(_ocrEngineHandle);
	}

	public RasterCodecs getRasterCodecsInstance() {

		return _rasterCodecs;
	}

	public DocumentWriter getDocumentWriterInstance() {

		return _documentWriter;
	}

	public OcrSettingManager getSettingManager() {

		return _ocrSettingManager;
	}

	public OcrLanguageManager getLanguageManager() {

		return _ocrLanguageManager;
	}

	public OcrSpellCheckManager getSpellCheckManager() {

		return _ocrSpellCheckManager;
	}

	public OcrZoneManager getZoneManager() {

		return _ocrZoneManager;
	}

	public OcrDocumentManager getDocumentManager() {

		return _ocrDocumentManager;
	}

	public OcrAutoRecognizeManager getAutoRecognizeManager() {

		return _ocrAutoRecognizeManager;
	}

	OcrStatistic getLastStatistics() {
		return _lastStatistics;
	}

	void setLastStatistics(OcrStatistic value) {
		_lastStatistics = value;
	}

	String getEngineDirectory() {
		return Ltocr.OcrEngineGetEngineDirectory(_ocrEngineHandle);
	}

	long getOcrEngineHandle() {
		return _ocrEngineHandle;
	}

	public String getErrorCodeString(int errorCode) {

		return ErrorHelper.getString(errorCode);
	}

	/**
	 * Public accessor for the same field that getLastStatistics reads.
	 */
	public OcrStatistic getLastStatistic() {

		return _lastStatistics;
	}

	/**
	 * The progress helper is started with no listener; internalCreatePage hands it to native code
	 * only if isUsed reports true.
	 */
	public OcrPage createPage(RasterImage image, OcrImageSharingMode ocrImageSharingMode) {
		if (image == null) {
			throw new ArgumentNullException("image");
		}
		
		ProgressCallbackHelper progressCallback = new ProgressCallbackHelper();
		progressCallback.start(null);
		
		return internalCreatePage(image, ocrImageSharingMode, progressCallback);
	}
	
	/**
	 * No native engine exists yet; the handle stays 0 until startup.
	 */
	OcrEngine() {
		_ocrEngineHandle = 0;

		_ocrSettingManager = new OcrSettingManager(this);
		_ocrLanguageManager = new OcrLanguageManager(this);
		_ocrZoneManager = new OcrZoneManager(this);
		_ocrDocumentManager = new OcrDocumentManager(this);
		_ocrSpellCheckManager = new OcrSpellCheckManager(this);
		_ocrAutoRecognizeManager = new OcrAutoRecognizeManager(this);

		_disposableObjects = new ArrayList<Object>();
		_runtimeFileCallback = null;
		_runtimeFileRedirects = null;
	}

	/**
	 * Gets or sets the runtime file callback.
	 */
	public OcrRuntimeFileCallbackListener getRuntimeFileCallback() {

		return _runtimeFileCallback;
	}
	
	/**
	 * The callback can only be set while the engine is not started; the stored value takes effect
	 * at the next startup.
	 */
	public void setRuntimeFileCallback(OcrRuntimeFileCallbackListener runtimeFileCallback) {

		if (isStarted()) {
			throw new InvalidOperationException(
					"Cannot modify runtime file callback after the engine has started");
		}
		
		_runtimeFileCallback = runtimeFileCallback;

	}

	private void doSetRuntimeFileCallback(OcrRuntimeFileCallbackListener runtimeFileCallback) {
		
		_runtimeFileCallback = runtimeFileCallback;

		// The first non-null callback creates and starts the redirects. A later non-null callback
		// only replaces the stored listener. Null stops and drops the redirects.
		if (runtimeFileCallback != null && _runtimeFileRedirects == null) {
			_runtimeFileRedirects = new RuntimeFileRedirects(this);
			_runtimeFileRedirects.start();
		} else if (_runtimeFileCallback == null && _runtimeFileRedirects != null) {
			_runtimeFileRedirects.stop();
			_runtimeFileRedirects = null;
		}
	}

	String getTemporaryFileName(String extension) {

		// The UUID without its four hyphens gives 32 hex characters. For example, work directory
		// "/data/w" and extension "tif" give "/data/w/" followed by 32 hex characters and ".tif".
		String s = String.format("%s.%s", UUID.randomUUID().toString().replace("-", ""), extension);

		String workDirectory = getWorkDirectory();

		// A slash is appended only when it is missing, so the path never gets a double separator.
		if (!workDirectory.endsWith("/")) {
			workDirectory += "/";
		}

		return workDirectory + s;
	}
	
	void checkStarted(boolean f) {
		if (!isStarted()) {
			throw new InvalidOperationException("Engine not started");
		}
	}
	
	String getMainLanguage()
	{
		// One-element out array that receives the native default language id, which
		// Helper.getLanguageName turns into a name.
		int[] languageId = new int[1];
		
		Ltocr.OcrEngineGetDefaultLanguage(_ocrEngineHandle, languageId);
		
		return Helper.getLanguageName(languageId[0]);
	}
	
	OcrPage internalCreatePage(RasterImage image, OcrImageSharingMode ocrImageSharingMode, ProgressCallbackHelper progressCallback) {

		long[] pageHandle = new long[1];
		
		int pageNumber = image.getPage();
		
		// The image's current bitmap handle goes to the native page. The progress callback is
		// passed only when it is in use.
		int ret = Ltocr.OcrPageFromBitmap(_ocrEngineHandle, pageHandle, image.getCurrentBitmapHandle(), 0, progressCallback.isUsed() ? progressCallback : null);
		
		if (ret == L_ERROR.SUCCESS.getValue())
		{
			// The engine kept its own copy of the bitmap; take it back into the image
			if (Ltocr.OcrPageGetBitmapSharingMode(pageHandle[0]) == 1)
			{
				// Frees the image's bitmap data, loads the engine's copy into a temporary handle,
				// then copies that handle struct's bytes over the image's handle. The image now
				// refers to the engine's bitmap, and the page is switched to sharing mode 0.
				long bitmapHandle = image.getCurrentBitmapHandle();
				
				ltkrn_2.FreeBitmap(bitmapHandle);
				
				long newBitmapHandle = ltkrn_2.AllocBitmapHandle();
				
				if (newBitmapHandle == 0){
					// An allocation failure is reported through the same ret path, so
					// ExceptionHelper.check sees it.
					ret = L_ERROR.ERROR_NO_MEMORY.getValue();
				}
				else
				{
					ret = Ltocr.OcrPageGetBitmap(pageHandle[0], 0, newBitmapHandle);
					
					if (ret == L_ERROR.SUCCESS.getValue()) {
						ltkrn_2.memcpy(bitmapHandle, newBitmapHandle, ltkrn_2.BITMAPHANDLE_getSizeOf());
					}
					
					ltkrn_2.FreeBitmapHandle(newBitmapHandle);
					image.updateBitmapHandle(image.getCurrentBitmapHandle(), pageNumber);
					Ltocr.OcrPageSetBitmapSharingMode(pageHandle[0], 0);
				}
			}
			
			image.updateBitmapHandle(image.getCurrentBitmapHandle(), pageNumber);
		}
		
		// Any non-success ret, from page creation or the bitmap copy, reaches this check. A page
		// is only built when ret is success; otherwise null is returned.
		ExceptionHelper.check(ret);
		
		OcrPage page = null;
		
		if (ret == L_ERROR.SUCCESS.getValue()) {
			page = new OcrPage(this, pageHandle[0], ocrImageSharingMode, image, pageNumber);
		}

		return page;
	}

	/**
	 * Registered objects get dispose called when the engine is disposed; an object already in the
	 * list is not added again.
	 */
	void addDisposable(Object obj) {
		

		synchronized (_disposableObjectsLockObject) {
			if (_disposableObjects != null && !_disposableObjects.contains(obj)) {
				_disposableObjects.add(obj);
			}
		}
	}

	void removeDisposable(Object obj) {

		synchronized (_disposableObjectsLockObject) {
			if (_disposableObjects != null && _disposableObjects.contains(obj)) {
				_disposableObjects.remove(obj);
			}
		}
	}

	/**
	 * 0 means no native engine; every native call takes this handle.
	 */
	private long _ocrEngineHandle;
	private RasterCodecs _rasterCodecs;
	private DocumentWriter _documentWriter;
	/**
	 * True only when startup created the object itself; only owned objects are released by
	 * shutdown or dispose.
	 */
	private boolean _disposeRasterCodecs;
	private boolean _disposeDocumentWriter;
	private boolean _isDisposed = false;
	/**
	 * Lock for _disposableObjects, used by addDisposable and removeDisposable.
	 */
	private Object _disposableObjectsLockObject = new Object();

	private OcrSettingManager _ocrSettingManager;
	private OcrLanguageManager _ocrLanguageManager;
	private OcrZoneManager _ocrZoneManager;
	private OcrDocumentManager _ocrDocumentManager;
	private OcrSpellCheckManager _ocrSpellCheckManager;
	private OcrAutoRecognizeManager _ocrAutoRecognizeManager;
	private ArrayList<Object> _disposableObjects;

	private OcrRuntimeFileCallbackListener _runtimeFileCallback;
	private RuntimeFileRedirects _runtimeFileRedirects;

	/**
	 * Written through setLastStatistics and read by both statistics getters.
	 */
	private OcrStatistic _lastStatistics;
}
