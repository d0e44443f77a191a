package velnevel;

/** 机型适配接口 */
public interface AdapterInterface {
    /** 按适配ID和参数取适配结果 */
    Object callAdapter(int adapterId, Object... args);
}
