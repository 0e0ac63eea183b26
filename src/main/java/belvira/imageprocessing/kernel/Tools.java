/*
 * Builds arrays in which every slot holds its own new default LeadPoint.
 */
package belvira.imageprocessing.kernel;

import belvira.LeadPoint;

class Tools
{
	static LeadPoint[] createLeadPointsArray(int size)
	{
		LeadPoint[] points = new LeadPoint[size];
		for (int i = 0; i < size; ++i)
			points[i] = new LeadPoint();

		return points;
	}
}
