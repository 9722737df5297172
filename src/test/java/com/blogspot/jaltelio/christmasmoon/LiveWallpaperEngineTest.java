/*
 * Runs LiveWallpaperEngine through WallpaperHost on a bitmap-backed surface and checks what the
 * engine does with the licence answer, visibility, surface changes, preferences and touch. Frames
 * are timed on Robolectric's paused main looper, so each test moves time only through idle.
 * Preferences go through writePrefs and reach the renderer as soon as they are committed.
 */
package com.blogspot.jaltelio.christmasmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The engine as T_wallpaperService creates it, on the surface that WallpaperHost gives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.ShadowEngine.class)
public class LiveWallpaperEngineTest {

	/**
	 * Runs every main-looper message due within the next millis ms; idle(0) runs only what is due
	 * now.
	 */
	private static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	@Test
	public void refusedLicenceShowsTheErrorScreen() {
		LiveWallpaperEngine engine = WallpaperHost.start(480, 800);
		// The licence check refuses at once, so one idle is enough for the engine to mark itself
		// unlicensed and show the error toast.
		idle(0);
		assertFalse(engine.licensed);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_lic0), ShadowToast.getTextOfLatestToast());

		Bitmap frame = WallpaperHost.holder(engine).bitmap;
		// Black where a licensed scene shows floor colour.
		assertEquals(Color.BLACK, frame.getPixel(200, 700));
		boolean whiteText = false;
		// Looks for any white pixel in a 200 x 16 band, so the error text is found without fixing
		// its exact glyph positions.
		for (int x = 0; x < 200; x++) {
			for (int y = 225; y <= 240; y++) {
				whiteText |= frame.getPixel(x, y) == Color.WHITE;
			}
		}
		assertTrue(whiteText);
	}

	@Test
	public void framesArePostedWhileVisible() {
		LiveWallpaperEngine engine = WallpaperHost.start(480, 800);
		WallpaperHost.BitmapHolder holder = WallpaperHost.holder(engine);
		// The stored list value 5 gives a rate of 15 frames per second, so the value is not the
		// rate itself.
		WallpaperHost.writePrefs("frame_rate=5");
		assertEquals(15, engine.frameRate);
		idle(0);
		int posts = holder.posts;
		idle(1000);
		assertEquals(posts + 15, holder.posts); // one frame each 1000 / 15 ms

		// While hidden the engine posts nothing.
		engine.onVisibilityChanged(false);
		posts = holder.posts;
		idle(1000);
		assertEquals(posts, holder.posts);

		engine.onVisibilityChanged(true);
		idle(1000);
		// 16, not 15: a frame comes when the engine becomes visible, then 15 more over the second.
		assertEquals(posts + 16, holder.posts);

		// Destroying the surface also stops the posts.
		engine.onSurfaceDestroyed(holder);
		posts = holder.posts;
		idle(1000);
		assertEquals(posts, holder.posts);
	}

	@Test
	public void preferenceChangesReachTheRenderer() {
		// no surface yet, so the integrity check has not run and the snow density stays as written
		LiveWallpaperEngine engine = (LiveWallpaperEngine) Robolectric.setupService(T_wallpaperService.class).onCreateEngine();
		WallpaperHost.writePrefs("flake_type=3,snow_density=2.5,falling_speed=0.8,flake_size=1.5,do_spark=false,"
				+ "spark_rate=0.9,spark_size=0.7,light_speed=6,smoke_dens=4,show_gifts=false,do_smoke=false,frame_rate=40");
		// The values below are read back from the renderer right after the commit, so the engine
		// must apply preference changes as they are written.
		ChristmasScene renderer = engine.renderer;
		assertEquals(3, renderer.snow.type);
		assertEquals(2.5f, renderer.snow.density, 0f);
		assertEquals(0.8f, renderer.snow.speed, 0f);
		assertEquals(1.5f, renderer.snow.scale, 0f);
		assertFalse(renderer.snow.glowEnabled);
		assertEquals(0.9f, renderer.snow.glowThreshold, 0f);
		assertEquals(0.7f, renderer.snow.glowScale, 0f);
		assertEquals(6, renderer.lights.frameDelay);
		assertEquals(4, renderer.smoke.count);
		assertFalse(renderer.showGifts);
		assertFalse(renderer.showSmoke);
		assertEquals(40, renderer.frameRate);

		// switching the tree lights off reloads the unlit tree, whose frame 0 is drawn
		WallpaperHost.writePrefs("do_anim_lights=false");
		Bitmap bitmap = Bitmap.createBitmap(200, 330, Bitmap.Config.ARGB_8888);
		// Time 40 at 60 frames per second selects frame 2 when lit; with only the unlit frame
		// loaded, frame 0 is drawn instead.
		renderer.lights.draw(new Canvas(bitmap), 40, 60, 0, 0, 330);
		assertEquals(Color.rgb(20, 90, 40), bitmap.getPixel(100, 250));
	}

	private static void touch(LiveWallpaperEngine engine, int action, float x) {
		// Only x matters for scrolling, so y stays at 100 and both times are 0.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
	}

	/** A drag: DOWN, then a MOVE at each x. */
	private static void drag(LiveWallpaperEngine engine, float... xs) {
		touch(engine, MotionEvent.ACTION_DOWN, xs[0]);
		for (float x : xs) {
			touch(engine, MotionEvent.ACTION_MOVE, x);
		}
	}

	@Test
	public void dragsOrLauncherOffsetsScroll() {
		LiveWallpaperEngine engine = WallpaperHost.start(480, 800);
		ChristmasScene renderer = engine.renderer;
		touch(engine, MotionEvent.ACTION_DOWN, 0);
		touch(engine, MotionEvent.ACTION_MOVE, 480); // the first MOVE does not jump
		assertEquals(0f, renderer.scrollOffset, 0f);
		// A half-screen drag moves the offset 0.25, so a full width moves it 0.5.
		touch(engine, MotionEvent.ACTION_MOVE, 240); // half the screen to the left: a quarter on
		assertEquals(0.25f, renderer.scrollOffset, 1e-6f);
		drag(engine, 480, 0);
		// From 0.25, two full-width drags would reach 1.25; the offset stops at 1.
		drag(engine, 480, 0);
		assertEquals(1f, renderer.scrollOffset, 0f);
		engine.onOffsetsChanged(0.3f, 0, 0, 0, 0, 0); // ignored while touch scrolling is on
		assertEquals(1f, renderer.scrollOffset, 0f);
		// Three drags of -0.5 each go 1, 0.5, 0, then stop at 0.
		drag(engine, 0, 480);
		drag(engine, 0, 480);
		drag(engine, 0, 480);
		assertEquals(0f, renderer.scrollOffset, 0f);

		// With touch scrolling off, launcher offsets apply and drags are ignored.
		WallpaperHost.writePrefs("do_touch=false");
		engine.onOffsetsChanged(0.3f, 0, 0, 0, 0, 0);
		assertEquals(0.3f, renderer.scrollOffset, 0f);
		drag(engine, 480, 0);
		assertEquals(0.3f, renderer.scrollOffset, 0f);
	}

	@Test
	public void newSurfaceSizeReloadsAndLaysOut() {
		LiveWallpaperEngine engine = WallpaperHost.start(480, 800);
		ChristmasScene renderer = engine.renderer;
		assertEquals(1f, renderer.scale, 0f);
		// Portrait 480 x 800 keeps scale 1, so the 1300 px floor leaves 820 px to scroll.
		assertEquals(1300 - 480, renderer.scrollRange);

		// landscape: base 729 x 1343, so the scale is 480 / 729 and the 1300 px floor becomes 856
		engine.onSurfaceChanged(WallpaperHost.holder(engine), PixelFormat.RGBA_8888, 800, 480);
		assertEquals(480f / 729, renderer.scale, 1e-6f);
		// 1300 * 480 / 729 = 855.97, rounded to 856, leaving 56 px to scroll on an 800 px screen.
		assertEquals(856 - 800, renderer.scrollRange);
		assertEquals(800, renderer.snow.width);
		assertEquals(480, renderer.snow.height);

		// only the height changes: the scale follows it, 600 / 729
		engine.onSurfaceChanged(WallpaperHost.holder(engine), PixelFormat.RGBA_8888, 800, 600);
		assertEquals(600f / 729, renderer.scale, 1e-6f);
		assertEquals(600, renderer.snow.height);
	}
}
