package com.rentevo.zenonia3;

import static com.rentevo.GameLaunch.engine;
import static com.rentevo.GameLaunch.idle;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.rentevo.GameLaunch;
import com.rentevo.stubs.GameServer;
import com.rentevo.zenonia3.global.talvetro.R;
import com.rentevo.zenonia3.global.talvetro.Zenonia3Launcher;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launch run (the README's start command, left out of the test run): starts the game from
 * DRMLicensing, then for each UI status in -Dstatuses (and the language in -Dlanguage) makes the
 * engine's changeUIStatus call, saves a screenshot under target/screens and prints the overlay
 * views that are visible.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun
{
	@Test
	public void run() throws Exception
	{
		GameServer.start(18080);
		Zenonia3Launcher game = GameLaunch.start();
		System.out.println("started " + game.getClass().getSimpleName());
		engine("getLanguage", Integer.getInteger("language", 0));
		File dir = new File("target/screens");
		dir.mkdirs();
		for (String status : System.getProperty("statuses", "1,2").split(","))
		{
			engine("changeUIStatus", Integer.parseInt(status.trim()));
			idle(300);
			View root = game.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shot);
			root.draw(canvas);
			// A dialog (the mall of status 400, a purchase notice) is a window of its own, drawn over the game.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
			{
				View top = dialog.getWindow().getDecorView();
				canvas.translate((shot.getWidth() - top.getWidth()) / 2f, (shot.getHeight() - top.getHeight()) / 2f);
				top.draw(canvas);
				dialog.dismiss(); // the player closes it before the next screen
			}
			File file = new File(dir, "status-" + status.trim() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			StringBuilder shown = new StringBuilder();
			ViewGroup layout = (ViewGroup) game.findViewById(R.id.gameLayout);
			for (int i = 0; i < layout.getChildCount(); i++)
			{
				View v = layout.getChildAt(i);
				if (v.getVisibility() == View.VISIBLE && v.getId() > 0x7f000000)
					shown.append(' ').append(game.getResources().getResourceEntryName(v.getId()));
			}
			System.out.println("status " + status.trim() + " -> " + file + " visible:" + shown);
		}
		GameServer.stop();
	}
}
