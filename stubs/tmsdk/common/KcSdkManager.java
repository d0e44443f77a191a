package tmsdk.common;

/**
 * 替身：宿主SDK管理器。这里没有宿主传入的网络通道，getOuterSharkInterface 返回null。
 */
public class KcSdkManager {

    private static final KcSdkManager INSTANCE = new KcSdkManager();

    /** 获取单例 */
    public static KcSdkManager getInstance() {
        return INSTANCE;
    }

    /** 宿主App的网络通道，未传入时为null */
    public OuterSharkInterface getOuterSharkInterface() {
        return null;
    }
}
