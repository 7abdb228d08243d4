package com.rentevo.nexus2;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.Prediction;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/**
 * Transparent top view of the game layout that turns touches into gesture names for the engine.
 * It consumes nothing: the activity passes every touch to handleTouch and the view below still
 * gets it. Two recognisers can name a gesture: simple flings (setSimpleFling) and strokes matched
 * against the Gesture Builder library (SetCheckGestureBuilder + SetCheckUseCustomeGesture). The
 * engine reads the name with getGestureName and clears it with initGestureName.
 */
public class NexusTouch extends View
{
	public static final String GESTURE_LEFT = "left";
	public static final String GESTURE_RIGHT = "right";
	public static final String GESTURE_UP = "up";
	public static final String GESTURE_DOWN = "down";

	/** Gesture Builder's file, in the external storage root. */
	public static final String GESTURE_FILE_NAME = "gestures";
	/** A library prediction must score above this to name the gesture. */
	public static final double MIN_PREDICTION_SCORE = 1.0;
	/** Shorter strokes (pixels) are taps, not gestures, and are not recognised. */
	public static final float MIN_STROKE_LENGTH = 30.0f;

	private static final float LINE_WIDTH = 6.0f;
	private static final int LINE_COLOR = Color.YELLOW;

	// Shared by every instance, as the engine sets them through static calls.
	private static boolean sCheckGestureBuilder = false;
	private static boolean sUseCustomGesture = false;
	private static GestureLibrary sGestureLibrary = null;

	private final GestureDetector mDetector;
	private volatile boolean mGestureEnabled = false;
	private volatile boolean mFlingEnabled = false;
	private volatile int mMinFlingVelocity;
	private volatile int mMinFlingDistance;
	private volatile boolean mShowLine = false;
	private volatile String mGestureName = "";

	// Current stroke; touched on the UI thread only.
	private final ArrayList<GesturePoint> mStrokePoints = new ArrayList<GesturePoint>();
	private final Path mLinePath = new Path();
	private final Paint mLinePaint = new Paint();

	public NexusTouch(Context context)
	{
		super(context);
		setClickable(false);
		setFocusable(false);

		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(LINE_WIDTH);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
		mLinePaint.setStrokeJoin(Paint.Join.ROUND);

		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				return onSimpleFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	/** Never consumes a touch; the touches come in through handleTouch. */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	/**
	 * Called by the activity for every touch. Ignored while gestures are disabled.
	 */
	public void handleTouch(MotionEvent ev)
	{
		if (!mGestureEnabled)
		{
			if (!mStrokePoints.isEmpty())
			{
				clearStroke();
			}
			return;
		}
		if (mFlingEnabled)
		{
			mDetector.onTouchEvent(ev);
		}
		trackStroke(ev);
	}

	/** Turns gesture detection on or off. */
	public void setGestureEnable(boolean enabled)
	{
		mGestureEnabled = enabled;
	}

	/** Name of the last recognised gesture, "" when none. */
	public String getGestureName()
	{
		return mGestureName;
	}

	/** Forgets the last gesture. */
	public void initGestureName()
	{
		mGestureName = "";
	}

	/**
	 * Fling detection: a fling whose speed (pixels/s) and distance (pixels) along its main axis
	 * both reach the given minimums names the gesture "left", "right", "up" or "down".
	 */
	public void setSimpleFling(boolean enabled, int minVelocity, int minDistance)
	{
		mMinFlingVelocity = minVelocity;
		mMinFlingDistance = minDistance;
		mFlingEnabled = enabled;
	}

	/**
	 * When on, strokes are matched against the Gesture Builder file on external storage, loaded
	 * when first needed. Turning it off drops the loaded library, so the next use reads the file
	 * again.
	 */
	public static synchronized void SetCheckGestureBuilder(boolean enabled)
	{
		sCheckGestureBuilder = enabled;
		if (!enabled)
		{
			sGestureLibrary = null;
		}
	}

	/** When on, each finished stroke is recognised against the Gesture Builder library. */
	public static synchronized void SetCheckUseCustomeGesture(boolean enabled)
	{
		sUseCustomGesture = enabled;
	}

	/** When on, the stroke being drawn is shown as a line. */
	public void setShowGestureLine(boolean enabled)
	{
		mShowLine = enabled;
		// The engine calls from its own thread.
		postInvalidate();
	}

	private boolean onSimpleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1 == null || e2 == null)
		{
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		String name;
		float distance, velocity;
		if (Math.abs(dx) >= Math.abs(dy))
		{
			distance = Math.abs(dx);
			velocity = Math.abs(velocityX);
			name = (dx > 0) ? GESTURE_RIGHT : GESTURE_LEFT;
		}
		else
		{
			distance = Math.abs(dy);
			velocity = Math.abs(velocityY);
			name = (dy > 0) ? GESTURE_DOWN : GESTURE_UP;
		}
		if (distance < mMinFlingDistance || velocity < mMinFlingVelocity)
		{
			return false;
		}
		mGestureName = name;
		return true;
	}

	/** Collects the stroke's points, and recognises it when the finger lifts. */
	private void trackStroke(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mStrokePoints.clear();
			mLinePath.reset();
			addPoint(ev.getX(), ev.getY(), ev.getEventTime());
			break;
		case MotionEvent.ACTION_MOVE:
			for (int h = 0; h < ev.getHistorySize(); h++)
			{
				addPoint(ev.getHistoricalX(h), ev.getHistoricalY(h), ev.getHistoricalEventTime(h));
			}
			addPoint(ev.getX(), ev.getY(), ev.getEventTime());
			break;
		case MotionEvent.ACTION_UP:
			addPoint(ev.getX(), ev.getY(), ev.getEventTime());
			recognizeStroke();
			clearStroke();
			break;
		case MotionEvent.ACTION_CANCEL:
			clearStroke();
			break;
		default:
			break;
		}
	}

	private void addPoint(float x, float y, long time)
	{
		if (mStrokePoints.isEmpty())
		{
			// A stroke that started while detection was off begins at its first point seen.
			mLinePath.moveTo(x, y);
		}
		else
		{
			mLinePath.lineTo(x, y);
		}
		mStrokePoints.add(new GesturePoint(x, y, time));
		if (mShowLine)
		{
			invalidate();
		}
	}

	private void clearStroke()
	{
		mStrokePoints.clear();
		mLinePath.reset();
		invalidate();
	}

	/** Names the gesture after the best library match of the finished stroke, if good enough. */
	private void recognizeStroke()
	{
		if (!sUseCustomGesture || mStrokePoints.size() < 2)
		{
			return;
		}
		GestureLibrary library = getGestureLibrary();
		if (library == null)
		{
			return;
		}
		GestureStroke stroke = new GestureStroke(mStrokePoints);
		if (stroke.length < MIN_STROKE_LENGTH)
		{
			return;
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(stroke);

		Prediction best = null;
		for (Prediction p : library.recognize(gesture))
		{
			if (best == null || p.score > best.score)
			{
				best = p;
			}
		}
		if (best != null && best.score > MIN_PREDICTION_SCORE)
		{
			mGestureName = best.name;
		}
	}

	/**
	 * The Gesture Builder library, loaded on first use; null while SetCheckGestureBuilder is off or
	 * the file can't be read (then the next stroke tries again).
	 */
	private static synchronized GestureLibrary getGestureLibrary()
	{
		if (!sCheckGestureBuilder)
		{
			return null;
		}
		if (sGestureLibrary == null)
		{
			File file = new File(Environment.getExternalStorageDirectory(), GESTURE_FILE_NAME);
			GestureLibrary library = GestureLibraries.fromFile(file);
			if (library.load())
			{
				sGestureLibrary = library;
			}
		}
		return sGestureLibrary;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mShowLine && !mStrokePoints.isEmpty())
		{
			canvas.drawPath(mLinePath, mLinePaint);
		}
	}
}
