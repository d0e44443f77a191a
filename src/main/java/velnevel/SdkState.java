/*
 * Process-wide static SDK state: the application context, whether this is the main process, and
 * the permission flag, each volatile so a write on one thread is seen on others. prepare must run
 * first; until then getContext returns null, which ConfigProviderImpl relies on.
 */
package velnevel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/** SDK运行状态：上下文、是否主进程、是否有权限 */
public final class SdkState {
    private static volatile Context context;
    private static volatile boolean mainProcess;
    private static volatile boolean hasPermission;

    private SdkState() {
    }

    /** 保存应用上下文并按需记录READ_PHONE_STATE权限，context为null时返回false */
    public static boolean prepare(Context ctx, boolean checkPermission) {
        if (ctx == null) {
            return false;
        }
        // Keeps the application context rather than the one given, so an activity passed in is not
        // held.
        context = ctx.getApplicationContext();
        // With checkPermission false the previous flag stays, which may have been set by
        // setHasPermission.
        if (checkPermission) {
            hasPermission = ctx.checkPermission(Manifest.permission.READ_PHONE_STATE,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /** 获取应用上下文 */
    public static Context getContext() {
        return context;
    }

    /** 设置是否主进程 */
    public static void setMainProcess(boolean main) {
        mainProcess = main;
    }

    /** 是否主进程 */
    public static boolean isMainProcess() {
        return mainProcess;
    }

    /** 设置是否有权限 */
    public static void setHasPermission(boolean has) {
        hasPermission = has;
    }

    /** 是否有权限 */
    public static boolean hasPermission() {
        return hasPermission;
    }
}
