package tmsdk.common.gourd;

import java.util.Arrays;

import tmsdk.common.gourd.vine.IAdapterCenter;

/**
 * 替身：宿主SDK的服务环境。机型适配数据属于宿主SDK，这里的适配中心回答一个写明适配ID和所收参数的字符串。
 */
public class GourdEnv {

    private static final GourdEnv INSTANCE = new GourdEnv();

    private final IAdapterCenter adapterCenter = new IAdapterCenter() {
        @Override
        public Object getAdapterResult(int adapterId, Object... args) {
            return "adapter " + adapterId + " " + Arrays.toString(args);
        }
    };

    /** 获取单例 */
    public static GourdEnv getInstance() {
        return INSTANCE;
    }

    /** 按类型取服务，仅有适配中心 */
    public <T> T getService(Class<T> type) {
        return type == IAdapterCenter.class ? type.cast(adapterCenter) : null;
    }
}
