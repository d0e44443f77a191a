/*
 * Single entry object that initializes the SDK once, holds the caller's log printer, phone info
 * bridge and KcConfig, and hands out the SIM and KingCard interfaces from ServiceLocator. init
 * prepares SdkState, records whether this is the main process and starts the core services through
 * ServiceRegistry. The two interface getters call init themselves when their service is not yet
 * registered. Settings go from KcConfig into a Bundle and then into the ConfigStore, and
 * permission changes are applied locally in the main process or forwarded over IPC from other
 * processes. Every instance method is synchronized on the single instance.
 */
package velnevel;

import android.content.Context;
import android.os.Bundle;

import dualsim.common.IKingCardInterface;
import dualsim.common.ILogPrint;
import dualsim.common.IPhoneInfoBridge;
import dualsim.common.ISimInterface;
import dualsim.common.KcConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK门面类
 *
 * 单例模式实现，统一管理SDK的初始化、配置和服务获取
 */
final public class SdkFacade {
    /** 单例实例 */
    private volatile static SdkFacade instance = null;

    /** 初始化状态标志 */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /** 日志打印接口 */
    private ILogPrint logPrinter;
    /** 手机信息桥接接口 */
    private IPhoneInfoBridge phoneInfoBridge;
    /** KingCard配置 */
    private KcConfig kcConfig;

    /**
     * 私有构造函数
     */
    private SdkFacade() {
    }

    /**
     * 获取单例实例（双重检查锁定）
     *
     * @return SdkFacade单例
     */
    public static SdkFacade getInstance() {
        // Double-checked locking: the volatile field makes the unlocked check safe, and the inner
        // check stops a second instance from being created.
        if (instance == null) {
            synchronized (SdkFacade.class) {
                if (instance == null) {
                    instance = new SdkFacade();
                }
            }

        }
        return instance;
    }

    /**
     * 应用配置Bundle
     *
     * @param bd 配置参数Bundle
     */
    public static void applyConfigBundle(Bundle bd) {
        // bd为null时直接返回
        if (bd == null) {
            return;
        }

        // Nothing is stored when either lookup gives null.
        ConfigProvider provider = ServiceLocator.get(ConfigProvider.class);
        ConfigStore storage = provider == null ? null : provider.getConfigStore();

        if (storage == null) {
            return;
        }

        long l;
        // 成功取号间隔
        l = bd.getLong("phoneNumberSucInterval", -1L);
        // -1 marks a value as not given for every long and int key, so -1 itself can never be
        // stored; any other value, including 0, is written.
        if (l != -1L) {
            storage.putLong(Keys.PrefKeys.PHONE_NUMBER_SUC_INTERVAL, l);
        }

        // 失败取号间隔
        l = bd.getLong("phoneNumberFailInterval", -1L);
        if (l != -1L) {
            storage.putLong(Keys.PrefKeys.PHONE_NUMBER_FAIL_INTERVAL, l);
        }

        // 检测KingCard间隔
        l = bd.getLong("kingCardCheckInterval", -1L);
        if (l != -1L) {
            storage.putLong(Keys.PrefKeys.KING_CARD_CHECK_INTERVAL, l);
        }

        // 非适配取号间隔
        l = bd.getLong("phoneNumberSucNotAdapterInterval", -1L);
        if (l != -1L) {
            storage.putLong(Keys.PrefKeys.PHONE_NUMBER_SUC_NOT_ADAPTER_INTERVAL, l);
        }

        // 蜂窝网变化缓存清空时间
        l = bd.getLong("clearNetworkChangeInterval", -1L);
        if (l != -1L) {
            storage.putLong(Keys.CacheKeys.CLEAR_NETWORK_CHANGE_INTERVAL, l);
        }

        // 手动登陆有效时间
        l = bd.getLong("manuallyLoginExpiredTime", -1L);
        if (l != -1L) {
            storage.putLong(Keys.PrefKeys.MANUALLY_LOGIN_EXPIRED_TIME, l);
        }

        int retryTimes;
        // KingCard检测重试次数
        retryTimes = bd.getInt("kingCardCheckRetryTimes", -1);
        if (retryTimes != -1) {
            storage.putInt(Keys.PrefKeys.KING_CARD_CHECK_RETRY_TIMES, retryTimes);
        }

        // 取号重试次数
        retryTimes = bd.getInt("phoneNumberGetRetryTimes", -1);
        if (retryTimes != -1) {
            storage.putInt(Keys.PrefKeys.PHONE_NUMBER_GET_RETRY_TIMES, retryTimes);
        }

        boolean flag = false;
        // 关闭自动清理缓存
        flag = bd.getBoolean("closeAutoClearCache", flag);
        // This flag can only be switched on: true stores 1, and false writes nothing, so an
        // earlier 1 stays.
        if (flag) {
            storage.putInt(Keys.CacheKeys.CLOSE_AUTO_CLEAR_CACHE, 1);
        }

        // 手动登录优先
        flag = bd.getBoolean("manualLoginFirst", false);
        // Written on every call, so a bundle without this key resets it to false.
        storage.putBoolean(Keys.PrefKeys.MANUAL_LOGIN_FIRST, flag);
    }

    /**
     * 设置是否开启日志
     *
     * @param enabled true开启，false关闭
     */
    public static void setLogEnabled(boolean enabled) {
        Log2.setEnabled(enabled);
    }

    /**
     * 设置日志打印实现
     *
     * @param printer 日志打印接口实现
     */
    synchronized public final void setLogPrinter(final ILogPrint printer) {
        // The printer is kept for getLogPrinter and is also wrapped as Log2's callback, which
        // prints each message as "[tag] msg" and ignores logLevel; a null printer installs a
        // callback that drops everything.
        this.logPrinter = printer;
        Log2.setCallback(new LogCallback() {
            @Override
            public void onLog(int logLevel, String tag, String msg) {
                try {
                    if (printer != null) {
                        printer.print(String.format("[%s] %s", tag, msg));
                    }
                } catch (Throwable t) {
                    // Printer exceptions are swallowed so that logging never throws back into
                    // Log2's caller.
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置电话信息桥接实现
     *
     * @param bridge 电话信息桥接实现类
     */
    synchronized public final void setPhoneInfoBridge(IPhoneInfoBridge bridge) {
        this.phoneInfoBridge = bridge;
    }

    /**
     * 设置配置项
     *
     * @param config 配置信息
     */
    synchronized public final void setConfig(KcConfig config) {
        this.kcConfig = config;
        // A null config is stored but leaves all saved settings unchanged.
        if (config == null) {
            return;
        }

        // Every KcConfig field is copied, so a field left at -1 is skipped by applyConfigBundle,
        // and any other value, including zero, overwrites the stored one.
        Bundle bd = new Bundle();
        // 成功取号间隔
        bd.putLong("phoneNumberSucInterval", config.phoneNumberSucInterval);
        // 失败取号间隔
        bd.putLong("phoneNumberFailInterval", config.phoneNumberFailInterval);
        // 检测KingCard间隔
        bd.putLong("kingCardCheckInterval", config.kingCardCheckInterval);
        // 非适配取号间隔
        bd.putLong("phoneNumberSucNotAdapterInterval", config.phoneNumberSucNotAdapterInterval);
        // 蜂窝网变化缓存清空时间
        bd.putLong("clearNetworkChangeInterval", config.clearNetworkChangeInterval);
        // 手动登陆有效时间
        bd.putLong("manuallyLoginExpiredTime", config.manuallyLoginExpiredTime);
        // 关闭自动清理缓存
        bd.putBoolean("closeAutoClearCache", config.closeAutoClearCache);
        // 手动登录优先
        bd.putBoolean("manualLoginFirst", config.manualLoginFirst);
        // KingCard检测重试次数
        bd.putInt("kingCardCheckRetryTimes", config.kingCardCheckRetryTimes);
        // 取号重试次数
        bd.putInt("phoneNumberGetRetryTimes", config.phoneNumberGetRetryTimes);

        applyConfigBundle(bd);
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @return 初始化是否成功
     */
    synchronized public final boolean init(Context context) {
        // Delegates with the permission flag set to true.
        return init(context, true);
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @param checkPermission 传给SdkState.prepare的标志
     * @return 初始化是否成功
     */
    synchronized final public boolean init(Context context, boolean checkPermission) {
        // 如果已经初始化过，返回初始化状态
        if (initialized.get()) {
            // Once initialized, later calls return true without using the context or the flag
            // again.
            return initialized.get();
        }

        // 检查初始化条件
        if (!SdkState.prepare(context, checkPermission)) {
            Log2.logError("KcInner", "kcsdk init failed");
            // A failed prepare leaves initialized false, so the next call starts again from the
            // beginning.
            return false;
        }

        // 判断是否是主进程
        String currentProcess = ProcessUtil.getProcessName(context);
        // The main process is the one whose name equals the package name, so a process named
        // "pkg:remote" counts as secondary.
        boolean primaryProcess = context.getPackageName().equals(currentProcess);
        // Set before the core services start, because AdapterCaller and setHasPermission read it
        // to choose between a local call and IPC.
        SdkState.setMainProcess(primaryProcess);

        // 初始化核心服务
        ServiceRegistry.getInstance().initCoreServices();

        // 获取guid并打印日志
        try {
            // The guid is only logged, and any failure here is ignored without stopping
            // initialization.
            ReportService rs = ServiceLocator.get(ReportService.class);
            if (rs != null) {
                rs.requestGuid(new GuidCallback() {
                    @Override
                    public void onGuid(String guid) {
                        Log2.logInfo("KcInner", "guid:" + guid);
                    }
                });
            }
        } catch (Throwable t) {
        }

        // 标志设置初始化完毕
        initialized.set(true);
        return initialized.get();
    }

    /**
     * 获取日志打印实现
     *
     * @return 日志打印接口实现
     */
    synchronized public final ILogPrint getLogPrinter() {
        return logPrinter;
    }

    /**
     * 获取双卡接口，未初始化时先初始化
     *
     * @param context 上下文
     * @return 双卡接口实现
     */
    synchronized final public ISimInterface getSimInterface(Context context) {
        // When the interface is not registered yet, init runs with permission checking on and the
        // lookup is repeated; that second result is returned whether or not init succeeded.
        ISimInterface simInterface = ServiceLocator.get(ISimInterface.class);
        if (simInterface == null) {
            init(context);
            simInterface = ServiceLocator.get(ISimInterface.class);
        }
        return simInterface;
    }

    /**
     * 设置是否有权限
     *
     * @param hasPermission 是否有权限
     */
    synchronized final public void setHasPermission(boolean hasPermission) {
        try {
            // In the main process the flag is stored and ReportService refreshed directly; other
            // processes send it over IPC and pass no reply bundle.
            if(SdkState.isMainProcess()){
                SdkState.setHasPermission(hasPermission);
                ReportService rs = ServiceLocator.get(ReportService.class);
                if(rs != null){
                    rs.refresh();
                }
            }else{
                Bundle bd = new Bundle();
                // 是否有权限
                bd.putBoolean("hasPermission", hasPermission);

                IpcService ipcService = ServiceLocator.get(IpcService.class);
                // An exception on either branch skips the stat value 410017 that follows.
                ipcService.call(7, 1073741825, bd, null);
            }
            
            //设置是否有权限的状态
            ServiceLocator.get(StatService.class).setValue(410017,String.valueOf(hasPermission));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取KingCard接口，未初始化时先初始化
     *
     * @param context 上下文
     * @return KingCard接口
     */
    synchronized final public IKingCardInterface getKingCardInterface(Context context) {
        // Same lazy init and repeated lookup as getSimInterface.
        IKingCardInterface kingCardInterface = ServiceLocator.get(IKingCardInterface.class);
        if (kingCardInterface == null) {
            init(context);
            kingCardInterface = ServiceLocator.get(IKingCardInterface.class);
        }
        return kingCardInterface;
    }
    
    /**
     * 释放IPC服务
     */
    synchronized final public void release(){
        try {
            // Only the IPC service is released; initialized stays true, so a later init call does
            // not start anything again.
            IpcService ipcService = ServiceLocator.get(IpcService.class);
            if (ipcService != null) {
                ipcService.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
