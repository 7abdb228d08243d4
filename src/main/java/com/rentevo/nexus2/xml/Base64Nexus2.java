package com.rentevo.nexus2.xml;

import android.util.Base64;

/**
 * Standard Base64 (RFC 4648, padded, no line breaks) for the game's saves.
 */
public class Base64Nexus2
{
	public static String encode(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text)
	{
		return Base64.decode(text, Base64.DEFAULT);
	}
}
