/*
 * Draws count copies of one bitmap around a point, each at an evenly spaced place in a shared
 * looping life cycle: a sprite grows from half size, rises above the point, sways sideways and
 * fades out. setBitmap must run before draw, because draw uses the paint and the size it sets.
 * Each draw call advances the shared phase by one step.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class BokehSprites{
public float intensity = 1f;
public int fallSpeed = 10000;
public int count = 8;

Bitmap bitmap;
private float phase = 0f;
private float spriteT = 0f;
private float spriteScale = 0f;
private int width;
private int height;
private Paint paint;

public final void setBitmap( Bitmap spriteBitmap )
{
bitmap = spriteBitmap;
width = bitmap.getWidth();
height = bitmap.getHeight();
paint = new Paint();
}

public final void draw( Canvas canvas, float x, float y, long time )
{
// With fallSpeed 10000 the step is 1000/300000, about 0.0033 per call, so a full cycle takes 300
// calls.
float rate = 1000.0F / (30 * fallSpeed);
for( int i = 0; i < count; i++ )
{
// Sprites are spread evenly over the cycle; with count 8 and phase 0.1, sprite 3 sits at 0.475.
spriteT = (phase + 1.0F * i / count);
spriteT = spriteT % 1.0F;
spriteScale = (0.5F + spriteT);
Matrix matrix = new Matrix();
matrix.postRotate( 400.0F * SineTable.sample( i * 10 + 0.05F * time * intensity ), 0.5F * width, 0.5F * height );
matrix.postScale( spriteScale, spriteScale, 0.5F * width, 0.4F * height );
// fallSpeed / 10000 is integer division, so fallSpeed below 10000 gives no upward rise and 20000
// doubles it.
matrix.postTranslate( x - 0.5F * width + SineTable.sample( i * 10 + 0.1F * time + 20.0F * spriteT ) * 30.0F * spriteT, y - 0.5F * height - fallSpeed / 10000 * height * 1.6F * spriteT );
// fade out during the second half of each sprite's life
paint.setAlpha( (int)( 255.0F * (1.0F - MathUtils.clamp( 1.0F, 2.0F * spriteT - 1.0F )) ) );
canvas.drawBitmap( bitmap, matrix, paint );
}
phase += rate;
phase %= 1.0F;
}
}
