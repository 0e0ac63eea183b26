package belvira.imageprocessing.core;

/**
 * The native Sauvola options: window size, k factor and R factor.
 */
class SauvolaBinarizeClass
{
	public int _nWSize;
	public double _dKFactor;
	public int _nRFactor;
}
