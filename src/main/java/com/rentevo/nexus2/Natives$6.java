/*
 * Makes the checkpoint image and the developer-promote text visible, raises the text above its
 * siblings with bringToFront, and gives the checkpoint image a touch listener holding this
 * Runnable.
 */
package com.rentevo.nexus2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.linefollow.R;

class Natives$6
implements Runnable {
  Natives$6() {
  }

  @Override
  public void run() {
    ImageView checkpointImage = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.checkpoint);
    checkpointImage.setVisibility(View.VISIBLE);
    TextView promoteText = (TextView)NexusGLActivity.myActivity.findViewById(R.id.showDeveloperPromote);
    promoteText.setVisibility(View.VISIBLE);
    promoteText.bringToFront();
    checkpointImage.setOnTouchListener(new Natives$6$1(this));
  }

}
