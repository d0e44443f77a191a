/*
 * ConchListenerHub subclass that keeps the host's OuterSharkInterface in a final field set by the
 * constructor.
 */
package velnevel;

import tmsdk.common.OuterSharkInterface;

/** 使用宿主网络通道时的监听注册表 */
public class OuterListenerRegistry extends ConchListenerHub {
    private final OuterSharkInterface outer;

    /** 保存宿主的网络通道 */
    public OuterListenerRegistry(OuterSharkInterface outer) {
        this.outer = outer;
    }
}
