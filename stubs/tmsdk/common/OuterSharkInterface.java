package tmsdk.common;

/**
 * 替身：宿主App自己的网络通道接口，本项目不调用其任何成员。
 */
public interface OuterSharkInterface {
}
