package belvira.controls;

import android.view.MotionEvent;

/**
 * Receives the touches of an {@link ImageViewer} through its {@link InteractiveService}. Each
 * method does nothing unless overridden; the sender is the viewer.
 */
public abstract class InteractiveSimpleOnGestureListener
{
	/** A finger went down. */
	public void onDown(Object sender, MotionEvent e)
	{
	}

	/** A finger moved while down. */
	public void onMove(Object sender, MotionEvent e)
	{
	}

	/** The last finger went up, or the gesture was cancelled. */
	public void onUp(Object sender, MotionEvent e)
	{
	}

	/** A second tap followed a first one closely, in time and place. */
	public void onDoubleTap(Object sender, MotionEvent e)
	{
	}
}
