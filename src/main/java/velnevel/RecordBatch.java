package velnevel;

import java.util.List;

/** 一批上报记录 */
public class RecordBatch {
    /** 记录列表 */
    public List<CacheRecord> records;
}
