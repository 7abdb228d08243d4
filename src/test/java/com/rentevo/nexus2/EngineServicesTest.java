/*
 * Drives the game's Java services through the same static Natives calls the native engine makes,
 * after a full launch in Robolectric, and checks their return codes and side effects. Each test
 * gets a fresh launch and an empty ShadowEngine call log. Tests that download start a local
 * HttpServer whose three paths give a complete body, a chunked body and a cut-off body, and
 * stopServer shuts it down after the test. Engine calls come back as plain Java objects: text as
 * UTF-8 byte arrays, sizes and flags as ints or longs. Callbacks into the engine are read from the
 * recorded call lines.
 */
package com.rentevo.nexus2;

import static com.rentevo.GameLaunch.engine;
import static com.rentevo.GameLaunch.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rentevo.GameLaunch;
import com.rentevo.ShadowEngine;
import com.rentevo.nexus2.v9.NexusUtilsV9;
import com.rentevo.zenonia3.global.talvetro.Zenonia3Launcher;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** Saves, assets, downloads, device, network, push, options and timers, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest
{
	/**
	 * The one payload the server hands out; downloaded files and assets are compared byte for byte
	 * against it.
	 */
	private static final byte[] PACK = "pack-v2 bytes".getBytes(StandardCharsets.UTF_8);

	private Zenonia3Launcher game;
	/**
	 * Set only by serve, so tests that never download leave it null.
	 */
	private HttpServer server;

	@Before
	public void startGame()
	{
		game = GameLaunch.start();
		// Drops the calls made during launch, so assertions on ShadowEngine.calls see only what
		// the test itself caused.
		ShadowEngine.calls.clear();
	}

	@After
	public void stopServer()
	{
		// stop(0) closes the server at once, without waiting for open exchanges.
		if (server != null)
			server.stop(0);
	}

	/** Serves /pack (PACK, with its length), /chunked (PACK, length unknown) and /short (cut off). */
	private String serve() throws Exception
	{
		// Port 0 lets the system choose a free port, and the returned URL reads it back from
		// getAddress. A backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pack", ex -> {
			ex.sendResponseHeaders(200, PACK.length);
			ex.getResponseBody().write(PACK);
			ex.close();
		});
		server.createContext("/chunked", ex -> {
			// With this HTTP server, a response length of 0 selects chunked encoding, so the
			// client sees no Content-Length. That is how the download code gets tested with an
			// unknown size.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(PACK);
			ex.close();
		});
		server.createContext("/short", ex -> {
			// Announces 100 bytes but writes only PACK.length before closing, so the client
			// reaches end of stream early, as a dropped connection would.
			ex.sendResponseHeaders(200, 100);
			OutputStream body = ex.getResponseBody();
			body.write(PACK);
			body.flush();
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static String text(Object bytes)
	{
		// The engine receives strings as byte arrays; they are decoded as UTF-8 here for
		// comparison.
		return new String((byte[]) bytes, StandardCharsets.UTF_8);
	}

	private static List<String> timerCalls()
	{
		List<String> out = new ArrayList<>();
		// Copying through the ArrayList constructor takes a snapshot while timer callbacks may
		// still be appending. The prefix keeps both the plain and the TimeStemp callbacks.
		for (String call : new ArrayList<>(ShadowEngine.calls))
			if (call.startsWith("NativeAsyncTimer"))
				out.add(call);
		return out;
	}

	@Test
	public void gameSavesAreKeptPerSlotUntilDeleted() throws Exception
	{
		byte[] slot1 = {1, 2, 3};
		byte[] slot2 = "hero lv 42".getBytes(StandardCharsets.UTF_8);
		// isFileExist answers with the saved size and 0 for a missing slot, so "slot1" with 3
		// bytes reads 3 and "hero lv 42" reads 10.
		assertEquals(0, engine("isFileExist", "slot1"));
		assertNull(engine("loadFile", "slot1"));

		// saveFile returns the number of bytes handed in.
		assertEquals(3, engine("saveFile", "slot1", slot1));
		assertEquals(10, engine("saveFile", "slot2", slot2));
		// Polls for up to five seconds until both slots report a size, so the exact-size asserts
		// below do not race a save that lands after saveFile returns. On timeout, those asserts
		// fail.
		long until = System.currentTimeMillis() + 5000;
		while (((int) engine("isFileExist", "slot2") == 0 || (int) engine("isFileExist", "slot1") == 0) && System.currentTimeMillis() < until)
			Thread.sleep(10);

		assertEquals(3, engine("isFileExist", "slot1"));
		assertEquals(10, engine("isFileExist", "slot2"));
		assertArrayEquals(slot1, (byte[]) engine("loadFile", "slot1"));
		assertArrayEquals(slot2, (byte[]) engine("loadFile", "slot2"));

		// deleteFile answers 1 even for a name that was never saved, so the result does not prove
		// a file was removed; the isFileExist and loadFile checks do.
		assertEquals(1, engine("deleteFile", "slot1"));
		assertEquals(1, engine("deleteFile", "never-saved"));
		assertEquals(0, engine("isFileExist", "slot1"));
		assertNull(engine("loadFile", "slot1"));
		assertArrayEquals(slot2, (byte[]) engine("loadFile", "slot2"));
	}

	@Test
	public void assetsFallBackToTheDownloadedCopy() throws Exception
	{
		// Reference bytes read straight from the packaged assets. isAssetExist must report their
		// length and readAssete must return the same bytes.
		byte[] help = game.getAssets().open("html/help_eng.html").readAllBytes();
		assertEquals(help.length, engine("isAssetExist", "html/help_eng.html"));
		assertArrayEquals(help, (byte[]) engine("readAssete", "html/help_eng.html"));

		// A name found neither in the assets nor in the files directory gives 0 and null.
		assertEquals(0, engine("isAssetExist", "data/pack.bin"));
		assertNull(engine("readAssete", "data/pack.bin"));

		String url = serve();
		// The four-argument download takes URL, directory, file name and expected size. "data/"
		// resolves under the files directory, where isAssetExist and readAssete then find
		// pack.bin.
		assertEquals(1, engine("GetFileFromHttp", url + "/pack", "data/", "pack.bin", PACK.length));
		assertEquals(PACK.length, engine("isAssetExist", "data/pack.bin"));
		assertArrayEquals(PACK, (byte[]) engine("readAssete", "data/pack.bin"));

		// An empty file where downloads go. It is read on a daemon thread with a five-second
		// limit, so a read that never returns on zero length fails the test instead of hanging the
		// run.
		assertTrue(new File(NexusUtilsV9.GetAbsolutPath() + "data/empty.bin").createNewFile());
		FutureTask<Object> readEmpty = new FutureTask<>(() -> engine("readAssete", "data/empty.bin"));
		Thread reader = new Thread(readEmpty);
		reader.setDaemon(true);
		reader.start();
		assertArrayEquals(new byte[0], (byte[]) readEmpty.get(5, TimeUnit.SECONDS));

		// getAbsolueFilePath has no trailing slash, but GetAbsolutPath adds one, which is why
		// paths here are built by plain concatenation such as GetAbsolutPath() + "data/empty.bin".
		String files = (String) engine("getAbsolueFilePath");
		assertEquals(game.getFilesDir().getAbsolutePath(), files);
		assertEquals(files + "/", NexusUtilsV9.GetAbsolutPath());
	}

	@Test
	public void downloadsReportWholeFilesOnlyAndKeepTheOldCopy() throws Exception
	{
		String url = serve();
		String dir = game.getFilesDir().getAbsolutePath() + "/dl";
		File a = new File(dir, "a.bin");
		// The five-argument form also takes an absolute directory and returns 1 for a complete
		// file.
		assertEquals(1, engine("GetFileFromHttp", url + "/pack", dir, "a.bin", PACK.length, 0));
		assertArrayEquals(PACK, Files.readAllBytes(a.toPath()));
		// Expected size 0 accepts a body of unknown length, and the relative "dl" lands in the
		// same directory as the absolute path above.
		assertEquals(1, engine("GetFileFromHttp", url + "/chunked", "dl", "b.bin", 0, 1));
		assertArrayEquals(PACK, Files.readAllBytes(new File(dir, "b.bin").toPath()));

		// cut off, longer than served, missing on the server, not a URL: failure, old copy kept
		assertEquals(0, engine("GetFileFromHttp", url + "/short", dir, "a.bin", 0));
		// Expecting one byte more than the server sends counts as a failure, like the cut-off
		// body.
		assertEquals(0, engine("GetFileFromHttp", url + "/pack", dir, "a.bin", PACK.length + 1));
		// The server has no handler for /none, so it answers 404.
		assertEquals(0, engine("GetFileFromHttp", url + "/none", dir, "a.bin", 0, 1));
		assertEquals(0, engine("GetFileFromHttp", "not a url", dir, "a.bin", 0));
		// After four failures, a.bin still holds the first download and no a.bin.part side file is
		// left behind.
		assertArrayEquals(PACK, Files.readAllBytes(a.toPath()));
		assertFalse(new File(dir, "a.bin.part").exists());
		assertFalse(new File(dir, "c.bin").exists());
	}

	@Test
	public void deviceInfoIsNeverNull()
	{
		// Every device query must return a value even before any telephony or settings data is
		// set.
		String[] calls = {"getPhoneNumber", "getOldPhoneNumber", "getPhoneModel", "getMacAddress", "getDeviceID",
				"getAndroidID", "getSimSerialNumber", "getOsVersion", "getDeviceType", "getLanguage", "getCarrierName"};
		for (String call : calls)
			assertNotNull(call, engine(call));

		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("+82 10-1234-5678");
		shadowOf(tm).setDeviceId("353918050000001");
		shadowOf(tm).setSimSerialNumber("8982000000000001");
		shadowOf(tm).setNetworkOperatorName("Rentevo Tel");
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// getPhoneNumber returns the line number as set. getOldPhoneNumber turns a +82 number into
		// domestic form: the country code is dropped, a leading 0 is added, and spaces and dashes
		// are removed.
		assertEquals("+82 10-1234-5678", text(engine("getPhoneNumber")));
		assertEquals("01012345678", text(engine("getOldPhoneNumber")));
		assertEquals("353918050000001", text(engine("getDeviceID")));
		assertEquals("8982000000000001", text(engine("getSimSerialNumber")));
		assertEquals("Rentevo Tel", text(engine("getCarrierName")));
		assertEquals("a1b2c3", text(engine("getAndroidID")));
		// Values under Robolectric's default configuration: en_US maps to locale id 2, and ja_JP
		// to 3 in the test below.
		assertEquals("AD Default", text(engine("getDeviceType")));
		assertEquals("en_US", text(engine("getLanguage")));
		assertEquals(2, engine("getLocaleID"));
		// Unlike the other queries, getVersion returns a String, not bytes.
		assertEquals("1.0.0", engine("getVersion"));
		// The host part of the URL is resolved and its address returned as text. A URL that cannot
		// be resolved gives an empty array, not null.
		assertEquals("127.0.0.1", text(engine("getInetHostAddress", "http://127.0.0.1:8080/news")));
		assertEquals("", text(engine("getInetHostAddress", "no such/host")));

		// Memory figures depend on the JVM, so only their order is checked: used is positive, used
		// is at most total, total is at most max, and free is at most total.
		long total = (long) engine("getTotalMemory"), used = (long) engine("getUsedMemory");
		assertTrue(used > 0 && used <= total && total <= (long) engine("getMaxMemory"));
		assertTrue((long) engine("getFreeMemory") <= total);
		ShadowStatFs.registerStats(game.getFilesDir(), 2000, 1500, 1000);
		// availableSize is an instance method, hence the new Natives. ShadowStatFs uses 4096-byte
		// blocks, and the expected 996 blocks is four fewer than the 1000 available blocks
		// registered above.
		assertEquals(4096L * 996, new Natives().availableSize(game.getFilesDir().getAbsolutePath()));
	}

	// The locale ids and the old number form
	@Test
	@Config(qualifiers = "ja-rJP")
	public void localeIdsAndTheOldNumberForm()
	{
		// The ja-rJP qualifier sets the device locale, so the language reads ja_JP and the locale
		// id 3.
		assertEquals("ja_JP", text(engine("getLanguage")));
		assertEquals(3, engine("getLocaleID"));
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// An extra 0 after +82 is not doubled, so "+82010…" still becomes "010…". A number with
		// another country code is returned unchanged.
		shadowOf(tm).setLine1Number("+82010-1234-5678");
		assertEquals("01012345678", text(engine("getOldPhoneNumber")));
		shadowOf(tm).setLine1Number("+81 90 1234 5678");
		assertEquals("+81 90 1234 5678", text(engine("getOldPhoneNumber")));
	}

	@Test
	public void networkStateByConnection()
	{
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Wi-Fi gives 1, a mobile connection 0, and no active network -1. isNetAvailable and
		// netConnect still answer 9999 with no network at all.
		assertEquals(1, engine("isPurchaseNetAvailable"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(0, engine("isPurchaseNetAvailable"));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, engine("isPurchaseNetAvailable"));
		assertEquals(9999, engine("isNetAvailable"));
		assertEquals(9999, engine("netConnect"));
	}

	@Test
	public void localPushAppearsAfterTheDelayAndOpensTheCallbackUrl() throws Exception
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		long before = System.currentTimeMillis();
		// Arguments are id, title, a second text that is not checked here, body text, callback URL
		// and delay in seconds. The second push has an empty callback.
		engine("setLocalPushNotification", 7, "Stamina full".getBytes(), "Zenonia".getBytes(),
				"Come back, hero".getBytes(), "http://127.0.0.1/event".getBytes(), 60);
		engine("setLocalPushNotification", 8, "Gift".getBytes(), "".getBytes(), "A gift".getBytes(), "".getBytes(), 120);

		// Both alarms are scheduled but nothing is shown yet; notifications appear only when an
		// alarm fires.
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The current time is read before and after the call, so a 60-second delay must put the
		// trigger between before + 60000 and now + 60000.
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
		assertEquals(0, shadowOf(nm).size());

		// Firing delivers the alarm's broadcast. idle lets the receiver run on the main looper and
		// post notification 7.
		alarms.fireAlarm(alarm);
		idle(10);
		Notification shown = shadowOf(nm).getNotification(7);
		assertEquals("Stamina full", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back, hero", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's content intent opens the callback URL with ACTION_VIEW. It is started
		// from the application context, so it is read from the application's shadow.
		shown.contentIntent.send();
		Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/event", opened.getDataString());

		// Cancelling removes the alarm and any shown notification, including 8, whose alarm never
		// fired.
		engine("cancelLocalPushNotification", 8);
		engine("cancelLocalPushNotification", 7);
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, shadowOf(nm).size());
	}

	// C2DM acceptance
	@Test
	public void onlyOneMeansC2dmAccepted()
	{
		// Starts at 0. Only the value 1 reads back as accepted; 2 reads back as 0.
		assertEquals(0, engine("isUserAcceptC2dm"));
		engine("setUserAcceptC2dm", 1);
		assertEquals(1, engine("isUserAcceptC2dm"));
		engine("setUserAcceptC2dm", 2);
		assertEquals(0, engine("isUserAcceptC2dm"));
	}

	@Test
	public void glOptionIsKeptAndSpeedSetsTheFrameRate()
	{
		// Linear filtering starts on (1) and keeps the value saved by saveGLOptionLinear.
		assertEquals(1, engine("getGLOptionLinear"));
		engine("saveGLOptionLinear", 0);
		assertEquals(0, engine("getGLOptionLinear"));
		// SetSpeed writes NexusGLThread.fps, with 0 clamped up to 1.
		engine("SetSpeed", 60);
		assertEquals(60, NexusGLThread.fps);
		engine("SetSpeed", 0);
		assertEquals(1, NexusGLThread.fps);
		// fps is static and outlives the test, so it is set back to 30 rather than left at 1.
		NexusGLThread.SetFPS(30);
	}

	@Test
	public void openUrlAndStorePageViewTheAddress()
	{
		String[][] calls = { { "openUrl", "http://127.0.0.1/news?id=3", "http://127.0.0.1/news?id=3" },
				{ "openStoreWithProductId", "com.rentevo.zenonia3", "market://details?id=com.rentevo.zenonia3" } };
		for (String[] call : calls)
		{
			engine(call[0], call[1]);
			Intent view = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(call[2], view.getDataString());
		}

		// An address carrying an intent fragment starts no activity, so the next started activity
		// is null.
		engine("openUrl", "http://127.0.0.1/#Intent;action=broken");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void asyncTimersCallTheEngineBackAfterTheDelay()
	{
		// The two-argument form calls back with the index only. The three-argument form calls back
		// through the TimeStemp variant with the value given.
		engine("OnAsyncTimerSet", 500, 7);
		engine("OnAsyncTimerSet", 200, 8, 1234);
		// Time here is the main looper's clock. At 199 ms nothing has fired, at exactly 200 ms
		// timer 8 fires, and 300 ms later timer 7 fires, so the log follows firing order, not
		// setting order.
		idle(199);
		assertTrue(timerCalls().isEmpty());
		idle(1);
		assertEquals(List.of("NativeAsyncTimerCallBackTimeStemp 8 1234"), timerCalls());
		idle(300);
		assertEquals(List.of("NativeAsyncTimerCallBackTimeStemp 8 1234", "NativeAsyncTimerCallBack 7"), timerCalls());
	}
}
