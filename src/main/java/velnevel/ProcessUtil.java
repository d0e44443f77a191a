/*
 * Finds the current process name by matching this process's pid in ActivityManager's list of
 * running processes.
 */
package velnevel;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** 进程工具 */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    /** 获取当前进程名，找不到时返回null */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // When the list is null or holds no entry for this pid, the method returns null.
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
