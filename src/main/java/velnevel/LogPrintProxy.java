/*
 * Forwards each message to the printer that SdkFacade holds at that moment, and drops it while
 * none is set.
 */
package velnevel;

import dualsim.common.ILogPrint;

/**
 * 日志打印代理类，实现ILogPrint接口
 *
 * 将日志统一委托给SdkFacade的日志打印实现
 */
public final class LogPrintProxy implements ILogPrint {

    /**
     * 打印日志信息
     *
     * @param msg 日志信息
     */
    @Override
    public void print(String msg) {
        if (SdkFacade.getInstance().getLogPrinter() == null) {
            return;
        }
        SdkFacade.getInstance().getLogPrinter().print(msg);
    }
}
