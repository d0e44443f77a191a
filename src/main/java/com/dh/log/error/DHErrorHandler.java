/*
 * Sends error events to a remote endpoint. setEntity picks the target url, either the entity's
 * global url or the url in its JSON config, and log hands each event to DHErrorExecutor, whose
 * worker merges the event's JSON into the entity's base JSON, adds level, type and event id, wraps
 * the object in a one-element array and posts it. setEntity must run before log, because log drops
 * events while url is empty.
 */
package com.dh.log.error;

import android.content.Context;
import android.text.TextUtils;

import com.dh.log.DHLogger;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.util.DHUtils;
import com.dh.log.callback.DHHttpCallBack;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class DHErrorHandler extends DHBaseHandler{
	
	boolean isPostLocalLog = false;
	
	private String filter = "";
	private String url = "";
	
	public class GameType {
		/**
		 * Event type code, returned by tag() and passed to DHLogger.
		 */
		public final static String ERROR_SERVER = "401";
	}
	
	public DHErrorHandler(){
		super();
	}
	
	@Override
	public void setEntity(DHInitEntity entity){
		super.setEntity(entity);
		String globalUrl = entity.getUrl();
		String config = entity.getConfig();
		DHLogger.d("DHErrorHandler  config " + config);
		// With no config the global url is used and filter stays empty.
		if (TextUtils.isEmpty(config)){
			url = globalUrl;
		} else {
			try {
				// getString throws on a missing key: without "filter" the url already read is
				// kept, without "url" the previous url stays; the exception is only printed.
				JSONObject jsonObj = new JSONObject(config);
				url = jsonObj.getString("url");
				filter = jsonObj.getString("filter");
				if (filter == null){
					filter = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
    	
    }
	
	@Override
	public String tag() {
		return GameType.ERROR_SERVER;
	}

	/**
	 * Returns null for empty input; otherwise copies each event key over the base JSON, so event
	 * keys win, e.g. base {"a":"1"} and event {"a":"2","b":"3"} give {"a":"2","b":"3"}. Values are
	 * stored as strings via getString. On a parse error the partial object is returned, or null if
	 * the base JSON itself failed to parse.
	 */
	private JSONObject getData(String eventParam){
		if(TextUtils.isEmpty(eventParam)){
			return null;
		}
        String baseJson = entity.getBaseJson();

        JSONObject data = null;
		try {
			data = new JSONObject(baseJson);
			JSONObject obj = new JSONObject(eventParam);

			Iterator<String> keys = obj.keys();
			while (keys.hasNext()){
				String key = keys.next();
				data.put(key,obj.getString(key));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	private void postLog(String type, String from, String data, char level){

		JSONObject js = getData(data);
        if (js == null){
            DHLogger.d("DHErrorHandler data error "+data);
            return;
        }
		try {

            js.put("log_level", String.valueOf(level));
            js.put("log_type", "debug");
            js.put("event_id", type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
        // The body is a JSON array holding one record, e.g. [{...,
        // "log_level":"e","log_type":"debug","event_id":"..."}] for level 'e'.
        String sendData = "[" + js.toString() + "]";
        syncPost(entity.getContext(), url, sendData,0);
	}

	/**
	 * postLog starts tryCount at 0; a failure at tryCount 0 or 1 posts again, so one event is sent
	 * at most three times. Retries carry the same url and data, while each request uses the
	 * entity's context.
	 */
	public void syncPost(final Context context, final String url, final String sendData, final int tryCount){
		DHUtils.syncPost(entity.getContext(), url, sendData, new DHHttpCallBack<String>() {
			@Override
			public void onFailure(Throwable error, int code, String err) {
				DHLogger.d("DHErrorHandler post error"+url+" "+err);
				// retry up to twice
				if (tryCount<2) {
					syncPost(context, url, sendData, tryCount + 1);
				}
			}

			@Override
			public void onSuccess(String result) {
				DHLogger.d("DHErrorHandler post success " +url+" "+sendData);
			}
		});
	}

	@Override
	public void log(final String eventName, final String from, final String data, final char level) {
        // Events are dropped until setEntity has set a non-empty url.
        if (TextUtils.isEmpty(url)){
            DHLogger.d("eventname in filter " + filter+ "  "+url);
            return;
		}
		
		DHLogger.d("log "+eventName+" " + data + "  ");
		
		// Building and sending run on the executor's thread; if the pool rejects the task, the
		// event is lost.
		DHErrorExecutor.post(new Runnable() {

			@Override
			public void run() {
				postLog(eventName, from, data, level);				
			}});

	}


    /**
     * This three-argument form does nothing for error events.
     */
    @Override
    public void log(String eventName, String eventType, String data) {

    }
};
