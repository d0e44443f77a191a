/*
 * Holds the context, URL, handler config and common fields for a handler. It serializes the fields
 * once to a JSON string when built, so later getBaseJson calls only return that string.
 */
package com.dh.log.base.info;

import android.content.Context;

import com.dh.log.DHBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** 处理器的初始化信息 */
public class DHInitEntity {

	private Context context;
	private String url;
	private String config;
	private String baseJson;

	/** 以上下文、全局地址、处理器配置和公共字段创建 */
	public DHInitEntity(Context context, String url, String config, DHBaseInfo info) {
		this.context = context;
		this.url = url;
		this.config = config;
		JSONObject base = new JSONObject();
		try {
			// Stores every tag's value; if a tag appears twice, the later value wins because
			// JSONObject.put overwrites.
			for (String tag : info.getTags()) {
				base.put(tag, info.valueFromTag(tag));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		baseJson = base.toString();
	}

	/** 获取上下文 */
	public Context getContext() {
		return context;
	}

	/** 获取全局地址 */
	public String getUrl() {
		return url;
	}

	/** 获取处理器配置 */
	public String getConfig() {
		return config;
	}

	/** 获取公共字段 JSON */
	public String getBaseJson() {
		return baseJson;
	}
}
