/*
 * Decodes the sprite bitmap for a particle type from resources without density scaling, then
 * scales it by the given factor. Types 2 and 3 pick fixed drawables, type 4 picks a glow drawable
 * by scale, and any other type returns null. One options object is reused across calls.
 */
package com.blogspot.jaltelio.christmasmoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class SpriteLoader{
private BitmapFactory.Options options;

public SpriteLoader()
{
options = new BitmapFactory.Options();
}

public final Bitmap loadBitmap( int type, Context context, float scale )
{
int resourceId = -1;

// Turning off density scaling leaves all resizing to BitmapScaler.
options.inScaled = false;
options.inPurgeable = true;

switch (type){
case 2: 
resourceId = R.drawable.hlop_a;
break; 

case 3: 
resourceId = R.drawable.sneginka_a;
break;

case 4:
// small scales use a pre-sized glow bitmap without rescaling
boolean isResource = false;
if( scale <= 0.334F ){
resourceId = R.drawable.blink_16;
isResource = true;
}
if( ( scale <= 0.417F ) && ( scale > 0.334F ) ){
resourceId = R.drawable.blink_20;
isResource = true;
}
if( ( scale <= 0.5F ) && ( scale > 0.417F ) ){
resourceId = R.drawable.blink_24;
isResource = true;
}
if( isResource )
return BitmapFactory.decodeResource( context.getResources(), resourceId, options );
else
resourceId = R.drawable.blink_48;
}

if ( resourceId != -1 )

return BitmapScaler.scale( BitmapFactory.decodeResource( context.getResources(), resourceId, options ), scale );
else return null;
}
}
