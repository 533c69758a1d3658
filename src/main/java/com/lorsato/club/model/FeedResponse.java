/* The reply envelope of every service call: {success, message, data}. */
package com.lorsato.club.model;

import java.io.Serializable;

/**
 * Immutable once built: the constructor sets all three final fields and nothing changes them
 * later. data is untyped, so callers must cast it.
 */
public class FeedResponse implements Serializable {
	private final boolean success;
	private final String message;
	private final Object data;

	public FeedResponse(boolean success, String message, Object data) {
		this.success = success;
		this.message = message;
		this.data = data;
	}

	public boolean isSuccess() { return success; }
	public String getMessage() { return message; }
	public Object getData() { return data; }
}
