/*
 * Checks the launch path. Setting up DRMLicensing starts Zenonia3Launcher with a profile bundle
 * and then finishes. The game screen opens in the logo status, with the GL surface, the Zenonia UI
 * controller, the renderer and the sensor and touch handlers all in place.
 */
package com.rentevo.zenonia3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.rentevo.GameLaunch;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusGLRenderer;
import com.rentevo.zenonia3.global.talvetro.DRMLicensing;
import com.rentevo.zenonia3.global.talvetro.R;
import com.rentevo.zenonia3.global.talvetro.Zenonia3Launcher;
import com.rentevo.zenonia3.ui.ZenoniaUIControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch from DRMLicensing and the game screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void launcherStartsTheGameWithTheProfileAndFinishes()
	{
		DRMLicensing drm = Robolectric.buildActivity(DRMLicensing.class).setup().get();

		// With no profile sent yet, setup goes straight to the game, so the first started activity
		// is Zenonia3Launcher.
		Intent next = shadowOf(drm).getNextStartedActivity();
		assertEquals(Zenonia3Launcher.class.getName(), next.getComponent().getClassName());
		Bundle profile = next.getBundleExtra("profileBundle");
		assertEquals(22938, profile.getInt("gid"));
		// company, sale_cd and is_rooting are stored as bytes; assertEquals compares them with the
		// int literals after widening.
		assertEquals(8, profile.getByte("company"));
		assertEquals(14, profile.getByte("sale_cd"));
		assertEquals("1.0.0", profile.getString("app_ver"));
		assertEquals(0, profile.getByte("is_rooting"));
		assertTrue(drm.isFinishing());
	}

	@Test
	public void gameScreenStartsAtTheLogoWithItsPartsInPlace()
	{
		Zenonia3Launcher game = GameLaunch.start();

		ViewGroup layout = (ViewGroup) game.findViewById(R.id.gameLayout);
		// The GL surface is child 0, so the overlay views added after it draw over the game.
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
		assertTrue(NexusGLActivity.uiViewControll instanceof ZenoniaUIControllerView);
		assertEquals(ZenoniaUIControllerView.UI_STATUS_LOGO, NexusGLActivity.uiViewControll.uiStatus);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.checkpoint).getVisibility());
		// The loading view is hidden at start; ScreensTest shows that showLoadingDialog makes this
		// same id visible.
		assertEquals(View.INVISIBLE, game.findViewById(android.R.attr.manageSpaceActivity).getVisibility());
		assertNotNull(NexusGLRenderer.m_renderer);
		assertNotNull(Natives.nexusSensor);
		assertNotNull(Natives.nexusTouch);

		// No game center is present under the test runner, so pressing the button shows this
		// message instead.
		game.findViewById(R.id.button_talvetro).performClick();
		GameLaunch.idle(10);
		assertEquals("The game center is not available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
