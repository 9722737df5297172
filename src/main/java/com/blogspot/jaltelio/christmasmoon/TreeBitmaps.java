/*
 * Loads the tree bitmaps once in the constructor: six animation frames when animated, otherwise
 * one still frame. Each is decoded without density scaling and then scaled by the given factor.
 * getFrame returns a frame by index, so callers must keep indexes below six when animated and at
 * zero otherwise, or the list throws IndexOutOfBoundsException.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public final class TreeBitmaps{
private ArrayList<Bitmap> frames;
private final int TREE_FRAMES = 6;
private BitmapFactory.Options options;

public TreeBitmaps( Context context, float scale, boolean animated )
{
frames = new ArrayList<>();

options = new BitmapFactory.Options();

options.inScaled = false;
options.inPurgeable = true;

if( animated ){
for( int i = 0; i < frames.size(); i++ ){
frames.get(i).recycle();
}
frames.clear();
// Frames are added in order, so index i holds elka_a00(i+1).
frames.add( BitmapScaler.scale( BitmapFactory.decodeResource( context.getResources(),
					R.drawable.elka_a001,
					options ), scale ) );
frames.add( BitmapScaler.scale( BitmapFactory.decodeResource( context.getResources(),
					R.drawable.elka_a002,
					options ), scale ) );
frames.add( BitmapScaler.scale( BitmapFactory.decodeResource( context.getResources(),
					R.drawable.elka_a003,
					options ), scale ) );
frames.add( BitmapScaler.scale( BitmapFactory.decodeResource( context.getResources(),
					R.drawable.elka_a004,
					options ), scale ) );
frames.add( BitmapScaler.scale( BitmapFactory.decodeResource( context.getResources(),
					R.drawable.elka_a005,
					options ), scale ) );
frames.add( BitmapScaler.scale( BitmapFactory.decodeResource( context.getResources(),
					R.drawable.elka_a006,
					options ), scale ) );
// Returning here keeps the animated list at exactly six frames, without the still frame.
return;
}
for( int j = 0; j < frames.size(); j++ ){
frames.get(j).recycle();
}
frames.clear();
// The still tree without lights becomes the only entry, at index 0.
frames.add( BitmapScaler.scale( BitmapFactory.decodeResource( context.getResources(),
					R.drawable.elka_nolights,
					options ), scale ) );
}

public final Bitmap getFrame( int frameIndex ){
return frames.get( frameIndex );
}
}
