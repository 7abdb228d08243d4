/*
 * Calls Natives.handleCletEvent(500000, 0, 0, 0), then shows an alert asking the user to connect
 * to the internet to buy Zen, in Chinese when Natives.language matches, otherwise English.
 */
package com.rentevo.nexus2;

import android.app.AlertDialog;

class Natives$2
implements Runnable {
  Natives$2() {
  }

  @Override
  public void run() {
    Natives.handleCletEvent(500000, 0, 0, 0);
    String dialogStr;
    if(Natives.language == Natives.LANGUAGE_TYPE_CHI) {
    	dialogStr = "为了购买Zen, 请连接网路。";
    } else {
    	dialogStr = "Please connect to internet to purchase Zen.";
    }
    new AlertDialog.Builder(NexusGLActivity.myActivity).setMessage(dialogStr).setPositiveButton("OK", new Natives$2$1(this)).create().show();
  }
}
