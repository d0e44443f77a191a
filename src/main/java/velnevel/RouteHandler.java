/*
 * Handles commands for a route in the receiving process: one command queries the adapter center
 * and returns a Serializable result under the key "result", another stores the permission flag in
 * SdkState, and all others are only logged.
 */
package velnevel;

import android.os.Bundle;

import java.io.Serializable;

import tmsdk.common.gourd.GourdEnv;
import tmsdk.common.gourd.vine.IAdapterCenter;

/** 路由处理器：处理适配调用和权限设置命令 */
public class RouteHandler {
    /** 处理一条命令，结果写入out */
    public void handle(int cmd, Bundle in, Bundle out) {
        if (cmd == 805306372) {
            IAdapterCenter center = GourdEnv.getInstance().getService(IAdapterCenter.class);
            int adapterId = in.getInt("adapterId");
            int type = in.getInt("type");
            Object result;
            // type selects the overload: 1 passes params as an int, 2 as a boolean, and any other
            // value calls with no argument.
            if (type == 1) {
                result = center.getAdapterResult(adapterId, in.getInt("params"));
            } else if (type == 2) {
                result = center.getAdapterResult(adapterId, in.getBoolean("params"));
            } else {
                result = center.getAdapterResult(adapterId);
            }
            // A null or non-Serializable result leaves out without a "result" key.
            if (result instanceof Serializable) {
                out.putSerializable("result", (Serializable) result);
            }
        } else if (cmd == 1073741825) {
            SdkState.setHasPermission(in.getBoolean("hasPermission"));
        } else {
            Log2.logInfo("KcRoute", "unhandled cmd " + cmd);
        }
    }
}
