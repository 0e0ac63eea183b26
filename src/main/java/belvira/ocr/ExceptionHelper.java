package belvira.ocr;

import belvira.InvalidOperationException;
import belvira.L_ERROR;
import belvira.RasterException;
import belvira.RasterExceptionCode;

/**
 * Turns the OCR library's return codes into exceptions.
 */
final class ExceptionHelper
{
	private ExceptionHelper()
	{
	}

	/**
	 * Returns when the code is SUCCESS. A call made in the wrong state (engine not started, page
	 * not recognized) throws {@link InvalidOperationException}; any other code throws
	 * {@link RasterException} with the code's message.
	 */
	static void check(int code)
	{
		if (code == L_ERROR.SUCCESS.getValue())
			return;

		String message = ErrorHelper.getString(code) + " (" + code + ")";
		if (code == ErrorHelper.ERROR_OCR_NOT_STARTED || code == ErrorHelper.ERROR_OCR_NOT_RECOGNIZED)
			throw new InvalidOperationException(message);

		throw new RasterException(RasterExceptionCode.forValue(code), message, null);
	}
}
