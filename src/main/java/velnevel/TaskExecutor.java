package velnevel;

/** 任务执行器 */
public interface TaskExecutor {
    /** 在后台执行任务，线程以name命名 */
    void execute(Runnable task, String name);
}
