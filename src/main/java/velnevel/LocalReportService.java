/*
 * ReportService that keeps a GUID in the SDK's preference file and only logs what it is asked to
 * send. start must run after SdkState.prepare, since it reads the context, and before requestGuid,
 * which otherwise hands back null.
 */
package velnevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/** SDK自己的上报通道（上报服务器不在本项目中，发送只记录日志） */
public class LocalReportService implements ReportService {
    private volatile String guid;

    /** 启动服务，确保GUID存在（随机生成一次并保存） */
    @Override
    public synchronized void start() {
        SharedPreferences sp = SdkState.getContext().getSharedPreferences(ConfigStore.FILE, Context.MODE_PRIVATE);
        guid = sp.getString("guid", null);
        // The first start makes a random UUID and saves it, so later starts reuse the same GUID.
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString("guid", guid).apply();
        }
    }

    /** 记录当前权限状态 */
    @Override
    public void refresh() {
        Log2.logInfo("KcReport", "refresh hasPermission=" + SdkState.hasPermission());
    }

    /** 把GUID交给回调 */
    @Override
    public void requestGuid(GuidCallback callback) {
        callback.onGuid(guid);
    }

    /** 记录每条记录并回调结果0 */
    @Override
    public void send(int cmd, RecordBatch batch, ReportCallback callback, int flag, Bundle extra) {
        for (CacheRecord r : batch.records) {
            Log2.logInfo("KcReport", "send " + cmd + " task " + r.taskId + " seq " + r.seqNo + " count " + r.count);
        }
        // Always reports result 0 after logging, whatever the batch holds.
        callback.onResult(cmd, 0);
    }
}
