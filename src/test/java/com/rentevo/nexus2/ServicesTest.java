/*
 * Launches the game and drives the offerwall, gift, analytics and login calls through Natives as
 * the engine would, checking the views, dialogs, log lines and engine callbacks that result. A
 * local HttpServer on a fixed loopback port answers gift checks and counts them. reset restores
 * the static state these calls change (readiness flag, language, offerwall switch, gift string),
 * so tests do not leak into each other.
 */
package com.rentevo.nexus2;

import static com.rentevo.GameLaunch.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.rentevo.GameLaunch;
import com.rentevo.ShadowEngine;
import com.rentevo.nexus2.cpi.GiftData;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.zenonia3.global.talvetro.R;
import com.rentevo.zenonia3.global.talvetro.Zenonia3Launcher;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The offerwall and gifts, analytics and Rentevo Live. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
	private HttpServer server;
	/**
	 * Counts requests to /gift, so a test can prove a check happened exactly once or never.
	 */
	private final AtomicInteger giftAsks = new AtomicInteger();

	@After
	public void reset()
	{
		if (server != null)
			server.stop(0);
		// These statics outlive the test and the launch, so each is put back to the value the
		// other tests expect.
		Natives.setTapjoyReady(false);
		Natives.language = 0;
		GiftData.isOfferwallEnabled = true;
		RentevoGift.setGiftString(null);
	}

	/** The game server's gift check on the gift_url port, answering the given Zen. */
	private void giftServer(String zen) throws Exception
	{
		// A fixed port rather than 0, because the game builds the gift address itself and must
		// find the server there.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
		server.createContext("/gift", ex -> {
			giftAsks.incrementAndGet();
			byte[] answer = zen.getBytes();
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		server.start();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Polls up to 500 times at 10 ms (about five seconds), then asserts, so a condition that
		// never comes true fails instead of hanging.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(done.getAsBoolean());
	}

	/** The main menu, reached through the title as the engine does. */
	private static void mainMenu()
	{
		// UI status 1 and then 2, with the main looper run after each, so every posted view change
		// is applied before the next status.
		engine("changeUIStatus", 1);
		GameLaunch.idle(50);
		engine("changeUIStatus", 2);
		GameLaunch.idle(50);
	}

	private static String giftString()
	{
		// Reading the gift string consumes it: the first read returns the award and later reads
		// return "0".
		return new String((byte[]) engine("getRentevoGiftString"));
	}

	/** Makes the engine's call from a thread of its own, as the engine does. */
	private static void fromEngineThread(String name) throws Exception
	{
		// Runs the call off the main thread and waits with get(), which also rethrows anything the
		// call threw.
		ExecutorService engineThread = Executors.newSingleThreadExecutor();
		engineThread.submit(() -> engine(name)).get();
		engineThread.shutdown();
	}

	private static String latestDialogMessage()
	{
		GameLaunch.idle(10);
		// Null when no dialog has been shown since the last ShadowAlertDialog.reset.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void mainMenuOffersTheOfferwallAndHandsOnAGift() throws Exception
	{
		Zenonia3Launcher game = GameLaunch.start();
		giftServer("25");
		ShadowEngine.calls.clear();
		engine("setTapjoyReady", true);
		mainMenu();

		View offer = game.findViewById(R.id.OffersButton);
		assertEquals(View.VISIBLE, offer.getVisibility());
		// The gift check answers "25", which reaches the engine as one award; reading the gift
		// string twice does not repeat the award.
		waitFor(() -> ShadowEngine.calls.contains("nativeRentevoCPIAward 25"));
		assertEquals("25", giftString());
		assertEquals("0", giftString());
		assertEquals(1, Collections.frequency(ShadowEngine.calls, "nativeRentevoCPIAward 25"));

		offer.performClick();
		assertEquals("No offers are available.", latestDialogMessage());
		engine("HideTapjoyOffer");
		GameLaunch.idle(10);
		assertEquals(View.INVISIBLE, offer.getVisibility());
	}

	@Test
	public void giftIsAskedOnlyWhenReadyAndZeroIsNoGift() throws Exception
	{
		GameLaunch.start();
		giftServer("0");
		ShadowEngine.calls.clear();
		// This request comes before setTapjoyReady and must not reach the server; only the one
		// after it does. The extra sleep gives a second request time to show up, and a "0" answer
		// yields no award.
		engine("requestRentevoGift");
		engine("setTapjoyReady", true);
		engine("requestRentevoGift");
		waitFor(() -> giftAsks.get() > 0);
		Thread.sleep(100);
		assertEquals(1, giftAsks.get());
		assertFalse(ShadowEngine.calls.stream().anyMatch(c -> c.startsWith("nativeRentevoCPIAward")));
		assertEquals("0", giftString());
	}

	@Test
	public void offerwallOpensOnlyWhileEnabled() throws Exception
	{
		Zenonia3Launcher game = GameLaunch.start();
		assertEquals(1, engine("isOfferwallEnabled"));
		fromEngineThread("requestOfferwall");
		assertEquals("No offers are available.", latestDialogMessage());
		// Cleared so the next latestDialogMessage sees only a dialog from OpenTapjoyOffer.
		ShadowAlertDialog.reset();
		engine("OpenTapjoyOffer");
		assertEquals("No offers are available.", latestDialogMessage());

		// With the offerwall switched off, the main menu keeps the button hidden and neither open
		// call shows a dialog.
		GiftData.isOfferwallEnabled = false;
		ShadowAlertDialog.reset();
		assertEquals(0, engine("isOfferwallEnabled"));
		mainMenu();
		assertEquals(View.INVISIBLE, game.findViewById(R.id.OffersButton).getVisibility());
		engine("requestOfferwall");
		engine("OpenTapjoyOffer");
		assertNull(latestDialogMessage());
	}

	@Test
	public void offerButtonPerLanguageAndTheBanner()
	{
		Zenonia3Launcher game = GameLaunch.start();
		View global = game.findViewById(R.id.OffersButton), jp = game.findViewById(R.id.OffersButton_jp);
		// Language 2 shows the _jp offer button in place of the global one; reset puts the
		// language back to 0.
		engine("getLanguage", 2);
		engine("ShowTapjoyOffer");
		GameLaunch.idle(10);
		assertEquals(View.VISIBLE, jp.getVisibility());
		assertEquals(View.INVISIBLE, global.getVisibility());
		engine("HideTapjoyOffer");
		GameLaunch.idle(10);
		assertEquals(View.INVISIBLE, jp.getVisibility());

		// The banner sits 100 pixels above the bottom of the display: 480 - 100 = 380.
		NexusGLActivity.displayHeight = 480;
		View banner = game.findViewById(R.id.AdLinearLayout);
		engine("ShowTapjoyAd");
		GameLaunch.idle(10);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(380, ((FrameLayout.LayoutParams) banner.getLayoutParams()).topMargin);
		engine("HideTapjoyAd");
		GameLaunch.idle(10);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void analyticsReachTheStandIn()
	{
		GameLaunch.start();
		ShadowLog.clear();
		// Both calls log under the tag "Analytics" as "page <name>" and "event <category>
		// <action>".
		engine("trackPageViewDispatch", "MainMenu");
		engine("trackEventDispatch", "buy", "potion");
		assertEquals(Arrays.asList("page MainMenu", "event buy potion"),
				ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).collect(Collectors.toList()));
	}

	@Test
	public void rentevoLiveIsNeverSignedIn() throws Exception
	{
		GameLaunch.start();
		// ID and password are empty arrays and the login flag is 0; a login request only shows a
		// message dialog.
		assertEquals(0, ((byte[]) engine("getRentevoLiveID")).length);
		assertEquals(0, ((byte[]) engine("getRentevoLivePW")).length);
		assertEquals(0, engine("isRentevoLiveLogined"));
		fromEngineThread("reqestRentevoLiveLogin");
		assertEquals("Sign-in is not available.", latestDialogMessage());
	}
}
