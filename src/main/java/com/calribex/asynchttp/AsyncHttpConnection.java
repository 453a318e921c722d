/*
 * Runs GET and POST requests on a shared cached thread pool and hands each outcome to a
 * StringResponseHandler once. request builds the target URL, with params in the query for a GET
 * and in the body for a POST, then connects and reads the status and body. A failure up to connect
 * gives CONNECT_FAILED and a later IOException gives TRANSFER_FAILED; in both cases content stays
 * null. get and post repost the handler call through the main Looper, so handlers may touch views,
 * while Bget and Bpost call it directly on the pool thread.
 */
package com.calribex.asynchttp;

import android.os.Handler;
import android.os.Looper;

import com.calribex.asynchttp.support.ParamsWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests off the calling thread. get and post answer on the main thread; Bget and Bpost
 * answer on the worker thread that made the request.
 */
public class AsyncHttpConnection {
	/** No connection could be made. */
	public static final int CONNECT_FAILED = 1001;
	/** The connection was made but the request or its answer failed. */
	public static final int TRANSFER_FAILED = 1002;
	/**
	 * Set on both the connect and each read, so a stalled step fails after 15 s instead of holding
	 * its pool thread.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	private static AsyncHttpConnection instance;
	/**
	 * A cached pool gives each concurrent request its own thread and reuses idle ones.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized AsyncHttpConnection getInstance() {
		if (instance == null) {
			instance = new AsyncHttpConnection();
		}
		return instance;
	}

	public void get(String url, ParamsWrapper params, StringResponseHandler handler) {
		request("GET", url, params, handler, true);
	}

	public void post(String url, ParamsWrapper params, StringResponseHandler handler) {
		request("POST", url, params, handler, true);
	}

	public void Bget(String url, ParamsWrapper params, StringResponseHandler handler) {
		request("GET", url, params, handler, false);
	}

	public void Bpost(String url, ParamsWrapper params, StringResponseHandler handler) {
		request("POST", url, params, handler, false);
	}

	private void request(final String method, final String url, final ParamsWrapper params, final StringResponseHandler handler,
			final boolean answerOnMainThread) {
		executor.execute(new Runnable() {
			public void run() {
				final String query = params == null ? "" : params.encode();
				URL target = null;
				HttpURLConnection conn = null;
				int code;
				String content = null;
				try {
					boolean inQuery = method.equals("GET") && query.length() > 0;
					target = new URL(inQuery ? url + (url.contains("?") ? "&" : "?") + query : url);
					conn = (HttpURLConnection) target.openConnection();
					conn.setConnectTimeout(TIMEOUT_MILLIS);
					conn.setReadTimeout(TIMEOUT_MILLIS);
					conn.setRequestMethod(method);
					if (method.equals("POST")) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					}
					conn.connect();
				} catch (IOException e) {
					// Nulling conn sends any failure before connect to CONNECT_FAILED. answeredUrl
					// is null only when the URL itself could not be built.
					conn = null;
				}
				if (conn == null) {
					code = CONNECT_FAILED;
				} else {
					try {
						if (method.equals("POST")) {
							OutputStream out = conn.getOutputStream();
							out.write(query.getBytes("UTF-8"));
							out.close();
						}
						code = conn.getResponseCode();
						// Statuses of 400 and up are read from the error stream, so the server's
						// error body still reaches the handler.
						content = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
					} catch (IOException e) {
						code = TRANSFER_FAILED;
					} finally {
						conn.disconnect();
					}
				}
				// Copied into finals so the main-thread Runnable can capture them.
				final URL answeredUrl = target;
				final String answer = content;
				final int answerCode = code;
				if (answerOnMainThread) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							handler.onResponse(answer, answeredUrl, answerCode);
						}
					});
				} else {
					handler.onResponse(answer, answeredUrl, answerCode);
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// The whole body is decoded as UTF-8, whatever charset the server declares.
		return out.toString("UTF-8");
	}
}
