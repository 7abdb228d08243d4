package com.rentevo.nexus2.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer reader for the engine. Each reading is first mapped onto the screen's axes (see
 * InitNexusSensorOrientationType): sx points to the screen's right edge, sy to its top edge.
 * From that it keeps the tilt angles, their change since the previous reading, and the shake and
 * jolt flags. Readings arrive on the UI thread and the engine polls from its own thread, so the
 * methods are synchronized.
 *
 * Tilt angles follow screen coordinates: X angle > 0 when the right edge is lower than the left,
 * Y angle > 0 when the bottom edge is lower than the top; 0/0 when the device lies flat.
 */
public class NexusSensor implements SensorEventListener
{
	/** Axes as the device reports them (device held upright in portrait). */
	public static final int ORIENTATION_TYPE_PORTRAIT = 0;
	/**
	 * Device turned a quarter turn counterclockwise (its top edge to the left), the usual
	 * landscape: screen right is the device's -y axis and screen top its +x axis. Default, as the
	 * game runs in landscape.
	 */
	public static final int ORIENTATION_TYPE_LANDSCAPE = 1;

	/** Tilt, in degrees from flat, past which the Is*Orientaion flags are set. */
	public static final int TILT_THRESHOLD_DEGREES = 20;
	/** Change of the acceleration magnitude between two readings (m/s^2) that counts as a shake. */
	public static final float SHAKE_THRESHOLD = 8.0f;
	/** Change along one screen axis between two readings (m/s^2) that counts as a jolt. */
	public static final float JOLT_THRESHOLD = 5.0f;

	private final SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private boolean mEnabled = false;
	private int mOrientationType = ORIENTATION_TYPE_LANDSCAPE;

	// Previous reading on screen axes; valid once mHasReading is true.
	private boolean mHasReading = false;
	private float mLastX, mLastY, mLastMagnitude;

	private int mAngleX, mAngleY;
	private int mIncX, mIncY;

	// Event flags: set by a reading, kept until the engine asks for them.
	private boolean mShake;
	private boolean mJoltTop, mJoltBottom, mJoltLeft, mJoltRight;

	public NexusSensor(Context context)
	{
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = (mSensorManager != null) ? mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
	}

	/**
	 * true registers for accelerometer readings, false unregisters. A device without an
	 * accelerometer stays silent: every flag false and every angle 0.
	 */
	public synchronized void NexusSensorEnable(boolean enabled)
	{
		if (mSensorManager == null || enabled == mEnabled)
		{
			return;
		}
		if (enabled)
		{
			if (mAccelerometer == null)
			{
				mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			if (mAccelerometer != null)
			{
				mEnabled = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
			}
		}
		else
		{
			mSensorManager.unregisterListener(this);
			mEnabled = false;
		}
		// Start over, so the first reading after a switch gives no Inc, shake or jolt.
		mHasReading = false;
		mShake = mJoltTop = mJoltBottom = mJoltLeft = mJoltRight = false;
	}

	/**
	 * ORIENTATION_TYPE_PORTRAIT (0) or ORIENTATION_TYPE_LANDSCAPE (1); other values are ignored.
	 */
	public synchronized void InitNexusSensorOrientationType(int type)
	{
		if (type == ORIENTATION_TYPE_PORTRAIT || type == ORIENTATION_TYPE_LANDSCAPE)
		{
			mOrientationType = type;
			mHasReading = false;
		}
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event)
	{
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
		{
			return;
		}
		float[] v = event.values;
		float x, y, z = v[2];
		if (mOrientationType == ORIENTATION_TYPE_LANDSCAPE)
		{
			x = -v[1];
			y = v[0];
		}
		else
		{
			x = v[0];
			y = v[1];
		}
		float magnitude = (float) Math.sqrt(x * x + y * y + z * z);

		// At rest the reading points up, away from the ground: a lowered right edge gives x < 0,
		// a lowered bottom edge y > 0. Free fall (no reading) keeps the last angles.
		int angleX = mAngleX, angleY = mAngleY;
		if (magnitude > 0.0f)
		{
			angleX = toDegrees(-x / magnitude);
			angleY = toDegrees(y / magnitude);
		}

		if (mHasReading)
		{
			mIncX = angleX - mAngleX;
			mIncY = angleY - mAngleY;

			if (Math.abs(magnitude - mLastMagnitude) > SHAKE_THRESHOLD)
			{
				mShake = true;
			}
			float dx = x - mLastX, dy = y - mLastY;
			if (dx > JOLT_THRESHOLD) mJoltRight = true;
			if (dx < -JOLT_THRESHOLD) mJoltLeft = true;
			if (dy > JOLT_THRESHOLD) mJoltTop = true;
			if (dy < -JOLT_THRESHOLD) mJoltBottom = true;
		}
		else
		{
			mIncX = 0;
			mIncY = 0;
		}

		mAngleX = angleX;
		mAngleY = angleY;
		mLastX = x;
		mLastY = y;
		mLastMagnitude = magnitude;
		mHasReading = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/** Angle in whole degrees whose sine is s (clamped to -1..1). */
	private static int toDegrees(float s)
	{
		double clamped = Math.max(-1.0, Math.min(1.0, s));
		return (int) Math.round(Math.toDegrees(Math.asin(clamped)));
	}

	/** Top edge lowered by more than TILT_THRESHOLD_DEGREES. */
	public synchronized boolean IsTopOrientaion()
	{
		return mAngleY < -TILT_THRESHOLD_DEGREES;
	}

	/** Bottom edge lowered by more than TILT_THRESHOLD_DEGREES. */
	public synchronized boolean IsBottomOrientaion()
	{
		return mAngleY > TILT_THRESHOLD_DEGREES;
	}

	/** Left edge lowered by more than TILT_THRESHOLD_DEGREES. */
	public synchronized boolean IsLeftOrientaion()
	{
		return mAngleX < -TILT_THRESHOLD_DEGREES;
	}

	/** Right edge lowered by more than TILT_THRESHOLD_DEGREES. */
	public synchronized boolean IsRightOrientaion()
	{
		return mAngleX > TILT_THRESHOLD_DEGREES;
	}

	/** Change of the X angle between the last two readings, in degrees. */
	public synchronized int GetOrientationXInc()
	{
		return mIncX;
	}

	/** Change of the Y angle between the last two readings, in degrees. */
	public synchronized int GetOrientationYInc()
	{
		return mIncY;
	}

	/** Left/right tilt, -90..90 degrees, > 0 toward the right edge. */
	public synchronized int GetOrientationXAngle()
	{
		return mAngleX;
	}

	/** Top/bottom tilt, -90..90 degrees, > 0 toward the bottom edge. */
	public synchronized int GetOrientationYAngle()
	{
		return mAngleY;
	}

	/** A shake was read since the last call; the call clears it. */
	public synchronized boolean IsShakeDevice()
	{
		boolean shake = mShake;
		mShake = false;
		return shake;
	}

	/** The device was jolted toward its top edge since the last call; the call clears it. */
	public synchronized boolean IsTopAcceleration()
	{
		boolean jolt = mJoltTop;
		mJoltTop = false;
		return jolt;
	}

	/** The device was jolted toward its bottom edge since the last call; the call clears it. */
	public synchronized boolean IsBottomAcceleration()
	{
		boolean jolt = mJoltBottom;
		mJoltBottom = false;
		return jolt;
	}

	/** The device was jolted toward its left edge since the last call; the call clears it. */
	public synchronized boolean IsLeftAcceleration()
	{
		boolean jolt = mJoltLeft;
		mJoltLeft = false;
		return jolt;
	}

	/** The device was jolted toward its right edge since the last call; the call clears it. */
	public synchronized boolean IsRightAcceleration()
	{
		boolean jolt = mJoltRight;
		mJoltRight = false;
		return jolt;
	}
}
