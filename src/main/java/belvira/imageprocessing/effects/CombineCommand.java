package belvira.imageprocessing.effects;

import belvira.ArgumentNullException;
import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

/**
 * Combines a source image, from its top-left corner, into a rectangle of the image the command
 * runs on, as its {@link CombineCommandFlags} say.
 */
public class CombineCommand extends RasterCommand
{
	private int _flags = CombineCommandFlags.SOURCE_COPY.getValue();
	private RasterImage _sourceImage;
	private LeadRect _destinationRectangle = LeadRect.getEmpty();

	/**
	 * Sets the {@link CombineCommandFlags} values, ORed.
	 */
	public void setFlags(int value)
	{
		_flags = value;
	}

	public void setSourceImage(RasterImage value)
	{
		_sourceImage = value;
	}

	/**
	 * Sets the rectangle of the destination image that the source goes into.
	 */
	public void setDestinationRectangle(LeadRect value)
	{
		_destinationRectangle = value != null ? value.clone() : LeadRect.getEmpty();
	}

	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags)
	{
		if (_sourceImage == null)
			throw new ArgumentNullException("sourceImage");
		LeadRect r = _destinationRectangle;
		int code = ltimgefx.CombineBitmap(handle, r.getLeft(), r.getTop(), r.getWidth(), r.getHeight(),
				_sourceImage.getCurrentBitmapHandle(), 0, 0, _flags);
		if (code == L_ERROR.SUCCESS.getValue())
			changedFlags[0] |= RasterImageChangedFlags.DATA;
		return code;
	}

	@Override
	public String toString()
	{
		return "Combine";
	}
}
