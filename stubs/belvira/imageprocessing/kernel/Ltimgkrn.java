/*
 * Runs image-kernel operations in Java on the pixel arrays of ltkrn_2 bitmap handles and reports
 * the outcome as L_ERROR values. The operations are a rotate-flip chosen by bit flags, a copy, a
 * gray-level signal-to-noise ratio, and a perspective correction through a solved homography. It
 * also builds bitmaps from gray, BGR or BGRA rows, and from YUV planes converted pixel by pixel to
 * RGB, where NV21 takes its chroma from the rows after the Y rows of one buffer.
 */
package belvira.imageprocessing.kernel;

import java.nio.ByteBuffer;

import belvira.L_ERROR;
import belvira.LeadPoint;
import belvira.YUVImage;
import belvira.ltkrn_2;
import belvira.ltkrn_2.Bitmap;

/**
 * Stand-in for the SDK's native image-kernel library. Each call does its work in Java on the
 * pixels of the {@link ltkrn_2} bitmap handles it is given.
 */
public final class Ltimgkrn
{
	private static final int SUCCESS = L_ERROR.SUCCESS.getValue();
	private static final int INV_PARAMETER = L_ERROR.ERROR_INV_PARAMETER.getValue();

	private Ltimgkrn()
	{
	}

	/**
	 * Rotates by 90 degrees clockwise when bit 2 of the type is set, then flips top to bottom
	 * (bit 0) and left to right (bit 1).
	 */
	public static int ImgKrnRotateFlipImage(long handle, int type)
	{
		Bitmap bitmap = ltkrn_2.getAllocatedBitmap(handle);
		if (bitmap == null || type < 0 || type > 7)
			return INV_PARAMETER;

		boolean rotate = (type & 4) != 0;
		int w = rotate ? bitmap.height : bitmap.width;
		int h = rotate ? bitmap.width : bitmap.height;
		int[] result = new int[w * h];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int dx = (type & 2) != 0 ? w - 1 - x : x;
				int dy = (type & 1) != 0 ? h - 1 - y : y;
				// A clockwise turn puts source (sx, sy) at (height - 1 - sy, sx).
				int sx = rotate ? dy : dx;
				int sy = rotate ? bitmap.height - 1 - dx : dy;
				result[y * w + x] = bitmap.pixels[sy * bitmap.width + sx];
			}
		}
		bitmap.width = w;
		bitmap.height = h;
		bitmap.pixels = result;
		return SUCCESS;
	}

	public static int ImgKrnCopyImage(long source, long destination, int size)
	{
		return ltkrn_2.CopyBitmap(destination, source, size);
	}

	/**
	 * The ratio of the mean gray level to its standard deviation.
	 */
	public static int ImgKrnSignalToNoiseRatio(long handle, double[] ratio)
	{
		Bitmap bitmap = ltkrn_2.getAllocatedBitmap(handle);
		if (bitmap == null || ratio == null || ratio.length < 1)
			return INV_PARAMETER;

		double sum = 0;
		double sumSquares = 0;
		for (int argb : bitmap.pixels)
		{
			double gray = gray(argb);
			sum += gray;
			sumSquares += gray * gray;
		}
		int n = bitmap.pixels.length;
		double mean = sum / n;
		double deviation = Math.sqrt(Math.max(0, sumSquares / n - mean * mean));
		ratio[0] = deviation == 0 ? Double.POSITIVE_INFINITY : mean / deviation;
		return SUCCESS;
	}

	/**
	 * Maps the input quad onto the rectangle that the mapping points span; point i of one array
	 * goes to point i of the other. Pixels that fall outside the source are white.
	 */
	public static int ImgKrnManualPerspectiveCorrection(long handle, LeadPoint[] inputPoints, LeadPoint[] mappingPoints, long destination, int size)
	{
		Bitmap src = ltkrn_2.getAllocatedBitmap(handle);
		Bitmap dst = ltkrn_2.getBitmap(destination);
		if (src == null || dst == null || inputPoints == null || mappingPoints == null
				|| inputPoints.length != 4 || mappingPoints.length != 4)
			return INV_PARAMETER;

		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (LeadPoint p : mappingPoints)
		{
			minX = Math.min(minX, p.getX());
			minY = Math.min(minY, p.getY());
			maxX = Math.max(maxX, p.getX());
			maxY = Math.max(maxY, p.getY());
		}
		int w = maxX - minX;
		int h = maxY - minY;
		if (w <= 0 || h <= 0)
			return INV_PARAMETER;

		// Homography from the destination rectangle back to the source quad.
		double[] m = homography(mappingPoints, inputPoints);
		if (m == null)
			return INV_PARAMETER;

		dst.allocate(w, h, src.bitsPerPixel, src.resolution);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				double px = x + minX;
				double py = y + minY;
				double d = m[6] * px + m[7] * py + 1;
				int sx = (int) Math.round((m[0] * px + m[1] * py + m[2]) / d);
				int sy = (int) Math.round((m[3] * px + m[4] * py + m[5]) / d);
				dst.pixels[y * w + x] = sx >= 0 && sy >= 0 && sx < src.width && sy < src.height
						? src.pixels[sy * src.width + sx] : 0xFFFFFFFF;
			}
		}
		return SUCCESS;
	}

	/**
	 * Makes a bitmap from 8-bit gray, 24-bit BGR or 32-bit BGRA rows; flipped rows are bottom-up.
	 */
	public static int ImgKrnCreateImage(long handle, int size, KernelImage image, boolean flipped)
	{
		Bitmap bitmap = ltkrn_2.getBitmap(handle);
		int bpp = image.getBitsPerPixel();
		if (bitmap == null || image.getWidth() <= 0 || image.getHeight() <= 0)
			return INV_PARAMETER;
		if (bpp != 8 && bpp != 24 && bpp != 32)
			return L_ERROR.ERROR_FEATURE_NOT_SUPPORTED.getValue();
		int bytes = bpp / 8;
		byte[] data = image.getData();
		if (data.length < (image.getHeight() - 1) * image.getBytesPerLine() + image.getWidth() * bytes)
			return INV_PARAMETER;

		bitmap.allocate(image.getWidth(), image.getHeight(), bpp, 96);
		for (int y = 0; y < bitmap.height; y++)
		{
			int row = (flipped ? bitmap.height - 1 - y : y) * image.getBytesPerLine();
			for (int x = 0; x < bitmap.width; x++)
			{
				int i = row + x * bytes;
				bitmap.pixels[y * bitmap.width + x] = bytes == 1
						? rgb(data[i] & 0xFF, data[i] & 0xFF, data[i] & 0xFF)
						: rgb(data[i + 2] & 0xFF, data[i + 1] & 0xFF, data[i] & 0xFF);
			}
		}
		return SUCCESS;
	}

	public static int ImgKrnFromDirectYUVImage(long handle, int format, int width, int height,
			ByteBuffer plane0, int bytesPerLine0, int pixelStride0,
			ByteBuffer plane1, int bytesPerLine1, int pixelStride1,
			ByteBuffer plane2, int bytesPerLine2, int pixelStride2, boolean flipped)
	{
		return fromYUV(handle, format, width, height, bytes(plane0), bytesPerLine0, pixelStride0,
				bytes(plane1), bytesPerLine1, pixelStride1, bytes(plane2), bytesPerLine2, pixelStride2, flipped);
	}

	public static int ImgKrnFromIndirectYUVImage(long handle, int format, int width, int height,
			byte[] plane0, int bytesPerLine0, int pixelStride0,
			byte[] plane1, int bytesPerLine1, int pixelStride1,
			byte[] plane2, int bytesPerLine2, int pixelStride2, boolean flipped)
	{
		return fromYUV(handle, format, width, height, plane0, bytesPerLine0, pixelStride0,
				plane1, bytesPerLine1, pixelStride1, plane2, bytesPerLine2, pixelStride2, flipped);
	}

	private static byte[] bytes(ByteBuffer buffer)
	{
		if (buffer == null)
			return null;
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		return bytes;
	}

	private static int fromYUV(long handle, int format, int width, int height,
			byte[] y, int yLine, int yStride, byte[] u, int uLine, int uStride, byte[] v, int vLine, int vStride,
			boolean flipped)
	{
		Bitmap bitmap = ltkrn_2.getBitmap(handle);
		if (bitmap == null || y == null || width <= 0 || height <= 0)
			return INV_PARAMETER;
		if (format == YUVImage.Format.NV21.getValue())
		{
			// V and U interleave in the rows after the Y rows.
			int chroma = height * yLine;
			u = v = y;
			vLine = uLine = yLine;
			vStride = uStride = 2;
			return convert(bitmap, width, height, y, yLine, yStride, u, chroma + 1, uLine, uStride, v, chroma, vLine, vStride, flipped);
		}
		if (format != YUVImage.Format.YUV_420_888.getValue())
			return L_ERROR.ERROR_FEATURE_NOT_SUPPORTED.getValue();
		if (u == null || v == null)
			return INV_PARAMETER;
		return convert(bitmap, width, height, y, yLine, yStride, u, 0, uLine, uStride, v, 0, vLine, vStride, flipped);
	}

	private static int convert(Bitmap bitmap, int width, int height, byte[] y, int yLine, int yStride,
			byte[] u, int uStart, int uLine, int uStride, byte[] v, int vStart, int vLine, int vStride, boolean flipped)
	{
		try
		{
			int[] pixels = new int[width * height];
			for (int row = 0; row < height; row++)
			{
				for (int col = 0; col < width; col++)
				{
					double lum = y[row * yLine + col * yStride] & 0xFF;
					double cb = (u[uStart + (row / 2) * uLine + (col / 2) * uStride] & 0xFF) - 128;
					double cr = (v[vStart + (row / 2) * vLine + (col / 2) * vStride] & 0xFF) - 128;
					int target = (flipped ? height - 1 - row : row) * width + col;
					pixels[target] = rgb(clamp(lum + 1.402 * cr), clamp(lum - 0.344136 * cb - 0.714136 * cr), clamp(lum + 1.772 * cb));
				}
			}
			bitmap.allocate(width, height, 24, 96);
			bitmap.pixels = pixels;
			return SUCCESS;
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			return INV_PARAMETER;
		}
	}

	private static int clamp(double value)
	{
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	private static int rgb(int r, int g, int b)
	{
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	/**
	 * The luminance of a pixel.
	 */
	public static int gray(int argb)
	{
		return (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
	}

	/**
	 * Solves the eight coefficients of the projective map that takes each "from" point to its
	 * "to" point; null when the points are degenerate.
	 */
	private static double[] homography(LeadPoint[] from, LeadPoint[] to)
	{
		double[][] a = new double[8][9];
		for (int i = 0; i < 4; i++)
		{
			double x = from[i].getX(), y = from[i].getY(), X = to[i].getX(), Y = to[i].getY();
			a[2 * i] = new double[] { x, y, 1, 0, 0, 0, -x * X, -y * X, X };
			a[2 * i + 1] = new double[] { 0, 0, 0, x, y, 1, -x * Y, -y * Y, Y };
		}
		for (int col = 0; col < 8; col++)
		{
			int pivot = col;
			for (int r = col + 1; r < 8; r++)
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col]))
					pivot = r;
			if (Math.abs(a[pivot][col]) < 1e-12)
				return null;
			double[] t = a[col];
			a[col] = a[pivot];
			a[pivot] = t;
			for (int r = 0; r < 8; r++)
			{
				if (r == col)
					continue;
				double f = a[r][col] / a[col][col];
				for (int c = col; c < 9; c++)
					a[r][c] -= f * a[col][c];
			}
		}
		double[] m = new double[8];
		for (int i = 0; i < 8; i++)
			m[i] = a[i][8] / a[i][i];
		return m;
	}
}
