/*
 * Tests image-processing commands on synthetic images, with white backgrounds and black
 * rectangles, checking exact pixel and rectangle results. The commands covered are Sauvola
 * binarization, CMC7 band detection, invoice row analysis, table header extraction and detection,
 * connected-object extraction with regions, content bounds and filtering, and document corner
 * detection. Shared helpers build the images, shift a fixed header word layout, and expect
 * RasterException with INVALID_PARAMETER for rejected input.
 */
package belvira.imageprocessing.core;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import belvira.LeadPoint;
import belvira.LeadRect;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;

public class CoreCommandsTest {
    /**
     * ARGB values as read back from getPixels, used to compare pixels exactly.
     */
    private static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;

    /** A white image with black rectangles, each given as left, top, right, bottom. */
    private static RasterImage image(int w, int h, int... ltrb) {
        // Rectangles are half-open: pixels from left to right-1 and top to bottom-1 are painted,
        // so (10,10,20,20) paints a 10×10 block.
        RasterImage image = RasterImage.create(w, h, 24, 96, new RasterColor(255, 255, 255));
        int[] p = image.getPixels();
        for (int i = 0; i < ltrb.length; i += 4)
            for (int y = ltrb[i + 1]; y < ltrb[i + 3]; y++)
                for (int x = ltrb[i]; x < ltrb[i + 2]; x++)
                    p[y * w + x] = BLACK;
        image.setPixels(p);
        return image;
    }

    private static LeadRect r(int l, int t, int rt, int b) {
        return LeadRect.fromLTRB(l, t, rt, b);
    }

    /**
     * Fails if the action returns normally; an exception of any other type propagates and fails
     * the test.
     */
    private static void assertInvalid(Runnable run) {
        try {
            run.run();
            fail("no exception");
        } catch (RasterException ex) {
            assertEquals(RasterExceptionCode.INVALID_PARAMETER, ex.getCode());
        }
    }

    @Test
    public void sauvolaKeepsAGradientWhiteAndTheTextBlack() {
        int w = 60, h = 40;
        RasterImage image = image(w, h);
        int[] p = image.getPixels();
        for (int i = 0; i < p.length; i++) {
            // The background gray runs from 100 at x=0 to 250 at x=59 (100 + x*150/59); text
            // columns 5–11 and 40–49 over rows 10–24 are black.
            int x = i % w, g = 100 + x * 150 / (w - 1);
            boolean text = (x >= 5 && x < 12 || x >= 40 && x < 50) && i / w >= 10 && i / w < 25;
            p[i] = text ? BLACK : 0xFF000000 | g << 16 | g << 8 | g;
        }
        image.setPixels(p);
        new SauvolaBinarizeCommand().run(image);
        // The result must be 1 bit per pixel, with every gradient pixel white and every text pixel
        // black.
        assertEquals(1, image.getBitsPerPixel());
        int[] out = image.getPixels();
        for (int i = 0; i < out.length; i++)
            assertEquals("pixel " + i, p[i] == BLACK ? BLACK : WHITE, out[i]);
    }

    @Test
    public void cmc7IsTheBandOfInkAlongTheBottom() {
        CMC7CodeDetectionCommand command = new CMC7CodeDetectionCommand();
        // The image has a wide band at the top, (10,10)-(190,20), and three marks in rows 80–90;
        // the expected zone is the union of the marks, (20,80)-(160,90), not the top band.
        command.run(image(200, 100, 10, 10, 190, 20, 20, 80, 30, 90, 35, 81, 45, 89, 150, 82, 160, 90));
        assertEquals(r(20, 80, 160, 90), command.getCMC7Zone());
        // With only the top band, the command reports an empty rectangle.
        command.run(image(200, 100, 10, 10, 190, 20));
        assertTrue(command.getCMC7Zone().isEmpty());
    }

    @Test
    public void invoiceRowsFieldsAndContinuationLines() {
        RasterImage image = image(200, 120, 12, 6, 180, 18, // header text
                15, 30, 40, 38, 80, 30, 120, 38, 150, 30, 158, 38, // row 1
                80, 45, 100, 53, // its second line, nothing in the ID column
                15, 65, 30, 73, 150, 65, 158, 73); // row 2
        InvoiceTableData table = new InvoiceTableData();
        // The header text at (12,6)-(180,18) lies inside this zone and must not become a row.
        table.setHeaderZone(r(10, 5, 190, 20));
        table.setColumns(3);
        // Boundaries at x=70 and x=130 split the three columns: column 0 below 70, column 1 from
        // 70 to 130, column 2 beyond.
        table.setColumnsBoundaries(Arrays.asList(70, 130));
        table.setMainIdColumn(0);
        table.setOMRFields(Collections.singletonList(2));
        InvoiceAnalyzerCommand command = new InvoiceAnalyzerCommand();
        command.setTableData(table);
        command.run(image);

        List<InvoiceSingleRowInfo> rows = command.getOutResult().getRowsInfo();
        assertEquals(2, rows.size());
        InvoiceSingleRowInfo first = rows.get(0), second = rows.get(1);
        // Row 1 spans the zone's width, 10–190, and reaches y=53 because the continuation line
        // (80,45)-(100,53), with nothing in ID column 0, joins the row and grows its column 1
        // field to (80,30)-(120,53).
        assertEquals(r(10, 30, 190, 53), first.getRowZone());
        assertEquals(Arrays.asList(0, 1, 2), first.getFieldColumns());
        assertEquals(Arrays.asList(InvoiceFiledType.TEXT_FIELD, InvoiceFiledType.TEXT_FIELD, InvoiceFiledType.OMR_FIELD), first.getFieldType());
        assertEquals(Arrays.asList(r(15, 30, 40, 38), r(80, 30, 120, 53), r(150, 30, 158, 38)), first.getFieldsZones());
        assertEquals(r(10, 65, 190, 73), second.getRowZone());
        // Row 2 has nothing in column 1, so only columns 0 and 2 are listed, and its OMR field
        // sits at index 1 of each list.
        assertEquals(Arrays.asList(0, 2), second.getFieldColumns());
        assertEquals(InvoiceFiledType.OMR_FIELD, second.getFieldType().get(1));
        assertEquals(r(150, 65, 158, 73), second.getFieldsZones().get(1));

        // A command run without table data is rejected.
        assertInvalid(() -> new InvoiceAnalyzerCommand().run(image));
    }

    /** Words 12 high: two in the first column, one in each of the others, a 5-pixel speck last. */
    private static final int[] HEADER = { 10, 0, 40, 12, 48, 0, 80, 12, 120, 0, 160, 12, 200, 0, 260, 12, 285, 2, 290, 10 };

    /**
     * Adds dx to x values (even indices) and dy to y values (odd indices).
     */
    private static int[] header(int dx, int dy, int[] words) {
        int[] out = words.clone();
        for (int i = 0; i < out.length; i++)
            out[i] += i % 2 == 0 ? dx : dy;
        return out;
    }

    /**
     * Appends the arrays in order into one flat rectangle list.
     */
    private static int[] concat(int[]... parts) {
        int[] out = new int[0];
        for (int[] part : parts) {
            int n = out.length;
            out = Arrays.copyOf(out, n + part.length);
            System.arraycopy(part, 0, out, n, part.length);
        }
        return out;
    }

    private static ExtractTableHeaderCommand extract(RasterImage image, LeadRect user) {
        ExtractTableHeaderCommand command = new ExtractTableHeaderCommand();
        command.setUserRect(user);
        command.setFlags(ExtractTableHeaderFlags.NONE);
        command.run(image);
        return command;
    }

    @Test
    public void tableHeaderWordsColumnsAndRules() {
        // The header words are moved down 20, with two 1-pixel rules at y=15 and y=36 across x
        // 5–295.
        RasterImage image = image(300, 80, concat(header(0, 20, HEADER), new int[] { 5, 15, 295, 16, 5, 36, 295, 37 }));
        ExtractTableHeaderCommand command = extract(image, r(0, 10, 300, 40));
        // The first column joins its two words (10–40 and 48–80); the speck at 285–290 forms no
        // column, yet widens the overall bounds to 290.
        assertEquals(Arrays.asList(r(10, 20, 80, 32), r(120, 20, 160, 32), r(200, 20, 260, 32)), command.getColumnsBounds());
        TableHeaderExtractedData data = command.getExtractedData();
        assertEquals(r(10, 20, 290, 32), data.getBounds());
        // Five words: the two in the first column, one in each other column, and the speck.
        assertEquals(5, data.getWordsBounds().size());
        assertEquals(Arrays.asList(r(10, 20, 40, 32), r(48, 20, 80, 32)), data.getTableColumns().get(0).getWordsBounds());
        // 40/70 is the second column's width (120–160) over the first's (10–80).
        assertEquals(40 / 70.0, data.getTableColumns().get(1).getPrevColumnRatio(), 1e-9);
        assertTrue(data.getSingleLineHeader());
        assertEquals(15, data.getUpperHorizontalLine());
        assertEquals(36, data.getLowerHorizontalLine());
        assertEquals(300, data.getBitmapWidth());

        // An empty user rectangle is rejected.
        assertInvalid(() -> extract(image, new LeadRect()));
    }

    @Test
    public void tableHeaderDetectionFindsTheMatchingLines() {
        int[] altered = HEADER.clone();
        altered[10] = 166; // the second column's word is 6 pixels wider
        // Four lines: the reference header at y=20, a two-word body line at y=60, a copy shifted
        // by (5,120), and the altered copy at y=160.
        RasterImage image = image(300, 200, concat(header(0, 20, HEADER),
                new int[] { 10, 60, 100, 72, 200, 60, 260, 72 }, // a body line with two columns
                header(5, 120, HEADER), header(0, 160, altered)));
        DetectTableHeaderCommand command = new DetectTableHeaderCommand();
        // Running before extracted data is set is rejected.
        assertInvalid(() -> command.run(image));
        command.setExtractedData(extract(image, r(0, 10, 300, 40)).getExtractedData());
        command.run(image);

        List<TableHeaderCandidate> found = command.getHeaderCandidates();
        assertEquals(3, found.size()); // the body line scored 0 and was dropped
        assertEquals(r(10, 20, 290, 32), found.get(0).getBounds());
        assertEquals(100, found.get(0).getConfidence());
        // Shifting by 5 pixels moves the bounds from (10,20,290,32) to (15,120,295,132) and still
        // scores 100.
        assertEquals(r(15, 120, 295, 132), found.get(1).getBounds());
        assertEquals(100, found.get(1).getConfidence());
        assertEquals(5, found.get(1).getWordsBounds().size());
        assertEquals(r(10, 160, 290, 172), found.get(2).getBounds());
        // The 6-pixel-wider column lowers the match from 100 to 99.
        assertEquals(99, found.get(2).getConfidence());
    }

    @Test
    public void extractObjectsAndWorkWithTheirData() {
        ExtractObjectsCommand command = new ExtractObjectsCommand();
        // The image holds a 10×10 block, two 1-pixel dots at (50,10) and (51,11) touching only at
        // a corner, a 30×5 bar, and a 2×2 dot. The corner-touching dots must form a single object,
        // (50,10)-(52,12).
        command.run(image(100, 60, 10, 10, 20, 20, 50, 10, 51, 11, 51, 11, 52, 12, 10, 40, 40, 45, 70, 40, 72, 42));
        ExObjData data = command.getData();
        // All four objects come back in one entry of the data.
        assertEquals(1, data.size());
        ExObjObjectList objects = data.iterator().next().getObjects();
        assertEquals(4, objects.size());
        ExObjObject a = objects.get(0), diagonal = objects.get(1), bar = objects.get(2), dot = objects.get(3);
        assertEquals(r(10, 10, 20, 20), a.getBounds());
        assertEquals(r(50, 10, 52, 12), diagonal.getBounds());
        assertEquals(r(10, 40, 40, 45), bar.getBounds());
        assertEquals(r(70, 40, 72, 42), dot.getBounds());

        // A region is computed only on request and is null until then.
        assertNull(diagonal.getRegion());
        data.calculateRegion(Collections.singletonList(diagonal), new ExObjRegionOptions());
        // Horizontal regions give one rectangle per row run, so the diagonal gives two 1×1
        // rectangles.
        assertEquals(Arrays.asList(r(50, 10, 51, 11), r(51, 11, 52, 12)), diagonal.getRegion());
        ExObjRegionOptions vertical = new ExObjRegionOptions();
        vertical.setHorizontal(false);
        data.calculateRegion(Collections.singletonList(bar), vertical);
        // Vertical regions give one strip per column, so the 30-wide bar gives 30 strips; the last
        // is x 39–40, y 40–45.
        assertEquals(30, bar.getRegion().size());
        assertEquals(r(39, 40, 40, 45), bar.getRegion().get(29));

        // The small bound (0,0)-(45,30) fully holds only the block. The large one (0,0)-(60,50)
        // holds the block, the diagonal and the bar, so its content is their union,
        // (10,10)-(52,45). The dot at x=70 lies outside both.
        ExObjContentBound small = new ExObjContentBound(r(0, 0, 45, 30)), large = new ExObjContentBound(r(0, 0, 60, 50));
        ExObjContentBoundOptions interest = new ExObjContentBoundOptions();
        interest.setObjectsOfInterest(objects);
        data.calculateContentBound(Arrays.asList(small, large), interest);
        assertEquals(r(10, 10, 20, 20), small.getContent());
        assertEquals(r(10, 10, 52, 45), large.getContent());

        ExObjFilterOptions filter = new ExObjFilterOptions();
        // A 3×3 minimum removes the two 2×2 objects and keeps the block and bar; the removed
        // objects are reported in their original order.
        filter.setMinimumWidth(3);
        filter.setMinimumHeight(3);
        filter.setReportRemovedObjects(true);
        data.filterList(objects, filter);
        assertEquals(Arrays.asList(a, bar), objects);
        assertEquals(2, filter.getRemoved().size());
        assertSame(diagonal, filter.getRemoved().get(0));
        assertSame(dot, filter.getRemoved().get(1));

        // Rejected: empty lists, options without objects of interest, and null options or lists.
        assertInvalid(() -> data.calculateContentBound(Collections.emptyList(), interest));
        assertInvalid(() -> data.calculateContentBound(Arrays.asList(small), new ExObjContentBoundOptions()));
        assertInvalid(() -> data.calculateRegion(Collections.emptyList(), vertical));
        assertInvalid(() -> data.calculateRegion(objects, null));
        assertInvalid(() -> data.filterList(null, filter));
        assertInvalid(() -> data.filterList(objects, null));
        // The data collection and the object list refuse changes from callers.
        assertThrows(UnsupportedOperationException.class, () -> data.add(null));
        assertThrows(UnsupportedOperationException.class, () -> data.clear());
        assertThrows(UnsupportedOperationException.class, () -> objects.add(a));
        // The extracted data is released once the checks are done.
        data.dispose();
    }

    @Test
    public void documentCornersOfTheLightRegion() {
        // An all-black image gets a light gray parallelogram over rows 10–69 that shifts right one
        // pixel every six rows.
        RasterImage image = image(100, 80, 0, 0, 100, 80);
        int[] p = image.getPixels();
        for (int y = 10; y < 70; y++)
            for (int x = 20 + (y - 10) / 6; x <= 79 + (y - 10) / 6; x++)
                p[y * 100 + x] = 0xFFF0F0F0;
        image.setPixels(p);
        DetectDocumentCornersCommand command = new DetectDocumentCornersCommand();
        command.run(image);
        LeadPoint[] c = command.getCorners();
        // Corners run clockwise from the top left: row 10 spans x 20–79 and row 69 spans 29–88,
        // since (69-10)/6 = 9.
        assertArrayEquals(new int[] { 20, 10, 79, 10, 88, 69, 29, 69 },
                new int[] { c[0].getX(), c[0].getY(), c[1].getX(), c[1].getY(), c[2].getX(), c[2].getY(), c[3].getX(), c[3].getY() });

        command.run(image(100, 80)); // all paper: nothing to straighten
        assertNull(command.getCorners());
        command.run(image(100, 80, 0, 0, 100, 80)); // no paper
        assertNull(command.getCorners());
    }
}
