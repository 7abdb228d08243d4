// Stand-in for the offerwall service (third-party ads that pay Zen for installs), which cannot be
// had here: it shows that no offer is available and pays nothing.
package com.rentevo.stubs;

import android.app.Activity;
import android.app.AlertDialog;

public class Offerwall
{
	/** Callable from any thread: the dialog is built on the UI thread. */
	public static void show(final Activity activity)
	{
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle("Offers").setMessage("No offers are available.").setPositiveButton("OK", null).show();
			}
		});
	}
}
