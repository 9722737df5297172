/*
 * Simulates and draws a field of falling particles over a width by height area, keeping x, y,
 * depth and the last sway offset in parallel arrays. Callers set width, height, density, scale,
 * type and the glow fields, then call initParticles, which sizes the arrays and loads bitmaps,
 * before any draw. Each draw moves every particle down by a time-scaled step, wraps it within a
 * depth-dependent height and shifts it against wallpaper scroll. It then paints the particle as
 * circles for type 1 or a rotated bitmap for types 2 and 3, plus an occasional glow bitmap.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.Random;

public final class SnowField{

public int type = 0;
public float speed;
public float scale = 1.0F;
public int width = 1;
public int height = 1;
public float density;

Context context;
public int particleCount;
final Random random = new Random();
public float lastOffsetX;
private float[] xs;
private float[] sway;
private float[] ys;
private float[] depth;
private float radius;
private Paint circlePaint = new Paint();
private Paint spritePaint = new Paint();
private Bitmap shapeBitmap;
private int imageWidth;
private int imageHeight;
private SpriteLoader loader;
final float frameRate = 60.0F;
private float bitmapScale;
long lastFrameTime = SystemClock.elapsedRealtime();
public boolean glowEnabled;
private Paint glowPaint;
private Bitmap glowBitmap;
private int glowWidth;
private int glowHeight;
public float glowThreshold;
public float glowScale;

public SnowField( Context appContext, float spriteScale )
{
loader = new SpriteLoader();
glowEnabled = true;
glowThreshold = 0.85F;
glowScale = 1.0F;

context = appContext;
bitmapScale = spriteScale;
}

public final void initParticles()
{
// Count grows with screen size and density, capped at 800; 1080 plus 1920 at density 1 gives 375.
particleCount = ((int)MathUtils.clamp( 800.0F, (float)( (width + height) * density * 0.125 ) ));
xs = new float[particleCount];
sway = new float[particleCount];
ys = new float[particleCount];
depth = new float[particleCount];
// 1080 plus 1920 at scale 1 gives a 10.5 px radius.
radius = ( (width + height) * scale * 0.0035F );
for( int i = 0; i < particleCount; i++ )
{
// x spans -0.2 to 1.2 of width, so particles also exist just off each side where scrolling can
// bring them in; width 1080 gives -216 up to 1295.
xs[i] = ( random.nextInt( (int)( width * 1.4F ) ) - 0.2F * width );
ys[i] = random.nextInt( height );
depth[i] = random.nextFloat();
}
if( type > 1 )
{
shapeBitmap = loader.loadBitmap( type, context, bitmapScale );
imageWidth = shapeBitmap.getWidth();
imageHeight = shapeBitmap.getHeight();
}
if( glowEnabled )
{
glowPaint = new Paint();
glowPaint.setAntiAlias( false );
// The glow bitmap is type 4, sized by bitmapScale times glowScale.
glowBitmap = loader.loadBitmap( 4, context, bitmapScale * glowScale );
glowWidth = glowBitmap.getWidth();
glowHeight = glowBitmap.getHeight();
}
if( type == 1 )
{
circlePaint.setColor( -1 );
circlePaint.setAlpha( 80 );
}
if( type == 2 )
spritePaint.setAntiAlias( false );
if( type == 3 )
spritePaint.setAntiAlias( true );
}

public final void draw( Canvas canvas, float offsetX, long time )
{
long currentTime = SystemClock.elapsedRealtime();
float frameFraction = 1.0F;
// frameFraction is the share of a 33 ms frame that has passed since the last draw, capped at 1.
// A 20 ms gap gives about 0.61, so short frames move particles less.
if( currentTime - lastFrameTime < 33L )
frameFraction = (currentTime - lastFrameTime) / 33.0F;
// offsetX is a fraction of width; a change of 0.25 with width 1080 moves every particle 270 px
// left.
float scrollShift = ( offsetX - lastOffsetX ) * width;
lastOffsetX = offsetX;
for( int i = 0; i < particleCount; i++ )
{
// The fall step is speed*frameFraction*height*0.0025 plus a sine wobble; height 1920, speed 1 and
// a full frame give 4.8 px. The modulo wraps deeper particles slightly higher, at height*(1 -
// 0.1*depth).
float newY = (float)( (ys[i] + ( SineTable.sample( ( i * 5 + ( time - 1L + frameFraction ) * speed * 0.3F ) ) + 1.0F ) * height * 0.0015F + speed * frameFraction * height * 0.0025F) % (height * (1.0D - depth[i] * 0.1D)) );
// a particle that wrapped back to the top gets a new random column
if( (ys[i] - newY > 0.7F * height) )
xs[i] = ( random.nextInt( (int)(width * 1.4F) ) - 0.2F * width );
else{
xs[i] -= scrollShift;
float swayOffset = SineTable.sample( ( i * 10 + ( time - 1L + frameFraction ) * 0.12F ) ) * 60.0F * (speed + 0.2F) * width * 0.003F;
// Only the change in sway since the last frame is applied, so x keeps its base position plus the
// current sway instead of piling up offsets.
xs[i] += swayOffset - sway[i];
sway[i] = swayOffset;
}
ys[i] = newY;
// Deeper particles, with depth near 1, are drawn up to 30% smaller.
float particleRadius = radius * (1.0F - 0.3F * depth[i]);
if( type == 1 )
{
canvas.drawCircle( xs[i], ys[i], particleRadius, circlePaint );
canvas.drawCircle( xs[i], ys[i], particleRadius * 0.4F, circlePaint );
}
if( (type == 2) || (type == 3) )
{
Matrix matrix = new Matrix();
matrix.postRotate( 400.0F * SineTable.sample( i * 10 + 0.05F * time ), 0.5F * imageWidth, 0.5F * imageHeight );
float scaleFactor = 0.2F * particleRadius;
matrix.postScale( scaleFactor, scaleFactor );
// The bitmap is scaled by 0.2 of the radius, so the offset uses the scaled size to center it on
// the particle.
matrix.postTranslate( xs[i] - 0.5F * imageWidth * scaleFactor, ys[i] - scaleFactor * (0.5F * imageHeight) );
canvas.drawBitmap( shapeBitmap, matrix, spritePaint );
}
// Time is multiplied by 1 - glowThreshold, so a higher threshold also slows each particle's glow
// phase.
if( (glowEnabled) && (SineTable.sample( i * 10 + 6.0F * time * (1.0F - glowThreshold) ) > glowThreshold) )
canvas.drawBitmap( glowBitmap, xs[i] - 0.5F * glowWidth, ys[i] - 0.5F * glowHeight, glowPaint );
}
// Stored so the next draw measures its frameFraction from this call.
lastFrameTime = currentTime;
}
}
