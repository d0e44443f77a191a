/*
 * Static logging switch: messages reach logcat and an optional LogCallback only while enabled is
 * set, and enabled starts false.
 */
package velnevel;

import android.util.Log;

/** SDK日志，开启后写入android.util.Log并交给回调 */
public final class Log2 {
    private static volatile boolean enabled;
    private static volatile LogCallback callback;

    private Log2() {
    }

    /** 设置是否开启日志 */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** 设置日志回调 */
    public static void setCallback(LogCallback cb) {
        callback = cb;
    }

    /** 记录信息日志 */
    public static void logInfo(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    /** 记录错误日志 */
    public static void logError(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /** 记录异常堆栈 */
    public static void logThrowable(String tag, Throwable t) {
        // The whole stack trace is logged as one error message.
        log(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    private static void log(int level, String tag, String msg) {
        if (!enabled) {
            return;
        }
        Log.println(level, tag, msg);
        // Read once into a local so a concurrent setCallback(null) cannot clear it between the
        // check and the call.
        LogCallback cb = callback;
        if (cb != null) {
            cb.onLog(level, tag, msg);
        }
    }
}
