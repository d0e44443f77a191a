/*
 * Lazily builds one ConfigStore from SdkState's context the first time a context exists; before
 * SdkState.prepare has run it returns null and tries again on the next call.
 */
package velnevel;

/** 配置存储提供者实现，基于SdkState的上下文创建一个ConfigStore */
public final class ConfigProviderImpl implements ConfigProvider {
    private ConfigStore store;

    /** 获取配置存储，SdkState没有上下文时为null */
    @Override
    public synchronized ConfigStore getConfigStore() {
        if (store == null && SdkState.getContext() != null) {
            store = new ConfigStore(SdkState.getContext());
        }
        return store;
    }
}
