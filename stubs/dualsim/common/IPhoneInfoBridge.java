package dualsim.common;

/**
 * 替身：宿主SDK的手机信息桥接接口，本项目不调用其任何成员。
 */
public interface IPhoneInfoBridge {
}
