/*
 * Draws one frame, then, while the engine is visible, schedules itself again after 1000 /
 * frameRate ms (33 ms at 30). Removing pending posts first keeps only one in the queue.
 */
package com.blogspot.jaltelio.christmasmoon;

final class FrameTask implements Runnable {
	
	final LiveWallpaperEngine engine;
	
	FrameTask(LiveWallpaperEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public final void run() {
		// trigger surface draw
		engine.renderer.drawFrame();
		engine.handler.removeCallbacks(engine.frameTask);
        if (engine.visible) {
        	engine.handler.postDelayed(engine.frameTask, 1000 / engine.frameRate);
      }
	}
	
}
