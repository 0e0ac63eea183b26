/*
 * Drives the OCR engine end to end under Robolectric, on a bundled image and on pages drawn with
 * AWT. Each test gets a fresh codecs object and engine from setUp, calls start() to run startup
 * with a temporary work folder, and creates pages in AUTO_DISPOSE mode. It then recognizes, zones,
 * preprocesses or saves those pages; tearDown disposes the engine and then the codecs. The tests
 * fix the engine's call order. Startup must come before createPage, and the runtime file callback
 * is set before startup, not while started. They also fix which of shutdown and dispose releases a
 * shared image or codecs the engine made itself.
 */
package belvira.ocr;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belvira.InvalidOperationException;
import belvira.LeadRect;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.codecs.RasterCodecs;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.imageprocessing.kernel.Ltimgkrn;
import zenvitec.zenvitecConstants;

@RunWith(RobolectricTestRunner.class)
public class OcrEngineTest
{
	/**
	 * Gives each test its own folders and files, which are deleted after the test, so work
	 * directories and saved documents never collide between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RasterCodecs codecs;
	private OcrEngine engine;

	@Before
	public void setUp()
	{
		codecs = new RasterCodecs();
		engine = OcrEngineManager.createEngine(OcrEngineType.LEAD);
	}

	@After
	public void tearDown()
	{
		// lifeCycle has already disposed its engine by this point, so calling dispose a second
		// time here must not throw.
		engine.dispose();
		codecs.dispose();
	}

	private void start() throws Exception
	{
		engine.startup(codecs, new DocumentWriter(), null, folder.newFolder().getPath());
	}

	private RasterImage words()
	{
		// Loads a fresh image from the test classpath on each call, so a test that changes an
		// image or hands it to a page never affects another.
		return codecs.load(getClass().getResourceAsStream("/words.png"));
	}

	@Test
	public void lifeCycle() throws Exception
	{
		assertFalse(engine.isStarted());
		try
		{
			// Creating a page before startup must fail with InvalidOperationException.
			engine.createPage(words(), OcrImageSharingMode.AUTO_DISPOSE);
			fail("createPage before startup");
		}
		catch (InvalidOperationException expected)
		{
		}

		start();
		assertTrue(engine.isStarted());
		try
		{
			// While the engine is started the runtime file callback cannot be changed;
			// runtimeFileCallbackGivesTheLanguageData therefore sets it before calling start().
			engine.setRuntimeFileCallback(name -> null);
			fail("callback set while started");
		}
		catch (InvalidOperationException expected)
		{
		}
		RasterImage image = words();
		OcrPage page = engine.createPage(image, OcrImageSharingMode.AUTO_DISPOSE);
		assertEquals(800, image.getWidth());
		assertTrue(engine.getErrorCodeString(-13).contains("Invalid"));
		try
		{
			engine.getSettingManager().setBooleanValue("Recognition.NoSuchSetting", true);
			fail("unknown setting");
		}
		catch (RasterException expected)
		{
		}
		// An unknown setting name raises RasterException, while a known one such as DETECT_TABLES
		// keeps the value set.
		engine.getSettingManager().setBooleanValue(OcrSettingManager.DETECT_TABLES, true);
		assertTrue(engine.getSettingManager().getBooleanValue(OcrSettingManager.DETECT_TABLES));

		// An AUTO_DISPOSE image outlives shutdown and is disposed along with the engine;
		// page.dispose still runs afterwards without error.
		engine.shutdown();
		assertFalse(engine.isStarted());
		assertFalse(image.isDisposed());
		engine.dispose();
		assertTrue(image.isDisposed());
		page.dispose();

		// Codecs that the engine made at startup are disposed by its shutdown.
		OcrEngine owner = OcrEngineManager.createEngine(OcrEngineType.LEAD);
		// With null codecs the engine makes its own, which getRasterCodecsInstance returns and
		// shutdown disposes, so loading through them afterwards must throw.
		owner.startup(null, null, null, folder.newFolder().getPath());
		RasterCodecs ownCodecs = owner.getRasterCodecsInstance();
		owner.shutdown();
		try
		{
			ownCodecs.load(getClass().getResourceAsStream("/words.png"));
			fail("codecs still usable after shutdown");
		}
		catch (InvalidOperationException expected)
		{
		}
		owner.dispose();
	}

	@Test
	public void recognizesWordsAndZones() throws Exception
	{
		start();
		engine.getLanguageManager().enableLanguages(new String[] { "en" });
		OcrPage page = engine.createPage(words(), OcrImageSharingMode.AUTO_DISPOSE);
		List<OcrProgressData> progress = new ArrayList<OcrProgressData>();
		// A method reference collects every progress report; the last one must be RECOGNIZE at 100
		// percent.
		page.recognize(progress::add);
		String text = page.getText(-1);
		assertTrue(text, text.contains("HELLO WORLD") && text.contains("OCR DEMO"));
		// getText(-1) gives the whole page, whose four words are HELLO, WORLD, OCR and DEMO.
		assertEquals(4, engine.getLastStatistic().getWordCount());
		OcrProgressData last = progress.get(progress.size() - 1);
		assertEquals(OcrProgressOperation.RECOGNIZE, last.getOperation());
		assertEquals(100, last.getPercentage());

		OcrZone zone = new OcrZone();
		// Bounds 0, 200, 800, 200 cover the lower half of the 800x400 image, so zone 0 holds only
		// the second line.
		zone.setBounds(new LeadRect(0, 200, 800, 200));
		page.getZones().add(zone);
		page.recognize(null);
		assertEquals("OCR DEMO", page.getText(0));

		page.autoZone(null);
		// autoZone leaves 2 zones, not 3, so the manual zone does not survive; zone 0 is the upper
		// line, lying between y 50 and 150 and wider than 400.
		assertEquals(2, page.getZones().size());
		LeadRect top = page.getZones().get(0).getBounds();
		assertTrue(top.toString(), top.getY() > 50 && top.getBottom() < 150 && top.getWidth() > 400);
		page.recognize(null);
		assertEquals("HELLO WORLD", page.getText(0));
		assertEquals("OCR DEMO", page.getText(1));
	}

	@Test
	public void invertsADarkPage() throws Exception
	{
		start();
		// With DETECT_INVERTED_REGIONS off, the light-on-dark text is not compensated for, so the
		// first recognition must miss it and only the INVERT preprocess makes it readable.
		engine.getSettingManager().setBooleanValue(OcrSettingManager.DETECT_INVERTED_REGIONS, false);
		RasterImage image = words();
		int[] pixels = image.getPixels();
		for (int i = 0; i < pixels.length; i++)
			pixels[i] ^= 0xFFFFFF;
		image.setPixels(pixels);
		OcrPage page = engine.createPage(image, OcrImageSharingMode.AUTO_DISPOSE);
		page.recognize(null);
		assertFalse(page.getText(-1).contains("HELLO"));

		page.autoPreprocess(OcrAutoPreprocessPageCommand.INVERT, null);
		// The page works on the caller's image object: inverting it turns the first pixel, the
		// inverted background, back to white.
		assertEquals(0xFFFFFFFF, image.getPixels()[0]);
		page.recognize(null);
		assertTrue(page.getText(-1).contains("HELLO WORLD"));
	}

	@Test
	public void runtimeFileCallbackGivesTheLanguageData() throws Exception
	{
		List<String> asked = new ArrayList<String>();
		// A one-element array lets the lambda, which may capture only effectively final variables,
		// see the folder that is later swapped in at data[0].
		File[] data = { folder.newFolder() };
		engine.setRuntimeFileCallback(name -> {
			asked.add(name);
			return new File(data[0], name).getPath();
		});
		start();
		OcrPage page = engine.createPage(words(), OcrImageSharingMode.AUTO_DISPOSE);
		try
		{
			// The first folder is empty, so recognition must fail with RasterException, after the
			// callback has been asked for eng.traineddata first.
			page.recognize(null);
			fail("no language data where the callback says");
		}
		catch (RasterException expected)
		{
		}
		assertEquals("eng.traineddata", asked.get(0));

		// a folder of the caller's own that holds only copies of the language data
		Process list = new ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start();
		String languages = new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		File tessdata = new File(languages.substring(languages.indexOf('"') + 1, languages.lastIndexOf('"')));
		data[0] = folder.newFolder();
		for (String name : new String[] { "eng.traineddata", "osd.traineddata" })
			Files.copy(new File(tessdata, name).toPath(), new File(data[0], name).toPath());
		// The same page is recognized again after data[0] changes, so the engine has to ask the
		// callback again at this later recognition.
		page.recognize(null);
		assertTrue(page.getText(-1).contains("HELLO WORLD"));
		assertEquals(4, engine.getLastStatistic().getWordCount());
		engine.shutdown();
		assertNull(engine.getRuntimeFileCallback());
	}

	@Test
	public void savesPdfAndText() throws Exception
	{
		start();
		OcrPage page = engine.createPage(words(), OcrImageSharingMode.AUTO_DISPOSE);
		page.recognize(null);
		OcrDocument document = engine.getDocumentManager().createDocument();
		document.getPages().add(page);

		File pdf = folder.newFile("words.pdf");
		List<OcrProgressData> progress = new ArrayList<OcrProgressData>();
		// A save's progress starts with SAVE_DOCUMENT. PDFBox then reads the file back to check
		// that the recognized words are extractable text.
		document.save(pdf.getPath(), DocumentFormat.PDF, progress::add);
		assertEquals(OcrProgressOperation.SAVE_DOCUMENT, progress.get(0).getOperation());
		try (PDDocument read = Loader.loadPDF(pdf))
		{
			String text = new PDFTextStripper().getText(read);
			assertTrue(text, text.contains("HELLO WORLD") && text.contains("OCR DEMO"));
		}

		File txt = folder.newFile("words.txt");
		document.save(txt.getPath(), DocumentFormat.TEXT, null);
		// A TEXT save writes exactly page.getText(-1) in UTF-8, with nothing added.
		assertEquals(page.getText(-1), new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
		document.dispose();
	}

	/** Black text lines on white, drawn with AWT (Canvas draws no text under Robolectric). */
	private static RasterImage draw(int width, int height, String... lines)
	{
		BufferedImage drawing = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = drawing.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 28));
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], 40, 80 + i * 60);
		RasterImage image = RasterImage.create(width, height, 24, 96, null);
		// getRGB on a TYPE_INT_RGB image returns opaque ARGB ints row by row with a scan of width,
		// the same layout setPixels takes.
		image.setPixels(drawing.getRGB(0, 0, width, height, null, 0, width));
		return image;
	}

	@Test
	public void rotatesAPageUpright() throws Exception
	{
		start();
		RasterImage image = draw(1000, 300, "The quick brown fox jumps over the lazy dog.",
				"Pack my box with five dozen liquor jugs today.", "How vexingly quick daft zebras jump at night.");
		// The kernel call changes the pixel data through the image's own bitmap handle before the
		// page is made; after the ROTATE preprocess the width must be the drawn 1000 and the text
		// readable.
		Ltimgkrn.ImgKrnRotateFlipImage(image.getCurrentBitmapHandle(), 4);
		OcrPage page = engine.createPage(image, OcrImageSharingMode.AUTO_DISPOSE);
		page.autoPreprocess(OcrAutoPreprocessPageCommand.ROTATE, null);
		assertEquals(1000, image.getWidth());
		page.recognize(null);
		assertTrue(page.getText(-1), page.getText(-1).contains("brown fox"));
	}

	@Test
	public void detectTablesKeepsRowsTogether() throws Exception
	{
		start();
		// The long runs of spaces open a wide gap between the two columns of each row.
		String[] rows = { "Apples                                  Green fruit",
				"Bananas                                Yellow fruit" };
		OcrPage page = engine.createPage(draw(1000, 200, rows), OcrImageSharingMode.AUTO_DISPOSE);
		page.autoZone(null);
		// Without table detection, autoZone splits the rows at the gap, giving at least 4 zones,
		// each less than 300 wide.
		assertTrue(page.getZones().size() >= 4);
		for (OcrZone zone : page.getZones())
			assertTrue(zone.getBounds().getWidth() < 300);

		// With DETECT_TABLES on, a second autoZone gives zones wider than 400. The text then comes
		// back as exactly two lines in row order, with no trailing newline.
		engine.getSettingManager().setBooleanValue(OcrSettingManager.DETECT_TABLES, true);
		page.autoZone(null);
		for (OcrZone zone : page.getZones())
			assertTrue(zone.getBounds().getWidth() > 400);
		page.recognize(null);
		assertTrue(page.getText(-1), page.getText(-1).matches("Apples +Green fruit\\nBananas +Yellow fruit"));
	}

	@Test
	public void zenvitecConstantsInitialize()
	{
		// Reading the fields loads the class and runs its static initialization; the test fails if
		// that throws or a value differs.
		assertEquals(700, zenvitecConstants.FW_BOLD);
		assertEquals(0xF000, zenvitecConstants.PS_JOIN_MASK);
		assertEquals(48, zenvitecConstants.SIZEOF_BITMAPHANDLE);
	}
}
