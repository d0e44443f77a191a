package velnevel;

/** 本地监听注册表 */
public class LocalListenerRegistry extends ConchListenerHub {
}
