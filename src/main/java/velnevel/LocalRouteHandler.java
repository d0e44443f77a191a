package velnevel;

/** 本地监听路由处理器 */
public class LocalRouteHandler extends RouteHandler {
}
