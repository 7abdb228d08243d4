package com.rentevo.nexus2;

import android.widget.ImageView;

import com.talvetro.linefollow.R;

/**
 * Same as Natives$11, but passes 0 to showHelpAboutTitleTextComponent.
 */
class Natives$14  implements Runnable{
	
	@Override
	public void run() {

		ImageView img_snstype = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.snstype);
		// 0 is View.VISIBLE.
		img_snstype.setVisibility(0);
		ImageView img_back = (ImageView)NexusGLActivity.myActivity.findViewById(com.rentevo.zenonia3.global.talvetro.R.id.uiback);
		img_back.setVisibility(0);

		Natives.showHelpAboutTitleTextComponent(Natives.language, 0);
		
		img_back.setOnTouchListener(new Natives$14$1(this));
		
	}
}
