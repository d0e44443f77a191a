/*
 * Runs the error-log path end to end under Robolectric. A local HTTP server on a free port
 * receives the event that DHErrorHandler posts, and a latch reports whether the post arrived
 * within ten seconds. The base-info tags of both info classes are then printed.
 */
package com.dh.log;

import android.app.Application;

import com.dh.log.base.info.DHInitEntity;
import com.dh.log.error.DHErrorBaseInfo;
import com.dh.log.error.DHErrorHandler;
import com.dh.log.game.DHGameBaseInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 日志 SDK 示例：上报一条错误事件并打印公共字段 */
@RunWith(RobolectricTestRunner.class)
public class LogExample {

	/** 运行示例 */
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final CountDownLatch received = new CountDownLatch(1);
		// Port 0 lets the OS pick a free port; the real one is read back from getAddress() when
		// the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/log", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				System.out.println("server got: " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
				// A length of -1 sends the 200 with no response body.
				ex.sendResponseHeaders(200, -1);
				ex.close();
				// Counted down only after the exchange is closed, so the main thread wakes once
				// the response has been sent.
				received.countDown();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
		DHErrorHandler handler = new DHErrorHandler();
		handler.setEntity(new DHInitEntity(app, url, "", new DHErrorBaseInfo(app)));
		handler.log("lua_error", "script", "{\"msg\":\"attempt to index a nil value\"}", 'E');
		// Prints false instead of failing if nothing arrives in ten seconds; the server is stopped
		// either way.
		System.out.println("posted: " + received.await(10, TimeUnit.SECONDS));
		server.stop(0);
		for (DHBaseInfo info : new DHBaseInfo[] {new DHErrorBaseInfo(app), new DHGameBaseInfo(app)}) {
			System.out.println("-- " + info.getClass().getSimpleName());
			for (String tag : info.getTags()) {
				System.out.println(tag + "=" + info.valueFromTag(tag));
			}
		}
	}
}
