package velnevel;

/** 数据监听回调 */
public interface ListenerCallback {
    /** 收到新数据 */
    void onData(int type, long taskId, long seqNo, RecordSource source);

    /** 收到缓存的数据 */
    void onCachedData(int type, long taskId, long seqNo, RecordSource source);
}
