package belvira.controls;

/**
 * The coordinate system of a point or rectangle given to or returned by an {@link ImageViewer}.
 */
public enum CoordinateType
{
	/** Pixels of the viewer control, from its top-left corner. */
	CONTROL,
	/** Pixels of the image, from its top-left corner. */
	IMAGE
}
