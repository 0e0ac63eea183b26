package belvira.imageprocessing.kernel;

import belvira.L_ERROR;
import belvira.LeadPoint;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;
import belvira.ltkrn_2;

/**
 * Provides a Java interface to the RasterImage Manual Perspective Correction operation.
 * 
 * This command performs perspective correction using the input and mapping coordinates of a quad 
 */
public class ManualPerspectiveCorrectionCommand extends RasterCommand implements IDestDataCommand
{
	
	private RasterImage _destinationImage = null;
	/**
	 * Both arrays always hold exactly 4 non-null points, created in the constructor.
	 */
	private LeadPoint[] _inputPoints;
	private LeadPoint[] _mappingPoints;

	@Override
	public RasterImage getDestinationImage()
	{
		return _destinationImage;
	}	
	
	
	/**
	 * Returns the 4 image points describing the perspective quadrilateral.
	 * 
	 * @return An array of LeadPoint values describing the 4 convex points of the perspective quadrilateral.
	 *
	 */
	public LeadPoint[] getInputPoints()
	{
		// Returns the live array, not a copy. Callers set the points by editing these elements in
		// place before running.
		return _inputPoints;
	}
	
	/**
	 * Returns the 4 image points of the new rectangular canvas.
	 * 
	 * @return An array of LeadPoint values describing the 4 convex points of the new rectangular canvas.
	 *
	 */
	public LeadPoint[] getMappingPoints()
	{
		return _mappingPoints;
	}
	
	/**
	 * Creates a new {@link ManualPerspectiveCorrectionCommand} instance.
	 */
	public ManualPerspectiveCorrectionCommand()
	{
		
		// Each element is a distinct point object, so setting one corner never changes another.
		_inputPoints = Tools.createLeadPointsArray(4);
		_mappingPoints = Tools.createLeadPointsArray(4);
	}
	
	/**
	 * The kernel reads the two 4-point arrays as they are at run time. The result is a new image,
	 * and the source image is not changed.
	 */
	@Override
	protected int runCommand(RasterImage image, long handle, int[] changedFlags)
	{
		// Allocate a new BITMAPHANDLE 
		long result = ltkrn_2.AllocBitmapHandle();
		if (result == 0)
			return L_ERROR.ERROR_NO_MEMORY.getValue();
		
		int code = L_ERROR.SUCCESS.getValue();		
		
		// Cleared first so a failed correction leaves no stale destination from an earlier run.
		_destinationImage = null;
		
		try
		{
			// Call the kernel command
			code = Ltimgkrn.ImgKrnManualPerspectiveCorrection(handle, _inputPoints, _mappingPoints, result, ltkrn_2.BITMAPHANDLE_getSizeOf());
			if (code == L_ERROR.SUCCESS.getValue())
			{
				// Create the destination image from the allocated bitmap
				_destinationImage = RasterImage.createFromBitmapHandle(result);				
			}
		}
		catch (Throwable ex)
		{
			// Free the allocated bitmap
			ltkrn_2.FreeBitmap(result);
			throw RasterException.fromThrowable(ex);
		}
		finally
		{
			// DATA is reported even when the kernel fails or throws. Only the handle structure is
			// freed here.
			changedFlags[0] |= RasterImageChangedFlags.DATA;
			// Free the AllocBitmapHandle bitmap
			ltkrn_2.FreeBitmapHandle(result);
		}
		
		return code;
	}
	
	@Override
	public String toString()
	{
		return "Manual Perspective Correction";
	}	
}
