package com.rentevo.nexus2.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A part of the overlay UI drawn and touched through its NeoUIControllerView. A hidden area is
 * neither drawn nor touched.
 */
public class NeoUIArea
{
	public boolean mIsHidden = false;
	/** The area's own state; the controller resets it to 0 when it hides the area. */
	public int mStatus = 0;

	public void setIsHidden(boolean isHidden)
	{
		mIsHidden = isHidden;
	}

	public void onDraw(Canvas canvas)
	{
	}

	/** Returns true when the area used the touch. */
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}
}
