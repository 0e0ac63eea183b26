package belvira.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;

/**
 * A view that shows an image sized by its {@link ImageViewerSizeMode}, converts between control
 * and image coordinates, lays its child views out over its whole area, and hands its touches to
 * the started interactive modes.
 */
public abstract class ImageViewer extends ViewGroup
{
	private ImageViewerSizeMode _sizeMode = ImageViewerSizeMode.NONE;
	private ImageViewerInteractiveMode _touchInteractiveMode;
	private final InteractiveService _interactiveService;

	public ImageViewer(Context context)
	{
		this(context, null);
	}

	public ImageViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWillNotDraw(false);
		_interactiveService = new InteractiveService(this);
	}

	/**
	 * Returns the size of the image in pixels; 0 by 0 without an image.
	 */
	public abstract LeadSizeD getImageSize();

	public ImageViewerSizeMode getSizeMode()
	{
		return _sizeMode;
	}

	public void setSizeMode(ImageViewerSizeMode value)
	{
		_sizeMode = value;
		invalidate();
	}

	/**
	 * Returns the service whose listeners get this viewer's touches.
	 */
	public InteractiveService getInteractiveService()
	{
		return _interactiveService;
	}

	public ImageViewerInteractiveMode getTouchInteractiveMode()
	{
		return _touchInteractiveMode;
	}

	/**
	 * Stops the current touch mode, if started, and starts the given one, if any, on this viewer.
	 */
	public void setTouchInteractiveMode(ImageViewerInteractiveMode mode)
	{
		if (_touchInteractiveMode != null && _touchInteractiveMode.isStarted())
			_touchInteractiveMode.stop(this);
		_touchInteractiveMode = mode;
		if (mode != null)
			mode.start(this);
	}

	// The image's scale and its top-left corner on the control: { scale, x, y }. Until the
	// viewer is laid out, FIT shows the image at actual size.
	private double[] transform()
	{
		LeadSizeD size = getImageSize();
		if (_sizeMode != ImageViewerSizeMode.FIT || size.getWidth() <= 0 || size.getHeight() <= 0 || getWidth() <= 0 || getHeight() <= 0)
			return new double[] { 1, 0, 0 };
		double scale = Math.min(getWidth() / size.getWidth(), getHeight() / size.getHeight());
		return new double[] { scale, (getWidth() - size.getWidth() * scale) / 2, (getHeight() - size.getHeight() * scale) / 2 };
	}

	/**
	 * Converts a point between control and image coordinates.
	 */
	public LeadPointD convertPoint(CoordinateType sourceType, CoordinateType destinationType, LeadPointD point)
	{
		if (sourceType == destinationType)
			return LeadPointD.create(point.getX(), point.getY());
		double[] t = transform();
		if (sourceType == CoordinateType.IMAGE)
			return LeadPointD.create(point.getX() * t[0] + t[1], point.getY() * t[0] + t[2]);
		return LeadPointD.create((point.getX() - t[1]) / t[0], (point.getY() - t[2]) / t[0]);
	}

	/**
	 * Converts a rectangle between control and image coordinates.
	 */
	public LeadRectD convertRect(CoordinateType sourceType, CoordinateType destinationType, LeadRectD rect)
	{
		LeadPointD topLeft = convertPoint(sourceType, destinationType, LeadPointD.create(rect.getLeft(), rect.getTop()));
		LeadPointD bottomRight = convertPoint(sourceType, destinationType, LeadPointD.create(rect.getRight(), rect.getBottom()));
		return LeadRectD.fromLTRB(topLeft.getX(), topLeft.getY(), bottomRight.getX(), bottomRight.getY());
	}

	/**
	 * Returns the image's rectangle on the control, as { left, top, right, bottom }.
	 */
	protected float[] getImageControlBounds()
	{
		LeadSizeD size = getImageSize();
		LeadRectD rect = convertRect(CoordinateType.IMAGE, CoordinateType.CONTROL, LeadRectD.create(0, 0, size.getWidth(), size.getHeight()));
		return new float[] { (float) rect.getLeft(), (float) rect.getTop(), (float) rect.getRight(), (float) rect.getBottom() };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	/**
	 * Every child covers the whole viewer.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return _interactiveService.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
