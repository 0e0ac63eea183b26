package belvira.imageprocessing.kernel;

import belvira.ArgumentNullException;
import belvira.L_ERROR;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.YUVImage;
import belvira.ltkrn_2;

/**
 * Provides Java interface for image conversion functions.
 */
public final class KernelFactory
{
	/**
	 * All members are static, so no instance is ever created.
	 */
	private KernelFactory() {	
	}

	/**
	 * Creates a new instance of {@link RasterImage} class from a {@link KernelImage} instance.
	 * 
	 * @param image The {@link KernelImage} instance that contains the image data.
	 * @param flipped Flag to indicate whether the image should be flipped or not.
	 * @return A new instance of {@link RasterImage} class that contains the image data.
	 */
	public static RasterImage createImage(KernelImage image, boolean flipped) 
	{
		if (image == null) {
			throw new ArgumentNullException("image");
		}

		// Allocate a new BITMAPHANDLE 
		long bitmapHandle = ltkrn_2.AllocBitmapHandle();
		if (bitmapHandle == 0)
		{
			// If that fails then there is not enough memory
			RasterException.checkErrorCode(L_ERROR.ERROR_NO_MEMORY.getValue());
			return null;
		}

		// Create the image
		int code = Ltimgkrn.ImgKrnCreateImage(bitmapHandle, ltkrn_2.BITMAPHANDLE_getSizeOf(), image, flipped);
		// Any non-success code releases both the bitmap data (if the kernel allocated it) and the
		// handle structure before the error is raised.
		if (code != L_ERROR.SUCCESS.getValue())
		{
			// The kernel may fail before or after allocating bitmap data, so the allocated flag
			// decides whether there is anything to free.
			if (ltkrn_2.BITMAPHANDLE_getFlagsAllocated(bitmapHandle))
			{
				ltkrn_2.FreeBitmap(bitmapHandle);
			}

			ltkrn_2.FreeBitmapHandle(bitmapHandle);
			RasterException.checkErrorCode(code);
		}

		RasterImage destBitmap = null;
		// On success the bitmap data is handed to the new image. The finally block releases only
		// the handle structure.
		try
		{
			destBitmap = RasterImage.createFromBitmapHandle(bitmapHandle);
		}
		catch (Throwable ex)
		{
			if (ltkrn_2.BITMAPHANDLE_getFlagsAllocated(bitmapHandle))
			{
				ltkrn_2.FreeBitmap(bitmapHandle);
			}

			throw RasterException.fromThrowable(ex);
		}
		finally
		{
			// The handle structure is released on every path, because the new image does not keep
			// it.
			ltkrn_2.FreeBitmapHandle(bitmapHandle);
		}

		return destBitmap;
	}
	
	/** 
	 * Creates a new instance of {@link RasterImage} class from a {@link YUVImage} instance.
	 * 
	 * @param yuvImage The {@link YUVImage} instance that contains the image data.
	 * @param flipped Flag to indicate whether the image should be flipped or not.
	 * @return A new instance of {@link RasterImage} class that contains the image data.
	 */
	public static RasterImage createImage(YUVImage yuvImage, boolean flipped) 
	{
		if (yuvImage == null) {
			throw new ArgumentNullException("image");
		}

		// Allocate a new BITMAPHANDLE 
		long bitmapHandle = ltkrn_2.AllocBitmapHandle();
		if (bitmapHandle == 0)
		{
			// If that fails then there is not enough memory
			RasterException.checkErrorCode(L_ERROR.ERROR_NO_MEMORY.getValue());
			return null;
		}

		int code = L_ERROR.SUCCESS.getValue();
		// Direct images pass each plane's byte buffer, and indirect images pass each plane's data
		// array. All other arguments are the same in both branches.
		if (yuvImage.isDirect())
		{
			switch (yuvImage.getFormat())
			{
				// YUV 420 needs three planes, so the format must supply planes 0, 1 and 2.
				case YUV_420_888:
					code = Ltimgkrn.ImgKrnFromDirectYUVImage(bitmapHandle, yuvImage.getFormat().getValue(), yuvImage.getWidth(), yuvImage.getHeight(),
						yuvImage.getPlanes()[0].getByteBuffer(), yuvImage.getPlanes()[0].getBytesPerLine(), yuvImage.getPlanes()[0].getPixelStride(),
						yuvImage.getPlanes()[1].getByteBuffer(), yuvImage.getPlanes()[1].getBytesPerLine(), yuvImage.getPlanes()[1].getPixelStride(),
						yuvImage.getPlanes()[2].getByteBuffer(), yuvImage.getPlanes()[2].getBytesPerLine(), yuvImage.getPlanes()[2].getPixelStride(),
						flipped);
					break;
				// Every other format passes only plane 0. The second and third plane slots get
				// null with a zero line width and stride.
				default:
					code = Ltimgkrn.ImgKrnFromDirectYUVImage(bitmapHandle, yuvImage.getFormat().getValue(), yuvImage.getWidth(), yuvImage.getHeight(),
						yuvImage.getPlanes()[0].getByteBuffer(), yuvImage.getPlanes()[0].getBytesPerLine(), yuvImage.getPlanes()[0].getPixelStride(),
						null, 0, 0,
						null, 0, 0,
						flipped);
					break;
			}
		}
		else
		{
			switch (yuvImage.getFormat())
			{
				case YUV_420_888:
					code = Ltimgkrn.ImgKrnFromIndirectYUVImage(bitmapHandle, yuvImage.getFormat().getValue(), yuvImage.getWidth(), yuvImage.getHeight(),
						yuvImage.getPlanes()[0].getData(), yuvImage.getPlanes()[0].getBytesPerLine(), yuvImage.getPlanes()[0].getPixelStride(),
						yuvImage.getPlanes()[1].getData(), yuvImage.getPlanes()[1].getBytesPerLine(), yuvImage.getPlanes()[1].getPixelStride(),
						yuvImage.getPlanes()[2].getData(), yuvImage.getPlanes()[2].getBytesPerLine(), yuvImage.getPlanes()[2].getPixelStride(),
						flipped);
					break;
				default:
					code = Ltimgkrn.ImgKrnFromIndirectYUVImage(bitmapHandle, yuvImage.getFormat().getValue(), yuvImage.getWidth(), yuvImage.getHeight(),
						yuvImage.getPlanes()[0].getData(), yuvImage.getPlanes()[0].getBytesPerLine(), yuvImage.getPlanes()[0].getPixelStride(),
						null, 0, 0,
						null, 0, 0,
						flipped);
					break;
			}
		}

		// Same cleanup as for a kernel image: free the bitmap data if it was allocated, free the
		// handle, then raise the code.
		if (code != L_ERROR.SUCCESS.getValue())
		{
			if (ltkrn_2.BITMAPHANDLE_getFlagsAllocated(bitmapHandle))
			{
				ltkrn_2.FreeBitmap(bitmapHandle);
			}

			ltkrn_2.FreeBitmapHandle(bitmapHandle);
			RasterException.checkErrorCode(code);
		}

		RasterImage destBitmap = null;
		try
		{
			destBitmap = RasterImage.createFromBitmapHandle(bitmapHandle);
		}
		catch (Throwable ex)
		{
			if (ltkrn_2.BITMAPHANDLE_getFlagsAllocated(bitmapHandle))
			{
				ltkrn_2.FreeBitmap(bitmapHandle);
			}

			throw RasterException.fromThrowable(ex);
		}
		finally
		{
			ltkrn_2.FreeBitmapHandle(bitmapHandle);
		}

		return destBitmap;
	}
}
