/*
 * Shows and positions the six main-menu image buttons and the G-point text, then gives each button
 * a click listener. Every position comes from fixed coordinates on a 400x240 reference screen
 * scaled to NexusGLActivity's display size. Tall displays shift every left offset right, and two
 * width bands also resize the buttons and move the text. It changes views, so it must run on the
 * UI thread. None of the layout changes show until the setLayoutParams calls near the end.
 */
package com.rentevo.nexus2;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.zenonia3.global.talvetro.R;

class Natives$13  implements Runnable{
	/**
	 * These views are looked up in run() and kept on the instance, and the click listeners created
	 * at the end are each built with this runnable.
	 */
	ImageView img_menu_community;	
	ImageView img_menu_options;	
	ImageView img_menu_newgame;	
	ImageView img_menu_continue;	
	ImageView img_menu_help;			
	ImageView img_menu_about;	
	
	
	/**
	 * Reference coordinates: three top-margin rows and six left-margin columns that mirror about x
	 * = 170 (25+315 = 60+280 = 130+210 = 340). Community and about share row 0, options and help
	 * share row 1, and newgame and continue share row 2.
	 */
	final int OFFSET_TOPMARGIN_0 = 100;
	final int OFFSET_TOPMARGIN_1 = 145;
	final int OFFSET_TOPMARGIN_2 = 160;
	/**
	 * The left offsets are not final because run() adds 5 to each one on displays at least 600
	 * pixels high.
	 */
	int OFFSET_LEFTMARGIN_0 = 25;
	int OFFSET_LEFTMARGIN_1 = 60;
	int OFFSET_LEFTMARGIN_2 = 130;
	int OFFSET_LEFTMARGIN_3 = 210;
	int OFFSET_LEFTMARGIN_4 = 280;
	int OFFSET_LEFTMARGIN_5 = 315;
	
	/**
	 * Reference position of the G-point text; the wide-display branches below reassign the top
	 * offset.
	 */
	int GP_OFFSET_TOPMARGIN = 11;
	int GP_OFFSET_LEFTMARGIN = 340;
	
	final int OFFSET_SIZE_HEIGHT = 40;
	final int OFFSET_SIZE_WIDTH = 60;	
	
	@Override
	public void run() {
		
		
		// Example: a 1280x720 display takes this shift, so community's left offset becomes 30 and
		// its margin becomes 1280*30/400 = 96 pixels.
		if(NexusGLActivity.displayHeight>=600)
		{
			OFFSET_LEFTMARGIN_0+=5;
			OFFSET_LEFTMARGIN_1+=5;
			OFFSET_LEFTMARGIN_2+=5;
			OFFSET_LEFTMARGIN_3+=5;
			OFFSET_LEFTMARGIN_4+=5;
			OFFSET_LEFTMARGIN_5+=5;	
		}
		
		
		Log.i("###", "##### ShowMenuItemComponent() ####");
		// Runs before any Natives.*_id field is read, so the lookups below use whatever ids it
		// leaves there.
		Natives.setMenuItemResId();
		// findViewById returns null for an id missing from the current layout, and setVisibility
		// would then throw.
		img_menu_community = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.img_menu_community_id);
		img_menu_community.setVisibility(View.VISIBLE);
		img_menu_options = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.img_menu_options_id);
		img_menu_options.setVisibility(View.VISIBLE);

		img_menu_newgame = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.img_menu_newgame_id);
		img_menu_newgame.setVisibility(View.VISIBLE);

		img_menu_continue = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.img_menu_continue_id);
		img_menu_continue.setVisibility(View.VISIBLE);

		img_menu_help = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.img_menu_help_id);
		img_menu_help.setVisibility(View.VISIBLE);

		img_menu_about = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.img_menu_about_id);
		img_menu_about.setVisibility(View.VISIBLE);
		  
		// The G-point text view is stored in a Natives static field rather than a local, and it
		// gets its text from Natives.gPoint before it is shown.
		Natives.txt_Gpoint= (TextView)NexusGLActivity.myActivity.findViewById(R.id.ui_text_Gpoint);
		Natives.txt_Gpoint.setText(Natives.gPoint);
		Natives.txt_Gpoint.setVisibility(View.VISIBLE);

		// Positions are given for a 400x240 reference screen and scaled to the display
		FrameLayout.LayoutParams img_menu_community_Layout = (FrameLayout.LayoutParams)img_menu_community.getLayoutParams();
		// Multiplying before dividing keeps integer division from losing the scale: at height 720
		// this gives 720*100/240 = 300 pixels. The cast works only if each view's parameters are
		// FrameLayout ones; otherwise it throws ClassCastException.
		img_menu_community_Layout.topMargin = NexusGLActivity.displayHeight*OFFSET_TOPMARGIN_0/240;
		img_menu_community_Layout.leftMargin = NexusGLActivity.displayWidth*OFFSET_LEFTMARGIN_0/400;

		FrameLayout.LayoutParams img_menu_options_Layout = (FrameLayout.LayoutParams)img_menu_options.getLayoutParams();
		img_menu_options_Layout.topMargin = NexusGLActivity.displayHeight*OFFSET_TOPMARGIN_1/240;
		img_menu_options_Layout.leftMargin = NexusGLActivity.displayWidth*OFFSET_LEFTMARGIN_1/400;

		FrameLayout.LayoutParams img_menu_newgame_Layout = (FrameLayout.LayoutParams)img_menu_newgame.getLayoutParams();
		img_menu_newgame_Layout.topMargin = NexusGLActivity.displayHeight*OFFSET_TOPMARGIN_2/240;
		img_menu_newgame_Layout.leftMargin = NexusGLActivity.displayWidth*OFFSET_LEFTMARGIN_2/400;

		FrameLayout.LayoutParams img_menu_continue_Layout = (FrameLayout.LayoutParams)img_menu_continue.getLayoutParams();
		img_menu_continue_Layout.topMargin = NexusGLActivity.displayHeight*OFFSET_TOPMARGIN_2/240;
		img_menu_continue_Layout.leftMargin = NexusGLActivity.displayWidth*OFFSET_LEFTMARGIN_3/400;

		FrameLayout.LayoutParams img_menu_help_Layout = (FrameLayout.LayoutParams)img_menu_help.getLayoutParams();
		img_menu_help_Layout.topMargin = NexusGLActivity.displayHeight*OFFSET_TOPMARGIN_1/240;
		img_menu_help_Layout.leftMargin = NexusGLActivity.displayWidth*OFFSET_LEFTMARGIN_4/400;

		FrameLayout.LayoutParams img_menu_about_Layout = (FrameLayout.LayoutParams)img_menu_about.getLayoutParams();
		img_menu_about_Layout.topMargin = NexusGLActivity.displayHeight*OFFSET_TOPMARGIN_0/240;
		img_menu_about_Layout.leftMargin = NexusGLActivity.displayWidth*OFFSET_LEFTMARGIN_5/400;

		FrameLayout.LayoutParams txt_Gpoint_Layout = (FrameLayout.LayoutParams)Natives.txt_Gpoint.getLayoutParams();
		// At 1280x720 this gives top 11*720/240 = 33 and left 340*1280/400 = 1088. Displays
		// narrower than 1024 keep these values.
		txt_Gpoint_Layout.topMargin = GP_OFFSET_TOPMARGIN*NexusGLActivity.displayHeight/240;
		txt_Gpoint_Layout.leftMargin = GP_OFFSET_LEFTMARGIN*NexusGLActivity.displayWidth/400;		
		
		// Width band 1024 to 1099: each button gets an explicit size of 60x40 reference units, and
		// the text gets a new top offset and a text size of 20 sp. Example at 1024x600: each
		// button is 600*40/240 = 100 high and 1024*60/400 = 153 wide after truncation, and the
		// text top is 18*600/240 = 45. Narrower displays keep each view's existing size.
		if(NexusGLActivity.displayWidth>=1024 && NexusGLActivity.displayWidth<1100)
		{
			Log.i("###", "##### if(NexusGLActivity.displayWidth == 1024) #### "+NexusGLActivity.displayWidth);
			GP_OFFSET_TOPMARGIN = 18;
			img_menu_about_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_about_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;
			
			img_menu_help_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_help_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;
			
			img_menu_continue_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_continue_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;
			
			img_menu_newgame_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_newgame_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;	
			
			img_menu_community_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_community_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;				

			img_menu_options_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_options_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;			
			

			
			// Recomputed because the margin above was taken with the old offset of 11; reassigning
			// the field alone moves nothing.
			txt_Gpoint_Layout.topMargin = GP_OFFSET_TOPMARGIN*NexusGLActivity.displayHeight/240;
			

			Natives.txt_Gpoint.setTextSize(20);
		}
		// This band does not overlap the one above, so at most one of them applies. It sets the
		// same button sizes and a top offset of 17 but keeps the default text size: at 1280x720
		// the text top is 17*720/240 = 51.
		if(NexusGLActivity.displayWidth>=1100)
		{
			Log.i("###", "##### if(NexusGLActivity.displayWidth == 1280) #### "+NexusGLActivity.displayWidth);
			GP_OFFSET_TOPMARGIN = 17;
			img_menu_about_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_about_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;
			
			img_menu_help_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_help_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;
			
			img_menu_continue_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_continue_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;
			
			img_menu_newgame_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_newgame_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;	
			
			img_menu_community_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_community_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;				

			img_menu_options_Layout.height =NexusGLActivity.displayHeight*OFFSET_SIZE_HEIGHT/240;
			img_menu_options_Layout.width = NexusGLActivity.displayWidth*OFFSET_SIZE_WIDTH/400;			
			

			
			txt_Gpoint_Layout.topMargin = GP_OFFSET_TOPMARGIN*NexusGLActivity.displayHeight/240;
		}
		
		// Passing the changed parameters back through setLayoutParams makes each view lay out
		// again with its new margins and sizes.
		img_menu_about.setLayoutParams(img_menu_about_Layout);
		img_menu_help.setLayoutParams(img_menu_help_Layout);
		img_menu_continue.setLayoutParams(img_menu_continue_Layout);
		img_menu_newgame.setLayoutParams(img_menu_newgame_Layout);
		img_menu_community.setLayoutParams(img_menu_community_Layout);
		img_menu_options.setLayoutParams(img_menu_options_Layout);
		Natives.txt_Gpoint.setLayoutParams(txt_Gpoint_Layout);

		// Listeners are attached last, after every view is visible and placed.
		img_menu_community.setOnClickListener(new Natives$13$1(this));
		img_menu_options.setOnClickListener(new Natives$13$2(this));
		img_menu_newgame.setOnClickListener(new Natives$13$3(this));
		img_menu_continue.setOnClickListener(new Natives$13$4(this));
	    img_menu_help.setOnClickListener(new Natives$13$5(this));
	    img_menu_about.setOnClickListener(new Natives$13$6(this));
		
	}
}
