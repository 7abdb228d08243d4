/*
 * Static helpers for the ad code. They cover: where files are saved and which downloaded APK
 * belongs to a name, the slide and scale animations that AdView starts, small integer and float
 * math, screen density and width, a download-progress curve, byte-size formatting, bitmap scaling,
 * and starting or requesting the download of an advertised app. The only shared state is the
 * cached density, which is resolved once per process.
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.service.ServiceDB;
import com.talvetro.gamecenter.service.SkynetService;
import com.talvetro.lib.utils.LogUtil;

import java.io.File;
import java.util.List;

public class Util {

	/**
	 * Shared by slideIn, slideOut and AdView. Any other value makes the slide methods throw
	 * IllegalArgumentException.
	 */
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	public static final int DIRECTION_UP = 2;
	public static final int DIRECTION_DOWN = 3;

	private Util() {
		// This class is non-instantiable.
	}

	/**
	 * Uses AdSupport.AD_PATH when external storage is mounted, otherwise the app's files directory
	 * with a trailing slash. It creates the directory if missing and ignores the result of mkdirs.
	 */
	public static String getSavePath(Context context) {
		String mSavePath = AdSupport.AD_PATH;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mSavePath = context.getFilesDir().getPath() + "/";
		}
		File newPath = new File(mSavePath);
		if (!newPath.exists()) {
			newPath.mkdirs();
		}
		return mSavePath;
	}

	/**
	 * The name is given without an extension and is joined directly to the download directory:
	 * "game" checks BASE_DOWNLOAD_DIR + "game.apk". No separator is inserted.
	 */
	public static boolean checkFile(String fileName) {
		String mSavePath = SkynetService.BASE_DOWNLOAD_DIR;
		LogUtil.e("checkfile2222", mSavePath + fileName + ".apk");
		fileName += ".apk";
		File file = new File(mSavePath + fileName);
		return file.exists();
	}

	/**
	 * Builds the same path as checkFile but does not check whether the file exists.
	 */
	public static File getFile(String name) {
		String mSavePath = SkynetService.BASE_DOWNLOAD_DIR;
		name += ".apk";
		return new File(mSavePath + name);
	}

	/**
	 * Hides the view at once, then returns a 300 ms move of one full width or height toward `to`.
	 * The caller must start the animation, and a view with zero size does not move.
	 */
	public static Animation slideOut(View view, int to) {
		view.setVisibility(View.GONE);
		TranslateAnimation anim;
		switch (to) {
		case DIRECTION_DOWN:
			anim = new TranslateAnimation(0, 0, 0, view.getHeight());
			break;
		case DIRECTION_UP:
			anim = new TranslateAnimation(0, 0, 0, -view.getHeight());
			break;
		case DIRECTION_LEFT:
			anim = new TranslateAnimation(0, -view.getWidth(), 0, 0);
			break;
		case DIRECTION_RIGHT:
			anim = new TranslateAnimation(0, view.getWidth(), 0, 0);
			break;
		default:
			throw new IllegalArgumentException(Integer.toString(to));
		}
		anim.setDuration(300);
		return anim;
	}

	/**
	 * Makes the view visible and starts it one full size away on the `from` side. The caller
	 * starts the returned animation.
	 */
	public static Animation slideIn(View view, int from) {
		view.setVisibility(View.VISIBLE);
		TranslateAnimation anim;
		switch (from) {
		case DIRECTION_DOWN:
			anim = new TranslateAnimation(0, 0, view.getHeight(), 0);
			break;
		case DIRECTION_UP:
			// Starts a full view height above its top offset and ends at its laid-out place. For
			// example, with top 0 and height 100 it runs from -100 to 0.
			anim = new TranslateAnimation(0, 0, -view.getHeight()
					- view.getTop(), 0);
			break;
		case DIRECTION_LEFT:
			anim = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
			break;
		case DIRECTION_RIGHT:
			anim = new TranslateAnimation(view.getWidth(), 0, 0, 0);
			break;
		default:
			throw new IllegalArgumentException(Integer.toString(from));
		}
		anim.setDuration(300);
		return anim;
	}

	/**
	 * Grows from nothing to full size around the view's centre. The accelerate interpolator starts
	 * it slowly and speeds it up.
	 */
	public static Animation scaleIn(View view) {
		view.setVisibility(View.VISIBLE);
		Animation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				 Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(300);
		return anim;
	}

	/**
	 * Returns its argument, so the check can be used inline.
	 */
	public static <T> T checkNotNull(T object) {
		if (object == null) {
			throw new NullPointerException();
		}
		return object;
	}

	/**
	 * Null-safe: two nulls are equal, and null never equals a non-null value.
	 */
	public static boolean equals(Object a, Object b) {
		return (a == b) || (a == null ? false : a.equals(b));
	}

	/**
	 * -n & n keeps only the lowest set bit, which equals n only when one bit is set: 8 gives 8
	 * (true) and 6 gives 2 (false). 0 and Integer.MIN_VALUE also return true.
	 */
	public static boolean isPowerOf2(int n) {
		return (-n & n) == n;
	}

	/**
	 * Spreads the highest set bit of n-1 into every lower bit, then adds 1. So 5 becomes 4, then
	 * 7, then 8, while 8 stays 8. An input of 0 returns 0, and inputs above 2^30 wrap to
	 * Integer.MIN_VALUE.
	 */
	public static int nextPowerOf2(int n) {
		n -= 1;
		n |= n >>> 16;
		n |= n >>> 8;
		n |= n >>> 4;
		n |= n >>> 2;
		n |= n >>> 1;
		return n + 1;
	}

	public static float distance(float x, float y, float sx, float sy) {
		float dx = x - sx;
		float dy = y - sy;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * max is checked first, so if min exceeds max, a value above max returns max.
	 */
	public static int clamp(int x, int min, int max) {
		if (x > max)
			return max;
		if (x < min)
			return min;
		return x;
	}

	/**
	 * Returns 0 whatever activity is passed.
	 */
	public static int getDisplayRotation(Activity activity) {
		return 0;
	}

	/**
	 * Cached for the whole process. The first caller's context decides the value, and later
	 * contexts are ignored.
	 */
	private static float sDensity = -1f;
	private static boolean sDensityResolved = false;
	
	public static float getDensity(Context context) {
	    // We may have already resolved it; if so, return it.
	    if (sDensityResolved) {
	        return sDensity;
	    }
	    // Density relative to a 1.5 baseline: 3.0 gives 2.0, and 1.5 gives 1.0.
	    sDensity = context.getResources().getDisplayMetrics().density / 1.5f;
	    
	    // Mark that we've resolved it, so we don't have to do this again.
	    sDensityResolved = true;
	    return sDensity;
	}
	
	/**
	 * Returns 0 when the context is not an Activity.
	 */
	public static int getWidthPx(Context mContext) {
		int result = 0;
		if (mContext instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			result = dm.widthPixels;
		}
		return result;
	}

	/**
	 * Piecewise linear with slope 3 up to 10, 2 up to 20, 1 up to 40 and 0.5 beyond, so 10, 20 and
	 * 40 map to 30, 50 and 70. For example, 30 gives 50 + 10 = 60, and 100 gives 70 + 30 = 100.
	 * There is no cap, and negative sizes give negative progress.
	 */
	public static float getADProress(float size) {
		float progress = 0;
		if (size <= 10) {
			progress = size * 3;
		} else if (size > 10 && size <= 20) {
			progress = getADProress(10) + (size - 10) * 2;
		} else if (size > 20 && size <= 40) {
			progress = getADProress(20) + (size - 20) * 1;
		} else {
			progress = (float) (getADProress(40) + (size - 40) * 0.5);
		}
		return progress;
	}
	
	/**
	 * Exceptions are only printed, and the method then returns null.
	 */
	public static Drawable readNativePic(String sFilePath) {
		Drawable mDrawable = null;
		try {
			Bitmap bitmapTemp = BitmapFactory.decodeFile(sFilePath);
			mDrawable = new BitmapDrawable(bitmapTemp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDrawable;
	}

	/**
	 * One tebibyte. It is computed in long because it exceeds the int range, while G, M and K fit
	 * in int.
	 */
	private static final long T = 1024L * 1024L * 1024L * 1024L;
	/**
	 * One GibiBytes.
	 */
	private static final long G = 1024 * 1024 * 1024;
	/**
	 * One MebiByte.
	 */
	private static final long M = 1024 * 1024;
	/**
	 * One KibiBytes.
	 */
	private static final long K = 1024;

	/**
	 * Picks the largest unit the value reaches and prints one decimal: 1536 gives "1.5 KB" and 500
	 * gives "500.0 B". String.format uses the default locale, so the decimal mark can differ, and
	 * values below 1 throw.
	 */
	public static String convertToStringRepresentation(final long value) {
		final long[] dividers = new long[]{T, G, M, K, 1};
		final String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
		if (value < 1)
			throw new IllegalArgumentException("Invalid file size: " + value);
		String result = null;
		for (int i = 0; i < dividers.length; i++) {
			final long divider = dividers[i];
			if (value >= divider) {
				result = format(value, divider, units[i]);
				break;
			}
		}
		return result;
	}

	private static String format(final long value, final long divider, final String unit) {
		final double result = divider > 1 ? (double) value / (double) divider : (double) value;
		return String.format("%.1f %s", Double.valueOf(result), unit);
	}
	
	/**
	 * Scales to exactly newWidth by newHeight with filtering. The aspect ratio is not kept.
	 */
	public static Bitmap getScaleImg(Bitmap bm,int newWidth,int newHeight){
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height; 
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true); 
	}
	
	/**
	 * Sends a broadcast with action "ad_download_action" that carries the ids, this app's package
	 * name and the Ad as a Serializable in the extras.
	 */
	public static void serviceDownLoadADAPK(Ad ad,Context context,String bid,String cid,String gid,String pid){
		Intent mIntent = new Intent("ad_download_action");
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("ad", ad);
		mIntent.putExtra("bid", bid);
		mIntent.putExtra("cid", cid);
		mIntent.putExtra("gid", gid);
		mIntent.putExtra("pid", pid);
		mIntent.putExtra("packagename", context.getPackageName());
		mIntent.putExtras(mBundle);
		context.sendBroadcast(mIntent);
	}
	
	
	/**
	 * 启动app
	 */
	public static final PendingIntent startPackageIntent(String targetPkg, Context context) {
	    // First looks for an activity in targetPkg among ACTION_MAIN activities with the custom
	    // category. If one is found, it is started directly and null is returned. Otherwise the
	    // method returns a PendingIntent for the package's launch intent, or null if there is
	    // none, so null can mean either "already started" or "nothing to launch".
	    ResolveInfo resolveInfo = null;
	    PendingIntent intent = null;
	    PackageManager pm = context.getPackageManager();
	    String pkg = targetPkg;
	
	    // 先查找app是否为乐豆游戏
	    Intent mainIntentLeDou = new Intent(Intent.ACTION_MAIN, null);
	    mainIntentLeDou.addCategory("android.intent.category.HILEDOU");
	    List<ResolveInfo> appsListLeDou = pm.queryIntentActivities(mainIntentLeDou, 0);
	    for (int i = 0; i < appsListLeDou.size(); i++) {
	        resolveInfo = appsListLeDou.get(i);
	        if (resolveInfo.activityInfo.packageName.equals(pkg)) {
	            break;
	        }
	        // Reset on every mismatch, so resolveInfo is null when the loop ends without a match.
	        resolveInfo = null;
	    }
	
	    if (resolveInfo != null) {
	        Intent intent2 = new Intent(Intent.ACTION_VIEW);
	        // NEW_TASK is needed because the context need not be an Activity.
	        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        String name = resolveInfo.activityInfo.name;
	        ComponentName comp = new ComponentName(pkg, name);
	        intent2.setComponent(comp);
	        context.startActivity(intent2);
	        return null;
	    } else {
	        Intent mainIntent = pm.getLaunchIntentForPackage(pkg);
	        if (mainIntent != null) {
	            try {
	                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                intent = PendingIntent.getActivity(context, 0, mainIntent, 0);
	            } catch (ActivityNotFoundException e) {
	                LogUtil.e("", "No entrance activity found in package " + pkg);
	            }
	        }
	    }
	    return intent;
	}
	
	/**
	 * Deletes the package's download record, then the partial file name + ".apk.tmp" if it exists.
	 * The result of delete is ignored.
	 */
	public static void deleteUnUsefulTmpFile(String packagename,String filename){
		ServiceDB.deleteGameDownload(packagename);
		File tempFile = new File(SkynetService.BASE_DOWNLOAD_DIR + filename + ".apk" + ".tmp");
		if(tempFile.exists())
			tempFile.delete();
	}
}
