/*
 * Routes a command by route number: a route with a registered factory gets a lazily built, cached
 * RouteHandler that runs locally, and any other route goes to the IpcCaller. Registering replaces
 * the factory and discards the cached handler.
 */
package velnevel;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** 服务路由实现：已注册的路由本地处理，其余转发给其他进程 */
public final class ServiceRouterImpl implements ServiceRouter {
    private final IpcCaller caller;
    /** 路由到处理器工厂 */
    final Map<Integer, ServiceFactory> factories = new HashMap<Integer, ServiceFactory>();
    private final Map<Integer, RouteHandler> handlers = new HashMap<Integer, RouteHandler>();

    /** 用跨进程调用创建路由 */
    public ServiceRouterImpl(IpcCaller caller) {
        this.caller = caller;
    }

    /** 注册路由处理器工厂 */
    @Override
    public synchronized void register(int route, ServiceFactory factory) {
        factories.put(route, factory);
        handlers.remove(route);
    }

    /** 由路由的处理器处理，没有处理器时转发给其他进程 */
    @Override
    public void handle(int route, int cmd, Bundle in, Bundle out) {
        // Only the lookup holds the lock; the handler runs unlocked, so commands on different
        // threads can run at the same time.
        RouteHandler h = handler(route);
        if (h != null) {
            h.handle(cmd, in, out);
        } else {
            caller.call(cmd, route, in);
        }
    }

    private synchronized RouteHandler handler(int route) {
        RouteHandler h = handlers.get(route);
        if (h == null && factories.containsKey(route)) {
            // The factory must return a RouteHandler, or this cast throws.
            h = (RouteHandler) factories.get(route).create();
            handlers.put(route, h);
        }
        return h;
    }
}
