/*
 * Builds a magnifier-style preview: a crop of the image sized to the preview viewer and centred on
 * the touch point, made on a background thread and shown on the UI thread. render converts the
 * touch to image coordinates, sets the busy flag and posts the crop; onNewThumbPreviewImage hands
 * the result to the preview view and clears the flag, so at most one crop is in flight and touches
 * arriving meanwhile are dropped. thumbDown and thumbUp control visibility, and dispose stops the
 * worker looper.
 */
package belvira.ocrdemo;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import java.util.UUID;

import belvira.LeadPointD;
import belvira.LeadRect;
import belvira.RasterColor;
import belvira.RasterImage;
import belvira.controls.CoordinateType;
import belvira.controls.ImageViewerInteractiveMode;
import belvira.imageprocessing.CopyRectangleCommand;
import belvira.imageprocessing.effects.CombineCommand;
import belvira.imageprocessing.effects.CombineCommandFlags;

public class ThumbPreviewRenderer {
    private ThumbPreviewView mThumbPreviewView;
    private ImageViewerInteractiveMode mInteractiveMode;
    private volatile boolean mBackgroundWorking;
    private Handler mBackgroundHandler;
    /**
     * A crop that arrives after thumbUp is still set on the view but not made visible.
     */
    private boolean mShouldShowPreview;
    private Activity mActivity;

    public ThumbPreviewRenderer(Activity activity, ImageViewerInteractiveMode interactiveMode, ThumbPreviewView thumbPreviewView) {
        mActivity = activity;
        mInteractiveMode = interactiveMode;
        mThumbPreviewView = thumbPreviewView;
    }

    private Handler getBackgroundHandler() {
        // One HandlerThread is created on first use, so crops run one after another on its looper.
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread(UUID.randomUUID().toString());
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }

        return mBackgroundHandler;
    }

    public boolean render(final RasterImage image, final PointF currentPoint) {

        // Calls return false while the worker flag is set. It is set here, before the crop is
        // posted, and cleared only once a result reaches the UI thread.
        if (mThumbPreviewView == null || mBackgroundWorking) {
            return false;
        }

        // The touch point is converted here, before posting, and captured as a final value by the
        // worker.
        final LeadPointD ptImage = mInteractiveMode.getImageViewer().convertPoint(CoordinateType.CONTROL, CoordinateType.IMAGE, LeadPointD.create(currentPoint.x, currentPoint.y));

        final int width = mThumbPreviewView.getViewer().getWidth();
        final int height = mThumbPreviewView.getViewer().getHeight();

        mBackgroundWorking = true;
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                CopyRectangleCommand copyRectangleCommand = new CopyRectangleCommand();
                LeadRect originalImageRect = LeadRect.create(0, 0, image.getWidth(), image.getHeight());
                // Example: a 200 by 150 preview and touch at image (50,40) gives rectangle
                // (-50,-35) size 200 by 150, which the intersect below cuts to (0,0) size 150 by
                // 115.
                LeadRect newImageRect = LeadRect.create((int) ptImage.getX() - (width / 2), (int) ptImage.getY() - (height / 2), width, height);

                newImageRect.intersect(originalImageRect);

                // Grey canvas the size of the preview; it fills areas beyond the image edge.
                RasterImage imageToSend = RasterImage.create(width, height, 24, 150, new RasterColor(100, 100, 100));

                // A touch entirely off the image shows the plain grey canvas.
                if (newImageRect.getWidth() == 0 || newImageRect.getHeight() == 0) {
                    onNewThumbPreviewImage(imageToSend);
                    return;
                }

                copyRectangleCommand.setRectangle(newImageRect);
                copyRectangleCommand.run(image);

                if (newImageRect.getWidth() >= width && newImageRect.getHeight() >= height) {
                    // A full-size crop is sent as is and the unused grey canvas is disposed.
                    onNewThumbPreviewImage(copyRectangleCommand.getDestinationImage());
                    imageToSend.dispose();
                } else {
                    // combine both images
                    RasterImage smallImage = copyRectangleCommand.getDestinationImage();

                    CombineCommand combineCommand = new CombineCommand();
                    combineCommand.setFlags(CombineCommandFlags.SOURCE_COPY.getValue());
                    combineCommand.setSourceImage(copyRectangleCommand.getDestinationImage());
                    // Near the left or top edge the partial crop is right- or bottom-aligned so
                    // the touch stays centred: in the example above, x 50 < 100 gives left 200 -
                    // 150 = 50 and y 40 < 75 gives top 150 - 115 = 35, so image point (50,40)
                    // lands at (100,75).
                    combineCommand.setDestinationRectangle(LeadRect.create(ptImage.getX() < width / 2 ? width - smallImage.getWidth() : 0, ptImage.getY() < height / 2 ? height - smallImage.getHeight() : 0, smallImage.getWidth(), smallImage.getHeight()));
                    combineCommand.run(imageToSend);

                    onNewThumbPreviewImage(imageToSend);

                    // The cropped part is disposed once combined; the grey canvas goes to the
                    // preview view.
                    smallImage.dispose();
                }
            }
        });

        return true;
    }

    protected void onNewThumbPreviewImage(final RasterImage image) {
        // Runs on the UI thread; clearing the flag there lets the next render call post a new
        // crop.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mThumbPreviewView.setImage(image);
                if (mShouldShowPreview) {
                    mThumbPreviewView.setVisibility(View.VISIBLE);
                }
                mBackgroundWorking = false;
            }
        });
    }

    public void thumbDown() {
        mShouldShowPreview = true;
    }

    public void thumbUp() {
        mShouldShowPreview = false;
        mThumbPreviewView.setVisibility(View.INVISIBLE);
    }

    public void setThumbPreviewPosition(int position) {
        mThumbPreviewView.setPosition(position);
    }

    public void dispose() {
        // quitSafely, from API 18, lets messages already due finish; quit discards all pending
        // ones.
        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Stops the worker looper when the renderer is garbage-collected without an explicit
        // dispose.
        dispose();
        super.finalize();
    }
}
