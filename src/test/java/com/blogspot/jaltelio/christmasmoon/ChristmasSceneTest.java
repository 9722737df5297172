/*
 * Builds ChristmasScene directly, sized and laid out in the order the engine uses, then draws
 * frames into a bitmap and checks layer colours at fixed points. Time comes from the main looper,
 * so idling it moves the smoothed scroll phase. The second test shows the snow density raised by
 * the failed integrity check and cleared by resetSnow.
 */
package com.blogspot.jaltelio.christmasmoon;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scene behind the licence check: its own licensed default, built as the engine builds it.
 * The integrity check stays in force and fails here, as on any build of this project.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.blogspot.jaltelio.christmasmoon") // its clock is the looper's
public class ChristmasSceneTest {

	private static final int SKY = Color.rgb(20, 30, 90);
	private static final int HOUSE = Color.rgb(140, 80, 40);
	private static final int FLOOR = Color.rgb(150, 175, 215);

	private final WallpaperHost.BitmapHolder holder = new WallpaperHost.BitmapHolder();
	private ChristmasScene scene;

	@Before
	public void loadAndLayOut() {
		// Gives the package one signature, so the integrity check has something to read; the check
		// still fails on it.
		WallpaperHost.signPackage();
		holder.bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		scene = new ChristmasScene(RuntimeEnvironment.getApplication(), holder);
		// Width and height must be set before loadResources and layoutScene, which size and place
		// the layers from them.
		scene.screenWidth = 480;
		scene.screenHeight = 800;
		scene.loadResources();
		scene.layoutScene();
	}

	@Test
	public void layersDrawWhereLaidOutAndMoveWithTheParallax() {
		scene.snow.glowEnabled = false;
		scene.snow.initParticles();
		scene.drawFrame();
		Bitmap frame = holder.bitmap;
		assertEquals(SKY, frame.getPixel(200, 100));
		// the house starts at 5% of the floor width and stands 1.12 of its height above the bottom
		assertEquals(SKY, frame.getPixel(60, 550));
		assertEquals(HOUSE, frame.getPixel(70, 550));
		assertEquals(HOUSE, frame.getPixel(360, 550));
		assertEquals(SKY, frame.getPixel(200, 505));
		assertEquals(FLOOR, frame.getPixel(200, 700));

		// 100 ms later the smoothed phase has eased 0.4 toward the new offset: the house has moved
		// 0.4 * 45% of the 820 px scroll range to the left
		scene.scrollOffset = 1f;
		// Advances the looper clock the scene reads, so the smoother sees 100 ms pass.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		scene.drawFrame();
		assertEquals(HOUSE, frame.getPixel(215, 550));
		assertEquals(SKY, frame.getPixel(220, 550));
		assertEquals(FLOOR, frame.getPixel(200, 700));
		// One post for each drawFrame call.
		assertEquals(2, holder.posts);
	}

	@Test
	public void failedIntegrityCheckRaisesTheSnowUntilResetClearsIt() {
		scene.snow.initParticles();
		// 800 is the particle cap that the raised density reaches on a 480 x 800 field.
		assertEquals(800, scene.snow.particleCount);
		scene.resetSnow();
		scene.snow.initParticles();
		// After resetSnow the density no longer yields particles at all.
		assertEquals(0, scene.snow.particleCount);
	}
}
