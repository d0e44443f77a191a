package tmsdk.common.gourd.vine;

/**
 * 替身：宿主SDK的机型适配中心接口。
 */
public interface IAdapterCenter {

    /** 按适配ID和参数取适配结果 */
    Object getAdapterResult(int adapterId, Object... args);
}
