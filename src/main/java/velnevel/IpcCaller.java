package velnevel;

import android.os.Bundle;

/** 向其他进程的调用 */
public interface IpcCaller {
    /** 调用其他进程，返回到达的进程数 */
    int call(int commandId, int productId, Bundle data);
}
