/* Receives the outcome of a dialog or task: confirm (onRequestDone), cancel (onRequestResult) or closed with no button (onEmptyResult). */
package com.lorsato.club.utility;

public interface ResultCallback {
	void onEmptyResult(Object data);

	void onRequestDone(boolean result, Object data);

	void onRequestResult(boolean result, Object data);
}
