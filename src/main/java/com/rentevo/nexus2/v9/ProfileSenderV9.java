package com.rentevo.nexus2.v9;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.rentevo.zenonia3.global.talvetro.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the profile to the game server (string setting profile_url) as a form POST.
 * setProfileData(activity) first, then execute("0" | "1"): the argument is the SMS agreement.
 * On HTTP 200 it stores "profiled" = true in the "MyPrefsFile" preferences.
 */
public class ProfileSenderV9 extends AsyncTask<String, Void, Boolean>
{
	private static final String TAG = "ProfileSenderV9";

	private static final String PREFS_NAME 		= "MyPrefsFile";
	private static final String KEY_PROFILED 	= "profiled";

	private static final int CONNECT_TIMEOUT 	= 15000;	// ms
	private static final int READ_TIMEOUT 		= 15000;	// ms

	private Activity activity 					= null;
	private String profileUrl 					= null;
	/** Form fields in sending order, gathered on the caller's thread. */
	private final Map<String, String> fields 	= new LinkedHashMap<String, String>();

	/**
	 * Keeps the activity and gathers the profile: the ProfileDataV9 bundle, then device model,
	 * OS version, language and Android id. Reads the profile URL from the string setting.
	 */
	public void setProfileData(Activity _activity)
	{
		activity = _activity;
		fields.clear();

		Bundle bundle = ProfileDataV9.getProfileBundle();
		List<String> keys = new ArrayList<String>(bundle.keySet());
		Collections.sort(keys);
		for( String key : keys ) {
			fields.put(key, String.valueOf(bundleValue(bundle, key)));
		}

		fields.put("model", NexusUtilsV9.getPhoneModel());
		fields.put("os_ver", NexusUtilsV9.getOsVersion());
		fields.put("language", NexusUtilsV9.getLanguage(_activity));
		fields.put("android_id", NexusUtilsV9.getAndroidID(_activity));

		profileUrl = ( _activity != null ) ? _activity.getString(R.string.profile_url) : null;
	}

	@SuppressWarnings("deprecation")
	private static Object bundleValue(Bundle _bundle, String _key)
	{
		return _bundle.get(_key);
	}

	/**
	 * POSTs the fields plus "sms_agree" (params[0], "0" when missing). True on HTTP 200.
	 */
	@Override
	protected Boolean doInBackground(String... params)
	{
		if( profileUrl == null || profileUrl.length() == 0 ) {
			Log.e(TAG, "no profile data or URL; call setProfileData first");
			return Boolean.FALSE;
		}
		String smsAgree = ( params != null && params.length > 0 && params[0] != null ) ? params[0] : "0";

		HttpURLConnection conn = null;
		try {
			byte[] body = formBody(smsAgree).getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(profileUrl).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);

			OutputStream os = conn.getOutputStream();
			try {
				os.write(body);
			} finally {
				os.close();
			}

			int code = conn.getResponseCode();
			drain(conn, code);
			Log.i(TAG, "profile sent, HTTP " + code);
			return Boolean.valueOf(code == HttpURLConnection.HTTP_OK);
		} catch (IOException e) {
			Log.e(TAG, "profile not sent: " + e);
			return Boolean.FALSE;
		} catch (RuntimeException e) {
			// bad URL setting and the like
			Log.e(TAG, "profile not sent: " + e);
			return Boolean.FALSE;
		} finally {
			if( conn != null ) {
				conn.disconnect();
			}
		}
	}

	/**
	 * On success marks the profile as sent, which DRMLicensing.showCertificationFrame reads.
	 */
	@Override
	protected void onPostExecute(Boolean result)
	{
		if( result != null && result.booleanValue() && activity != null ) {
			SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_NAME, 0).edit();
			editor.putBoolean(KEY_PROFILED, true);
			editor.commit();
		}
		else {
			Log.w(TAG, "profile upload failed, \"profiled\" left unset");
		}
	}

	// key=value&... with every part URL encoded.
	private String formBody(String _smsAgree) throws UnsupportedEncodingException
	{
		StringBuilder sb = new StringBuilder();
		for( Map.Entry<String, String> e : fields.entrySet() ) {
			appendField(sb, e.getKey(), e.getValue());
		}
		appendField(sb, "sms_agree", _smsAgree);
		return sb.toString();
	}

	private static void appendField(StringBuilder _sb, String _key, String _value) throws UnsupportedEncodingException
	{
		if( _sb.length() > 0 ) {
			_sb.append('&');
		}
		_sb.append(URLEncoder.encode(_key, "UTF-8"));
		_sb.append('=');
		_sb.append(URLEncoder.encode(_value != null ? _value : "", "UTF-8"));
	}

	// Reads the answer to its end so the connection can be reused.
	private static void drain(HttpURLConnection _conn, int _code)
	{
		InputStream is = null;
		try {
			is = ( _code >= 400 ) ? _conn.getErrorStream() : _conn.getInputStream();
			if( is != null ) {
				byte[] buffer = new byte[1024];
				while( is.read(buffer) != -1 ) {
					// discard
				}
			}
		} catch (IOException e) {
			// the code is all we need
		} finally {
			if( is != null ) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
