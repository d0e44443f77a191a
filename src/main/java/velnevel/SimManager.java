/*
 * Eagerly created process-wide singleton implementing ISimInterface; it adds no state or methods
 * of its own.
 */
package velnevel;

import dualsim.common.ISimInterface;

/** 双卡管理器 */
public final class SimManager implements ISimInterface {
    private static final SimManager INSTANCE = new SimManager();

    private SimManager() {
    }

    /** 获取单例 */
    public static SimManager getInstance() {
        return INSTANCE;
    }
}
