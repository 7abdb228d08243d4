package com.rentevo.nexus2;

import android.content.SharedPreferences;

/**
 * The player's Zen balance, kept in the "purchase" preferences.
 */
public class Purchase
{
	public static int getZen()
	{
		return prefs().getInt("zen", 0);
	}

	public static void setZen(int zen)
	{
		prefs().edit().putInt("zen", zen).commit();
	}

	private static SharedPreferences prefs()
	{
		return NexusGLActivity.myActivity.getSharedPreferences("purchase", 0);
	}
}
