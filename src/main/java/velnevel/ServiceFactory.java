package velnevel;

/** 服务工厂 */
public interface ServiceFactory {
    /** 创建服务对象 */
    Object create();
}
