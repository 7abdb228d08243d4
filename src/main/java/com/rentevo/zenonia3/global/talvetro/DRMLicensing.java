/*
 * Gates the game launch behind a terms screen. onCreate wires the buttons of the drmview layout,
 * fills ProfileDataV9 with game, company, sale code, version and rooting fields, builds the
 * profile bundle and calls runArmService. runArmService goes straight through startGameActivity to
 * callGameActivitIntent, which starts Zenonia3Launcher with that bundle and finishes this
 * activity. The other listeners switch between the terms panel and the exit confirmation, send the
 * profile through ProfileSenderV9, or launch the game. Results from elsewhere arrive through the
 * three handleException methods, which post to mMessageHandler; the static myActivity, set in
 * onCreate and cleared in onDestroy, stops dialogs from appearing after destruction.
 */
package com.rentevo.zenonia3.global.talvetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.nexus2.v9.NexusUtilsV9;
import com.rentevo.nexus2.v9.ProfileDataV9;
import com.rentevo.nexus2.v9.ProfileSenderV9;

/**
 * DRM Licensing Activity<br>
 * - Zenonia Activity 실행<br>
 */
public class DRMLicensing extends Activity
{
    
	// ------------------------------------------------------------------
	// HANDLER Message define
	// ------------------------------------------------------------------
	private static final int MSG_AUTH_EXECPTION_BLOCK 		= 10;	// 게임 종료
	/**
	 * These codes are the what values of messages posted by the handleException methods below.
	 * Pass and error share one branch in mMessageHandler, while block has its own.
	 */
	private static final int MSG_AUTH_EXECPTION_PASS 		= 11;	// 게임 계속 진행
	private static final int MSG_AUTH_EXECPTION_ERROR 		= 12;	// 게임 계속 진행
	
	// ------------------------------------------------------------------
	// Member variables
	// ------------------------------------------------------------------
	public static Activity myActivity 		= null;					// 현재 activtiy 참조변수
	public static int timesAppLaunched 		= 0;					// 앱 실행 횟수
	private ProgressBar progress 			= null;					// Loading Progress Bar
	private TextView textview 				= null;					// Loading text view
	/**
	 * Read by onKeyDown: while this is false, any key press finishes the activity instead of
	 * reaching the default key handling.
	 */
	private boolean armPassed 				= false;				// arm Service exception 수신 여부
	static int drmGraceRun					= 0;					// 사용안함
	/**
	 * Filled in onCreate from the package's versionName and passed to ProfileDataV9.setApp_ver.
	 */
	private String version;												// version name
	final Handler mHandler = new Handler();
	
	
	// ------------------------------------------------------------------
	// onCreate <br/>
	// ------------------------------------------------------------------
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// Reset on every creation so a recreated activity starts in the not-passed state that
		// onKeyDown checks.
		armPassed = false; // arm Service 실행 여부

		System.out.println("+----------------------------------------+");
		System.out.println("|------------ DRMLicensing --------------|");
		System.out.println("+----------------------------------------+");
		
		// 타이틀바 제거
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		// Layout 설정
		setContentView(R.layout.drmview);
		// 현재 Activity 전역변수에 할당
		myActivity = this; 
		// ------------------------------------------------------
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup throws NameNotFoundException, version falls back to 1.0.0 so
			// setApp_ver still receives a value.
			version = "1.0.0";
		}
		// NOTICE
		Button clickButtonYes = (Button) findViewById( R.id.CertifiYes );
		clickButtonYes.setOnClickListener( mCertifiYesListener );
		// CertifiYes starts disabled; the check1 listener enables it only while the box is ticked.
		clickButtonYes.setEnabled(false);
		
		// The variable is reused for CertifiYes1, which stays enabled and opens dialog 1111
		// through showDialog.
		clickButtonYes = (Button) findViewById( R.id.CertifiYes1 );
		clickButtonYes.setOnClickListener( mShowDialogListener );
		clickButtonYes.setEnabled(true);
		findViewById( R.id.CertifiCancel ).setOnClickListener( mCertifiCancelListener );
		
		CheckBox check = (CheckBox) findViewById( R.id.check1 );
		check.setOnClickListener( new View.OnClickListener() {

			public void onClick(View v) {
				Button 			clickButtonYes 	= (Button)		findViewById( R.id.CertifiYes );
				Button 			clickButtonYes1 = (Button) 		findViewById( R.id.CertifiYes1 );
				CheckBox 		check 			= (CheckBox) 	v;
				
				// Ticking the box enables CertifiYes and hides CertifiYes1. Unticking disables
				// CertifiYes and shows CertifiYes1 again, so a tap then opens dialog 1111 instead
				// of sending the profile.
				if( check.isChecked() ) {
					clickButtonYes.setEnabled(true);
					clickButtonYes1.setVisibility(View.INVISIBLE);
				}
				else {
					clickButtonYes.setEnabled(false);
					clickButtonYes1.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
		// SMS정보수집 여부 팝업
		Button clickButtonSmsYes = (Button) findViewById( R.id.SmsYes );
		clickButtonSmsYes.setOnClickListener( mSmsYesListener );
		Button clickButtonSmsCancel = (Button) findViewById( R.id.SmsCancel );
		clickButtonSmsCancel.setOnClickListener( mSmsCancelListener );
		
		// 게임종료 Layout 관련
		Button closeYesBtn = (Button) findViewById( R.id.closeYes );
		closeYesBtn.setOnClickListener( mCloseYesListener );
		Button closeCancelBtn = (Button) findViewById( R.id.closeCancel );
		closeCancelBtn.setOnClickListener( mCloseCancelListener );
		
		// 게임시작 ConfirmOK
		Button confirmOk = (Button) findViewById( R.id.ConfirmOk );
		confirmOk.setOnClickListener( mConfirmOkListener );
		
	
		// The ProfileDataV9 fields are all set before makeProfileBundleData. The bundle is made
		// before runArmService because that call launches the game at once, and
		// callGameActivitIntent reads getProfileBundle into the intent extra.
		ProfileDataV9.setGid( 22938 );			// Zenonia3 g idx
		ProfileDataV9.setCompany( (byte) 8 );
		ProfileDataV9.setSale_cd( (byte) 14 );// global android sale code
		ProfileDataV9.setApp_ver( version );							// app version name
		System.out.println("=============");
		System.out.println("= version : "+version);
		System.out.println("=============");
		// The rooting flag is stored as a byte: 1 when NexusUtilsV9.isRooted() returns true,
		// otherwise 0.
		ProfileDataV9.setIs_rooting( (byte) (NexusUtilsV9.isRooted() ? 1 : 0) );// is rooting?
		ProfileDataV9.setUsingNetworkEncryption( false );		// 기종 Data 암호화 할건지? true : 암호화, false : not encrypt
		// 	프로파일 번들 데이터 생성
		ProfileDataV9.makeProfileBundleData();
		
		//	ARM Service Call
		runArmService();
	}
	
	// ------------------------------------------------------------------
	// Variables
	// ------------------------------------------------------------------
	
	/** 인증창 Views OnClickListener */
	// ------------------
	// 인증창 - 확인버튼  Yes
	// ------------------
	OnClickListener 	mCertifiYesListener = new View.OnClickListener() {
	
		public void onClick(View v) {
			// Records terms acceptance through the static myActivity, which is this instance after
			// onCreate, then sends the profile with argument 0. mSmsYesListener sends the same
			// data with argument 1.
			ProfileDataV9.setAcceptTerms(myActivity, true);

			ProfileSenderV9 sendProfile = new ProfileSenderV9();
			sendProfile.setProfileData( DRMLicensing.this );
			sendProfile.execute("0");
		}
	};
	
	// ------------------
	// 인증창 - 확인버튼  Yes
	// ------------------
	OnClickListener 	mShowDialogListener = new View.OnClickListener() {
	
		public void onClick(View v) {
			// Activity.showDialog caches the dialog per id, so onCreateDialog builds dialog 1111
			// once and later taps reuse it.
			showDialog(1111);
		}
	};	
	// ------------------
	// 인증창 - 확인버튼 Cancel
	// ------------------
	OnClickListener 	mCertifiCancelListener = new View.OnClickListener() {
	
		public void onClick(View v) {
			// Shows the exit confirmation and hides the terms panel; mCloseCancelListener restores
			// the opposite state.
			LinearLayout closeLayout 	= (LinearLayout) findViewById( R.id.gameCloseLayout );
			closeLayout.setVisibility( View.VISIBLE );
			
			LinearLayout certifiLayout = (LinearLayout) findViewById( R.id.certifiSelectLayout );
			certifiLayout.setVisibility( View.INVISIBLE );
		}
	};
	
	
	// ------------------
	// 인증창 SMS 수집 여부  Yes
	// ------------------
	OnClickListener 	mSmsYesListener = new View.OnClickListener() {
	
		public void onClick(View v) {
			ProfileSenderV9 sendProfile = new ProfileSenderV9();
			sendProfile.setProfileData( DRMLicensing.this );
			sendProfile.execute("1");
		}
	};
	// ------------------
	// 인증창 SMS 수집 여부 Cancel
	// ------------------
	OnClickListener 	mSmsCancelListener = new View.OnClickListener() {
	
		public void onClick(View v) {
			// Declining still proceeds: the certification frame is hidden and the game is
			// launched, which also finishes this activity.
			hideCertificationFrame();
			
			// 나가지 않고 게임을 시작해야 한다.
			callGameActivitIntent();
		}
	};
	
	// ------------------
	// 인증창 게임 종료 Yes
	// ------------------
	OnClickListener 	mCloseYesListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Confirming exit closes this activity without starting the game.
			finish();
		}
	};	
	// ------------------
	// 인증창 게임 종료 Cancel
	// ------------------ 
	OnClickListener 	mCloseCancelListener = new View.OnClickListener() {
	
		public void onClick(View v) {
			
			LinearLayout closeLayout 	= (LinearLayout) findViewById( R.id.gameCloseLayout );
			closeLayout.setVisibility( View.INVISIBLE );
			
			LinearLayout certifiLayout = (LinearLayout) findViewById( R.id.certifiSelectLayout );
			certifiLayout.setVisibility( View.VISIBLE );
		}
	};	
	
	// ------------------
	// 인증창 게임 시작 OK
	// ------------------
	OnClickListener 	mConfirmOkListener 	= new View.OnClickListener() {
		
		public void onClick(View v) {
			// Follows the same path as the SMS cancel button: hide the frame, then launch the
			// game.
			hideCertificationFrame();
			
			callGameActivitIntent();
		}
	};	
	
	
	
	
	/**
	 * onStart <br/>
	 */
	@Override
	public void onStart(){
		super.onStart();
	}
	

	
	/**
	 * startGameActivity <br/>
	 */
	private void startGameActivity()
	{		
		// Delegates directly, so the launch happens inside onCreate without waiting for any
		// result.
		callGameActivitIntent();
	}
	
	/**
	 * 게임 시작 <br/>
	 */
	public void callGameActivitIntent()
	{
		System.out.println("+--------------------------");
		System.out.println("|callGameActivitIntent()");
		System.out.println("+--------------------------");
		
		// Zenonia3 실행
		Intent intent = new Intent(this, Zenonia3Launcher.class);
		// The profile bundle prepared in onCreate travels to Zenonia3Launcher under the key
		// profileBundle.
		intent.putExtra("profileBundle", ProfileDataV9.getProfileBundle() );
		// Finishing right after startActivity removes this activity from the back stack, so Back
		// in the game does not return here. It also leads to onDestroy, which clears myActivity
		// and so silences later handler messages.
		startActivity(intent);
		
		// 실행 즉시 Drm Licensing Activity 종료
		finish();
	}
	
	
	/**
	 * run arm service <br />
	 */
	private void runArmService()
	{
		// Goes straight to startGameActivity, so by the end of onCreate the game activity has been
		// requested and this one is finishing.
		startGameActivity();
	}
	
	/** dialog 생성 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// These defaults apply when the id matches no case: the title ALERT!, an empty message,
		// and still an OK button that finishes the activity.
		String title 	= "ALERT!";
		String message 	= "";
		
		AlertDialog alertDialog = null;
		
		// Id 1111 is the dialog opened by CertifiYes1. Its OK button only dismisses it, leaving
		// the user on the terms panel.
		if(id == 1111)
		{
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("?\u5360\uc3d9\uc619? ?\u5360\uc38c\uc4fd")
			.setMessage("\u5a9b\uc496\uc524?\u5360\uc388\ub0ab ?\u5360\uc38c\ucb5b \u5360\ufffd?\u5360\uc38c\uc29c?\u5360\uc388\uada1???\u5360\uc38c\uc4fd??\u4e8c\uc1f1\uaf6d??")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
		}
		else
		{
			// The other ids choose a title and message. Ids 999 and 99999 replace the title as
			// well, while the hex ids keep ALERT! and set only the message, because message starts
			// empty and each case appends once.
			switch( id )
			{
				case 999: {
					title 	= "IArmService bind ?\u5360\uc3c0\ub663";
					message += "IArmService \u5360\ufffd\u8b70\ub301\uc631?\u5360\uc3d9\uc619? ?\u5360\uc38c\ub4bf?\u5360\uc388\ub58e.";
				} break;
				
				case 99999: {
					title 	= "SKAF ARM ?\u5360\uc38c\ucb06 ?\u5360\uc3c0\ub663";
					message += "SKAF ?\u5360\uc38c\ud282 ?\u5360\uc3d9\uc619? ?\u5360\uc38c\uc524 \u8adb\ubdbe\uc5fb?\u5360\uc388\ub58e.\n?\u5360\uc38c\uaf6d???\u5360\uc3c0\ube46??\u6028\uc889\ucefc?\u5360\uc3c0\uaf63\u5360\ufffd\u81fe\uba84\uc4fd \u8adb\ubdbe\uc5fb?\u5360\uc388\ub58e.";
				} break;
				
				case 0xF0000004: {
					message += "?\u5360\uc38c\ub586?\u5360\uc38c\uc524 ?\u5360\uc38c\ube37\u5360\ufffd?\u5360\uc38c\uc520?\u5360\uc38c\ub4aa \u8adb\uc493\ud212???\u5360\uc3c0\ub663?\u5360\uc3d9\uc619??\u5360\uc388\ub572??\n?\u5360\uc38c\ub586?\u5360\uc38c\ubfc9 ?\u5360\uc38c\ub586 ?\u5360\uc388\ub8c4??\u4e8c\uc1f1\ub597?\u5360\uc38c\uc282.(04)";
				} break;
		
				case 0xF0000008: {
					message += "?\u5360\uc38c\ub586?\u5360\uc38c\uc524 ?\u5360\uc38c\ube37\u5360\ufffd?\u5360\uc38c\uc520?\u5360\uc38c\ub4aa \u8adb\uc493\ud212???\u5360\uc3c0\ub663?\u5360\uc3d9\uc619??\u5360\uc388\ub572??\n?\u5360\uc38c\ub586?\u5360\uc38c\ubfc9 ?\u5360\uc38c\ub586 ?\u5360\uc388\ub8c4??\u4e8c\uc1f1\ub597?\u5360\uc38c\uc282.(08)";
				} break;
				
				case 0xF0000009: {
					message += "?\u5360\uc3c0\ubb79 \u63f4\u0449\u2113?\u5360\uc38c\ubfed ?\u5360\uc38c\uc524???\u5360\uc3c0\ub663?\u5360\uc3d9\uc619??\u5360\uc388\ub572??\n?\u5360\uc38c\uaf6d???\u5360\uc3c0\ube46??\u6028\uc889\ucefc?\u5360\uc3c0\uaf63\u5360\ufffd\u81fe\uba84\uc4fd \u8adb\ubdbe\uc5fb?\u5360\uc388\ub58e.(09)";
				} break;
				
				case 0xF000000A: {
					message += "Tstore \u8a98\uba8c\uc619??\u5360\uc388\ub9c2 ?\u5360\uc388\ucb5a?\u5360\uc388\ub572??\n\u5360\ufffd\u5360\uc3d9\uc619 ???\u5360\uc38c\uc29c???\u5360\uc38c\uff1c?\u5360\uc384\ub9b0 \u8adb\ubdbe\uc5fb?\u5360\uc388\ub58e.(0A)";
				} break;
				
				case 0xF000000C: {
					message += "?\u5360\uc38c\ub586?\u5360\uc38c\uc524 ?\u5360\uc38c\ube37\u5360\ufffd?\u5360\uc38c\uc520?\u5360\uc38c\ub4aa \u8adb\uc493\ud212???\u5360\uc3c0\ub663?\u5360\uc3d9\uc619??\u5360\uc388\ub572??/n?\u5360\uc38c\ub586?\u5360\uc38c\ubfc9 ?\u5360\uc38c\ub586 ?\u5360\uc388\ub8c4??\u4e8c\uc1f1\ub597?\u5360\uc38c\uc282.(0C)";
				} break;
				
				case 0xF000000D: {
					message += "?\u5360\uc3c0\ubd46\u7531\u044d\uc619??\u5360\uc38c\ub021???\u5360\uc38c\uc520?\u5360\uc38c\ub4aa ?\u5360\uc388\ub0ab ?\u5360\uc38c\uc524??\u907a\ub34c\uc619??\u5360\uc3c0\ube40?\u5360\uc388\ub58e.\n?\u5360\uc38c\uaf6d???\u5360\uc3c0\ube46??\u6028\uc889\ucefc?\u5360\uc3c0\uaf63\u5360\ufffd\u81fe\uba84\uc4fd \u8adb\ubdbe\uc5fb?\u5360\uc388\ub58e.(0D)";
				} break;
				
				case 0xF000000E: {
					message += "?\u5360\uc38c\ub586?\u5360\uc38c\uc524 ?\u5360\uc38c\ube37\u5360\ufffd?\u5360\uc38c\uc520?\u5360\uc38c\ub4aa \u8adb\uc493\ud212???\u5360\uc3c0\ub663?\u5360\uc3d9\uc619??\u5360\uc388\ub572??\n?\u5360\uc38c\ub586?\u5360\uc38c\ubfc9 ?\u5360\uc38c\ub586 ?\u5360\uc388\ub8c4??\u4e8c\uc1f1\ub597?\u5360\uc38c\uc282.(0E)";
				} break;
				
				case 0xF0000011: {
					message += "?\u5360\uc388\ubc76??\u8e30\ub34a\uc0c7\u5360\ufffd?\u5360\uc38c\uc524?????\u5360\uc38c\ub4bf?\u5360\uc388\ub58e.\nUSIM ?\u5360\uc38c\uac11?\u5360\uc3d9\uc619? ?\u5360\uc38c\uc524 \u5360\ufffdUSIM ?\u5360\uc384\ud211????\u5bc3\uc38c\uc2a6 ?\u5360\uc38c\uc823\u5360\ufffd?\u5360\uc38c\uff1c?\u5360\uc384\ub9b0 \u8adb\ubdbe\uc5fb?\u5360\uc388\ub58e. (11)";
				} break;
		
				case 0xF0000012: {
					message += "?\u5360\uc3c0\ubd46\u7531\u044d\uc619??\u5360\uc38c\ub021???\u5360\uc388\ub0ab ?\u5360\uc38c\uc524??\u907a\ub34c\uc619??\u5360\uc3c0\ube40?\u5360\uc388\ub58e.\n?\u5360\uc38c\uaf6d???\u5360\uc3c0\ube46??\u6028\uc889\ucefc?\u5360\uc3c0\uaf63\u5360\ufffd\u81fe\uba84\uc4fd \u8adb\ubdbe\uc5fb?\u5360\uc388\ub58e.(12)";
				} break;
				
				case 0xF0000013: {
					message += "?\u5360\uc388\ubc76?\u5360\uc38c\ubfc9???\u5360\uc38c\uc520??\u5360\uc3d9\uc619??3G, WIFI)???\u5360\uc384\ud02c ?\u5360\uc3d9\uc619? ?\u5360\uc38c\ub4bf?\u5360\uc388\ub58e.\n?\u5360\uc388\ubc76?\u5360\uc38c\uc4fd ?\u5360\uc38c\uc520???\u5360\uc38c\ub58a ?\u5360\uc38c\uc819\u5360\ufffd\u5360\uc3d9\uc619???\u5360\uc38c\uc524 ?????\u5360\uc3c0\ubefe????\u4e8c\uc1f1\ub597?\u5360\uc38c\uc282. (13)";
				} break;
				
				case 0xF0000014: {
					message += "Tstore ?\u5360\uc38c\uc29c?\u5360\uc388\uc908\u6d39\uba83\uc629???\u5360\uc38c\ud282 ?\u5360\uc38c\ubf31 ?\u5360\uc3d9\uc619? ?\u5360\uc38c\ub4bf?\u5360\uc388\ub58e.\nTstore ?\u5360\uc38c\uc29c?\u5360\uc388\uc908\u6d39\uba83\uc629???\u5360\uc38c\ud282?\u5360\uc38c\ub58a ?????\u5360\uc3c0\ubefe????\u4e8c\uc1f1\ub597?\u5360\uc38c\uc282. (14)";
				} break;
					
			}
			
			// Unlike dialog 1111, every dialog built in this branch finishes the activity when OK
			// is pressed.
			alertDialog = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}).create();
		}
		
        return alertDialog;        
	}
	
	/**
	 * hideCertificationFrame <br/>
	 */
	public void hideCertificationFrame() {
		// Hides CertificationFrame. The SMS cancel, confirm, and pass or error paths call this
		// before each game launch.
		FrameLayout certifiSelectLayout 	= (FrameLayout) findViewById( R.id.CertificationFrame );
		certifiSelectLayout.setVisibility( View.INVISIBLE );
	}

	/**
	 * showCertificationFrame <br/>
	 */
	public void showCertificationFrame() {
		
		// Preference setting 이 없을때만 보여준다.
		SharedPreferences mPrefs = getSharedPreferences( "MyPrefsFile", 0 );
		// Mode 0 makes the preferences private to the app. A missing profiled key reads as false,
		// so the frame is shown until something stores true; after that the game launches
		// directly.
		boolean isProfile = mPrefs.getBoolean( "profiled", false );
		
		if( !isProfile ) {
			System.out.println("+--------------------------");
			System.out.println("|showCertificationFrame  d");
			System.out.println("+--------------------------");
			
			FrameLayout CertificationFrame = (FrameLayout)findViewById( R.id.CertificationFrame );
			CertificationFrame.setVisibility( View.VISIBLE );
		}
		else {
			// Zenonia3 실행
			callGameActivitIntent();
		}
	}

	/**
	 * onKeyDown <br/>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true after finish consumes every key while armPassed is false; otherwise the
		// key goes to Activity's default handling.
		boolean bResult = false;
		
		// ArmService 의 결과가 true 일때 다음 Activity 실행
		// Pass 알림 메시지가 없으면이면 여기로 진입한다.
		if( armPassed == false ) {
			finish();
			bResult =  true;
		}
		else {
			bResult =  super.onKeyDown(keyCode, event);
		}
		
		return bResult;
	}
	
	
	/**
	 * onPause <br/>
	 */
	@Override
	public void onPause(){
		super.onPause();
		Log.i( "DRMLicensing", "onPause()" );
	}

	/**
	 * onDestroy <br/>
	 */
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing the static reference lets mMessageHandler skip dialogs for messages that arrive
		// after destruction, and stops the static field from holding this activity.
		myActivity = null;
		
		Log.i( "DRMLicensing", "onDestroy()" );
	}
	
	/**
	 * onResume <br/>
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	// ------------------------------------------------------------------
	// Message Handler
	// -------------------------------------------------------
	private final Handler mMessageHandler = new Handler( ) {
        // The no-argument Handler constructor runs during instance construction, so it binds to
        // the Looper of the thread creating the activity, normally the main thread. Messages sent
        // from any thread are handled there, where dialogs can be built.
        @Override
        public void handleMessage( Message msg ) {
        	// 액티비티가 살아있을때에만 dialog 를 띄운다. 
        	if( myActivity != null ) {
        		// Messages that arrive while myActivity is null are dropped without any dialog.
        		switch( msg.what ) {
		            case MSG_AUTH_EXECPTION_BLOCK: { // Server Block
		            	System.out.println("+-------------------------------");
		            	System.out.println("|\tMSG_AUTH_EXECPTION_BLOCK\tAlertDialog " + msg.arg1);
		            	System.out.println("+-------------------------------");
		            	
		                  AlertDialog.Builder builder = new AlertDialog.Builder(DRMLicensing.this);
		                  builder.setTitle("\u5bc3\uc384\ud02c")
		                  .setMessage( (String)msg.obj )
		                  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	  public void onClick(DialogInterface dialog, int whichButton) {
		                		  finish();
		                	  }
		                  });
		                  
		                  AlertDialog alert = builder.create();
		                  // The block dialog is not cancelable, so Back cannot dismiss it; OK,
		                  // which finishes the activity, is the only way out.
		                  alert.setCancelable(false);
		                  alert.show();
		            } break;
		            
		            case MSG_AUTH_EXECPTION_PASS: // 에러시 Pass 계속 사용
		            case MSG_AUTH_EXECPTION_ERROR: {
		            	System.out.println("+-------------------------------");
		            	System.out.println("|DRM\tMSG_AUTH_EXECPTION_PASS\t " + msg.obj);
		            	System.out.println("+-------------------------------");
		            	
		            	
		                  // Pass and error are handled the same way: the string in msg.obj is
		                  // shown, and OK hides the frame and launches the game.
		                  AlertDialog.Builder builder = new AlertDialog.Builder(DRMLicensing.this);
		                  builder.setTitle("\u5bc3\uc384\ud02c")
		                  .setMessage( (String)msg.obj )
		                  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	  public void onClick(DialogInterface dialog, int whichButton) {
		                		  // 인증창이 나오고, 종료 확인창을 보고, 종료전에 OK 하면,
		                		  // 게임이 종료 되면 안되기 때문에, 종료 확인창이 나와 있지 않은 것으로 변경한다.
		                		  hideCertificationFrame();
		                		  
		              			 	// 나가지 않고 게임을 시작해야 한다.
		              				callGameActivitIntent();
		                	  }
		                  });
		                  AlertDialog alert = builder.create();
		                  // This dialog keeps the default cancelable setting, so dismissing it
		                  // with Back skips the OK handler and starts nothing.
		                  alert.show();
		            } break;
                
        	      default: break;
        	  }
        	} // end if check context is live 
        }
	};
	
	
	/** 
	 * handleExceptionMessage
	 * @param e
	 */
	public void handleExceptionMessage(String e){
		// Can be called from any thread: the string becomes msg.obj, and the dialog is shown later
		// on the handler's thread.
		mMessageHandler.sendMessage( Message.obtain( mMessageHandler, MSG_AUTH_EXECPTION_BLOCK, ( String )e ) );
	}
	
	/** 
	 * handleExceptionPassMessage
	 * @param e
	 */
	public void handleExceptionPassMessage(String e){
		// Uses the same posting path as the other two methods; both pass and error end in a dialog
		// whose OK launches the game.
		mMessageHandler.sendMessage( Message.obtain( mMessageHandler, MSG_AUTH_EXECPTION_PASS, ( String )e ) );
	}
	
	/** 
	 * handleExceptionErrorMessage
	 * @param e
	 */
	public void handleExceptionErrorMessage(String e){
		mMessageHandler.sendMessage( Message.obtain( mMessageHandler, MSG_AUTH_EXECPTION_ERROR, ( String )e ) );
	}
}
