/*
 * Shared single-thread executor: tasks run one at a time in submission order on one daemon thread.
 */
package velnevel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 任务执行器实现：共享的单线程后台池，按提交顺序执行 */
public final class TaskExecutorImpl implements TaskExecutor {
    private static final TaskExecutorImpl INSTANCE = new TaskExecutorImpl();

    private final ExecutorService pool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "velnevel-task");
            // Daemon, so a pending or running task never keeps the JVM from exiting.
            t.setDaemon(true);
            return t;
        }
    });

    private TaskExecutorImpl() {
    }

    /** 获取单例 */
    public static TaskExecutorImpl getInstance() {
        return INSTANCE;
    }

    /** 在后台池执行任务，运行期间线程名为name */
    @Override
    public void execute(final Runnable task, final String name) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Thread t = Thread.currentThread();
                String old = t.getName();
                // Renames the worker for the task's duration and restores the old name in finally,
                // so the next task starts with the pool name even if this one throws.
                t.setName(name);
                try {
                    task.run();
                } finally {
                    t.setName(old);
                }
            }
        });
    }
}
