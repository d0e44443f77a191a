/*
 * Process-wide singleton implementing IKingCardInterface whose only state is a volatile ready
 * flag, so a setReady on one thread is seen by readers on others.
 */
package velnevel;

import dualsim.common.IKingCardInterface;

/** KingCard管理器 */
public final class KingCardManager implements IKingCardInterface {
    private static final KingCardManager INSTANCE = new KingCardManager();

    /** 是否就绪 */
    volatile boolean ready;

    private KingCardManager() {
    }

    /** 获取单例 */
    public static KingCardManager getInstance() {
        return INSTANCE;
    }

    /** 设置是否就绪 */
    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
