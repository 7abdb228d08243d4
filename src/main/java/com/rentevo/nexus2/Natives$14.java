/*
 * Makes the snstype and back images visible, draws the help/about title text for Natives.language
 * with second argument 0, then attaches a touch listener, built with this runnable, to the back
 * image.
 */
package com.rentevo.nexus2;

import android.view.View;
import android.widget.ImageView;

import com.talvetro.linefollow.R;

class Natives$14  implements Runnable{
	
	@Override
	public void run() {

		ImageView img_snstype = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.snstype);
		img_snstype.setVisibility(View.VISIBLE);
		ImageView img_back = (ImageView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.uiback);
		img_back.setVisibility(View.VISIBLE);

		Natives.showHelpAboutTitleTextComponent(Natives.language, 0);
		
		img_back.setOnTouchListener(new Natives$14$1(this));
		
	}
}
