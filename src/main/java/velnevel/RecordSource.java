package velnevel;

/** 数据来源 */
public class RecordSource {
    /** 来源ID */
    public int sourceId;
    /** 来源数据 */
    public String sourceData;
}
