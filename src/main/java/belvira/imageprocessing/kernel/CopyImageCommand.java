package belvira.imageprocessing.kernel;

import belvira.L_ERROR;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;
import belvira.ltkrn_2;

/**
 * Provides a Java interface to the RasterImage Copy Image operation
 *
 * This command copies the source image into a new destination image without altering the source image
 */

public class CopyImageCommand extends RasterCommand implements IDestDataCommand
{
	private RasterImage _destinationImage = null;

	@Override
	public RasterImage getDestinationImage()
	{
		return _destinationImage;
	}
	
	/**
	 * Creates a new {@link CopyImageCommand} instance.
	 */
	public CopyImageCommand()
	{
	}
	
	/**
	 * Runs the copy into a freshly allocated bitmap handle. On success the handle's bitmap data
	 * belongs to the new destination image. On failure it returns the kernel error code and leaves
	 * the destination null.
	 */
	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags)
	{
		// Allocate a new BITMAPHANDLE 
		long result = ltkrn_2.AllocBitmapHandle();
		if (result == 0)
			return L_ERROR.ERROR_NO_MEMORY.getValue();
		
		int code = L_ERROR.SUCCESS.getValue();
		
		// Reset before the copy so a failed run never exposes the previous run's destination
		// image.
		_destinationImage = null;
		
		try
		{
			// Call the kernel command
			code = Ltimgkrn.ImgKrnCopyImage(handle, result, ltkrn_2.BITMAPHANDLE_getSizeOf());
			if (code == L_ERROR.SUCCESS.getValue())
			{
				// Create the destination image from the allocated bitmap
				_destinationImage = RasterImage.createFromBitmapHandle(result);				
			}
		}
		catch (Throwable ex)
		{
			// Free the allocated bitmap
			ltkrn_2.FreeBitmap(result);
			// Only an exception frees the bitmap data. On success that data now backs the
			// destination image, so it must stay allocated.
			throw RasterException.fromThrowable(ex);
		}
		finally
		{
			// The flag is set even when the copy fails or throws. Only the handle structure is
			// released here, never its bitmap data.
			changedFlags[0] |= RasterImageChangedFlags.DATA;
			// Free the AllocBitmapHandle bitmap
			ltkrn_2.FreeBitmapHandle(result);
		}

		return code;
	}
	
	@Override
	public String toString()
	{
		return "Copy Image";
	}	
}
