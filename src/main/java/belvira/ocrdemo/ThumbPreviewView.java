package belvira.ocrdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import belvira.RasterImage;
import belvira.controls.ImageViewerSizeMode;
import belvira.controls.RasterImageViewer;
import belvira.demos.Utils;

/**
 * Custom view that consists of a magnifying glass used to preview an image at the bottom left or
 * the top left corner, depending on a position constant. The magnifying glass consists of 2 elements,
 * the actual RasterImageViewer, and an overlay grid sitting on top of the viewer.
 */
public class ThumbPreviewView extends RelativeLayout {

    // Viewer
    private RasterImageViewer mViewer;

    // Thumbnail's overlay view
    private View mOverlayView;

    // Paints
    private Paint mPaintDark;
    private Paint mPaintLight;

    // Thumbnail position state
    private int mCurrentPosition;

    // Thumbnail view constructors
    public ThumbPreviewView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ThumbPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ThumbPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Set up viewer
        this.mViewer = new RasterImageViewer(context);
        this.mViewer.setSizeMode(ImageViewerSizeMode.FIT);
        // Starts at the top-left position. onLayout reapplies whatever position is stored here
        // when this view's bounds change.
        this.mCurrentPosition = TOP_LEFT;

        // Set up paints
        mPaintDark = new Paint();
        mPaintLight = new Paint();
        mPaintDark.setColor(getResources().getColor(R.color.colorPrimaryHaze));
        mPaintLight.setColor(getResources().getColor(R.color.colorAccentHaze));
        // Only the light crosshair paint gets a width (4 dp in pixels). The dark grid paint keeps
        // the default hairline width.
        float strokeWidth = Utils.convertDpToPixel(4, context);
        mPaintLight.setStrokeWidth(strokeWidth);

        // Set up overlay view with onDraw canvas
        mOverlayView = new View(context) {
            // Edges are drawn at width-1 and height-1 so the right and bottom lines fall inside
            // the view. The light crosshair spans a quarter of each side; for a 200 px width it
            // runs from 75 to 125.
            @Override
            protected void onDraw(Canvas canvas) {
                // top bar
                canvas.drawLine(0, 0, getWidth() - 1, 0, mPaintDark);
                // left bar
                canvas.drawLine(0, 0, 0, getHeight() - 1, mPaintDark);
                // bottom bar
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaintDark);
                // right bar
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, mPaintDark);
                // center vertical
                canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight() - 1, mPaintDark);
                // center horizontal
                canvas.drawLine(0, getHeight() / 2, getWidth() - 1, getHeight() / 2, mPaintDark);
                // center horizontal line
                canvas.drawLine(
                        getWidth() / 2 - getWidth() / 8, getHeight() / 2,
                        getWidth() / 2 + getWidth() / 8, getHeight() / 2,
                        mPaintLight);
                // center vertical line
                canvas.drawLine(
                        getWidth() / 2, getHeight() / 2 - getHeight() / 8,
                        getWidth() / 2, getHeight() / 2 + getHeight() / 8,
                        mPaintLight);
            }
        };

        // Add views to this layout
        addView(mViewer);
        // Added after the viewer so the grid draws on top of the image.
        addView(mOverlayView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The thumbnail size comes from getWidth(), which is 0 until this view is laid out, so the
        // layout params are rebuilt here whenever this view's bounds change. Rebuilding them on
        // every pass would request yet another layout.
        super.onLayout(changed, l, t, r, b);

        // Set position accordingly
        if (changed) {
            setPosition(this.mCurrentPosition);
        }
    }

    /**
     * Set the image to be previewed
     */
    public void setImage(RasterImage image) {
        if (this.mViewer != null) {
            this.mViewer.setImage(image);
        }
    }

    // Position constants
    public static final int TOP_LEFT = 0;
    public static final int BOTTOM_LEFT = 1;

    /**
     * Set the position of the preview view to one of the pre-defined positions
     */
    public void setPosition(final int position) {
        // Any value other than the two constants leaves params null, so neither the views nor
        // mCurrentPosition change.
        RelativeLayout.LayoutParams params = null;
        if (position == TOP_LEFT) {
            params = getTopLeftLayoutParams();
            this.mCurrentPosition = position;
        }
        if (position == BOTTOM_LEFT) {
            params = getBottomLeftLayoutParams();
            this.mCurrentPosition = position;
        }

        if (params != null) {
            // Both children share one params object so the overlay always matches the viewer's
            // bounds.
            this.mViewer.setLayoutParams(params);
            this.mOverlayView.setLayoutParams(params);
        }
    }

    /**
     * Obtain the thumbnail viewer
     */
    public RasterImageViewer getViewer() {
        return this.mViewer;
    }

    /**
     * Create layout parameters for top left position.
     */
    private RelativeLayout.LayoutParams getTopLeftLayoutParams() {
        // The square side is a quarter of this layout's width, and height is ignored. For example,
        // 800 px wide gives 200 x 200.
        LayoutParams params = new RelativeLayout.LayoutParams(
                getWidth() / 4,
                getWidth() / 4);
        return params;
    }

    /**
     * Create layout parameters for bottom left position.
     */
    private RelativeLayout.LayoutParams getBottomLeftLayoutParams() {
        LayoutParams params = getTopLeftLayoutParams();
        // Keeps the top-left size and left alignment and only pins the square to the bottom edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }
}
