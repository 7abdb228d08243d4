package com.rentevo.nexus2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentevo.nexus2.sensor.NexusSensor;
import com.rentevo.nexus2.ui.NeoUIControllerView;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.v9.NexusUtilsV9;
import com.rentevo.stubs.Analytics;
import com.rentevo.stubs.RentevoLive;
import com.rentevo.zenonia3.global.talvetro.R;

/**
 * The game activity: a GL surface the native engine renders into, with the overlay views of the
 * game layout above it. One instance at a time; Natives reaches it through the static fields.
 */
public class NexusGLActivity extends Activity implements Natives.EventListener
{
	public static NexusGLActivity myActivity = null;
	public static NeoUIControllerView uiViewControll = null;
	/** Landscape pixels: width is the longer side. */
	public static int displayWidth;
	public static int displayHeight;
	public static boolean isLargeScreen = false;

	public String version;
	GLSurfaceView glView;
	NexusGLThread glThread;
	private final Handler mTimerHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		myActivity = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "1.0.0";
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		displayWidth = Math.max(dm.widthPixels, dm.heightPixels);
		displayHeight = Math.min(dm.widthPixels, dm.heightPixels);
		isLargeScreen = displayWidth >= 1024;

		NexusUtilsV9.init(this);
		setContentView(R.layout.main);
		FrameLayout layout = (FrameLayout) findViewById(R.id.gameLayout);
		// The overlay buttons are touched, not focused (an ImageButton makes itself focusable):
		// every key goes to the engine.
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof ImageButton)
				layout.getChildAt(i).setFocusable(false);

		// The engine draws beneath every overlay view.
		glView = new GLSurfaceView(this);
		glView.setRenderer(new NexusGLRenderer());
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		layout.addView(glView, 0);

		Natives.nexusTouch = new NexusTouch(this);
		layout.addView(Natives.nexusTouch, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Natives.nexusSensor = new NexusSensor(this);

		// Natives shows and hides the loading bar by this id.
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setId(android.R.attr.manageSpaceActivity);
		progressBar.setVisibility(View.INVISIBLE);
		layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));

		uiViewControll = (NeoUIControllerView) findViewById(R.id.uiController);
		Natives.setUIListener(uiViewControll);
		Natives.setEventListener(this);
		NexusSound.init(this);

		glThread = new NexusGLThread(glView);
		glThread.start();

		uiViewControll.onInitialize();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		NexusGLThread.paused = true;
		Natives.NativePauseClet();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		NexusGLThread.paused = false;
		Natives.NativeResumeClet();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		glThread.quit();
		NexusSound.stopAllSound();
		Natives.NexusSensorEnable(false);
		Natives.NativeDestroyClet();
		if (myActivity == this)
			myActivity = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		Natives.nexusTouch.handleTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Keys go to the controller, which hands them to the engine. Back is the engine's alone: it
	 * leaves the game through its own exit screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return uiViewControll.onKeyDown(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return uiViewControll.onKeyUp(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/** Calls the engine back with timerIndex after _millis. */
	public void OnAsyncTimerSet(int _millis, final int timerIndex)
	{
		mTimerHandler.postDelayed(new Runnable() {
			public void run() {
				Natives.NativeAsyncTimerCallBack(timerIndex);
			}
		}, _millis);
	}

	public void OnAsyncTimerSet(int _millis, final int timerIndex, final int timeStemp)
	{
		mTimerHandler.postDelayed(new Runnable() {
			public void run() {
				Natives.NativeAsyncTimerCallBackTimeStemp(timerIndex, timeStemp);
			}
		}, _millis);
	}

	public void finishApp()
	{
		finish();
	}

	public static void AnalyticsTrackPageView(String pageName)
	{
		Analytics.trackPageView(pageName);
	}

	public static void AnalyticsTrackEvent(String action, String label)
	{
		Analytics.trackEvent(action, label);
	}

	public byte[] getRentevoLiveID()
	{
		return RentevoLive.getId().getBytes();
	}

	public byte[] getRentevoLivePW()
	{
		return RentevoLive.getPassword().getBytes();
	}

	/** 1 when signed in, 0 otherwise. */
	public int isRentevoLiveLogined()
	{
		return RentevoLive.isLoggedIn() ? 1 : 0;
	}

	public void reqestRentevoLiveLogin()
	{
		RentevoLive.requestLogin(this);
	}

	/** The engine's text, shown to the player. */
	public void OnMessage(final String _msg)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(NexusGLActivity.this, _msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The engine has a new frame ready to show. */
	public void GWSwapBuffers()
	{
		glView.requestRender();
	}
}
