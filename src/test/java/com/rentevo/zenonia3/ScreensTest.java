/*
 * Robolectric tests of how Zenonia3Launcher's overlay views follow the engine's UI status,
 * language and purchase calls. Each test starts the game in language 0 with an empty
 * ShadowEngine.calls list. status() makes the changeUIStatus call and idles so that posted view
 * changes run, and the small helpers read visibility, loaded URLs, texts and the newest
 * AlertDialog. Purchase and notice paths are called through Natives as the engine would call them.
 * @After resets the language, the purchase-change flag, the GL thread pause and the paid flag, so
 * no test's setting leaks into the next.
 */
package com.rentevo.zenonia3;

import static com.rentevo.GameLaunch.engine;
import static com.rentevo.GameLaunch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentevo.GameLaunch;
import com.rentevo.ShadowEngine;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusGLThread;
import com.rentevo.nexus2.Purchase;
import com.rentevo.nexus2.ui.NeoUIArea;
import com.rentevo.zenonia3.global.talvetro.R;
import com.rentevo.zenonia3.global.talvetro.Zenonia3Launcher;
import com.rentevo.zenonia3.ui.ZenoniaUIControllerView;
import com.talvetro.gamecenter.DGC;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens by UI status, the Zen shop and its dialogs, the game center, languages, rate image, engine messages. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	/**
	 * A fresh activity from GameLaunch.start for each test.
	 */
	Zenonia3Launcher game;

	@Before
	public void start()
	{
		game = GameLaunch.start();
		engine("getLanguage", 0);
		// Drops the calls made during start-up and the language call, so assertions on the full
		// list, as in purchaseYesAsksBillingAndTellsTheEngine, see only test calls.
		ShadowEngine.calls.clear();
	}

	@After
	public void reset()
	{
		engine("getLanguage", 0);
		Natives.setPurchaseChange(0);
		NexusGLThread.paused = false;
		// These flags are static, so they would otherwise carry over into later tests.
		DGC.setPaid(false);
	}

	void status(int n)
	{
		engine("changeUIStatus", n);
		idle(50);
	}

	boolean shown(int id)
	{
		return game.findViewById(id).getVisibility() == View.VISIBLE;
	}

	boolean fullTouchShown()
	{
		// Element 0 of subViews is the full-touch area; while it is hidden, touches do not reach
		// the engine, as InputTest shows with the loading dialog.
		return !((NeoUIArea) NexusGLActivity.uiViewControll.subViews.getElement(0)).mIsHidden;
	}

	String url(int id)
	{
		return shadowOf((WebView) game.findViewById(id)).getLastLoadedUrl();
	}

	String text(int id)
	{
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void click(int button)
	{
		// Presses a button on the newest dialog, then idles so the work its handler posts has run
		// before the next check.
		dialog().getButton(button).performClick();
		idle(10);
	}

	@Test
	public void eachStatusShowsItsScreen()
	{
		status(1);
		assertTrue(shown(R.id.checkpoint) && shown(R.id.leftTitle) && fullTouchShown());

		status(2);
		assertFalse(shown(R.id.checkpoint) || shown(R.id.leftTitle));
		for (int id : new int[] { R.id.rightTitle, R.id.ui_menu_options, R.id.ui_menu_newgame, R.id.rightText, R.id.mainBtn, R.id.leftText, R.id.chosepic, R.id.newsWebView, R.id.button_talvetro, R.id.OffersButton })
			assertTrue(shown(id));
		// Entering the main menu also sends the engine event with code 19860520.
		assertTrue(ShadowEngine.calls.contains("handleCletEvent 19860520 0 0 0"));

		String[] pages = { "help_eng", "help_kor", "help_jpn", "help_chn" };
		// Help statuses by language index: 4 for 0, then 20, 21 and 22 for 1 to 3. Each loads its
		// own asset page, e.g. status 21 loads help_jpn.html.
		int[] helps = { 4, 20, 21, 22 };
		for (int i = 0; i < 4; i++)
		{
			status(helps[i]);
			assertEquals("file:///android_asset/html/" + pages[i] + ".html", url(R.id.helpWebView));
			assertTrue(shown(R.id.helpWebView) && shown(R.id.snstype) && shown(R.id.uiback));
			assertFalse(shown(R.id.ui_menu_newgame) || shown(R.id.newsWebView));
		}

		status(5);
		assertFalse(shown(R.id.helpWebView));
		assertEquals("file:///android_asset/html/about.html", url(R.id.aboutWebView));
		// The about screen also shows ui_text_Gpoint, here holding a "CS CODE: " line rather than
		// a point count.
		assertTrue(text(R.id.ui_text_Gpoint).startsWith("CS CODE: ") && shown(R.id.ui_text_Gpoint));
		// In language 2, about status 30 loads about_jpn.html instead of about.html.
		engine("getLanguage", 2);
		status(30);
		assertEquals("file:///android_asset/html/about_jpn.html", url(R.id.aboutWebView));

		status(19);
		assertTrue(shown(R.id.newsWebView) && shown(R.id.button_talvetro));
		status(14);
		assertFalse(shown(R.id.newsWebView) || shown(R.id.aboutWebView) || shown(R.id.snstype));
		assertTrue(fullTouchShown());
		// Status 5000 shows the bg, Players and text views.
		status(5000);
		assertTrue(shown(R.id.bg) && shown(R.id.Players) && shown(R.id.text));
		status(6);
		assertEquals(6, NexusGLActivity.uiViewControll.uiStatus);
		assertTrue(fullTouchShown());
		// Status 104 finishes the activity rather than showing a screen.
		status(104);
		assertTrue(game.isFinishing());
	}

	@Test
	public void engineCanFinishTheGame()
	{
		engine("finishApp");
		assertTrue(game.isFinishing());
	}

	@Test
	public void loadingHidesTheTouchAndReturnsToTheSavedStatus()
	{
		status(14);
		Natives.showLoadingDialog();
		idle(50);
		assertTrue(shown(android.R.attr.manageSpaceActivity));
		// Loading moves to status 4444 but remembers 14; hiding the loading dialog restores 14 and
		// the touch area.
		assertEquals(4444, NexusGLActivity.uiViewControll.uiStatus);
		assertFalse(fullTouchShown());
		Natives.hideLoadingDialog();
		idle(50);
		assertFalse(shown(android.R.attr.manageSpaceActivity));
		assertEquals(14, NexusGLActivity.uiViewControll.uiStatus);
		assertTrue(fullTouchShown());
		// The loading status is no screen to go back to.
		Natives.openPurchaseSuccess();
		idle(10);
		click(DialogInterface.BUTTON_POSITIVE);
		idle(50);
		assertEquals(14, NexusGLActivity.uiViewControll.uiStatus);
	}

	/** Korean names a text view as the reply page background: showing the page then leaving it must not throw. */
	@Test
	public void koreanReplyPageShowsAndHides()
	{
		engine("getLanguage", 1);
		status(5000);
		assertTrue(shown(R.id.timePoints));
		status(2);
		assertFalse(shown(R.id.timePoints));
	}

	@Test
	public void zenShopShowsTheGPointsAndHides()
	{
		status(1);
		int[] shop = { R.id.snstype, R.id.ui_gshop_btn0, R.id.ui_gshop_btn3, R.id.ui_gshop_btn7, R.id.uiback, R.id.postMessage, R.id.ui_text_Gpoint };
		Natives.showPurchaseComponent();
		// The point count arrives after the shop is shown and fills ui_text_Gpoint with "1234".
		engine("getGPoint", 1234);
		idle(10);
		for (int id : shop)
			assertTrue(shown(id));
		assertEquals("1234", text(R.id.ui_text_Gpoint));
		Natives.hidePurchaseComponent();
		idle(10);
		for (int id : shop)
			assertFalse(shown(id));
	}

	@Test
	public void purchasePopupOneAtATimeInTheLanguage()
	{
		Natives.openPurchasePopup(1, 33, "300");
		AlertDialog first = dialog();
		assertEquals("Do you want to buy one 33ZEN for 300YEN ?", message());
		// While one popup is open, a second request reuses it: the latest dialog is still the
		// first.
		Natives.openPurchasePopup(2, 60, "500");
		assertSame(first, dialog());
		click(DialogInterface.BUTTON_NEGATIVE);

		engine("getLanguage", 2);
		Natives.openPurchasePopup(1, 33, "300");
		assertEquals("33ZENを300円で購入しますか?", message());
		click(DialogInterface.BUTTON_POSITIVE);
		// OK leaves bOpenPurchasePopup set. After setPurchaseChange(0) then (1), a new request
		// shows no dialog.
		assertTrue(Natives.bOpenPurchasePopup);

		Natives.setPurchaseChange(0);
		Natives.setPurchaseChange(1);
		Natives.openPurchasePopup(1, 33, "300");
		assertFalse(dialog().isShowing());
	}

	@Test
	public void purchaseYesAsksBillingAndTellsTheEngine()
	{
		Natives.openPurchasePopup(2, 60, "500");
		click(DialogInterface.BUTTON_POSITIVE);
		// setPurchaseChange(0) after the first OK lets the second popup open.
		Natives.setPurchaseChange(0);
		engine("getLanguage", 2);
		DGC.setPaid(true);
		Natives.openPurchasePopup(5, 850, "6000");
		click(DialogInterface.BUTTON_POSITIVE);
		// Each Zen amount maps to its product id. The second argument follows DGC.setPaid: 0
		// before it is set, 1 after.
		assertEquals(List.of("NativeResponseIAP zeno3m_zen_60 0", "NativeResponseIAP zeno3m_zen_850 1"), ShadowEngine.calls);
	}

	@Test
	public void purchasePageOpensTheMallAndSuccessGoesBack()
	{
		Purchase.setZen(20);
		status(14);
		// Status 400 asks for the mall, which is not available here. Success then returns to
		// status 14, turns 20 Zen into 200, and unpauses the GL thread.
		status(400);
		assertEquals("The mall is not available.", message());
		NexusGLThread.paused = true;
		Natives.openPurchaseSuccess();
		idle(10);
		assertEquals("Purchase Successful.", message());
		click(DialogInterface.BUTTON_POSITIVE);
		idle(50);
		assertEquals(14, NexusGLActivity.uiViewControll.uiStatus);
		assertEquals(200, Purchase.getZen());
		assertFalse(NexusGLThread.paused);
	}

	@Test
	public void purchaseNoticesAndNetErrors()
	{
		Natives.showPurchaseNot();
		idle(10);
		assertEquals("Please connect to internet to purchase Zen.", message());
		// showPurchaseNot also sends the engine event 500000.
		assertTrue(ShadowEngine.calls.contains("handleCletEvent 500000 0 0 0"));
		engine("getLanguage", 3);
		Natives.showPurchaseNot();
		idle(10);
		assertEquals("为了购买Zen, 请连接网路。", message());

		NexusGLThread.paused = true;
		Natives.NetErrorDialogException("Timeout");
		idle(10);
		assertEquals("Timeout", message());
		// Closing the exception dialog leaves the GL thread paused; closing the dialog for a
		// numeric error code, whose message is "Error!!!" plus the code, unpauses it.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(NexusGLThread.paused);
		Natives.NetErrorDialog(404);
		idle(10);
		assertEquals("Error!!!404", message());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(NexusGLThread.paused);
	}

	@Test
	public void gameCenterButtonShowsOpensAndHides()
	{
		status(2);
		assertTrue(shown(R.id.button_talvetro));
		game.findViewById(R.id.button_talvetro).performClick();
		idle(10);
		assertEquals("The game center is not available.", message());
		status(14);
		assertFalse(shown(R.id.button_talvetro));
	}

	@Test
	public void languageChoosesTextsAndImages()
	{
		// Arrays indexed by language 0 to 3. Only the matching new-game view is shown, and
		// language 0 shows no credit line (null).
		int[] newGame = { R.id.ui_menu_newgame, R.id.ui_menu_newgame_kr, R.id.ui_menu_newgame_jp, R.id.ui_menu_newgame_ch };
		String[] credit = { null, "본 어플리케이션은 SAMPLE STUDIO에서 서비스 되는 게임입니다", "DEVELOPED BY SAMPLE STUDIO JAPAN", "APPLICATION FROM SAMPLE STUDIO CHINA" };
		String[] rankers = { "GLOBAL RANKERS", "전세계 유저들", "GLOBAL RANKERS", "全球世界用户" };
		String[] help = { "HELP", "도움말", "ヘルプ", "帮助" };
		String[] rankLimit = { "500", "500위", "500位", "500位" };
		for (int lang = 0; lang < 4; lang++)
		{
			engine("getLanguage", lang);
			status(1);
			assertEquals(credit[lang] != null, shown(R.id.showDeveloperPromote));
			if (credit[lang] != null)
				assertEquals(credit[lang], text(R.id.showDeveloperPromote));
			status(2);
			for (int other = 0; other < 4; other++)
				assertEquals(other == lang, shown(newGame[other]));
			assertEquals(rankers[lang], text(R.id.rankerroar));
			assertEquals(rankLimit[lang], text(R.id.ranklimit));
			// The help status for language 0 is 4; for the others it is 19 + lang, e.g. 21 for
			// Japanese.
			status(lang == 0 ? 4 : 19 + lang);
			assertEquals(help[lang], text(R.id.showDeveloperPromote2));
		}
	}

	@Test
	public void mainMenuStraightFromTheLogoShowsItsLanguagesItems()
	{
		engine("getLanguage", 1);
		status(2);
		// Even when the menu is reached straight from the logo, the Korean items are chosen.
		assertTrue(shown(R.id.ui_menu_newgame_kr));
		assertFalse(shown(R.id.ui_menu_newgame));
	}

	@Test
	public void rateImageShowsForFiveSeconds()
	{
		ZenoniaUIControllerView ui = (ZenoniaUIControllerView) NexusGLActivity.uiViewControll;
		ui.showRateComponent();
		// The rate image is still shown at 4.9 s and gone by 5.1 s; hideRateComponent hides it at
		// once.
		idle(4900);
		assertTrue(shown(R.id.rateImg));
		idle(200);
		assertFalse(shown(R.id.rateImg));
		ui.showRateComponent();
		idle(10);
		ui.hideRateComponent();
		idle(10);
		assertFalse(shown(R.id.rateImg));
	}

	@Test
	public void engineMessagesReachTheScreen() throws Exception
	{
		engine("OnMessage", "Game saved");
		idle(10);
		assertEquals("Game saved", ShadowToast.getTextOfLatestToast());

		final int[] frames = { 0 };
		// Replaces glView by reflection with a GLSurfaceView that counts requestRender calls, to
		// prove GWSwapBuffers asks for exactly one render.
		Field view = NexusGLActivity.class.getDeclaredField("glView");
		view.setAccessible(true);
		view.set(game, new GLSurfaceView(game) {
			@Override
			public void requestRender()
			{
				frames[0]++;
			}
		});
		engine("GWSwapBuffers");
		assertEquals(1, frames[0]);
	}
}
