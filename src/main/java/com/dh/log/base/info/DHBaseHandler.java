/*
 * Base for log handlers: callers hand in a DHInitEntity through setEntity before logging, and
 * subclasses implement both log overloads, one keyed by a level char and one by an event type.
 */
package com.dh.log.base.info;

/** 日志处理器基类 */
public abstract class DHBaseHandler {

	protected DHInitEntity entity;

	/** 设置初始化信息 */
	public void setEntity(DHInitEntity entity) {
		this.entity = entity;
	}

	/** 处理器类型标签 */
	public abstract String tag();

	/** 按级别记录事件 */
	public abstract void log(String eventName, String from, String data, char level);

	/** 按类型记录事件 */
	public abstract void log(String eventName, String eventType, String data);
}
