/*
 * Replaces the native methods of Natives under Robolectric, so the Java side runs without the
 * native library and tests can check what it sent to the engine. Each shadowed method turns its
 * name and arguments into one space-separated line and appends it to one static list, which tests
 * clear and then search.
 */
package com.rentevo;

import com.rentevo.nexus2.Natives;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the calls the Java side makes into the native engine (Natives' native methods), one
 * line each: the method's name and its arguments, separated by spaces.
 */
@Implements(Natives.class)
public class ShadowEngine
{
	/**
	 * Static, so every test in the JVM shares it and must clear it itself. It is synchronized so
	 * appends from background threads do not corrupt it, but iterating still needs a copy, as the
	 * tests' timerCalls makes.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void record(String name, Object... args)
	{
		// Each argument goes through StringBuilder.append(Object), so a null String prints as the
		// word null. For example, NativeResponseIAP("p1", 0) records "NativeResponseIAP p1 0".
		StringBuilder line = new StringBuilder(name);
		for (Object arg : args)
			line.append(' ').append(arg);
		calls.add(line.toString());
	}

	@Implementation
	protected static void handleCletEvent(int type, int key, int x, int y)
	{
		record("handleCletEvent", type, key, x, y);
	}

	@Implementation
	protected static void NativeAsyncTimerCallBack(int timerIndex)
	{
		record("NativeAsyncTimerCallBack", timerIndex);
	}

	@Implementation
	protected static void NativeAsyncTimerCallBackTimeStemp(int timerIndex, int timeStemp)
	{
		record("NativeAsyncTimerCallBackTimeStemp", timerIndex, timeStemp);
	}

	@Implementation
	protected static void nativeRentevoCPIAward(int result)
	{
		record("nativeRentevoCPIAward", result);
	}

	@Implementation
	protected static void NativeGetPlayerName(String playerName)
	{
		record("NativeGetPlayerName", playerName);
	}

	@Implementation
	protected static void NativeResponseIAP(String pID, int result)
	{
		record("NativeResponseIAP", pID, result);
	}

	@Implementation
	protected static void NativeInit()
	{
		record("NativeInit");
	}

	@Implementation
	protected static void NativeResize(int width, int height)
	{
		record("NativeResize", width, height);
	}

	@Implementation
	protected static void NativeRender()
	{
		record("NativeRender");
	}

	@Implementation
	protected static void NativePauseClet()
	{
		record("NativePauseClet");
	}

	@Implementation
	protected static void NativeResumeClet()
	{
		record("NativeResumeClet");
	}
}
