package belvira.ocr;

/**
 * Who owns the image that a page is created from.
 */
public enum OcrImageSharingMode
{
	/** The caller keeps the image and disposes it. */
	NONE,
	/** The page owns the image and disposes it when the page is disposed. */
	AUTO_DISPOSE
}
