/*
 * Stores a number as a mantissa times a power of ten, with the mantissa's magnitude kept in [1,
 * 10) and the long exponent carrying the scale, so values far past the range of double can be
 * held. Arithmetic methods change the receiver in place and return it for chaining, and most end
 * with normalize. add(double), subtract and compareTo(double) overwrite the shared static scratch
 * objects temp and accumulator.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

/**
 * A number stored as a base-10 mantissa and a long exponent.
 */
public class BigNumber {
	
	/**
	 * Mutating methods change the receiver, so calling one on ZERO, ONE or TEN changes that shared
	 * constant for every user.
	 */
	public static final BigNumber ZERO = new BigNumber(0);
	public static final BigNumber ONE = new BigNumber(1);
	public static final BigNumber TEN = new BigNumber(10);
	/**
	 * Overwritten by subtract(BigNumber) and compareTo(double); temp is overwritten by add(double)
	 * and subtract(double).
	 */
	public static BigNumber accumulator = new BigNumber(0);
	public static BigNumber temp = new BigNumber(0);
	/**
	 * 1e100 normalizes to mantissa 1 and exponent 100; runDemo raises this shared instance to the
	 * 4th power in place.
	 */
	public static BigNumber huge = new BigNumber(1e100d);
	public static BigNumber thousand = new BigNumber(1e3d);
	
	public double mantissa;
	public long exponent;
	 
	public BigNumber() {
		mantissa = 0d;
		exponent = 0;
	}
	
	public BigNumber(double mantissa) {
		this.mantissa = mantissa;
		this.exponent = 0;
		
		this.normalize();
	}
	
	/**
	 * Copies both fields as they stand, without normalizing.
	 */
	public BigNumber(BigNumber toCopy) {
		this.mantissa = toCopy.mantissa;
		this.exponent = toCopy.exponent;
	}

	private long exponentGap(BigNumber a, BigNumber b) {
		return a.exponent - b.exponent;
	}
	
	public static void runDemo() {
		huge.pow(4);
	}
	
	// Moves the mantissa into [1, 10) and carries the shift into the exponent.
	private BigNumber normalize() {
		if (mantissa == 0) {
			exponent = 0;
			return this;
		}
		
		// Example: 12345 gives floor(log10) = 4, so mantissa 1.2345 and exponent 4; -0.05 gives
		// -2, so mantissa -5 and exponent -2.
		double e = Math.floor(Math.log10(Math.abs(mantissa)));
		mantissa = mantissa / Math.pow(10d, e);
		exponent += e;
		
		return this;
	}
	
	public BigNumber setValue(double value) {
		mantissa = value;
		exponent = 0;
		return this.normalize();
	}
	
	public BigNumber copyFrom(BigNumber toCopy) {
		mantissa = toCopy.mantissa;
		exponent = toCopy.exponent;
		return this;
	}
	
	public void parse(String bigNumberString) {
		// Expects "mantissa exponent" split at the last space, as toString writes it; no space
		// makes substring(0, -1) throw, and the result is not normalized.
		mantissa = Double.valueOf(bigNumberString.substring(0, bigNumberString.lastIndexOf(' ')));
		exponent = Long.valueOf(bigNumberString.substring(bigNumberString.lastIndexOf(' ') + 1, bigNumberString.length()));
	}
	
	public BigNumber negate() {
		mantissa *= -1d;
		return this;
	}
	
	public BigNumber add(double c) {
		this.add(temp.setValue(c));
		return normalize();
	}
	
	/**
	 * Example: 5e3 plus 2e1 has a gap of 2, so the mantissa becomes 5 + 0.02 = 5.02 with exponent
	 * 3.
	 */
	public BigNumber add(BigNumber b) {
		// With more than 12 orders of magnitude between them, the smaller value is ignored.
		if (exponent > b.exponent) {
			long gap = this.exponentGap(this, b);
			if (gap > 12)
				return this;
			mantissa = mantissa + b.mantissa / Math.pow(10d, gap);
		} else {
			// Equal exponents also land here, with a gap of 0, so the two mantissas are simply
			// summed.
			long gap = this.exponentGap(b, this);
			if (gap > 12) {
				// b exceeds the receiver by more than 12 orders of magnitude, so the receiver
				// takes b's value.
				mantissa = b.mantissa;
				exponent = b.exponent;
				return this;
			} else {
				mantissa = b.mantissa + mantissa / Math.pow(10d, gap);
				exponent = b.exponent;
			}
		}
		
		return normalize();
	}
	
	public BigNumber log10() {
		// Assumes a positive mantissa. Example: 2e3 becomes 3 + 0.301 = 3.301, then normalizes to
		// mantissa 3.301 and exponent 0.
		mantissa = exponent + Math.log10(mantissa);
		exponent = 0;
		return this.normalize();
	}
	
	public BigNumber subtract(double c) {
		this.subtract(temp.setValue(c));
		return normalize();
	}
	
	public BigNumber subtract(BigNumber b) {
		// The negation is done on a copy in accumulator, so b itself is left unchanged.
		return this.add(accumulator.copyFrom(b).negate());
		
	}
	
	public double toDouble() {
		// The exponent is clamped to [-100, 100], so 2e150 comes back as 2e100.
		return mantissa * Math.pow(10, Math.max(Math.min(exponent, 100), -100));
	}
	
	public BigNumber multiply(double c) {
		mantissa = mantissa * c;
		return this.normalize();
	}
	
	public BigNumber multiply(BigNumber b) {
		// Two normalized mantissas give a product in [1, 100), so normalize shifts at most one
		// place: 5e2 times 4e3 gives 20e5, then 2e6.
		mantissa = mantissa * b.mantissa;
		exponent = exponent + b.exponent;
		return normalize();
	}
	
	public BigNumber divide(double c) {
		mantissa = mantissa / c;
		return this.normalize();
	}
	
	public BigNumber divide(BigNumber b) {
		mantissa = mantissa / b.mantissa;
		exponent = exponent - b.exponent;
		return normalize();
	}
	
	public BigNumber logBase(double base) {
		// Change of base: log10(8) / log10(2) = 0.903 / 0.301 = 3.
		return this.log10().divide(Math.log10(base));
	}
	
	public BigNumber logBase(BigNumber base) {
		return this.logBase(base.toDouble());
	}
	
	public BigNumber pow(double c) {
		// Works in log space and assumes a positive mantissa. For 1e100 to the 4th, exp = 400 and
		// fract = 0, giving mantissa 1 and exponent 400.
		double exp = Math.log10(mantissa) * c + exponent * c;
		double fract = exp - Math.floor(exp);
		exponent = (long)Math.floor(exp);
		mantissa = Math.pow(10d, fract);
		return this.normalize();
	}
	 
	public int compareTo(BigNumber b) {
		
		// Differing signs decide at once; two zeros fall through to the final return of 0.
		if (Math.signum(mantissa) != Math.signum(b.mantissa))
			if (Math.signum(b.mantissa) == 0d)
				return (int)Math.signum(mantissa);
			else if (Math.signum(mantissa) == 0d)
				return (int)(-Math.signum(b.mantissa));
			else
				return (int)Math.signum(mantissa);
		else if (Math.signum(mantissa) != 0d) {
			// Both values are taken as normalized, so a larger exponent always means a larger
			// positive number and a smaller negative one.
			if (Math.signum(mantissa) == 1d) {
				if (exponent > b.exponent)
					return 1;
				else if (exponent < b.exponent)
					return -1;
				else if (mantissa > b.mantissa)
					return 1;
				else if (mantissa < b.mantissa)
					return -1;
				else
					return 0;
			} else {
				if (exponent < b.exponent)
					return 1;
				else if (exponent > b.exponent)
					return -1;
				else if (mantissa < b.mantissa)
					return -1;
				else if (mantissa > b.mantissa)
					return 1;
				else
					return 0;
			}
		} else return 0;
	}
	
	/**
	 * Overwrites accumulator, so c must not be compared against accumulator itself.
	 */
	public int compareTo(double c) {
		return this.compareTo(accumulator.setValue(c));
	}
	
	@Override
	public String toString() {
		// The output matches the format that parse reads back.
		String result = String.valueOf(mantissa);
		return result + " " + exponent;
	}
}
