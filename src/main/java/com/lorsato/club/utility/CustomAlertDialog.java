/* Alert with icon, title, message and up to two buttons; reports the choice to a ResultCallback. */
package com.lorsato.club.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomAlertDialog extends AlertDialog {

	public CustomAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Positive calls onRequestDone(result, data), negative onRequestResult(result, data), and
	 * closing without a button (back, outside touch) onEmptyResult(data).
	 */
	public void configure(int icon, String title, String message, boolean showPositive, String positive,
			boolean showNegative, String negative, final boolean result, final Object data, final ResultCallback callback) {
		setIcon(icon);
		if (title != null)
			setTitle(title);
		setMessage(message);
		if (showPositive)
			setButton(BUTTON_POSITIVE, positive, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null)
						callback.onRequestDone(result, data);
				}
			});
		if (showNegative)
			setButton(BUTTON_NEGATIVE, negative, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null)
						callback.onRequestResult(result, data);
				}
			});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null)
					callback.onEmptyResult(data);
			}
		});
	}
}
