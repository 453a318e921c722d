/*
 * A single callback that receives a result code and its text data.
 */
package com.calribex.inface;

public interface XmwIDispatcherCallback {
	void onFinished(int code, String data);
}
