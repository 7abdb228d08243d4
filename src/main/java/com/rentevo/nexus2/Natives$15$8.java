package com.rentevo.nexus2;

import android.view.MotionEvent;
import android.view.View;

import com.talvetro.gamecenter.DGC;

class Natives$15$8 implements View.OnTouchListener{
	
	final Natives$15 parent;

	Natives$15$8(Natives$15 outer) {
		parent = outer;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Every touch event is consumed; only the release opens the dashboard.
		if (event.getAction() == MotionEvent.ACTION_UP)
			DGC.showDashboard();	
		
		
		return true;
	}
}
