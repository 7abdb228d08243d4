/*
 * Robolectric tests that drive the certification frame of DRMLicensing through its buttons,
 * checkbox, keys and dialogs. Each test checks what a path leaves behind: shared preferences, the
 * profile posted to a local GameServer, the next started activity, and whether the activity is
 * finishing. Every test first builds the activity through certification(). That helper discards
 * the game launch made during setup and clears mFinished, so a later finish by a handler can be
 * seen. Uploads run in the background, so tests poll with waitFor while running the looper through
 * GameLaunch.idle.
 */
package com.rentevo.zenonia3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.rentevo.GameLaunch;
import com.rentevo.stubs.GameServer;
import com.rentevo.zenonia3.global.talvetro.DRMLicensing;
import com.rentevo.zenonia3.global.talvetro.R;
import com.rentevo.zenonia3.global.talvetro.Zenonia3Launcher;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The certification screen of DRMLicensing and the profile upload it makes. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest
{
	/**
	 * Set by certification() and read by every helper below, so each test must call
	 * certification() before clicking or reading views.
	 */
	private DRMLicensing drm;

	@After
	public void stopServer()
	{
		// Stopping after each test lets the next test call GameServer.start(18080) on the same
		// port again.
		GameServer.stop();
	}

	/** The launcher as built: its own launch of the game taken off, the frame shown. */
	private DRMLicensing certification()
	{
		drm = Robolectric.buildActivity(DRMLicensing.class).setup().get();
		// Pops the intent that onCreate started, so assertGameStarted later sees only a launch
		// made by the frame's own handlers.
		shadowOf(drm).getNextStartedActivity();
		// onCreate starts the game and finishes; clear that so the handlers' own finish shows
		ReflectionHelpers.setField(drm, "mFinished", false);
		// Shows the frame again now that the flag is cleared; when "profiled" is already true this
		// call starts the game instead (see frameIsSkippedOnceProfiled).
		drm.showCertificationFrame();
		return drm;
	}

	private void click(int id)
	{
		drm.findViewById(id).performClick();
		// A click can post work to the main looper; idling 10 ms lets that work run before the
		// test reads any view or dialog state.
		GameLaunch.idle(10);
	}

	private int visibility(int id)
	{
		return drm.findViewById(id).getVisibility();
	}

	private SharedPreferences prefs()
	{
		// The preferences file and mode in which the launcher keeps "profiled" and "acceptTerms",
		// as the assertions below read them.
		return drm.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	}

	private void assertGameStarted()
	{
		// A launch counts only if the intent targets Zenonia3Launcher, its profileBundle carries
		// gid 22938, and the launcher is finishing.
		Intent next = shadowOf(drm).getNextStartedActivity();
		assertEquals(Zenonia3Launcher.class.getName(), next.getComponent().getClassName());
		assertEquals(22938, next.getBundleExtra("profileBundle").getInt("gid"));
		assertTrue(drm.isFinishing());
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Polls at most 500 times, each with a 10 ms sleep plus 10 ms of looper time, so roughly
		// ten seconds at most. The sleep lets the upload thread progress, and the idle runs its
		// callbacks on the main thread.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			GameLaunch.idle(10);
		}
		// Checked once more after the loop so that a timeout fails the test instead of passing
		// silently.
		assertTrue(done.getAsBoolean());
	}

	private static AlertDialog okLatestDialog()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Presses OK on the newest AlertDialog and returns that same dialog, so callers can
		// compare identity or read its message after it closed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameLaunch.idle(10);
		return dialog;
	}

	@Test
	public void agreeingSendsTheProfileAndStartsTheGame() throws Exception
	{
		GameServer.start(18080);
		certification();
		assertEquals(View.VISIBLE, visibility(R.id.CertificationFrame));

		// Ticking the checkbox enables CertifiYes; without it the next click would land on a
		// disabled button.
		click(R.id.check1);
		click(R.id.CertifiYes);
		// "profiled" becomes true only after a successful upload, so this waits until the server
		// holds the profile.
		waitFor(() -> prefs().getBoolean("profiled", false));
		// The terms path sends sms_agree "0"; the SmsYes path in a later test sends "1".
		assertEquals("0", GameServer.lastProfile.get("sms_agree"));
		assertEquals("22938", GameServer.lastProfile.get("gid"));
		assertTrue(prefs().getBoolean("acceptTerms", false));

		click(R.id.ConfirmOk);
		assertEquals(View.INVISIBLE, visibility(R.id.CertificationFrame));
		assertGameStarted();
	}

	@Test
	public void frameIsSkippedOnceProfiled()
	{
		// Marks the profile as sent, then shows the frame again, which bypasses the frame and
		// starts the game straight away.
		certification().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("profiled", true).commit();
		// Cleared again before the second showCertificationFrame, so the isFinishing check
		// reflects only this call.
		ReflectionHelpers.setField(drm, "mFinished", false);
		drm.showCertificationFrame();
		assertGameStarted();
	}

	@Test
	public void checkBoxSwapsTheAgreeButtons()
	{
		certification();
		assertFalse(drm.findViewById(R.id.CertifiYes).isEnabled());
		// While the box is unticked, CertifiYes1 is the visible agree button; pressing it only
		// raises a notice, and OK on that notice leaves the activity running.
		click(R.id.CertifiYes1);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertSame(notice, okLatestDialog());
		assertFalse(drm.isFinishing());

		// Ticking swaps the buttons: CertifiYes is enabled and CertifiYes1 is hidden. Unticking
		// restores both.
		click(R.id.check1);
		assertTrue(drm.findViewById(R.id.CertifiYes).isEnabled());
		assertEquals(View.INVISIBLE, visibility(R.id.CertifiYes1));
		click(R.id.check1);
		assertFalse(drm.findViewById(R.id.CertifiYes).isEnabled());
		assertEquals(View.VISIBLE, visibility(R.id.CertifiYes1));
	}

	@Test
	public void smsYesSendsOneAndAFailedUploadLeavesProfiledUnset() throws Exception
	{
		certification();
		// No server is running yet in this test, so this upload fails and the "ProfileSenderV9"
		// tag logs "not sent".
		click(R.id.SmsYes);
		waitFor(() -> ShadowLog.getLogsForTag("ProfileSenderV9").stream().anyMatch(l -> l.msg.contains("not sent")));
		// A failed upload leaves no "profiled" key at all, so the second SmsYes press uploads
		// again.
		assertFalse(prefs().contains("profiled"));

		GameServer.start(18080);
		click(R.id.SmsYes);
		waitFor(() -> prefs().getBoolean("profiled", false));
		assertEquals("1", GameServer.lastProfile.get("sms_agree"));
		// The SMS path sets "profiled" but never "acceptTerms".
		assertFalse(prefs().contains("acceptTerms"));
	}

	@Test
	public void cancelAsksToCloseAndCloseCancelGoesBack()
	{
		certification();
		// Cancel swaps certifiSelectLayout for gameCloseLayout; closeCancel swaps them back
		// without finishing.
		click(R.id.CertifiCancel);
		assertEquals(View.VISIBLE, visibility(R.id.gameCloseLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.certifiSelectLayout));
		click(R.id.closeCancel);
		assertEquals(View.INVISIBLE, visibility(R.id.gameCloseLayout));
		assertEquals(View.VISIBLE, visibility(R.id.certifiSelectLayout));
		assertFalse(drm.isFinishing());

		// closeYes finishes the activity and launches nothing.
		click(R.id.closeYes);
		assertTrue(drm.isFinishing());
		assertNull(shadowOf(drm).getNextStartedActivity());
	}

	@Test
	public void smsCancelStartsTheGame()
	{
		certification();
		click(R.id.SmsCancel);
		assertEquals(View.INVISIBLE, visibility(R.id.CertificationFrame));
		assertGameStarted();
	}

	@Test
	public void keyBeforeThePassFinishes()
	{
		certification();
		// While the frame is up, a menu key press is consumed (true) and finishes the activity.
		assertTrue(drm.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(drm.isFinishing());
	}

	@Test
	public void blockDialogFinishesAndIsDroppedOnceDestroyed()
	{
		certification();
		// The dialog is posted rather than shown at once, hence the idle before reading it.
		drm.handleExceptionMessage("blocked");
		GameLaunch.idle(10);
		AlertDialog block = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("blocked", shadowOf(block).getMessage());
		// Because the dialog cannot be cancelled, OK is its only exit; OK finishes the activity
		// without starting the game.
		assertFalse(shadowOf(block).isCancelable());
		okLatestDialog();
		assertTrue(drm.isFinishing());
		assertNull(shadowOf(drm).getNextStartedActivity());

		// With myActivity null, a later message shows no new dialog, so the latest dialog is still
		// the earlier block dialog.
		DRMLicensing.myActivity = null;
		drm.handleExceptionMessage("late");
		GameLaunch.idle(10);
		assertSame(block, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void passAndErrorDialogsStartTheGame()
	{
		certification();
		// The pass dialog and the error dialog behave alike: OK hides the frame and starts the
		// game.
		drm.handleExceptionPassMessage("pass");
		GameLaunch.idle(10);
		assertEquals("pass", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		okLatestDialog();
		assertEquals(View.INVISIBLE, visibility(R.id.CertificationFrame));
		assertGameStarted();

		// Builds a new activity, replacing drm, so the error half checks only a fresh instance.
		certification();
		drm.handleExceptionErrorMessage("error");
		GameLaunch.idle(10);
		assertEquals("error", shadowOf(okLatestDialog()).getMessage());
		assertEquals(View.INVISIBLE, visibility(R.id.CertificationFrame));
		assertGameStarted();
	}
}
