package belvira.controls;

/**
 * How an {@link ImageViewer} sizes its image.
 */
public enum ImageViewerSizeMode
{
	/** The image is shown at its actual size at the top-left corner. */
	NONE,
	/** The image is scaled, keeping its aspect ratio, to fit the viewer, and centred. */
	FIT
}
