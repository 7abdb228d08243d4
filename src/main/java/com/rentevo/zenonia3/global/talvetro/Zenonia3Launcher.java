package com.rentevo.zenonia3.global.talvetro;

import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.cpi.RentevoGift;

/**
 * The game's activity, started by DRMLicensing with the player's profile.
 */
public class Zenonia3Launcher extends NexusGLActivity
{
	public void openTapjoyOffer()
	{
		RentevoGift.requestOffer();
	}
}
