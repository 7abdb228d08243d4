package com.rentevo.nexus2.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;

/**
 * The player's name input. What is typed, cut to nLengthMaxText characters, becomes the
 * controller's textInputed; Done hands the name to the engine.
 */
public class UIEditText extends EditText
{
	/** Most characters the name may have; the engine sets it. */
	public static int nLengthMaxText = 12;
	/** Set while clearText empties the field, which leaves the typed value as it is. */
	private boolean mClearing = false;

	public UIEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() > getMaxLength())
				{
					// Cutting the text calls this again with the shorter text.
					s.delete(getMaxLength(), s.length());
					return;
				}
				if (!mClearing)
					setInputed(s.toString());
			}
		});
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A keyboard's Enter comes here on its down and on its up: the name goes once, on the down.
				return actionId == EditorInfo.IME_ACTION_DONE && (event == null || event.getAction() == KeyEvent.ACTION_DOWN) && onDone();
			}
		});
	}

	int getMaxLength()
	{
		return nLengthMaxText;
	}

	void setInputed(String text)
	{
		NexusGLActivity.uiViewControll.textInputed = text;
	}

	boolean onDone()
	{
		Natives.NativeGetPlayerName(NexusGLActivity.uiViewControll.textInputed);
		return true;
	}

	public void clearText()
	{
		mClearing = true;
		setText("");
		mClearing = false;
	}
}
