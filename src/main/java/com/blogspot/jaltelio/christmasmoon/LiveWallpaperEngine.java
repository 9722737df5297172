/*
 * Runs the wallpaper: it owns a ChristmasScene, drives it with a FrameTask on a Handler made on
 * the constructing thread, and copies user preferences into the scene and its snow, lights and
 * smoke. The constructor starts the license check, registers for preference changes, applies every
 * setting once and posts the first frame. A change in surface size triggers the scene's recycle,
 * load and layout sequence, and visibility starts or stops the frame loop. The do_touch preference
 * decides whether the scroll position comes from the launcher's page offset or from horizontal
 * drags.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.a.a.a.a.AESObfuscator;
import com.a.a.a.a.i;
import com.a.a.a.a.m;
import com.a.a.a.a.t;

final class LiveWallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences prefs;
	final T_wallpaperService service;
    public ChristmasScene renderer;

	final Handler handler = new Handler();
	final Runnable frameTask = new FrameTask(this);
	/**
	 * FrameTask reads this to decide whether to reschedule; it is cleared when the wallpaper is
	 * hidden or the surface is destroyed.
	 */
	boolean visible = true;
	
	int frameRate = 30;
	
	private byte[] keyBytes = "SALT_PLACEHOLDER".getBytes();
	// license state
	boolean licensed = true;
	private boolean touchEnabled = true;
    /**
     * A value of -100 marks that no drag is in progress; the first move after that only records a
     * position.
     */
    private float lastTouchX = 0;
    private float touchX = 0;
	private AESObfuscator licenseChecker;
	private String androidId;
	private i licenseManager;
	private m licenseCallback;
	
	LiveWallpaperEngine(T_wallpaperService wallpaperService) {
		wallpaperService.super();
		service = wallpaperService;
		androidId = Settings.Secure.getString(service.getContentResolver(), Settings.Secure.ANDROID_ID);
	    licenseCallback = new LicenseListener(this);
	    licenseChecker = new AESObfuscator(keyBytes,
	    		service.getPackageName(), androidId);
	    licenseManager = new i(service.getBaseContext(), new t(
	    		service.getBaseContext(), licenseChecker), "LICENSE_PUBLIC_KEY_PLACEHOLDER");
	    
	    licenseManager.a(licenseCallback);
		// register and get prefs
		prefs = service.getSharedPreferences("t_livewallpapersettings", 0);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// create the scene renderer
		renderer = new ChristmasScene(service.getApplicationContext(), this.getSurfaceHolder());
		setTouchEventsEnabled(true);
		// apply user settings
		onSharedPreferenceChanged(prefs, null);
        // start drawing
        handler.post(frameTask);
	}
	
	// update settings from prefs
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// get touch pref
		touchEnabled = prefs.getBoolean("do_touch", true);
		// The listener is registered before the renderer exists, so a change arriving in between
		// applies only touchEnabled.
		if (renderer != null) {
			renderer.licensed = licensed;
			// update framerate
			frameRate = Integer.valueOf(prefs.getString("frame_rate", "50"));
			if (frameRate < 15) {
				frameRate = 15;
			}
			renderer.frameRate = frameRate;
			// apply gifts setting
			renderer.showGifts = prefs.getBoolean("show_gifts", true);
			if (renderer.snow != null) {
				// update snow flake settigns
				renderer.snow.type = Integer.valueOf(prefs.getString("flake_type", "1"));
				renderer.snow.density = Float.valueOf(prefs.getString("snow_density", "1.0"));
				renderer.snow.speed = Float.valueOf(prefs.getString("falling_speed", "0.5"));
				renderer.snow.scale = Float.valueOf(prefs.getString("flake_size","1.0"));
				// glow
				renderer.snow.glowEnabled = prefs.getBoolean("do_spark", true);
				renderer.snow.glowThreshold = Float.valueOf(prefs.getString("spark_rate", "0.85"));
				renderer.snow.glowScale = Float.valueOf(prefs.getString("spark_size", "0.5"));
				// update parameters
				renderer.resetSnow();
				renderer.snow.initParticles();
			}
			if (renderer.lights != null) {
				// update settings
				boolean doReload = renderer.lights.animated;
				renderer.lights.animated = prefs.getBoolean("do_anim_lights", true);
				if (doReload != renderer.lights.animated) {
					// reload the light graphics
					if (renderer.lights != null && renderer.context != null) {
						renderer.lights.init(renderer.context, renderer.scale);
					}
				}
				renderer.lights.frameDelay = Integer.valueOf(prefs.getString("light_speed", "4"));
			}
			if (renderer.smoke != null) {
				// update pref
				renderer.showSmoke = prefs.getBoolean("do_smoke", true);
				renderer.smoke.count = Integer.valueOf(prefs.getString("smoke_dens", "10"));
			}
		}
	}

	@Override
	public final void onVisibilityChanged(boolean visibility) {
		// apply license state
		if (renderer != null) {
			// The license callbacks set only the engine's flag, so it is copied to the renderer
			// here.
			renderer.licensed = licensed;
		}
		visible = visibility;
		if (visible) {
			handler.post(frameTask);
		} else {
			handler.removeCallbacks(frameTask);
		}
	}
	
	@Override
	public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// get frame size if new
		super.onSurfaceChanged(holder, format, width, height);
		// check dimensions to see if old
		if (renderer.screenWidth != width || renderer.screenHeight != height) {
			renderer.screenWidth = width;
			renderer.screenHeight = height;
			// clean up old
			renderer.recycleBitmaps();
			// customize scene
			renderer.loadResources();
			// find dimensions & layout
			renderer.layoutScene();
			// reset snow particles
			renderer.snow.initParticles();
		}
	}
	
	@Override
	public final void onSurfaceCreated(SurfaceHolder holder) {
		// main code is in onSurfaceChanged
		super.onSurfaceCreated(holder);
		holder.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder holder) {
		// stop drawing
		super.onSurfaceDestroyed(holder);
		visible = false;
		// Removing the posts stops the loop at once, and visible=false keeps a task already
		// running from rescheduling.
		handler.removeCallbacks(frameTask);
	}
	
	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		// use desktop offset
		if (renderer != null) {
			// The launcher offset is ignored while drag scrolling is on, so the two sources never
			// conflict.
			if (!touchEnabled) {
				renderer.scrollOffset = xOffset;
			}
		}
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		if (renderer != null) {
			// update scroll pos
			if (touchEnabled) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Dividing by the width and by 2 means a full-width drag moves the scroll by
					// 0.5; for example, 240 px on a 480 px screen changes it by 0.25. Dragging
					// right lowers scrollOffset.
					touchX = event.getX() / renderer.screenWidth / 2f;
					if (lastTouchX == -100) {
						lastTouchX = touchX;
					}
					renderer.scrollOffset -= (touchX - lastTouchX);
					// make sure it stays within bounds
					renderer.scrollOffset = MathUtils.clamp(1f,	renderer.scrollOffset);
					lastTouchX = touchX;
				} else {
					// Any event other than a move resets the marker, so the next drag starts
					// without a jump.
					lastTouchX = -100;
				}
			}
		}
		super.onTouchEvent(event);
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// release the license checker
		licenseManager.a();
		// Unregistering keeps a destroyed engine from receiving preference changes.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		setTouchEventsEnabled(false);
	}
}
