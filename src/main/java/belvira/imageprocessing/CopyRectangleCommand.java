package belvira.imageprocessing;

import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.imageprocessing.kernel.IDestDataCommand;
import belvira.ltkrn_2;

/**
 * Copies a rectangle of the source image into a new destination image, leaving the source as it
 * is.
 */
public class CopyRectangleCommand extends RasterCommand implements IDestDataCommand
{
	private LeadRect _rectangle = LeadRect.getEmpty();
	private RasterImage _destinationImage;

	/**
	 * Sets the rectangle to copy, in image pixels; it must lie inside the image.
	 */
	public void setRectangle(LeadRect value)
	{
		_rectangle = value != null ? value.clone() : LeadRect.getEmpty();
	}

	@Override
	public RasterImage getDestinationImage()
	{
		return _destinationImage;
	}

	/**
	 * Copies into a new bitmap handle whose data then backs the destination image; on failure
	 * the destination is null.
	 */
	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags)
	{
		_destinationImage = null;
		long result = ltkrn_2.AllocBitmapHandle();
		if (result == 0)
			return L_ERROR.ERROR_NO_MEMORY.getValue();

		try
		{
			int code = ltkrn_2.CopyBitmapRect(result, handle, ltkrn_2.BITMAPHANDLE_getSizeOf(),
					_rectangle.getLeft(), _rectangle.getTop(), _rectangle.getWidth(), _rectangle.getHeight());
			if (code == L_ERROR.SUCCESS.getValue())
				_destinationImage = RasterImage.createFromBitmapHandle(result);
			return code;
		}
		catch (Throwable ex)
		{
			ltkrn_2.FreeBitmap(result);
			throw RasterException.fromThrowable(ex);
		}
		finally
		{
			// Only the handle structure; its data belongs to the destination image.
			ltkrn_2.FreeBitmapHandle(result);
		}
	}

	@Override
	public String toString()
	{
		return "Copy Rectangle";
	}
}
