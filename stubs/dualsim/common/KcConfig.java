package dualsim.common;

/**
 * 替身：宿主SDK的KingCard配置，数值字段默认-1（未设置）。
 */
public class KcConfig {
    /** 成功取号间隔 */
    public long phoneNumberSucInterval = -1L;
    /** 失败取号间隔 */
    public long phoneNumberFailInterval = -1L;
    /** 检测KingCard间隔 */
    public long kingCardCheckInterval = -1L;
    /** 非适配取号间隔 */
    public long phoneNumberSucNotAdapterInterval = -1L;
    /** 蜂窝网变化缓存清空时间 */
    public long clearNetworkChangeInterval = -1L;
    /** 手动登陆有效时间 */
    public long manuallyLoginExpiredTime = -1L;
    /** 关闭自动清理缓存 */
    public boolean closeAutoClearCache;
    /** 手动登录优先 */
    public boolean manualLoginFirst;
    /** KingCard检测重试次数 */
    public int kingCardCheckRetryTimes = -1;
    /** 取号重试次数 */
    public int phoneNumberGetRetryTimes = -1;
}
