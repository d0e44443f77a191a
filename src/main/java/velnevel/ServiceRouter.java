package velnevel;

import android.os.Bundle;

/** 服务路由 */
public interface ServiceRouter {
    /** 注册路由处理器工厂 */
    void register(int route, ServiceFactory factory);

    /** 处理一条路由命令 */
    void handle(int route, int cmd, Bundle in, Bundle out);
}
