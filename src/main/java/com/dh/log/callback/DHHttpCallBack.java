package com.dh.log.callback;

/** HTTP 请求结果回调 */
public interface DHHttpCallBack<T> {

	/** 请求失败 */
	void onFailure(Throwable error, int code, String err);

	/** 请求成功 */
	void onSuccess(T result);
}
