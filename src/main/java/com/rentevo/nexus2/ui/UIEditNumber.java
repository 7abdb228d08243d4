package com.rentevo.nexus2.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.rentevo.nexus2.NexusGLActivity;

/**
 * The number input. What is typed, cut to nLengthMaxNumber digits, becomes the controller's
 * numberInputed, which the engine reads when it needs it.
 */
public class UIEditNumber extends UIEditText
{
	/** Most digits the number may have; the engine sets it. */
	public static int nLengthMaxNumber = 11;

	public UIEditNumber(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	int getMaxLength()
	{
		return nLengthMaxNumber;
	}

	@Override
	void setInputed(String text)
	{
		NexusGLActivity.uiViewControll.numberInputed = text;
	}

	@Override
	boolean onDone()
	{
		return false;
	}
}
