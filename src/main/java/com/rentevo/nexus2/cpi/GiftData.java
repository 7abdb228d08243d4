package com.rentevo.nexus2.cpi;

/**
 * Gift and offerwall state shared by RentevoGift and the engine.
 */
public class GiftData
{
	/** The offer button and the offerwall are offered while this is true. */
	public static boolean isOfferwallEnabled = true;

	/** The last gift the game server gave, until the engine reads it; null for none. */
	static String giftString = null;
}
