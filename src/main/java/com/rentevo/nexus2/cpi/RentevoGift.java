package com.rentevo.nexus2.cpi;

import android.view.View;
import android.widget.ImageButton;

import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.v9.NexusUtilsV9;
import com.rentevo.stubs.Offerwall;
import com.rentevo.zenonia3.global.talvetro.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The offerwall (Zen for installing offers) and the gifts the game server gives.
 */
public class RentevoGift
{
	/** Shows the offer button of the current language; a tap opens the offerwall. */
	public static void showOfferButton()
	{
		if (!GiftData.isOfferwallEnabled)
			return;
		NexusGLActivity.myActivity.runOnUiThread(new Runnable() {
			public void run() {
				for (int id : new int[] { R.id.OffersButton, R.id.OffersButton_jp }) {
					((ImageButton) NexusGLActivity.myActivity.findViewById(id)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							requestOffer();
						}
					});
				}
			}
		});
		Natives.ShowTapjoyOffer();
	}

	public static void hideOfferButton()
	{
		Natives.HideTapjoyOffer();
	}

	public static void requestOffer()
	{
		if (GiftData.isOfferwallEnabled)
			Offerwall.show(NexusGLActivity.myActivity);
	}

	/**
	 * Asks the game server for this device's gift in the background. The answer is the Zen given,
	 * "0" for none; a gift is kept for getGiftString and the engine is told its amount.
	 */
	public static void requestRentevoGift()
	{
		final String url = NexusGLActivity.myActivity.getString(R.string.gift_url);
		final String id = NexusUtilsV9.getAndroidID(NexusGLActivity.myActivity);
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url + "?id=" + URLEncoder.encode(id, "UTF-8")).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						return;
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					byte[] buffer = new byte[256];
					int len;
					while ((len = in.read(buffer)) != -1)
						bo.write(buffer, 0, len);
					in.close();
					String answer = bo.toString("UTF-8").trim();
					int zen = Integer.parseInt(answer);
					if (zen > 0) {
						setGiftString(answer);
						Natives.nativeRentevoCPIAward(zen);
					}
				} catch (Exception e) {
					Natives.printErrorLog("RentevoGift", "requestRentevoGift", e);
				}
			}
		}).start();
	}

	public static String getGiftString()
	{
		return GiftData.giftString;
	}

	public static void setGiftString(String gift)
	{
		GiftData.giftString = gift;
	}
}
