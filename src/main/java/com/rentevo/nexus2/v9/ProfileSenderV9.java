package com.rentevo.nexus2.v9;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.rentevo.zenonia3.global.talvetro.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the profile to the game server (string setting profile_url) as a form POST.
 * setProfileData(activity) first, then execute("0" | "1"): the argument is the SMS agreement.
 * On HTTP 200 it stores "profiled" = true in the "MyPrefsFile" preferences.
 */
public class ProfileSenderV9 extends AsyncTask<String, Void, Boolean>
{
	private static final String TAG = "ProfileSenderV9";

	private Activity activity;
	private String profileUrl;
	/** key=value&... of the profile, URL encoded. */
	private final StringBuilder form = new StringBuilder();

	/**
	 * Keeps the activity and gathers the profile: the ProfileDataV9 bundle, then device model,
	 * OS version, language and Android id.
	 */
	@SuppressWarnings("deprecation")
	public void setProfileData(Activity _activity)
	{
		activity = _activity;
		profileUrl = _activity.getString(R.string.profile_url);
		Bundle bundle = ProfileDataV9.getProfileBundle();
		for( String key : bundle.keySet() ) {
			addField(key, String.valueOf(bundle.get(key)));
		}
		addField("model", NexusUtilsV9.getPhoneModel());
		addField("os_ver", NexusUtilsV9.getOsVersion());
		addField("language", NexusUtilsV9.getLanguage(_activity));
		addField("android_id", NexusUtilsV9.getAndroidID(_activity));
	}

	private void addField(String _key, String _value)
	{
		try {
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(_key, "UTF-8")).append('=').append(URLEncoder.encode(_value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
	}

	/**
	 * POSTs the profile plus "sms_agree" = params[0]. True on HTTP 200.
	 */
	@Override
	protected Boolean doInBackground(String... params)
	{
		addField("sms_agree", params[0]);
		try {
			byte[] body = form.toString().getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(profileUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			Log.i(TAG, "profile sent, HTTP " + code);
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e(TAG, "profile not sent: " + e);
			return false;
		}
	}

	/**
	 * On success marks the profile as sent, which DRMLicensing.showCertificationFrame reads.
	 */
	@Override
	protected void onPostExecute(Boolean result)
	{
		if( result ) {
			activity.getSharedPreferences(ProfileDataV9.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("profiled", true).commit();
		}
	}
}
