// Stand-in for the game center SDK (dashboard, mall, billing), which cannot be had here. The
// dashboard and the mall are plain dialogs; billing always answers that the game is not paid.
package com.talvetro.gamecenter;

import android.app.AlertDialog;

import com.rentevo.nexus2.NexusGLActivity;

import java.util.HashMap;
import java.util.Map;

public class DGC
{
	public static void showDashboard()
	{
		show("Game Center", "The game center is not available.");
	}

	public static void showMall()
	{
		show("Mall", "The mall is not available.");
	}

	/** The game's billing properties: never paid. */
	public static Map<String, String> getGameProperty()
	{
		Map<String, String> property = new HashMap<String, String>();
		property.put("paid", "false");
		return property;
	}

	private static void show(String title, String message)
	{
		new AlertDialog.Builder(NexusGLActivity.myActivity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}
}
