// Stand-in for the game center SDK (dashboard, mall, billing), which cannot be had here. The
// dashboard and the mall are plain dialogs; billing answers unpaid, to the game's properties and to
// each purchase, unless a test's own call to setPaid says otherwise.
package com.talvetro.gamecenter;

import android.app.AlertDialog;

import com.rentevo.nexus2.NexusGLActivity;

import java.util.HashMap;
import java.util.Map;

public class DGC
{
	private static boolean sPaid = false;

	/** Tests only: what billing answers from now on. Nothing in the game calls it. */
	public static void setPaid(boolean paid)
	{
		sPaid = paid;
	}

	public static void showDashboard()
	{
		show("Game Center", "The game center is not available.");
	}

	public static void showMall()
	{
		show("Mall", "The mall is not available.");
	}

	/** The game's billing properties. */
	public static Map<String, String> getGameProperty()
	{
		Map<String, String> property = new HashMap<String, String>();
		property.put("paid", String.valueOf(sPaid));
		return property;
	}

	/** Billing's answer to the purchase of one product: true when paid. */
	public static boolean requestPurchase(String productId, String itemName)
	{
		return sPaid;
	}

	private static void show(String title, String message)
	{
		new AlertDialog.Builder(NexusGLActivity.myActivity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}
}
