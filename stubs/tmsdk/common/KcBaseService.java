package tmsdk.common;

import android.os.Bundle;

/**
 * 替身：宿主SDK向App其他进程的调用。这里没有其他进程：打印调用并返回0（到达0个进程）。
 */
public class KcBaseService {

    /** 调用其他进程，返回到达的进程数 */
    public static int ipcCallToRemoteCliencts(int commandId, int productId, Bundle data) {
        System.out.println("ipcCallToRemoteCliencts " + commandId + " " + productId + " " + data);
        return 0;
    }
}
