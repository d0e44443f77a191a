package velnevel;

/** 配置存储提供者 */
public interface ConfigProvider {
    /** 获取配置存储，没有上下文时为null */
    ConfigStore getConfigStore();
}
