/*
 * Abstract source of common log fields: subclasses list the tag names and give each tag's value,
 * and DHInitEntity turns them into one JSON object.
 */
package com.dh.log;

import android.content.Context;

import java.util.List;

/** 日志公共字段的提供者基类 */
public abstract class DHBaseInfo {

	protected Context context;

	/** 以上下文创建 */
	public DHBaseInfo(Context context) {
		this.context = context;
	}

	/** 公共字段名列表 */
	public abstract List<String> getTags();

	/** 取字段的值 */
	public abstract String valueFromTag(String tag);
}
