package com.rentevo.nexus2.v9;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

/**
 * Static helpers the game calls through Natives: device info, file download, local push and the
 * C2DM acceptance flag. Device info is never null: "" stands for unknown.
 */
public class NexusUtilsV9
{
	private static final String TAG = "NexusUtilsV9";

	private static final String KEY_ACCEPT_C2DM 	= "acceptC2dm";

	private static final int CONNECT_TIMEOUT 	= 15000;	// ms
	private static final int READ_TIMEOUT 		= 30000;	// ms

	/** su locations checked by isRooted. */
	private static final String[] SU_PATHS = {
		"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/sd/xbin/su",
		"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
		"/su/bin/su"
	};

	/** Application context for GetAbsolutPath, set by init. */
	private static Context appContext = null;

	/**
	 * Keeps the application context. The game activity calls this in onCreate, before the engine
	 * asks for GetAbsolutPath.
	 */
	public static void init(Context _context)
	{
		appContext = _context.getApplicationContext();
	}

	// ------------------------------------------------------------------
	// Rooting
	// ------------------------------------------------------------------

	/**
	 * True when a su binary sits in one of the usual places or the build is signed with
	 * test-keys.
	 */
	public static boolean isRooted()
	{
		String tags = Build.TAGS;
		if( tags != null && tags.contains("test-keys") ) {
			return true;
		}
		for( String path : SU_PATHS ) {
			if( new File(path).exists() ) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------
	// Files
	// ------------------------------------------------------------------

	/**
	 * The download root, always ending with "/": the files dir of the context given to init.
	 */
	public static String GetAbsolutPath()
	{
		return appContext.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * Downloads _url into _path + _name and returns 1 when the file was saved whole, 0 else.
	 * Whole means: bytes written == _size when _size > 0, else == Content-Length when the server
	 * sends one, else the stream was read to its end. A relative _path is taken under
	 * GetAbsolutPath(), where Natives looks for downloaded copies. The data goes to a ".part"
	 * file first, so a short download is deleted and an older copy is kept.
	 */
	public static int GetFileFromHttp(String _url, String _path, String _name, int _size, boolean _showProgress)
	{
		File file = new File(resolveDir(_path), _name);
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		boolean saved = false;

		try {
			File dir = file.getParentFile();
			if( dir != null && !dir.isDirectory() && !dir.mkdirs() ) {
				Log.e(TAG, "GetFileFromHttp: cannot create " + dir);
				return 0;
			}

			conn = (HttpURLConnection) new URL(_url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);

			int code = conn.getResponseCode();
			if( code != HttpURLConnection.HTTP_OK ) {
				Log.e(TAG, "GetFileFromHttp: HTTP " + code + " for " + _url);
				return 0;
			}

			// expected < 0: length unknown
			long expected = ( _size > 0 ) ? _size : conn.getContentLength();

			is = conn.getInputStream();
			os = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			long written = 0;
			int lastStep = -1;
			int readLen;
			while( (readLen = is.read(buffer)) != -1 ) {
				os.write(buffer, 0, readLen);
				written += readLen;
				if( _showProgress ) {
					lastStep = logProgress(_name, written, expected, lastStep);
				}
			}
			os.close();
			os = null;

			if( expected >= 0 && written != expected ) {
				Log.e(TAG, "GetFileFromHttp: " + _name + " got " + written + " of " + expected + " bytes");
				return 0;
			}

			// replace the old copy, if any
			if( file.exists() && !file.delete() ) {
				Log.e(TAG, "GetFileFromHttp: cannot replace " + file);
				return 0;
			}
			if( !part.renameTo(file) ) {
				Log.e(TAG, "GetFileFromHttp: cannot rename to " + file);
				return 0;
			}
			saved = true;
			if( _showProgress ) {
				Log.i(TAG, "GetFileFromHttp: " + _name + " saved, " + written + " bytes");
			}
		} catch (Exception e) {
			// a bad url, a lost connection, a full disk
			Log.e(TAG, "GetFileFromHttp: " + _url + " failed: " + e);
		} finally {
			closeQuietly(os);
			closeQuietly(is);
			if( conn != null ) {
				conn.disconnect();
			}
			if( !saved ) {
				part.delete();
			}
		}

		return saved ? 1 : 0;
	}

	// Absolute paths stay as they are; anything else goes under the download root.
	private static File resolveDir(String _path)
	{
		if( _path == null || _path.length() == 0 ) {
			return new File(GetAbsolutPath());
		}
		if( _path.startsWith("/") ) {
			return new File(_path);
		}
		return new File(GetAbsolutPath() + _path);
	}

	// Logs every 10 percent, or every 256 KB when the length is unknown. Returns the step logged.
	private static int logProgress(String _name, long _written, long _expected, int _lastStep)
	{
		int step;
		if( _expected > 0 ) {
			step = (int) (_written * 10 / _expected);
		}
		else {
			step = (int) (_written / (256 * 1024));
		}
		if( step != _lastStep ) {
			if( _expected > 0 ) {
				Log.i(TAG, "download " + _name + " " + (_written * 100 / _expected) + "%");
			}
			else {
				Log.i(TAG, "download " + _name + " " + _written + " bytes");
			}
		}
		return step;
	}

	private static void closeQuietly(java.io.Closeable _c)
	{
		if( _c != null ) {
			try {
				_c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	// ------------------------------------------------------------------
	// Network
	// ------------------------------------------------------------------

	/**
	 * The IP address of the url's host ("http://host:port/..." or a bare host name), "" on
	 * failure. Resolving may block, so call it off the UI thread.
	 */
	public static String getInetHostAddress(String _url)
	{
		try {
			String host = new URI(_url).getHost();
			return InetAddress.getByName(host != null ? host : _url).getHostAddress();
		} catch (Exception e) {
			Log.e(TAG, "getInetHostAddress: " + _url + " failed: " + e);
			return "";
		}
	}

	// ------------------------------------------------------------------
	// Device info ("" when unknown)
	// ------------------------------------------------------------------

	/**
	 * The line 1 number from the TelephonyManager, "" without SIM or permission.
	 */
	public static String getPhoneNumber(Context _context)
	{
		try {
			return notNull(telephony(_context).getLine1Number());
		} catch (SecurityException e) {
			// without the phone permission
			return "";
		}
	}

	/**
	 * The phone number in the old Korean national form. Rule: when the number starts with
	 * "+82", that prefix becomes "0" and spaces and hyphens are dropped ("+82 10-1234-5678" gives
	 * "01012345678"; a "0" already after "+82" is not doubled). Other numbers come back as
	 * getPhoneNumber gives them.
	 */
	public static String getOldPhoneNumber(Context _context)
	{
		String number = getPhoneNumber(_context).trim();
		if( !number.startsWith("+82") ) {
			return number;
		}
		String rest = number.substring(3).replace(" ", "").replace("-", "");
		return rest.startsWith("0") ? rest : "0" + rest;
	}

	/**
	 * Build.MODEL.
	 */
	public static String getPhoneModel()
	{
		return notNull(Build.MODEL);
	}

	/**
	 * The Wi-Fi MAC address from the connection info, "" when Wi-Fi is missing.
	 */
	public static String getMacAddress(Context _context)
	{
		WifiManager wm = (WifiManager) _context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		return ( info != null ) ? notNull(info.getMacAddress()) : "";
	}

	/**
	 * The TelephonyManager device id (IMEI/MEID), "" when denied or absent.
	 */
	public static String getDeviceID(Context _context)
	{
		try {
			return notNull(telephony(_context).getDeviceId());
		} catch (SecurityException e) {
			// without the phone permission
			return "";
		}
	}

	/**
	 * Settings.Secure.ANDROID_ID.
	 */
	public static String getAndroidID(Context _context)
	{
		return notNull(Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * The SIM serial number, "" when denied or absent.
	 */
	public static String getSimSerialNumber(Context _context)
	{
		try {
			return notNull(telephony(_context).getSimSerialNumber());
		} catch (SecurityException e) {
			// without the phone permission
			return "";
		}
	}

	/**
	 * Build.VERSION.RELEASE.
	 */
	public static String getOsVersion()
	{
		return notNull(Build.VERSION.RELEASE);
	}

	/**
	 * The locale as "ll" or "ll_CC" ("en_US", "ko_KR"), from the context's configuration or the
	 * default locale; it starts with the 2-letter language code.
	 */
	public static String getLanguage(Context _context)
	{
		Locale locale = _context.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		return ( country.length() == 0 ) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
	}

	/**
	 * The network operator name.
	 */
	public static String getCarrierName(Context _context)
	{
		return notNull(telephony(_context).getNetworkOperatorName());
	}

	private static TelephonyManager telephony(Context _context)
	{
		return (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String notNull(String _s)
	{
		return ( _s != null ) ? _s : "";
	}

	// ------------------------------------------------------------------
	// Local push
	// ------------------------------------------------------------------

	/**
	 * Schedules a notification _seconds from now (RTC_WAKEUP): the alarm sends a broadcast to
	 * LocalPushReceiver, which posts it with id _pushId. A second call with the same _pushId
	 * replaces the first.
	 */
	public static void setLocalPushNotification(Context _context, int _pushId, String _title, String _sender, String _message, String _callbackUrl, int _seconds)
	{
		Intent intent = pushIntent(_context);
		intent.putExtra(LocalPushReceiver.EXTRA_PUSH_ID, _pushId);
		intent.putExtra(LocalPushReceiver.EXTRA_TITLE, _title);
		intent.putExtra(LocalPushReceiver.EXTRA_SENDER, _sender);
		intent.putExtra(LocalPushReceiver.EXTRA_MESSAGE, _message);
		intent.putExtra(LocalPushReceiver.EXTRA_CALLBACK_URL, _callbackUrl);

		PendingIntent pi = PendingIntent.getBroadcast(_context, _pushId, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		long when = System.currentTimeMillis() + Math.max(0, _seconds) * 1000L;
		am.set(AlarmManager.RTC_WAKEUP, when, pi);
	}

	/**
	 * Cancels the alarm set for _pushId and removes its notification if it is already shown.
	 */
	public static void cancelLocalPushNotification(Context _context, int _pushId)
	{
		// extras do not count when intents are matched
		PendingIntent pi = PendingIntent.getBroadcast(_context, _pushId, pushIntent(_context),
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
		if( pi != null ) {
			((AlarmManager) _context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
			pi.cancel();
		}

		((NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(_pushId);
	}

	// The broadcast intent both methods above match on.
	private static Intent pushIntent(Context _context)
	{
		Intent intent = new Intent(_context, LocalPushReceiver.class);
		intent.setAction(LocalPushReceiver.ACTION_LOCAL_PUSH);
		return intent;
	}

	// ------------------------------------------------------------------
	// C2DM acceptance
	// ------------------------------------------------------------------

	/**
	 * Stores whether the user accepts push messages.
	 */
	public static void setUserAcceptC2dm(Context _context, boolean _accept)
	{
		SharedPreferences.Editor editor = _context.getSharedPreferences(ProfileDataV9.PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_ACCEPT_C2DM, _accept);
		editor.commit();
	}

	/**
	 * Whether the user accepts push messages; false until setUserAcceptC2dm stored a value.
	 */
	public static boolean isUserAcceptC2dm(Context _context)
	{
		return _context.getSharedPreferences(ProfileDataV9.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPT_C2DM, false);
	}
}
