package belvira.imageprocessing.kernel;

import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

/**
 * Provides a Java interface to the RasterImage Rotate Flip operation
 * 
 * This command may rotate the image 90, 180, or 270 degrees and combine these rotations
 * with flips in either the X or Y axis.
 */

public class RotateFlipCommand extends RasterCommand implements IInPlaceDataCommand {

	private RotateFlipType _type;

	public RotateFlipType getType() {
		return _type;
	}

	/**
	 * Specifies the rotation operation to perform.
	 * 
	 * @see RotateFlipType
	 */
	public void setType(RotateFlipType value) {
		_type = value;
	}

	/**
	 * Creates a new {@link RotateFlipCommand} instance.
	 */
	public RotateFlipCommand() {
		_type = RotateFlipType.ROTATE_NONE_FLIP_NONE;
	}

	/**
	 * Creates a new {@link RotateFlipCommand} instance.
	 * 
	 * @see RotateFlipType
	 */
	public RotateFlipCommand(RotateFlipType type) {
		_type = type;
	}

	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags) {
		try {
			// _type must not be null, because getValue is called on it here.
			return Ltimgkrn.ImgKrnRotateFlipImage(handle, _type.getValue());
		}
		finally {
			// SIZE is added because 90 and 270 degree rotations swap width and height. Both flags
			// are set even if the kernel call fails.
			changedFlags[0] = changedFlags[0] | RasterImageChangedFlags.DATA | RasterImageChangedFlags.SIZE;
		}
	}

	@Override
	public String toString() {
		return "Rotate Flip";
	}
}
