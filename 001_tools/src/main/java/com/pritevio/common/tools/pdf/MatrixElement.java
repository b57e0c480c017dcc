package com.pritevio.common.tools.pdf;

/**
 * A transformation matrix in PDF order a, b, c, d, e, f.
 */
public class MatrixElement {
	public double a;
	public double b;
	public double c;
	public double d;
	public double e;
	public double f;

	public MatrixElement(double a, double b, double c, double d, double e, double f) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
	}
}
