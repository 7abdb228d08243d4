/*
 * Positive-button handler for the connect-to-internet dialog; its empty onClick leaves the
 * dialog's default dismissal as the only effect.
 */
package com.rentevo.nexus2;

import android.content.DialogInterface;

class Natives$2$1
implements DialogInterface.OnClickListener {
  final Natives$2 parent;

  Natives$2$1(Natives$2 parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int n) {
  }
}
