/*
 * Keeps one shared instance whose start() logs only once: compareAndSet flips the flag from false
 * to true for exactly one caller, even across threads, so later calls do nothing.
 */
package velnevel;

import java.util.concurrent.atomic.AtomicBoolean;

/** 任务服务实现，只记录一次启动 */
public final class TaskServiceImpl implements TaskService {
    private static final TaskServiceImpl INSTANCE = new TaskServiceImpl();

    /** 是否已启动 */
    final AtomicBoolean started = new AtomicBoolean(false);

    private TaskServiceImpl() {
    }

    /** 获取单例 */
    public static TaskServiceImpl getInstance() {
        return INSTANCE;
    }

    /** 启动服务，只生效一次 */
    @Override
    public void start() {
        if (started.compareAndSet(false, true)) {
            Log2.logInfo("KcTask", "task service started");
        }
    }
}
