package belvira.imageprocessing.core;

/**
 * The native x range of one invoice column, end exclusive.
 */
class InVoiceColumnBoundaries
{
	public int _start;
	public int _end;
}
