package com.rentevo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentevo.nexus2.Natives;
import com.rentevo.zenonia3.global.talvetro.DRMLicensing;
import com.rentevo.zenonia3.global.talvetro.Zenonia3Launcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts the game as a user does, and makes the engine's calls as the native engine does. */
public final class GameLaunch
{
	private GameLaunch()
	{
	}

	/** Starts DRMLicensing and follows the intent it starts into the game activity. */
	public static Zenonia3Launcher start()
	{
		DRMLicensing drm = Robolectric.buildActivity(DRMLicensing.class).setup().get();
		Intent next = shadowOf(drm).getNextStartedActivity();
		Zenonia3Launcher game = Robolectric.buildActivity(Zenonia3Launcher.class, next).setup().get();
		idle(50);
		return game;
	}

	/** Calls the Natives method of that name and argument count, private ones too. */
	public static Object engine(String name, Object... args)
	{
		for (Method m : Natives.class.getDeclaredMethods())
		{
			if (m.getName().equals(name) && m.getParameterCount() == args.length)
			{
				m.setAccessible(true);
				try {
					return m.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new IllegalArgumentException("no Natives." + name + " with " + args.length + " arguments");
	}

	/** Lets the main looper run for ms of its clock. */
	public static void idle(long ms)
	{
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}
}
