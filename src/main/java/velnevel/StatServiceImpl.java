/*
 * In-memory statistics safe for concurrent use: setValue keeps only the latest value per key,
 * addEvent keeps every call in order, and both also log the entry.
 */
package velnevel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** 统计服务实现：保存每个键的最新值和按序的事件，并记录日志 */
public final class StatServiceImpl implements StatService {
    /** 每个键的最新值 */
    final Map<Integer, String> values = new ConcurrentHashMap<Integer, String>();
    /** 按序的事件，形如 key=value */
    final List<String> events = new CopyOnWriteArrayList<String>();

    /** 设置统计值 */
    @Override
    public void setValue(int key, String value) {
        values.put(key, value);
        Log2.logInfo("KcStat", "value " + key + "=" + value);
    }

    /** 添加统计事件 */
    @Override
    public void addEvent(int key, String value) {
        // Stored as key=value text, e.g. key 3 with value ok becomes "3=ok"; repeated events are
        // all kept.
        events.add(key + "=" + value);
        Log2.logInfo("KcStat", "event " + key + "=" + value);
    }
}
