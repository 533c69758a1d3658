/*
 * When the ad enquiry dialog is dismissed before any enquiry was sent, it calls that dialog's
 * cancelEnquiry.
 */
package com.lorsato.club.fragments;

import android.content.DialogInterface;
import android.util.Log;

class StopAdDismissListener implements DialogInterface.OnDismissListener {

  final AdEnquiryDialog dialog;

  StopAdDismissListener(AdEnquiryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {

    // After a completed enquiry, enquiryFinished skips the stop call.
    if (!this.dialog.enquiryFinished) {

      Log.d("Club", "onDismiss StopAdEnquiry");

      this.dialog.cancelEnquiry();
    }
  }
}
