/*
 * Implements m with two callbacks: a() sets the engine's licensed flag, and b() clears it and
 * shows the first license error string in a toast. The renderer picks up the flag on the engine's
 * next preference or visibility change.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.widget.Toast;

import com.a.a.a.a.m;

final class LicenseListener implements m {
	
	final LiveWallpaperEngine engine;
	
	LicenseListener(final LiveWallpaperEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public final void a() {
		engine.licensed = true;
	}
	@Override
	public final void b() {
		engine.licensed = false;
		Toast lic = Toast.makeText(this.engine.service.getApplicationContext(), engine.service.getApplicationContext().getString(R.string.error_lic0), 15000);
		lic.show();
	}

}
