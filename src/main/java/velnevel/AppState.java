/*
 * Holds one lazily created instance of a class with no state.
 */
package velnevel;

/**
 * 无状态的单例类
 */
public class AppState {
    private static volatile AppState instance = null;

    /**
     * 私有构造函数，防止外部通过new创建实例
     */
    private AppState() {}

    /**
     * 获取AppState的单例实例
     *
     * @return AppState单例实例
     */
    public static AppState getInstance() {
        // The volatile field lets this unlocked check see a finished instance, and the second
        // check under the lock stops two threads from each creating one.
        if (null == instance) {
            synchronized (AppState.class) {
                if (null == instance) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

}
