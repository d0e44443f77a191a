package velnevel;

import java.util.List;

/** 监听注册表 */
public interface ListenerRegistry {
    /** 移除监听器 */
    void removeListener(int type, ListenerCallback listener);

    /** 批量添加监听器 */
    void addListeners(List<Integer> idList, ListenerCallback listener);

    /** 批量添加监听器，缓存通过线程池加载 */
    void addListenersAsync(List<Integer> idList, ListenerCallback listener);
}
