package velnevel;

/** 任务服务 */
public interface TaskService {
    /** 启动服务 */
    void start();
}
