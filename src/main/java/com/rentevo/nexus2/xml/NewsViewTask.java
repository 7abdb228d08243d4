/*
 * Both methods post their view changes to the UI thread, so the engine can call them from any
 * thread.
 */
package com.rentevo.nexus2.xml;

import android.view.View;
import android.webkit.WebView;

import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.zenonia3.global.talvetro.R;

/**
 * The news page of the main menu, a web view loading the news_url setting.
 */
public class NewsViewTask
{
	public static void showNewsView()
	{
		NexusGLActivity.myActivity.runOnUiThread(new Runnable() {
			public void run() {
				WebView news = (WebView) NexusGLActivity.myActivity.findViewById(R.id.newsWebView);
				// The page loads only on the first show. After that the view has a URL, so later
				// shows keep the loaded page.
				if (news.getUrl() == null)
					news.loadUrl(NexusGLActivity.myActivity.getString(R.string.news_url));
				news.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void hideNewsView()
	{
		NexusGLActivity.myActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Hiding keeps the page loaded and the view's space in the layout.
				NexusGLActivity.myActivity.findViewById(R.id.newsWebView).setVisibility(View.INVISIBLE);
			}
		});
	}
}
