/*
 * Names which part of a rectangle is hit: none, its body, a corner or an edge midpoint.
 */
package belvira.ocrdemo;

public enum ActivePoint {
    NONE,
    RECT_BODY,
    TOP_LEFT,
    TOP_RIGHT,
	BOTTOM_LEFT,
	BOTTOM_RIGHT,
	TOP_MID,
	LEFT_MID,
	RIGHT_MID,
	BOTTOM_MID
}
