/*
 * String keys for the SDK's stored settings, split into PrefKeys for fetch intervals, retry counts
 * and login options and CacheKeys for cache clearing. Each value is the literal stored key name,
 * so changing one leaves values already saved under the old name unread.
 */
package velnevel;

/** SDK存储键 */
public final class Keys {
    /**
     * The private constructor keeps Keys a holder of nested constant classes only.
     */
    private Keys() {
    }

    /** 配置项键 */
    public static final class PrefKeys {
        /** 成功取号间隔 */
        public static final String PHONE_NUMBER_SUC_INTERVAL = "phone_number_suc_interval";
        /** 失败取号间隔 */
        public static final String PHONE_NUMBER_FAIL_INTERVAL = "phone_number_fail_interval";
        /** 检测KingCard间隔 */
        public static final String KING_CARD_CHECK_INTERVAL = "king_card_check_interval";
        /** 非适配取号间隔 */
        public static final String PHONE_NUMBER_SUC_NOT_ADAPTER_INTERVAL = "phone_number_suc_not_adapter_interval";
        /** 手动登陆有效时间 */
        public static final String MANUALLY_LOGIN_EXPIRED_TIME = "manually_login_expired_time";
        /** KingCard检测重试次数 */
        public static final String KING_CARD_CHECK_RETRY_TIMES = "king_card_check_retry_times";
        /** 取号重试次数 */
        public static final String PHONE_NUMBER_GET_RETRY_TIMES = "phone_number_get_retry_times";
        /** 手动登录优先 */
        public static final String MANUAL_LOGIN_FIRST = "manual_login_first";
    }

    /** 缓存项键 */
    public static final class CacheKeys {
        /** 蜂窝网变化缓存清空时间 */
        public static final String CLEAR_NETWORK_CHANGE_INTERVAL = "clear_network_change_interval";
        /** 关闭自动清理缓存 */
        public static final String CLOSE_AUTO_CLEAR_CACHE = "close_auto_clear_cache";
    }
}
