// Stand-in for the Rentevo Live sign-in service, which cannot be had here: nobody is ever signed
// in, and a sign-in request only says so.
package com.rentevo.stubs;

import android.app.Activity;
import android.app.AlertDialog;

public class RentevoLive
{
	public static boolean isLoggedIn()
	{
		return false;
	}

	public static String getId()
	{
		return "";
	}

	public static String getPassword()
	{
		return "";
	}

	/** Callable from any thread: the dialog is built on the UI thread. */
	public static void requestLogin(final Activity activity)
	{
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle("Rentevo Live").setMessage("Sign-in is not available.").setPositiveButton("OK", null).show();
			}
		});
	}
}
