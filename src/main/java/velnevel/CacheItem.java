/*
 * Value key for cached records: two items are equal when task ID, sequence number and source all
 * match, so it can key hash maps and sets.
 */
package velnevel;

import java.util.Objects;

/** 缓存项，按taskId、seqNo、source判等 */
public class CacheItem {
    /** 任务ID */
    public long taskId;
    /** 序号 */
    public long seqNo;
    /** 来源 */
    public RecordSource source;

    /** 创建缓存项 */
    public CacheItem(long taskId, long seqNo, RecordSource source) {
        this.taskId = taskId;
        this.seqNo = seqNo;
        this.source = source;
    }

    /** 按三个字段判等 */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheItem)) {
            return false;
        }
        CacheItem c = (CacheItem) o;
        // RecordSource does not override equals, so sources match only when they are the same
        // object, not when their fields are equal.
        return taskId == c.taskId && seqNo == c.seqNo && Objects.equals(source, c.source);
    }

    /** 按三个字段计算哈希 */
    @Override
    public int hashCode() {
        // The fields are public and mutable; changing one after the item is in a hash set changes
        // this hash and the entry can no longer be found.
        return Objects.hash(taskId, seqNo, source);
    }
}
