package com.rentevo.nexus2;

import android.opengl.GLSurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the native engine from the GL thread: init, resize and one render a frame. Input from
 * the UI thread is queued and handed to the engine on the GL thread, before the next frame.
 */
public class NexusGLRenderer implements GLSurfaceView.Renderer
{
	public static NexusGLRenderer m_renderer = null;

	private final ConcurrentLinkedQueue<int[]> mEvents = new ConcurrentLinkedQueue<int[]>();

	public NexusGLRenderer()
	{
		m_renderer = this;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Natives.InitializeJNIGlobalRef();
		Natives.NativeInit();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Natives.NativeResize(width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		int[] event;
		while ((event = mEvents.poll()) != null)
		{
			Natives.handleCletEvent(event[0], event[1], event[2], event[3]);
		}
		if (!NexusGLThread.paused)
		{
			Natives.NativeRender();
		}
	}

	/**
	 * Queues an input event (type 2 key down, 3 key up, UIFullTouch's touch types) for the
	 * engine; it reaches Natives.handleCletEvent on the GL thread.
	 */
	public void setTouchEvent(int type, int key, int x, int y)
	{
		mEvents.add(new int[] { type, key, x, y });
		if (NexusGLActivity.myActivity != null && NexusGLActivity.myActivity.glView != null)
		{
			NexusGLActivity.myActivity.glView.requestRender();
		}
	}
}
