/*
 * Shows a purchase-complete alert in Korean, Japanese or Chinese when Natives.language equals the
 * matching constant, and in English for any other value. Each branch builds the dialog and shows
 * it straight from the builder, attaching its own positive-button listener instance.
 */
package com.rentevo.nexus2;

import android.app.AlertDialog;

class Natives$5
implements Runnable {
  Natives$5() {
  }

  @Override
  public void run() {
    if(Natives.language == Natives.LANGUAGE_TYPE_KOR) {
    	new AlertDialog.Builder(NexusGLActivity.myActivity).setTitle("ZEN 구매").setMessage("구입이 완료되었습니다.").setPositiveButton("확인", new Natives$5$1(this)).show();
    } else if (Natives.language == Natives.LANGUAGE_TYPE_JPN) {
    	new AlertDialog.Builder(NexusGLActivity.myActivity).setTitle("ZEN\u3000購入").setMessage("購入が完了しました。").setPositiveButton("確認", new Natives$5$2(this)).show();
    } else if (Natives.language == Natives.LANGUAGE_TYPE_CHI) {
    	new AlertDialog.Builder(NexusGLActivity.myActivity).setTitle("购买ZEN").setMessage("采购已经完成").setPositiveButton("确认", new Natives$5$3(this)).show();
    } 
    else {
    	new AlertDialog.Builder(NexusGLActivity.myActivity).setTitle("Purchase").setMessage("Purchase Complete.").setPositiveButton("OK", new Natives$5$4(this)).show();
    }
  }

}
