/*
 * Registers factories for the SDK's services with ServiceLocator in two stages, each guarded by
 * its own flag so that it completes at most once. initCoreServices registers the executor,
 * configuration, logging, statistics, IPC, report, KingCard, SIM and adapter services, picks local
 * or outer-shark implementations depending on whether KcSdkManager holds an outer shark interface,
 * and then starts ReportService and IpcService. initServices first runs the core stage, then adds
 * routing, tasks and the listener registry, registers route handlers for ids 3, 6 and 7 (plus 1
 * when there is no outer shark interface), starts TaskService and marks KingCardManager ready.
 * Both methods are synchronized on the singleton, so the stages never interleave.
 */
package velnevel;

import android.os.Bundle;

import dualsim.common.IKingCardInterface;
import dualsim.common.ILogPrint;
import dualsim.common.ISimInterface;

import java.util.concurrent.atomic.AtomicBoolean;

import tmsdk.common.KcBaseService;
import tmsdk.common.KcSdkManager;

/**
 * 服务注册管理器，负责SDK服务的初始化和注册
 *
 * 功能：
 * - 核心服务初始化
 * - 非核心服务初始化
 * - 服务注册到ServiceLocator
 * - 提供线程安全的初始化机制
 */
public class ServiceRegistry {

    /** 单例实例 */
    private static volatile ServiceRegistry instance = null;

    /**
     * 私有构造函数
     */
    private ServiceRegistry() {
    }

    /**
     * 获取单例实例（双重检查锁定）
     *
     * @return ServiceRegistry单例实例
     */
    public static ServiceRegistry getInstance() {
        // Same double-checked locking as the other singletons: a volatile field plus a second
        // check under the lock.
        if (null == instance) {
            synchronized (ServiceRegistry.class) {
                if (null == instance) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }

    /** 核心服务是否已初始化的标志 */
    private AtomicBoolean coreInited = new AtomicBoolean(false);

    /** 非核心服务是否已初始化的标志 */
    private AtomicBoolean servicesInited = new AtomicBoolean(false);

    /**
     * 初始化非核心服务（会先初始化核心服务）
     *
     * 包括：服务路由、任务服务、监听注册表等服务的初始化
     */
    synchronized public final void initServices() {
        // The core stage comes first because this stage relies on services registered there, such
        // as StatService.
        initCoreServices();

        // The flag is set only at the end, so an exception part way through leaves it false and
        // the next call registers everything again.
        if (servicesInited.get()) {
            return;
        }

        // 注册服务路由，跨进程调用转发给远端客户端
        ServiceLocator.register(ServiceRouter.class, new ServiceFactory() {
            @Override
            public Object create() {
                return new ServiceRouterImpl(new IpcCaller() {
                    @Override
                    public int call(int commandId, int productId, Bundle data) {
                        // Calls routed by ServiceRouterImpl go through KcBaseService to remote
                        // clients, and the int result is passed back unchanged.
                        return KcBaseService.ipcCallToRemoteCliencts(commandId, productId, data);
                    }
                });
            }
        });

        // 注册任务服务
        ServiceLocator.register(TaskService.class, new ServiceFactory() {
            @Override
            public Object create() {
                return TaskServiceImpl.getInstance();
            }
        });

        // 注册监听注册表
        if (KcSdkManager.getInstance().getOuterSharkInterface() == null) {
            ServiceLocator.register(ListenerRegistry.class, new ServiceFactory() {
                @Override
                public Object create() {
                    return new LocalListenerRegistry();
                }
            });
            ServiceLocator.get(ServiceRouter.class).register(1, new ServiceFactory() {
                @Override
                public Object create() {
                    return new LocalRouteHandler();
                }
            });
        } else {
            ServiceLocator.register(ListenerRegistry.class, new ServiceFactory() {
                @Override
                public Object create() {
                    return new OuterListenerRegistry(KcSdkManager.getInstance().getOuterSharkInterface());
                }
            });
        }

        ServiceLocator.get(ServiceRouter.class).register(7, new ServiceFactory() {
            @Override
            public Object create() {
                return new RouteHandler();
            }
        });

        ServiceLocator.get(ServiceRouter.class).register(3, new ServiceFactory() {
            @Override
            public Object create() {
                return new RouteHandler();
            }
        });
        ServiceLocator.get(TaskService.class).start();
        
        ServiceLocator.get(ServiceRouter.class).register(6, new ServiceFactory() {
            @Override
            public Object create() {
                return new RouteHandler();
            }
        });

        // initCoreServices sets this to false, and only the completed second stage sets it to
        // true.
        KingCardManager.getInstance().setReady(true);
        
        //上报权限状态
        ServiceLocator.get(StatService.class).setValue(410017,String.valueOf(SdkState.hasPermission()));

        servicesInited.set(true);
    }

    /**
     * 初始化核心服务
     *
     * 包括：任务执行器、配置管理、日志系统、统计服务、IPC服务等基础服务
     */
    synchronized public final void initCoreServices() {
        // Repeat calls return at once; with the method synchronized, a concurrent caller waits for
        // the first call to finish.
        if (coreInited.get()) {
            return;
        }

        // 任务执行器
        ServiceLocator.register(TaskExecutor.class, new ServiceFactory() {
            @Override
            public Object create() {
                return TaskExecutorImpl.getInstance();
            }
        });

        ServiceLocator.register(ConfigProvider.class, new ServiceFactory() {
            @Override
            public Object create() {
                return new ConfigProviderImpl();
            }
        });

        // 注册配置管理中心实现
        ServiceLocator.register(ConfigStore.class, new ServiceFactory() {
            @Override
            public Object create() {
                // ConfigStore resolves to whatever store the ConfigProvider factory's object
                // returns.
                return ServiceLocator.get(ConfigProvider.class).getConfigStore();
            }
        });

        // 日志打印
        ServiceLocator.register(ILogPrint.class, new ServiceFactory() {
            @Override
            public Object create() {
                return new LogPrintProxy();
            }
        });

        // 统计服务
        ServiceLocator.register(StatService.class, new ServiceFactory() {
            @Override
            public Object create() {
                return new StatServiceImpl();
            }
        });

        // 注册ServiceSlotC
        ServiceLocator.register(ServiceSlotC.class, new ServiceFactory() {
            @Override
            public Object create() {
                return new ServiceSlotCImpl();
            }
        });

        ServiceLocator.register(ServiceSlot.class, new ServiceFactory() {
            @Override
            public Object create() {
                return new ServiceSlotImpl();
            }
        });

        ServiceLocator.register(IpcService.class, new ServiceFactory() {
            @Override
            public Object create() {
                return new IpcServiceImpl();
            }
        });

        // 按是否设置了OuterShark选择ReportService实现
        ServiceFactory reportFactory = null;

        if (KcSdkManager.getInstance().getOuterSharkInterface() == null) {
            reportFactory = new ServiceFactory() {
                @Override
                public Object create() {
                    return new LocalReportService();
                }
            };
        } else {
            reportFactory = new ServiceFactory() {
                @Override
                public Object create() {
                    // The outer interface is read when the factory runs, not at registration time.
                    return new OuterReportService(
                        KcSdkManager.getInstance()
                            .getOuterSharkInterface());
                }
            };
        }

        // 注册ReportService
        ServiceLocator.register(ReportService.class, reportFactory);

        // KingCard接口
        ServiceLocator.register(IKingCardInterface.class, new ServiceFactory() {
            @Override
            public Object create() {
                return KingCardManager.getInstance();
            }
        });

        // 双卡接口
        ServiceLocator.register(ISimInterface.class, new ServiceFactory() {
            @Override
            public Object create() {
                return SimManager.getInstance();
            }
        });

        // KingCard stays not ready until initServices sets it true.
        KingCardManager.getInstance().setReady(false);

        ServiceLocator.register(AdapterInterface.class, new ServiceFactory() {
            @Override
            public Object create() {
                return new AdapterCaller();
            }
        });

        // 注册ServiceSlotB
        ServiceLocator.register(ServiceSlotB.class, new ServiceFactory() {
            @Override
            public Object create() {
                return new ServiceSlotBImpl();
            }
        });

        // Starting comes after all the registrations above, so anything created during start can
        // already find the other services' factories.
        ServiceLocator.get(ReportService.class).start();

        // 注册IPC实现
        IpcService ipcService = ServiceLocator.get(IpcService.class);
        ipcService.start();

        // 未设置OuterShark时注册IPC处理
        if (KcSdkManager.getInstance().getOuterSharkInterface() == null) {
            ipcService.registerHandler(1, 1,
                new ServiceFactory() {
                    @Override
                    public Object create() {
                        return new RemoteIpcHandler();
                    }
                });
        }

        // Set last, as in initServices, so an exception above leaves this stage to be tried again.
        coreInited.set(true);
    }
}
