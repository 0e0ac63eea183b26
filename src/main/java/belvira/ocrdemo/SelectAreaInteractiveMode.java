/*
 * Lets the user drag a selection rectangle over the image in a raster image viewer and reports
 * that area in image pixels. start registers a gesture listener, seeds the rectangle to the middle
 * half of the image when none is set, clones the image for previews and adds a transparent overlay
 * that shades everything outside the rectangle and draws four corner thumbs. On a press,
 * canStartWork picks the grabbed corner or body; each move then reshapes or shifts the on-screen
 * rectangle, clamps it to the image, recomputes the image-space copy and repaints. stop disposes
 * the clone and removes the listener and overlay.
 */
package belvira.ocrdemo;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import belvira.LeadEvent;
import belvira.LeadPointD;
import belvira.LeadRect;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterImage;
import belvira.controls.CoordinateType;
import belvira.controls.ImageViewer;
import belvira.controls.ImageViewerInteractiveMode;
import belvira.controls.InteractiveSimpleOnGestureListener;
import belvira.controls.RasterImageViewer;

public class SelectAreaInteractiveMode extends ImageViewerInteractiveMode {
    private InteractiveSimpleOnGestureListener mInteractiveSimpleOnGestureListener;
    /**
     * Held in control (screen) coordinates; mImageRectangle keeps the same area in image pixels
     * and is recomputed after every change, so the selection can be rebuilt when the view resizes.
     */
    private RectF mSelectedArea;
    private View mOverlayView;

    /**
     * Cloned in start and handed to the preview renderer as the crop source; disposed in stop.
     */
    private RasterImage mOriginalImage;

    private Paint mPaint;
    private Paint mThumbsPaint;

    /**
     * Set by canStartWork when a press hits a handle, reset to NONE on release; it decides which
     * edges a move changes.
     */
    private ActivePoint mActivePoint;
    /**
     * Previous touch position; body drags move the rectangle by the difference from it.
     */
    private PointF mLastPoint;

    /**
     * Half the side of each corner thumb, so a thumb is a 20 by 20 pixel square centred on its
     * corner.
     */
    private final static int THUMB_LENGTH = 10;
    /**
     * A press closer than 50 pixels to a corner grabs that corner.
     */
    private final static int HIT_TEST_BUFFER = 50;

    private ThumbPreviewRenderer mThumbPreviewRenderer;

    private LeadRectD mImageRectangle;

    private Callback mCallback;

    private Activity mActivity;

    public interface Callback {
        public void onDoubleTap(SelectAreaInteractiveMode interactiveMode);
    }

    public SelectAreaInteractiveMode(Activity activity) {
        mActivity = activity;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#393A6C"));
        mPaint.setStrokeWidth(2);

        mThumbsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbsPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mThumbsPaint.setColor(Color.parseColor("#8DA3FF"));

        mSelectedArea = new RectF();

        mImageRectangle = new LeadRectD();

        mActivePoint = ActivePoint.NONE;

        mInteractiveSimpleOnGestureListener = new InteractiveSimpleOnGestureListener() {
            @Override
            public void onDown(Object sender, MotionEvent e) {
                // canStartWork also stores the hit handle in mActivePoint; a press away from every
                // corner and outside the rectangle ends here.
                if (!canStartWork(e))
                    return;

                RasterImageViewer imageViewer = (RasterImageViewer) getImageViewer();
                RasterImage image = imageViewer.getImage();

                if (image == null) {
                    return;
                }

                // Set before the first update so a body drag starts with a zero offset.
                mLastPoint = new PointF(e.getX(), e.getY());

                if (!isWorking()) {
                    onWorkStarted(LeadEvent.getEmpty(this));

                    if (mThumbPreviewRenderer != null) {
                        mThumbPreviewRenderer.thumbDown();
                    }

                    // For a corner this snaps that corner to the finger right away.
                    updatePointAndPreview(e);
                }
            }

            @Override
            public void onMove(Object sender, MotionEvent e) {
                if (!isWorking()) {
                    return;
                }

                updatePointAndPreview(e);
            }

            @Override
            public void onUp(Object sender, MotionEvent e) {
                if (isWorking()) {
                    onWorkCompleted(LeadEvent.getEmpty(this));
                    mActivePoint = ActivePoint.NONE;
                    invalidateInteractiveView();
                }

                // The preview is hidden on every release, whether or not a drag was running.
                if (mThumbPreviewRenderer != null) {
                    mThumbPreviewRenderer.thumbUp();
                }
            }

            @Override
            public void onDoubleTap(Object sender, MotionEvent e) {
                if (mCallback == null) {
                    return;
                }

                float x = e.getX();
                float y = e.getY();

                // Only a double tap inside the current selection, in control coordinates, reaches
                // the callback.
                if (mSelectedArea.contains(x, y)) {
                    mCallback.onDoubleTap(SelectAreaInteractiveMode.this);
                }
            }
        };
    }

    /**
     * Applies one touch position to the active handle, keeps the result only if it stays inside
     * the image on screen, refreshes the image-space rectangle and repaints; corner drags also
     * request a magnified preview at the touch point.
     */
    public void updatePointAndPreview(MotionEvent e) {
        ImageViewer imageViewer = getImageViewer();

        float x = e.getX();
        float y = e.getY();

        PointF currentPoint = new PointF(e.getX(), e.getY());

        LeadSizeD imageSize = imageViewer.getImageSize();
        LeadRectD imageRectangle = new LeadRectD(0, 0, imageSize.getWidth(), imageSize.getHeight());
        // The image bounds on screen, used below as the limit for every edge.
        LeadRectD imageRectangleOnControl = imageViewer.convertRect(CoordinateType.IMAGE, CoordinateType.CONTROL, imageRectangle);

        // Edits go to a copy so a rejected move leaves the current selection unchanged.
        RectF newSelectedArea = new RectF(mSelectedArea);

        switch (mActivePoint) {
            case TOP_LEFT:
                newSelectedArea.top = y;
                newSelectedArea.left = x;
                if (mThumbPreviewRenderer != null) {
                    // Only the top-left corner moves the preview to the bottom left; the other
                    // corners use the top left.
                    mThumbPreviewRenderer.setThumbPreviewPosition(ThumbPreviewView.BOTTOM_LEFT);
                    mThumbPreviewRenderer.render(mOriginalImage, currentPoint);
                }
                break;

            case TOP_RIGHT:
                newSelectedArea.top = y;
                newSelectedArea.right = x;
                if (mThumbPreviewRenderer != null) {
                    mThumbPreviewRenderer.setThumbPreviewPosition(ThumbPreviewView.TOP_LEFT);
                    mThumbPreviewRenderer.render(mOriginalImage, currentPoint);
                }
                break;

            case BOTTOM_LEFT:
                newSelectedArea.bottom = y;
                newSelectedArea.left = x;

                if (mThumbPreviewRenderer != null) {
                    mThumbPreviewRenderer.setThumbPreviewPosition(ThumbPreviewView.TOP_LEFT);
                    mThumbPreviewRenderer.render(mOriginalImage, currentPoint);
                }
                break;

            case BOTTOM_RIGHT:
                newSelectedArea.bottom = y;
                newSelectedArea.right = x;

                if (mThumbPreviewRenderer != null) {
                    mThumbPreviewRenderer.setThumbPreviewPosition(ThumbPreviewView.TOP_LEFT);
                    mThumbPreviewRenderer.render(mOriginalImage, currentPoint);
                }
                break;

            case RECT_BODY:
                // Example: last point (100,100), current (110,95) gives deltaX 10 and deltaY -5,
                // so the whole rectangle shifts 10 right and 5 up.
                float deltaX = x - mLastPoint.x;
                float deltaY = y - mLastPoint.y;
                newSelectedArea.top += deltaY;
                newSelectedArea.bottom += deltaY;
                newSelectedArea.left += deltaX;
                newSelectedArea.right += deltaX;
                break;
        }

        // Vertical and horizontal changes are accepted separately: with the image spanning y 50 to
        // 850 on screen, dragging the top-left corner to (300,40) keeps the old top and bottom but
        // still takes left 300. The strict comparisons keep edges off the exact image border, and
        // top < bottom stops a corner crossing its opposite edge.
        if (newSelectedArea.top > imageRectangleOnControl.getTop() &&
                newSelectedArea.bottom < imageRectangleOnControl.getBottom() &&
                newSelectedArea.top < newSelectedArea.bottom) {
            mSelectedArea.top = newSelectedArea.top;
            mSelectedArea.bottom = newSelectedArea.bottom;
        }

        if (newSelectedArea.left > imageRectangleOnControl.getLeft() &&
                newSelectedArea.right < imageRectangleOnControl.getRight() &&
                newSelectedArea.left < newSelectedArea.right) {
            mSelectedArea.left = newSelectedArea.left;
            mSelectedArea.right = newSelectedArea.right;
        }

        mImageRectangle = imageViewer.convertRect(CoordinateType.CONTROL, CoordinateType.IMAGE,
                LeadRectD.fromLTRB(mSelectedArea.left, mSelectedArea.top, mSelectedArea.right, mSelectedArea.bottom));

        // Updated even when the move was rejected, so on a body drag the finger's travel past the
        // image edge is not made up later.
        mLastPoint = new PointF(x, y);

        invalidateInteractiveView();
    }

    /**
     * Does nothing before start creates the overlay or after stop removes it.
     */
    public void invalidateInteractiveView() {
        if (mOverlayView == null) {
            return;
        }

        mOverlayView.invalidate();
    }

    /**
     * Creates the overlay only once; later calls keep the existing view.
     */
    private void createInteractiveDrawingView(ImageViewer imageViewer) {
        if (mOverlayView != null) {
            return;
        }

        mOverlayView = new View(imageViewer.getContext()) {

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                // When the overlay's size changes, the on-screen rectangle is rebuilt from the
                // stored image-space rectangle so it stays on the same image pixels.
                super.onSizeChanged(w, h, oldw, oldh);
                RasterImageViewer imageViewer = (RasterImageViewer) getImageViewer();

                RasterImage image = imageViewer.getImage();

                if (image == null) {
                    return;
                }

                LeadRectD controlRect = imageViewer.convertRect(CoordinateType.IMAGE, CoordinateType.CONTROL, mImageRectangle);
                mSelectedArea = new RectF((float)controlRect.getLeft(), (float)controlRect.getTop(), (float)controlRect.getRight(), (float)controlRect.getBottom());
            }

            @Override
            public void onDraw(Canvas canvas) {
                canvas.save();

                // The DIFFERENCE clip limits the grey fill to everything outside the selection;
                // restore drops the clip before the outline and thumbs are drawn.
                canvas.clipRect(mSelectedArea, Region.Op.DIFFERENCE);
                canvas.drawARGB(128, 128, 128, 128);

                canvas.restore();

                canvas.drawRect(mSelectedArea, mPaint);

                RectF thumb;

                // Thumbs in order: top-left, bottom-left, top-right, bottom-right.
                thumb = new RectF(mSelectedArea.left - THUMB_LENGTH, mSelectedArea.top - THUMB_LENGTH, mSelectedArea.left + THUMB_LENGTH, mSelectedArea.top + THUMB_LENGTH);
                canvas.drawRect(thumb, mThumbsPaint);

                thumb = new RectF(mSelectedArea.left - THUMB_LENGTH, mSelectedArea.bottom - THUMB_LENGTH, mSelectedArea.left + THUMB_LENGTH, mSelectedArea.bottom + THUMB_LENGTH);
                canvas.drawRect(thumb, mThumbsPaint);

                thumb = new RectF(mSelectedArea.right - THUMB_LENGTH, mSelectedArea.top - THUMB_LENGTH, mSelectedArea.right + THUMB_LENGTH, mSelectedArea.top + THUMB_LENGTH);
                canvas.drawRect(thumb, mThumbsPaint);

                thumb = new RectF(mSelectedArea.right - THUMB_LENGTH, mSelectedArea.bottom - THUMB_LENGTH, mSelectedArea.right + THUMB_LENGTH, mSelectedArea.bottom + THUMB_LENGTH);
                canvas.drawRect(thumb, mThumbsPaint);
            }
        };

        mOverlayView.setBackgroundColor(Color.TRANSPARENT);

        // Filling the viewer keeps overlay coordinates equal to the viewer's control coordinates
        // used everywhere else.
        imageViewer.addView(mOverlayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void destroyInteractiveDrawingView(ImageViewer imageViewer) {
        if (mOverlayView == null) {
            return;
        }

        imageViewer.removeView(mOverlayView);
        mOverlayView = null;
    }

    /**
     * Each call builds a new renderer; without one, drags update the selection but show no
     * preview.
     */
    public void setThumbPreviewView(ThumbPreviewView thumbPreviewView) {
        mThumbPreviewRenderer = new ThumbPreviewRenderer(mActivity, this, thumbPreviewView);
    }

    @Override
    protected boolean canStartWork(MotionEvent e) {
        if (!super.canStartWork(e)) {
            return false;
        }

        RasterImageViewer imageViewer = (RasterImageViewer) getImageViewer();
        RasterImage image = imageViewer.getImage();

        if (image == null) {
            return false;
        }

        ActivePoint hitTestActivePoint = findActivePoint(new PointF(e.getX(), e.getY()));

        if (hitTestActivePoint != ActivePoint.NONE) {
            mActivePoint = hitTestActivePoint;
            return true;
        }

        return false;
    }

    @Override
    public void start(ImageViewer imageViewer) {
        super.start(imageViewer);

        // The listener is added before the image check, so it stays registered even when start
        // returns early without an image.
        super.getInteractiveService().addSimpleGuestureListener(mInteractiveSimpleOnGestureListener);

        RasterImageViewer rasterImageViewer = (RasterImageViewer) imageViewer;

        if (rasterImageViewer.getImage() == null) {
            return;
        }

        setWorkOnImageRectangle(false);

        // Example: a 1000 by 800 image gives image points (250,200) and (750,600), converted to
        // control coordinates as the default selection.
        if (mSelectedArea == null || (mSelectedArea != null && mSelectedArea.isEmpty())) {
            double imageWidth = rasterImageViewer.getImage().getWidth();
            double imageHeight = rasterImageViewer.getImage().getHeight();

            LeadPointD p1 = imageViewer.convertPoint(CoordinateType.IMAGE,
                    CoordinateType.CONTROL,
                    LeadPointD.create(imageWidth * .25, imageHeight * .25));

            LeadPointD p2 = imageViewer.convertPoint(CoordinateType.IMAGE,
                    CoordinateType.CONTROL,
                    LeadPointD.create(imageWidth * .75, imageHeight * .75));

            mSelectedArea = new RectF((float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY());
        }

        rasterImageViewer.setAutoFreeImages(false);
        mOriginalImage = rasterImageViewer.getImage().clone();
        // create takes left, top, width and height here, unlike the fromLTRB call in
        // updatePointAndPreview.
        mImageRectangle = rasterImageViewer.convertRect(CoordinateType.CONTROL, CoordinateType.IMAGE,
                LeadRectD.create(mSelectedArea.left, mSelectedArea.top, mSelectedArea.width(), mSelectedArea.height()));

        createInteractiveDrawingView(rasterImageViewer);
    }

    @Override
    public void stop(ImageViewer imageViewer) {
        // The clone is disposed even if the mode never started; the rest runs only while started.
        if(mOriginalImage != null && mOriginalImage.isDisposed() == false) {
            mOriginalImage.dispose();
            mOriginalImage = null;
        }
        if (isStarted()) {
            super.getInteractiveService().removeSimpleGuestureListener(mInteractiveSimpleOnGestureListener);

            destroyInteractiveDrawingView(imageViewer);
            imageViewer.postInvalidate();

            super.stop(imageViewer);
        }
    }

    public LeadRect getSelectedImageRectangle() {
        // Returns the image-space rectangle from the last start, drag or resize.
        return mImageRectangle.toLeadRect();
    }

    public void setSelectedControlRectangle(LeadRect rect) {
        // Changes only the control-space rectangle; the image-space copy and the overlay are not
        // updated until the next drag.
        mSelectedArea.set(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
    }

    private ActivePoint findActivePoint(PointF location) {
        // Corners are tested in this order and the first within range wins, so on a rectangle
        // narrower than 50 pixels a press between the top corners grabs TOP_LEFT; the body counts
        // only when no corner is near.
        if (Helpers.distanceBetweenPoints(location, new PointF(mSelectedArea.left, mSelectedArea.top)) < HIT_TEST_BUFFER) {
            return ActivePoint.TOP_LEFT;
        } else if (Helpers.distanceBetweenPoints(location, new PointF(mSelectedArea.right, mSelectedArea.top)) < HIT_TEST_BUFFER) {
            return ActivePoint.TOP_RIGHT;
        } else if (Helpers.distanceBetweenPoints(location, new PointF(mSelectedArea.left, mSelectedArea.bottom)) < HIT_TEST_BUFFER) {
            return ActivePoint.BOTTOM_LEFT;
        } else if (Helpers.distanceBetweenPoints(location, new PointF(mSelectedArea.right, mSelectedArea.bottom)) < HIT_TEST_BUFFER) {
            return ActivePoint.BOTTOM_RIGHT;
        } else if (mSelectedArea.contains(location.x, location.y)) {
            return ActivePoint.RECT_BODY;
        } else {
            return ActivePoint.NONE;
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public String getName() {
        return "Select Area";
    }
}
