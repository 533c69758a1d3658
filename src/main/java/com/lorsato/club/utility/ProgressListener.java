/* Receives upload progress in percent (0..100). */
package com.lorsato.club.utility;

public interface ProgressListener {
	void onProgress(float percent);
}
