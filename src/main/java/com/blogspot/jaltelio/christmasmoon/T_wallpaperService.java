/*
 * Wallpaper service that hands the system a new LiveWallpaperEngine, bound to this service, on
 * each engine request.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.service.wallpaper.WallpaperService;

public class T_wallpaperService extends WallpaperService{
@Override
public Engine onCreateEngine(){
return new LiveWallpaperEngine(this);
}
}
