package belvira.imageprocessing;

import belvira.ArgumentNullException;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;

/**
 * Base of the image commands: {@link #run(RasterImage)} hands the image's bitmap handle to
 * {@link #runCommand(RasterImage, long, int[])} and turns a failing code into a
 * {@link RasterException}.
 */
public abstract class RasterCommand implements IRasterCommand
{
	@Override
	public void run(RasterImage image)
	{
		if (image == null)
			throw new ArgumentNullException("image");

		int[] changedFlags = new int[] { RasterImageChangedFlags.NONE };
		int code = runCommand(image, image.getCurrentBitmapHandle(), changedFlags);
		RasterException.checkErrorCode(code);
	}

	/**
	 * Does the command's work on the image's bitmap handle.
	 * 
	 * @param image The image.
	 * @param handle The image's current bitmap handle.
	 * @param changedFlags One element that the command ORs its {@link RasterImageChangedFlags} into.
	 * @return A native code; L_ERROR.SUCCESS when the command worked.
	 */
	protected abstract int runCommand(RasterImage image, long handle, int[] changedFlags);
}
