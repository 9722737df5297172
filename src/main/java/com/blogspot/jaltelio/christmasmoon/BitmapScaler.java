/*
 * Resizes a bitmap by one factor on both sides, with filtering; the instance method only forwards
 * to the static one.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.graphics.Bitmap;

public final class BitmapScaler{

/**
 * Returns the bitmap resized by factor, filtered. The input is not recycled, and at factor 1 the
 * same bitmap may come back.
 */
public static Bitmap scale( Bitmap bitmap, float factor )
{
// Each side is rounded on its own, so a 48 px side at 0.6 gives Math.round(28.8) = 29; a factor
// that rounds a side to 0 makes createScaledBitmap throw.
return Bitmap.createScaledBitmap( bitmap, Math.round( bitmap.getWidth() * factor ), Math.round( bitmap.getHeight() * factor ), true );
}

public final Bitmap scaleBitmap( Bitmap bitmap, float factor )
{
return scale( bitmap, factor );
}
}
