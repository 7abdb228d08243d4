/*
 * Lays out and reveals the purchase screen: a background, eight buttons, a back button and the
 * G-point text view, all looked up by id on NexusGLActivity.myActivity. Every margin and size is
 * scaled from a 400-wide, 240-high design grid to the real display with integer math.
 * Display-specific corrections then shift the G-point text and fix button sizes on wide screens.
 * The edited params are written back with setLayoutParams, and only after that does each button
 * and the back button get its own touch listener holding this Runnable; since it touches views it
 * has to run on the UI thread.
 */
package com.rentevo.nexus2;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.zenonia3.global.talvetro.R;

class Natives$15
implements Runnable {
  /**
   * Left edges of the two button columns in 400-wide units; column 0 holds buttons 0, 1, 2 and 7,
   * column 1 holds buttons 3 to 6.
   */
  int OFFSET_LEFTMARGIN_0 = 50;
  int OFFSET_LEFTMARGIN_1 = 210;
  /**
   * Top of the G-point text in 240-high units; run raises it from 1 to 3 on displays 600 pixels or
   * more high and never sets it back, so it stays 3 if this same instance runs again.
   */
  int GP_OFFSET_TOPMARGIN = 1;
  /**
   * Left of the G-point text in 400-wide units, three quarters of the way across: a 1280-wide
   * display gives 1280*300/400 = 960.
   */
  final int GP_OFFSET_LEFTMARGIN = 300;
  /**
   * Row tops in 240-high units.
   */
  final int OFFSET_TOPMARGIN_0 = 35;
  /**
   * Rows 1 to 3 sit 40 units apart below row 0; row 3 is shared by buttons 6 and 7.
   */
  final int OFFSET_TOPMARGIN_1 = 75;
  final int OFFSET_TOPMARGIN_2 = 115;
  final int OFFSET_TOPMARGIN_3 = 155;
  /**
   * Button size in grid units, applied only on displays 1024 pixels wide or more; narrower screens
   * keep whatever size the layout file gives.
   */
  int OFFSET_SIZE_HEIGHT = 37;
  int OFFSET_SIZE_WIDTH = 140;

  @Override
  public void run() {
    if (NexusGLActivity.displayHeight >= 600) {
      this.GP_OFFSET_TOPMARGIN = 3;
    }
    // These two calls run before any lookup, so the bgName and btnName fields of Natives read just
    // below carry whatever values they leave.
    Natives.setNamePurchaseComponent();
    Natives.showPurchaseTxt();
    // findViewById returns null when the id is not in the current content view, and the
    // setVisibility call would then throw.
    ImageView bgImage = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.bgName);
    bgImage.setVisibility(View.VISIBLE);
    ImageView button0 = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.btnName0);
    button0.setVisibility(View.VISIBLE);
    ImageView button1 = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.btnName1);
    button1.setVisibility(View.VISIBLE);
    ImageView button2 = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.btnName2);
    button2.setVisibility(View.VISIBLE);
    ImageView button3 = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.btnName3);
    button3.setVisibility(View.VISIBLE);
    ImageView button4 = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.btnName4);
    button4.setVisibility(View.VISIBLE);
    ImageView button5 = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.btnName5);
    button5.setVisibility(View.VISIBLE);
    ImageView button6 = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.btnName6);
    button6.setVisibility(View.VISIBLE);
    ImageView button7 = (ImageView)NexusGLActivity.myActivity.findViewById(Natives.btnName7);
    button7.setVisibility(View.VISIBLE);
    ImageView backButton = (ImageView)NexusGLActivity.myActivity.findViewById(R.id.uiback);
    backButton.setVisibility(View.VISIBLE);
    // The view is kept in the static Natives.txt_Gpoint, replacing any earlier reference, and
    // shows the current Natives.gPoint.
    Natives.txt_Gpoint = (TextView)NexusGLActivity.myActivity.findViewById(R.id.ui_text_Gpoint);
    Natives.txt_Gpoint.setText(Natives.gPoint);
    Natives.txt_Gpoint.setVisibility(View.VISIBLE);
    Log.i("####", "### NexusGLActivity.displayWidth : " + NexusGLActivity.displayWidth + "###");
    Log.i("####", "### NexusGLActivity.displayHeight : " + NexusGLActivity.displayHeight + "###");
    // Each cast needs the view's parent to be a FrameLayout, or it throws ClassCastException.
    // Multiplying before dividing keeps precision: at 1280x720, button0 gets top 720*35/240 = 105
    // and left 1280*50/400 = 160.
    FrameLayout.LayoutParams button0Layout = (FrameLayout.LayoutParams)button0.getLayoutParams();
    button0Layout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_0 / 240;
    button0Layout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_0 / 400;
    FrameLayout.LayoutParams button1Layout = (FrameLayout.LayoutParams)button1.getLayoutParams();
    button1Layout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_1 / 240;
    button1Layout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_0 / 400;
    FrameLayout.LayoutParams button2Layout = (FrameLayout.LayoutParams)button2.getLayoutParams();
    button2Layout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_2 / 240;
    button2Layout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_0 / 400;
    FrameLayout.LayoutParams button3Layout = (FrameLayout.LayoutParams)button3.getLayoutParams();
    button3Layout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_0 / 240;
    button3Layout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_1 / 400;
    FrameLayout.LayoutParams button4Layout = (FrameLayout.LayoutParams)button4.getLayoutParams();
    button4Layout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_1 / 240;
    button4Layout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_1 / 400;
    FrameLayout.LayoutParams button5Layout = (FrameLayout.LayoutParams)button5.getLayoutParams();
    button5Layout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_2 / 240;
    button5Layout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_1 / 400;
    FrameLayout.LayoutParams button6Layout = (FrameLayout.LayoutParams)button6.getLayoutParams();
    // Buttons 6 and 7 share the fourth row but sit in opposite columns, 6 on the right and 7 on
    // the left.
    button6Layout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_3 / 240;
    button6Layout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_1 / 400;
    FrameLayout.LayoutParams button7Layout = (FrameLayout.LayoutParams)button7.getLayoutParams();
    button7Layout.topMargin = NexusGLActivity.displayHeight * this.OFFSET_TOPMARGIN_3 / 240;
    button7Layout.leftMargin = NexusGLActivity.displayWidth * this.OFFSET_LEFTMARGIN_0 / 400;
    FrameLayout.LayoutParams gpointLayout = (FrameLayout.LayoutParams)Natives.txt_Gpoint.getLayoutParams();
    // At 1280x800 this gives 800*3/240 = 10 before the corrections below.
    gpointLayout.topMargin = NexusGLActivity.displayHeight * this.GP_OFFSET_TOPMARGIN / 240;
    gpointLayout.leftMargin = NexusGLActivity.displayWidth * this.GP_OFFSET_LEFTMARGIN / 400;
    // Only the exact 1280x800 display gets this 4-pixel lift; it runs before the width checks, so
    // that display then gets +3 from the 1100 branch and ends at 10 - 4 + 3 = 9.
    if (NexusGLActivity.displayHeight == 800 && NexusGLActivity.displayWidth == 1280) {
      gpointLayout.topMargin = -4 + gpointLayout.topMargin;
    }
    // Widths 1024 to 1099 set every button to 37/240 of the height and 140/400 of the width and
    // push the G-point text down 4 pixels; 1024x600 gives 600*37/240 = 92 (92.5 truncated) by
    // 1024*140/400 = 358.
    if (NexusGLActivity.displayWidth >= 1024 && NexusGLActivity.displayWidth < 1100) {
      Log.i("###", "##### if(NexusGLActivity.displayWidth >= 1024) ####");
      button0Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button0Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button1Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button1Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button2Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button2Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button3Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button3Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button4Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button4Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button5Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button5Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button6Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button6Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button7Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button7Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      gpointLayout.topMargin = gpointLayout.topMargin + 4;
    }
    // Widths of 1100 and up set the same sizes but add 3 pixels instead of 4; at 1280x800 a button
    // becomes 123 high by 448 wide. Its log text matches the branch above.
    if (NexusGLActivity.displayWidth >= 1100) {
      Log.i("###", "##### if(NexusGLActivity.displayWidth >= 1024) ####");
      button0Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button0Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button1Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button1Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button2Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button2Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button3Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button3Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button4Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button4Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button5Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button5Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button6Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button6Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      button7Layout.height = NexusGLActivity.displayHeight * this.OFFSET_SIZE_HEIGHT / 240;
      button7Layout.width = NexusGLActivity.displayWidth * this.OFFSET_SIZE_WIDTH / 400;
      gpointLayout.topMargin = 3 + gpointLayout.topMargin;
    }
    // Changing the params fields alone does not re-lay out a view; setLayoutParams hands them back
    // and requests a new layout.
    button0.setLayoutParams(button0Layout);
    button1.setLayoutParams(button1Layout);
    button2.setLayoutParams(button2Layout);
    button3.setLayoutParams(button3Layout);
    button4.setLayoutParams(button4Layout);
    button5.setLayoutParams(button5Layout);
    button6.setLayoutParams(button6Layout);
    button7.setLayoutParams(button7Layout);
    Natives.txt_Gpoint.setLayoutParams(gpointLayout);
    // Listeners are attached only after layout, and each is a separate class given this instance.
    button0.setOnTouchListener(new Natives$15$1(this));
    button1.setOnTouchListener(new Natives$15$2(this));
    button2.setOnTouchListener(new Natives$15$3(this));
    button3.setOnTouchListener(new Natives$15$4(this));
    button4.setOnTouchListener(new Natives$15$5(this));
    button5.setOnTouchListener(new Natives$15$6(this));
    button6.setOnTouchListener(new Natives$15$7(this));
    button7.setOnTouchListener(new Natives$15$8(this));
    backButton.setOnTouchListener(new Natives$15$9(this));
  }
}
