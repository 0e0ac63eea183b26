package belvira.imageprocessing.kernel;

import belvira.RasterImage;
import belvira.imageprocessing.IRasterCommand;

/**
 * A command that leaves its source image as it is and makes a new destination image.
 */
public interface IDestDataCommand extends IRasterCommand
{
	/**
	 * Returns the image that the last run made, or null.
	 */
	RasterImage getDestinationImage();
}
