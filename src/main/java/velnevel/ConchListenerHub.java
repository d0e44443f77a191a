/*
 * Keeps, for each integer event type, a list of listener callbacks and a queue of up to ten recent
 * CacheItems, and reports each item once. cacheItem queues an item, then on the TaskExecutor
 * passes it to every listener of that type through onData and, unless it was already reported,
 * sends a one-record batch to ReportService. When a listener registers, the queued items of its
 * type are drained into its onCachedData, and the unreported ones go out in one batch.
 * pendingFlags, used by both paths under its own lock, holds false for a known item and true once
 * it is reported.
 */
package velnevel;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 监听中心抽象类，实现ListenerRegistry接口
 *
 * 功能：
 * - 管理监听器的注册和移除
 * - 支持缓存事件的异步分发
 * - 提供线程安全的监听器集合
 * - 支持线程池异步加载缓存
 */
public abstract class ConchListenerHub implements ListenerRegistry {
    /** 监听器映射表，key为事件类型，value为监听器列表 */
    private Map<Integer, List<ListenerCallback>> listeners =
        new ConcurrentHashMap<Integer, List<ListenerCallback>>();

    /** 缓存队列映射表，key为事件类型，value为缓存项队列 */
    private Map<Integer, LinkedBlockingQueue<CacheItem>> cacheQueues =
        new ConcurrentHashMap<Integer, LinkedBlockingQueue<CacheItem>>();

    /** 待处理标志映射表，key为缓存项，value为是否已处理标志 */
    private Map<CacheItem, Boolean> pendingFlags = new ConcurrentHashMap<CacheItem, Boolean>();

    /**
     * 创建上报记录
     *
     * @param taskId 缓存项的第一个ID
     * @param seqNo 缓存项的第二个ID
     * @param source 来源信息，可为null
     * @param count 计数
     * @return CacheRecord 上报记录
     */
    public static CacheRecord createRecord(long taskId, long seqNo,
        RecordSource source, int  count) {
        // With a null source the record keeps CacheRecord's default sourceId and sourceData; every
        // caller here passes a count of 1.
        CacheRecord rc = new CacheRecord();
        rc.taskId=taskId;
        rc.seqNo=seqNo;
        if(source!=null){
            rc.sourceId = source.sourceId;
            rc.sourceData=source.sourceData;
        }
        rc.count = count;
        return rc;
    }

    /**
     * 注册监听器
     *
     * @param type 数据类型
     * @param listener 监听器回调
     * @param loadCacheNow 是否在当前线程直接分发缓存
     */
    private void registerListener(final int type, final ListenerCallback listener,
        final boolean loadCacheNow) {
        try {
            // The lock on the map makes the get-or-create of the list and the contains/add one
            // step, because the ArrayList inside is not thread-safe; hasListeners, removeListener
            // and cacheItem's notifier lock the same map.
            synchronized (listeners) {
                List<ListenerCallback> lst = listeners.get(type);
                if (lst == null) {
                    lst = new ArrayList<ListenerCallback>();
                    listeners.put(type, lst);
                }

                // A listener already registered for the type is not added twice and is not given
                // the cache again.
                if (lst.contains(listener)) {
                    return;
                }

                lst.add(listener);
            }

            // 向监听者触发缓存数据
            if (loadCacheNow) {
                // The cache is drained after the lock is released, so onCachedData runs without
                // holding the listeners lock.
                dispatchCache(type, listener);
            } else {
                // The listener is already in the list at this point, so an item cached before this
                // task runs may reach it through both onData and onCachedData.
                ServiceLocator.get(TaskExecutor.class)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            dispatchCache(type, listener);
                        }
                    }, "load_cache");
            }

        } catch (Throwable e) {
            Log2.logThrowable("ConchService", e);
        }
    }

    /**
     * 内部方法：获取缓存队列
     *
     * @param type 数据类型
     * @return 缓存项队列
     */
    private LinkedBlockingQueue<CacheItem> getQueue(int type) {
        LinkedBlockingQueue<CacheItem> queue = null;
        try {
            // Null when nothing was ever cached for the type; the catch only logs.
            queue = cacheQueues.get(type);
        } catch (Throwable e) {
            Log2.logThrowable("ConchService", e);
        }
        return queue;
    }

    /**
     * 内部方法：分发缓存数据
     *
     * @param type 数据类型
     * @param listener 监听器回调
     */
    private void dispatchCache(int type, ListenerCallback listener) {
        // 向监听者触发缓存数据
        if (listener == null) {
            return;
        }
        try {
            LinkedBlockingQueue<CacheItem> queue = getQueue(type);
            if (queue == null) {
                return;
            }
            CacheItem item = null;
            // All unreported items drained in one call share a single batch, so a backlog gives
            // one report instead of one per item.
            RecordBatch batch = new RecordBatch();
            batch.records = new ArrayList<CacheRecord>();
            // poll removes each item from the shared queue, so the first listener to drain a type
            // gets its backlog; a listener that registers later sees only items cached after that
            // drain.
            while ((item = queue.poll()) != null) {
                // 向监听者回调
                listener.onCachedData(type, item.taskId, item.seqNo, item.source);

                synchronized (pendingFlags) {
                    // 尚未上报的项加入本次上报并标记为已处理
                    if (pendingFlags.containsKey(item)) {
                        // Only items still flagged false are reported here. Example: an item
                        // cached for type 5 while no listener exists leaves cacheItem's task at
                        // its early return with the flag still false; when a listener for type 5
                        // registers, the item is delivered here and reported.
                        if (!pendingFlags.get(item)) {
                            batch.records.add(createRecord(item.taskId, item.seqNo, item.source, 1));
                            pendingFlags.put(item, true);
                        }
                    }
                }
            }

            // 上报
            if (batch.records.size() > 0) {
                // Uses the same report id and arguments as the single-item report in cacheItem.
                ServiceLocator.get(ReportService.class).send(13, batch,
                    new ReportCallback(), 2, null);
            }
        } catch (Throwable e) {
            // 忽略分发异常
        }
    }

    /**
     * 移除监听器
     *
     * @param type 数据类型
     * @param listener 监听器回调
     */
    @Override
    public void removeListener(int type, ListenerCallback listener) {
        // Does nothing when the type has no list or the listener is not in it; an emptied list
        // stays in the map, which hasListeners handles by checking the size.
        synchronized (listeners) {
            List<ListenerCallback> l = listeners.get(type);
            if (l == null) {
                return;
            }
            if (!l.contains(listener)) {
                return;
            }

            l.remove(listener);
        }
    }

    /**
     * 批量添加监听器
     *
     * @param idList 数据类型ID列表
     * @param listener 监听器回调
     */
    @Override
    public final void addListeners(List<Integer> idList, ListenerCallback listener) {
        // A null or empty id list registers nothing.
        if (idList == null || idList.size() == 0) {
            return;
        }

        for (Integer id : idList) {
            // 在主线程中调用时通过线程池加载缓存，否则直接加载
            boolean loadCacheNow =
                (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId());
            // Off the main thread the cache is drained on the calling thread, so every
            // onCachedData call has finished before this method returns.
            registerListener(id, listener, loadCacheNow);
        }
    }

    /**
     * 缓存数据项，并异步通知监听者和上报
     *
     * @param type 数据类型
     * @param item 缓存项
     * @return 总是返回true
     */
    public final boolean cacheItem(final int type, final CacheItem item) {
        // The item is marked unreported only the first time it is seen; caching an item that was
        // already reported notifies listeners again but never reports it again. Duplicates are
        // judged by CacheItem's equals.
        synchronized (pendingFlags) {
            if (!pendingFlags.containsKey(item)) {
                pendingFlags.put(item, false);
            }
        }

        // 缓存表对应的事件
        try {
            LinkedBlockingQueue<CacheItem> queue = cacheQueues.get(type);

            if (queue == null) {
                // Capacity 10 per type. When two threads make a queue at once, the first one put
                // into the map is kept and used by both.
                queue = new LinkedBlockingQueue<CacheItem>(10);
                LinkedBlockingQueue<CacheItem> shown = cacheQueues.putIfAbsent(type, queue);
                if (shown != null) {
                    queue = shown;
                }
            }

            // 没有的情况下才进行添加
            if (!queue.contains(item)) {
                // offer fails only when the ten-slot queue is full, and then the oldest item is
                // dropped. Example: with items 1 to 10 queued, caching item 11 polls item 1 and
                // appends 11.
                if (!queue.offer(item)) {
                    // 队列满，则删除头插入尾巴
                    queue.poll();
                    queue.offer(item);
                }
            }

            // 放回缓存表
            cacheQueues.put(type, queue);

        } catch (Throwable e) {
            Log2.logThrowable("ConchService", e);
        }

        // 异步触发所有监听者并上报
        ServiceLocator.get(TaskExecutor.class).execute(new Runnable() {
            @Override
            public void run() {
                // The listeners lock stays held while every onData runs, so a slow listener delays
                // registration, removal and hasListeners for all types.
                synchronized (listeners) {
                    try {
                        List<ListenerCallback> lst = listeners.get(type);
                        if (lst == null || lst.size() == 0) {
                            // When the type has no listeners, the whole task ends here and skips
                            // the report and the stat event, so the item stays unreported.
                            return;
                        }
                        for (ListenerCallback l : lst) {
                            l.onData(type, item.taskId, item.seqNo, item.source);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // The check, the send and the mark run under one pendingFlags lock, so a
                // concurrent cache drain cannot report the same item as well.
                try {
                    synchronized (pendingFlags) {
                        // 如果已经处理完成，则不再进行处理
                        if (pendingFlags.get(item)) {
                            return;
                        }

                        // 单次上报
                        RecordBatch batch = new RecordBatch();
                        batch.records = new ArrayList<CacheRecord>();
                        batch.records.add(createRecord(item.taskId, item.seqNo, item.source, 1));
                        ServiceLocator.get(ReportService.class).send(13, batch,
                            new ReportCallback(),
                            2, null);

                        // 标记为已处理
                        pendingFlags.put(item, true);
                    }
                    // Stat event 410016 is recorded only when this task sent the report itself.
                    ServiceLocator.get(StatService.class).addEvent(410016, String.valueOf(type));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, "load_cache");

        // Returns true even when queueing the item threw.
        return true;
    }

    /**
     * 添加单个监听器，缓存通过线程池加载
     *
     * @param id 数据类型ID
     * @param listener 监听器回调
     */
    public void addListener(int id, ListenerCallback listener) {
        // Registration of a single id always drains the cache on the executor, whatever thread
        // calls it.
        registerListener(id, listener, false);
    }

    /**
     * 批量添加监听器，缓存通过线程池加载
     *
     * @param idList 数据类型ID列表
     * @param listener 监听器回调
     */
    @Override
    public final void addListenersAsync(List<Integer> idList, ListenerCallback listener) {
        if (idList == null || idList.size() == 0) {
            return;
        }

        for (Integer id : idList) {
            addListener(id, listener);
        }
    }

    /**
     * 检查是否有监听器
     *
     * @param type 数据类型
     * @return 是否有监听器
     */
    public final boolean hasListeners(int type) {
        synchronized (listeners) {
            // True only for a non-empty list, so a type whose listeners were all removed counts as
            // having none.
            return listeners.containsKey(type) && listeners.get(type) != null
                && listeners.get(type).size() > 0;
        }
    }


}
