/*
 * Static registry mapping a type to a factory and caching the first object each factory builds, so
 * later gets of that type return the same object until the type is registered again.
 */
package velnevel;

import java.util.HashMap;
import java.util.Map;

/** 服务定位器，按类型保存工厂及其创建的对象 */
public final class ServiceLocator {
    private static final Map<Class<?>, ServiceFactory> factories = new HashMap<Class<?>, ServiceFactory>();
    private static final Map<Class<?>, Object> objects = new HashMap<Class<?>, Object>();

    private ServiceLocator() {
    }

    /** 注册工厂，替换同类型的旧工厂并丢弃其已创建的对象 */
    public static synchronized void register(Class<?> type, ServiceFactory factory) {
        factories.put(type, factory);
        objects.remove(type);
    }

    /** 获取服务对象，首次获取时创建并保存，未注册时返回null */
    public static synchronized <T> T get(Class<T> type) {
        Object obj = objects.get(type);
        if (obj == null) {
            ServiceFactory factory = factories.get(type);
            if (factory == null) {
                return null;
            }
            obj = factory.create();
            // A null from the factory is not cached, so the factory is called again on the next
            // get.
            if (obj != null) {
                objects.put(type, obj);
            }
        }
        // Throws ClassCastException if the factory built an object of another type.
        return type.cast(obj);
    }
}
