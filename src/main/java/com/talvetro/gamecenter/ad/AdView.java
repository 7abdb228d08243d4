/*
 * Shows ad images as separate windows layered over an activity through the WindowManager, and
 * keeps track of them so they can be removed later. showTitleAd and showAd put the image in a
 * FrameLayout and pass it to show. show adds a close button in full-screen mode and builds the
 * window parameters, and invokePopup posts the addView to the main-thread handler and records the
 * window in mViews. Entry animations are posted to the same handler afterwards, and because posts
 * run in order, they start only once the window is attached. Removal is also posted, so mViews
 * changes only on the main thread.
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;

public class AdView {
	public final static int HANG_TYPE = 1;
	public final static int NORMAL_TYPE = 2;
	private WindowManager mWindowManager;
	private Activity mActivity;
	/**
	 * Bound to the main looper, so every window add, window removal and animation start runs on
	 * the UI thread, whichever thread calls the public methods.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Windows currently added. Entries are added and removed only inside runnables posted to
	 * mHandler.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();
	/**
	 * Captured once in the constructor and used for the swing pivot in showTitleAd, so a later
	 * rotation is not reflected.
	 */
	private DisplayMetrics mDm;
	/**
	 * Backdrop color for full-screen popups. It is read in show, so a change affects only popups
	 * shown afterwards.
	 */
	private int mBackgroundColor = 0x55555555;

	public AdView(final Activity activity) {
		mActivity = activity;
		mDm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mDm);
		mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);

	}

	/**
	 * Pins the bitmap to the top centre and returns the frame, which is the handle for
	 * dismiss(View). Without full screen, the window is the bitmap height plus 15 px, so an 80 px
	 * bitmap gets a 95 px window.
	 */
	public View showTitleAd(Bitmap bm, boolean isFullScreen,
			OnClickListener mClickListener, OnTouchListener mTouchListener) {
		final ImageView view = new ImageView(mActivity);
		final FrameLayout layout = new FrameLayout(mActivity);
		final LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		view.setScaleType(ScaleType.CENTER);
		view.setImageBitmap(bm);
		view.setOnClickListener(mClickListener);
		view.setOnTouchListener(mTouchListener);
		// The negative top margin shifts the image up 10 px, so its top rows fall outside the
		// frame.
		p.setMargins(0, -10, 0, 0);
		layout.addView(view, p);

		show(layout, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
				0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
				isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : bm
						.getHeight() + 15, isFullScreen);

		// Queued after the addView that show posts, so the view is attached before it slides in.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Animation slidAnim = Util.slideIn(view, Util.DIRECTION_UP);
				slidAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Both values use integer division. The pivot sits at the horizontal
						// centre, a quarter screen height above the top, so a small angle swings
						// the banner like a hanging sign. On a 1080x1920 display the pivot is
						// (540, -480).
						final float x = mDm.widthPixels / 2;
						final float y = -mDm.heightPixels / 4;
						// The first swing goes from 0 to -3 degrees in 400 ms, then it alternates
						// between -3 and 3 degrees every 800 ms. fillAfter keeps each end angle so
						// the next swing starts where the last one stopped.
						final RotateAnimation startRotateAnim = new RotateAnimation(
								0.0f, -3.0f, x, y);
						startRotateAnim.setDuration(400);
						startRotateAnim.setFillAfter(true);
						final RotateAnimation rotateRightAnim = new RotateAnimation(
								-3.0f, 3.0f, x, y);
						final RotateAnimation rotateLeftAnim = new RotateAnimation(
								3.0f, -3.0f, x, y);
						rotateRightAnim.setDuration(800);
						rotateLeftAnim.setDuration(800);
						rotateLeftAnim.setFillAfter(true);
						rotateRightAnim.setFillAfter(true);
						startRotateAnim
								.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										view.startAnimation(rotateRightAnim);
									}
								});
						
						// One listener serves both swings and picks the next one by identity. The
						// back-and-forth therefore keeps going, and nothing in this class stops
						// it.
						final AnimationListener animListener = new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								if (animation == rotateRightAnim)
									view.startAnimation(rotateLeftAnim);
								else
									view.startAnimation(rotateRightAnim);
							}
						};
						rotateRightAnim.setAnimationListener(animListener);
						rotateLeftAnim.setAnimationListener(animListener);
						view.startAnimation(startRotateAnim);
					}
				});
				view.startAnimation(slidAnim);
			}
		});
		return layout;
	}

	/**
	 * x and y are anchor fractions, and only 0, 0.5 and 1 are matched exactly. They choose both
	 * the gravity and the entry direction: for example, (1.0, 0.5) anchors to the right edge,
	 * centred vertically, and slides in from the right. Any other pair leaves gravity 0, which
	 * show turns into left|top, and direction 0, which is DIRECTION_LEFT.
	 */
	public View showAd(Bitmap bm, final int raw, int col, final int duration,
			boolean isFullScreen, float x, float y, OnClickListener mListener) {
		FrameLayout layout = new FrameLayout(mActivity);
		final GifView view = new GifView(mActivity);
		view.setScaleType(ScaleType.CENTER);
		view.setImg(bm, raw, col, duration);
		view.setOnClickListener(mListener);
		int w = isFullScreen ? LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		int h = isFullScreen ? LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;

		int gravity = 0;

		int direc = 0;
		
		if (x == 0f && y == 0f) {			
            direc = Util.DIRECTION_UP;
			gravity = Gravity.LEFT | Gravity.TOP;
		} else if (x == 0.5f && y == 0f) {			
            direc = Util.DIRECTION_UP;
			gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		} else if (x == 1.0f && y == 0f) {			
            direc = Util.DIRECTION_UP;
			gravity = Gravity.RIGHT | Gravity.TOP;
		} else if (x == 0f && y == 0.5f) {			
            direc = Util.DIRECTION_LEFT;
			gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		} else if (x == 0.5f && y == 0.5f) {			
            // -1 marks the centre case, which scales in instead of sliding, because slideIn would
            // throw on this value.
            direc = -1;
			gravity = Gravity.CENTER;
		} else if (x == 1.0f && y == 0.5f) {			
            direc = Util.DIRECTION_RIGHT;
			gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		} else if (x == 0f && y == 1.0f) {
			LogUtil.e("AdView", "0,1 true");			
            direc = Util.DIRECTION_DOWN;
			gravity = Gravity.LEFT | Gravity.BOTTOM;
		} else if (x == 0.5f && y == 1.0f) {			
            direc = Util.DIRECTION_DOWN;
			gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		} else if (x == 1.0f && y == 1.0f) {			
            direc = Util.DIRECTION_DOWN;
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
		}

		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, isFullScreen ? gravity : 0);
		layout.addView(view, p);
		
		final int direction = direc;

		show(layout, isFullScreen ? 0 : gravity, 0, 0, w, h,
				isFullScreen);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Animation anim;
				if (direction == -1)
					anim = Util.scaleIn(view);
				else
					anim = Util.slideIn(view, direction);
				view.startAnimation(anim);
			}
		});
		return layout;
	}

	/**
	 * x and y are window offsets, and both callers pass 0. In full-screen mode a close button is
	 * added to the top-right of the frame.
	 */
	private void show(final ViewGroup popupView, final int gravity,
			final int x, final int y, final int w, final int h, boolean isFull) {
		if (isFull) {
			LayoutParams closeP = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.RIGHT | Gravity.TOP);
			ImageButton close = new ImageButton(mActivity);
			close.setBackgroundDrawable(DGCInternal.getInstance()
					.getDrawableFromRes("dgc_btn_ad_close.png"));
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling the button first stops repeated taps from queuing more removals of
					// the same window.
					v.setEnabled(false);
					dismiss(popupView);
				}
			});
			popupView.addView(close, closeP);
		}

		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		// A gravity of 0 falls back to left|top.
		p.gravity = gravity == 0 ? Gravity.LEFT | Gravity.TOP : gravity;
		p.x = x;
		p.y = y;
		p.width = w;
		p.height = h;
		// A non-full popup is not focusable, so key input stays with the activity and touches
		// outside the popup reach the windows behind. In full screen the flags are assigned rather
		// than OR'd, so the window takes focus.
		if (!isFull) {
			p.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			p.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		} else {
			p.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			popupView.setBackgroundColor(mBackgroundColor);
		}
		// Translucent, so the backdrop's alpha and the image's transparency show what is behind.
		p.format = PixelFormat.TRANSLUCENT;
		invokePopup(popupView, p);
	}

	private void invokePopup(final View popupView,
			final WindowManager.LayoutParams p) {
		synchronized (mViews) {
			try {
				// The WindowManager add must run on the UI thread, and the list is updated in the
				// same runnable, so it is changed only there.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						p.packageName = mActivity.getPackageName();
						mWindowManager.addView(popupView, p);
						mViews.add(popupView);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every shown window. A removal that throws, such as for a window already detached,
	 * skips only that window; the list is cleared either way.
	 */
	public void dismiss() {
		synchronized (mViews) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					for (View view : mViews) {
						try {
							mWindowManager.removeView(view);
						} catch (Exception e) {
						}
					}
					mViews.clear();
				}
			});

		}
	}

	/**
	 * Removes one popup on the main thread. If removeView throws, for example because the view is
	 * not attached, the view stays in mViews, since the list removal comes after it.
	 */
	public synchronized void dismiss(View view) {
		final View v = view;
		synchronized (mViews) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mWindowManager.removeView(v);
						mViews.remove(v);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Counts only windows whose posted add has already run, so it can still return false right
	 * after showAd returns.
	 */
	public boolean isShowing() {
		synchronized (mViews) {
			return mViews != null && mViews.size() > 0;
		}
	}

	public void setmBackgroundColor(int color) {
		mBackgroundColor = color;
	}
}
