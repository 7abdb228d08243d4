package com.rentevo.nexus2;

import android.opengl.GLSurfaceView;

/**
 * Asks the GL view for frames at the game's frame rate while the game is not paused.
 */
public class NexusGLThread extends Thread
{
	/** Set while the game is paused (activity in the background, a blocking dialog open). */
	public static volatile boolean paused = false;
	static volatile int fps = 30;

	private final GLSurfaceView mView;
	private volatile boolean mQuit = false;

	public NexusGLThread(GLSurfaceView view)
	{
		super("NexusGLThread");
		mView = view;
		setDaemon(true);
	}

	/** Frames a second the engine is driven at; values below 1 count as 1. */
	public static void SetFPS(int _fps)
	{
		fps = Math.max(1, _fps);
	}

	public void quit()
	{
		mQuit = true;
		interrupt();
	}

	@Override
	public void run()
	{
		while (!mQuit)
		{
			if (!paused)
			{
				mView.requestRender();
			}
			try {
				Thread.sleep(1000 / fps);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
