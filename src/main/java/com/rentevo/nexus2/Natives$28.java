/*
 * Shows the offers button, choosing the Japanese or default view id by Natives.language, resizing
 * it on screens 1024 pixels or more wide, then wiring a click listener and clearing its
 * background.
 */
package com.rentevo.nexus2;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rentevo.zenonia3.global.talvetro.R;

class Natives$28
implements Runnable {
  Natives$28() {
  }

  @Override
  public void run() {
	  	
	  	View.OnClickListener offerListener = new Natives$28$1(this);
		FrameLayout.LayoutParams imageLayout;

		ImageButton earnZenButton; 
		
		if(Natives.language == Natives.LANGUAGE_TYPE_JPN)
	  		earnZenButton= (ImageButton)NexusGLActivity.myActivity.findViewById(R.id.OffersButton_jp);
		else
			earnZenButton = (ImageButton)NexusGLActivity.myActivity.findViewById(R.id.OffersButton);
	  	
	  	imageLayout = (FrameLayout.LayoutParams) earnZenButton.getLayoutParams();
	  	
	  	// Below 1024 wide the layout file's margin and size stay; at 1280x720 the right margin
	  	// becomes 1280*10/400 = 32, the height 720*25/240 = 75 and the width 1280*70/400 = 224.
	  	if (NexusGLActivity.displayWidth >= 1024 )
	  	{
	  		imageLayout.rightMargin = (NexusGLActivity.displayWidth * 10 / 400);
	  		imageLayout.height = NexusGLActivity.displayHeight * 25 /240;
			imageLayout.width = NexusGLActivity.displayWidth * 70 / 400;
			
	  	}
	  	
		earnZenButton.setLayoutParams(imageLayout);
		earnZenButton.setOnClickListener(offerListener) ;
		// Only the button image shows.
		earnZenButton.setBackgroundColor(Color.TRANSPARENT);
		earnZenButton.setVisibility(View.VISIBLE);
  }
}
