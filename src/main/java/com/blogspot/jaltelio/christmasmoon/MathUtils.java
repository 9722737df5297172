/*
 * Clamps a value into 0..max; clamp(1, 1.5) returns 1 and clamp(1, -2) returns 0.
 */
package com.blogspot.jaltelio.christmasmoon;

public final class MathUtils{
public static final float clamp( float max, float value ){
return( value < 0 ? 0 : ( value > max ? max : value ) );
}
}
