// Stand-in for the offerwall service (third-party ads that pay Zen for installs), which cannot be
// had here: it shows that no offer is available and pays nothing.
package com.rentevo.stubs;

import android.app.Activity;
import android.app.AlertDialog;

public class Offerwall
{
	public static void show(Activity activity)
	{
		new AlertDialog.Builder(activity).setTitle("Offers").setMessage("No offers are available.").setPositiveButton("OK", null).show();
	}
}
