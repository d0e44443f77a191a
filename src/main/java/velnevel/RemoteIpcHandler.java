package velnevel;

/** 远端IPC处理器 */
public class RemoteIpcHandler extends RouteHandler {
}
