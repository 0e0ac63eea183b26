package belvira.ocrdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belvira.LeadRect;
import belvira.RasterImage;
import belvira.controls.ImageViewerSizeMode;
import belvira.controls.ImageViewerTouchDragInteractiveMode;
import belvira.controls.RasterImageViewer;

/**
 * An 800x600 image fitted in a 400x400 viewer: scale 0.5, image top at control y 50. Control
 * (x, y) is image (2x, 2y - 100).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAreaInteractiveModeTest {
    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;
    private Activity activity;
    private RasterImageViewer viewer;
    private SelectAreaInteractiveMode mode;
    private long time;

    /** Each pixel tells where it is: (y << 10) | x. */
    private static int pixel(int x, int y) {
        return 0xFF000000 | (y << 10) | x;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RasterImage image = RasterImage.create(800, 600, 24, 96, null);
        int[] pixels = new int[800 * 600];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = pixel(i % 800, i / 800);
        image.setPixels(pixels);
        viewer = new RasterImageViewer(activity);
        viewer.setSizeMode(ImageViewerSizeMode.FIT);
        viewer.setImage(image);
        activity.setContentView(viewer, new ViewGroup.LayoutParams(400, 400));
        idle();
        // started once laid out, as its default selection is taken from the control's size
        mode = new SelectAreaInteractiveMode(activity);
        viewer.setTouchInteractiveMode(mode);
        idle();
        time = SystemClock.uptimeMillis();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        time += 50;
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        viewer.dispatchTouchEvent(e);
        e.recycle();
    }

    private void drag(float x1, float y1, float x2, float y2) {
        touch(DOWN, x1, y1);
        touch(MOVE, x2, y2);
        touch(UP, x2, y2);
    }

    private void assertSelection(int l, int t, int r, int b) {
        assertEquals(LeadRect.fromLTRB(l, t, r, b), mode.getSelectedImageRectangle());
    }

    @Test
    public void startSelectsTheMiddleHalfAndAddsAFullSizeOverlay() {
        assertEquals(400, viewer.getWidth());
        assertSelection(200, 150, 600, 450);
        View overlay = viewer.getChildAt(0);
        assertEquals(400, overlay.getWidth());
        assertEquals(400, overlay.getHeight());
        assertTrue(mode.isStarted());
    }

    @Test
    public void cornersResizeAndTheBodyMoves() {
        // bottom-right corner (300, 275) to (350, 300)
        drag(300, 275, 350, 300);
        assertSelection(200, 150, 700, 500);
        // top-left corner (100, 125) to (60, 100)
        drag(100, 125, 60, 100);
        assertSelection(120, 100, 700, 500);
        // the body, 20 right and 10 up
        drag(200, 200, 220, 190);
        assertSelection(160, 80, 740, 480);
        // a touch outside the selection and its corners changes nothing
        drag(30, 340, 200, 200);
        assertSelection(160, 80, 740, 480);
        assertTrue(!mode.isWorking());
    }

    @Test
    public void aDragPastAnEdgeKeepsThatEdge() {
        // the body 150 left (past the left edge) and 50 up: only the vertical move is kept
        drag(200, 200, 50, 150);
        assertSelection(200, 50, 600, 350);
        // the top-left corner above the image and left of it: nothing changes
        drag(100, 75, -10, 20);
        assertSelection(200, 50, 600, 350);
        // the bottom-right corner past the bottom only: the right edge moves, the bottom stays
        drag(300, 225, 350, 390);
        assertSelection(200, 50, 700, 350);
    }

    private int doubleTaps;

    private void doubleTap(float x, float y) {
        touch(DOWN, x, y);
        touch(UP, x, y);
        touch(DOWN, x, y);
        touch(UP, x, y);
    }

    @Test
    public void aDoubleTapInsideTheSelectionCallsTheCallback() {
        mode.setCallback(m -> { assertEquals(mode, m); doubleTaps++; });
        doubleTap(30, 60);
        assertEquals(0, doubleTaps);
        doubleTap(200, 200);
        assertEquals(1, doubleTaps);
        assertSelection(200, 150, 600, 450);
    }

    private RasterImage awaitPreview(ThumbPreviewView thumb, RasterImage previous) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            RasterImage image = thumb.getViewer().getImage();
            if (image != null && image != previous)
                return image;
            Thread.sleep(10);
        }
        throw new AssertionError("no preview");
    }

    @Test
    public void thePreviewIsTheCropAroundTheCornerAndNearTheLeftEdgeItIsPlacedRight() throws InterruptedException {
        ThumbPreviewView thumb = new ThumbPreviewView(activity);
        // the first layout pass sets the viewer's params to a quarter of the width, the second
        // applies them
        for (int pass = 0; pass < 2; pass++) {
            thumb.forceLayout();
            thumb.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            thumb.layout(0, 0, 800, 800);
        }
        assertEquals(200, thumb.getViewer().getWidth());
        mode.setThumbPreviewView(thumb);

        // down on the top-left corner, image (200, 150): a full 200x200 crop from (100, 50)
        touch(DOWN, 100, 125);
        RasterImage first = awaitPreview(thumb, null);
        assertEquals(200, first.getWidth());
        int[] p = first.getPixels();
        assertEquals(pixel(100, 50), p[0]);
        assertEquals(pixel(299, 249), p[199 * 200 + 199]);

        // to image (40, 300): the crop (0, 200)-(140, 400) goes to x = 200 - 140 = 60, grey before
        touch(MOVE, 20, 200);
        RasterImage second = awaitPreview(thumb, first);
        assertTrue(first.isDisposed());
        p = second.getPixels();
        assertEquals(0xFF646464, p[59]);
        assertEquals(pixel(0, 200), p[60]);
        assertEquals(pixel(139, 399), p[199 * 200 + 199]);
        assertEquals(View.VISIBLE, thumb.getVisibility());

        touch(UP, 20, 200);
        assertEquals(View.INVISIBLE, thumb.getVisibility());
        assertSelection(40, 300, 600, 450);
        assertTrue(!viewer.getImage().isDisposed());
    }

    @Test
    public void theTouchDragModeReportsTheDraggedRectangleCutToTheImage() {
        ImageViewerTouchDragInteractiveMode dragMode = new ImageViewerTouchDragInteractiveMode();
        List<LeadRect> dragged = new ArrayList<>();
        dragMode.setListener((m, rect) -> dragged.add(rect));
        viewer.setTouchInteractiveMode(dragMode);
        assertTrue(!mode.isStarted());
        assertEquals(1, viewer.getChildCount());

        drag(150, 200, 50, 100);
        drag(350, 300, 450, 420);
        // a down above the image starts nothing
        drag(100, 20, 200, 200);
        assertEquals(2, dragged.size());
        assertEquals(LeadRect.fromLTRB(100, 100, 300, 300), dragged.get(0));
        assertEquals(LeadRect.fromLTRB(700, 500, 800, 600), dragged.get(1));
    }
}
