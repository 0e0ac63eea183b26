package belvira.imageprocessing.core;

/**
 * The kind of a field found in an invoice row.
 */
public enum InvoiceFiledType
{
	/** A text field. */
	TEXT_FIELD,
	/** An optical mark (check box) field. */
	OMR_FIELD
}
