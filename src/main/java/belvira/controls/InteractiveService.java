package belvira.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the touches of an {@link ImageViewer} into down, move, up and double-tap calls to the
 * listeners that the started interactive modes add.
 */
public class InteractiveService
{
	private final ImageViewer _imageViewer;
	private final GestureDetector _gestureDetector;
	private final List<InteractiveSimpleOnGestureListener> _listeners = new ArrayList<InteractiveSimpleOnGestureListener>();

	InteractiveService(ImageViewer imageViewer)
	{
		_imageViewer = imageViewer;
		_gestureDetector = new GestureDetector(imageViewer.getContext(), new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				for (InteractiveSimpleOnGestureListener listener : snapshot())
					listener.onDoubleTap(_imageViewer, e);
				return true;
			}
		});
		_gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * Adds a listener; adding one that is already there does nothing.
	 */
	public void addSimpleGuestureListener(InteractiveSimpleOnGestureListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
			_listeners.add(listener);
	}

	public void removeSimpleGuestureListener(InteractiveSimpleOnGestureListener listener)
	{
		_listeners.remove(listener);
	}

	// A copy, so that a listener may add or remove listeners while being called.
	private List<InteractiveSimpleOnGestureListener> snapshot()
	{
		return new ArrayList<InteractiveSimpleOnGestureListener>(_listeners);
	}

	/**
	 * Hands a touch to the listeners. Returns true while there are listeners, so that the viewer
	 * keeps receiving the rest of the gesture.
	 */
	boolean onTouchEvent(MotionEvent e)
	{
		if (_listeners.isEmpty())
			return false;

		for (InteractiveSimpleOnGestureListener listener : snapshot())
		{
			switch (e.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					listener.onDown(_imageViewer, e);
					break;
				case MotionEvent.ACTION_MOVE:
					listener.onMove(_imageViewer, e);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					listener.onUp(_imageViewer, e);
					break;
			}
		}
		_gestureDetector.onTouchEvent(e);
		return true;
	}
}
