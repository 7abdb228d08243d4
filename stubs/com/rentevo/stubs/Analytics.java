// Stand-in for the analytics service, which cannot be had here: page views and events are
// written to the log under the tag "Analytics" instead of being sent.
package com.rentevo.stubs;

import android.util.Log;

public class Analytics
{
	public static void trackPageView(String pageName)
	{
		Log.i("Analytics", "page " + pageName);
	}

	public static void trackEvent(String action, String label)
	{
		Log.i("Analytics", "event " + action + " " + label);
	}
}
