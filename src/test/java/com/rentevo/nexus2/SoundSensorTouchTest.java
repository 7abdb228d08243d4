/*
 * Checks sound, vibration, accelerometer tilt and jolt detection, and touch gestures as the engine
 * asks for them after a full launch. Music resources get ShadowMediaPlayer media info before
 * launch, and every MediaPlayer created is collected so the newest one can be inspected. Sensor
 * tests register a shadow accelerometer and feed it readings built from gravity at a given angle.
 * Gesture tests send whole strokes through the activity's dispatchTouchEvent and then read the
 * gesture name that the touch code set.
 */
package com.rentevo.nexus2;

import static com.rentevo.GameLaunch.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.rentevo.GameLaunch;
import com.rentevo.nexus2.ui.NexusSound;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/** Sound, vibration, gestures and sensors, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class SoundSensorTouchTest
{
	/**
	 * Base raw resource id; a sound id is added to it, so sound 20 plays resource RAW + 20.
	 */
	private static final int RAW = 2131099649;
	/**
	 * Every MediaPlayer created after startWithMusic, in creation order, so the last one is the
	 * current music.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private SensorManager sensors;
	private Sensor accel;

	// ---- sound and vibration ----

	private Activity startWithMusic(int... ids)
	{
		// ShadowMediaPlayer can only prepare a data source it has media info for, so each music
		// id's resource URI gets 1000 ms of duration and no preparation delay.
		for (int id : ids)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.rentevo.zenonia3.global.talvetro/" + (RAW + id)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return GameLaunch.start();
	}

	private static SoundPool pool() throws Exception
	{
		// The SoundPool is a private static field, read by reflection so its recorded playbacks
		// can be inspected.
		Field f = NexusSound.class.getDeclaredField("sSoundPool");
		f.setAccessible(true);
		return (SoundPool) f.get(null);
	}

	private MediaPlayer last()
	{
		return players.get(players.size() - 1);
	}

	private ShadowMediaPlayer.State state(MediaPlayer p)
	{
		return shadowOf(p).getState();
	}

	@Test
	public void soundAndVibrationAsTheEngineAsks() throws Exception
	{
		Activity game = startWithMusic(20, 16);
		// Effects go to the SoundPool at volume/100, so 50 becomes 0.5; ids 20 and 16 are music
		// and get a MediaPlayer.
		engine("OnSoundPlay", 3, 50, false);
		assertEquals(0.5f, shadowOf(pool()).getResourcePlaybacks(RAW + 3).get(0).leftVolume, 0.001f);

		engine("OnSoundPlay", 20, 80, true);
		MediaPlayer music = last();
		assertEquals(RAW + 20, shadowOf(music).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, state(music));
		assertTrue(music.isLooping());
		assertEquals(0.8f, shadowOf(music).getLeftVolume(), 0.001f);

		// A looping play at volume 0 stops and releases the current music, leaving it in END.
		engine("OnSoundPlay", 7, 0, true);
		assertEquals(ShadowMediaPlayer.State.END, state(music));

		// Music played without looping stops the same way through OnStopSound or stopAndroidSound.
		engine("OnSoundPlay", 16, 100, false);
		assertFalse(last().isLooping());
		engine("OnStopSound");
		assertEquals(ShadowMediaPlayer.State.END, state(last()));
		engine("OnSoundPlay", 16, 100, false);
		engine("stopAndroidSound");
		assertEquals(ShadowMediaPlayer.State.END, state(last()));

		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		// Both vibrate calls pass their value through as milliseconds.
		engine("OnVibrate", 200);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		engine("vibrateAndroid", 300);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void soundIdsVolumesAndVibrationEdges() throws Exception
	{
		Activity game = startWithMusic(0);
		// Id 15 goes to the pool at full volume; id 0 is music, played from RAW itself.
		engine("OnSoundPlay", 15, 100, false);
		assertEquals(1f, shadowOf(pool()).getResourcePlaybacks(RAW + 15).get(0).leftVolume, 0.001f);
		engine("OnSoundPlay", 0, 100, true);
		MediaPlayer music = last();
		assertEquals(RAW, shadowOf(music).getSourceResId());
		engine("OnSoundPlay", 4, 29, false); // the volume reaches the music playing: 29/10 is 2
		assertEquals(0.2f, shadowOf(music).getLeftVolume(), 0.001f);
		engine("OnSoundPlay", 0, 0, false); // volume 0 without loop plays, silent
		assertEquals(ShadowMediaPlayer.State.END, state(music));
		assertEquals(ShadowMediaPlayer.State.STARTED, state(last()));
		assertEquals(0f, shadowOf(last()).getLeftVolume(), 0.001f);
		music = last();
		engine("OnSoundPlay", 99, 100, false); // no such sound: the music still stops
		assertEquals(ShadowMediaPlayer.State.END, state(music));

		// A duration of 0 does not start the vibrator.
		engine("vibrateAndroid", 0);
		assertFalse(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	// ---- sensors ----

	private Activity startWithAccelerometer()
	{
		Activity a = GameLaunch.start();
		sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		// A shadow accelerometer must be registered before NexusSensorEnable, or there is no
		// sensor to listen to.
		accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accel);
		return a;
	}

	/** One accelerometer reading, as the device reports it. */
	private void read(double x, double y, double z)
	{
		// Each reading is stamped with the current elapsed-realtime clock.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
				.setValues(new float[] { (float) x, (float) y, (float) z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/**
	 * Approximate gravity. sin and cos give the two gravity components at a tilt angle; sin(30) is
	 * about 4.9 and cos(30) about 8.5.
	 */
	private static final double G = 9.81;
	private static double sin(int deg) { return G * Math.sin(Math.toRadians(deg)); }
	private static double cos(int deg) { return G * Math.cos(Math.toRadians(deg)); }

	private static String tilt()
	{
		// Four booleans joined in the order top, bottom, left, right, so "falsefalsefalsetrue"
		// means right only.
		return "" + engine("IsNexusSensorTopOrientation") + engine("IsNexusSensorBottomOrientation")
				+ engine("IsNexusSensorLeftOrientation") + engine("IsNexusSensorRightOrientation");
	}

	private static String jolt()
	{
		return "" + engine("IsNexusSensorTopAcceleration") + engine("IsNexusSensorBottomAcceleration")
				+ engine("IsNexusSensorLeftAcceleration") + engine("IsNexusSensorRightAcceleration");
	}

	@Test
	public void tiltReachesTheEngineWhileTheSensorIsEnabled()
	{
		startWithAccelerometer();
		engine("NexusSensorEnable", true);
		assertTrue(shadowOf(sensors).hasListener(Natives.nexusSensor, accel));

		// A flat reading first, so the 30-degree tilt on the device y axis reads as an X angle of
		// 30 and an increment of 30 from 0.
		read(0, 0, G);
		read(0, sin(30), cos(30)); // landscape: right edge lowered by 30 degrees
		assertEquals(30, engine("GetNexusSensorXAngle"));
		assertEquals(30, engine("GetNexusSensorXInc"));
		assertEquals("falsefalsefalsetrue", tilt());

		engine("NexusSensorEnable", false);
		assertFalse(shadowOf(sensors).hasListener(Natives.nexusSensor));
	}

	@Test
	public void tiltsJoltsAndShakesFollowTheScreenAxes()
	{
		startWithAccelerometer();
		engine("NexusSensorEnable", true);
		read(0, 0, G);
		// In landscape, device x drives the Y angle. -25 degrees reads as top; +25 reads as bottom
		// with an increment of 50 from -25.
		read(-sin(25), 0, cos(25));
		assertEquals("truefalsefalsefalse", tilt());
		assertEquals(-25, engine("GetNexusSensorYAngle"));
		read(sin(25), 0, cos(25));
		assertEquals("falsetruefalsefalse", tilt());
		assertEquals(50, engine("GetNexusSensorYInc"));
		// Device y at -25 reads as left, an X increment of -25 from the previous 0. At 15 degrees
		// nothing is flagged, so the threshold lies between 15 and 25.
		read(0, -sin(25), cos(25));
		assertEquals("falsefalsetruefalse", tilt());
		assertEquals(-25, engine("GetNexusSensorXInc"));
		read(0, sin(15), cos(15)); // below the threshold
		assertEquals("falsefalsefalsefalse", tilt());
		assertEquals(15, engine("GetNexusSensorXAngle"));

		// Type 0 changes which device axis each direction follows: the x tilt that read as top or
		// bottom in landscape now reads as left.
		engine("NexusSensorOrientationType", 0); // portrait: the device's own axes
		read(sin(30), 0, cos(30));
		assertEquals(0, engine("GetNexusSensorXInc"));
		assertEquals("falsefalsetruefalse", tilt());

		engine("NexusSensorOrientationType", 1);
		// The first jolt call clears any flags set by the tilt readings. A change of 6 between
		// readings sets a flag, 4 does not, and each flag reads true once before clearing.
		jolt();
		read(0, 0, G);
		// Device y from 0 to -6 flags right and back to 0 flags left; x from 0 to 6 flags top and
		// back flags bottom.
		read(0, -6, G);
		assertEquals("falsefalsefalsetrue", jolt());
		assertEquals("falsefalsefalsefalse", jolt());
		read(0, 0, G);
		assertEquals("falsefalsetruefalse", jolt());
		read(6, 0, G);
		assertEquals("truefalsefalsefalse", jolt());
		read(0, 0, G);
		assertEquals("falsetruefalsefalse", jolt());
		read(4, 0, G);
		assertEquals("falsefalsefalsefalse", jolt());
		assertEquals(false, engine("IsNexusSensorShakeDevice"));
		// A jump of 9 above gravity on z counts as a shake, which reads true once and then false.
		read(0, 0, G + 9);
		assertEquals(true, engine("IsNexusSensorShakeDevice"));
		assertEquals(false, engine("IsNexusSensorShakeDevice"));
	}

	// ---- gestures ----

	/** The corners joined by ten points a side. */
	private static float[] path(float... corners)
	{
		// n segments join n+1 corners with ten points each, plus the last corner; two corners give
		// 11 points.
		int n = corners.length / 2 - 1;
		float[] xy = new float[(n * 10 + 1) * 2];
		for (int i = 0; i <= n * 10; i++)
		{
			int c = Math.min(i / 10, n - 1) * 2;
			// c * 5 is the segment's first point index, so f runs 0 to 0.9 inside a segment and
			// reaches 1 only at the final point.
			float f = (i - c * 5) / 10f;
			xy[2 * i] = corners[c] + (corners[c + 2] - corners[c]) * f;
			xy[2 * i + 1] = corners[c + 1] + (corners[c + 3] - corners[c + 1]) * f;
		}
		return xy;
	}

	/** A finger drawing the points in ms, through the activity as the device delivers touches. */
	private static void stroke(Activity a, long ms, float... xy)
	{
		// The first point is a DOWN and the rest MOVEs spread evenly over ms, then an UP at the
		// last point at t + ms. At least two points are needed, since n - 1 is a divisor.
		long t = SystemClock.uptimeMillis();
		int n = xy.length / 2;
		for (int i = 0; i < n; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / (n - 1), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[2 * i], xy[2 * i + 1], 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, xy[2 * n - 2], xy[2 * n - 1], 0));
	}

	private static Object fling(Activity a, int dx, int dy, long ms)
	{
		// Clears the previous name, so an empty result means this stroke named nothing.
		engine("NexusTouchInitGestureName");
		stroke(a, ms, path(160, 240, 160 + dx, 240 + dy));
		return engine("NexusTouchGestureName");
	}

	@Test
	public void aFlingNamesTheGestureForTheEngine()
	{
		Activity a = GameLaunch.start();
		engine("NexusTouchGestureEnable", true);
		// Past both thresholds: 150 px in 100 ms names a direction, 80 px in 20 ms is too short,
		// 300 px over 1000 ms is too slow.
		engine("NexusTouchSimpleFlingEnable", true, 500, 100);
		// 200 px right against 10 px down: the larger component names the direction.
		stroke(a, 100, path(100, 200, 300, 210));
		assertEquals("right", engine("NexusTouchGestureName"));
		engine("NexusTouchInitGestureName");
		assertEquals("", engine("NexusTouchGestureName"));
	}

	@Test
	public void flingsNameTheirDirectionOnlyPastBothThresholds()
	{
		Activity a = GameLaunch.start();
		engine("NexusTouchGestureEnable", true);
		engine("NexusTouchSimpleFlingEnable", true, 500, 100);
		assertEquals("left", fling(a, -150, 20, 100));
		assertEquals("up", fling(a, 30, -150, 100));
		assertEquals("down", fling(a, 0, 150, 100));
		assertEquals("", fling(a, 80, 0, 20)); // fast but short
		assertEquals("", fling(a, 300, 0, 1000)); // long but slow
		// Turning off either the fling or the gestures leaves the name empty.
		engine("NexusTouchSimpleFlingEnable", false, 500, 100);
		assertEquals("", fling(a, 150, 0, 100));
		engine("NexusTouchSimpleFlingEnable", true, 500, 100);
		engine("NexusTouchGestureEnable", false);
		assertEquals("", fling(a, 150, 0, 100));
	}

	private static Gesture gesture(float[] xy)
	{
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i < xy.length; i += 2)
			points.add(new GesturePoint(xy[i], xy[i + 1], i * 10));
		Gesture g = new Gesture();
		g.addStroke(new GestureStroke(points));
		return g;
	}

	@Test
	public void strokesMatchTheGestureBuilderLibraryWhenBothAreOn()
	{
		Activity a = GameLaunch.start();
		float[] vee = path(50, 50, 100, 200, 150, 50), bar = path(50, 100, 250, 100);
		// Saved where the touch code looks when gesture-builder checking and custom gestures are
		// both on; strokes drawn later are matched by name against it.
		GestureLibrary library = GestureLibraries.fromFile(new File(Environment.getExternalStorageDirectory(), "gestures"));
		library.addGesture("vee", gesture(vee));
		library.addGesture("bar", gesture(bar));
		assertTrue(library.save());
		engine("NexusTouchGestureEnable", true);
		engine("NexusTouchSetCheckGestureBuilder", true);
		engine("NexusTouchSetUseCustomeGesture", true);
		// The two flags are static, so finally turns them off even when an assert fails.
		try {
			stroke(a, 300, vee);
			assertEquals("vee", engine("NexusTouchGestureName"));
			stroke(a, 300, bar);
			assertEquals("bar", engine("NexusTouchGestureName"));
			engine("NexusTouchInitGestureName");
			stroke(a, 50, path(50, 100, 60, 100)); // a tap, not a gesture
			assertEquals("", engine("NexusTouchGestureName"));
			// With either flag off, the same vee stroke no longer gets a name.
			engine("NexusTouchSetUseCustomeGesture", false);
			stroke(a, 300, vee);
			assertEquals("", engine("NexusTouchGestureName"));
			engine("NexusTouchSetUseCustomeGesture", true);
			engine("NexusTouchSetCheckGestureBuilder", false);
			stroke(a, 300, vee);
			assertEquals("", engine("NexusTouchGestureName"));
		} finally {
			engine("NexusTouchSetCheckGestureBuilder", false);
			engine("NexusTouchSetUseCustomeGesture", false);
		}
	}

	@Test
	public void theStrokeIsDrawnWhileTheLineIsShown()
	{
		Activity a = GameLaunch.start();
		final int[] drawn = { 0 };
		// Counts drawPath calls, so the test can tell whether onDraw drew the stroke.
		Canvas canvas = new Canvas() {
			@Override
			public void drawPath(Path path, Paint paint)
			{
				drawn[0]++;
			}
		};
		engine("NexusTouchGestureEnable", true);
		long t = SystemClock.uptimeMillis();
		// A stroke in progress, but onDraw draws nothing until the gesture line is shown.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 90, 90, 0));
		Natives.nexusTouch.onDraw(canvas);
		assertEquals(0, drawn[0]);
		engine("NexusTouchSetShowGestureLine", true);
		Natives.nexusTouch.onDraw(canvas);
		assertEquals(1, drawn[0]);
		// After the UP the stroke is over and onDraw draws nothing more.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 90, 90, 0));
		Natives.nexusTouch.onDraw(canvas);
		assertEquals(1, drawn[0]);
	}
}
