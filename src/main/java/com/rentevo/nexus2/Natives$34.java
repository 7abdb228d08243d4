/*
 * Shows the picture image, the post image and the button with id fetchGlobalLeaderboard, scaling
 * their margins and sizes from a 400x240 grid to the display. It then attaches a touch listener to
 * that button and calls Natives.handleCletEvent(3, -99, 0, 0). The offset fields are instance
 * state that run overwrites and never restores, so a second run of the same instance starts from
 * the adjusted values.
 */
package com.rentevo.nexus2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetro.linefollow.R;

class Natives$34
implements Runnable {
  int OFFSET_TOPMARGIN;
  int OFFSET_WIDTH;
  int OFFSET_LEFTMARGIN_ZEN;
  int OFFSET_TOPMARGIN_ZEN;

  Natives$34() {
    this.OFFSET_TOPMARGIN = 71;
    this.OFFSET_WIDTH = 400;
    this.OFFSET_LEFTMARGIN_ZEN = 322;
    this.OFFSET_TOPMARGIN_ZEN = 10;
  }

  @Override
  public void run() {
    // Displays 580 or more high move the button to 330 units, lift the post image to 61 and narrow
    // it to 399; the 854-wide case is checked only when the height is under 580 and moves just the
    // button.
    if (NexusGLActivity.displayHeight >= 580) {
      this.OFFSET_LEFTMARGIN_ZEN = 330;
      this.OFFSET_TOPMARGIN = 61;
      this.OFFSET_WIDTH = 399;
    } else if (NexusGLActivity.displayWidth == 854) {
      this.OFFSET_LEFTMARGIN_ZEN = 330;
    }
    // A top of -1 unit gives a negative margin on wide screens: 720 high gives 720*-1/240 = -3
    // pixels.
    if (NexusGLActivity.displayWidth >= 1024) {
      this.OFFSET_TOPMARGIN_ZEN = -1;
    }
    ImageView chosePicImage = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.chosepic);
    chosePicImage.setVisibility(View.VISIBLE);
    ImageView postImage = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.postsns);
    ImageView zenButton = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.fetchGlobalLeaderboard);
    FrameLayout.LayoutParams postLayout = (FrameLayout.LayoutParams)postImage.getLayoutParams();
    // At 480 high the post image top is 480*71/240 = 142; at 720 high with the tall-screen value
    // it is 720*61/240 = 183.
    postLayout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN / 240;
    postLayout.width = NexusGLActivity.displayWidth * this.OFFSET_WIDTH / 400;
    // Only from 1280 wide is the post image height set, to 80/240 of the display height; narrower
    // screens keep the layout file's height.
    if (NexusGLActivity.displayWidth >= 1280) {
      postLayout.height = 80 * NexusGLActivity.displayHeight / 240;
    }
    postImage.setLayoutParams(postLayout);
    postImage.setVisibility(View.VISIBLE);
    FrameLayout.LayoutParams zenLayout = (FrameLayout.LayoutParams)zenButton.getLayoutParams();
    zenLayout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_ZEN / 240;
    zenLayout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_ZEN / 400;
    // Widths from 1024 up give the button 50 units each way; 1024x600 yields 600*50/240 = 125 by
    // 1024*50/400 = 128.
    if (NexusGLActivity.displayWidth >= 1024) {
      zenLayout.height = 50 * NexusGLActivity.displayHeight / 240;
      zenLayout.width = 50 * NexusGLActivity.displayWidth / 400;
    }
    // The 1280x800 display overrides the 50-unit size with 70: 800*70/240 = 233 high by
    // 1280*70/400 = 224 wide.
    if (NexusGLActivity.displayHeight == 800 && NexusGLActivity.displayWidth == 1280) {
      zenLayout.height = 70 * NexusGLActivity.displayHeight / 240;
      zenLayout.width = 70 * NexusGLActivity.displayWidth / 400;
      zenLayout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_ZEN / 240;
      zenLayout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_ZEN / 400;
    }
    zenButton.setLayoutParams(zenLayout);
    zenButton.setVisibility(View.VISIBLE);
    zenButton.setOnTouchListener(new Natives$34$1(this));
    Natives.handleCletEvent(3, -99, 0, 0);
  }
}
