/*
 * Checks that MyMath.add gives the decimal sum exactly, so 0.1 + 0.2 equals 0.3 with zero
 * tolerance, and that doubleToString prints two decimals. DensityUtils is run at xhdpi, where one
 * dip is two pixels, so 10 dip gives 20 px and back.
 */
package com.alnofen.massage.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ue.asf.util.DensityUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MoneyAndDensityTest {

	@Test
	public void cartTotalsRoundToCentsAndPrintTwoDecimals() {
		assertEquals(0.3, MyMath.add(0.1, 0.2), 0);
		assertEquals("3.00", MyMath.doubleToString(MyMath.add(1.0, 2.0)));
	}

	@Test
	public void dipConvertsWithTheScreenDensity() {
		assertEquals(20, DensityUtils.dip2px(RuntimeEnvironment.getApplication(), 10));
		assertEquals(10, DensityUtils.px2dip(RuntimeEnvironment.getApplication(), 20));
	}
}
