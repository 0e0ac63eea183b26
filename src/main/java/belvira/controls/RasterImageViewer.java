package belvira.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import belvira.LeadSizeD;
import belvira.RasterImage;

/**
 * An {@link ImageViewer} that shows a {@link RasterImage}.
 */
public class RasterImageViewer extends ImageViewer
{
	private RasterImage _image;
	private Bitmap _bitmap;
	private boolean _autoFreeImages = true;
	private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public RasterImageViewer(Context context)
	{
		super(context);
	}

	public RasterImageViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RasterImage getImage()
	{
		return _image;
	}

	/**
	 * Shows an image, or nothing for null. With auto-free images on, the image it replaces is
	 * disposed.
	 */
	public void setImage(RasterImage image)
	{
		if (_autoFreeImages && _image != null && _image != image)
			_image.dispose();
		_image = image;
		_bitmap = null;
		invalidate();
	}

	/**
	 * Whether {@link #setImage} disposes the image it replaces; on by default.
	 */
	public void setAutoFreeImages(boolean value)
	{
		_autoFreeImages = value;
	}

	@Override
	public LeadSizeD getImageSize()
	{
		return _image != null && !_image.isDisposed()
				? new LeadSizeD(_image.getWidth(), _image.getHeight()) : new LeadSizeD(0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (_image == null || _image.isDisposed())
			return;
		// The 0xAARRGGBB rows of the image are an ARGB_8888 bitmap's colors.
		if (_bitmap == null)
			_bitmap = Bitmap.createBitmap(_image.getPixels(), _image.getWidth(), _image.getHeight(), Bitmap.Config.ARGB_8888);
		float[] bounds = getImageControlBounds();
		canvas.drawBitmap(_bitmap, null, new RectF(bounds[0], bounds[1], bounds[2], bounds[3]), _paint);
	}
}
