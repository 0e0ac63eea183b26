/*
 * Turns a one-finger drag into an image rectangle. Starting registers a gesture listener with the
 * viewer's interactive service and adds an overlay child that draws the rectangle while work is in
 * progress. A down on the image begins work, each move sets the far corner and redraws, and the up
 * converts the sorted rectangle to rounded image coordinates, clips it to the image and reports it
 * if not empty. Stopping undoes both before the base class drops the viewer.
 */
package belvira.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import belvira.LeadEvent;
import belvira.LeadRect;
import belvira.LeadRectD;
import belvira.LeadSizeD;

/**
 * Lets the user drag out a rectangle on the image, drawn while dragging. When the finger lifts,
 * the rectangle, in image coordinates and cut to the image, goes to the {@link Listener}.
 */
public class ImageViewerTouchDragInteractiveMode extends ImageViewerInteractiveMode
{
	/**
	 * Receives each dragged rectangle.
	 */
	public interface Listener
	{
		void onRectangleDragged(ImageViewerTouchDragInteractiveMode mode, LeadRect imageRectangle);
	}

	private Listener _listener;
	// The drag in control coordinates: the point the finger went down, then where it is.
	private final RectF _drag = new RectF();
	private View _overlayView;
	private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final InteractiveSimpleOnGestureListener _gestureListener = new InteractiveSimpleOnGestureListener()
	{
		@Override
		public void onDown(Object sender, MotionEvent e)
		{
			// A second down during a drag is ignored, and while work is limited to the image
			// rectangle, a down off the shown image does nothing.
			if (isWorking() || !canStartWork(e))
				return;
			_drag.set(e.getX(), e.getY(), e.getX(), e.getY());
			onWorkStarted(LeadEvent.getEmpty(this));
		}

		@Override
		public void onMove(Object sender, MotionEvent e)
		{
			if (!isWorking())
				return;
			_drag.right = e.getX();
			_drag.bottom = e.getY();
			_overlayView.invalidate();
		}

		@Override
		public void onUp(Object sender, MotionEvent e)
		{
			if (!isWorking())
				return;
			// Makes the lift point the far corner even when no move came before it.
			onMove(sender, e);
			onWorkCompleted(LeadEvent.getEmpty(this));
			ImageViewer viewer = getImageViewer();
			RectF drag = new RectF(_drag);
			// A drag up or to the left leaves left above right, and sort swaps them into order.
			drag.sort();
			_drag.setEmpty();
			_overlayView.invalidate();

			LeadSizeD size = viewer.getImageSize();
			// In FIT mode with scale 0.5 and the image's left edge at control x 10, control x 20
			// to 60 maps to image x 20 to 100.
			LeadRect rect = viewer.convertRect(CoordinateType.CONTROL, CoordinateType.IMAGE,
					LeadRectD.fromLTRB(drag.left, drag.top, drag.right, drag.bottom)).toLeadRect();
			// A drag past the image edge is cut there, and one wholly off the image becomes empty
			// and is not reported.
			rect.intersect(LeadRect.create(0, 0, (int) size.getWidth(), (int) size.getHeight()));
			if (_listener != null && !rect.isEmpty())
				_listener.onRectangleDragged(ImageViewerTouchDragInteractiveMode.this, rect);
		}
	};

	public ImageViewerTouchDragInteractiveMode()
	{
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeWidth(2);
		_paint.setColor(Color.parseColor("#393A6C"));
	}

	public void setListener(Listener listener)
	{
		_listener = listener;
	}

	@Override
	public void start(ImageViewer imageViewer)
	{
		super.start(imageViewer);
		getInteractiveService().addSimpleGuestureListener(_gestureListener);
		_overlayView = new View(imageViewer.getContext())
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				RectF drag = new RectF(_drag);
				drag.sort();
				if (isWorking())
					canvas.drawRect(drag, _paint);
			}
		};
		imageViewer.addView(_overlayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void stop(ImageViewer imageViewer)
	{
		if (isStarted())
		{
			// This runs before super.stop, which clears the viewer that getInteractiveService
			// reads.
			getInteractiveService().removeSimpleGuestureListener(_gestureListener);
			imageViewer.removeView(_overlayView);
			_overlayView = null;
		}
		super.stop(imageViewer);
	}

	@Override
	public String getName()
	{
		return "Touch Drag";
	}
}
