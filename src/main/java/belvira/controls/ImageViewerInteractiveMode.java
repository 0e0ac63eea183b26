package belvira.controls;

import android.view.MotionEvent;

import belvira.ArgumentNullException;
import belvira.InvalidOperationException;
import belvira.LeadEvent;

/**
 * Base of the modes that turn touches on an {@link ImageViewer} into work. A mode is started on
 * one viewer, adds its listeners to the viewer's {@link InteractiveService}, and is working
 * between {@link #onWorkStarted} and {@link #onWorkCompleted}.
 */
public abstract class ImageViewerInteractiveMode
{
	private ImageViewer _imageViewer;
	private boolean _isStarted;
	private boolean _isWorking;
	private boolean _workOnImageRectangle = true;

	/**
	 * Returns the mode's display name.
	 */
	public abstract String getName();

	/**
	 * Starts the mode on a viewer.
	 * 
	 * @throws InvalidOperationException when the mode is already started.
	 */
	public void start(ImageViewer imageViewer)
	{
		if (imageViewer == null)
			throw new ArgumentNullException("imageViewer");
		if (_isStarted)
			throw new InvalidOperationException("The mode is already started");
		_imageViewer = imageViewer;
		_isStarted = true;
	}

	/**
	 * Stops the mode; a working mode stops working.
	 */
	public void stop(ImageViewer imageViewer)
	{
		_isWorking = false;
		_isStarted = false;
		_imageViewer = null;
	}

	public boolean isStarted()
	{
		return _isStarted;
	}

	public boolean isWorking()
	{
		return _isWorking;
	}

	/**
	 * Returns the viewer the mode is started on, or null.
	 */
	public ImageViewer getImageViewer()
	{
		return _imageViewer;
	}

	/**
	 * Returns the touch service of the viewer the mode is started on.
	 */
	public InteractiveService getInteractiveService()
	{
		return _imageViewer.getInteractiveService();
	}

	/**
	 * When true (the default), work starts only from a touch on the image as shown.
	 */
	public void setWorkOnImageRectangle(boolean value)
	{
		_workOnImageRectangle = value;
	}

	/**
	 * True when the mode is started and, if it works on the image rectangle only, the touch is
	 * on the image.
	 */
	protected boolean canStartWork(MotionEvent e)
	{
		if (!_isStarted)
			return false;
		if (!_workOnImageRectangle)
			return true;
		float[] bounds = _imageViewer.getImageControlBounds();
		return e.getX() >= bounds[0] && e.getY() >= bounds[1] && e.getX() < bounds[2] && e.getY() < bounds[3];
	}

	protected void onWorkStarted(LeadEvent e)
	{
		_isWorking = true;
	}

	protected void onWorkCompleted(LeadEvent e)
	{
		_isWorking = false;
	}
}
