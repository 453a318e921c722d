/*
 * Subclasses implement onResponse, which AsyncHttpConnection calls once per request on the thread
 * its caller chose.
 */
package com.calribex.asynchttp;

import java.net.URL;

/**
 * Receives a request's answer: its body, the URL asked and the HTTP status, or
 * AsyncHttpConnection's failure code with no body when the request failed.
 */
public abstract class StringResponseHandler {
	protected abstract void onResponse(String content, URL url, int code);
}
