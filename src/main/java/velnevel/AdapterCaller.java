/*
 * Returns an adapter result for an id: in the main process it asks the local IAdapterCenter
 * service, and in other processes it packs the id and first argument into a Bundle and makes an
 * IPC call, whose reply Bundle carries the result. Any failure is printed and gives null.
 */
package velnevel;

import android.os.Bundle;

import tmsdk.common.gourd.GourdEnv;
import tmsdk.common.gourd.vine.IAdapterCenter;

/**
 * 适配器调用器，实现AdapterInterface接口
 *
 * 获取适配结果：
 * - 根据当前进程选择本地或IPC调用
 * - 主进程：直接调用本地AdapterCenter
 * - 非主进程：通过IPC调用主进程
 * - 支持整型和布尔型参数传递
 */
public final class AdapterCaller implements AdapterInterface {

    @Override
    public Object callAdapter(int adapterId, Object... args) {
        try {
            // 主进程
            if (SdkState.isMainProcess()) {
                return GourdEnv.getInstance().getService(IAdapterCenter.class).getAdapterResult(adapterId, args);

            } else {
                // 非主进程需要跨进程调用主进程的Adapter
                Bundle bundle = new Bundle();
                bundle.putInt("adapterId", adapterId);
                // Only the first argument crosses processes, and only an Integer (type 1) or
                // Boolean (type 2); any other argument sends just the id.
                if (args.length > 0) {
                    if (args[0] instanceof Integer) {
                        bundle.putInt("type", 1);
                        bundle.putInt("params", (Integer) args[0]);
                    } else if (args[0] instanceof Boolean) {
                        bundle.putInt("type", 2);
                        bundle.putBoolean("params", (Boolean) args[0]);
                    }
                }


                Bundle ret = new Bundle();

                IpcService ipc = ServiceLocator.get(IpcService.class);
                ipc.call(6, 805306372, bundle, ret);

                return ret.get("result");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
