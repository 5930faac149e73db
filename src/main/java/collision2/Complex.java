package collision2;

import java.util.Objects;

/**
 * Immutable complex number; every operation returns a new instance.
 */
public class Complex {
	private final double re; // the real part
	private final double im; // the imaginary part

	// create a new object with the given real and imaginary parts
	public Complex(double real, double imag) {
		re = real;
		im = imag;
	}

	public double magnitude() { return Math.hypot(re, im); }

	public Complex scale(double alpha) {
		return new Complex(alpha * re, alpha * im);
	}

	// return a new Complex object whose value is (this + b)
	public Complex add(Complex b) {
		Complex a = this;
		double real = a.re + b.re;
		double imag = a.im + b.im;
		return new Complex(real, imag);
	}

	/**
	 * e^(re + i·im) = e^re·(cos im + i·sin im).
	 */
	public Complex exponential() {
		return new Complex(Math.exp(re) * Math.cos(im), Math.exp(re) * Math.sin(im));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		// The exact-class check keeps equals symmetric with respect to subclasses.
		if (Complex.class != obj.getClass()) return false;
		Complex complex = (Complex) obj;
		// Uses exact == comparison, so 0.0 equals -0.0 while NaN never equals itself.
		return re == complex.re && im == complex.im;
	}

	@Override
	public int hashCode() {
		return Objects.hash(re, im);
	}

	@Override
	public String toString() {
		if (im == 0) return re + "";
		if (re == 0) return im + "i";
		if (im <  0) return re + " - " + (-im) + "i";
		return re + " + " + im + "i";
	}

}
