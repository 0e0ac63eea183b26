package belvira.imageprocessing.core;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;
import belvira.imageprocessing.kernel.IInformationCommand;

/**
 * Extracts the objects of an image: each connected group of dark pixels (diagonal neighbours
 * included) becomes one {@link ExObjObject}. The image is not changed.
 */
public class ExtractObjectsCommand extends RasterCommand implements IInformationCommand
{
	private ExObjData _data;

	/**
	 * Creates a new {@link ExtractObjectsCommand} instance.
	 */
	public ExtractObjectsCommand()
	{
	}

	/**
	 * Returns the data of the last successful run, or null. The caller owns it and disposes of it.
	 */
	public ExObjData getData()
	{
		return _data;
	}

	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags)
	{
		long[] data = { 0 };
		int code = ltimgcor.ExtractObjects(handle, data);
		changedFlags[0] |= RasterImageChangedFlags.NONE;
		if (code != L_ERROR.SUCCESS.getValue())
			return code;
		_data = new ExObjData(data[0]);
		return code;
	}

	@Override
	public String toString()
	{
		return "Extract Objects";
	}
}
