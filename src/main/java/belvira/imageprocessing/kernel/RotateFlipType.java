package belvira.imageprocessing.kernel;

import java.util.HashMap;

/**
 * Specifies the type of rotate and flip operation to perform.
 * 
 */
public enum RotateFlipType {
	/**
	 * Specifies no rotation and no flipping.
	 */
	ROTATE_NONE_FLIP_NONE(0x0000),

	/**
	 * Specifies no rotation followed by a vertical flip around the x-axis.
	 */
	ROTATE_NONE_FLIP_X(0x0001),

	/**
	 * Specifies no rotation followed by a horizontal flip around the y-axis.
	 */
	ROTATE_NONE_FLIP_Y(0x0002),

	/**
	 * Specifies no clockwise rotation followed by flipping top to bottom and flipping left to right.
	 */
	ROTATE_NONE_FLIP_XY(0x0003),

	/**
	 * Specifies a 90-degree clockwise rotation without flipping.
	 */
	ROTATE_90_FLIP_NONE(0x0004),

	/**
	 * Specifies a 90-degree clockwise rotation followed by a vertical flip around the x-axis.
	 */
	ROTATE_90_FLIP_X(0x0005),

	/**
	 * Specifies a 90-degree clockwise rotation followed by a horizontal flip around the y-axis.
	 */
	ROTATE_90_FLIP_Y(0x0006),

	/**
	 * Specifies a 90-degree clockwise rotation followed by a vertical flip around the x-axis and
	 * then a horizontal flip around the y-axis.
	 */
	ROTATE_90_FLIP_XY(0x0007),

	/**
	 * Specifies a 180-degree clockwise rotation without flipping.
	 */
	ROTATE_180_FLIP_NONE(0x0003),

	/**
	 * Specifies a 180-degree clockwise rotation followed by a vertical flip around the x-axis.
	 */
	ROTATE_180_FLIP_X(0x0002),

	/**
	 * Specifies a 180-degree clockwise rotation followed by a horizontal flip around the y-axis.
	 */
	ROTATE_180_FLIP_Y(0x0001),

	/**
	 * Specifies a 180-degree clockwise rotation followed by a vertical flip around the x-axis and
	 * then a horizontal flip around the y-axis.
	 */
	ROTATE_180_FLIP_XY(0x0000),

	/**
	 * Specifies a 270-degree clockwise rotation without flipping.
	 */
	ROTATE_270_FLIP_NONE(0x0007),

	/**
	 * Specifies a 270-degree clockwise rotation followed by a vertical flip around the x-axis.
	 */
	ROTATE_270_FLIP_X(0x0006),

	/**
	 * Specifies a 270-degree clockwise rotation followed by a horizontal flip around the y-axis.
	 */
	ROTATE_270_FLIP_Y(0x0005),

	/**
	 * Specifies a 270-degree clockwise rotation followed by a vertical flip around the x-axis and
	 * then a horizontal flip around the y-axis.
	 */
	ROTATE_270_FLIP_XY(0x0004);

	private int intValue;
	/**
	 * This field is deliberately left without an initializer. Enum constants are built before
	 * static initializers run, so an initializer would wipe the entries the constructors added.
	 */
	private static HashMap<Integer, RotateFlipType> mappings;

	/**
	 * Created on first use, which happens inside the first constant's constructor.
	 */
	private static HashMap<Integer, RotateFlipType> getMappings() {
		if (mappings == null) {
			synchronized (RotateFlipType.class) {
				if (mappings == null) {
					mappings = new HashMap<Integer, RotateFlipType>();
				}
			}
		}
		return mappings;
	}

	private RotateFlipType(int value) {
		intValue = value;
		// Values are shared between rotations, so a later constant overwrites an earlier one. For
		// example, 0x0003 maps to ROTATE_180_FLIP_NONE, not ROTATE_NONE_FLIP_XY.
		RotateFlipType.getMappings().put(value, this);
	}

	public int getValue() {
		return intValue;
	}

	/**
	 * Returns the last declared constant for a shared value, or null for a value outside 0 to 7.
	 */
	public static RotateFlipType forValue(int value) {
		return getMappings().get(value);
	}
}
