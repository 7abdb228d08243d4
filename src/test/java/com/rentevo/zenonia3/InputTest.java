/*
 * Robolectric tests of name, number, key and touch input on Zenonia3Launcher, as the engine
 * receives it. GameLaunch.start opens the game, and ShadowEngine.calls records engine calls as
 * strings; the list is cleared so that assertions see only the calls made under test. status()
 * makes the engine's changeUIStatus call and idles so the overlay views update. frame() draws one
 * GL frame and returns the handleCletEvent arguments delivered in it. Key and touch events
 * therefore reach the engine only at the next frame. @After restores the input length limits of 12
 * and 11 after tests shrink them.
 */
package com.rentevo.zenonia3;

import static com.rentevo.GameLaunch.engine;
import static com.rentevo.GameLaunch.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.rentevo.GameLaunch;
import com.rentevo.ShadowEngine;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusGLRenderer;
import com.rentevo.nexus2.ui.NeoUIControllerView;
import com.rentevo.zenonia3.global.talvetro.R;
import com.rentevo.zenonia3.global.talvetro.Zenonia3Launcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Name and number input, keys and touches to the engine. */
@RunWith(RobolectricTestRunner.class)
public class InputTest
{
	/**
	 * A fresh activity from GameLaunch.start for each test.
	 */
	Zenonia3Launcher game;

	@Before
	public void start()
	{
		game = GameLaunch.start();
		// Drops the calls made during start-up, so whole-list assertions such as the one after the
		// typed "joe" see only test calls.
		ShadowEngine.calls.clear();
	}

	@After
	public void reset()
	{
		// Restores the limits that the name and number tests lower to 4 and 3, so they do not cut
		// text in later tests.
		Natives.NexusSetMaxLengthTextInput(12);
		Natives.NexusSetMaxLengthNumberInput(11);
	}

	void status(int n)
	{
		engine("changeUIStatus", n);
		idle(50);
	}

	/** The events the engine got in the next GL frame. */
	static List<String> frame()
	{
		ShadowEngine.calls.clear();
		// Drawing a frame, with no GL object passed, is what delivers the queued input events to
		// the engine as handleCletEvent calls.
		NexusGLRenderer.m_renderer.onDrawFrame(null);
		List<String> events = new ArrayList<String>();
		for (String call : ShadowEngine.calls)
			if (call.startsWith("handleCletEvent"))
				events.add(call.substring(16));
		return events;
	}

	void press(int key)
	{
		// A down followed by an up gives two engine events, types 2 and 3, e.g. "2 -1 0 0" and "3
		// -1 0 0" for DPAD_UP.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	@Test
	public void nameInputHandsTheNameToTheEngine() throws Exception
	{
		EditText name = (EditText) game.findViewById(R.id.spendPoints);
		// Status 16 shows the name field half the display width across and 138 px down.
		status(16);
		assertEquals(View.VISIBLE, name.getVisibility());
		FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) name.getLayoutParams();
		assertEquals(NexusGLActivity.displayWidth / 2, at.leftMargin);
		assertEquals(138, at.topMargin);

		// With a limit of 4, setText("Zenonia") keeps "Zeno", and the engine reads the cut name.
		Natives.NexusSetMaxLengthTextInput(4);
		name.setText("Zenonia");
		assertEquals("Zeno", name.getText().toString());
		assertEquals("Zeno", engine("getPlayerName"));
		// The Done action on the keyboard passes the name to NativeGetPlayerName.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(ShadowEngine.calls.contains("NativeGetPlayerName Zeno"));

		Natives.NexusSetText("레겟");
		// getPlayerNameByte returns UTF-8 bytes, so a name that is not ASCII reaches the engine
		// intact.
		assertArrayEquals("레겟".getBytes("UTF-8"), (byte[]) engine("getPlayerNameByte"));
		// OnEvent 4 hides and empties the field, but the name set through NexusSetText stays until
		// clearPlayerName.
		engine("OnEvent", 4);
		idle(10);
		assertEquals(View.INVISIBLE, name.getVisibility());
		assertEquals("", name.getText().toString());
		assertEquals("레겟", engine("getPlayerName"));
		engine("clearPlayerName");
		assertEquals("", engine("getPlayerName"));

		status(3);
		assertEquals(View.VISIBLE, name.getVisibility());
		ShadowEngine.calls.clear();
		// Letter keys type lowercase into the shown field, and Enter submits it once, giving the
		// single call with "joe".
		for (int key : new int[] { KeyEvent.KEYCODE_J, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_ENTER })
			press(key);
		assertEquals(List.of("NativeGetPlayerName joe"), ShadowEngine.calls);
		status(18);
		assertEquals(View.INVISIBLE, name.getVisibility());
	}

	@Test
	public void numberInputKeepsItsDigits()
	{
		EditText number = (EditText) game.findViewById(R.id.spendPointsOnCustom);
		status(300);
		assertEquals(View.VISIBLE, number.getVisibility());
		Natives.NexusSetMaxLengthNumberInput(3);
		// A limit of 3 keeps "012", leading zero included, as the number bytes.
		number.setText("01234");
		assertArrayEquals("012".getBytes(), (byte[]) engine("getPlayerNumberByte"));
		engine("clearNumber");
		assertArrayEquals(new byte[0], (byte[]) engine("getPlayerNumberByte"));
		status(1800);
		assertEquals(View.INVISIBLE, number.getVisibility());
	}

	@Test
	public void keysReachTheEngineWithTheHalKeyCode()
	{
		status(14);
		press(KeyEvent.KEYCODE_DPAD_UP);
		// DPAD_UP reaches the engine as HAL code -1 in a down event (2) and an up event (3); the
		// two zeros are the coordinates.
		assertEquals(List.of("2 -1 0 0", "3 -1 0 0"), frame());
		// Back goes to the engine, which leaves through its own exit screen.
		press(KeyEvent.KEYCODE_BACK);
		// Back is sent as -8 and does not finish the activity.
		assertEquals(List.of("2 -8 0 0", "3 -8 0 0"), frame());
		assertFalse(game.isFinishing());

		// The main menu's buttons take no key focus: centre and Enter are the engine's too.
		status(2);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		press(KeyEvent.KEYCODE_ENTER);
		assertEquals(List.of("2 -5 0 0", "3 -5 0 0", "2 -5 0 0", "3 -5 0 0"), frame());
		// Centre and Enter on the main menu open no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		NeoUIControllerView ui = NexusGLActivity.uiViewControll;
		// Pairs of Android key code and expected HAL code. Arrows, Enter and Back map to negative
		// codes, digit and pound keys to their characters, and an unmapped letter to 0.
		int[][] codes = { { KeyEvent.KEYCODE_DPAD_RIGHT, -4 }, { KeyEvent.KEYCODE_ENTER, -5 }, { KeyEvent.KEYCODE_BACK, -8 },
				{ KeyEvent.KEYCODE_7, '7' }, { KeyEvent.KEYCODE_POUND, '#' }, { KeyEvent.KEYCODE_A, 0 } };
		for (int[] code : codes)
			assertEquals(code[1], ui.getHalKeyCode(code[0]));
	}

	@Test
	public void fullTouchForwardsTouchesWhileShown()
	{
		status(14);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions)
			game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 120, 80, 0));
		// Down, move and up arrive as types 4, 6 and 5, with pointer 0 and the given x=120, y=80.
		assertEquals(List.of("4 0 120 80", "6 0 120 80", "5 0 120 80"), frame());

		// The loading dialog hides the full-touch area, so a touch made while it is up yields no
		// event in the next frame.
		Natives.showLoadingDialog();
		idle(50);
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 80, 0));
		assertEquals(List.of(), frame());
	}
}
