package belvira.ocr;

import java.util.HashMap;
import java.util.Map;

import belvira.L_ERROR;

/**
 * The OCR library's error codes and their messages.
 */
final class ErrorHelper
{
	/** The engine is not started. */
	static final int ERROR_OCR_NOT_STARTED = -1760;
	/** The work directory cannot be created or written. */
	static final int ERROR_OCR_WORK_DIRECTORY = -1761;
	/** The recognition program cannot be run, or it failed. */
	static final int ERROR_OCR_PROGRAM = -1762;
	/** A language that the engine does not have. */
	static final int ERROR_OCR_LANGUAGE = -1763;
	/** A setting name that the engine does not have. */
	static final int ERROR_OCR_SETTING = -1764;
	/** The page has not been recognized. */
	static final int ERROR_OCR_NOT_RECOGNIZED = -1765;

	private static final Map<Integer, String> _messages = new HashMap<Integer, String>();

	static
	{
		_messages.put(L_ERROR.SUCCESS.getValue(), "Success");
		_messages.put(L_ERROR.FAILURE.getValue(), "Failure");
		_messages.put(L_ERROR.ERROR_NO_MEMORY.getValue(), "Not enough memory");
		_messages.put(L_ERROR.ERROR_INV_PARAMETER.getValue(), "Invalid parameter");
		_messages.put(L_ERROR.ERROR_FEATURE_NOT_SUPPORTED.getValue(), "Feature not supported");
		_messages.put(ERROR_OCR_NOT_STARTED, "The OCR engine is not started");
		_messages.put(ERROR_OCR_WORK_DIRECTORY, "The OCR work directory cannot be created or written");
		_messages.put(ERROR_OCR_PROGRAM, "The recognition program (tesseract) cannot be run or failed");
		_messages.put(ERROR_OCR_LANGUAGE, "The language is not supported");
		_messages.put(ERROR_OCR_SETTING, "Unknown setting name");
		_messages.put(ERROR_OCR_NOT_RECOGNIZED, "The page is not recognized");
	}

	private ErrorHelper()
	{
	}

	/**
	 * Returns the message of an error code, e.g. "Invalid parameter" for -13.
	 */
	static String getString(int errorCode)
	{
		String message = _messages.get(errorCode);
		return message != null ? message : "Unknown error " + errorCode;
	}
}
