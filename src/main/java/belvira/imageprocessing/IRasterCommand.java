package belvira.imageprocessing;

import belvira.RasterImage;

/**
 * A command that runs on a {@link RasterImage}.
 */
public interface IRasterCommand
{
	/**
	 * Runs the command on the image.
	 * 
	 * @param image The image to process.
	 */
	void run(RasterImage image);
}
