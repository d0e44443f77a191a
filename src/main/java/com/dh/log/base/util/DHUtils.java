/*
 * Blocking HTTP POST helper: sends a UTF-8 JSON body and reports the result through DHHttpCallBack
 * on the calling thread, so Android requires it to run off the main thread.
 */
package com.dh.log.base.util;

import android.content.Context;

import com.dh.log.callback.DHHttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 网络工具 */
public class DHUtils {

	/** 在当前线程以 POST 发送 JSON */
	public static void syncPost(Context context, String url, String data, DHHttpCallBack<String> callBack) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The body is encoded as UTF-8 to match the charset named in the Content-Type header.
			out.write(data.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any status outside 200 to 299 goes to onFailure with a null throwable and the HTTP
			// code, e.g. a 404 gives onFailure(null, 404, message), and the body is not read.
			if (code < 200 || code >= 300) {
				callBack.onFailure(null, code, conn.getResponseMessage());
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			callBack.onSuccess(body.toString("UTF-8"));
		} catch (IOException e) {
			// Connection and stream errors are reported with code -1 and the exception text.
			callBack.onFailure(e, -1, e.toString());
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return after a failing status.
				conn.disconnect();
			}
		}
	}
}
