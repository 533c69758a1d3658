/* A multipart body that reports the bytes written to its ProgressListener. */
package com.lorsato.club.utility;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

public class MultipartRequest {
	final HttpEntity entity;
	final ProgressListener listener;

	public MultipartRequest(HttpEntity entity, ProgressListener listener) {
		this.entity = entity;
		this.listener = listener;
	}

	String getContentType() {
		return entity.getContentType().getValue();
	}

	long getContentLength() {
		return entity.getContentLength();
	}

	void writeTo(OutputStream stream) throws IOException {
		final long total = entity.getContentLength();
		entity.writeTo(new FilterOutputStream(stream) {
			long sent = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				count(len);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				count(1);
			}

			private void count(int n) {
				sent += n;
				if (listener != null && total > 0)
					listener.onProgress(sent * 100f / total);
			}
		});
		stream.flush();
	}
}
