package velnevel;

/** 日志回调 */
public interface LogCallback {
    /** 收到一条日志 */
    void onLog(int logLevel, String tag, String msg);
}
