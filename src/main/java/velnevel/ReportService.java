package velnevel;

import android.os.Bundle;

/** 上报服务 */
public interface ReportService {
    /** 启动服务 */
    void start();

    /** 刷新状态 */
    void refresh();

    /** 获取GUID */
    void requestGuid(GuidCallback callback);

    /** 发送一批记录 */
    void send(int cmd, RecordBatch batch, ReportCallback callback, int flag, Bundle extra);
}
