package belvira.imageprocessing.kernel;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

/**
 *
 * Provides a Java interface to the RasterImage Signal to Noise Ratio operation
 * 
 * This command calculates the Signal to Noise Ratio, the measure of how much useful (signal) information you have compared 
 * to how much useless (noise) information is present in the image
 */

public class SignalToNoiseRatioCommand extends RasterCommand implements IInformationCommand {
	
	private double _ratio;
	
	/**
	 * Returns the signal to noise ratio of the image.
	 */
	public double getRatio() {
		return _ratio;
	}
	
	/**
	 * Creates a new {@link SignalToNoiseRatioCommand} instance.
	 */
	public SignalToNoiseRatioCommand() {
		_ratio = 0;
	}
	
	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags) {
		// The ratio stays 0 whenever the kernel call fails or throws.
		_ratio = 0;
		
		// Single-element out parameter that the native call fills in.
		double[] ratio = new double[1];
		int code = L_ERROR.SUCCESS.getValue();
		try {
			// Call the kernel command
			code = Ltimgkrn.ImgKrnSignalToNoiseRatio(handle, ratio);

			if (code == L_ERROR.SUCCESS.getValue()) {
				_ratio = ratio[0];
			}
		}
		finally {
			// The DATA flag is reported on every path, including failure.
			changedFlags[0] |= RasterImageChangedFlags.DATA;
		}
		
		return code;
	}
	
	@Override
	public String toString() {
		return "Signal To Noise Ratio";
	}
}
