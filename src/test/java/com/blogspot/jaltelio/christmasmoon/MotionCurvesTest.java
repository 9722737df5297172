/*
 * Checks SineTable's interpolation and wrap-around and ValueSmoother's time-based easing, clamping
 * and rounding.
 */
package com.blogspot.jaltelio.christmasmoon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MotionCurvesTest {

	@Test
	public void sineTableInterpolatesAndWrapsAt572() {
		// 10.25 lies a quarter of the way from entry 10 to entry 11.
		assertEquals(0.41502f + 0.25f * (0.21963f - 0.41502f), SineTable.sample(10.25f), 1e-6f);
		// 571.5 lies halfway between the last entry and entry 0, so the table has 572 entries and
		// wraps.
		assertEquals((-0.1284f + -0.02534f) / 2, SineTable.sample(571.5f), 1e-6f);
		// 573 wraps to entry 1.
		assertEquals(0.11312f, SineTable.sample(573f), 1e-6f);
	}

	@Test
	public void valueSmootherStepsByElapsedTimeClampsAndRounds() {
		ValueSmoother smoother = new ValueSmoother();
		smoother.update(0.5f, 0);
		smoother.update(0.5f, 100); // a gap of 0.5 over 100 ms
		// The first call moved nothing, so 100 ms closes 0.4 of the 0.5 gap.
		assertEquals(0.2f, smoother.value, 0f);
		// 250 ms at 0.4 per 100 ms is a full step, so the value reaches the target, rounded to
		// three decimals.
		smoother.update(0.123456f, 350); // a whole step: the target, rounded
		assertEquals(0.123f, smoother.value, 0f);
		smoother.update(5f, 1350);
		// Targets outside 0 to 1 are clamped.
		assertEquals(1f, smoother.value, 0f);
		smoother.update(-5f, 2350);
		assertEquals(0f, smoother.value, 0f);
	}
}
