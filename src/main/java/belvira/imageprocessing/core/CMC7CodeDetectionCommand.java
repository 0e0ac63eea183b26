package belvira.imageprocessing.core;

import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

/**
 * Runs the native CMC7 detection on the image and keeps the rectangle it finds.
 */
public class CMC7CodeDetectionCommand extends RasterCommand {
	public CMC7CodeDetectionCommand() {
	}
	private LeadRect _CMC7zone;

	/*
	 * Gets the Rectangle of the detected CMC7 Code.
	 */
	public LeadRect getCMC7Zone() {
		return _CMC7zone;
	}

	/*
	 * BelviRa internal calls this method when RasterImage.runCommand is called.
	 * Do not call directly.
	 */
	@Override
	protected int runCommand(RasterImage image, long bitmap, int[] changedFlags) {
		int ret = L_ERROR.SUCCESS.getValue();
		try {
			LeadRect zone = new LeadRect();
			ret = ltimgcor.CMC7Detection(bitmap, zone, 0);
			if (ret != L_ERROR.SUCCESS.getValue())
				return ret;
			// Stored only after success, so a failed run leaves the zone from an earlier run, or
			// null if none has succeeded.
			_CMC7zone = zone.clone();
		} finally {
			// Runs in finally, so the DATA flag is set even when detection fails.
			changedFlags[0] |= RasterImageChangedFlags.DATA;
		}
		return ret;
	}

	/*
	 * Returns Friendly Name of the command
	 */
	@Override
	public String toString() {
		return "Detect CMC7 Code";
	}
}
