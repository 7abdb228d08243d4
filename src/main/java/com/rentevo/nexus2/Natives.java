/*
 * Connects a native game engine, loaded from the nexus2 library, to the Android activity, with
 * every member static. The private methods give the engine device details, asset and storage
 * reads, Base64 save slots kept in the gameSave preferences, timers, sound and UI status changes,
 * mostly by forwarding to NexusGLActivity.myActivity, its uiViewControll, NexusUtilsV9 and the two
 * registered listeners. Screen overlays are shown and hidden by runnables posted to static
 * Handlers and sized from the display dimensions, with view ids chosen by the shared language
 * field. setMenuItemResId, setReplyresId and setNamePurchaseComponent must run before the ids they
 * fill are looked up.
 */
package com.rentevo.nexus2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.cpi.GiftData;
import com.rentevo.nexus2.sensor.NexusSensor;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.nexus2.v9.NexusUtilsV9;
import com.rentevo.nexus2.xml.Base64Nexus2;
import com.rentevo.zenonia3.global.talvetro.Zenonia3Launcher;
import com.talvetro.gamecenter.DGC;
import com.talvetro.linefollow.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Natives
{
	/**
	 * When true, showAboutComponent keeps whatever images its two views already have instead of
	 * setting the demo drawables; in showPurchaseComponent the flag changes the image of buttons 6
	 * and 7 and nothing else, because every other branch pair sets the same drawable.
	 */
	public static boolean isCocos2d = false;
	public static Class<?> gameActivityClass = null;
	
	/**
	 * Set by setEventListener. OnMessage and GWSwapBuffers check it for null before forwarding, so
	 * with no listener they do nothing, unlike the uiListener forwarders.
	 */
	private static EventListener eventListener;
	/**
	 * The NexusSensor wrappers near the end call through this field with no null check, so it must
	 * be assigned before the engine queries any sensor state.
	 */
	public static NexusSensor nexusSensor;
	/**
	 * The instance wrappers for gestures dereference this field with no null check. The builder
	 * and custom-gesture setters are static on NexusTouch and do not need it.
	 */
	public static NexusTouch nexusTouch;
	
	/** UIView 제어용 */
	public static int saveUiStatus = -999;

	/**
	 * new Handler() binds to the looper of the thread that first initializes this class, and every
	 * handler field here is created that way. The posted runnables touch views, so that thread has
	 * to be the UI thread.
	 */
	private static Handler mHandler = new Handler();
	
	/**
	 * All of these handlers share one looper and so one message queue. Runnables posted through
	 * different handlers still run one at a time, in the order they were posted.
	 */
	private static Handler mHandler2 = new Handler();
	
	/**
	 * Used by showHelpComponent, hideHelpComponent, showAboutComponent and hideAboutComponent,
	 * which all work on the same title text, background image and back button.
	 */
	private static Handler mHelpHandler = new Handler();
	
	private static Handler mAboutHandler = new Handler();
	
	private static Handler mMenuHandler = new Handler();
	
	/**
	 * Shared by showMenuItemComponent, hideMenuItemComponent and getGPoint, so a point update
	 * posted after a hide runs after that hide has cached txt_Gpoint.
	 */
	private static Handler mMenuItemHandler = new Handler();
	
	private static Handler mPurchaseHandler = new Handler();
	
	private static Handler mGpointHandler = new Handler();

	/** Commits the saves one after another, in the order saveFile was called. */
	private static final ExecutorService mSaveExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Set together with bOpenPurchasePopup by setPurchaseChange.
	 */
	public static boolean bPurchaseConnect = false;
	
	/**
	 * Lets openPurchasePopup show one dialog at a time. The dialog sets it when it opens and its
	 * No button clears it, as does setPurchaseChange(0). The Yes path leaves it set, so a later
	 * popup is blocked until setPurchaseChange(0) runs.
	 */
	public static boolean bOpenPurchasePopup = false;
	
	private static boolean bTapjoyReady = false;
	
	/**
	 * Written by the private getLanguage(int) and compared with the LANGUAGE_TYPE constants to
	 * pick texts and view ids. It starts at 0, the English value, so until it is set the choosers
	 * take their default branch, and showMenuComponent changes no texts.
	 */
	public static int language = 0;
	
	/**
	 * These are the values getLanguage(int) stores. getLocaleID reports a different numbering (ko
	 * 1, ja 3, zh 4, anything else 2), so the two must not be mixed.
	 */
	static int LANGUAGE_TYPE_KOR = 1, LANGUAGE_TYPE_JPN = 2, LANGUAGE_TYPE_CHI = 3;	//한국어,일본어,중국어
	private static int LANGUAGE_TYPE_ENG = 0;	//영어
	private static Handler mTitleHandler = new Handler();
	private static Handler mTapjoyHandler = new Handler();
	
	public static boolean reserveMenu = false;

	/**
	 * Runs once, during class initialization. If the library cannot be loaded the error escapes
	 * the initializer, the class fails to initialize, and later uses of Natives throw.
	 */
	static
	{
		// The native game engine.
		System.loadLibrary("nexus2");
	}
	
	/**
	 * Replaces any earlier listener. Passing null makes OnMessage and GWSwapBuffers do nothing.
	 */
	public static void setEventListener(EventListener _listener)
	{
		eventListener = _listener;
	}
	private static void OnMessage(String _msg)
	{
		if (eventListener != null)
		{
			eventListener.OnMessage(_msg);
		}
	}
	
	private static void GWSwapBuffers()
	{
		if (eventListener != null)
		{
			eventListener.GWSwapBuffers();
		}
	}

	/**
	 * Must be set before any of the UI callbacks below run. They forward without a null check, so
	 * a missing listener throws NullPointerException.
	 */
	public static void setUIListener(UIListener _listener)
	{
		uiListener = _listener;
	}

	private static void OnUIStatusChange(int _status)
	{
		uiListener.OnUIStatusChange(_status);
	}
	
	private static void OnSoundPlay(int _soundIndex, int _volume, boolean _isLoop)
	{
		uiListener.OnSoundPlay(_soundIndex, _volume, _isLoop);
	}
	
	private static void OnStopSound()
	{
		uiListener.OnStopSound();
	}
	
	private static void OnVibrate(int _time)
	{
		uiListener.OnVibrate(_time);
	}
	
	private static void OnEvent(int _event)
	{
		uiListener.OnEvent(_event);
	}
	
	/**
	 * Both overloads hand the request straight to NexusGLActivity.myActivity. The three-argument
	 * form also passes timeStemp through unchanged.
	 */
	private static void OnAsyncTimerSet(int _millis, int timerIndex)
	{
		NexusGLActivity.myActivity.OnAsyncTimerSet(_millis, timerIndex);
	}
	
	private static void OnAsyncTimerSet(int _millis, int timerIndex, int timeStemp)
	{
		NexusGLActivity.myActivity.OnAsyncTimerSet(_millis, timerIndex, timeStemp);
	}
	
	/**
	 * 에셋 파일이 존재하는지 체크
	 * 없으면 다운로드된 파일의 크기를 반환
	 * */

	private static int isAssetExist(String _fileName)
	{
		System.out.println( "==== isAssetExist "  + 			_fileName);
		// readLen stays 0 unless available() succeeds. If the asset open fails, the download
		// locations decide the result instead.
		int readLen = 0;
		InputStream is = null;

		try {
			is = NexusGLActivity.myActivity.getAssets().open( _fileName );

			// The size reported is the stream's available() estimate, not a count of bytes
			// actually read.
			readLen = is.available();
			is.close();

		} catch (Exception e) {

			// A failure here has already closed the stream. If closing it again throws, the value
			// reached so far is returned without checking the download locations; otherwise the
			// download locations are checked and their size, or 0, is returned.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
					return readLen;
				}
			}
			// genevil find
			readLen = isDownloadFileExist(_fileName);
		}

		return readLen;
	}

	// 에셋을 읽고, 없으면 저장소에서 읽는다
	private static byte[] readAssete(String _fileName) {

		System.out.println( "==== readAssete "  + 			_fileName);
		
		int readLen = 0;
		InputStream is = null;
		ByteArrayOutputStream bo = null;
		byte[] rtnBytes = null;

		try {
			is = NexusGLActivity.myActivity.getAssets().open( _fileName );

			// The buffer holds at least 1024 bytes, so a stream that reports 0 available still
			// reads in chunks. The loop copies until read returns -1, so the whole asset is
			// collected even when available() underestimates.
			byte[] buffer = new byte[Math.max(is.available(), 1024)];
			bo = new ByteArrayOutputStream();
			
			while( true) {
				readLen = is.read( buffer );
				if( readLen == -1 ) {
					break;
				}//if
				bo.write( buffer, 0, readLen );
			}//while
			is.close();
			
			rtnBytes = bo.toByteArray();
			bo.close();

		} catch (IOException e) {
			
			// A missing asset makes open throw an IOException, which lands here. The streams are
			// closed and the storage roots are tried. If a close throws, null is returned without
			// that lookup.
			System.out.println( "==== readAssete IOException" 			+ 			_fileName);
			
			try {
				if(is != null)
					is.close();
				
				if(bo != null)
					bo.close();
				
				
			} catch (IOException ee) {
				return null;
			}
			
			// Returns null when the file is in neither storage root, so callers of readAssete must
			// handle null as well as a byte array.
			rtnBytes = loadFileFromStorage(_fileName);
		}

		
		return rtnBytes;
	}
	public static int GetFileFromHttp(String fileUrl, String filePath, String fileName, int fileSize)
	{
		// This form always asks for a progress display.
		return NexusUtilsV9.GetFileFromHttp(fileUrl, filePath, fileName, fileSize, true);
	}
	
	public static int GetFileFromHttp(String fileUrl, String filePath, String fileName, int fileSize, int _showProgress)
	{
		// Only 1 turns the progress display on; 0, 2 or any other value passes false.
		return NexusUtilsV9.GetFileFromHttp(fileUrl, filePath, fileName, fileSize, _showProgress == 1);
	}
	
	//for genevil concept
	private static int isDownloadFileExist(String _filepath){

		// Looks under /sdcard/rentevo/ first, then under NexusUtilsV9.GetAbsolutPath(). _filepath
		// is appended to both with no separator added, so it is a path relative to those roots.
		// Returns 0 when the file is in neither place or reading its size fails.
		String sdPath = "/sdcard/rentevo/"+_filepath;

		//check if file exist in download
		System.out.println( "==== isDownloadFileExist1 "  + 			sdPath);

		File file = new File(sdPath);
		FileInputStream is = null;
		int length = 0;
		try {
			// The first root wins. When the file exists in both places, only the /sdcard/rentevo/
			// copy is measured.
			if(file.exists()){
				is = new FileInputStream(file);
				length = is.available();
				is.close();
			}else{
				sdPath = NexusUtilsV9.GetAbsolutPath()+_filepath;

				//check if file exist in Absolute path
				System.out.println( "==== isDownloadFileExist2 "  + 			sdPath);

				File Absol_path = new File(sdPath);
				if(Absol_path.exists()){

					is = new FileInputStream(Absol_path);
					length = is.available();
					is.close();
				}else{
					return length;
				}
			}
		} catch (FileNotFoundException ee) {
			try {
				if(is != null)
				{
					is.close();
				}
			} catch (IOException e) {
			}
			
		} catch (IOException e) {
			try {

				if(is != null)
				{
					is.close();
				}
			} catch (IOException ee) {
			}
		} 
		return length;
	}

	private static byte[] loadFileFromStorage(String _filepath){

		System.out.println( "| loadFileFromStorage "  + 			_filepath);
		// Searches the same two roots in the same order as isDownloadFileExist, appending
		// _filepath directly. A read error in the first root returns null at once without trying
		// the second. The second root is searched only when the first file does not exist.
		String sdPath = "/sdcard/rentevo/"+_filepath;
		File file = new File(sdPath);
		FileInputStream fis = null;
		ByteArrayOutputStream bo = null;
		byte[] buffer = null;
		int readLen = 0;
		byte[] rtnBytes;
		if(file.exists()){
			try {
				
				fis = new FileInputStream(file);
				// Same chunked copy as readAssete: at least 1024 bytes per read, looping until -1,
				// so the length estimate only affects the buffer size.
				buffer = new byte[Math.max(fis.available(), 1024)];
				bo = new ByteArrayOutputStream();
				
				while(true){
					readLen = fis.read(buffer);
					if(readLen == -1)
						break;
					bo.write(buffer, 0, readLen);
				}				
				
				fis.close();
				rtnBytes = bo.toByteArray();
				bo.close();
				
				return rtnBytes;
				
			}catch (Exception ee) {
				   ee.printStackTrace();
				   try {
					   if(fis != null)
						   fis.close();
					   if(bo != null)
						   bo.close();
				   } catch (IOException e) {
				   }
				   return null;
			}

		}else
			System.out.println( "| loadFileFromStorage file not found : sdcard "  + 			sdPath);
		
		//check if file exist in Absolute path
		sdPath = NexusUtilsV9.GetAbsolutPath()+_filepath;
		File Absol_path = new File(sdPath);
		if(Absol_path.exists()){
			try {
				
				fis = new FileInputStream(Absol_path);
				buffer = new byte[Math.max(fis.available(), 1024)];
				bo = new ByteArrayOutputStream();
				
				while(true){
					readLen = fis.read(buffer);
					if(readLen == -1)
						break;
					bo.write(buffer, 0, readLen);
				}				
				
				fis.close();
				rtnBytes = bo.toByteArray();
				bo.close();
				
				return rtnBytes;
				
			}catch (Exception ee) {
				   ee.printStackTrace();
				   try {
					   if(fis != null)
						   fis.close();
					   if(bo != null)
						   bo.close();
					   } catch (IOException e) {
			   }
			 return null;
			}
		}else
			System.out.println( "| loadFileFromStorage file not found : Absol_path "  + 			sdPath);

		// Reached only when the file exists in neither root.
		return null;
	}
	
	/**
	 * Save slots live in the "gameSave" preferences (private mode) as Base64 text. The size
	 * returned is the decoded length, not the stored text length: a 3-byte save is stored as 4
	 * characters and reports 3. An absent key reports 0.
	 */
	private static int isFileExist(String _name) {
		System.out.println("||===========================");
		System.out.println("|| isFileExist dataString " + _name);
		System.out.println("||===========================");

		// The size is found by decoding the whole stored text, so the work grows with the slot
		// even though only the length is used.
		SharedPreferences pre = NexusGLActivity.myActivity
				.getSharedPreferences("gameSave", Context.MODE_PRIVATE);

		String dataString = pre.getString(_name, null);

		int i = 0;
		if (dataString != null) {
			i = Base64Nexus2.decode(dataString).length;
		}
		return i;
	}

	/**
	 * Returns the raw byte count before encoding; pData must not be null. The commit runs on the
	 * save thread, in call order, so the caller does not wait for the disk write, and the new value
	 * becomes visible to readers only once that thread has committed. A loadFile issued right
	 * after this can still see the previous value.
	 */
	private static int saveFile(String name, final byte[] pData) {
		System.out.println("||===========================");
		System.out.println("|| Save data " + name);
		// The length is taken from the raw bytes before encoding. It is returned whether or not
		// the later commit succeeds.
		int length = pData.length;

		String dataString = Base64Nexus2.encode(pData);
		System.out.println("|| dataString " + dataString);
		System.out.println("||===========================");
		SharedPreferences pre = NexusGLActivity.myActivity
				.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		
		// Each call builds its own editor holding this one key. The runnable captures that editor,
		// so queued saves of different names never overwrite each other's pending edits.
		final SharedPreferences.Editor editor = pre.edit();
		editor.putString(name, dataString);
		// commit's boolean result is not checked on the save thread, so a failed write is not
		// reported to the caller.
		mSaveExecutor.execute(new Runnable()
		{
			@Override
			public void run() {
				
				synchronized (editor) {
					editor.commit();
					
				}
			}
		});
		return length;
	}

	private static byte[] loadFile(String name) {
		System.out.println("||===========================");
		System.out.println("|| Load  = " + name);
		SharedPreferences pre = NexusGLActivity.myActivity
				.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		// An absent key gives null here, while isFileExist reports 0 for the same key. Callers can
		// tell a missing slot from an empty one by the null.
		String dataString = pre.getString(name, null);

		byte[] bs = null;
		if (dataString != null) {
			System.out.println("|| dataString " + dataString);
			System.out.println("||===========================");
			bs = Base64Nexus2.decode(dataString);
		}
		return bs;
	}

	private static int deleteFile(String name) {
		System.out.println("||===========================");
		System.out.println("|| delete data " + name);
		System.out.println("||===========================");
		// Commits at once on the calling thread, not through mSaveExecutor. A save of the same
		// name still waiting on that executor commits afterwards, so deleting right after saving
		// can leave the saved value in place.
		SharedPreferences pre = NexusGLActivity.myActivity.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.remove(name);
		editor.commit();
		// Returns 1 in every case, including an absent key or a failed commit.
		return 1;
	}
	
	private static String getAbsolueFilePath()
	{
		return NexusGLActivity.myActivity.getFilesDir().getAbsolutePath();
	}

	private static void stopAndroidSound()
	{
		NexusSound.stopAllSound();
	}
	
	private static void vibrateAndroid(int _time)
	{
		NexusSound.Vibrator(_time);
	}
	
	private static void finishApp()
	{
		NexusGLActivity.myActivity.finishApp();
	}
	
	private static void SetSpeed(int _speed)
	{
		NexusGLThread.SetFPS(_speed);
	}

	
	private static void changeUIStatus(int _status)
	{
		// 4444 is the status showLoadingDialog sends. It goes to uiViewControll but is not stored,
		// so saveUiStatus keeps the screen that was active before loading. Example:
		// changeUIStatus(3), then 4444, then hideLoadingDialog calls changeUIStatus(3) again.
		if( _status ==  4444){
			//when show progress dlg call
			System.out.println( "==== [4444]changeUIStatus 3 "  + saveUiStatus);
		}
		else{
			saveUiStatus = _status;
			System.out.println( "==== changeUIStatus 3 "  + 			_status);
		
		}
		NexusGLActivity.uiViewControll.changeUIStatus( _status );

	}

	private static byte[] getInetHostAddress(String _url)
	{
		// Strings go to the engine as bytes in the platform default charset, which is UTF-8 on
		// Android. The device getters below that call getBytes() do the same.
		return NexusUtilsV9.getInetHostAddress(_url).getBytes();
	}

	private static String getPlayerName()
	{
		return NexusGLActivity.uiViewControll.textInputed;
	}
	
	private static byte[] getPlayerNameByte()
	{
		byte[] rtnByte = null;
		try {
			// UTF-8 bytes of the text field. If the field were null, getBytes would throw here
			// rather than return null.
			rtnByte = NexusGLActivity.uiViewControll.textInputed.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return rtnByte;
	}
	
	private static void clearPlayerName()
	{
		// Resetting to an empty string rather than null keeps getPlayerName and getPlayerNameByte
		// usable on the next call.
		NexusGLActivity.uiViewControll.textInputed = "";
	}
	
	private static byte[] getPlayerNumberByte()
	{
		byte[] rtnByte = null;
		try {
			
			// The number is encoded in KSC5601, unlike the UTF-8 name. If the runtime lacks that
			// charset, the exception is printed and null is returned.
			rtnByte = NexusGLActivity.uiViewControll.numberInputed.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rtnByte;
	}
	
	private static void clearNumber()
	{
		// Resets to an empty string for the same reason as clearPlayerName, so getPlayerNumberByte
		// can still encode it.
		NexusGLActivity.uiViewControll.numberInputed = "";
	}
	
	private static byte[] getPhoneNumber()
	{
		return NexusUtilsV9.getPhoneNumber(NexusGLActivity.myActivity).getBytes();
	}
	private static byte[] getOldPhoneNumber()
	{
		return NexusUtilsV9.getOldPhoneNumber(NexusGLActivity.myActivity).getBytes();
	}
	private static byte[] getPhoneModel()
	{
		return NexusUtilsV9.getPhoneModel().getBytes();
	}

	private static byte[] getMacAddress()
	{
		return NexusUtilsV9.getMacAddress(NexusGLActivity.myActivity).getBytes();
	}

	private static byte[] getDeviceID()
	{
		return NexusUtilsV9.getDeviceID(NexusGLActivity.myActivity).getBytes();
	}
	
	private static byte[] getAndroidID()
	{
		return NexusUtilsV9.getAndroidID(NexusGLActivity.myActivity).getBytes();
	}

	private static byte[] getSimSerialNumber()
	{
		return NexusUtilsV9.getSimSerialNumber(NexusGLActivity.myActivity).getBytes();
	}

	private static byte[] getOsVersion()
	{
		return NexusUtilsV9.getOsVersion().getBytes();
	}

	private static byte[] getDeviceType()
	{
		return "AD Default".getBytes();
	}

	private static int getLocaleID()
	{
		// Stays -1 when the language string is shorter than two characters.
		int idx = -1;
		
		// Only the first two letters are compared, so "ja_JP" becomes "ja" and yields 3, and an
		// unlisted code such as "fr" yields 2. The language string is fetched twice, once for the
		// length check and once for the prefix.
		if(NexusUtilsV9.getLanguage(NexusGLActivity.myActivity).length() >= 2)
		{
			String strLang = NexusUtilsV9.getLanguage(NexusGLActivity.myActivity).substring(0,2);
			
			Log.i("## getLanguage :  ##", strLang);
			
			if(strLang.equals("ko"))
				idx = 1;
			else if(strLang.equals("ja"))
				idx = 3;
			else if(strLang.equals("zh"))
				idx = 4;
			else
				idx = 2;
		}
		
		return idx;
	}
	private static byte[] getLanguage()
	{
		return NexusUtilsV9.getLanguage(NexusGLActivity.myActivity).getBytes();
	}
	
	private static byte[] getCarrierName()
	{
		return NexusUtilsV9.getCarrierName(NexusGLActivity.myActivity).getBytes();
	}
	
	public static void showPurchaseNot() {
		mHandler.post(new Natives$2());
		
	}
	
	public static int isPurchaseNetAvailable() {
		// Returns the ConnectivityManager type of the active network when it is connected,
		// otherwise -1. TYPE_MOBILE is 0 and TYPE_WIFI is 1, so 0 means mobile data, not failure.
		ConnectivityManager conn_manager = (ConnectivityManager)NexusGLActivity.myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
        boolean _reachable = network_info != null && network_info.isConnected();
		
		return _reachable ? network_info.getType():-1;
	}

	/**
	 * Returns 9999 whatever the network state. The connectivity lookup only feeds the log lines.
	 */
	public static int isNetAvailable() {
		ConnectivityManager conn_manager = (ConnectivityManager)NexusGLActivity.myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
        boolean _reachable = network_info != null && network_info.isConnected();
        
		System.out.println("+-----------------------------------");
		System.out.println("|isNetAvailable()");
		System.out.println("|\t_reachable = " + _reachable);
		if(network_info != null){
			System.out.println("|\t network_info.getType() = " + network_info.getType());
		}
		System.out.println("+-----------------------------------");
		
		return 9999;
	}

	private static int netConnect()
	{
		// Gives the engine the same 9999 value as isNetAvailable.
		return isNetAvailable();
	}

	public static void showLoadingDialog()
	{
		System.out.println( "showLoadingDialog2" );
		// The status change and the view lookup run later, on mHandler's looper, not on the
		// caller's thread. The progress bar is found by the id value
		// android.R.attr.manageSpaceActivity, so the layout must give the bar that id or
		// setVisibility fails on a null view.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Natives.changeUIStatus(4444);
				System.out.println( "==== changeUIStatus 7 "  );	
				ProgressBar progressBar = (ProgressBar) NexusGLActivity.myActivity
						.findViewById( android.R.attr.manageSpaceActivity );
				
				progressBar.setVisibility( View.VISIBLE);
			}
		});
	}

	public static void hideLoadingDialog()
	{
		// Restores saveUiStatus rather than a fixed status. Because 4444 never overwrites it, this
		// is the last status set before showLoadingDialog. Show and hide both post to mHandler, so
		// a hide posted after a show runs after it.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// genevil : exit in end loading
				Natives.changeUIStatus(saveUiStatus);
				System.out.println( "===== Native : exit =====" + saveUiStatus);
				ProgressBar progressBar = (ProgressBar) NexusGLActivity.myActivity
						.findViewById( android.R.attr.manageSpaceActivity );

				progressBar.setVisibility( View.INVISIBLE);
			}
		});
	}
	
	private static String getVersion()
	{
		return NexusGLActivity.myActivity.version;
	}

	public static long getTotalMemory()
	{
		return Runtime.getRuntime().totalMemory();
	}

	public static long getMaxMemory()
	{
		return Runtime.getRuntime().maxMemory();
	}

	public static long getFreeMemory()
	{
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * Java heap in use, in bytes. Example: 64 MB total minus 20 MB free reports 44 MB. Native
	 * allocations are not counted.
	 */
	public static long getUsedMemory()
	{
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	private static void setLocalPushNotification(int _pushId, byte[] _title, byte[] _sender, byte[] _message, byte[] _callbackUrl, int _seconds)
	{
		String title = null;
		String sender = null;
		String message = null;
		String callback = null;

		// Each array is decoded as UTF-8. A null array throws NullPointerException here, which the
		// catch does not handle.
		try {
			title = new String(_title, "UTF-8");
			sender = new String(_sender, "UTF-8");
			message = new String(_message, "UTF-8");
			callback = new String(_callbackUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		NexusUtilsV9.setLocalPushNotification(NexusGLActivity.myActivity, _pushId, title, sender, message, callback, _seconds);
	}

	private static void cancelLocalPushNotification(int _pushId)
	{
		NexusUtilsV9.cancelLocalPushNotification(NexusGLActivity.myActivity, _pushId);
	}

	private static void setUserAcceptC2dm(int _isAccept)
	{
		// Only 1 means accepted. Any other value stores false.
		NexusUtilsV9.setUserAcceptC2dm(NexusGLActivity.myActivity, _isAccept == 1);
	}

	private static int isUserAcceptC2dm()
	{
		// Turns the stored flag back into 1 or 0 for the engine.
		return NexusUtilsV9.isUserAcceptC2dm(NexusGLActivity.myActivity) ? 1 : 0;
	}
	
	public static void trackPageViewDispatch(String pageName)
	{
		NexusGLActivity.AnalyticsTrackPageView(pageName);
	}

	public static void trackEventDispatch(String _action, String _lable)
	{
		NexusGLActivity.AnalyticsTrackEvent(_action, _lable);
	}

	public native static void nativeRentevoCPIAward(int result);

	public native static String NativeGetPublicKey();
	public native static void NativeHandleInAppBiiling(String itemId, int quantity, int errorCode);
	
	public native static void NativeInitDeviceInfo(int deviceId, int modelId);
	public native static void NativeIsNexusOne(boolean isNexusOne);
	public native static void NativeNetTimeOut();
	
	public native static void NativeResponseIAP(String _pID, int _bResult);
	
	public static byte[] getRentevoLiveID()
	{
		return NexusGLActivity.myActivity.getRentevoLiveID();
	}
	
	public static byte[] getRentevoLivePW()
	{
		return NexusGLActivity.myActivity.getRentevoLivePW();
	}
	
	public static int isRentevoLiveLogined()
	{
		return NexusGLActivity.myActivity.isRentevoLiveLogined();
	}
	public static void reqestRentevoLiveLogin()
	{
		NexusGLActivity.myActivity.reqestRentevoLiveLogin();
	}
	
	private static int getGLOptionLinear()
	{
		// Reads 1 when saveGLOptionLinear has never run. Both methods use the glQuality key in the
		// glOptions file, so renaming one requires renaming the other.
		return NexusGLActivity.myActivity.getSharedPreferences("glOptions", Context.MODE_PRIVATE).getInt("glQuality", 1);
	}
	
	public static void saveGLOptionLinear(int _mode)
	{
		SharedPreferences settings = NexusGLActivity.myActivity.getSharedPreferences("glOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("glQuality", _mode);
		editor.commit();
	}
	
	/**
	 * Asks billing for the product and tells the engine its answer: 1 paid, 0 not.
	 */
	private static void requestIAP( int idx, String _pID, byte[] _itemName )
	{
		// new String(_itemName) decodes with the default charset, which matches the getBytes()
		// startPurchase used to build it. The answer goes to the engine synchronously on the
		// calling thread, which is mHandler's thread when called from startPurchase.
		NativeResponseIAP(_pID, DGC.requestPurchase(_pID, new String(_itemName)) ? 1 : 0);
	}
	
	public static void openUrl(String _query)
	{
		try {
			// A malformed URI is only printed. If no installed app handles the intent,
			// startActivity's ActivityNotFoundException is not caught and reaches the caller.
			NexusGLActivity.myActivity.startActivity( Intent.getIntent( _query ).setAction( Intent.ACTION_VIEW ) );
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the store's page of the product, the same way openUrl opens an address.
	 */
	public static void openStoreWithProductId(String _pid)
	{
		openUrl("market://details?id=" + _pid);
	}
	
	public static void requestOfferwall()
	{
		RentevoGift.requestOffer();
	}
	
	public static void requestRentevoGift()
	{
		System.out.println(" ");
		System.out.println(" ");
		System.out.println("=================");
		System.out.println("requestRentevoGift 1");
		System.out.println("=================");
		System.out.println(" ");
		System.out.println(" ");
		
		// Does nothing until setTapjoyReady(true) has been called. The banners around the call
		// only log.
		if (getTapjoyReady())
		{
			System.out.println(" ");
			System.out.println(" ");
			System.out.println("=================");
			System.out.println("requestRentevoGift 2");
			System.out.println("=================");
			System.out.println(" ");
				System.out.println(" ");
				
		RentevoGift.requestRentevoGift();
		}
	}

	public static int isOfferwallEnabled()
	{
		// The flag is read fresh on each call, so the engine sees changes made to GiftData at any
		// time.
		return GiftData.isOfferwallEnabled ? 1 : 0;
	}

	public static byte[] getRentevoGiftString()
	{
		// The stored string is cleared right after it is read, so each gift reaches the engine
		// once. With nothing stored, the engine gets the text "0" as bytes.
		String rtnStr = RentevoGift.getGiftString();
		
		if (rtnStr == null)
			rtnStr = "0";

		RentevoGift.setGiftString(null);
		
		
		return rtnStr.getBytes();
	}

	/**
	 * Holds back four blocks. With 4096-byte blocks and 100 available, it returns 4096 * 96 =
	 * 393216 bytes. The 4L makes the product long, so large volumes do not overflow int. Fewer
	 * than four free blocks gives a negative result.
	 */
	public long availableSize(String path) {
		StatFs stat = new StatFs(path);
		
		int blockSize = stat.getBlockSize();
		return blockSize * (stat.getAvailableBlocks() - 4L);
	}
	
	
	/**
	 * The instance wrappers below need nexusTouch to be assigned first.
	 */
	public static void NexusTouchGestureEnable(boolean enabled )
	{
		nexusTouch.setGestureEnable(enabled);
	}
	
	
	public static String NexusTouchGestureName()
	{
		return nexusTouch.getGestureName();
	}
	
	 public static void NexusTouchInitGestureName()
	 {
		 nexusTouch.initGestureName();
	 }
	
	public static void NexusTouchSimpleFlingEnable(boolean enabled, int nVel, int nDis )
	{
		nexusTouch.setSimpleFling(enabled, nVel, nDis );
	}
	
	public static void NexusTouchSetCheckGestureBuilder(boolean enabled )
	{
		// Static on NexusTouch, so it applies whether or not a NexusTouch instance exists.
		NexusTouch.SetCheckGestureBuilder(enabled);
	}
	
	public static void NexusTouchSetUseCustomeGesture(boolean enabled )
	{
		NexusTouch.SetCheckUseCustomeGesture(enabled);
	}
	
	public static void NexusTouchSetShowGestureLine(boolean enabled )
	{
		nexusTouch.setShowGestureLine(enabled);
	}
	

	public static void NexusSensorEnable(boolean enabled )
	{
		// Like every sensor wrapper below, this calls nexusSensor directly, so the field must be
		// set before the engine uses sensors.
		nexusSensor.NexusSensorEnable(enabled);
	}
	
	public static void NexusSensorOrientationType(int type )
	{
		nexusSensor.InitNexusSensorOrientationType(type);
	}
	
	public static boolean IsNexusSensorTopOrientation()
	{
		return nexusSensor.IsTopOrientaion();
	}
	
	public static boolean IsNexusSensorBottomOrientation()
	{
		return nexusSensor.IsBottomOrientaion();
	}
	
	public static boolean IsNexusSensorLeftOrientation()
	{
		return nexusSensor.IsLeftOrientaion();
	}
	
	public static boolean IsNexusSensorRightOrientation()
	{
		return nexusSensor.IsRightOrientaion();
	}
	
	
	/**
	 * The X and Y increment and angle getters return whatever NexusSensor last computed; this
	 * class does no scaling.
	 */
	public static int GetNexusSensorXInc()
	{
		return nexusSensor.GetOrientationXInc();
	}
	
	public static int GetNexusSensorYInc()
	{
		return nexusSensor.GetOrientationYInc();
	}
	
	
	public static int GetNexusSensorXAngle()
	{
		return nexusSensor.GetOrientationXAngle();
	}
	
	public static int GetNexusSensorYAngle()
	{
		return nexusSensor.GetOrientationYAngle();
	}
	
	public static boolean IsNexusSensorShakeDevice()
	{
		return nexusSensor.IsShakeDevice();
	}

	public static boolean IsNexusSensorTopAcceleration()
	{
		return nexusSensor.IsTopAcceleration();
	}
	
	public static boolean IsNexusSensorBottomAcceleration()
	{
		return nexusSensor.IsBottomAcceleration();
	}
	
	public static boolean IsNexusSensorLeftAcceleration()
	{
		return nexusSensor.IsLeftAcceleration();
	}
	
	public static boolean IsNexusSensorRightAcceleration()
	{
		return nexusSensor.IsRightAcceleration();
	}
	
	//for Nexus2 native/////////////////////////////////////////////
	
	private static UIListener uiListener;
	/**
	 * Implemented by the host. The private forwarders above call it with no null check, so
	 * setUIListener must run first.
	 */
	public interface UIListener
	{
		public void OnUIStatusChange(int _status);
		public void OnSoundPlay(int _soundIndex, int _volume, boolean _isLoop);
		public void OnStopSound();
		public void OnVibrate(int _time);
		public void OnEvent(int _event);
	}
	
	public static void NexusSetText(String text) {
		// Writes the same field that getPlayerName and getPlayerNameByte read, so the engine can
		// preset text it later reads back.
		NexusGLActivity.uiViewControll.textInputed = text;
	}
	public static void NexusSetMaxLengthTextInput(int nLength) {
		// A static field, so the limit applies to every UIEditText at once.
		UIEditText.nLengthMaxText = nLength;
	}
	
	public static void NexusSetMaxLengthNumberInput(int nLength) {
		UIEditNumber.nLengthMaxNumber = nLength;
	}
	
	/**
	 * Receives engine messages and buffer-swap requests through the null-checked forwarders
	 * OnMessage and GWSwapBuffers.
	 */
	public interface EventListener
	{
		public void OnMessage(String _msg);
	
		public void GWSwapBuffers();		
	}
	
	public native static void handleCletEvent(int strId, int trigger, int action, int arg);

	public native static int NativeUnLockItem(int nArea, int nStage);
	public native static void NativeHandleTapjoyOffer(int nPoint, int nStatus);
	public native static void NativeInit();
	public native static void NativeInitWithBufferSize(int width, int height);
	public native static void NativeResize(int width, int height);
	public native static void NativePauseClet();
	public native static void NativeDestroyClet();
	public native static void NativeResumeClet();
	public native static void NativeRender();
	
	public native static void NativeAsyncTimerCallBack(int timerIndex);
	public native static void NativeAsyncTimerCallBackTimeStemp(int timerIndex, int timeStemp);
	public native static void NativeGetPlayerName(String playerName);
	public native static void InitializeJNIGlobalRef();
	
	public static void HideLoadingDialog()
	{
		// Capitalized alias that posts the same runnable as hideLoadingDialog.
		hideLoadingDialog();
	}
	
	/** NEXUS Library link.*/
	public static void setPurchaseChange(int bSet)
	{
		// 0 clears both flags and allows the next openPurchasePopup. Any other value, negatives
		// included, sets both and blocks it.
		if( 0 == bSet )
		{
			bPurchaseConnect = false;
			bOpenPurchasePopup = false;
		}
		else
		{
			bPurchaseConnect = true;
			bOpenPurchasePopup = true;
		}
	}
	
	public static void openPurchaseSuccess()
	{
		// The dialog is built on mHandler's looper. Nothing changes until the button is pressed.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				(new AlertDialog.Builder(NexusGLActivity.myActivity))
						.setTitle("Purchase")
						.setMessage("Purchase Successful.")
						.setPositiveButton("OK",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								 // 180 ZEN are credited, the previous UI status is restored and
								 // NexusGLThread.paused is cleared only on OK. A dialog dismissed
								 // another way, such as the back key, skips all three.
								 NexusGLActivity.uiViewControll.changePreUIStatus();
								 Purchase.setZen(Purchase.getZen() + 180);
								 NexusGLThread.paused = false;
							}
						}).show();
			}
		});
	}
	
	public static void setTapjoyReady(boolean isReady) 
	{
		Log.i("## setTapjoyReady :  ##", "### " + isReady + " ###");
		
		// Gate checked by requestRentevoGift.
		bTapjoyReady = isReady;
	}
	
	public static boolean getTapjoyReady() 
	{
		return bTapjoyReady;
	}
	
	/**
	 * Casts Zenonia3Launcher.myActivity, which throws ClassCastException if that activity is of
	 * another class.
	 */
	public static void OpenTapjoyOffer() 
	{
		((Zenonia3Launcher)(Zenonia3Launcher.myActivity)).openTapjoyOffer();
	}
	
	public static void showTitleComponent() 
	{
		mTitleHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The checkpoint image is shown in every language. The promote text is set only
				// for Japanese, Chinese and Korean, so in English it keeps its previous state.
				ImageView img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.checkpoint);
				img.setVisibility(View.VISIBLE);
				
				if(language == LANGUAGE_TYPE_JPN)
				{
					TextView txt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.showDeveloperPromote);
					txt.setVisibility(View.VISIBLE);
					txt.setText("DEVELOPED BY SAMPLE STUDIO JAPAN");
					txt.setTextColor(Color.WHITE);
					// The size is applied in raw pixels via COMPLEX_UNIT_PX, so it does not scale
					// with screen density.
					float fontSize = NexusGLActivity.myActivity.getResources().getInteger(R.dimen.promotetext_size);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
					txt.bringToFront();
			}
				else if(language == LANGUAGE_TYPE_CHI)
				{
					TextView txt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.showDeveloperPromote);
					txt.setVisibility(View.VISIBLE);
					txt.setText("APPLICATION FROM SAMPLE STUDIO CHINA");
					txt.setTextColor(Color.WHITE);
					float fontSize = NexusGLActivity.myActivity.getResources().getInteger(R.dimen.promotetext_size);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
					txt.bringToFront();
			}
				else if(language == LANGUAGE_TYPE_KOR)
				{
					TextView txt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.showDeveloperPromote);
					txt.setVisibility(View.VISIBLE);
					txt.setText("본 어플리케이션은 SAMPLE STUDIO에서 서비스 되는 게임입니다");
					txt.setTextColor(Color.WHITE);
					float fontSize = NexusGLActivity.myActivity.getResources().getInteger(R.dimen.promotetext_size);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
					txt.bringToFront();
			}
		}
			
		});
	}

	public static void hideAboutComponent()
	{
		mHelpHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Does the same steps as hideHelpComponent. Help and about share the title text,
				// the snstype image and the back button, so hiding one screen hides whatever the
				// other showed.
				hideHelpTxtComponent();
				
				ImageView img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.snstype);

				 img.setVisibility(View.INVISIBLE);
				 
				 ImageView back = (ImageView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.uiback);
				 
				 back.setVisibility(View.INVISIBLE);
			}
				
		});
		
	}
	
	public static void hideMenuComponent(){
		mMenuHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ImageView img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.chosepic);

				img.setVisibility(View.INVISIBLE);	
				
				ImageView img2 = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.postsns);

				img2.setVisibility(View.INVISIBLE);	
				
				
				ImageView zen = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.fetchGlobalLeaderboard);

				zen.setVisibility(View.INVISIBLE);	
				
				// Releases any cached bitmap of the three views after they are hidden, to free
				// memory while the menu is off screen.
				img.destroyDrawingCache();
				img2.destroyDrawingCache();
				zen.destroyDrawingCache();
			}
		});
	}
	
	/**
	 * The six ids below stay 0 until setMenuItemResId runs; the show and hide runnables call it
	 * before their lookups.
	 */
	static int img_menu_community_id;
	static int img_menu_options_id;
	static int img_menu_newgame_id;
	static int img_menu_continue_id;
	static int img_menu_help_id;
	static int img_menu_about_id;
	
	/**
	 * Picks the image ids for the current language; the menu item show and hide runnables call it
	 * before looking the views up. LANGUAGE_TYPE_ENG and any unknown value take the last branch.
	 */
	public static void setMenuItemResId()
	{
		if(language == LANGUAGE_TYPE_JPN)
		{
			img_menu_community_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_community_jp;
			img_menu_options_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_options_jp;
			img_menu_newgame_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_newgame_jp;
			img_menu_continue_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_continue_jp;
			img_menu_help_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_help_jp;
			img_menu_about_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_about_jp;
		}
		else if(language == LANGUAGE_TYPE_CHI)
		{
			img_menu_community_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_community_ch;
			img_menu_options_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_options_ch;
			img_menu_newgame_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_newgame_ch;
			img_menu_continue_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_continue_ch;
			img_menu_help_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_help_ch;
			img_menu_about_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_about_ch;
		}
		else if(language == LANGUAGE_TYPE_KOR)
		{
			img_menu_community_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_community_kr;
			img_menu_options_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_options_kr;
			img_menu_newgame_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_newgame_kr;
			img_menu_continue_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_continue_kr;
			img_menu_help_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_help_kr;
			img_menu_about_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_about_kr;
		}
		else
		{
			// In the default branch, four ids come from the linefollow R class and two from the
			// zenonia3 one. Views for both must be in the activity's tree, or the casts and
			// setVisibility calls fail.
			img_menu_community_id = R.id.rightTitle;
			img_menu_options_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_options;
			img_menu_newgame_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_menu_newgame;
			img_menu_continue_id = R.id.rightText;
			img_menu_help_id = R.id.mainBtn;
			img_menu_about_id = R.id.leftText;
		}
	}
	
	/**
	 * Only hideMenuItemComponent and hidePurchaseComponent store this field; the show methods use
	 * locals. getGPoint updates the text only when the field is non-null, so a value sent before
	 * either hide has run is kept in gPoint but not shown.
	 */
	static TextView txt_Gpoint;

	public static void hideMenuItemComponent()
	{
		mMenuItemHandler.post(new Runnable(){
			// The view fields live on the runnable and are nulled at the end, so the runnable no
			// longer refers to the views once it has run.
			ImageView img_menu_community;
			ImageView img_menu_options;
			ImageView img_menu_newgame;
			ImageView img_menu_continue;
			ImageView img_menu_help;
			ImageView img_menu_about;

			@Override
			public void run()
			{
				setMenuItemResId();
				
				img_menu_community = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_community_id);
				img_menu_community.setVisibility( View.INVISIBLE);

				img_menu_options = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_options_id);
				img_menu_options.setVisibility( View.INVISIBLE);

				img_menu_newgame = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_newgame_id);
				img_menu_newgame.setVisibility( View.INVISIBLE);
				
				img_menu_continue = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_continue_id);
				img_menu_continue.setVisibility( View.INVISIBLE);

				img_menu_help = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_help_id);
				img_menu_help.setVisibility( View.INVISIBLE);

				img_menu_about = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_about_id);
				img_menu_about.setVisibility( View.INVISIBLE);		
				
				txt_Gpoint = (TextView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.ui_text_Gpoint);
				txt_Gpoint.setVisibility(View.INVISIBLE);
				 
				img_menu_community.destroyDrawingCache();
				img_menu_options.destroyDrawingCache();
				img_menu_newgame.destroyDrawingCache();
				img_menu_continue.destroyDrawingCache();
				img_menu_help.destroyDrawingCache();
				img_menu_about.destroyDrawingCache();

				img_menu_community = null;
				img_menu_options = null;
				img_menu_newgame = null;
				img_menu_continue = null;
				img_menu_help = null;
				img_menu_about = null;

			}
		});
	}

	public static void hideHelpTxtComponent()
	{
		// Touches the view directly rather than posting, so it must be called on the UI thread.
		// The help and about runnables call it from mHelpHandler.
		TextView txt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.showDeveloperPromote2);
		txt.setVisibility(View.INVISIBLE);
	}

	public static void hideHelpComponent(){
		mHelpHandler.post(new Runnable(){
			@Override
			public void run() {
				hideHelpTxtComponent();
				
				ImageView img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.snstype);

				 img.setVisibility(View.INVISIBLE);
		
				 ImageView back = (ImageView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.uiback);
				 
				 back.setVisibility(View.INVISIBLE);

			}});
	}
	
	public static void hideReplyMoveComponent(){
		// mReplyMoveHandler is declared near the end but is set during class initialization,
		// before any static method can run.
		mReplyMoveHandler.post(new Runnable()
		{
			@Override
			public void run() {
				// Refreshes the ids first, so the hidden views match the current language. The
				// shared img_btn_ fields are cleared again after use.
				setReplyresId();
				
				View img = NexusGLActivity.myActivity.findViewById(reply_page_back_id);
				img_btn_write = (ImageButton)NexusGLActivity.myActivity.findViewById(reply_write_id);
				img_btn_later = (ImageButton)NexusGLActivity.myActivity.findViewById(reply_later_id);
				img.setVisibility(View.INVISIBLE);
				img_btn_write.setVisibility(View.INVISIBLE);
				img_btn_later.setVisibility(View.INVISIBLE);
				
				img.destroyDrawingCache();
				img_btn_write.destroyDrawingCache();
				img_btn_later.destroyDrawingCache();
				
				img_btn_write = null;
				img_btn_later = null;
			}});
	}
	
	/**
	 * An overload of the no-argument getLanguage. That one returns the device language as bytes;
	 * this one only stores the engine's choice in language.
	 */
	private static void getLanguage(int lang) 
	{
		
		Log.i("## getLanguage :  ##", "### " + lang + " ###");
		
		language = lang;
	}
	
	public static void showAboutComponent() {
		mHelpHandler.post(new Runnable(){
			@Override
			public void run() {
				showHelpAboutTitleTextComponent(Natives.language,1);
				// img component for background
				ImageView img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.snstype);
				img.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams menu_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				if(isCocos2d != true){
					img.setImageResource(R.drawable.b_demo_about_bg);
				}
				// Each size multiplies before dividing, since 10/400 first would be 0 in int math.
				// For 800x480 the background is 800 high, 420 wide, top 480*33/240 = 66 and left
				// 800*10/400 = 20. Height comes from the width and width from the height.
				menu_Layout.height = NexusGLActivity.displayWidth*400/400;
				menu_Layout.width = NexusGLActivity.displayHeight*280/320;
				menu_Layout.topMargin = NexusGLActivity.displayHeight*33/240;
				menu_Layout.leftMargin = NexusGLActivity.displayWidth*10/400;
				img.setLayoutParams(menu_Layout);
				img.setScaleType(ScaleType.CENTER_INSIDE);
				
				// img component for back button
				ImageView back = (ImageView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.uiback);
				back.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout = (FrameLayout.LayoutParams) back.getLayoutParams();
				if(isCocos2d != true){
					back.setImageResource(R.drawable.b_demo_backbtn_1);
				}
				// For 800x480 the back button is 800*190/400 = 380 high, 480*120/320 = 180 wide,
				// left 800*6/400 = 12 and top 480*208/240 = 416.
				buttons_Layout.height = NexusGLActivity.displayWidth*190/400;
				buttons_Layout.width = NexusGLActivity.displayHeight*120/320;
				buttons_Layout.leftMargin = NexusGLActivity.displayWidth*6/400;
				buttons_Layout.topMargin = NexusGLActivity.displayHeight*208/240;
				back.setLayoutParams(buttons_Layout);
				back.setScaleType(ScaleType.CENTER_INSIDE);

			}});
	}

	public static void getGPoint(int _n) 
	{
		Log.i("#getGPoint A#", "### " + _n + " ###");
		
		// Stored before posting, and the runnable reads gPoint when it runs, so two quick calls
		// both display the later value.
		gPoint = _n + "";
		
		Log.i("#getGPoint B#", "### " + gPoint + " ###");
		
		mMenuItemHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(txt_Gpoint != null)
				{
					txt_Gpoint = (TextView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.ui_text_Gpoint);
					txt_Gpoint.setText(gPoint);
					txt_Gpoint.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Null until getGPoint runs.
	 */
	static String gPoint;
	
	public static void showMenuItemComponent()
	{
		// Refreshes the ids first, so the images match the current language even when no hide
		// has set them yet. The top two images use a
		// 400-wide reference and the four buttons a 480-wide one. For 800x480, the new game button
		// is 480*40/320 = 60 high and 800*120/480 = 200 wide, at left 800*255/480 = 425 and top
		// 480*80/240 = 160.
		mMenuItemHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				setMenuItemResId();
				ImageView img;
				FrameLayout.LayoutParams menu_img_Layout;

				img = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_community_id);
				img.setVisibility( View.VISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				// For 800x480 the community image is 480*55/320 = 82 high and 800*60/400 = 120
				// wide, at left 800*175/400 = 350 and top 480*290/240 = 580. The options image
				// sits at top 480*20/240 = 40.
				menu_img_Layout.height = NexusGLActivity.displayHeight*55/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*60/400;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*175/400;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*290/240;
				img.setLayoutParams(menu_img_Layout);

				img = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_options_id);
				img.setVisibility( View.VISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				menu_img_Layout.height = NexusGLActivity.displayHeight*55/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*60/400;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*175/400;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*20/240;
				img.setLayoutParams(menu_img_Layout);
				
				img = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_newgame_id);
				img.setVisibility( View.VISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				menu_img_Layout.height = NexusGLActivity.displayHeight*40/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*120/480;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*255/480;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*80/240;
				img.setLayoutParams(menu_img_Layout);
				
				img = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_continue_id);
				img.setVisibility( View.VISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				menu_img_Layout.height = NexusGLActivity.displayHeight*40/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*120/480;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*255/480;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*140/240;
				img.setLayoutParams(menu_img_Layout);

				img = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_help_id);
				img.setVisibility( View.VISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				menu_img_Layout.height = NexusGLActivity.displayHeight*40/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*120/480;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*10/480;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*140/240;
				img.setLayoutParams(menu_img_Layout);
				
				img = (ImageView)NexusGLActivity.myActivity.findViewById(img_menu_about_id);
				img.setVisibility( View.VISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				menu_img_Layout.height = NexusGLActivity.displayHeight*40/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*120/480;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*10/480;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*80/240;
				img.setLayoutParams(menu_img_Layout);

				// This local shadows the static txt_Gpoint, so showing the menu does not give
				// getGPoint a view to update.
				TextView txt_Gpoint = (TextView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.ui_text_Gpoint);
				txt_Gpoint.setVisibility( View.VISIBLE);

		}});
	}
	
	/**
	 * The language parameter shadows the static field; both callers pass Natives.language. stype 0
	 * sets the help title and 1 the about title. Any other stype leaves the old text but still
	 * shows and moves the view. Runs on the caller's thread.
	 */
	public static void showHelpAboutTitleTextComponent(int language, int stype){
		TextView txt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.showDeveloperPromote2);
		txt.setVisibility(View.VISIBLE);

		if(language == LANGUAGE_TYPE_JPN)
		{
			if(stype == 0)
				txt.setText("ヘルプ");
			else if(stype == 1)
				txt.setText("ABOUT");
		}
		else if(language == LANGUAGE_TYPE_CHI)
		{
			if(stype == 0)
				txt.setText("帮助");
			else if(stype == 1)
				txt.setText("ABOUT");
		}
		else if(language == LANGUAGE_TYPE_KOR)
		{
			if(stype == 0)
				txt.setText("도움말");
			else if(stype == 1)
				txt.setText("ABOUT");
		}
		else
		{
			if(stype == 0)
				txt.setText("HELP");
			else if(stype == 1)
				txt.setText("ABOUT");
		}
		
		txt.bringToFront();
		FrameLayout.LayoutParams menu_title_Layout = (FrameLayout.LayoutParams) txt.getLayoutParams();
		// For 800x480 the title sits at top 480*13/240 = 26 and left 800*125/400 = 250.
		menu_title_Layout.topMargin = NexusGLActivity.displayHeight*13/240;
		menu_title_Layout.leftMargin = NexusGLActivity.displayWidth*125/400;
	
		txt.setLayoutParams(menu_title_Layout);

	}
	
	public static void showHelpComponent() {
		mHelpHandler.post(new Runnable(){
			@Override
			public void run() {
				showHelpAboutTitleTextComponent(Natives.language,0);
				// img component for background
				ImageView img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.snstype);
				img.setVisibility(View.VISIBLE);

				// img component for back button
				ImageView back = (ImageView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.uiback);
				back.setVisibility(View.VISIBLE);
			}});
	}
	
	static int reply_page_back_id;
	static int reply_write_id;
	static int reply_later_id;
	
	public static void setReplyresId()
	{
		// Chinese reuses the Korean write and later ids but has its own background. Any unlisted
		// language, including English, takes the global ids.
		if(language == LANGUAGE_TYPE_KOR)
		{
			reply_page_back_id = R.id.timePoints;
			reply_write_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_reply_write;
			reply_later_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_reply_later;
		}
		else if(language == LANGUAGE_TYPE_JPN)
		{
			reply_page_back_id = R.id.next;
			reply_write_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_reply_write_jp;
			reply_later_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_reply_later_jp;
		}
		else if(language == LANGUAGE_TYPE_CHI)
		{
			reply_page_back_id = R.id.text1;
			reply_write_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_reply_write;
			reply_later_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_reply_later;
		}
		else
		{
			reply_page_back_id = R.id.levelPoints;
			reply_write_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_reply_write_global;
			reply_later_id = com.rentevo.zenonia3.global.talvetro.R.id.ui_reply_later_global;
		}
	}
	
	/**
	 * Set and then cleared inside hideReplyMoveComponent's runnable.
	 */
	static ImageButton img_btn_write;
	static ImageButton img_btn_later;
	static final int REPLY_OFFSET_TOPMARGIN_0 = 170;
	static final int REPLY_OFFSET_LEFTMARGIN_0 = 20;

	static final int REPLY_OFFSET_LEFTMARGIN_1 = 180;

	public static void showReplyMoveComponent() {
		Log.i(""+NexusGLActivity.displayHeight,"#"+NexusGLActivity.displayHeight);
		Log.i(""+NexusGLActivity.displayWidth,"#"+NexusGLActivity.displayWidth);

		// Sent to the engine on the caller's thread before anything is posted. Event 600000
		// follows from inside the runnable after the views are shown, so the pair brackets the UI
		// work.
		handleCletEvent(500000, 0, 0, 0);
		
		mReplyMoveHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ImageView img = null;
				
				FrameLayout.LayoutParams menu_img_Layout = null;

				// The view ids here are fixed. This method does not call setReplyresId, so the
				// language has no effect on what it shows.
				img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.bg);
				img.setVisibility( View.VISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				menu_img_Layout.height = NexusGLActivity.displayHeight*217/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*300/400;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*5/240;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*50/400;
				img.setLayoutParams(menu_img_Layout);
				
				img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.Players);
				img.setVisibility( View.VISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				menu_img_Layout.height = NexusGLActivity.displayHeight*189/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*280/400;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*15/240;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*60/400;
				img.setLayoutParams(menu_img_Layout);
				
				img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.about_button);

				img.setVisibility(View.INVISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				// The leading 0 makes the height 0 on every display, while the width still scales,
				// for example 800*80/400 = 160.
				menu_img_Layout.height = 0*NexusGLActivity.displayHeight*45/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*80/400;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*10/240;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*10/480;
				img.setLayoutParams(menu_img_Layout);
				
				// The second lookup searches the found view's own subtree, which includes the view
				// itself, so it returns the same TextView.
				TextView txt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.showDeveloperPromote2).findViewById(R.id.showDeveloperPromote2);
				txt.setTextColor(Color.WHITE);
				float fontSize2 = NexusGLActivity.myActivity.getResources().getInteger(R.dimen.showDeveloperPromote_size);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize2);
				txt.setTypeface(Typeface.DEFAULT_BOLD);
				txt.bringToFront();
				txt.setVisibility( View.VISIBLE);

				TextView txt4 = (TextView)NexusGLActivity.myActivity.findViewById(R.id.text);
				txt4.setVisibility( View.VISIBLE);
				
				menu_img_Layout = (FrameLayout.LayoutParams) txt4.getLayoutParams();
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*165/240;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*30/400;
				menu_img_Layout.height = NexusGLActivity.displayHeight*50/240;
				menu_img_Layout.width = NexusGLActivity.displayWidth*300/400;
				txt4.setLayoutParams(menu_img_Layout);
				txt4.setVisibility( View.VISIBLE);
				
				TextView txt3 = (TextView)NexusGLActivity.myActivity.findViewById(R.id.timePoints);
				txt3.setVisibility( View.VISIBLE);
				menu_img_Layout = (FrameLayout.LayoutParams) txt3.getLayoutParams();
				menu_img_Layout.height = 0*NexusGLActivity.displayHeight*45/320;
				menu_img_Layout.width = NexusGLActivity.displayWidth*80/400;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*10/240;
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*10/480;
				txt3.setLayoutParams(menu_img_Layout);

			//return data
			TextView game_rank = (TextView)NexusGLActivity.myActivity.findViewById(R.id.rank_game);
			game_rank.setVisibility( View.VISIBLE);
			TextView global_rank = (TextView)NexusGLActivity.myActivity.findViewById(R.id.rank_global);
			global_rank.setVisibility( View.VISIBLE);
			TextView score = (TextView)NexusGLActivity.myActivity.findViewById(R.id.m_score);
			score.setVisibility( View.VISIBLE);
			
			// Runs on the handler's thread, after all the views above were made visible.
			handleCletEvent(600000, 0, 0, 0);

	}});
	}
	
	public static void showMenuComponent()
	{
		Log.i(""+NexusGLActivity.displayHeight,"#"+NexusGLActivity.displayHeight);
		Log.i(""+NexusGLActivity.displayWidth,"#"+NexusGLActivity.displayWidth);
		mMenuHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
					
				ImageView img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.chosepic);
				
				img.setVisibility( View.VISIBLE);
				FrameLayout.LayoutParams menu_img_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();

				// For 800x480 both images sit at left 400; the first is at top 480*290/240 = 580,
				// the second at 480*190/240 = 380.
				menu_img_Layout.leftMargin = NexusGLActivity.displayWidth*200/400;
				menu_img_Layout.topMargin = NexusGLActivity.displayHeight*290/240;
				
				img.setLayoutParams(menu_img_Layout);
				
				ImageView img2 = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.postsns);
				
				img2.setVisibility( View.VISIBLE);
				FrameLayout.LayoutParams menu_img_Layout2 = (FrameLayout.LayoutParams) img2.getLayoutParams();

				menu_img_Layout2.leftMargin = NexusGLActivity.displayWidth*200/400;
				menu_img_Layout2.topMargin = NexusGLActivity.displayHeight*190/240;
				
				img2.setLayoutParams(menu_img_Layout2);
				
				ImageView zen = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.fetchGlobalLeaderboard);
				zen.setVisibility( View.VISIBLE);
				
				FrameLayout.LayoutParams zen_menu_Layout = (FrameLayout.LayoutParams) zen.getLayoutParams();

				zen_menu_Layout.topMargin = NexusGLActivity.displayHeight*15/240;
				zen_menu_Layout.leftMargin = NexusGLActivity.displayWidth*200/400;
				zen_menu_Layout.height = NexusGLActivity.displayHeight*65/320;
				zen_menu_Layout.width = NexusGLActivity.displayWidth*80/400;
				zen.setLayoutParams(zen_menu_Layout);

				ImageView max = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.share_maxscore);
				max.setVisibility( View.VISIBLE);
				
				FrameLayout.LayoutParams max_menu_Layout = (FrameLayout.LayoutParams) max.getLayoutParams();

				// For 800x480 this gives top 480*50/320 = 75, left 800*500/480 = 833, height
				// 480*300/320 = 450 and width 800*300/400 = 600.
				max_menu_Layout.topMargin = NexusGLActivity.displayHeight*25*2/320;
				max_menu_Layout.leftMargin = NexusGLActivity.displayWidth*50*10/480;
				max_menu_Layout.height = NexusGLActivity.displayHeight*300/320;
				max_menu_Layout.width = NexusGLActivity.displayWidth*300/400;
				max.setLayoutParams(max_menu_Layout);
				
				TextView game_rank1 = (TextView)NexusGLActivity.myActivity.findViewById(R.id.G_Game_rank1);
				game_rank1.setVisibility( View.VISIBLE);
				TextView game_rank = (TextView)NexusGLActivity.myActivity.findViewById(R.id.G_Game_rank);
				game_rank.setVisibility( View.VISIBLE);
				TextView global_rank1 = (TextView)NexusGLActivity.myActivity.findViewById(R.id.G_global_rank1);
				global_rank1.setVisibility( View.VISIBLE);
				TextView global_rank = (TextView)NexusGLActivity.myActivity.findViewById(R.id.G_global_rank);
				global_rank.setVisibility( View.VISIBLE);
				TextView score1 = (TextView)NexusGLActivity.myActivity.findViewById(R.id.G_score1);
				score1.setVisibility( View.VISIBLE);
				TextView score = (TextView)NexusGLActivity.myActivity.findViewById(R.id.G_score);
				score.setVisibility( View.VISIBLE);
				
				TextView tv = (TextView)NexusGLActivity.myActivity.findViewById(R.id.Ranking); 
				tv.setVisibility( View.VISIBLE);
				
				TextView ranklimit= (TextView)NexusGLActivity.myActivity.findViewById(R.id.ranklimit); 
				ranklimit.setVisibility( View.VISIBLE);

				TextView mytext1= (TextView)NexusGLActivity.myActivity.findViewById(R.id.mytext1); 
				mytext1.setVisibility( View.VISIBLE);

				TextView rankerroar= (TextView)NexusGLActivity.myActivity.findViewById(R.id.rankerroar); 
				rankerroar.setVisibility( View.VISIBLE);

				TextView mytext2= (TextView)NexusGLActivity.myActivity.findViewById(R.id.mytext2); 
				mytext2.setVisibility( View.VISIBLE);

				// Only Japanese, Chinese and Korean set these texts and the zen image; any other
				// language keeps the layout's own. Chinese uses the ui_score_kr image.
				if(Natives.language == Natives.LANGUAGE_TYPE_JPN)
				{
					rankerroar.setText("GLOBAL RANKERS");
					mytext1.setText("YOUR");
					mytext2.setText("Nikk");
					zen.setImageResource(R.drawable.ui_score_jp);
					ranklimit.setText("500位");
				}
				else if(Natives.language == Natives.LANGUAGE_TYPE_CHI)
				{
					rankerroar.setText("全球世界用户");
					mytext1.setText("你");
					mytext2.setText("Nikk");
					zen.setImageResource(R.drawable.ui_score_kr);
					ranklimit.setText("500位");
				}
				else if(Natives.language == Natives.LANGUAGE_TYPE_KOR)
				{
					rankerroar.setText("전세계 유저들");
					mytext1.setText("너");
					mytext2.setText("닉네임");
					zen.setImageResource(R.drawable.ui_score_kr);
					ranklimit.setText("500위");
				}	

		}});
	}
	
	/**
	 * Both shop show and hide call this before their lookups. The ids are fixed and do not depend
	 * on language.
	 */
	public static void setNamePurchaseComponent(){
		 bgName = R.id.snstype; // the background showPurchaseComponent shows
		 btnName0 = com.rentevo.zenonia3.global.talvetro.R.id.ui_gshop_btn0;
		 btnName1 = com.rentevo.zenonia3.global.talvetro.R.id.ui_gshop_btn1;
		 btnName2 = com.rentevo.zenonia3.global.talvetro.R.id.ui_gshop_btn2;
		 btnName3 = com.rentevo.zenonia3.global.talvetro.R.id.ui_gshop_btn3;
		 btnName4 = com.rentevo.zenonia3.global.talvetro.R.id.ui_gshop_btn4;
		 btnName5 = com.rentevo.zenonia3.global.talvetro.R.id.ui_gshop_btn5;
		 btnName6 = com.rentevo.zenonia3.global.talvetro.R.id.ui_gshop_btn6;
		 btnName7 = com.rentevo.zenonia3.global.talvetro.R.id.ui_gshop_btn7;
	}
	
	public static void showPurchaseTxt(){
		// Runs on the caller's thread; showPurchaseComponent calls it from mPurchaseHandler.
		// Korean falls into the final branch with the English text.
		TextView txt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.postMessage);
		txt.setVisibility(View.VISIBLE);

		if(language == LANGUAGE_TYPE_JPN)
		{
			txt.setText("を購入してください!!");
		}
		else if(language == LANGUAGE_TYPE_CHI)
		{
			txt.setText("请购买");
		}
		else
		{
			txt.setText("PURCHASE");
		}
		txt.bringToFront();
		FrameLayout.LayoutParams menu_title_Layout = (FrameLayout.LayoutParams) txt.getLayoutParams();
		menu_title_Layout.topMargin = NexusGLActivity.displayHeight*1/240;
		menu_title_Layout.leftMargin = NexusGLActivity.displayWidth*110/400;
	
		txt.setLayoutParams(menu_title_Layout);

		TextView zentxt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.updateUserInfo);
		zentxt.setVisibility(View.VISIBLE);
		
		int zen_left = 0; 
		// Japanese takes the first branch, so the second is reached only by Chinese. Japanese gets
		// left 75, Chinese 170 and others 220; at 800 wide, 220 gives 800*220/400 = 440.
		if(language == LANGUAGE_TYPE_JPN)
		{
			zentxt.setText("ZEN");
			zen_left = 75;
		} else if (language == LANGUAGE_TYPE_JPN || language == LANGUAGE_TYPE_CHI) {
			zentxt.setText("ZEN!!");
			zen_left = 170;
		} else {
			zentxt.setText("ZEN!!");
			zen_left = 220;
		}
		zentxt.bringToFront();
		FrameLayout.LayoutParams zen_Layout = (FrameLayout.LayoutParams) zentxt.getLayoutParams();
		zen_Layout.topMargin = NexusGLActivity.displayHeight*1/240;
		zen_Layout.leftMargin = NexusGLActivity.displayWidth*zen_left/400;
	
		zentxt.setLayoutParams(zen_Layout);
	}
	
	public static void hidePurchaseTxt(){
		TextView txt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.postMessage);
		txt.setVisibility(View.INVISIBLE);

		TextView zentxt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.updateUserInfo);
		zentxt.setVisibility(View.INVISIBLE);
	}
	
	public static void showPurchaseComponent() {
		mPurchaseHandler.post(new Runnable(){
			@Override
			public void run() {
				// img component for background
				showPurchaseTxt();
				ImageView img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.snstype);
				img.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams menu_Layout = (FrameLayout.LayoutParams) img.getLayoutParams();
				if(isCocos2d == true){
					img.setImageResource(R.drawable.ui_gshop_bg);
				}else{
					img.setImageResource(R.drawable.ui_gshop_bg);
				}
				menu_Layout.height = NexusGLActivity.displayWidth*400/400;
				menu_Layout.width = NexusGLActivity.displayHeight*280/320;
				menu_Layout.topMargin = NexusGLActivity.displayHeight*33/240;
				menu_Layout.leftMargin = NexusGLActivity.displayWidth*6/400;
				img.setLayoutParams(menu_Layout);
				img.setScaleType(ScaleType.CENTER_INSIDE);

				// On a 320 reference, 30 becomes 480*30/320 = 45 at 480 high, shared by all eight
				// buttons.
				int buttonLeftMargin = 30;
				
				setNamePurchaseComponent();	 
				
				ImageView img_btn_0 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName0);
				img_btn_0.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout_0 = (FrameLayout.LayoutParams) img_btn_0.getLayoutParams();
				if(isCocos2d == true){
					img_btn_0.setImageResource(R.drawable.ui_gshop_btn0);
				}else{
					img_btn_0.setImageResource(R.drawable.ui_gshop_btn0);
				}
				buttons_Layout_0.height = NexusGLActivity.displayWidth*70/400;
				buttons_Layout_0.width = NexusGLActivity.displayHeight*50/320;
				// Button i sits at displayWidth*(180 - 95*i)/400. At 800 wide that is 360, 170,
				// -20, -210 and so on, so from button 2 the top margins are negative. Each button
				// is 800*70/400 = 140 high and 480*50/320 = 75 wide.
				buttons_Layout_0.topMargin = NexusGLActivity.displayWidth*(180 - 95*0)/400;
				buttons_Layout_0.leftMargin = NexusGLActivity.displayHeight*buttonLeftMargin/320;

				img_btn_0.setLayoutParams(buttons_Layout_0);
				img_btn_0.setScaleType(ScaleType.CENTER_CROP);

				ImageView img_btn_1 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName1);
				img_btn_1.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout_1 = (FrameLayout.LayoutParams) img_btn_1.getLayoutParams();
				if(isCocos2d == true){
					img_btn_1.setImageResource(R.drawable.ui_gshop_btn1);
				}else{
					img_btn_1.setImageResource(R.drawable.ui_gshop_btn1);
				}
				buttons_Layout_1.height = NexusGLActivity.displayWidth*70/400;
				buttons_Layout_1.width = NexusGLActivity.displayHeight*50/320;
				buttons_Layout_1.topMargin = NexusGLActivity.displayWidth*(180 - 95*1)/400;
				buttons_Layout_1.leftMargin = NexusGLActivity.displayHeight*buttonLeftMargin/320;
				
				img_btn_1.setLayoutParams(buttons_Layout_1);
				img_btn_1.setScaleType(ScaleType.CENTER_CROP);

				ImageView img_btn_2 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName2);
				img_btn_2.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout_2 = (FrameLayout.LayoutParams) img_btn_2.getLayoutParams();
				if(isCocos2d == true){
					img_btn_2.setImageResource(R.drawable.ui_gshop_btn2);
				}else{
					img_btn_2.setImageResource(R.drawable.ui_gshop_btn2);
				}
				buttons_Layout_2.height = NexusGLActivity.displayWidth*70/400;
				buttons_Layout_2.width = NexusGLActivity.displayHeight*50/320;
				buttons_Layout_2.topMargin = NexusGLActivity.displayWidth*(180 - 95*2)/400;
				buttons_Layout_2.leftMargin = NexusGLActivity.displayHeight*buttonLeftMargin/320;
				img_btn_2.setLayoutParams(buttons_Layout_2);
				img_btn_2.setScaleType(ScaleType.CENTER_CROP);

				ImageView img_btn_3 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName3);
				img_btn_3.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout_3 = (FrameLayout.LayoutParams) img_btn_3.getLayoutParams();
				if(isCocos2d == true){
					img_btn_3.setImageResource(R.drawable.ui_gshop_btn3);
				}else{
					img_btn_3.setImageResource(R.drawable.ui_gshop_btn3);
				}
				buttons_Layout_3.height = NexusGLActivity.displayWidth*70/400;
				buttons_Layout_3.width = NexusGLActivity.displayHeight*50/320;
				buttons_Layout_3.topMargin = NexusGLActivity.displayWidth*(180 - 95*3)/400;
				buttons_Layout_3.leftMargin = NexusGLActivity.displayHeight*buttonLeftMargin/320;
				img_btn_3.setLayoutParams(buttons_Layout_3);
				img_btn_3.setScaleType(ScaleType.CENTER_CROP);

				ImageView img_btn_4 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName4);
				img_btn_4.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout_4 = (FrameLayout.LayoutParams) img_btn_4.getLayoutParams();
				if(isCocos2d == true){
					img_btn_4.setImageResource(R.drawable.ui_gshop_btn4);
				}else{
					img_btn_4.setImageResource(R.drawable.ui_gshop_btn4);
				}
				buttons_Layout_4.height = NexusGLActivity.displayWidth*70/400;
				buttons_Layout_4.width = NexusGLActivity.displayHeight*50/320;
				buttons_Layout_4.topMargin = NexusGLActivity.displayWidth*(180 - 95*4)/400;
				buttons_Layout_4.leftMargin = NexusGLActivity.displayHeight*buttonLeftMargin/320;
				img_btn_4.setLayoutParams(buttons_Layout_4);
				img_btn_4.setScaleType(ScaleType.CENTER_CROP);

				ImageView img_btn_5 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName5);
				img_btn_5.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout_5 = (FrameLayout.LayoutParams) img_btn_5.getLayoutParams();
				if(isCocos2d == true){
					img_btn_5.setImageResource(R.drawable.ui_gshop_btn5);
				}else{
					img_btn_5.setImageResource(R.drawable.ui_gshop_btn5);
				}
				buttons_Layout_5.height = NexusGLActivity.displayWidth*70/400;
				buttons_Layout_5.width = NexusGLActivity.displayHeight*50/320;
				buttons_Layout_5.topMargin = NexusGLActivity.displayWidth*(180 - 95*5)/400;
				buttons_Layout_5.leftMargin = NexusGLActivity.displayHeight*buttonLeftMargin/320;
				img_btn_5.setLayoutParams(buttons_Layout_5);
				img_btn_5.setScaleType(ScaleType.CENTER_CROP);

				ImageView img_btn_6 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName6);
				img_btn_6.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout_6 = (FrameLayout.LayoutParams) img_btn_6.getLayoutParams();
				if(isCocos2d == true){
					img_btn_6.setImageResource(R.drawable.ui_gshop_btn5);
				}else{
					img_btn_6.setImageResource(R.drawable.ui_gshop_btn6);
				}
				buttons_Layout_6.height = NexusGLActivity.displayWidth*70/400;
				buttons_Layout_6.width = NexusGLActivity.displayHeight*50/320;
				buttons_Layout_6.topMargin = NexusGLActivity.displayWidth*(180 - 95*6)/400;
				buttons_Layout_6.leftMargin = NexusGLActivity.displayHeight*buttonLeftMargin/320;
				img_btn_6.setLayoutParams(buttons_Layout_6);
				img_btn_6.setScaleType(ScaleType.CENTER_CROP);

				ImageView img_btn_7 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName7);
				img_btn_7.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout_7 = (FrameLayout.LayoutParams) img_btn_7.getLayoutParams();
				if(isCocos2d == true){
					img_btn_7.setImageResource(R.drawable.ui_gshop_btn5);
				}else{
					img_btn_7.setImageResource(R.drawable.ui_gshop_btn6);
				}
				buttons_Layout_7.height = NexusGLActivity.displayWidth*70/400;
				buttons_Layout_7.width = NexusGLActivity.displayHeight*50/320;
				buttons_Layout_7.topMargin = NexusGLActivity.displayWidth*(180 - 95*7)/400;
				buttons_Layout_7.leftMargin = NexusGLActivity.displayHeight*buttonLeftMargin/320;
				img_btn_7.setLayoutParams(buttons_Layout_7);
				img_btn_7.setScaleType(ScaleType.CENTER_CROP);

				// img component for back button
				ImageView back = (ImageView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.uiback);
				back.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams buttons_Layout = (FrameLayout.LayoutParams) back.getLayoutParams();
				if(isCocos2d == true){
					back.setImageResource(R.drawable.ui_back_btn);
				}else{
					back.setImageResource(R.drawable.ui_back_btn);
				}
				buttons_Layout.height = NexusGLActivity.displayWidth*190/400;
				buttons_Layout.width = NexusGLActivity.displayHeight*120/320;
				buttons_Layout.leftMargin = NexusGLActivity.displayWidth*6/400;
				buttons_Layout.topMargin = NexusGLActivity.displayHeight*208/240;
				back.setLayoutParams(buttons_Layout);
				back.setScaleType(ScaleType.CENTER_INSIDE);

				TextView txt_Gpoint = (TextView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.ui_text_Gpoint);
				txt_Gpoint.setVisibility(View.VISIBLE);

			}}
		
		);

	}
	public static void hidePurchaseComponent(){
		 mPurchaseHandler.post(new Runnable(){
			@Override
			public void run() {
			
				 hidePurchaseTxt();
				 setNamePurchaseComponent();
							 		 
				 // Uses bgName, which setNamePurchaseComponent sets to the same snstype view
				 // showPurchaseComponent shows.
				 ImageView img_BG = (ImageView)NexusGLActivity.myActivity.findViewById(bgName);
				 img_BG.setVisibility(View.INVISIBLE);
				 ImageView img_btn_0 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName0);
				 img_btn_0.setVisibility(View.INVISIBLE);
				 ImageView img_btn_1 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName1);
				 img_btn_1.setVisibility(View.INVISIBLE);
				 ImageView img_btn_2 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName2);
				 img_btn_2.setVisibility(View.INVISIBLE);
				 ImageView img_btn_3 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName3);
				 img_btn_3.setVisibility(View.INVISIBLE);
				 ImageView img_btn_4 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName4);
				 img_btn_4.setVisibility(View.INVISIBLE);
				 ImageView img_btn_5 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName5);
				 img_btn_5.setVisibility(View.INVISIBLE);
				 ImageView img_btn_6 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName6);
				 img_btn_6.setVisibility(View.INVISIBLE);
				 ImageView img_btn_7 = (ImageView)NexusGLActivity.myActivity.findViewById(btnName7);
				 img_btn_7.setVisibility(View.INVISIBLE);				 
				 ImageView back = (ImageView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.uiback);

				 back.setVisibility(View.INVISIBLE); 

				// Stores the view in the static field, which lets later getGPoint calls update it.
				txt_Gpoint = (TextView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.ui_text_Gpoint);
				txt_Gpoint.setVisibility(View.INVISIBLE);

				// Destroy all to reduce memory
				back.destroyDrawingCache();
				img_BG.destroyDrawingCache();
				img_btn_0.destroyDrawingCache();
				img_btn_1.destroyDrawingCache();
				img_btn_2.destroyDrawingCache();
				img_btn_3.destroyDrawingCache();
				img_btn_4.destroyDrawingCache();
				img_btn_5.destroyDrawingCache();
			}
		});
	}
	/**
	 * Created with the other handlers during class initialization despite the position, so it is
	 * ready before any method runs.
	 */
	private static Handler mReplyMoveHandler = new Handler();
	private static Handler miDreamskyHandler = new Handler();
	public static void printErrorLog(String className, String methodName, Exception ex)
	{
		// Example: ("A", "load", an exception whose message is "x") logs "load(...) : ERROR : x"
		// under tag A.
		Log.e(className, String.format("%s(...) : ERROR : %s", methodName, ex.getMessage()));
	}
	
	public static void NetErrorDialogException(final String msg)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				(new AlertDialog.Builder(NexusGLActivity.myActivity))
						.setTitle("Error")
						.setMessage(msg)
						.setNegativeButton("Ok",
								new DialogInterface.OnClickListener() {
									// Ok only dismisses the dialog; nothing else changes.
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
			}
		});
	}
	public static void NetErrorDialog(final int ack)
	{
		Log.i("#ack#","####" + ack + "###");
		
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				(new AlertDialog.Builder(NexusGLActivity.myActivity))
						.setTitle("Error")
						.setMessage("Error!!!" + ack)
						.setNegativeButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Ok also sets NexusGLThread.paused to false. A dialog
										// dismissed another way leaves the flag as it was.
										NexusGLThread.paused = false;
									}
								}).show();
			}
		});
	}
	
	public static void openPurchasePopup(final int n, final int zen, final String money)
	{
		// The dialog is built on the caller's thread, not posted, so this must be called on the UI
		// thread. zen and money appear only in the text; the purchase itself is chosen by n.
		if( !bOpenPurchasePopup )
		{
			bOpenPurchasePopup = true;
			
			if(language == LANGUAGE_TYPE_KOR)
			{
				(new AlertDialog.Builder(NexusGLActivity.myActivity))
				.setTitle("ZEN 구매")
				.setMessage("Do you want to buy one " + zen + "ZEN for " + money + "YEN ?")
				.setPositiveButton("예",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						startPurchase(money, n);
					}
				})
				.setNegativeButton("아니오", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						bOpenPurchasePopup = false;
					}
				}).show();
			}
			else if(language == LANGUAGE_TYPE_JPN)
			{
				(new AlertDialog.Builder(NexusGLActivity.myActivity))
				.setTitle("ZENを購入")
				.setMessage(zen + "ZENを" + money + "円で購入しますか?")
				.setPositiveButton("はい",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						startPurchase(money, n);
					}
				})
				.setNegativeButton("いいえ", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						bOpenPurchasePopup = false;
					}
				}).show();
			}
			else if(language == LANGUAGE_TYPE_CHI)
			{
				(new AlertDialog.Builder(NexusGLActivity.myActivity))
				.setTitle("购买ZEN")
				.setMessage("您愿意用鲜见 " + zen + "ZEN" + money + "円 ?")
				.setPositiveButton("是",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						startPurchase(money, n);
					}
				})
				.setNegativeButton("不", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						bOpenPurchasePopup = false;
					}
				}).show();
			}
			else
			{
				(new AlertDialog.Builder(NexusGLActivity.myActivity))
				.setTitle("Purchase")
				.setMessage("Do you want to buy one " + zen + "ZEN for " + money + "YEN ?")
				.setPositiveButton("Yes",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						startPurchase(money, n);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						bOpenPurchasePopup = false;
					}
				}).show();
			}
			
		}
	}
	
	public static void startPurchase(final String money, final int n)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				String _PID = "";
				String _ItemName = "";
				
//				iap 7개
				switch(n)
				{
					case 0:
						_PID = "zeno3m_zen_10";
						_ItemName = "ZENMO3_10 ZEN";
						break;
					case 1:
						_PID = "zeno3m_zen_33";
						_ItemName = "ZENMO3_33 ZEN";
						break;
					case 2:
						_PID = "zeno3m_zen_60";
						_ItemName = "ZENMO3_60 ZEN";
						break;
					case 3:
						_PID = "zeno3m_zen_130";
						_ItemName = "ZENMO3_130 ZEN";
						break;
					case 4:
						_PID = "zeno3m_zen_435";
						_ItemName = "ZENMO3_435 ZEN";
						break;
					case 5:
						_PID = "zeno3m_zen_850";
						_ItemName = "ZENMO3_850 ZEN";
						break;
					case 6:
						_PID = "zeno3m_zen_3000";
						_ItemName = "ZENMO3_3000 ZEN";
						break;
					default:
						break;
				}
				
				requestIAP(n, _PID, _ItemName.getBytes());
		}});
	}
	/**
	 * Scaled on a 240-high reference, multiplying first: at 480 high, 190*480/240 = 380.
	 */
	static int OFFSET_TAPJOY_BANNER_TOPMARGIN = 190;
	
	//TapjoyOffer
		public static void ShowTapjoyOffer() 
		{
			mTapjoyHandler.post(new Runnable(){
				@Override
				public void run() {
					ImageButton offer;
					
					// Only Japanese has its own button. HideTapjoyOffer picks the same way, so a
					// language change between show and hide hides a different button than the one
					// shown.
					if(language == LANGUAGE_TYPE_JPN)
					{
						offer = (ImageButton)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.OffersButton_jp);
					}			
					else
					{
						offer = (ImageButton)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.OffersButton);	
					}
					
					offer.setVisibility(View.VISIBLE);
				}
			});	
		}
		public static void HideTapjoyOffer() 
		{
			mTapjoyHandler.post(new Runnable(){
				@Override
				public void run() {
					ImageButton offer;
					
					if(language == LANGUAGE_TYPE_JPN)
					{
						offer = (ImageButton)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.OffersButton_jp);
					}			
					else
					{
						offer = (ImageButton)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.OffersButton);	
					}
					
					offer.setVisibility(View.INVISIBLE);
				}
			});	
		}
		
		public static void ShowTapjoyAd() 
		{
			mTapjoyHandler.post(new Runnable(){
				@Override
				public void run() {
					// Unlike HideTapjoyAd, there is no null check, so the layout must contain
					// AdLinearLayout.
					LinearLayout _adLinearLayout = (LinearLayout)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.AdLinearLayout);
					FrameLayout.LayoutParams tapjoyLayout = (FrameLayout.LayoutParams) _adLinearLayout.getLayoutParams();
					tapjoyLayout.topMargin = OFFSET_TAPJOY_BANNER_TOPMARGIN*NexusGLActivity.displayHeight / 240;
					
					_adLinearLayout.setLayoutParams(tapjoyLayout);
					
					_adLinearLayout.setVisibility( View.VISIBLE);
				}
			});	
		}
		
		public static void HideTapjoyAd() 
		{
			mTapjoyHandler.post(new Runnable(){
				@Override
				public void run() {
					LinearLayout _adLinearLayout = (LinearLayout)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.AdLinearLayout);
					
					if(_adLinearLayout != null)
						_adLinearLayout.setVisibility( View.INVISIBLE);
				}
			});	
		}

	public static void hideTitleComponent()
	{
		mTitleHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Hides both views whatever the language, undoing any showTitleComponent.
				ImageView img = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.checkpoint);
				img.setVisibility(View.INVISIBLE);
				TextView txt = (TextView)NexusGLActivity.myActivity.findViewById(R.id.showDeveloperPromote);
				txt.setVisibility(View.INVISIBLE);
			}
		});
	}

	public static void showiDreamskyButton()
	{
		miDreamskyHandler.post(new Runnable()
		{
			@Override
			public void run() {
				// Does nothing until initializeiDreamskyButton has stored the button.
				if( button_talveTro != null )
				{
					button_talveTro.setVisibility(View.VISIBLE );
				}
			}
		});
	}
	
	public static void hideiDreamskyButton()
	{
		miDreamskyHandler.post(new Runnable()
		{
			@Override
			public void run() {
				if( button_talveTro != null )
				{
					button_talveTro.setVisibility(View.INVISIBLE );
				}
			}
		});
	}
	
	/**
	 * Set only by initializeiDreamskyButton.
	 */
	static ImageButton button_talveTro;
	/**
	 * These ids are filled by setNamePurchaseComponent and stay 0 before it runs.
	 */
	static int bgName;
	static int btnName0;
	static int btnName1;
	static int btnName2;
	static int btnName3;
	static int btnName4;
	static int btnName5;
	static int btnName6;
	static int btnName7;
	/**
	 * Must run on the UI thread after the layout holding button_talvetro is set, or findViewById
	 * returns null and setOnClickListener throws. A click opens the DGC dashboard.
	 */
	public static void initializeiDreamskyButton()
	{
		button_talveTro = (ImageButton)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.button_talvetro);
		button_talveTro.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DGC.showDashboard();
			}
		});
	}
}
