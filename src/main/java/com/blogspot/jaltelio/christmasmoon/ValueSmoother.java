package com.blogspot.jaltelio.christmasmoon;

public final class ValueSmoother{

public float value = 0.0F;

private long lastTime = 0;
private float gap = 0.0F;

/**
 * Moves value toward target in proportion to elapsed milliseconds; a gap of 0.5 over 100 ms steps
 * 0.2, and a gap of 250 ms or more reaches the target. The result is then clamped to 0..1.
 */
public final void update( float target, long currentTime ){
gap = target - value;
value += gap * Math.min( 1f, ( currentTime - lastTime ) * 0.004f );
value = MathUtils.clamp( 1f, value );
// Rounds to three decimals, so 0.12345 becomes 0.123.
value = Math.round( value * 1000f ) / 1000f;
lastTime = currentTime;
}
}
