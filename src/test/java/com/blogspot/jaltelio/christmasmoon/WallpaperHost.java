/*
 * Plays the wallpaper system's part under Robolectric: a shadow gives every engine a bitmap-backed
 * holder that counts posts, start runs the system's creation and surface callbacks in order, and
 * writePrefs writes the settings the engine reads. The other tests reuse these helpers; run draws
 * for a set time, saves the last frame and tears the engine down.
 */
package com.blogspot.jaltelio.christmasmoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the wallpaper system's part for T_wallpaperService under Robolectric and shows
 * what the wallpaper draws. Run it with `mvn -q test -Dtest=WallpaperHost`, optionally with
 * -Dwidth, -Dheight, -Dmillis and -Dprefs=key=value,...; the last frame goes to target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.ShadowEngine.class)
public class WallpaperHost {

	/** A surface that draws into a Bitmap; after a post the bitmap holds the last posted frame. */
	public static final class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		Bitmap bitmap;
		int posts;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Each lock wraps the same bitmap, so every frame overwrites the last and no copy is
			// kept; with no bitmap, callers get no canvas.
			return bitmap == null ? null : new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Only counts: the bitmap already holds what was drawn.
			posts++;
		}
	}

	/** Gives each engine the surface that the wallpaper system would attach. */
	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		/**
		 * One holder per engine, made with its shadow; holder(engine) reaches it through
		 * Shadow.extract.
		 */
		final BitmapHolder holder = new BitmapHolder();

		@Implementation
		public SurfaceHolder getSurfaceHolder() {
			return holder;
		}
	}

	/** A signing certificate of any bytes, as every installed package has; it is not the key. */
	static void signPackage() {
		Application app = RuntimeEnvironment.getApplication();
		// Changes the package manager's stored info, so later signature queries see this one
		// certificate.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2, 3, 4 }) };
	}

	static BitmapHolder holder(LiveWallpaperEngine engine) {
		return ((ShadowEngine) Shadow.extract(engine)).holder;
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the tests show settings written to this file reach the engine.
		return RuntimeEnvironment.getApplication().getSharedPreferences("t_livewallpapersettings", 0);
	}

	/** Creates the engine as the system does and shows it on a surface of the given size. */
	static LiveWallpaperEngine start(int width, int height) {
		// Signing comes first, so the engine's integrity check finds a signature.
		signPackage();
		LiveWallpaperEngine engine = (LiveWallpaperEngine) Robolectric.setupService(T_wallpaperService.class).onCreateEngine();
		BitmapHolder holder = holder(engine);
		// The bitmap must exist before the surface callbacks, or lockCanvas gives null.
		holder.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Writes the prefs as a settings screen would: true and false as switches, others as lists. */
	static void writePrefs(String pairs) {
		SharedPreferences.Editor editor = prefs().edit();
		for (String pair : pairs.split(",")) {
			// A limit of 2 keeps any further '=' in the value; a piece without '=', such as the
			// empty string run passes by default, is skipped.
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length < 2) {
				continue;
			}
			// Only the exact words true and false become booleans; numbers stay strings, as list
			// settings store them.
			if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
				editor.putBoolean(keyValue[0], Boolean.parseBoolean(keyValue[1]));
			} else {
				editor.putString(keyValue[0], keyValue[1]);
			}
		}
		// commit, not apply, so the values are written before the method returns.
		editor.commit();
	}

	@Test
	public void run() throws Exception {
		LiveWallpaperEngine engine = start(Integer.getInteger("width", 480), Integer.getInteger("height", 800));
		writePrefs(System.getProperty("prefs", ""));
		// Frames are drawn only as the looper clock advances, 1000 ms unless -Dmillis says
		// otherwise.
		ShadowLooper.idleMainLooper(Long.getLong("millis", 1000), TimeUnit.MILLISECONDS);
		BitmapHolder holder = holder(engine);
		try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
			holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("licensed=" + engine.licensed + " toast=\"" + ShadowToast.getTextOfLatestToast()
				+ "\" frames=" + holder.posts + " scrollRange=" + engine.renderer.scrollRange
				+ " snowParticles=" + engine.renderer.snow.particleCount);
		// Shuts down as the system would: hide, drop the surface, destroy.
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
	}
}
