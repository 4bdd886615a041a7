/*
 * Checks BigNumber's mantissa-and-exponent form through addition, pow, log10, ordering and a round
 * trip through toString and parse.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BigNumberTest {

	@Test
	public void addCarriesIntoTheExponentAndDropsValuesTwelveOrdersSmaller() {
		// 5000 + 20 = 5020, which is stored as 5.02 with exponent 3.
		BigNumber n = new BigNumber(5000).add(new BigNumber(20));
		assertEquals(5.02, n.mantissa, 1e-12);
		assertEquals(3, n.exponent);
		assertEquals(0, new BigNumber(1e20).add(5).compareTo(new BigNumber(1e20)));
		// 1e20 and 1e33 differ by 13 orders, so the sum is 1e33, which is above 9e32.
		assertEquals(1, new BigNumber(1e20).add(new BigNumber(1e33)).compareTo(new BigNumber(9e32)));
	}

	@Test
	public void powAndLogKeepLargeNumbersExact() {
		// 2^1000 is about 1.0715e301, so its log10 is about 301.03.
		BigNumber n = new BigNumber(2).pow(1000);
		assertEquals(301, n.exponent);
		assertEquals(1.0715, n.mantissa, 1e-4);
		assertEquals(301.03, new BigNumber(n).log10().toDouble(), 1e-2);
	}

	@Test
	public void compareToOrdersBySignThenExponentThenMantissa() {
		assertEquals(1, new BigNumber(2e5).compareTo(new BigNumber(9e4)));
		assertEquals(-1, new BigNumber(-3).compareTo(0));
		// Between negatives, the larger exponent orders lower: -2e5 < -2e3.
		assertEquals(-1, new BigNumber(-2e5).compareTo(new BigNumber(-2e3)));
		assertEquals(1, new BigNumber(0).compareTo(new BigNumber(-3)));
		assertEquals(-1, new BigNumber(2.5e5).compareTo(new BigNumber(2.6e5)));
	}

	@Test
	public void toStringParsesBackToTheSameValue() {
		BigNumber n = new BigNumber(123456789).multiply(new BigNumber(1e40));
		BigNumber back = new BigNumber();
		back.parse(n.toString());
		assertEquals(0, back.compareTo(n));
		assertEquals(n.exponent, back.exponent);
	}
}
