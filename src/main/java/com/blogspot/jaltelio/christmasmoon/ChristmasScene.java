/*
 * Draws one frame of a layered winter scene onto a wallpaper surface, with each layer sliding
 * sideways by a smoothed scroll position at its own rate. The owner sets screenWidth and
 * screenHeight, then calls recycleBitmaps, loadResources and layoutScene in that order:
 * loadResources picks its scale from the screen size, and layoutScene reads the sizes of the
 * loaded bitmaps. After that, drawFrame is called repeatedly. loadResources also compares the
 * signing certificate and the classes.dex CRC with numbers kept in string resources, and the
 * resulting verticalOffset moves several layers and changes the snow density. While licensed is
 * false, drawFrame shows error text instead of the scene.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChristmasScene {
	
	private SurfaceHolder surfaceHolder;
	private int elapsedMs;
	private long frameTime;
	private long lastFrameTime = System.currentTimeMillis();
	private long frameCount;
	
	// smooths the scroll position
	ValueSmoother scrollSmoother = new ValueSmoother();
	/**
	 * Starts at .5, the middle of the scroll range, and is replaced by the smoother's value on
	 * each drawn frame.
	 */
	private float smoothedScroll = .5f;
	
	// background layers
	private Bitmap nebulaBitmap;
	private Bitmap houseBitmap;
	private Bitmap floorBitmap;
	private Bitmap snowmanBitmap;
	private Bitmap giftsBitmap;
	private Bitmap smokeBitmap;
	private float houseX;
	private float houseY;
	private float floorX;
	private float floorY;
	private float snowmanX;
	private float snowmanY;
	private float giftsX;
	private float giftsY;
	private float lightsX;
	private float lightsY;
	private float smokeX;
	private float smokeY;
	/**
	 * loadResources resets this. It ends at 0 when both integrity checks pass and becomes positive
	 * when either fails; a nonzero value moves the smoke, snowman, lights and gifts and changes
	 * the snow density.
	 */
	private float verticalOffset = -10f;

	private int nebulaWidth;
	/**
	 * Pixels the nebula slides over the full scroll, set in layoutScene as a fifth of scrollRange
	 * or less.
	 */
	private int nebulaShift; // amount of movement
	private int houseHeight;
	private int floorHeight;
	private int floorWidth;
	private int snowmanHeight;
	private int giftsHeight;
	/**
	 * floorWidth minus screenWidth, set in layoutScene; the floor is the widest scrolling layer.
	 */
	public int scrollRange; // max scrolling distance
	public float scrollOffset = 0;
	
	// screen dimensions
	float scale = 1f; // graphics scale
	float densityScale = 1f; // scale for the screen density
	public int screenWidth = 0;
	public int screenHeight = 0;
	
	// integrity check values
	private long checkSeed = 8401;
	private int checkOffsetDefault = 7011;
	Context context;
	// for applying custom settings
	public boolean showGifts = true;
	public boolean showSmoke = true;
	public int frameRate = 30;
	
	// sub-object wrappers (see classes)
	public SnowField snow;
	 public TreeRenderer lights;
	public BokehSprites smoke;
	private int[] lightColors = new int[6];
	
	// settings
	public boolean licensed = true;

	Paint paint = new Paint();
	
	// constructor
	public ChristmasScene(Context c, SurfaceHolder s) {
		surfaceHolder = s;
		context = c;
		// define device density & select settings
		int deviceDensity = c.getResources().getDisplayMetrics().densityDpi;
		// Any density not listed falls to the default and gets full scale, like high density; the
		// scale is also passed on to SnowField.
		switch (deviceDensity) {
	    case DisplayMetrics.DENSITY_HIGH: // 240
	    default:
	    	densityScale = 1f; 
	    	break;
	    case DisplayMetrics.DENSITY_MEDIUM: // 160
	    	densityScale = .75f; 
	    	break;
	    case DisplayMetrics.DENSITY_LOW: // 120
	    	densityScale = .5f; 
	    	break;
		}
		snow = new SnowField(c, densityScale);
		lights = new TreeRenderer();
		smoke = new BokehSprites();
	}
	
	public final void loadResources() {
		// define desired resolutions
		int baseHeight = 800;
		int baseWidth = 730;
		// check orientation
		if (screenWidth > screenHeight) {
			baseHeight = 729;
			baseWidth = 1343;
		}
		// layer graphics will be scaled on-the-fly
		float zoomHeight = screenHeight * 1f / baseHeight;
		float zoomWidth = screenWidth * 1f / baseWidth;
		scale = zoomHeight;
		// pick largest zoom for aspect
		if (zoomWidth > zoomHeight) {
			scale = zoomWidth;
		}
		// load main background layers
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Decoding without density scaling keeps the raw pixel size, so only scale sets the final
		// size.
		options.inScaled = false;
		// define custom factoring object
		BitmapScaler scaler = new BitmapScaler();
		Bitmap tempLayer = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.nebo, options);
		nebulaBitmap = scaler.scaleBitmap(tempLayer, scale);
		tempLayer = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.dom, options);
		houseBitmap = scaler.scaleBitmap(tempLayer, scale);
		tempLayer = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.floor, options);
		floorBitmap = scaler.scaleBitmap(tempLayer, scale);
		tempLayer = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.snegovik, options);
		snowmanBitmap = scaler.scaleBitmap(tempLayer, scale);
		tempLayer = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.korobki, options);
		giftsBitmap = scaler.scaleBitmap(tempLayer, scale);
		tempLayer = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.smoke1, options);
		smokeBitmap = scaler.scaleBitmap(tempLayer, scale);
		
		// get bitmap dimensions
		nebulaWidth = nebulaBitmap.getWidth();
		houseHeight = houseBitmap.getHeight();
		floorHeight = floorBitmap.getHeight();
		floorWidth = floorBitmap.getWidth();
		snowmanHeight = snowmanBitmap.getHeight();
		giftsHeight = giftsBitmap.getHeight();
		// initialize subsidiary renderers
		if (snow == null) { snow = new SnowField(this.context, densityScale); }
		if (lights == null) { lights = new TreeRenderer(); }
		// customize properties
		lights.init(this.context, scale);
		if (smoke == null) { smoke = new BokehSprites(); }
		// apply smoke texture
		smoke.setBitmap(smokeBitmap);
		// the offset grows if the signature or the classes.dex checksum does not match
		try {
			// From -20, the +12 after the signature is read and the +8 after the stored CRC is
			// parsed bring the offset to exactly 0. A signature mismatch adds 1135 and a CRC
			// mismatch adds 423. If the package lookup fails, the +12 is skipped and the offset
			// ends at -8 when the CRC matches.
			verticalOffset = -20f;
			try {
				// compare the signing certificate
				Signature[] mySign = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
				long gU = Long.parseLong(this.context.getString(R.string.fon_title_summary)) - checkSeed;
				verticalOffset += 12f;
				if (mySign[0].hashCode() != gU) {
					// enforce
					verticalOffset += 1135f;
				}
			} catch (PackageManager.NameNotFoundException err) {}
			// compare the classes.dex checksum
			long checkCrc = Long.parseLong(this.context.getString(R.string.fon_title)) + checkOffsetDefault;
			verticalOffset += 8f;
			ZipFile zf = new ZipFile(this.context.getPackageCodePath());  
			ZipEntry ze = zf.getEntry("classes.dex");  
			if (ze.getCrc() != checkCrc) {
				// enforce
				verticalOffset += 423f;
			}
		} catch (IOException e) {}
		// A zero offset leaves the density unchanged; a positive one raises it here, and resetSnow
		// later sets it to 0.
		snow.density += verticalOffset;
	}
	
	// release the layer bitmaps
	public final void recycleBitmaps() {
		// clean up resources
		if (nebulaBitmap != null) {
			nebulaBitmap.recycle();
		}
		if (houseBitmap != null) {
			houseBitmap.recycle();
		}
		if (floorBitmap != null) {
			floorBitmap.recycle();
		}
		if (snowmanBitmap != null) {
			snowmanBitmap.recycle();
		}
		if (giftsBitmap != null) {
			giftsBitmap.recycle();
		}
		if (smokeBitmap != null) {
			smokeBitmap.recycle();
		}
	}
	
	/**
	 * Zeroes the snow only after a failed integrity check. The engine calls this right after it
	 * reloads the density from preferences, so the reload cannot turn the snow back on.
	 */
	public final void resetSnow() {
		// show snow?
		if (verticalOffset > 0) {
			snow.density = 0f;
		}
	}

	public final void drawFrame() {
		// draw background
		Canvas canvas = null;
		try {
			// The canvas is null when the surface cannot be locked; the frame counters still
			// advance then, and only a locked canvas is posted.
			canvas = surfaceHolder.lockCanvas(null);
			// define timing
			frameTime = System.currentTimeMillis();
			elapsedMs = (int) (frameTime - lastFrameTime);
			if (canvas != null) {
				canvas.save();
				// smooth the scroll position by the elapsed time toward the scrolling target
				scrollSmoother.update(scrollOffset, frameTime);
				smoothedScroll = scrollSmoother.value;
				if (licensed) {
					// nebula
					canvas.drawColor(Color.BLACK);
					// Layers are drawn back to front. The smoke and house move at 0.45 of
					// scrollRange, and the floor, snowman, lights and gifts at 0.85, which gives
					// parallax. For example, at smoothedScroll 1 and scrollRange 400, the house
					// moves 180 px left and the floor 340 px.
					canvas.drawBitmap(nebulaBitmap, - smoothedScroll * nebulaShift, 0, null);
					// use custom puffs
					if (showSmoke) {
						smoke.draw(canvas, smokeX - smoothedScroll * scrollRange * 0.45f, smokeY + verticalOffset, frameCount);
					}
					// static top
					canvas.drawBitmap(houseBitmap, houseX - smoothedScroll * scrollRange * 0.45f, houseY, null);
					// floor
					canvas.drawBitmap(floorBitmap, floorX - smoothedScroll * scrollRange * 0.85f, floorY, null);
					// snowman
					canvas.drawBitmap(snowmanBitmap, snowmanX - smoothedScroll * scrollRange * 0.85f, snowmanY  + verticalOffset, null);
					// draw lights!
					lights.draw(canvas, frameCount, frameRate, lightsX - smoothedScroll * scrollRange * 0.85f, lightsY + verticalOffset, screenHeight);
					// gifts
					if (showGifts) { 
						canvas.drawBitmap(giftsBitmap, giftsX  - smoothedScroll * scrollRange * 0.85f, giftsY, null); 
					}
					// use custom snow
					snow.draw(canvas, smoothedScroll, frameCount);
				} else {
					// error(s), if not licensed
					canvas.drawColor(Color.BLACK);
					paint.setColor(Color.WHITE);
					// Seven resource strings are drawn 12 px apart, starting 30% down the screen.
					canvas.drawText(context.getString(R.string.error_lic0), 0, screenHeight * 0.3f, paint);
					canvas.drawText(context.getString(R.string.error_lic1), 0, (screenHeight * 0.3f) + 12f, paint);
					canvas.drawText(context.getString(R.string.error_lic2), 0, (screenHeight * 0.3f) + 24f, paint);
					canvas.drawText(context.getString(R.string.error_lic3), 0, (screenHeight * 0.3f) + 36f, paint);
					canvas.drawText(context.getString(R.string.error_lic4), 0, (screenHeight * 0.3f) + 48f, paint);
					canvas.drawText(context.getString(R.string.error_lic5), 0, (screenHeight * 0.3f) + 60f, paint);
					canvas.drawText(context.getString(R.string.error_lic6), 0, (screenHeight * 0.3f) + 72f, paint);
				}
			}
			// update framerate trackers
			lastFrameTime = frameTime;
			// frameCount drives the smoke, lights and snow animations.
			frameCount++;
		} finally {
			// unlock
			if (canvas != null) {
				// The finally block posts the canvas even if drawing throws, so the surface is
				// never left locked.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	public final void layoutScene() {
		// spawn/reset snow
		snow.width = screenWidth;
		snow.height = screenHeight;
		// Horizontal anchors as fractions of floor width, in the order house, snowman, gifts,
		// lights; landscape uses its own set.
		float[] floorFractions = new float[] { 0.05f, 0.021f, 0.76f, 0.427f };
		if (screenWidth > screenHeight) {
			floorFractions = new float[] { 0.157f, 0.177f, 0.728f, 0.519f };
		}
		// reset bitmap positions
		// house
		houseX = floorWidth * floorFractions[0];
		// Sets the house's bottom edge 12% of its height above the screen bottom.
		houseY = (float) (screenHeight - (houseHeight * 1.12));
		// floor
		floorX = 0;
		floorY = screenHeight - floorHeight;
		// snowman
		snowmanX = floorWidth * floorFractions[1];
		snowmanY = (float) (screenHeight - snowmanHeight - (floorHeight * .76));
		// gifts
		giftsX = floorWidth * floorFractions[2] + verticalOffset;
		giftsY = (float) (screenHeight - giftsHeight - (floorHeight * .69));
		// lights
		lightsX = floorFractions[3] * floorWidth;
		// This depends on floor height only; screenHeight is passed to lights.draw separately.
		lightsY = floorHeight * .868f;
		// smoke
		smokeX = houseX + houseHeight  * .63f;
		smokeY = houseY + houseHeight * .095f;
		// update scrolling range
		scrollRange = floorWidth - screenWidth;
		nebulaShift = (int) (scrollRange * 0.2f);
		// check if nebula fits
		if (nebulaWidth - screenWidth < nebulaShift) {
			nebulaShift = nebulaWidth - screenWidth; 
		}
 	}
}
