package com.rentevo.nexus2.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.rentevo.nexus2.Natives;

/**
 * Holds the overlay UI's status. A status change (uiStatus set and isStatusChanging raised, on
 * any thread) is applied once on the UI thread by setUIState, which the game's controller
 * implements.
 */
public abstract class NeoUIControllerView extends View implements Natives.UIListener
{
	/** How often the UI thread looks for a status change, in ms. */
	private static final int STATUS_CHECK_MS = 10;

	public volatile int uiStatus = 0;
	public volatile boolean isStatusChanging = false;
	public NeoUIVector subViews = new NeoUIVector();
	public String textInputed = "";
	public String numberInputed = "";

	private int mShownStatus = 0;
	private int mPreUIStatus = 0;
	private final Handler mStatusHandler = new Handler(Looper.getMainLooper());
	private final Runnable mStatusCheck = new Runnable() {
		public void run() {
			if (isStatusChanging)
			{
				isStatusChanging = false;
				if (uiStatus != mShownStatus)
				{
					// The loading status (4444) is no screen to go back to.
					if (mShownStatus != 4444)
						mPreUIStatus = mShownStatus;
					mShownStatus = uiStatus;
				}
				setUIState();
			}
			mStatusHandler.postDelayed(this, STATUS_CHECK_MS);
		}
	};

	public NeoUIControllerView(Context context)
	{
		super(context);
	}

	public NeoUIControllerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Called by the activity once the game layout is set. */
	public abstract void onInitialize();

	/** Shows the views of uiStatus; runs on the UI thread. */
	public abstract void setUIState();

	public void addSubView(NeoUIArea area)
	{
		subViews.add(area);
	}

	public void changeUIStatus(int _status)
	{
		uiStatus = _status;
		isStatusChanging = true;
	}

	/** Goes back to the status shown before the current one. */
	public void changePreUIStatus()
	{
		changeUIStatus(mPreUIStatus);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		mStatusHandler.post(mStatusCheck);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		mStatusHandler.removeCallbacks(mStatusCheck);
		super.onDetachedFromWindow();
	}

	/** Every visible sub-area gets the touch. */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean used = false;
		for (int i = 0; i < subViews.getElemetsSize(); i++)
		{
			NeoUIArea area = (NeoUIArea) subViews.getElement(i);
			if (!area.mIsHidden)
			{
				used |= area.onTouchEvent(event);
			}
		}
		return used;
	}

	/**
	 * The engine's key code for an Android key code: the directions and select are -1 to -5, the
	 * soft keys -6 and -7, clear (Back) -8, the digits, '*' and '#' their characters; other keys 0.
	 */
	public int getHalKeyCode(int keyCode)
	{
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_UP: return -1;
			case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
			case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: return -5;
			case KeyEvent.KEYCODE_MENU: return -6;
			case KeyEvent.KEYCODE_SEARCH: return -7;
			case KeyEvent.KEYCODE_BACK: return -8;
			case KeyEvent.KEYCODE_STAR: return '*';
			case KeyEvent.KEYCODE_POUND: return '#';
			default: return 0;
		}
	}
}
