/*
 * Default report callback that only logs each command and its result code.
 */
package velnevel;

/** 上报结果回调 */
public class ReportCallback {
    /** 收到上报结果，记录日志 */
    public void onResult(int cmd, int result) {
        Log2.logInfo("KcReport", "cmd " + cmd + " result " + result);
    }
}
