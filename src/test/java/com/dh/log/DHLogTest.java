/*
 * Checks the error logger against a local HTTP server that records every request as its path plus
 * body in a queue. The server answers 500 on paths starting with /fail and 200 otherwise. Each
 * test builds handlers through the helper, logs events, and takes hits from the queue in arrival
 * order, so a missing or extra post shows up as a timeout or a wrong path. The last test instead
 * checks the base-info tags against location, Android ID and package values faked by Robolectric.
 */
package com.dh.log;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.dh.log.base.info.DHInitEntity;
import com.dh.log.error.DHErrorBaseInfo;
import com.dh.log.error.DHErrorHandler;
import com.dh.log.game.DHGameBaseInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DHLogTest {

	/**
	 * Filled by the server thread and read by the test thread, hence a blocking queue.
	 */
	private final LinkedBlockingQueue<String> hits = new LinkedBlockingQueue<String>();
	private HttpServer server;
	private String base;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				hits.add(path + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
				// Lets a test see how the sender handles server errors.
				ex.sendResponseHeaders(path.startsWith("/fail") ? 500 : 200, -1);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Sets a new entity on h, whether h is new or already used, so that one test can reconfigure
	 * the same handler; the config string is passed on unchanged.
	 */
	private DHErrorHandler handler(DHErrorHandler h, String url, String config) {
		h.setEntity(new DHInitEntity(app, url, config, new DHErrorBaseInfo(app)));
		return h;
	}

	/**
	 * Waits up to ten seconds for the next hit and fails the test if none arrives.
	 */
	private String next() throws InterruptedException {
		String hit = hits.poll(10, TimeUnit.SECONDS);
		assertNotNull(hit);
		return hit;
	}

	@Test
	public void errorEventIsPostedToGlobalUrl() throws Exception {
		handler(new DHErrorHandler(), base + "/g", "").log("e1", "lua", "{\"msg\":\"boom\",\"dev_os\":\"x\"}", 'E');
		String hit = next();
		// The body is a JSON array of events, here with a single entry.
		assertTrue(hit.startsWith("/g ["));
		// Drops the three characters "/g " before parsing.
		JSONArray arr = new JSONArray(hit.substring(3));
		assertEquals(1, arr.length());
		JSONObject o = arr.getJSONObject(0);
		// pkg_name comes from the base info, while msg and dev_os are copied from the event JSON:
		// dev_os is "x" here, not the "android" the base info gives, so event fields take
		// precedence.
		assertEquals("com.tencent.dianhun.wdxk", o.getString("pkg_name"));
		assertEquals("boom", o.getString("msg"));
		assertEquals("x", o.getString("dev_os"));
		// The level char 'E' arrives as the string "E", and log_type is expected to be "debug".
		assertEquals("E", o.getString("log_level"));
		assertEquals("debug", o.getString("log_type"));
		assertEquals("e1", o.getString("event_id"));
	}

	@Test
	public void failingServerGetsThreeTries() throws Exception {
		handler(new DHErrorHandler(), base + "/fail", "").log("e", "f", "{}", 'E');
		// A 500 answer leads to three posts of the same event in total.
		for (int i = 0; i < 3; i++) {
			assertTrue(next().startsWith("/fail "));
		}
		// If a fourth try to /fail were sent before this post, next() would return it and the
		// check below would fail.
		handler(new DHErrorHandler(), base + "/ok", "").log("e", "f", "{}", 'E');
		assertTrue(next().startsWith("/ok "));
	}

	@Test
	public void configUrlAndDroppedEvents() throws Exception {
		// The config JSON carries its own url, and posts go there instead of to the global /g url.
		DHErrorHandler h = handler(new DHErrorHandler(), base + "/g", "{\"url\":\"" + base + "/cfg\",\"filter\":\"\"}");
		// A second entity whose config has no url still leaves this handler posting to /cfg.
		handler(h, base + "/g", "{}");
		// A message that is not JSON is still posted, with event_id and base fields added.
		h.log("bad", "f", "not json", 'E');
		String hit = next();
		assertTrue(hit, hit.startsWith("/cfg ") && hit.contains("\"event_id\":\"bad\"") && hit.contains("pkg_name"));
		// The test expects neither this empty message nor the next handler's event, whose "{}"
		// config has no url, to reach the server before "good".
		h.log("empty", "f", "", 'E');
		handler(new DHErrorHandler(), base + "/g", "{}").log("nourl", "f", "{}", 'E');
		h.log("good", "f", "{}", 'E');
		hit = next();
		assertTrue(hit, hit.startsWith("/cfg ") && hit.contains("\"event_id\":\"good\""));
	}

	@Test
	public void baseFields() {
		// Grants location access and plants a network fix, so the location fields have 31.5 and
		// 121.25 to report.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.5);
		fix.setLongitude(121.25);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		DHErrorBaseInfo err = new DHErrorBaseInfo(app);
		// This is called on err only, yet the loop below expects the same coordinates from the
		// DHGameBaseInfo built afterwards.
		err.getLngAndLatWithNetwork();
		// These tags may be empty; every other tag of both classes must be non-empty.
		java.util.List<String> empty = Arrays.asList("dev_os_custom", "dev_osver_custom", "cpu_frequency", "gpu_model", "ad_id", "user_ip");
		for (DHBaseInfo info : new DHBaseInfo[] {err, new DHGameBaseInfo(app)}) {
			for (String tag : info.getTags()) {
				assertEquals(tag, empty.contains(tag), info.valueFromTag(tag).isEmpty());
			}
			assertEquals("android", info.valueFromTag("dev_os"));
			assertEquals("com.tencent.dianhun.wdxk", info.valueFromTag("pkg_name"));
			assertEquals("2001", info.valueFromTag("from_ch"));
			assertEquals("10001", info.valueFromTag("product_id"));
			assertEquals("1", info.valueFromTag("app_ver"));
			assertEquals("31.5", info.valueFromTag("dev_lat"));
			assertEquals("121.25", info.valueFromTag("dev_lon"));
			// A tag that the class does not know yields an empty string, not null.
			assertEquals("", info.valueFromTag("unknown"));
		}
	}
}
