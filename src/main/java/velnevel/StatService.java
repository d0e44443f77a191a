package velnevel;

/** 统计服务 */
public interface StatService {
    /** 设置统计值 */
    void setValue(int key, String value);

    /** 添加统计事件 */
    void addEvent(int key, String value);
}
