package velnevel;

import android.os.Bundle;

/** 到主进程的IPC服务 */
public interface IpcService {
    /** 打开通道 */
    void start();

    /** 关闭通道 */
    void release();

    /** 调用主进程，结果复制到out */
    void call(int route, int cmd, Bundle in, Bundle out);

    /** 注册某路由某命令的处理器工厂 */
    void registerHandler(int route, int cmd, ServiceFactory factory);
}
