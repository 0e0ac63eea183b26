package belvira.imageprocessing.core;

import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

/**
 * Runs native Sauvola binarization on the image handle. The window size, k factor and r factor are
 * copied into a SauvolaBinarizeClass and passed to SauvolaBinarize, and DATA is always reported as
 * changed. The defaults are window 7, k 0.35 and r 128.
 */
public class SauvolaBinarizeCommand extends RasterCommand 
{
	private double _kFactor = 0.35;
	private int _windowSize = 7;
	private int _rFactor = 128;
	
	// Constructors
	public SauvolaBinarizeCommand()
	{
	}
	
	// Command Overrides
	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags)
	{
		try
		{
			SauvolaBinarizeClass pSauvolaInfo = new SauvolaBinarizeClass();
			pSauvolaInfo._nWSize = _windowSize;
			pSauvolaInfo._dKFactor = _kFactor;
			pSauvolaInfo._nRFactor = _rFactor;
			// The native return code is passed straight back, and the finally block still marks
			// DATA.
			return ltimgcor.SauvolaBinarize(handle, pSauvolaInfo, 0);
		}
		finally
		{
			changedFlags[0] |= RasterImageChangedFlags.DATA;
		}
	}
	
	// Public Methods
	public double getKFactor()
	{
		return _kFactor;
	}
	
	public void setKFactor(double value)
	{
		_kFactor = value;
	}
	
	public int getWindowSize()
	{
		return _windowSize;
	}
	
	public void setWindowSize(int value)
	{
		_windowSize = value;
	}
	
	public int getRFactor()
	{
		return _rFactor;
	}
	
	/**
	 * Stores the value as the r factor that the next run passes to native code.
	 */
	public void getRFactor(int value)
	{
		_rFactor = value;
	}
	
	// String Representation
	@Override
	public String toString()
	{
		return "Sauvola Binarize Command";
	}
}
