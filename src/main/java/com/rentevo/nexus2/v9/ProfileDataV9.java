package com.rentevo.nexus2.v9;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The game's profile (game id, company, sale code, app version, rooting flag, encryption flag),
 * set by DRMLicensing at launch and handed on as a Bundle. All state is static.
 */
public class ProfileDataV9
{
	/** Bundle keys. */
	private static final String KEY_GID 		= "gid";
	private static final String KEY_COMPANY 	= "company";
	private static final String KEY_SALE_CD 	= "sale_cd";
	private static final String KEY_APP_VER 	= "app_ver";
	private static final String KEY_IS_ROOTING 	= "is_rooting";
	private static final String KEY_ENCRYPT 	= "encrypt";

	/** Preferences shared with DRMLicensing, NexusUtilsV9 and ProfileSenderV9. */
	static final String PREFS_NAME 		= "MyPrefsFile";
	private static final String KEY_ACCEPT_TERMS = "acceptTerms";

	private static int gid 				= 0;
	private static byte company 		= 0;
	private static byte saleCd 			= 0;
	private static String appVer 		= "";
	private static byte isRooting 		= 0;
	private static boolean encrypt 		= false;

	/** Built by makeProfileBundleData. */
	private static Bundle profileBundle = null;

	public static void setGid(int _gid)
	{
		gid = _gid;
	}

	public static void setCompany(byte _company)
	{
		company = _company;
	}

	public static void setSale_cd(byte _saleCd)
	{
		saleCd = _saleCd;
	}

	public static void setApp_ver(String _appVer)
	{
		appVer = _appVer;
	}

	/**
	 * 1 when rooted, 0 otherwise.
	 */
	public static void setIs_rooting(byte _isRooting)
	{
		isRooting = _isRooting;
	}

	/**
	 * Whether the device data should be sent encrypted; only recorded in the bundle.
	 */
	public static void setUsingNetworkEncryption(boolean _encrypt)
	{
		encrypt = _encrypt;
	}

	/**
	 * Builds the profile bundle from the values set so far. Later setter calls do not change it
	 * until this runs again.
	 */
	public static void makeProfileBundleData()
	{
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_GID, gid);
		bundle.putByte(KEY_COMPANY, company);
		bundle.putByte(KEY_SALE_CD, saleCd);
		bundle.putString(KEY_APP_VER, appVer);
		bundle.putByte(KEY_IS_ROOTING, isRooting);
		bundle.putBoolean(KEY_ENCRYPT, encrypt);
		profileBundle = bundle;
	}

	/**
	 * The bundle makeProfileBundleData built.
	 */
	public static Bundle getProfileBundle()
	{
		return profileBundle;
	}

	/**
	 * Stores "acceptTerms" in the "MyPrefsFile" preferences.
	 */
	public static void setAcceptTerms(Context _context, boolean _accept)
	{
		SharedPreferences.Editor editor = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_ACCEPT_TERMS, _accept);
		editor.commit();
	}
}
