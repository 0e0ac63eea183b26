/*
 * Keeps the documents being written in a static table guarded by the class lock, keyed by a
 * counter that starts at 1, so a handle of 0 is never given out. Calls go in order:
 * DocWrtBeginDocument, then DocWrtAddTextPage one or more times, then DocWrtEndDocument. Ending
 * removes the handle before anything is written, so a second end, or an add after the end, gets
 * ERROR_INV_PARAMETER. Ending a document with no pages gets the same error and drops the document
 * without writing a file. The file is written outside the lock, so PDF output does not hold up
 * calls on other handles. For PDF, each added page is wrapped to Letter width and may run onto
 * several PDF pages; for text, the pages are joined with a newline and a form feed and saved as
 * UTF-8.
 */
package zenvitec;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import belvira.L_ERROR;
import belvira.ltkrn_2;

/**
 * Stand-in for the SDK's native document writer library (ltdocwrt, bound through zenvitecJNI).
 * The constant getters give the stand-in's own values: the Windows GDI value where the name is
 * a GDI name, the kernel's bitmap handle size, and for the other structures sizes of its own
 * (8-byte aligned, one per structure). The document calls keep open documents in a handle table
 * (long keys, 0 = none); ending one writes it: PDF is handed on to Apache PDFBox, plain text is
 * written directly.
 */
public final class zenvitecJNI
{
	private zenvitecJNI()
	{
	}

	public static int SIZEOF_BITMAPHANDLE_get() { return ltkrn_2.BITMAPHANDLE_getSizeOf(); }
	public static int SIZEOF_DOCWRTRASTERPAGE_get() { return 72; }
	public static int SIZEOF_DOCWRTEMPTYPAGE_get() { return 80; }
	public static int SIZEOF_DOCWRT_DOCWRTEMFPAGE_get() { return 88; }
	public static int SIZEOF_DOCWRTEMFPAGE_get() { return 96; }
	public static int SIZEOF_DOCWRTSVGPAGE_get() { return 104; }
	public static int SIZEOF_DOCWRTALTOXMLOPTIONS_get() { return 112; }
	public static int SIZEOF_DOCWRTDOCOPTIONS_get() { return 120; }
	public static int SIZEOF_DOCWRTDOCXOPTIONS_get() { return 128; }
	public static int SIZEOF_DOCWRTEMFOPTIONS_get() { return 136; }
	public static int SIZEOF_DOCWRTHTMOPTIONS_get() { return 144; }
	public static int SIZEOF_DOCWRTLTDOPTIONS_get() { return 152; }
	public static int SIZEOF_DOCWRTMOBIOPTIONS_get() { return 160; }
	public static int SIZEOF_DOCWRTEPUBOPTIONS_get() { return 168; }
	public static int SIZEOF_DOCWRTSVGOPTIONS_get() { return 176; }
	public static int SIZEOF_DOCWRTXLSOPTIONS_get() { return 184; }
	public static int SIZEOF_DOCWRTXPSOPTIONS_get() { return 192; }
	public static int SIZEOF_DOCWRTPDFOPTIONS_get() { return 200; }
	public static int SIZEOF_DOCWRTTXTOPTIONS_get() { return 208; }
	public static int SIZEOF_DOCWRTRTFOPTIONS_get() { return 216; }
	public static int DOCWRT_FORCE_OPTIMIZEDFONTS_get() { return 1; }
	public static int DOCWRT_TXTOPT_UNFORMATTED_get() { return 1; }
	public static int DOCWRT_MODE_LEADOCR_get() { return 1; }
	public static int ALTERNATE_get() { return 1; }
	public static int WINDING_get() { return 2; }
	public static int ANNOT_WRITER_PDF_MODE_get() { return 1; }
	public static int TA_TOP_get() { return 0; }
	public static int FF_DONTCARE_get() { return 0; }
	public static int DEFAULT_CHARSET_get() { return 1; }
	public static int DEFAULT_QUALITY_get() { return 0; }
	public static int CLIP_DEFAULT_PRECIS_get() { return 0; }
	public static int DEFAULT_PITCH_get() { return 0; }
	public static int OUT_DEFAULT_PRECIS_get() { return 0; }
	public static int BS_NULL_get() { return 1; }
	public static int PS_NULL_get() { return 5; }
	public static int PS_SOLID_get() { return 0; }
	public static int PS_DOT_get() { return 2; }
	public static int PS_DASH_get() { return 1; }
	public static int PS_DASHDOTDOT_get() { return 4; }
	public static int FW_BLACK_get() { return 900; }
	public static int FW_DONTCARE_get() { return 0; }
	public static int FW_THIN_get() { return 100; }
	public static int FW_EXTRALIGHT_get() { return 200; }
	public static int FW_LIGHT_get() { return 300; }
	public static int FW_NORMAL_get() { return 400; }
	public static int FW_MEDIUM_get() { return 500; }
	public static int FW_SEMIBOLD_get() { return 600; }
	public static int FW_BOLD_get() { return 700; }
	public static int FW_EXTRABOLD_get() { return 800; }
	public static int FW_HEAVY_get() { return 900; }
	public static int DOCWRT_FONT_FLAGS_DEFAULT_get() { return 0; }
	public static int DOCWRT_FONT_FLAGS_WOFF1_get() { return 1; }
	public static int DOCWRT_FONT_FLAGS_EOT_get() { return 2; }
	public static int DOCWRT_FONT_FLAGS_TTF_get() { return 4; }
	public static int DOCWRT_FONT_FLAGS_WOFF2_get() { return 8; }
	public static int DOCWRT_IMAGEOVERTEXT_SIZE_NONE_get() { return 0; }
	public static int DOCWRT_IMAGEOVERTEXT_SIZE_HALF_get() { return 1; }
	public static int DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER_get() { return 2; }
	public static int DOCWRT_IMAGEOVERTEXT_MODE_NONE_get() { return 0; }
	public static int DOCWRT_IMAGEOVERTEXT_MODE_STRICT_get() { return 1; }
	public static int DOCWRT_IMAGEOVERTEXT_MODE_RELAXED_get() { return 2; }
	public static int DOCWRTDROPOBJECTSMODE_NONE_get() { return 0; }
	public static int DOCWRTDROPOBJECTSMODE_DROPTEXT_get() { return 1; }
	public static int DOCWRTDROPOBJECTSMODE_DROPIMAGES_get() { return 2; }
	public static int DOCWRTDROPOBJECTSMODE_DROPSHAPES_get() { return 4; }
	public static int DOCWRT_ALTOXML_Sort_get() { return 1; }
	public static int DOCWRT_ALTOXML_PlainText_get() { return 2; }
	public static int DOCWRT_ALTOXML_ShowGlyphInfo_get() { return 4; }
	public static int DOCWRT_ALTOXML_ShowGlyphVariants_get() { return 8; }
	public static int PS_ENDCAP_ROUND_get() { return 0x00000000; }
	public static int PS_ENDCAP_SQUARE_get() { return 0x00000100; }
	public static int PS_ENDCAP_FLAT_get() { return 0x00000200; }
	public static int PS_ENDCAP_MASK_get() { return 0x00000F00; }
	public static int FF_ROMAN_get() { return (1 << 4); }
	public static int FF_SWISS_get() { return (2 << 4); }
	public static int FF_MODERN_get() { return (3 << 4); }
	public static int FF_SCRIPT_get() { return (4 << 4); }
	public static int FF_DECORATIVE_get() { return (5 << 4); }
	public static int PS_JOIN_ROUND_get() { return 0x00000000; }
	public static int PS_JOIN_BEVEL_get() { return 0x00001000; }
	public static int PS_JOIN_MITER_get() { return 0x00002000; }
	public static int PS_JOIN_MASK_get() { return 0x0000F000; }

	/** DocumentFormat values that the stand-in writes. */
	private static final int FORMAT_PDF = 1;
	private static final int FORMAT_TEXT = 5;

	/** PDF layout, in points: Letter pages, 12 pt Helvetica, one-inch margins. */
	private static final float FONT_SIZE = 12;
	private static final float LEADING = 14.5f;
	private static final float MARGIN = 72;

	private static final class Document
	{
		final String fileName;
		final int format;
		final List<String> pages = new ArrayList<String>();

		Document(String fileName, int format)
		{
			this.fileName = fileName;
			this.format = format;
		}
	}

	private static final Map<Long, Document> _documents = new HashMap<Long, Document>();
	private static long _nextHandle = 1;

	/**
	 * Opens a document of a format (DocumentFormat value: 1 PDF, 5 text) to be written to a file.
	 */
	public static synchronized int DocWrtBeginDocument(String fileName, int format, long[] documentHandle)
	{
		if (fileName == null || documentHandle == null || documentHandle.length < 1)
			return L_ERROR.ERROR_INV_PARAMETER.getValue();
		if (format != FORMAT_PDF && format != FORMAT_TEXT)
			return L_ERROR.ERROR_FEATURE_NOT_SUPPORTED.getValue();
		documentHandle[0] = _nextHandle++;
		_documents.put(documentHandle[0], new Document(fileName, format));
		return L_ERROR.SUCCESS.getValue();
	}

	/**
	 * Adds a page of text to an open document.
	 */
	public static synchronized int DocWrtAddTextPage(long documentHandle, String text)
	{
		Document document = _documents.get(documentHandle);
		if (document == null || text == null)
			return L_ERROR.ERROR_INV_PARAMETER.getValue();
		document.pages.add(text);
		return L_ERROR.SUCCESS.getValue();
	}

	/**
	 * Writes the document's file and frees its handle; FAILURE when the file cannot be written.
	 */
	public static int DocWrtEndDocument(long documentHandle)
	{
		Document document;
		synchronized (zenvitecJNI.class)
		{
			document = _documents.remove(documentHandle);
		}
		if (document == null || document.pages.isEmpty())
			return L_ERROR.ERROR_INV_PARAMETER.getValue();
		try
		{
			if (document.format == FORMAT_PDF)
				writePdf(document);
			else
				Files.write(new File(document.fileName).toPath(), String.join("\n\f", document.pages).getBytes(StandardCharsets.UTF_8));
			return L_ERROR.SUCCESS.getValue();
		}
		catch (IOException ex)
		{
			return L_ERROR.FAILURE.getValue();
		}
	}

	private static void writePdf(Document document) throws IOException
	{
		try (PDDocument pdf = new PDDocument())
		{
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			float width = PDRectangle.LETTER.getWidth() - 2 * MARGIN;
			int linesPerPage = (int) ((PDRectangle.LETTER.getHeight() - 2 * MARGIN) / LEADING);
			for (String text : document.pages)
			{
				List<String> lines = wrap(font, text, width);
				int line = 0;
				// An empty page still gives one PDF page; a long one continues on the next.
				do
				{
					PDPage page = new PDPage(PDRectangle.LETTER);
					pdf.addPage(page);
					try (PDPageContentStream content = new PDPageContentStream(pdf, page))
					{
						content.beginText();
						content.setFont(font, FONT_SIZE);
						content.setLeading(LEADING);
						content.newLineAtOffset(MARGIN, PDRectangle.LETTER.getHeight() - MARGIN - FONT_SIZE);
						for (int n = 0; n < linesPerPage && line < lines.size(); n++, line++)
						{
							content.showText(lines.get(line));
							content.newLine();
						}
						content.endText();
					}
				}
				while (line < lines.size());
			}
			pdf.save(new File(document.fileName));
		}
	}

	/**
	 * Splits text into lines that fit the width: the text's own lines, long ones broken between
	 * words (a word wider than the line between characters). A character the font cannot encode
	 * becomes '?', a control character a space.
	 */
	private static List<String> wrap(PDType1Font font, String text, float width) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\r?\n", -1))
		{
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < paragraph.length(); )
			{
				int codePoint = paragraph.codePointAt(i);
				i += Character.charCount(codePoint);
				String c = Character.isISOControl(codePoint) ? " " : new String(Character.toChars(codePoint));
				try
				{
					font.encode(c);
				}
				catch (IllegalArgumentException ex)
				{
					c = "?";
				}
				if (font.getStringWidth(line + c) / 1000 * FONT_SIZE > width && line.length() > 0)
				{
					int space = c.equals(" ") ? line.length() : line.lastIndexOf(" ");
					if (space <= 0)
						space = line.length();
					lines.add(line.substring(0, space));
					line = new StringBuilder(space < line.length() ? line.substring(space + 1) : "");
					if (c.equals(" "))
						continue;
				}
				line.append(c);
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
