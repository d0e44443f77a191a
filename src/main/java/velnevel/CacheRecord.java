package velnevel;

/** 上报记录 */
public class CacheRecord {
    /** 任务ID */
    public long taskId;
    /** 序号 */
    public long seqNo;
    /** 来源ID */
    public int sourceId;
    /** 来源数据 */
    public String sourceData;
    /** 计数 */
    public int count;
}
