package com.rentevo.zenonia3.ui;

import android.view.MotionEvent;

import com.rentevo.nexus2.NexusGLRenderer;
import com.rentevo.nexus2.ui.NeoUIArea;

/**
 * The whole screen as one touch area: while shown, every touch goes to the engine.
 */
public class UIFullTouch extends NeoUIArea {
	/** The engine's touch event types (2 and 3 are key down and up). */
	public static final int TOUCH_DOWN = 4;
	public static final int TOUCH_UP = 5;
	public static final int TOUCH_MOVE = 6;

	public void initialize() {
		mIsHidden = false;
		mStatus = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int type;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			type = TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			type = TOUCH_MOVE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			type = TOUCH_UP;
			break;
		default:
			return false;
		}
		if (NexusGLRenderer.m_renderer == null)
			return false;
		NexusGLRenderer.m_renderer.setTouchEvent(type, 0, (int) event.getX(), (int) event.getY());
		return true;
	}
}
