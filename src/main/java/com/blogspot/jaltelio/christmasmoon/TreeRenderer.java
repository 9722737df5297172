package com.blogspot.jaltelio.christmasmoon;

import android.content.Context;
import android.graphics.Canvas;

public final class TreeRenderer{
public int frameDelay = 4;
public int mode = 1;
public boolean animated = true;

private TreeBitmaps trees;

/**
 * Bitmaps load only in mode 1, and draw needs them loaded.
 */
public final void init( Context context, float scale ){
if( mode == 1 ){
trees = new TreeBitmaps( context, scale, animated );
}
}

public final void draw( Canvas canvas, long frameCount, int frameRate,
float x, float y, int screenHeight ){
int frame = 0;
// Integer division, so frameRate must be at least frameDelay or the modulo below divides by zero.
// frameRate 60 with delay 4 gives 15, so frameCount 40 shows frame 2.
int framesPerStep = frameRate / frameDelay;

if( animated ){
frame = (int)( frameCount / framesPerStep % 6L );
}

// The bitmap's bottom edge sits y pixels above screenHeight.
canvas.drawBitmap( trees.getFrame( frame ),
x,
screenHeight - trees.getFrame( frame ).getHeight() - y,
null );
}
}
