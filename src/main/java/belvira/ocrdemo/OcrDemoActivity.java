/*
 * Starts an OCR engine on a shared set of codecs and a document writer, then loads each picked
 * image, optionally straightening a detected document, and hands it to the viewer. A fresh
 * select-area mode or the shared touch-drag mode supplies an area, and recognition of that area
 * runs on a worker thread. mOcrOptions is read by loading, zoning, recognition and saving, and is
 * replaced as a whole by the options dialog. The engine must be started in onCreate before any
 * page is created, and applyOptions runs before every autoZone or recognize. The activity owns the
 * last recognized page: it disposes it when a newer one replaces it and in onDestroy, and
 * onSaveFile writes it out.
 */
package belvira.ocrdemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;

import belvira.LeadPoint;
import belvira.LeadRect;
import belvira.LeadRectD;
import belvira.RasterImage;
import belvira.codecs.RasterCodecs;
import belvira.controls.CoordinateType;
import belvira.controls.ImageViewerSizeMode;
import belvira.controls.ImageViewerTouchDragInteractiveMode;
import belvira.controls.RasterImageViewer;
import belvira.demos.SaveFileDialogFragment;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.imageprocessing.CopyRectangleCommand;
import belvira.imageprocessing.core.DetectDocumentCornersCommand;
import belvira.imageprocessing.kernel.ManualPerspectiveCorrectionCommand;
import belvira.ocr.OcrAutoPreprocessPageCommand;
import belvira.ocr.OcrDocument;
import belvira.ocr.OcrEngine;
import belvira.ocr.OcrEngineManager;
import belvira.ocr.OcrEngineType;
import belvira.ocr.OcrImageSharingMode;
import belvira.ocr.OcrPage;
import belvira.ocr.OcrProgressData;
import belvira.ocr.OcrProgressListener;
import belvira.ocr.OcrSettingManager;
import belvira.ocr.OcrZone;
import belvira.ocrdemo.dialogs.DisplayTextResultsDialogFragment;
import belvira.ocrdemo.dialogs.LoadImageDialogFragment;
import belvira.ocrdemo.dialogs.MultichoiceDialogFragment;
import belvira.ocrdemo.dialogs.OptionsDialogFragment;
import belvira.ocrdemo.dialogs.RecognizeDialogFragment;

/**
 * The demo's launcher activity: loads an image into the viewer, lets the user select an area and
 * reads it with the OCR engine, then shows, shares or saves the text.
 */
public class OcrDemoActivity extends AppCompatActivity implements
        RecognizeDialogFragment.RecognizeDialogListener,
        OptionsDialogFragment.OptionsDialogListener,
        SaveFileDialogFragment.SaveFileDialogListener,
        SelectAreaInteractiveMode.Callback,
        ImageViewerTouchDragInteractiveMode.Listener {

    /**
     * The formats a recognized page is saved in, in the order of R.array.ocr_result_format.
     */
    public enum OutputFormat {
        PDF(0),
        TEXT(1);

        private final int mValue;

        OutputFormat(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Returns the format whose value matches; any unknown value, such as 5 or -1, falls back
         * to PDF rather than null, so callers always get a format.
         */
        public static OutputFormat fromInt(int value) {
            for (OutputFormat format : values()) {
                if (format.mValue == value) {
                    return format;
                }
            }
            return PDF;
        }
    }

    // Request codes that LoadImageDialogFragment passes to the pickers
    public static final int REQUEST_GALLERY = 1;
    /**
     * onActivityResult handles only these two codes; a result for any other request code is
     * ignored.
     */
    public static final int REQUEST_FILE = 3;

    private OcrEngine mOcrEngine;
    private RasterCodecs mRasterCodecs;
    private RasterImageViewer mImageViewer;
    private ThumbPreviewView mThumbPreviewView;
    private SelectAreaInteractiveMode mSelectAreaMode;
    private ImageViewerTouchDragInteractiveMode mTouchDragMode;
    /**
     * Set by the touch-drag mode in image coordinates and reset to null on each new image; a null
     * area makes recognize read the whole image.
     */
    private LeadRect mDraggedRectangle;
    /**
     * Replaced as a whole by onSetOptions; onRecognize captures the current instance so the
     * worker's preprocessing switches come from one set.
     */
    private OptionsDialogFragment.OcrOptions mOcrOptions = new OptionsDialogFragment.OcrOptions();
    /**
     * Owned here: disposed when a newer page replaces it and in onDestroy, and added to a document
     * by onSaveFile.
     */
    private OcrPage mRecognizedPage;
    /**
     * Non-null only while a progress dialog is open; hideProgress dismisses and clears it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mImageViewer = findViewById(R.id.image_viewer);
        mImageViewer.setSizeMode(ImageViewerSizeMode.FIT);
        mThumbPreviewView = findViewById(R.id.thumb_preview);

        mRasterCodecs = new RasterCodecs();
        mOcrEngine = OcrEngineManager.createEngine(OcrEngineType.LEAD);
        // The engine must be started before createPage is called in findTextArea or recognize;
        // onDestroy disposes it before the codecs it was started with.
        mOcrEngine.startup(mRasterCodecs, new DocumentWriter(), null, getCacheDir().getAbsolutePath());

        // One touch-drag mode is reused for every image, while setImage builds a new select-area
        // mode for each image.
        mTouchDragMode = new ImageViewerTouchDragInteractiveMode();
        mTouchDragMode.setListener(this);

        findViewById(R.id.btn_image_browse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v, new LoadImageDialogFragment(), R.string.load_image,
                        new String[]{getString(R.string.from_file), getString(R.string.from_gallery)});
            }
        });
        findViewById(R.id.btn_recognize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v, new RecognizeDialogFragment(), R.string.recognize,
                        new String[]{getString(R.string.save), getString(R.string.recognize)});
            }
        });
        findViewById(R.id.btn_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The options reach the dialog as a JSON string under KEY_OPTIONS rather than as
                // the object; the edited result comes back through onSetOptions.
                args.putString(OptionsDialogFragment.KEY_OPTIONS, new Gson().toJson(mOcrOptions));
                OptionsDialogFragment dialog = new OptionsDialogFragment();
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "OptionsDialog");
            }
        });
    }

    /**
     * Highlights the pressed button, then opens the list dialog, with the button's tag as the
     * fragment tag.
     */
    private void showMenu(View button, MultichoiceDialogFragment dialog, int titleId, String[] items) {
        View[] views = new View[4];
        findBottomToolbarButtonViews(button, views);
        toggleBottomToolbarButtonColors(true, (String) button.getTag(), views);

        Bundle args = new Bundle();
        args.putString(MultichoiceDialogFragment.KEY_TITLE, getString(titleId));
        args.putStringArray(MultichoiceDialogFragment.KEY_LIST_ITEMS, items);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), (String) button.getTag());
    }

    /**
     * Fills the slots with the bottom toolbar's buttons, in order; slots past the last button
     * hold the given button.
     */
    public void findBottomToolbarButtonViews(View button, View[] views) {
        ViewGroup toolbar = (ViewGroup) button.getParent();
        for (int i = 0; i < views.length; i++) {
            // With three toolbar children, the four slots become child 0, child 1, child 2 and the
            // pressed button itself, so no slot is ever null.
            views[i] = i < toolbar.getChildCount() ? toolbar.getChildAt(i) : button;
        }
    }

    /**
     * Highlights the button with the given tag while its menu is open (or restores it) and shows
     * the other buttons plain.
     */
    public void toggleBottomToolbarButtonColors(boolean highlighted, String tag, View[] views) {
        for (View view : views) {
            // A view is highlighted only when highlighted is true and its tag matches, so passing
            // false restores every view.
            boolean on = highlighted && tag.equals(view.getTag());
            // Each view must be a ViewGroup whose second child is a TextView, or the cast below
            // throws.
            view.setBackgroundColor(on ? getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
            ((TextView) ((ViewGroup) view).getChildAt(1)).setTextColor(on
                    ? getResources().getColor(R.color.colorPrimaryDark) : Color.WHITE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the viewer as it was
        if ((requestCode != REQUEST_FILE && requestCode != REQUEST_GALLERY)
                || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The stream is closed in the finally block whether or not loading succeeds.
            InputStream stream = getContentResolver().openInputStream(data.getData());
            RasterImage image;
            try {
                image = mRasterCodecs.load(stream);
            } finally {
                stream.close();
            }
            // Straightening happens before the image reaches the viewer, so any selection or
            // zoning works on the corrected image.
            if (mOcrOptions.autoDetectDocument) {
                image = straightenDocument(image);
            }
            setImage(image);
        } catch (Exception ex) {
            // A failed load or straighten shows an alert, and setImage is not called, so the
            // previous image stays.
            showError(ex);
        }
    }

    /**
     * Maps the document's four corners, when there is one, onto an upright rectangle.
     */
    private RasterImage straightenDocument(RasterImage image) {
        DetectDocumentCornersCommand detect = new DetectDocumentCornersCommand();
        detect.run(image);
        LeadPoint[] corners = detect.getCorners();
        if (corners == null) {
            return image;
        }
        // The mapping sends corner 0 to the top left, 1 to the top right, 2 to the bottom right
        // and 3 to the bottom left. Width takes the longer of the top (0 to 1) and bottom (3 to 2)
        // edges; height takes the longer of the left (0 to 3) and right (1 to 2) edges. For
        // example, corners (20,10), (79,10), (88,69), (29,69) give edges of 59 and about 59.68, so
        // the output is 59 by 59 after truncation.
        int width = (int) Math.max(distance(corners[0], corners[1]), distance(corners[3], corners[2]));
        int height = (int) Math.max(distance(corners[0], corners[3]), distance(corners[1], corners[2]));
        int[][] mapping = {{0, 0}, {width, 0}, {width, height}, {0, height}};
        ManualPerspectiveCorrectionCommand correction = new ManualPerspectiveCorrectionCommand();
        for (int i = 0; i < 4; i++) {
            correction.getInputPoints()[i].setX(corners[i].getX());
            correction.getInputPoints()[i].setY(corners[i].getY());
            correction.getMappingPoints()[i].setX(mapping[i][0]);
            correction.getMappingPoints()[i].setY(mapping[i][1]);
        }
        correction.run(image);
        // The source is disposed once corrected; the caller gets the command's destination image
        // instead.
        image.dispose();
        return correction.getDestinationImage();
    }

    private static double distance(LeadPoint a, LeadPoint b) {
        return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /**
     * Shows a new image and starts a new selection on it.
     */
    private void setImage(RasterImage image) {
        // The old mode is detached before the image changes; startSelectionMode attaches the new
        // one at the end.
        mImageViewer.setTouchInteractiveMode(null);
        mImageViewer.setAutoFreeImages(true);
        mImageViewer.setImage(image);
        mDraggedRectangle = null;
        mSelectAreaMode = new SelectAreaInteractiveMode(this);
        mSelectAreaMode.setThumbPreviewView(mThumbPreviewView);
        mSelectAreaMode.setCallback(this);
        if (mOcrOptions.intelligentSelectArea) {
            LeadRect textArea = findTextArea(image);
            if (textArea != null) {
                // findTextArea returns image pixels, but the select-area mode takes a control
                // rectangle, so the bounds are converted from image to control coordinates.
                LeadRectD control = mImageViewer.convertRect(CoordinateType.IMAGE, CoordinateType.CONTROL,
                        LeadRectD.create(textArea.getLeft(), textArea.getTop(), textArea.getWidth(), textArea.getHeight()));
                mSelectAreaMode.setSelectedControlRectangle(control.toLeadRect());
            }
        }
        startSelectionMode();
    }

    /**
     * Nothing is attached until an image exists; the option picks which of the two modes receives
     * touches.
     */
    private void startSelectionMode() {
        if (mImageViewer.getImage() != null) {
            mImageViewer.setTouchInteractiveMode(mOcrOptions.useTouchAndDragSelection ? mTouchDragMode : mSelectAreaMode);
        }
    }

    /**
     * The bounds of all the zones that the engine finds on the image, or null.
     */
    private LeadRect findTextArea(RasterImage image) {
        // The page gets a clone, so its sharing mode acts on the clone and not on the image the
        // viewer shows; the finally block disposes the page on every path.
        OcrPage page = mOcrEngine.createPage(image.clone(), OcrImageSharingMode.AUTO_DISPOSE);
        try {
            // The settings are applied before autoZone, so zoning uses the current switches.
            applyOptions();
            page.autoZone(null);
            LeadRect area = null;
            for (OcrZone zone : page.getZones()) {
                LeadRect b = zone.getBounds();
                // Builds the union of all zone bounds. For example, zones (10,10)-(50,30) and
                // (40,20)-(90,60) give (10,10)-(90,60). With no zones, area stays null and no
                // selection is preset.
                area = area == null ? b.clone() : LeadRect.fromLTRB(Math.min(area.getLeft(), b.getLeft()),
                        Math.min(area.getTop(), b.getTop()), Math.max(area.getRight(), b.getRight()),
                        Math.max(area.getBottom(), b.getBottom()));
            }
            return area;
        } finally {
            page.dispose();
        }
    }

    /**
     * Hands the language and the zoning switches to the engine.
     */
    private void applyOptions() {
        OcrSettingManager settings = mOcrEngine.getSettingManager();
        settings.setBooleanValue(OcrSettingManager.DETECT_GRAPHICS, mOcrOptions.detectGraphics);
        settings.setBooleanValue(OcrSettingManager.DETECT_INVERTED_REGIONS, mOcrOptions.detectInvertedRegions);
        settings.setBooleanValue(OcrSettingManager.DETECT_TABLES, mOcrOptions.detectTables);
        settings.setBooleanValue(OcrSettingManager.DISCARD_NOISY_ZONES, mOcrOptions.discardNoisyZones);
        // Exactly one language is enabled: the one in the options.
        mOcrEngine.getLanguageManager().enableLanguages(new String[]{mOcrOptions.language});
    }

    @Override
    public void onSetOptions(OptionsDialogFragment.OcrOptions options) {
        // The mode flag is compared before the field is replaced, and only a change of mode swaps
        // the attached interactive mode.
        boolean modeChanged = options.useTouchAndDragSelection != mOcrOptions.useTouchAndDragSelection;
        mOcrOptions = options;
        if (modeChanged) {
            mImageViewer.setTouchInteractiveMode(null);
            startSelectionMode();
        }
    }

    @Override
    public void onDoubleTap(SelectAreaInteractiveMode interactiveMode) {
        onRecognize();
    }

    @Override
    public void onRectangleDragged(ImageViewerTouchDragInteractiveMode mode, LeadRect imageRectangle) {
        // Stored as reported; onRecognize reads it only when touch-and-drag selection is on.
        mDraggedRectangle = imageRectangle;
    }

    /**
     * Reads the selected area on a worker thread, then shows the text.
     */
    @Override
    public void onRecognize() {
        // Everything the worker needs is captured on the UI thread. It takes a clone of the image,
        // because recognize may dispose the image it gets, the area from whichever mode is active,
        // and the options.
        final RasterImage image = mImageViewer.getImage() != null ? mImageViewer.getImage().clone() : null;
        final LeadRect area = mOcrOptions.useTouchAndDragSelection ? mDraggedRectangle
                : mSelectAreaMode != null ? mSelectAreaMode.getSelectedImageRectangle() : null;
        final OptionsDialogFragment.OcrOptions options = mOcrOptions;
        // The dialog must be created here on the UI thread; a null listener means progress is not
        // reported.
        final OcrProgressListener progress = options.showProgress ? showProgress() : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both success and failure post back to the UI thread, dismissing the dialog
                // before showing the text or the error.
                try {
                    final String text = recognize(image, area, options, progress);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            showResults(text);
                        }
                    });
                } catch (final Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            showError(ex);
                        }
                    });
                }
            }
        }).start();
    }

    private String recognize(RasterImage image, LeadRect area, OptionsDialogFragment.OcrOptions options, OcrProgressListener progress) {
        // The page is made from the selected area alone, so that turning the page upright keeps
        // reading what the user selected.
        if (area != null && !area.isEmpty()) {
            // The full clone is disposed and replaced by the command's destination image, which
            // holds only the selected rectangle.
            CopyRectangleCommand copy = new CopyRectangleCommand();
            copy.setRectangle(area);
            copy.run(image);
            image.dispose();
            image = copy.getDestinationImage();
        }
        // The page takes the image with AUTO_DISPOSE, and this method does not dispose the image
        // again.
        OcrPage page = mOcrEngine.createPage(image, OcrImageSharingMode.AUTO_DISPOSE);
        applyOptions();
        if (options.autoInvert) {
            page.autoPreprocess(OcrAutoPreprocessPageCommand.INVERT, progress);
        }
        if (options.autoRotate) {
            page.autoPreprocess(OcrAutoPreprocessPageCommand.ROTATE, progress);
        }
        // Zones are cleared before recognition, so the page is read without zones.
        page.getZones().clear();
        page.recognize(progress);
        // The previous page is disposed only after the new one has been recognized, so if
        // recognition throws, the old page stays available for saving.
        if (mRecognizedPage != null) {
            mRecognizedPage.dispose();
        }
        mRecognizedPage = page;
        return page.getText(-1);
    }

    private OcrProgressListener showProgress() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.recognize));
        mProgressDialog.show();
        // The dialog is captured in a final local, so late updates reach this dialog even after
        // mProgressDialog is cleared or replaced.
        final ProgressDialog dialog = mProgressDialog;
        return new OcrProgressListener() {
            @Override
            public void onProgress(final OcrProgressData data) {
                // Reports arrive on the recognition thread, so the message update is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setMessage(Helpers.getOperationFriendlyName(OcrDemoActivity.this, data.getOperation())
                                + " " + data.getPercentage() + "%");
                    }
                });
            }
        };
    }

    private void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showResults(String text) {
        Bundle args = new Bundle();
        args.putString(DisplayTextResultsDialogFragment.KEY_RESULTS, text);
        args.putString(DisplayTextResultsDialogFragment.KEY_LANGUAGE, mOcrOptions.language);
        DisplayTextResultsDialogFragment dialog = new DisplayTextResultsDialogFragment();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ResultsDialog");
    }

    private void showError(Exception ex) {
        new AlertDialog.Builder(this)
                .setMessage(ex.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Saves the last recognized page in the chosen output format.
     */
    @Override
    public void onSaveFile(String fileName) {
        try {
            // With nothing recognized yet, the method throws into its own catch, so the user sees
            // the no-text message as an alert.
            if (mRecognizedPage == null) {
                throw new IllegalStateException(getString(R.string.no_text));
            }
            boolean pdf = mOcrOptions.outputFormat == OutputFormat.PDF;
            // For example, the name "scan" with PDF gives scan.pdf in the files directory; the
            // other format gives scan.txt.
            File file = new File(getFilesDir(), fileName + (pdf ? ".pdf" : ".txt"));
            OcrDocument document = mOcrEngine.getDocumentManager().createDocument();
            try {
                document.getPages().add(mRecognizedPage);
                document.save(file.getAbsolutePath(), pdf ? DocumentFormat.PDF : DocumentFormat.TEXT, null);
            } finally {
                document.dispose();
            }
            Snackbar.make(mImageViewer, getString(R.string.saved_to, file.getAbsolutePath()), Snackbar.LENGTH_LONG).show();
        } catch (Exception ex) {
            showError(ex);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: detach the mode, dispose the last page, then the engine,
        // then the codecs it was started with.
        mImageViewer.setTouchInteractiveMode(null);
        if (mRecognizedPage != null) {
            mRecognizedPage.dispose();
        }
        mOcrEngine.dispose();
        mRasterCodecs.dispose();
        super.onDestroy();
    }
}
