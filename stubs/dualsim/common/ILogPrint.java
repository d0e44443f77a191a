package dualsim.common;

/**
 * 替身：宿主SDK的日志打印接口。
 */
public interface ILogPrint {

    /** 打印一条日志 */
    void print(String msg);
}
