/*
 * Drives the game's Android widget layer from integer UI status codes: a status arrives through
 * changeUIStatus, changeUIStatusZenonia or OnUIStatusChange, which store it in uiStatus, set
 * isStatusChanging and hide every sub-area, and setUIState later switches on uiStatus to show or
 * hide web views, text and number inputs, the title logo, the rate image and native menu
 * components. Work that touches Android views is posted to mHandler, so it runs in FIFO order on
 * the looper that built this view, while rate-image changes go through the static mRateHandler.
 * The layout field pl is filled by the runnable posted in onInitialize and reused by the edit
 * cases of setUIState, so onInitialize must run before any edit status is applied. Key presses go
 * to the renderer, and sound and vibration requests go to NexusSound.
 */
package com.rentevo.zenonia3.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusGLRenderer;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.ui.NeoUIArea;
import com.rentevo.nexus2.ui.NeoUIControllerView;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.nexus2.v9.NexusUtilsV9;
import com.rentevo.nexus2.xml.NewsViewTask;
import com.rentevo.zenonia3.global.talvetro.R;
import com.talvetro.gamecenter.DGC;

public class ZenoniaUIControllerView extends NeoUIControllerView {
	/**
	 * Status codes read by setUIState and onDraw; any code with no case of its own, 4444 included
	 * as a bare literal, only reaches the default branch, which shows the touch layer.
	 */
	public static final int UI_STATUS_LOGO = 0;
	public static final int UI_STATUS_TITLE = 1;
	public static final int UI_STATUS_MAINMENU = 2;
	public static final int UI_STATUS_EDIT = 3;
	public static final int UI_STATUS_HELP = 4;
	public static final int UI_STATUS_ABOUT = 5;
	public static final int UI_STATUS_GAME_LOADING = 6;
	public static final int UI_STATUS_EDITPLAYER = 7;
	public static final int UI_STATUS_CERT_CP_VERIFY = 8;
	public static final int UI_STATUS_SPECIAL = 9;
	public static final int UI_STATUS_RANKING = 10;
	public static final int UI_STATUS_TROPHY = 11;
	public static final int UI_STATUS_CERTIFICATION = 12;
	public static final int UI_STATUS_GAME_DPAD = 13;
	public static final int UI_STATUS_FULLTOUCH = 14;
	public static final int UI_STATUS_GAME_DPAD_MY = 15;
	public static final int UI_STATUS_EDIT_MY_INPUT_VISIBLE = 16;
	public static final int UI_STATUS_EDIT_TEAM_INPUT_VISIBLE = 17;
	public static final int UI_STATUS_EDIT_INPUT_INVISIBLE = 18;
	public static final int UI_STATUS_NEWS = 19;
	public static final int UI_STATUS_HELP_KOR = 20;
	public static final int UI_STATUS_HELP_JPN = 21;
	public static final int UI_STATUS_HELP_CHIN = 22;
	
	public static final int UI_STATUS_ABOUT_JPN  = 30;
	
	public static final int UI_STATUS_EXIT = 104;
	public static final int UI_STATUS_THANKYOU = 105;
	
	public static final int UI_STATUS_EDIT_NUMBER = 300; // show number input
	public static final int UI_STATUS_EDIT_NUMBER_INVISIBLE = 1800; // hide number input
	
	public static final int UI_STATUS_PURCHASE_PAGE = 400;

	public static final int UI_STATUS_SHOW_BACK = 500; // show back button
	public static final int UI_STATUS_REPLY_PAGE = 5000;
	
	/**
	 * Static, so it is bound to the looper of the thread that loads the class, and every instance
	 * shares it for posting rate-image changes.
	 */
	private static Handler mRateHandler = new Handler();
	
	/**
	 * Public and reassigned from the layout each time the about view is shown, so any reference
	 * read from outside points at the latest lookup.
	 */
	public TextView txtCS;
	ImageView ui_title_logo;
	UIEditText textInput;
	UIEditNumber numberInput;
	UIFullTouch fullTouch;

	boolean	togle;
	boolean touch_blink;
	ImageView imgRate;
	
	AnimationDrawable touchMe_Animation;
	AnimationDrawable logoAnimation;
	WebView helpWebView;
	WebView aboutWebView;
	
	private final String helpUrl_eng = "file:///android_asset/html/help_eng.html";
	private final String helpUrl_kor = "file:///android_asset/html/help_kor.html";
	private final String helpUrl_jap = "file:///android_asset/html/help_jpn.html";
	private final String helpUrl_chn = "file:///android_asset/html/help_chn.html";
	
	private final String about_Url = "file:///android_asset/html/about.html";
	private final String about_Url_kor = "file:///android_asset/html/about_kor.html";
	private final String about_Url_jpn = "file:///android_asset/html/about_jpn.html";
	private final String about_Url_chn = "file:///android_asset/html/about_chn.html";
	
	/**
	 * Web view geometry in a 400 by 240 reference grid, scaled to the real display in the runnable
	 * posted by onInitialize.
	 */
	private final int WEBVIEW_OFFSET_LEFTMARGIN = 1;
	private final int WEBVIEW_OFFSET_TOPMARGIN = 5;
	private final int WEBVIEW_OFFSET_WIDTH = 300;
	private final int WEBVIEW_OFFSET_HEIGHT = 146;
	
	int ui_title_logo_index = 0;
	
	private Context mContext;
	
	public ZenoniaUIControllerView(Context context) {
		super(context);
		mContext = context;
	}

	public ZenoniaUIControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
	}
	
	
	
	/**
	 * Binds the layout views, sets the logo status, adds the full-touch area as a sub-view and
	 * posts the on-screen sizing; it must run before setUIState uses pl or the input fields.
	 */
	@Override
	public void onInitialize() {
		
		Natives.initializeiDreamskyButton();
		imgRate = (ImageView) NexusGLActivity.myActivity
		.findViewById(R.id.rateImg);
		
		ui_title_logo =  (ImageView) NexusGLActivity.myActivity
		.findViewById(R.id.leftTitle);	
		helpWebView = (WebView)NexusGLActivity.myActivity
		.findViewById(R.id.helpWebView);	
		aboutWebView = (WebView)NexusGLActivity.myActivity
		.findViewById(R.id.aboutWebView);	
		// Transparent, so whatever is behind the web pages shows through.
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		aboutWebView.setBackgroundColor(Color.TRANSPARENT);
		
		aboutWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.setHorizontalScrollBarEnabled(false);
		
		// Full-Touch Pad Setting (클릭에 대한 상태처)
		
		uiStatus = UI_STATUS_LOGO;

		// The full-touch area is initialized before it is added, and most setUIState branches
		// toggle its hidden flag.
		fullTouch = new UIFullTouch();
		fullTouch.initialize();
		addSubView(fullTouch);
		
		// Either lookup can return null if the layout lacks the id; the input show and hide
		// helpers check for null, but the sizing runnable below does not.
		textInput = (UIEditText)NexusGLActivity.myActivity.findViewById(R.id.spendPoints);
		numberInput = (UIEditNumber)NexusGLActivity.myActivity.findViewById(R.id.spendPointsOnCustom);
		
		// Integer math multiplies before it divides, so precision holds: on an 800 by 480 display
		// the help and about views get a left margin of 2, a top margin of 10, a width of 600 and
		// a height of 292; at a width of 854 the width is 256200 / 400, which is 640.
		mHandler.post(new Runnable() {
			 public void run() {

				 FrameLayout.LayoutParams wvPlHelp = (FrameLayout.LayoutParams) helpWebView.getLayoutParams();
				 
				 wvPlHelp.leftMargin 	= WEBVIEW_OFFSET_LEFTMARGIN * NexusGLActivity.displayWidth/400;
				 wvPlHelp.topMargin 	= WEBVIEW_OFFSET_TOPMARGIN * NexusGLActivity.displayHeight/240;
				 wvPlHelp.width  		= WEBVIEW_OFFSET_WIDTH * NexusGLActivity.displayWidth/400;
				 wvPlHelp.height  		= WEBVIEW_OFFSET_HEIGHT * NexusGLActivity.displayHeight/240;
				 
				 helpWebView.setLayoutParams(wvPlHelp);		
				 
				 FrameLayout.LayoutParams wvPlAbout = (FrameLayout.LayoutParams) aboutWebView.getLayoutParams();
				 
				 wvPlAbout.leftMargin 	= WEBVIEW_OFFSET_LEFTMARGIN * NexusGLActivity.displayWidth/400;
				 wvPlAbout.topMargin 	= WEBVIEW_OFFSET_TOPMARGIN * NexusGLActivity.displayHeight/240;
				 wvPlAbout.width  		= WEBVIEW_OFFSET_WIDTH * NexusGLActivity.displayWidth/400;
				 wvPlAbout.height  		= WEBVIEW_OFFSET_HEIGHT * NexusGLActivity.displayHeight/240;
				 
				 aboutWebView.setLayoutParams(wvPlAbout);			 

				 textInput.setVisibility(View.INVISIBLE);
				 textInput.setTextColor(Color.WHITE);

				 // Kept in a field so the edit cases of setUIState can move the same layout params
				 // later without fetching them again.
				 pl = (FrameLayout.LayoutParams) textInput.getLayoutParams();

				 // Large and small screens get the same spot: horizontally half the width minus
				 // 52, for example 348 on an 800-pixel display, and 168 pixels from the top.
				 if (NexusGLActivity.isLargeScreen) {
					 pl.leftMargin = (NexusGLActivity.displayWidth / 2) - 52;
					 pl.topMargin = 168;
				 } else {
					 pl.leftMargin = (NexusGLActivity.displayWidth / 2) - 52;
					 pl.topMargin = 168;
				 }

				 textInput.setLayoutParams(pl);	 
			 }
		 });
		
		
		// For four listed model strings this starts the self-reposting startBlock loop and tells
		// the native side true; every other model reports false.
		String deviceModel = Build.MODEL;
		if (deviceModel.equals("Nexus One") || deviceModel.equals("PC36100") || deviceModel.equals("ADR6300") || deviceModel.equals("HTC Desire")) {
		
			startBlock();
			Natives.NativeIsNexusOne(true);
		} else {
			Natives.NativeIsNexusOne(false);
		}
		
		
		 //게임패드이면 이벤트 발생
        if(Build.MODEL.equals("gamePad"))
        	Natives.handleCletEvent(5000,0,0,0);
		
	}
	
	/**
	 * Written only inside the runnable posted by onInitialize; because mHandler runs posts in
	 * order, later posted edit-placement runnables see it filled.
	 */
	private FrameLayout.LayoutParams pl;
	//Nexus One 용 임시 땜빵질!! UI 스레드에서 10ms씩 계속 재등록한다.
	public void startBlock() {
		// Each run sleeps 10 ms on the handler's thread and then posts itself again, so the loop
		// keeps the queue busy until the activity reference becomes null.
		mHandler.post(new Runnable() {
			public void run(){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The only exit: once NexusGLActivity.myActivity is null the runnable stops
				// reposting.
				if(NexusGLActivity.myActivity != null)
					startBlock();
			}
		});
	}

	
	/**
	 * Draws only in the logo status, and only the first sub-view when it is present and not
	 * hidden; in every other status this view draws nothing and does not call the superclass.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// UI BG
		if(uiStatus == UI_STATUS_LOGO)
		{			
			if (subViews != null) {	
				NeoUIArea _area = (NeoUIArea) subViews.getElement(0);
				if(_area != null && _area.mIsHidden == false){
					_area.onDraw(canvas);
				}
			}
			
		}
	}
	
	/**
	 * Marks every visible sub-area hidden and resets its mStatus to 0; areas already hidden keep
	 * their status. It assumes subViews is non-null and that every element is a NeoUIArea.
	 */
	public void hideAllUI() {
		int _subViewSize = subViews.getElemetsSize();
		for (int _i = 0; _i < _subViewSize; _i++) {
			NeoUIArea _area = (NeoUIArea) subViews.getElement(_i);

			if (_area.mIsHidden == false) {
				_area.setIsHidden(true);
				_area.mStatus = 0;
			}
		}
		// These hides are only posted, so the inputs disappear after the current handler work, not
		// before this method returns.
		setTextInputInvisible(); // to hide .
		setNumberInputInvisible(); // to hide .
		
	}

	/**
	 * Records the new status for the native side, sets isStatusChanging and hides all UI; applying
	 * the new status is left to a later setUIState call.
	 */
	public void changeUIStatus(int _status) {
		// 4444 leaves Natives.saveUiStatus at its previous value and only logs it, so the saved
		// status survives this transient code.
		if(_status == 4444){
			System.out.println( "==== [4444]changeUIStatus 4 " + Natives.saveUiStatus);
		}else{
			Natives.saveUiStatus = _status;
			System.out.println( "==== changeUIStatus 4 " + _status);
		}
		uiStatus = _status;

		isStatusChanging = true;

		hideAllUI();
	}
	
	/**
	 * Same as changeUIStatus except that Natives.saveUiStatus is never updated, so the native side
	 * keeps the previously saved status.
	 */
	public void changeUIStatusZenonia(int _status) {
		System.out.println( "==== changeUIStatus 6 " + _status);
		uiStatus = _status;

		isStatusChanging = true;

		hideAllUI();

		Log.i(ZenoniaUIControllerView.class.getName(), "#################### changeUIStatusZenonia %d ####################" + _status);
	}
	
	/**
	 * Hides the news, offer, rate, about, menu, purchase and title-logo views first, then shows
	 * the help component and loads the help page for the given language index, which showHelpView
	 * maps from 0 to 3.
	 */
	public void setUIStateHelp(int language){
		NewsViewTask.hideNewsView();
		Natives.hideiDreamskyButton();
		RentevoGift.hideOfferButton();
		hideRateComponent();
		hideAboutView();
		Natives.hideMenuComponent();
		Natives.hideMenuItemComponent();
		Natives.hidePurchaseComponent();
		hideUiTitleLogoView();
				
		Natives.hideAboutComponent();

		Natives.showHelpComponent();
		showHelpView(language);

		fullTouch.setIsHidden(false);
	}
	
	/**
	 * Applies the current uiStatus. Every branch except exit, purchase page and 4444 ends by
	 * unhiding the full-touch layer; 4444 hides it and the other two leave it as it is.
	 */
	@Override
	public void setUIState() {
		Log.i(ZenoniaUIControllerView.class.getName(), "@@@@@ setUIState @@@@@@@@" + uiStatus );

		switch (uiStatus) {
		// The four help statuses map to language indexes 0 to 3, which pick the English, Korean,
		// Japanese or Chinese page in showHelpView.
		case UI_STATUS_HELP: {
			setUIStateHelp(0);
		}
			break;
		case UI_STATUS_HELP_KOR: {
			setUIStateHelp(1);
		}
		break;
		case UI_STATUS_HELP_JPN: {
			setUIStateHelp(2);
		}
		break;
		case UI_STATUS_HELP_CHIN: {
			setUIStateHelp(3);
		}
		break;
		// The index passed here does not choose the page; showAboutView picks the file from
		// Natives.language.
		case UI_STATUS_ABOUT:{
			showAboutView(0);
			fullTouch.setIsHidden(false);
		}
			break;
		case UI_STATUS_ABOUT_JPN:{
			showAboutView(2);
			fullTouch.setIsHidden(false);
		}
			break;
		case UI_STATUS_NEWS:{
			NewsViewTask.showNewsView();
			Natives.showiDreamskyButton();
			fullTouch.setIsHidden(false);
		}
		break;
		case UI_STATUS_FULLTOUCH:{
			// Sends this code to the native event handler before hiding every overlay, as the
			// main-menu branch also does.
			Natives.handleCletEvent(500000,0,0,0);
			System.out.println(">>>>>>> UI_STATUS_FULLTOUCH");
			hideHelpView();
			hideAboutView();

			Natives.hideHelpComponent();
			Natives.hideAboutComponent();

			Natives.hideMenuComponent();
			Natives.hideMenuItemComponent();
			Natives.hidePurchaseComponent();
			hideUiTitleLogoView();
			hideRateComponent();
			NewsViewTask.hideNewsView();
			Natives.hideiDreamskyButton();
			RentevoGift.hideOfferButton();
			Natives.hideReplyMoveComponent();
			// Cleared here and set to true in the main-menu branch, so it is true only while the
			// main menu has been applied last.
			Natives.reserveMenu = false;
			
			fullTouch.setIsHidden(false);

		}
			break;
		case UI_STATUS_LOGO:{
		

			setTextInputInvisible();
			setNumberInputInvisible();
			
			fullTouch.setIsHidden(false);	

		}
			break;
		
		
		case UI_STATUS_TITLE:{
		
			hideHelpView();
	 		hideAboutView();
			Natives.hideAboutComponent();		
			Natives.hideMenuComponent();
			Natives.hideMenuItemComponent();
	 		Natives.hideHelpComponent();
			showUiTitleLogoView();
			Natives.showTitleComponent();

			fullTouch.setIsHidden(false);	

		}
			break;
			
			
		// Shows the news view, the native button, the offer button and the menu, requests gift
		// data and sends two native event codes before hiding the help, about, title and purchase
		// parts.
		case UI_STATUS_MAINMENU: {
			Natives.handleCletEvent(500000,0,0,0);
			
			Log.i(ZenoniaUIControllerView.class.getName(), "@@@@@2@@@@@@@@" );
			hideRateComponent();	
			
			NewsViewTask.showNewsView();
			Natives.showiDreamskyButton();
			RentevoGift.showOfferButton();
			Natives.requestRentevoGift();
			Natives.handleCletEvent(19860520,0,0,0);
			
			hideHelpView();
	 		hideAboutView();
	 		Natives.hideTitleComponent();
	 		 		
			Natives.hideHelpComponent();
			hideUiTitleLogoView();
			
			Natives.hideAboutComponent();
			Natives.hidePurchaseComponent();
			Natives.reserveMenu = true;
			Natives.hideReplyMoveComponent();
			Natives.showMenuComponent();
			Natives.showMenuItemComponent();

			fullTouch.setIsHidden(false);
		}
			break;



		
		case UI_STATUS_EDIT: {
			setTextInputVisible();
			fullTouch.setIsHidden(false);
		}
			break;
		
		// The posted runnable reuses pl from onInitialize and moves the input to the horizontal
		// centre at 138 pixels from the top, for example a left margin of 400 on an 800-pixel
		// display, then enables it.
		case UI_STATUS_EDIT_MY_INPUT_VISIBLE: {			
			setTextInputVisible();
			mHandler.post(new Runnable() {
	    		public void run(){
	    			if (NexusGLActivity.isLargeScreen) {
	    				pl.leftMargin = (NexusGLActivity.displayWidth / 2) + 0;
	    				pl.topMargin = 138;
	    			} else {
	    				pl.leftMargin = (NexusGLActivity.displayWidth / 2) + 0;
	    				pl.topMargin = 138;
	    			}

	    			textInput.setLayoutParams(pl);	
	    			textInput.setEnabled(true);
	    		}
	 		});

			fullTouch.setIsHidden(false);
			
		}
			break;

		// Places the input 50 pixels left of the centre at 167 pixels from the top, for example a
		// left margin of 350 on an 800-pixel display, using the shared pl.
		case UI_STATUS_EDIT_TEAM_INPUT_VISIBLE: {
			setTextInputVisible();
			mHandler.post(new Runnable() {
	    		public void run(){
	    			
	    			if (NexusGLActivity.isLargeScreen) {
	    				pl.leftMargin = (NexusGLActivity.displayWidth / 2) - 50;
	    				pl.topMargin = 167;
	    			} else {
	    				pl.leftMargin = (NexusGLActivity.displayWidth / 2) - 50;
	    				pl.topMargin = 167;
	    			}
	    			
	    			textInput.setLayoutParams(pl);
	    			textInput.setEnabled(true);  
	    		}
	    	});
			
			fullTouch.setIsHidden(false);
		}
			break;

		case UI_STATUS_EDIT_INPUT_INVISIBLE: {
			setTextInputInvisible();
			setNumberInputInvisible();
			fullTouch.setIsHidden(false);
		}
			break;

		// The only branch that hides the full-touch layer.
		case 4444: {
			fullTouch.setIsHidden(true);	
		}
			break;
			
		// Ends the app through the activity and leaves the touch layer untouched.
		case UI_STATUS_EXIT: {			
			NexusGLActivity.myActivity.finishApp();
		}
			break;

		case UI_STATUS_EDIT_NUMBER: {
			setNumberInputVisible();
			fullTouch.setIsHidden(false);
		}
			break;

		case UI_STATUS_EDIT_NUMBER_INVISIBLE: {
			setNumberInputInvisible();
			fullTouch.setIsHidden(false);
		}
			break;

		// Opens the store page and requests game properties; the touch layer keeps its previous
		// hidden state.
		case UI_STATUS_PURCHASE_PAGE: {
			
			System.out.println( "===== Native : UI_STATUS_PURCHASE_PAGE  =====");
			
			DGC.showMall();
			DGC.getGameProperty();
		}
			break;
			
		case UI_STATUS_REPLY_PAGE: {
			Natives.showReplyMoveComponent();
			Natives.hideHelpComponent();
			Natives.hideAboutComponent();
			Natives.hideMenuComponent();
			Natives.hideMenuItemComponent();
			Natives.hidePurchaseComponent();
			hideUiTitleLogoView();
			hideRateComponent();
			NewsViewTask.hideNewsView();
			Natives.hideiDreamskyButton();
			RentevoGift.hideOfferButton();
			fullTouch.setIsHidden(false);
		}
			break;
		// Unlisted codes, for example the title-related or ranking statuses without a case, only
		// unhide the touch layer.
		default: {
			fullTouch.setIsHidden(false);
		}
			break;
		}
	}

	/**
	 * Only event 4 is handled and hides the text input; all other event codes are ignored.
	 */
	public void OnEvent(int event) {
		switch (event) {
		case 4:
			setTextInputInvisible();
			break;			
		}
	}

	/**
	 * Returns true whatever the superclass returns, so this view consumes every touch event it
	 * receives.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		
		return true;
	}
	
	
	/**
	 * Sends the mapped key code to the renderer as touch event type 2, with 3 used for key-up,
	 * only when a renderer exists; the superclass result is still returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.i("ZenoniaUIController-onKeyDown","# "+keyCode+" #");
		if (NexusGLRenderer.m_renderer != null) {
			NexusGLRenderer.m_renderer.setTouchEvent(2, getHalKeyCode(keyCode),
					0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		Log.i("ZenoniaUIController-onKeyUp","# "+keyCode+" #");
		if (NexusGLRenderer.m_renderer != null) {
			NexusGLRenderer.m_renderer.setTouchEvent(3, getHalKeyCode(keyCode),
					0, 0);
		}

		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Stores the status before changeUIStatus runs, so on this path even 4444 ends up in
	 * Natives.saveUiStatus.
	 */
	@Override
	public void OnUIStatusChange(int status) {

		System.out.println( "==== changeUIStatus 5 " + status);
		Natives.saveUiStatus = status;
		changeUIStatus(status);
	}

	/**
	 * Volume 0 with looping stops the background music; any other combination sets the volume and
	 * plays either a sound effect or a raw sound.
	 */
	@Override
	public void OnSoundPlay(int sndID, int vol, boolean isLoop) {
		if (vol == 0 && isLoop == true) {
			NexusSound.stopBGMSound();
		} else {
			// Integer division: a volume of 75 becomes 7 and anything below 10 becomes 0. Ids from
			// 1 to SFX_COUNT play as effects, while 0, negative ids and larger ids are offset by
			// RAW_SOUND_BASE.
			NexusSound.setVolume(vol/10);
			if (sndID > 0 && sndID <= NexusSound.SFX_COUNT)
				NexusSound.playSFXSound(sndID);
			else
				NexusSound.playSound(NexusSound.RAW_SOUND_BASE + sndID, isLoop);
		}
	}

	@Override
	public void OnStopSound() {
		NexusSound.stopAllSound();
	}

	@Override
	public void OnVibrate(int time) {
		NexusSound.Vibrator(time);
	}

	/**
	 * Posted so that showing, focusing and raising the soft keyboard happen on the handler's
	 * thread; it does nothing if the input view was never found.
	 */
	private void setTextInputVisible() {
		mHandler.post(new Runnable() {
	    	public void run(){
	    		if(textInput !=null){
	    			textInput.setVisibility(TextView.VISIBLE);
	    			textInput.requestFocus();
	    			InputMethodManager mgr = (InputMethodManager) NexusGLActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    			if (mgr != null) {
	    			    mgr.showSoftInput(textInput, 0);
	    			}
	    		}    		
	    	}
	   	});
	}

	/**
	 * Hides the input, drops its focus, clears the typed text and closes the keyboard using the
	 * input's window token, so old text does not reappear the next time it is shown.
	 */
	private void setTextInputInvisible() {
		mHandler.post(new Runnable() {
	    	public void run(){	
	    		if(textInput !=null){
	    			Log.i("#Java#","#### setTextInputInvisible #### code : "+textInput);
	    			textInput.setVisibility(TextView.INVISIBLE);
	    			textInput.clearFocus();
	    			textInput.clearText();
	    			InputMethodManager mgr = (InputMethodManager) NexusGLActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    			if (mgr != null) {
	    			    mgr.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
	    			}
	    		}	    		
	    	}
	   	});
	}

	/**
	 * Mirror of setTextInputVisible for the number field.
	 */
	private void setNumberInputVisible() {
		mHandler.post(new Runnable() {
	    	public void run(){
	    		if(numberInput !=null){
	    			numberInput.setVisibility(TextView.VISIBLE);
	    			numberInput.requestFocus();
	    			InputMethodManager mgr = (InputMethodManager) NexusGLActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    			if (mgr != null) {
	    				mgr.showSoftInput(numberInput, 0);
	    			}
	    		}
	    	}
	   	});
		
	}

	/**
	 * Mirror of setTextInputInvisible for the number field, clearing its contents as well.
	 */
	private void setNumberInputInvisible() {
		mHandler.post(new Runnable() {
	    	public void run(){
	    		if(numberInput !=null){
	    			Log.i("#Java#","#### setNumberInputInvisible #### code : "+numberInput);
	    			numberInput.setVisibility(TextView.INVISIBLE);
	    			numberInput.clearFocus();
	    			numberInput.clearText();
	    			InputMethodManager mgr = (InputMethodManager) NexusGLActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    			if (mgr != null) {
	    				mgr.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
	    			}
	    		}
	    	}
	   	});

	}

	/**
	 * Makes the help view visible and shows the native title text for the language before loading
	 * the page; both happen inside the posted runnable.
	 */
	private void showHelpView(int lng) {
		Log.i("##ShowHelpView## : "+lng,"#### A ####");
		mHandler.post(new Runnable() {
	    	public void run(){
	    		if(helpWebView !=null){
	    			helpWebView.setVisibility(TextView.VISIBLE);
	    			Natives.showHelpAboutTitleTextComponent(lng,0);
	    			switch(lng){
	    			case 0:
	    				helpWebView.loadUrl(helpUrl_eng);
	    			break;
	    			case 1:
	    				helpWebView.loadUrl(helpUrl_kor);
	    			break;
	    			case 2:
	    				helpWebView.loadUrl(helpUrl_jap);
	    			break;
	    			case 3:
	    				helpWebView.loadUrl(helpUrl_chn);
	    			break;
	    			// A language index outside 0 to 3 still makes the view visible but loads no
	    			// page, leaving whatever was loaded before.
	    			default:
	    				break;
	    			}
	    			
	    		}    		
	    	}
	   	});
	}

	private void hideHelpView() {
		mHandler.post(new Runnable() {
	    	public void run(){
	    		if(helpWebView !=null){
	    			helpWebView.setVisibility(TextView.INVISIBLE);
	    		}
	    	}
	   	});
	}

	/**
	 * Hides the competing components synchronously and then posts the view work; the page and the
	 * customer-service label are set up only when the about web view exists.
	 */
	private void showAboutView(int lng) {
		
		NewsViewTask.hideNewsView();
		Natives.hideiDreamskyButton();
		RentevoGift.hideOfferButton();
		hideRateComponent();
		hideHelpView();
		Natives.hideMenuComponent();
		Natives.hideMenuItemComponent();
		Natives.hidePurchaseComponent();
		Natives.hideHelpComponent();
		Natives.showAboutComponent();
		
		mHandler.post(new Runnable() {
	    	public void run(){
	    		if(aboutWebView !=null){
	    			aboutWebView.setVisibility(TextView.VISIBLE);
	    				  			
	    			// Language 2 loads the Japanese page, 3 the Chinese page, and any other value
	    			// the default page; the Korean about page is never chosen here.
	    			if(Natives.language == 2){
	    				aboutWebView.loadUrl(about_Url_jpn);
	    			}else if(Natives.language == 3){
	    				aboutWebView.loadUrl(about_Url_chn);
	    			}else{
		    			aboutWebView.loadUrl(about_Url);
	    			}
	    			System.out.println("===== aboutWebView=====" + Natives.language);
	    			
    				txtCS = (TextView)NexusGLActivity.myActivity
					.findViewById(R.id.ui_text_Gpoint);
    			
    				// The label shows the device's Android ID behind a fixed prefix.
    				txtCS.setText("CS CODE: " + NexusUtilsV9.getAndroidID(NexusGLActivity.myActivity));
    				txtCS.setVisibility(View.VISIBLE);
    				FrameLayout.LayoutParams txtCS_Layout = (FrameLayout.LayoutParams) txtCS.getLayoutParams();
    				
	 		    	// Scaled from the 400 by 240 grid: on an 800 by 480 display the label sits 360
	 		    	// pixels down and 440 pixels from the left.
	 		    	txtCS_Layout.topMargin = (NexusGLActivity.displayHeight * 180) / 240;
	 		    	txtCS_Layout.leftMargin =  (NexusGLActivity.displayWidth * 220) / 400;
	 		    	
	 		    	// Wide displays get the same margins again and a fixed text size of 20.
	 		    	if(NexusGLActivity.displayWidth >= 1024){
	 		    		Log.i("###","##### if(NexusGLActivity.displayWidth == 1280) ####");
	 		    	txtCS_Layout.topMargin = (NexusGLActivity.displayHeight * 180) / 240;
	 		    	txtCS_Layout.leftMargin =  (NexusGLActivity.displayWidth * 220) / 400;
	 		    	
	 		    	txtCS.setTextSize(20);
	 		    	
	 		    	}
	 		    txtCS.setLayoutParams(txtCS_Layout);

	    		}    		
	    	}
	   	});
	}

	/**
	 * Hides the about page and the customer-service label together.
	 */
	private void hideAboutView() {
		mHandler.post(new Runnable() {
	    	public void run(){
	    		if(aboutWebView !=null){
	    			aboutWebView.setVisibility(TextView.INVISIBLE);
	    			
	    			// Looked up again here so hiding also works when showAboutView has never run
	    			// and txtCS is still null.
	    			txtCS = (TextView)NexusGLActivity.myActivity
					.findViewById(R.id.ui_text_Gpoint);	 	
	    			
	    			txtCS.setVisibility(View.INVISIBLE);
	    		}    		
	    	}
	   	});
	}
	
	/**
	 * Only displays at least 1280 pixels wide get a resized logo; narrower displays keep the
	 * layout size.
	 */
	private void showUiTitleLogoView() {
		mHandler.post(new Runnable() {
	    	public void run(){
	    		if(ui_title_logo !=null){	    			
	    			if(NexusGLActivity.displayWidth >= 1280){	    				
	    		    	FrameLayout.LayoutParams logoLayout = (FrameLayout.LayoutParams) ui_title_logo.getLayoutParams();		    	    	
	    		    	// For example, 1280 by 800 gives a width of 1337 and a height of 573,
	    		    	// since 137600 / 240 is truncated; the logo is wider than the screen by
	    		    	// design of the factor.
	    		    	logoLayout.width = (NexusGLActivity.displayWidth * 418) / 400;
	    		    	logoLayout.height = (NexusGLActivity.displayHeight * 172) / 240;
	    		    	ui_title_logo.setLayoutParams(logoLayout);
	    			}
	    			
	    			
	    			ui_title_logo.setVisibility(View.VISIBLE);
	    		}    		
	    	}
	   	});
	}
	
	private void hideUiTitleLogoView() {
		mHandler.post(new Runnable() {
	    	public void run(){
	    		if(ui_title_logo !=null){
	    			// The view is fetched again from the activity before hiding, replacing the
	    			// reference captured in onInitialize.
	    			ui_title_logo =  (ImageView) NexusGLActivity.myActivity
	    			.findViewById(R.id.leftTitle);
	    			ui_title_logo.setVisibility(View.INVISIBLE);
	    		}    		
	    	}
	   	});
	}
	
	/**
	 * Built during field initialization, before any constructor body, so it exists by the time
	 * onInitialize posts to it and is bound to the constructing thread's looper.
	 */
	Handler mHandler = new Handler();
	Handler mHandler2 = new Handler();
	
	/**
	 * Shows the rate image and schedules a hide 5000 ms later; earlier scheduled hides are not
	 * removed, so the image disappears 5 s after the oldest pending call.
	 */
	public void showRateComponent() {
		mRateHandler.post(new Runnable() {
			public void run() {
				if (imgRate != null)
					imgRate.setVisibility(View.VISIBLE);
			}
		});
		mRateHandler.postDelayed(new Runnable() {
			public void run() {
				hideRateComponent();
			}
		}, 5000);
	}
	
	/**
	 * Posted through the static handler, so it is ordered after any show posted before it on the
	 * same queue.
	 */
	public void hideRateComponent() {
		mRateHandler.post(new Runnable() {
			public void run() {
				if (imgRate != null)
					imgRate.setVisibility(View.INVISIBLE);
			}
		});
	}
	
}
