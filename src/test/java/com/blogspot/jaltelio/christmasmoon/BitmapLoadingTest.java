/*
 * Loads sprites and tree frames from the packaged drawables and checks their sizes and sample
 * colours. SpriteLoader picks a bitmap by type and scale, and TreeBitmaps holds either six lit
 * frames or one unlit frame.
 */
package com.blogspot.jaltelio.christmasmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SpriteLoader and TreeBitmaps through the real resources and BitmapScaler. */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoadingTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Samples the middle column at three quarters of the height rather than the true centre, where
	 * the tests expect each drawable's body colour.
	 */
	private static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 3 / 4);
	}

	@Test
	public void spriteLoaderPicksTheGlowBandByScaleAndTheFlakeByType() {
		SpriteLoader loader = new SpriteLoader();
		// blink_16, blink_20 and blink_24 come unscaled; above 0.5, blink_48 is scaled
		assertEquals(16, loader.loadBitmap(4, context, 0.3f).getWidth());
		assertEquals(20, loader.loadBitmap(4, context, 0.4f).getWidth());
		assertEquals(24, loader.loadBitmap(4, context, 0.45f).getWidth());
		// Height is checked on the scaled band: 48 * 0.6 = 28.8, which BitmapScaler rounds to 29.
		assertEquals(29, loader.loadBitmap(4, context, 0.6f).getHeight());

		Bitmap flake = loader.loadBitmap(2, context, 1f);
		assertEquals(32, flake.getWidth());
		assertEquals(Color.rgb(235, 245, 255), centre(flake));
		assertEquals(Color.rgb(170, 230, 255), centre(loader.loadBitmap(3, context, 1f)));
		// Types 1 and 5 have no flake bitmap, so the loader gives null and callers must handle
		// that.
		assertNull(loader.loadBitmap(1, context, 1f));
		assertNull(loader.loadBitmap(5, context, 1f));
	}

	@Test
	public void treeBitmapsLoadSixLitFramesOrOneUnlit() {
		TreeBitmaps lit = new TreeBitmaps(context, 0.5f, true);
		// 165 is the 330 px tree height at scale 0.5.
		assertEquals(165, lit.getFrame(0).getHeight());
		// Frames 0 and 5 differ at the sample point, which shows six separate frames were loaded
		// and not one repeated.
		assertNotEquals(centre(lit.getFrame(0)), centre(lit.getFrame(5)));
		assertThrows(IndexOutOfBoundsException.class, () -> lit.getFrame(6));

		TreeBitmaps unlit = new TreeBitmaps(context, 0.5f, false);
		assertEquals(Color.rgb(20, 90, 40), centre(unlit.getFrame(0)));
		// Unlit, only index 0 exists, so frame 1 is out of range.
		assertThrows(IndexOutOfBoundsException.class, () -> unlit.getFrame(1));
	}
}
