/*
 * Both ends of the IPC path. call sends route, command and input bundle as strings to the SDK
 * provider through ContentResolver.call and copies the reply into out. On the receiving side
 * IpcProvider passes them to dispatch, which uses a handler registered for that route and command
 * or else the ServiceRouter. Handlers are built lazily from their factories and cached by
 * "route:cmd" key.
 */
package velnevel;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** IPC服务实现：经SDK的ContentProvider（运行在主进程）调用 */
public final class IpcServiceImpl implements IpcService {
    /**
     * Starts false, so call does nothing until start; volatile so a release on one thread stops
     * calls made on others.
     */
    private volatile boolean open;
    private final Map<String, ServiceFactory> factories = new HashMap<String, ServiceFactory>();
    private final Map<String, RouteHandler> handlers = new HashMap<String, RouteHandler>();

    /** 打开通道 */
    @Override
    public void start() {
        open = true;
    }

    /** 关闭通道，之后的调用不做任何事 */
    @Override
    public void release() {
        open = false;
    }

    /** 经ContentResolver.call调用主进程，结果复制到out */
    @Override
    public void call(int route, int cmd, Bundle in, Bundle out) {
        if (!open) {
            return;
        }
        Context context = SdkState.getContext();
        // Authority is the package name plus .velnevel.ipc, which must match the provider's
        // manifest entry.
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".velnevel.ipc");
        Bundle ret = context.getContentResolver().call(uri, String.valueOf(route), String.valueOf(cmd), in);
        if (out != null && ret != null) {
            out.putAll(ret);
        }
    }

    /** 注册某路由某命令的处理器工厂 */
    @Override
    public synchronized void registerHandler(int route, int cmd, ServiceFactory factory) {
        factories.put(route + ":" + cmd, factory);
        // Drops the handler built from any old factory so the next dispatch builds one from the
        // new factory.
        handlers.remove(route + ":" + cmd);
    }

    /** 主进程中处理一次调用：先找注册的处理器，否则交给ServiceRouter */
    Bundle dispatch(int route, int cmd, Bundle in) {
        Bundle out = new Bundle();
        RouteHandler h = handler(route + ":" + cmd);
        if (h != null) {
            h.handle(cmd, in, out);
        } else {
            ServiceLocator.get(ServiceRouter.class).handle(route, cmd, in, out);
        }
        return out;
    }

    private synchronized RouteHandler handler(String key) {
        RouteHandler h = handlers.get(key);
        if (h == null && factories.containsKey(key)) {
            h = (RouteHandler) factories.get(key).create();
            handlers.put(key, h);
        }
        return h;
    }
}
