/*
 * Drives the OCR demo activity under Robolectric the way a user would. Toolbar buttons open menu
 * dialog fragments whose rows are clicked, file pickers are answered through the shadow activity,
 * and touches are sent to the image viewer. After each step idle() runs the main looper's queued
 * work, and private state such as the engine, the selection mode and the chosen options is read
 * through reflection. Results and error dialogs do not appear at once, so the tests poll for them
 * with a time limit, idling between tries. Saved files are read back from the activity's files
 * folder.
 */
package belvira.ocrdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import belvira.LeadRect;
import belvira.LeadRectD;
import belvira.RasterImage;
import belvira.controls.CoordinateType;
import belvira.controls.RasterImageViewer;
import belvira.ocr.OcrEngine;
import belvira.ocr.OcrProgressOperation;
import belvira.ocrdemo.dialogs.DisplayTextResultsDialogFragment;
import belvira.ocrdemo.dialogs.OptionsDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class OcrDemoActivityTest {

    private OcrDemoActivity mActivity;
    private RasterImageViewer mViewer;

    @Before
    public void setUp() {
        // setup() takes the activity through creation, start and resume and makes it visible, so
        // the viewer and buttons exist and are shown before any test reads them.
        mActivity = Robolectric.buildActivity(OcrDemoActivity.class).setup().get();
        mViewer = mActivity.findViewById(R.id.image_viewer);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work such as fragment
        // transactions and dialog updates has happened before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // getDeclaredField finds only fields declared in OcrDemoActivity itself, not inherited
        // ones. The cast is unchecked, so a wrong T fails where the caller assigns the result.
        Field field = OcrDemoActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(mActivity);
    }

    private DialogFragment fragment(String tag) {
        // Idling first lets a just-committed transaction add the fragment; otherwise
        // findFragmentByTag could still return null.
        idle();
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens a toolbar menu and picks an item. */
    private void menu(int buttonId, int position) {
        View button = mActivity.findViewById(buttonId);
        button.performClick();
        // Each toolbar button carries in its tag the tag of the menu fragment it shows, which is
        // how the list in that fragment's dialog is found.
        ListView list = fragment((String) button.getTag()).getDialog().findViewById(R.id.listview_multi_choice);
        click(list, position);
        idle();
    }

    /** Clicks a row of a list that an InvertColorArrayAdapter fills. */
    private static void click(ListView list, int position) {
        // Clicks the row view the adapter builds rather than going through ListView's item click,
        // so this depends on the rows handling clicks themselves.
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** Picks words.png through the load menu's file picker. */
    private void loadWords() throws Exception {
        // The picker result must name a real file, so the resource is first copied into the cache
        // folder, replacing a copy left by an earlier load.
        File file = new File(mActivity.getCacheDir(), "words.png");
        try (InputStream in = getClass().getResourceAsStream("/words.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        load(file);
    }

    private void load(File file) {
        menu(R.id.btn_image_browse, 0);
        // Menu item 0 must start an activity for result with request code 3; that request is
        // answered with RESULT_OK and the file's URI as data.
        ShadowActivity.IntentForResult picker = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(3, picker.requestCode);
        shadowOf(mActivity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Recognizes through the recognize menu and waits for the results dialog. */
    private DialogFragment recognize() throws Exception {
        menu(R.id.btn_recognize, 1);
        // Each fragment() call idles the looper so posted results can show the dialog; after 60
        // seconds the loop gives up and null is returned.
        long end = System.currentTimeMillis() + 60000;
        DialogFragment results;
        while ((results = fragment("ResultsDialog")) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return results;
    }

    private String save(String name) throws Exception {
        // Item 0 of the recognize menu opens the save dialog. The returned name has no extension;
        // the caller adds the one that matches the output format.
        menu(R.id.btn_recognize, 0);
        AlertDialog dialog = (AlertDialog) fragment("SaveFileDialog").getDialog();
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return name;
    }

    @Test
    public void startsTheEngineAndShowsTheViewer() throws Exception {
        OcrEngine engine = field("mOcrEngine");
        assertTrue(engine.isStarted());
        // The engine's work folder must be the activity's cache folder.
        assertEquals(mActivity.getCacheDir().getAbsolutePath(), engine.getWorkDirectory());
        assertTrue(mViewer.isShown());
        assertTrue(mActivity.findViewById(R.id.btn_recognize).isShown());
        assertNotNull(mActivity.findViewById(R.id.thumb_preview));
    }

    @Test
    public void loadsAPickedImageAndKeepsItWhenThePickIsCancelled() throws Exception {
        loadWords();
        RasterImage image = mViewer.getImage();
        assertEquals(800, image.getWidth());
        assertEquals(400, image.getHeight());
        // intelligent select area: the selection is the text, not the middle half
        SelectAreaInteractiveMode mode = field("mSelectAreaMode");
        LeadRect selection = mode.getSelectedImageRectangle();
        // The text lines reach above y 100 and below y 300, so a middle-half selection spanning
        // 100 to 300 would fail this check.
        assertTrue(selection.toString(), selection.getTop() < 100 && selection.getBottom() > 300);
        // the picture is wider than the viewer: it is scaled to fit
        LeadRectD shown = mViewer.convertRect(CoordinateType.IMAGE, CoordinateType.CONTROL, LeadRectD.create(0, 0, 800, 400));
        assertTrue(shown.getLeft() >= 0 && shown.getTop() >= 0
                && shown.getRight() <= mViewer.getWidth() && shown.getBottom() <= mViewer.getHeight());

        menu(R.id.btn_image_browse, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(1, gallery.requestCode);
        // Item 1 must use request code 1. Cancelling it must keep the very same image object in
        // the viewer.
        shadowOf(mActivity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertSame(image, mViewer.getImage());
    }

    @Test
    public void straightensAPhotographedDocument() throws Exception {
        BufferedImage photo = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, 200, 150);
        g.setColor(Color.WHITE);
        // The white quad has corners (40, 30), (160, 20), (170, 130) and (30, 120) on dark gray,
        // so its bounding box is 140 by 110 (x 30 to 170, y 20 to 130).
        g.fillPolygon(new int[]{40, 160, 170, 30}, new int[]{30, 20, 130, 120}, 4);
        File file = new File(mActivity.getCacheDir(), "photo.png");
        ImageIO.write(photo, "png", file);
        load(file);

        RasterImage page = mViewer.getImage();
        // A result under 150x115 is little larger than that box, so the gray border has been cut
        // away. pixel & 0xFF reads blue, 255 on the white page and 64 on DARK_GRAY. For a 140x110
        // result the threshold is 15400 × 9 / 10 = 13860 light pixels.
        assertTrue(page.getWidth() + "x" + page.getHeight(), page.getWidth() < 150 && page.getHeight() < 115);
        int light = 0;
        for (int pixel : page.getPixels()) {
            light += (pixel & 0xFF) > 128 ? 1 : 0;
        }
        assertTrue(light > page.getWidth() * page.getHeight() * 9 / 10);
    }

    private void touch(int action, double x, double y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, with metaState 0; idling
        // afterwards lets the viewer's posted reactions run.
        mViewer.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (float) x, (float) y, 0));
        idle();
    }

    @Test
    public void dragsTheSelection() throws Exception {
        loadWords();
        SelectAreaInteractiveMode mode = field("mSelectAreaMode");
        LeadRect before = mode.getSelectedImageRectangle();
        // The viewer's centre lies inside the text selection, so this drag must move the whole
        // rectangle and not a corner.
        float[] center = {mViewer.getWidth() / 2f, mViewer.getHeight() / 2f};
        touch(MotionEvent.ACTION_DOWN, center[0], center[1]);
        touch(MotionEvent.ACTION_MOVE, center[0] + 5, center[1] + 3);
        touch(MotionEvent.ACTION_UP, center[0] + 5, center[1] + 3);
        LeadRect after = mode.getSelectedImageRectangle();
        assertTrue(after.getLeft() > before.getLeft());
        // The width may differ by up to 2 image pixels, allowing for the conversion between
        // control and image coordinates.
        assertEquals(before.getWidth(), after.getWidth(), 2);
    }

    @Test
    public void dragsACornerWithTheMagnifierShownWhileTheFingerIsDown() throws Exception {
        loadWords();
        SelectAreaInteractiveMode mode = field("mSelectAreaMode");
        LeadRect before = mode.getSelectedImageRectangle();
        LeadRectD corner = mViewer.convertRect(CoordinateType.IMAGE, CoordinateType.CONTROL, LeadRectD.create(
                before.getLeft(), before.getTop(), before.getWidth(), before.getHeight()));
        View magnifier = mActivity.findViewById(R.id.thumb_preview);
        // Pressing on the selection's bottom-right corner in control coordinates grabs that
        // corner. Three moves of 4 left and 2 up bring it to 12 left and 6 up, where the finger is
        // lifted.
        touch(MotionEvent.ACTION_DOWN, corner.getRight(), corner.getBottom());
        for (int i = 1; i <= 3; i++) {
            touch(MotionEvent.ACTION_MOVE, corner.getRight() - 4 * i, corner.getBottom() - 2 * i);
        }
        long end = System.currentTimeMillis() + 10000;
        // The magnifier may appear after a delay, so the loop idles every 20 ms for up to 10
        // seconds while the finger is still down.
        while (magnifier.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        touch(MotionEvent.ACTION_UP, corner.getRight() - 12, corner.getBottom() - 6);
        assertEquals(View.INVISIBLE, magnifier.getVisibility());
        LeadRect after = mode.getSelectedImageRectangle();
        // Left and top must stay fixed while right and bottom shrink, so only the grabbed corner
        // moved.
        assertEquals(before.getLeft(), after.getLeft());
        assertEquals(before.getTop(), after.getTop());
        assertTrue(after + " " + before, after.getRight() < before.getRight() && after.getBottom() < before.getBottom());
    }

    @Test
    public void recognizesTheSelectionWithProgressThenCopiesSharesAndSaves() throws Exception {
        loadWords();
        DialogFragment results = recognize();
        // The recognized text reaches the results dialog through its arguments under KEY_RESULTS.
        String text = results.getArguments().getString(DisplayTextResultsDialogFragment.KEY_RESULTS);
        assertTrue(text, text.contains("HELLO WORLD") && text.contains("OCR DEMO"));
        String[] operations = mActivity.getResources().getStringArray(R.array.ocr_operations);
        String message = shadowOf(progressDialog()).getMessage().toString();
        // The progress message must start with the ocr_operations entry at RECOGNIZE's value, so
        // that string array has to follow the enum's values.
        assertTrue(message, message.startsWith(operations[OcrProgressOperation.RECOGNIZE.getValue()]));

        results.getDialog().findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        results.getDialog().findViewById(R.id.btn_share).performClick();
        // Share starts a chooser whose wrapped intent carries the text as EXTRA_TEXT.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        results.dismiss();

        // With untouched options the save writes the name plus .pdf into the activity's files
        // folder.
        File pdf = new File(mActivity.getFilesDir(), save("words") + ".pdf");
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertTrue(new PDFTextStripper().getText(document).contains("HELLO WORLD"));
        }
    }

    @Test
    public void readsTheSelectionOfAPageTurnedAQuarterTurn() throws Exception {
        BufferedImage words = ImageIO.read(getClass().getResource("/words.png"));
        BufferedImage turned = new BufferedImage(words.getHeight(), words.getWidth(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < words.getHeight(); y++) {
            for (int x = 0; x < words.getWidth(); x++) {
                // Swapping width and height and copying (x, y) to (height − 1 − y, x) turns the
                // page a quarter turn clockwise; for the 800x400 words.png, source (0, 0) lands at
                // (399, 0), the top-right.
                turned.setRGB(words.getHeight() - 1 - y, x, words.getRGB(x, y));
            }
        }
        File file = new File(mActivity.getCacheDir(), "turned.png");
        ImageIO.write(turned, "png", file);
        load(file);
        // Both lines must still be read from the turned page.
        String text = recognize().getArguments().getString(DisplayTextResultsDialogFragment.KEY_RESULTS);
        assertTrue(text, text.contains("HELLO WORLD") && text.contains("OCR DEMO"));
    }

    private static ProgressDialog progressDialog() {
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog among all dialogs shown so far, or null if none was shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                progress = (ProgressDialog) dialog;
            }
        }
        return progress;
    }

    @Test
    public void optionsComeBackAndChangeTheNextRecognitionAndSave() throws Exception {
        loadWords();
        mActivity.findViewById(R.id.btn_options).performClick();
        Dialog dialog = fragment("OptionsDialog").getDialog();
        ListView languages = dialog.findViewById(R.id.listview_lang_settings);
        // Row 1 of each list gives German and TEXT output, as the later assertions on mOcrOptions
        // require.
        click(languages, 1);
        ListView formats = dialog.findViewById(R.id.listview_format_settings);
        click(formats, 1);
        // Clicking the progress switch means no progress dialog may be shown during the next
        // recognition, which progressDialog() returning null confirms.
        dialog.findViewById(R.id.switch_progress).performClick();
        // Done closes the dialog and hands the options back to the activity's mOcrOptions field.
        dialog.findViewById(R.id.tv_done).performClick();
        idle();

        OptionsDialogFragment.OcrOptions options = field("mOcrOptions");
        assertEquals("de", options.language);
        assertSame(OcrDemoActivity.OutputFormat.TEXT, options.outputFormat);
        DialogFragment results = recognize();
        // The chosen language reaches the results dialog under KEY_LANGUAGE.
        assertEquals("de", results.getArguments().getString(DisplayTextResultsDialogFragment.KEY_LANGUAGE));
        assertEquals(null, progressDialog());
        results.dismiss();

        // With TEXT output the save writes the name plus .txt, read back here as UTF-8.
        File text = new File(mActivity.getFilesDir(), save("words") + ".txt");
        assertTrue(new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).contains("OCR DEMO"));
    }

    @Test
    public void recognizingWithoutAnImageShowsTheEnginesError() throws Exception {
        // Recognizing with no image loaded must end in an AlertDialog whose message mentions the
        // image. The loop idles every 20 ms for up to 10 seconds until that dialog is the latest.
        menu(R.id.btn_recognize, 1);
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().contains("image"));
    }
}
