package com.pritevio.common.tools.pdf;

/**
 * A point in top-left page coordinates, in points.
 */
public class Coordinate {
	public double x;
	public double y;

	public Coordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
