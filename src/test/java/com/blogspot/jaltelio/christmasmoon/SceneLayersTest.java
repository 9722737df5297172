/*
 * Draws the tree lights, snow and chimney smoke layers one at a time onto plain bitmaps and checks
 * their pixels. Each layer is set up through its public fields, and the snow needs initParticles
 * after its fields are set.
 */
package com.blogspot.jaltelio.christmasmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layers that ChristmasScene joins: the tree lights, the snow and the chimney smoke. */
@RunWith(RobolectricTestRunner.class)
public class SceneLayersTest {

	private static final int FLAKE = Color.rgb(235, 245, 255);
	private static final int STAR = Color.rgb(170, 230, 255);
	private static final int GLOW = Color.rgb(255, 230, 120);

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Copies the whole bitmap with a row stride equal to its width.
	 */
	private static IntStream pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return IntStream.of(pixels);
	}

	private static boolean contains(Bitmap bitmap, int color) {
		return pixels(bitmap).anyMatch(pixel -> pixel == color);
	}

	@Test
	public void treeShowsTheFrameOfTheAnimationTimeAboveTheGivenOffset() {
		TreeRenderer lights = new TreeRenderer();
		lights.init(context, 1f);
		Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
		// frameRate 60 with delay 4 moves a frame each 15: time 40 shows frame 2, elka_a003
		lights.draw(new Canvas(bitmap), 40, 60, 0, 20, 400);
		// Pixel row 378 is inside the tree, which ends at row 380, 20 px above the bottom.
		assertEquals(Color.rgb(240, 220, 60), bitmap.getPixel(100, 378));
		assertEquals(0, bitmap.getPixel(100, 381)); // the 330 px tree ends 20 px above 400
	}

	/**
	 * Size, type and density are set before initParticles because the particle count is derived
	 * from them.
	 */
	private SnowField snow(int type, float density) {
		SnowField snow = new SnowField(context, 1f);
		snow.width = 480;
		snow.height = 800;
		snow.type = type;
		snow.density = density;
		snow.speed = 0.5f;
		snow.glowEnabled = false;
		snow.initParticles();
		return snow;
	}

	private static Bitmap draw(SnowField snow) {
		Bitmap bitmap = Bitmap.createBitmap(snow.width, snow.height, Bitmap.Config.ARGB_8888);
		snow.draw(new Canvas(bitmap), 0f, 0);
		return bitmap;
	}

	@Test
	public void snowCountsParticlesAndDrawsThemByType() {
		assertEquals(160, snow(1, 1f).particleCount); // (480 + 800) / 8
		// The formula gives 160 * 10 = 1600, but the count stops at 800.
		assertEquals(800, snow(1, 10f).particleCount);

		Bitmap circles = draw(snow(1, 10f));
		// Type 1 draws translucent white circles, not the flake bitmap.
		assertFalse(contains(circles, FLAKE));
		assertTrue(contains(circles, Color.argb(80, 255, 255, 255)));
		assertTrue(contains(draw(snow(2, 10f)), FLAKE));
		assertTrue(contains(draw(snow(3, 10f)), STAR));
	}

	@Test
	public void snowGlowsOnlyWhereTheTableSamplePassesTheThreshold() {
		// one particle on a 1 px field, so a glow drawn anywhere on it covers that pixel; at time 0
		// its sample is the table's first entry, -0.02534
		for (float threshold : new float[] { -0.03f, -0.02f }) {
			SnowField snow = new SnowField(context, 1f);
			snow.density = 4f;
			snow.glowScale = 0.3f;
			snow.glowThreshold = threshold;
			// Without a set size the field is 1 x 1: (1 + 1) / 8 * 4 = 1 particle.
			snow.initParticles();
			assertEquals(1, snow.particleCount);
			// The glow is drawn only when the threshold is below the sample: -0.03 glows, -0.02
			// does not.
			assertEquals(threshold < -0.02534f, draw(snow).getPixel(0, 0) == GLOW);
		}
	}

	@Test
	public void smokeAdvancesItsPhaseAndFadesInTheSecondHalfOfALife() {
		BokehSprites smoke = new BokehSprites();
		smoke.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.smoke1));
		smoke.count = 1;
		smoke.fallSpeed = 100; // 1000 / (30 * 100): a third of a life each draw
		int[] alphas = new int[3];
		for (int i = 0; i < alphas.length; i++) {
			Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			smoke.draw(new Canvas(bitmap), 50, 50, 0);
			// Takes the highest alpha in each frame, which is the sprite's current opacity.
			alphas[i] = pixels(bitmap).map(Color::alpha).max().getAsInt();
		}
		// The first two draws come at phases 0 and one third, still in the first half of the life,
		// so opacity stays full.
		assertEquals(255, alphas[0]);
		assertEquals(255, alphas[1]);
		assertEquals(170, alphas[2], 1); // two thirds through its life: 255 * (1 - (2 * 2 / 3 - 1))
	}
}
