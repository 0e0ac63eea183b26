package belvira.ocr;

import belvira.InvalidOperationException;

/**
 * What every manager of an engine shares: the engine startup initializes it and shutdown
 * de-initializes it; between the two its calls reach the native engine.
 */
abstract class OcrManager
{
	protected final OcrEngine _engine;
	private boolean _initialized;

	OcrManager(OcrEngine engine)
	{
		_engine = engine;
	}

	/**
	 * Called by the engine after its native startup succeeded.
	 */
	void initialize()
	{
		_initialized = true;
	}

	/**
	 * Called by the engine when it shuts down.
	 */
	void deInitialize()
	{
		_initialized = false;
	}

	/**
	 * Returns the native engine handle; throws when the engine is not started.
	 */
	long getEngineHandle()
	{
		if (!_initialized || !_engine.isStarted())
			throw new InvalidOperationException("Engine not started");
		return _engine.getOcrEngineHandle();
	}
}
