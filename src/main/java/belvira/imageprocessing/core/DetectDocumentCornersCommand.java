package belvira.imageprocessing.core;

import belvira.L_ERROR;
import belvira.LeadPoint;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;
import belvira.imageprocessing.kernel.IInformationCommand;

/**
 * Finds the four corners of a document (light paper on a darker background), for
 * ManualPerspectiveCorrectionCommand to straighten. The image is not changed.
 */
public class DetectDocumentCornersCommand extends RasterCommand implements IInformationCommand
{
	private LeadPoint[] _corners;

	/**
	 * Creates a new {@link DetectDocumentCornersCommand} instance.
	 */
	public DetectDocumentCornersCommand()
	{
	}

	/**
	 * Returns the corners found by the last run: top-left, top-right, bottom-right, bottom-left;
	 * null when no document was found, or when it fills the whole image.
	 */
	public LeadPoint[] getCorners()
	{
		return _corners;
	}

	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags)
	{
		_corners = null;
		LeadPoint[] corners = new LeadPoint[4];
		int code = ltimgcor.DetectDocumentCorners(handle, corners);
		changedFlags[0] |= RasterImageChangedFlags.NONE;
		if (code == L_ERROR.SUCCESS.getValue() && corners[0] != null)
			_corners = corners;
		return code;
	}

	@Override
	public String toString()
	{
		return "Detect Document Corners";
	}
}
